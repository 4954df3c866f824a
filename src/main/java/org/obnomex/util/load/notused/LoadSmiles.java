package org.obnomex.util.load.notused;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.PrintStream;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.SortedSet;
import java.util.TreeSet;
import java.util.zip.GZIPInputStream;

import org.apache.tools.ant.taskdefs.Execute;
import org.apache.tools.ant.types.Environment;
import org.hibernate.Session;
import org.obnomex.ormapping.util.HibernateUtils;
import org.obnomex.util.db.Utilities;
import org.obnomex.util.load.AbstractLoader;
import org.obnomex.util.load.LoadResultHelper;
import org.obnomex.util.load.PostLoader;
import org.obnomex.util.load.RequiredFtpExternalResource;
import org.obnomex.util.logging.PdbLogger;
import org.obnomex.util.middle.PdbProperties;
import org.obnomex.util.web.DeployHelper;

/**
 * Run after a normal PDB load or update
 * <p/>
 * Finds all heterogen IDs which may be missing their mol or smile file, and loads them directly into chem_comp_ref table. Integrated with
 * ORMapping
 * <p/>
 * Will do a full load the first time it is run.  If stopped and restarted while loading, will restart at the previous point.
 */
public class LoadSmiles extends AbstractLoader implements PostLoader {
	public static void main(String[] args) {
		SortedSet<String> ids = new TreeSet<String>();
		ids.add("11BA");
		LoadSmiles me = new LoadSmiles();
		me.runLoad(ids);
	}
	
	/**
	 * @return list of required external resources
	 */
	@Override
	public List getRequiredExternalResourcesList() {
		List answer = new ArrayList();
		answer.add(new RequiredFtpExternalResource(this.getClass(), "components", "ftpbeta.rcsb.org", "anonymous",
		 "loader@mail.example", "pub/chemical_dictionaries/mmcif/components.cif.gz" , "components.cif.gz",true));
		return answer;
	}

	private static String SMI_CREATION_COMMAND = "babel -imol temp.mol temp.smi";

	public static final SortedSet<String> ts = new TreeSet<String>();

	public static String componentsString = null;

	public static String molFile = "";

	private static SimpleDateFormat dmySdf = new SimpleDateFormat("MMddyykkmm");

	static Connection connection = null;

	static PreparedStatement aStatement = null;

	public LoadSmiles() {
		super();
	}

	public static String addSpaces(String theData, int length) {
		if (theData.length() >= length) {
			return theData;
		}
		StringBuffer retVal = new StringBuffer(length);
		for (int i = theData.length(); i < length; i++) {
			retVal.append(' ');
		}
		retVal.append(theData);
		return retVal.toString();
	}
	public static String addSpaces(int theData, int length) {
		return addSpaces(String.valueOf(theData), length);
	}

	/**
	 * Finds all het IDs in chem_comp_ref with a null mol file or smile string and adds them to ts.
	 */
	public static void getHetIds() {
		Session sess = null;
		try {
			sess = HibernateUtils.getSession();
			List pes = sess.createQuery("select ccr.chemCompRefId from org.obnomex.derived.ChemCompRef as ccr where ccr.molFiles is null or ccr.smileStrings is null").list();
			System.out.println("Total number of HET id's in chem_comp_ref with a null molfile or null smile string : " + pes.size());
			ListIterator li = pes.listIterator();
			while (li.hasNext()) {
				ts.add(li.next().toString());
			}
			sess.close();
		} catch (Exception e) {
			HibernateUtils.HandleHibernateException(sess, e);
			e.printStackTrace();
		}
	}

	/**
	 * @param hetId
	 * @return success/failure of finding hetId
	 */
	public static boolean createMolFormat(String hetId, LoadResultHelper lrh) {
		String dataBlock = "";
		String name = "";
		String datetime = "";
		String lineTwo = "";
		String lineThree = "\r\n";
		String countsLine = "";
		String atoms = "";
		String bonds = "";
		String atomY = "";
		String atomX = "";
		String atomZ = "";
		String atomBlock = "";
		String bondBlock = "";
		String temp = "";
		int numAtoms = 0;
		int numBonds = 0;
		// Occurrences where hetId is only the start of a longer ID (e.g. "A" in "A1") are skipped.
		String dataTag = "data_" + hetId;
		int index = componentsString.indexOf(dataTag);
		while (index != -1 && index + dataTag.length() < componentsString.length()
				&& !Character.isWhitespace(componentsString.charAt(index + dataTag.length()))) {
			index = componentsString.indexOf(dataTag, index + 1);
		}
		if (index == -1) {
			System.out.println("--- > No matching data in components.cif for het id : " + hetId);
			lrh.warn(null, "No matching data in components.cif for het id : " + hetId);
			return false;
		}
		// Skipping 5 characters drops "data_" so the next search for "data_" finds the following
		// block, not this one.
		dataBlock = componentsString.substring(index + 5);

		// getting just this het's data from the block
		index = dataBlock.indexOf("data_");
		// With no later block, the rest of the file is taken as this het's data.
		if (index != -1) dataBlock = dataBlock.substring(0, index); // data block for
		// just hetId

		// extracting the name field
		index = dataBlock.indexOf(".name ");
		// Adding 6 skips ".name " itself; the value then runs to the end of its line.
		name = dataBlock.substring(index + 6);
		name = name.trim();
		index = name.indexOf('\n');
		name = name.substring(0, index);
		name = name.trim();

		if (name.length() > 80) name = name.substring(0, 80);
		// A leading ';' or quote is stripped so the mol title holds the bare name, cut to 80
		// characters first.
		if (name.charAt(0) == ';') name = name.substring(1);
		if (name.charAt(0) == '\'') name = name.substring(1);
		if (name.charAt(name.length() - 1) == '\'') name = name.substring(0, name.length() - 1);
		name += "\r\n";

		// build the second header line
		Date now = new Date();
		datetime = dmySdf.format(now);
		// The date is formatted as MMddyykkmm, so 10 digits sit between the program name and the
		// "2D" dimension code.
		lineTwo = "  RCSBMol " + datetime + "2D" + "\r" + "\n";

		// extract atoms portion of the file
		index = dataBlock.indexOf("_chem_comp_atom");
		// Stepping one character past each match moves on to the last "_chem_comp_atom" header;
		// the loop body starts on the line after it.
		atomBlock = dataBlock.substring(index + 1);
		index = atomBlock.indexOf("_chem_comp_atom");
		while (index != -1) {
			atomBlock = atomBlock.substring(index + 1);
			index = atomBlock.indexOf("_chem_comp_atom");
		}
		index = atomBlock.indexOf('\n');
		atomBlock = atomBlock.substring(index + 1);
		index = atomBlock.indexOf("#");
		// The atom rows end at the next '#', so a block without '#' makes this substring fail.
		atomBlock = atomBlock.substring(0, index);
		atomBlock = atomBlock.trim();
		atomBlock += "\n";

		String line;
		ArrayList atomList = new ArrayList();
		// More than 3 characters means at least one atom row remains after trimming; otherwise the
		// het is written as a single atom.
		if (atomBlock.length() > 3) {
			do {
				numAtoms++;
				index = atomBlock.indexOf('\n');
				line = "";
				if (index != -1) {
					line = atomBlock.substring(0, index);
					atomBlock = atomBlock.substring(index + 1);
				}
				else {
					line = atomBlock;
					atomBlock = "";
				}
				// now we have the current atom's string

				// ID AtomName Type .... etc. ... x y z

				// so we skip over the id...
				String leadingApo = "";
				// Drops the first column (the het ID), leaving the atom name at the start.
				index = line.indexOf(" ");
				line = line.substring(index + 1);
				// Atom names may be quoted and may themselves hold primes, e.g. "C1'" or "O5''";
				// the branches below rebuild the name with its primes so it matches the name used
				// in the bond rows.
				int apo = line.indexOf("'");
				if (apo == -1) {
					index = line.indexOf(" ");
				}
				else {
					line = line.substring(1);
					index = line.indexOf("'");
					if (index == 0) {
						leadingApo = "'";
						line = line.substring(1);
						index = line.indexOf("'");
						if (index == 0) {
							leadingApo += "'";
							line = line.substring(1);
							index = line.indexOf("'");
						}
					}
					else if (index == 1 && line.charAt(0) != ' ') {
						leadingApo += line.charAt(0) + "'";
						line = line.substring(2);
						index = line.indexOf("'");
					}
					else if (line.indexOf(" ") > index) {
						leadingApo += line.substring(0, index);
						line = line.substring(index);
						if (line.substring(0, 3).equalsIgnoreCase("'''")) {
							leadingApo += "''";
							line = line.substring(2);
						}
						else if (line.substring(0, 2).equalsIgnoreCase("''")) {
							leadingApo += "'";
							line = line.substring(1);
						}
						index = line.indexOf("'");
						if (index == 0 && line.charAt(1) != ' ') {
							leadingApo += line.substring(0, 2);
							line = line.substring(2);
							index = line.indexOf("'");
						}
					}
				}
				// index is the end of the name: the closing quote for quoted names, else the first
				// space.
				String atomName = leadingApo + line.substring(0, index);

				line = line.substring(index + 1);

				// Primes right after the closing quote belong to the name, up to two of them.
				if (line.indexOf("'") == 0) {
					atomName += "'";
					line = line.substring(1);
					if (line.indexOf("'") == 0) {
						atomName += "'";
						line = line.substring(1);
					}
				}

				line = line.trim();
				// now we repeat for type
				index = line.indexOf(" ");
				// Padding then cutting to 3 gives a fixed three-character element field, e.g. "C"
				// becomes "C  " and "CL" becomes "Cl ".
				String atomType = line.substring(0, index) + "   ";
				if (atomType.length() > 3) atomType = atomType.substring(0, 3);
				atomType = atomType.substring(0, 1).toUpperCase() + atomType.substring(1, atomType.length()).toLowerCase();
				line = line.substring(index + 1);
				line = line.trim();
				// and now atom charge
				index = line.indexOf(" ");
				String atomCharge = line.substring(0, index);
				// Positive charges map to mol charge codes: +1 to 3, +2 to 2, +3 to 1; negatives
				// are mapped after the coordinates.
				if (atomCharge.startsWith("1")) atomCharge = "3";
				else if (atomCharge.startsWith("2")) atomCharge = "2";
				else if (atomCharge.startsWith("3")) atomCharge = "1";
				line = line.substring(index + 1);
				line = line.trim();

				// get x
				DecimalFormat df = new DecimalFormat("    0.0000");

				index = line.indexOf(" ");
				temp = line.substring(0, index);
				if (temp.equalsIgnoreCase("?")) {
					// unknown coordinate
					atomX = df.format(0);
				}
				else {
					// The pattern for negative values carries a literal '-' with one space fewer,
					// so positive and negative numbers both come out 10 characters wide, e.g. -1.5
					// gives "   -1.5000".
					if (temp.indexOf("-") != -1) df = new DecimalFormat("   -0.0000");
					else df = new DecimalFormat("    0.0000");
					Double d = new Double(temp);
					atomX = df.format(d);
					// Wider values keep their rightmost 10 characters so the column width holds.
					if (atomX.length() > 10) {
						atomX = atomX.substring(atomX.length() - 10, atomX.length());
					}
				}

				line = line.substring(index + 1);
				line = line.trim();

				// get y
				index = line.indexOf(" ");
				temp = line.substring(0, index);
				// df here is whatever pattern was last used for x, so a '?' y after a negative x
				// is written with a '-' sign.
				if (temp.equalsIgnoreCase("?")) {
					// unknown coordinate
					atomY = df.format(0);
				}
				else {
					if (temp.indexOf("-") != -1) df = new DecimalFormat("   -0.0000");
					else df = new DecimalFormat("    0.0000");
					Double d = new Double(temp);
					atomY = df.format(d);
					if (atomY.length() > 10) {
						atomY = atomY.substring(atomY.length() - 10, atomY.length());
					}
				}

				line = line.substring(index + 1);
				line = line.trim();

				// get z
				index = line.indexOf(" ");
				temp = line.substring(0, index);
				if (temp.equalsIgnoreCase("?")) {
					// unknown coordinate
					atomZ = df.format(0);
				}
				else {
					if (temp.indexOf("-") != -1) df = new DecimalFormat("   -0.0000");
					else df = new DecimalFormat("    0.0000");
					Double d = new Double(temp);
					atomZ = df.format(d);
					if (atomZ.length() > 10) {
						atomZ = atomZ.substring(atomZ.length() - 10, atomZ.length());
					}
				}

				line = line.substring(index + 1);
				line = line.trim();
				// now we have the this line's data...

				// remember the atom name for the bond lookup
				atomList.add(atomName);

				// map negative charges to their mol codes
				if (atomCharge.trim().startsWith("-1")) atomCharge = "5";
				else if (atomCharge.trim().startsWith("-2")) atomCharge = "6";
				else if (atomCharge.trim().startsWith("-3")) atomCharge = "7";

				// Each atom line is x, y, z in 10-character fields, the element, then the charge
				// code among fixed zero fields.
				atoms += atomX + atomY + atomZ + " " + atomType + " 0  " + atomCharge + "  0  0  0  0  0  0  0  0  0  0\r\n";

			} while (atomBlock.indexOf('\n') >= 0);
		}
		else {
			// no atom block: a single atom named by the het ID
			index = dataBlock.indexOf(".charge");
			// Adding 7 skips ".charge", leaving the component's formal charge value.
			String atomCharge = dataBlock.substring(index + 7).trim();
			index = atomCharge.indexOf('\n');
			if (index >= 0) atomCharge = atomCharge.substring(0, index).trim();

			if (atomCharge.startsWith("1")) atomCharge = "3";
			else if (atomCharge.startsWith("2")) atomCharge = "2";
			else if (atomCharge.startsWith("3")) atomCharge = "1";

			String tempHet = hetId;
			numAtoms = 1;
			// add if require to give atom type component a 3 length format :
			String addchar = " ";
			// A one-letter het ID gets two spaces so the element field is still three characters.
			if (hetId.length() == 1) addchar += " ";

			if (atomCharge.startsWith("-1")) atomCharge = "5";
			else if (atomCharge.startsWith("-2")) atomCharge = "6";
			else if (atomCharge.startsWith("-3")) atomCharge = "7";

			tempHet= tempHet.substring(0, 1).toUpperCase() + tempHet.substring(1, tempHet.length()).toLowerCase();
			
			atoms += "    0.0000    0.0000    0.0000 " + tempHet + addchar
			 + " 0  " + atomCharge + "  0  0  0  0  0  0  0  0  0  0\r\n";
		}

		// extracting the bond portion
		index = dataBlock.indexOf("_chem_comp_bond.");
		if (index != -1) {
			// As with atoms, move on to the last "_chem_comp_bond." header before reading rows.
			bondBlock = dataBlock.substring(index + 1);
			index = bondBlock.indexOf("_chem_comp_bond.");
			while (index != -1) {
				bondBlock = bondBlock.substring(index + 1);
				index = bondBlock.indexOf("_chem_comp_bond.");
			}
			index = bondBlock.indexOf('\n');
			bondBlock = bondBlock.substring(index + 1);
			// next line must have the bond information...
			do {
				String firstLine = bondBlock.substring(0, bondBlock.indexOf('\n'));
				bondBlock = bondBlock.substring(bondBlock.indexOf('\n') + 1);
				String bondType = "0";
				// Bond order codes: 1 single, 2 double, 3 triple, 4 aromatic; pi, delocalized and
				// unknown bonds are written as single.
				if (firstLine.indexOf("SING") >= 0) bondType = "  1";
				else if (firstLine.indexOf("DOUB") >= 0) bondType = "  2";
				else if (firstLine.indexOf("TRIP") >= 0) bondType = "  3";
				else if (firstLine.indexOf("AROM") >= 0) bondType = "  4";
				else if (firstLine.indexOf("PI") >= 0) bondType = "  1"; // what about 3d dewars?
				else if (firstLine.indexOf("DELO") >= 0) bondType = "  1";
				else if (firstLine.indexOf("?") >= 0) bondType = "  1";// what about 3d dewars?
				else {
					// One unrecognized bond type abandons the whole het, so no temp.mol is written
					// for it.
					System.err.println("ERROR : Unknown or Missing Bond Type for " + hetId + " !! [" + firstLine +"].  Did not process mol file for this het.");
					lrh.warn(null,"ERROR : Unknown or Missing Bond Type for " + hetId + " !! [" + firstLine +"].  Did not process mol file for this het.");
					return false;
				}

				// we just want the first and second atoms in this bond
				boolean wasApo = false;
				String leadingApo = "";
				line = firstLine;
				index = line.indexOf(" ");
				line = line.substring(index + 1);
				int apo = line.indexOf("'");

				index = line.indexOf(" ");
				// A quote before the first space means the first atom name is quoted; the same
				// prime handling as for atoms follows.
				if (apo != -1 && index > apo) {
					line = line.substring(apo + 1);
					apo = line.indexOf("'");
					index = line.indexOf(" ");
					if (apo == 0) {
						if (line.charAt(1) == '\'') {
							leadingApo = "''";
							line = line.substring(2);
						}
						else {
							leadingApo = "'";
							line = line.substring(1);
						}
					}
					else if (apo == 1 && line.charAt(0) != ' ') {
						leadingApo += line.charAt(0) + "'";
						line = line.substring(2);
					}
					else if (line.indexOf(" ") > apo) {
						leadingApo += line.substring(0, apo);
						line = line.substring(apo);
						if (line.substring(0, 3).equalsIgnoreCase("'''")) {
							leadingApo += "''";
							line = line.substring(2);
						}
						else if (line.substring(0, 2).equalsIgnoreCase("''")) {
							leadingApo += "'";
							line = line.substring(1);
						}
						index = line.indexOf("'");
						if (index == 0 && line.charAt(1) != ' ') {
							leadingApo += line.substring(0, 2);
							line = line.substring(2);
						}
					}
					index = line.indexOf("'");
					wasApo = true;
				}
				if (index == -1) index = line.indexOf(" ");

				String firstAtom = "";
				if (index == -1) firstAtom = leadingApo + line;
				else firstAtom = leadingApo + line.substring(0, index);

				line = line.substring(index + 1);

				if (line.indexOf("'") == 0 && wasApo) {
					if (line.charAt(1) == '\'') {
						firstAtom += "''";
						line = line.substring(2);
					}
					else {
						firstAtom += "'";
						line = line.substring(1);
					}
				}

				line = line.trim();

				// Having gotten the first atom, look up its index, then get the second
				int atom1 = atomList.indexOf(firstAtom) + 1;

				firstAtom = "  " + Integer.toString(atom1);
				// Atom numbers are right-aligned in 3 characters; higher numbers keep only their
				// last 3 digits.
				if (firstAtom.length() > 3) firstAtom = firstAtom.substring(firstAtom.length() - 3, firstAtom.length());

				leadingApo = "";
				apo = line.indexOf("'");
				index = line.indexOf(" ");
				if (apo != -1 && index > apo) {
					line = line.substring(apo + 1);
					apo = line.indexOf("'");
					if (apo == 0) {
						if (line.charAt(1) == '\'') {
							leadingApo = "''";
							line = line.substring(2);
						}
						else {
							leadingApo = "'";
							line = line.substring(1);
						}
					}
					else if (apo == 1 && line.charAt(0) != ' ') {
						leadingApo += line.charAt(0) + "'";
						line = line.substring(2);
					}
					else if (line.indexOf(" ") > apo) {
						leadingApo += line.substring(0, apo);
						line = line.substring(apo);
						if (line.substring(0, 3).equalsIgnoreCase("'''")) {
							leadingApo += "''";
							line = line.substring(2);
						}
						else if (line.substring(0, 2).equalsIgnoreCase("''")) {
							leadingApo += "'";
							line = line.substring(1);
						}
						index = line.indexOf("'");
						if (index == 0 && line.charAt(1) != ' ') {
							leadingApo += line.substring(0, 2);
							line = line.substring(2);
						}
					}
					index = line.indexOf("'");
				}
				if (index == -1) index = line.indexOf(" ");

				String secondAtom = leadingApo + line.substring(0, index);

				line = line.substring(index + 1);

				if (line.indexOf("'") == 0) {
					if (line.charAt(1) == '\'') {
						secondAtom += "''";
						line = line.substring(2);
					}
					else {
						secondAtom += "'";
						line = line.substring(1);
					}
				}

				line = line.trim();

				// Having gotten the second atom, look up its index
				int atom2 = atomList.indexOf(secondAtom) + 1;

				secondAtom = "  " + Integer.toString(atom2);
				if (secondAtom.length() > 3) secondAtom = secondAtom.substring(secondAtom.length() - 3, secondAtom.length());

				numBonds++;

				// Bond line: first atom, second atom, order, each in 3 characters, then a zero
				// stereo field.
				bonds += firstAtom + secondAtom + bondType + "  0\r\n";

			} while (bondBlock.indexOf("#") > 1);
		}

		// Now we have our atoms, our bonds and our comment line

		countsLine = addSpaces(numAtoms, 3) + addSpaces(numBonds, 3) + "  0        0              1 V2000\r\n";

		molFile = name + lineTwo + lineThree + countsLine + atoms + bonds + "M  END" + "\r\n";

		PrintStream p = null;
		try {
			// babel reads this fixed file name from babelDir, so only one het can be processed at
			// a time.
			p = new PrintStream(new FileOutputStream(babelPath + "temp.mol"));
			p.print(molFile);
			p.close();
			p = null;
			return true;
		} catch (Exception e) {
			if (p != null) { p.close();}
			PdbLogger.ignoringError(e);
			lrh.warn(e, "Serious error in mol file creation [hetid = " + hetId + "]");
			return false;
		}

	}

	protected static File babelDir = null;

	protected static String babelPath = null;
	

	public static void checkBabelDeployed() {
		// The path is worked out once; later calls reuse babelDir and only deploy again if the
		// directory is gone.
		if (babelDir == null) {
			String ospath = PdbProperties.get("pdbOsDependent");
			if (!ospath.endsWith(File.separator)) {
				ospath += File.separator;
			}
			// absolute, since babel is started (and chmod'ed on deploy) from inside babelDir
			babelPath = new File(ospath + "babel").getAbsolutePath() + File.separator;
			babelDir=new File(babelPath);
		}
		String filename="babel"+DeployHelper.operatingSystem+".zip";
		if(!babelDir.exists()){
			String pdbinaboxSite = PdbProperties.get("pdbinaboxFtpServer");
			String pdbinaboxPort = PdbProperties.get("pdbinaboxFtpPort");
			// The default FTP port is kept when the property is missing or not a number.
			int port = 21;
			if (pdbinaboxPort != null) {
				try {
					port = Integer.parseInt(pdbinaboxPort);
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
			}
			DeployHelper.deployZip(babelPath, pdbinaboxSite, port, "Smiles", filename);
		}
	}
	
	/**
	 * Synchronized because not thread safe.
	 */
	public synchronized void postDatabaseLoad(List loadResultList) {
		loadAllMissingHetIds(loadResultList);
	}

	/**
	 * Finds the het IDs in chem_comp_ref lacking a mol file or smile string, then creates and stores both for them.
	 */
	public void loadAllMissingHetIds(List loadResultList) {
		LoadResultHelper lrh = new LoadResultHelper(getClass(), loadResultList, "postLoad");
		Session mySession = null;	

		checkBabelDeployed();
		BufferedReader is = null;			
		try {
			mySession = HibernateUtils.getSession();
			connection = mySession.connection();

			// need to update the het IDs that have a null mol file. These must be in chem_comp_ref already. 
			aStatement = connection.prepareStatement("update chem_comp_ref set smile_strings = ?, mol_files = ? where chem_comp_ref_id = ?");
			// collect the het IDs lacking a smile string or mol file
			getHetIds();

			// ts is a final static set and never null; an empty set just skips the loop.
			if (ts == null) {
				System.out.println("NOTICE : No update needed or error in select statement.");
				return;
			}

			// componentsString holds the unzipped contents of components.cif
			componentsString = Utilities.getStringFromStream(new GZIPInputStream(getResource("components").getStream()));

			Iterator hetIds = ts.iterator();

			int pos = 0;

			while (hetIds.hasNext()) {
				// molFile is cleared so a failed build leaves nothing from the previous het.
				molFile = "";

				String hetId = hetIds.next().toString();
				// builds molFile for hetId and writes it to temp.mol
				boolean molCreated = createMolFormat(hetId, lrh);

				if (molCreated) {
					try {
						String smile = "";
						System.err.print("Processing het ID " + hetId + ".");
						// create Smile string of the current hetId
						Environment.Variable envvar = new Environment.Variable();
						envvar.setKey("BABEL_DIR");
						envvar.setValue(babelDir.getCanonicalPath());
						List envVars = new ArrayList();
						envVars.add(envvar);
						
						
						// temp.smi is removed first so a failed run cannot leave the last het's
						// output to be stored for this one.
						new File(babelPath+"temp.smi").delete();
						Execute e = DeployHelper.runAcmd(babelPath+SMI_CREATION_COMMAND, babelDir, 20,envVars);
						if(e==null){
							System.err.println("Deploy Helper for Babel Failed!");
							lrh.warn(null,"Creating the babel ant execution task failed for " +hetId + "." );
						}
						is = new BufferedReader(new FileReader(babelPath+"temp.smi"));
						smile = is.readLine();
						is.close();
						is = null;
						// chop off stuff past smile string
						if (smile != null) {
							// Babel writes the SMILES then a space or tab and the title; only the
							// part before it is kept.
							pos = smile.replace('\t', ' ').indexOf(' ');
							if (pos > 0) {
								// take part before space delimiter
								smile = smile.substring(0, pos);
							}
						}
						// Commits one het at a time so the rows already done stay stored if a
						// later one fails.
						loadOne(hetId, smile);
					} catch (IOException e) {
						if (is!=null) {try { is.close(); } catch (IOException e1) { PdbLogger.ignoringError(e1);} }
						lrh.warn(e, "Problem running LoadSmiles [hetId = " + hetId + "]");
						PdbLogger.ignoringError(e);
					}
				}
			}
			lrh.successful("LoadSmiles has run to completion");
			aStatement.close();
			aStatement = null;
			connection = null;
			mySession.close();
			mySession = null;
	
		} catch (Exception e) {
			if (aStatement != null) {
				try {
					aStatement.close();
				} catch (Exception e1) {
					PdbLogger.ignoringError(e1);
				}

			}
			HibernateUtils.HandleHibernateException(mySession, e);
			lrh.failed(e, "Failure in LoadSmiles");
		}
	}
	
	@Override
	public void loadMissing(List loadResultList){
	}

	public void postDatabaseUnload(List loadResultList) {
	}

	/**
	 * @param id
	 * @param smile
	 * @throws SQLException
	 */
	public static void loadOne(String id, String smile) throws SQLException {

		aStatement.setString(1, smile);
		System.err.print(" ..");

		aStatement.setString(2, molFile);

		System.err.print("..");

		// chem_comp_ref_id is matched in upper case.
		aStatement.setString(3, id.toUpperCase());

		System.err.print("..");

		aStatement.executeUpdate();

		System.err.print("..");

		LoadSmiles.connection.commit();

		System.err.println(". Commited");

	}

	/**
	 * Useful when debugging LoadSmiles
	 * @throws SQLException 
	 *  
	 */
	public static void printOne() throws SQLException {

		System.err.print(molFile);

	}
}
