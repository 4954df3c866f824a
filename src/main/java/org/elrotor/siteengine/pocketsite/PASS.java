/*
 * Runs an external pocket-finding program on one protein chain and turns its text output into
 * ranked virtual ligands tagged with nearby residues. Each instance takes a unique number from a
 * shared counter and uses it to name its own input and output files in the program's install
 * folder. executePass deploys the package if its folder is missing, writes the chain's atom lines,
 * runs the command, parses the output file and then deletes both files. Parsing builds one
 * VirtualLigand per group from active-site rows, adds probe coordinates to it, and then finds
 * contact residues by nearest-probe distance and visibility.
 */
package org.elrotor.siteengine.pocketsite;

import edu.sdsc.mbt.Atom;
import edu.sdsc.mbt.Chain;
import edu.sdsc.mbt.Residue;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import org.elrotor.compgeom.GeometryUtil;
import org.elrotor.compgeom.Sphere;
import org.elrotor.compgeom.neighbor.KNearestNeighborCalculator;
import org.elrotor.shape.ligand.VirtualAtom;
import org.elrotor.shape.ligand.VirtualLigand;
import org.elrotor.util.PdbIOUtil;
import org.obnomex.util.error.InvalidArgumentException;
import org.obnomex.util.logging.PdbLogger;
import org.obnomex.util.middle.PdbProperties;
import org.obnomex.util.web.DeployHelper;

public class PASS 
{
	
	/**
	 * Suffixes added after the instance number, so instance 2 uses "2_pass.pdb" and "2_pass.out".
	 */
	private static final String INPUT_FILE_ROOT = "_pass.pdb";
	private static final String OUTPUT_FILE_ROOT = "_pass.out";

	/**
	 * Set once by init; after init, _passPath is absolute and ends with "/".
	 */
	private static String _passPath = null;
	private static File _passDir = null;
	
	/**
	 * Shared by all instances and incremented only under the class lock in the constructor.
	 */
	private static int _fileNumber = 0;
	
	//a ':' path separator indicates a Unix-like system
	private static boolean runningLinux = (File.pathSeparatorChar == ':');
	
	
	/**
	 * Deploys the pass package if it has not been deployed yet
	 */
	public static void checkPassDeployed()
	{
		// Must run first, because _passDir stays null until init sets it.
		init();
		String filename = "passLinux.zip" ;
		
		// Deployment depends only on whether the folder exists, not on what it contains.
		if (! _passDir.exists())
		{
			//determine which OS to get
			if (! runningLinux)
			{
				filename = "passWin32.zip";
			}

			String pdbinaboxSite = PdbProperties.get("pdbinaboxFtpServer");
			String pdbinaboxPort = PdbProperties.get("pdbinaboxFtpPort");
			
			 
			// Used when the port property is missing; a value that does not parse is printed and
			// port stays 21.
			int port = 21;
			
			if (pdbinaboxPort != null)
			{
				try
				{
					port = Integer.parseInt(pdbinaboxPort);
				}
				catch (NumberFormatException e)
				{
					e.printStackTrace();
				}
			}		

			DeployHelper.deployZip(_passPath,
							pdbinaboxSite,
							port,
							"pass", 
							filename);
		}
	}

	/**
	 * Joins SMAP_INSTALLED_DIR, with a "/" added if needed, to "pass/"; the null check makes later
	 * calls do nothing.
	 */
	protected static void init()
	{
		if (_passDir == null)
		{
			String ospath = PdbProperties.get("SMAP_INSTALLED_DIR");
			
			if (!ospath.endsWith("/"))
			{
				ospath += "/";
			}

			_passPath = ospath + "pass/";
			_passDir = new File(_passPath);			
			// commands run in this folder, so a relative setting must not stay relative
			_passPath = _passDir.getAbsolutePath() + "/";

		}
	}
	
	protected int _useCaseId = 0;
	/**
	 * Maps structId+chainId to that key plus "_" and the instance number, so "1ABC" with "A" on
	 * instance 3 gives "1ABC" + "A" mapped to "1ABCA_3".
	 */
	protected TreeMap _sessionIds = new TreeMap();
	
	protected String _inputFileName = null;
	protected String _outputFileName = null;

	public PASS()
	{
		synchronized( PASS.class)
		{
			// Taking the number under the class lock stops two threads from getting the same
			// number and sharing files.
			_useCaseId = _fileNumber++;	
		}

			
		String tempUseCaseId = Long.toString(_useCaseId);
		_inputFileName = tempUseCaseId + INPUT_FILE_ROOT;
		_outputFileName = tempUseCaseId + OUTPUT_FILE_ROOT;
	}
	
	public int getUseCaseId()
	{
		return _useCaseId;
	}

	public TreeMap getSessionIds()
	{
		return _sessionIds;
	}
	
	
	
	private String getPassCommand()
	{
		// The trailing space separates the executable from the input path that is appended next.
		String passCmd = _passPath + "pass ";

		return passCmd;
		
	}
	
	/**
	 * Returns null if any step throws, because the error is only logged and predLigands is never
	 * set.
	 */
	protected List executePass(String structId, String chainId) throws InvalidArgumentException
	{
		checkPassDeployed();		//if pass package has not been deployed, deploy it

		
		
		List predLigands = null;
		String inputFileName = null;
		String outputFileName = null;
		
		File inFile = null;
		File outFile = null;
		
		try
		{

			Chain chain = PdbIOUtil.getPdbChain(structId, chainId);
			
			inputFileName = _passDir.getCanonicalPath() + File.separatorChar + _useCaseId + INPUT_FILE_ROOT;
			inFile = new File(inputFileName);
			
			outputFileName = _passDir.getCanonicalPath() + File.separatorChar + _useCaseId + OUTPUT_FILE_ROOT;
			outFile = new File(outputFileName);
			
			writePassInputFile(chain, inFile);
			
			// Passes the "-volumes" option and redirects the program's output into this instance's
			// output file.
			String passCmd = getPassCommand() + inputFileName + " -volumes > " + outputFileName;
			
			
			int rc = DeployHelper.runAcmd(passCmd,
				_passDir,
				300,
				null).getExitValue();
		
			// A non-zero exit code is only logged; parsing still goes ahead on whatever output
			// exists.
			if (rc != 0)
			{
				DeployHelper.logLastCommandOutput();
			}
	
			_sessionIds.put(structId + chainId, structId + chainId + "_"  + _useCaseId);

			predLigands = parsePassOutput(chain, outFile);										
		}
		catch(Exception e)
		{
			PdbLogger.ignoringError(e);
		}		
		
		// Both files are deleted whether or not the run succeeded; a null means the path was never
		// built.
		if (inFile != null)
		{
			inFile.delete();
		}
		if (outFile != null)
		{
			outFile.delete();
		}

		return predLigands;
	}
	
	/**
	 * Write errors are only printed, so the run can go ahead with a partial or missing input file.
	 */
	private void writePassInputFile(Chain chain, File inFile)
	{
		OutputStreamWriter outWriter = null;
		
		try
		{
			outWriter = new OutputStreamWriter(new FileOutputStream(inFile));
			String pdbLines = PdbIOUtil.getPdbAtomLine(chain);			
			outWriter.write(pdbLines);		
			outWriter.close();
			
		}
		catch (FileNotFoundException e)
		{
			e.printStackTrace();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}	
		
		outWriter = null;
	}
	
	private List parsePassOutput(Chain chain, File outFile)
	{
		Map ligMap = new HashMap();
		BufferedReader reader = null;
		
		try
		{
			reader = new BufferedReader(new FileReader(outFile));
			String aline = null;
			boolean aspStart = false;
			boolean probeStart = false;
			int rank = 1;		
			
			// Header lines switch the parsing mode; a line starting with eleven spaces ends both
			// sections. The "Active Site Points" line itself carries the first active-site row.
			while (reader.ready())
			{
				aline = reader.readLine();
				
				if (aline.startsWith("Active Site Points"))
				{
					aspStart = true;
				}
				else if (aline.startsWith("Final Probes"))
				{
					probeStart = true;
					// Skips the probe header so it is not parsed as a coordinate row.
					continue;
				}
				else if (aline.startsWith("           "))
				{
					aspStart = false;
					probeStart = false;
				}
			
				if (aspStart) 
				{
					//one virtual ligand per residue group, with its weight and volume
					VirtualLigand vl = new VirtualLigand();

					// Columns after whitespace splitting: index 5 is the weight, 8 the group, 10
					// the volume. Rank follows file order starting at 1, and a repeated group
					// replaces the earlier ligand.
					String[] items = aline.trim().split("\\s+");
					
					double weight = Double.parseDouble(items[5]);
					String group = items[8];
					double volume = Double.parseDouble(items[10]);
					vl.setRank(rank++);
					vl.setMeanSiteGeomPotential(weight);
					vl.setVolume(volume);
					ligMap.put(group, vl);
				}
				else if (probeStart) 
				{
					String[] items = aline.trim().split("\\s+");
					// Index 15 holds the group and indexes 1 to 3 hold x, y and z; probes whose
					// group has no active-site row are dropped.
					String group = items[15];
					VirtualLigand vl = (VirtualLigand) ligMap.get(group);

					if(vl != null)
					{
						double x = Double.parseDouble(items[1]);
						double y = Double.parseDouble(items[2]);
						double z = Double.parseDouble(items[3]);
						double[] coord = new double[]{x,y,z};
						VirtualAtom atom = new VirtualAtom();
						atom.setCoordinate(coord);
						vl.addSphere(atom);	
					}					
				}	
			}		

			reader.close();
			reader = null;
		}
		catch(Exception e)
		{
			// On any parse error the reader is closed, and ligands already collected are still
			// processed below.
			if( reader != null)
			{
				try
				{
					reader.close();
				}
				catch(IOException e1)
				{
					PdbLogger.ignoringError(e1);
				} 
			}
			PdbLogger.ignoringError(e);

		}

		//compute the contact residues of each predicted ligand
		List predLigands = new ArrayList();
		

		// List order follows HashMap key order, not rank; the rank is stored on each ligand
		// instead.
		for(Iterator iter = ligMap.keySet().iterator(); iter.hasNext();)
		{
			String group = (String) iter.next();
			VirtualLigand vl = (VirtualLigand) ligMap.get(group);
			// All probes of one ligand get the same contact set.
			Set contacts = getLigandContactResidues(vl.getSpheres(), chain);
			for (Iterator aiter = vl.getSpheres().iterator(); aiter.hasNext();)
			{
				((VirtualAtom) aiter.next()).addAllNeighborResidues(contacts);
			}
			predLigands.add(vl);
		}   

		return predLigands;
	}
	
	/**
	 * A residue is a contact if any of its atoms is within 10.0 of its nearest probe and the probe
	 * is visible from it; the key is compound code plus residue id, for example "ALA" and 42 give
	 * "ALA42".
	 */
	private static Set getLigandContactResidues(Collection spheres, Chain receptor)
	{
		Set contactResidues = new HashSet();
		KNearestNeighborCalculator neighborCalc = new KNearestNeighborCalculator(1, spheres);

		List receptorSpheres = PdbIOUtil.getChainSpheres(receptor);
		
		for (int i=0; i < receptor.getResidueCount(); i++)
		{		
			Residue receptorRes = receptor.getResidue(i);
			
			// Residues without an alpha atom are skipped.
			if (receptorRes.getAlphaAtom() != null)	// if is an amino acid
			{
				boolean contact = false;
				
				for (int j=0; j < receptorRes.getAtomCount(); j++)
				{
					Atom receptorAtom = receptorRes.getAtom(j);
					// A zero-radius sphere at the atom's coordinate, so the distance is measured
					// from the atom centre.
					Sphere receptorSphere = new Sphere(receptorAtom.coordinate, 0.0);
					Sphere ligSphere = neighborCalc.computeClosestSphere(receptorSphere);
					double dist = GeometryUtil.distance(receptorSphere, ligSphere);
					
					if (dist < 10.0 && GeometryUtil.isVisible(receptorSphere, ligSphere, receptorSpheres, 10.0))
					{
						contact = true;
						// One contacting atom is enough to mark the whole residue.
						break;
					}	
				}	
							
				if (contact == true)
				{
					contactResidues.add(receptorRes.getCompoundCode() + receptorRes.getResidueId());
				}
			}		
		}
		
		return contactResidues;
	}
	
	public static void main(String[] args)
	{
		// Only creates an instance, which uses up one instance number.
		new PASS();
	}
}
