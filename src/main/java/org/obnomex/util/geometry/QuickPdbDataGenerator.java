/*
 * Converts gzipped mmCIF structure files into one XML file each, summarising every protein
 * residue. main walks the sorted input directory and reads each file's atom_site loop through
 * getColumns. From it, main collects per chain and residue the B-factor sums over all atoms and
 * over backbone atoms, plus the alpha-carbon coordinates. When useDatabase is set, it then pulls
 * per-residue geometry deviation sums and omega angles for the same structure id and merges them
 * into a second map. Finally it averages and rounds these figures and writes them through
 * QuickPdbXMLWriter, while the static pdbId, set before each parse, lets getColumns name the file
 * in its error message.
 */
package org.obnomex.util.geometry;

import com.mysql.jdbc.Driver;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Arrays;
import java.util.Iterator;
import java.util.TreeMap;
import java.util.Vector;
import java.util.regex.Pattern;
import java.util.zip.GZIPInputStream;

public class QuickPdbDataGenerator {

	/**
	 * Input directory scanned for .gz files and output directory for qpdb_ XML files; both are
	 * joined to file names by plain concatenation, so each must end with a separator.
	 */
	final static String inLocation = "C:\\Program Files\\BPFTP\\pdb\\";
	final static String outLocation = "C:\\Program Files\\BPFTP\\pdb\\xml\\";

	/**
	 * When false, no connection or statements are made and calcValues stays empty, so every
	 * residue is written with NA for fds and omega and a warning is printed.
	 */
	final static boolean useDatabase = true;
	final static String userName = "dbuser";
	final static String password = "PASSWORD_PLACEHOLDER";
	final static String url = "jdbc:mysql://db.example:3306/pdb2004?autoReconnect=true&max_allowed_packet=2048000&useOldAliasMetadataBehavior=true";

	/**
	 * Set by main to the current file's name up to its first period; getColumns reads it only for
	 * its error message.
	 */
	static String pdbId = null;


	/**
	 * Parallel tables: the three-letter name at index i maps to the letter at the same index in
	 * allResOnes, so both must keep the same order and length of 20.
	 */
	private final static String[] allResThrees =   {"gly", "ala", "val", "leu", "ile","met", "phe", "tyr", "trp", "ser", "pro", "thr", "cys", "asn", "gln", "lys", "his", "arg", "asp", "glu"};
	private final static String   allResOnes   =   "GAVLIMFYWSPTCNQKHRDE";

    /**
     * Lower-cases the name and searches the table linearly; for example "TRP" becomes "trp" at
     * index 8 and yields 'W', while any name not in the table yields 'X', which main treats as the
     * mark of a non-protein chain.
     */
    public static char residue3To1 (String residue3){
	residue3 = residue3.toLowerCase();
	for (int i = 0; i < allResThrees.length; i++){
		if (allResThrees[i].equals(residue3)){
			return allResOnes.charAt(i);
		}
	}
	return 'X';
    }



    /**
     * Splits a line where a quote touches whitespace, so a quoted value containing spaces comes
     * out as its own piece; a quote not next to whitespace is not a split point.
     */
    final static Pattern quotePattern = Pattern.compile("(\\s++')|('\\s++)");
    final static Pattern spacePattern =  Pattern.compile("\\s++");

    // Reads one mmCIF loop row (possibly spread over several lines); returns null at a '#' line or on too many columns
    public static Vector getColumns(BufferedReader br,int numColumns){
	Vector columns = new Vector(numColumns);
	try{
	    // Only the first line of a row is tested for '#'; continuation lines read inside the
	    // do-while are not.
	    String line = br.readLine();
	    if (line.startsWith("#")){
		    return null;    
	    }
	    do{
		// Trace for the line A 'B C' D: the split gives A, B C and D; even indexes lie outside
		// quotes and are split again on whitespace, while index 1 is the quoted value and is kept
		// whole as one column.
		String[] parts =  quotePattern.split(line);
		for (int i = 0; i < parts.length; i++){
		    if (i%2==0){
			String[] words = spacePattern.split(parts[i]);
			for (int j = 0; j < words.length; j++){
			    columns.add(words[j]);			    
			}
		    }
		    else{
			columns.add(parts[i]);
		    }
		}
		// Checked after each physical line, so a row that overruns numColumns is rejected as a
		// whole rather than truncated.
		if (columns.size() > numColumns){
			System.out.println("error: found too many columns while parsing " + pdbId);
			return null;
		}
	    }  while (columns.size() < numColumns && (line = br.readLine()) != null);
	}
	catch(IOException ioe){
		ioe.printStackTrace();
		// Any read failure ends the whole program rather than skipping the file.
		System.exit(1);
	}
	return columns;
    }

	/**
	 * Per file, parsing atom_site fills chains, and reaching end of file triggers the database
	 * merge and XML output before the loop moves to the next file.
	 */
	public static void main(String[] args){

		Connection connection = null;
		Statement statement = null;
		ResultSet resultSet = null;

		PreparedStatement fdsGeometryblPrepared = null;
		PreparedStatement fdsGeometrybaPrepared = null;
		PreparedStatement fdsGeometrydaPrepared = null;
		PreparedStatement omegaPrepared = null;

		QuickPdbXMLWriter xmlWriter = new QuickPdbXMLWriter();
		try{


			// Statements are prepared once and reused for every file, with only the structure id
			// rebound.
			if (useDatabase){
				DriverManager.registerDriver(new Driver());
				connection = DriverManager.getConnection( url, userName, password);
				statement = connection.createStatement();


				// Each row gives, for one chain and residue, the summed deviation of measured
				// values from their standard in standard-deviation units, plus how many values
				// were summed; the three tables are merged by adding sums and counts.
				fdsGeometryblPrepared = 
					connection.prepareStatement("select chain_id,residue_id,sum(abs(value - std_value) / std_dev),count(*) from geometrybl where struct_id = ? group by chain_id,residue_id");
				fdsGeometrybaPrepared = 
					connection.prepareStatement("select chain_id,residue_id,sum(abs(value - std_value) / std_dev),count(*) from geometryba where struct_id = ? group by chain_id,residue_id");
				// Phi and psi subtypes are left out of the dihedral deviations; omega is fetched
				// on its own by the next query.
				fdsGeometrydaPrepared = 
					connection.prepareStatement("select chain_id,residue_id,sum(abs(value - std_value) / std_dev),count(*) from geometryda where struct_id = ? and subtype <> 'phi' and subtype <> 'phi(p)' and subtype <> 'psi' and subtype <> 'psi(g)' group by chain_id,residue_id");
				omegaPrepared =
					connection.prepareStatement("select chain_id,residue_id,value from geometryda where struct_id = ? and subtype = 'omega'");
			}

			File currentDir = new File(inLocation); 		
		
			String[] allFiles = currentDir.list(); 
			// Files are processed in name order; non-.gz entries are skipped but still counted in
			// allFiles.
			Arrays.sort(allFiles);
			for (int i = 0 ; i < allFiles.length; i++){
				String filename = allFiles[i];
				if (!filename.endsWith(".gz")){
					continue;
				}
				BufferedReader br = new BufferedReader(new InputStreamReader(new GZIPInputStream(new FileInputStream(inLocation + filename))));
				// The id is everything before the first period, e.g. 1abc.cif.gz gives 1abc, and
				// it serves both as the database struct_id and in the output name.
				int period = filename.indexOf('.');
				pdbId = filename.substring(0, period);
				// Sorted by chain id string; residues inside are keyed by Integer, so they sort
				// numerically, 9 before 10.
				TreeMap chains = new TreeMap();
				String line = null;
				boolean badFile = false;
				// Left only through one of the breaks taken at end of file.
				while (true){
					// only lines starting with '_' (or the end of the file) are of interest
					if ((line = br.readLine()) != null && !line.startsWith("_")){
						continue;
					}
					// End of file triggers all output; everything from the atom_site loop is in
					// chains by now.
					if (line == null){
						// Happens when there is no atom_site loop or every chain was dropped as
						// non-protein.
						if (chains.size() == 0){
							System.out.println("Warning: file " + filename + " did not seem to have any protein chains. No xml file generated for it.");
							badFile = true;
							break;
						}
						
						// chain id -> (residue id -> {fds sum, fds count, omega})
						TreeMap calcValues = new TreeMap();
						// Merge example: if geometrybl gives sum 3.0 over 4 values and geometryba
						// gives 5.0 over 6 for the same residue, the slot ends as 8.0 and 10,
						// later written as 0.80.
						if (useDatabase){
							fdsGeometryblPrepared.setString(1, pdbId);

							resultSet = fdsGeometryblPrepared.executeQuery();


							while (resultSet.next()){
								String chainId = resultSet.getString(1);
								int residueId = resultSet.getInt(2);
								float sum = resultSet.getFloat(3);
								int numValues = resultSet.getInt(4);
								TreeMap residues = null;
								// Residue slots are {sum, count, omega}; a chain or residue met
								// for the first time gets a fresh entry, otherwise sum and count
								// are added in place.
								if ( (residues = (TreeMap)calcValues.get(chainId)) == null){
									residues = new TreeMap();
									Integer integer = new Integer(residueId);
									Object[] os = new Object[3];
									os[0] = new Float(sum);
									os[1] = new Integer(numValues);
									residues.put(integer, os);
									calcValues.put(chainId, residues);
								}
								else{
									Object[] value = (Object[])null;
									Integer residueInteger = new Integer(residueId);
									if ( (value = (Object[])residues.get(residueInteger)) == null){									
										Object[] os = new Object[3];
										os[0] = new Float(sum);
										os[1] = new Integer(numValues);
										residues.put(residueInteger, os);
									}
									else{
										Float fdsSum = (Float)value[0];
										fdsSum = new Float(fdsSum.floatValue() + sum);
										value[0] = fdsSum;
										Integer countFds = (Integer)value[1];
										countFds = new Integer(countFds.intValue() + numValues);				
										value[1] = countFds;
									}
								}

								

							}
							resultSet.close();
							
							fdsGeometrybaPrepared.setString(1,pdbId);
							// Same merge as for geometrybl, adding into any slot the earlier query
							// already filled.
							resultSet = fdsGeometrybaPrepared.executeQuery();
							while (resultSet.next()){

								String chainId = resultSet.getString(1);
								int residueId = resultSet.getInt(2);
								float sum = resultSet.getFloat(3);
								int numValues = resultSet.getInt(4);
								TreeMap residues = null;
								if ( (residues = (TreeMap)calcValues.get(chainId)) == null){
									residues = new TreeMap();
									Integer integer = new Integer(residueId);
									Object[] os = new Object[3];
									os[0] = new Float(sum);
									os[1] = new Integer(numValues);
									residues.put(integer, os);
									calcValues.put(chainId, residues);


								}
								else{
									Object[] value = (Object[])null;
									Integer residueInteger = new Integer(residueId);
									if ( (value = (Object[])residues.get(residueInteger)) == null){									
										Object[] os = new Object[3];
										os[0] = new Float(sum);
										os[1] = new Integer(numValues);
										residues.put(residueInteger, os);
									}
									else{

										Float fdsSum = (Float)value[0];
										fdsSum = new Float(fdsSum.floatValue() + sum);
										value[0] = fdsSum;
										Integer countFds = (Integer)value[1];
										countFds = new Integer(countFds.intValue() + numValues);				
										value[1] = countFds;
									}
								}
							}

							resultSet.close();
							
							fdsGeometrydaPrepared.setString(1,pdbId);
							resultSet = fdsGeometrydaPrepared.executeQuery();
							while (resultSet.next()){
								String chainId = resultSet.getString(1);
								int residueId = resultSet.getInt(2);
								float sum = resultSet.getFloat(3);
								int numValues = resultSet.getInt(4);
								TreeMap residues = null;
								if ( (residues = (TreeMap)calcValues.get(chainId)) == null){
									residues = new TreeMap();
									Integer integer = new Integer(residueId);
									Object[] os = new Object[3];
									os[0] = new Float(sum);
									os[1] = new Integer(numValues);
									residues.put(integer, os);
									calcValues.put(chainId, residues);
								}
								else{
									Object[] value = (Object[])null;
									Integer residueInteger = new Integer(residueId);
									if ( (value = (Object[])residues.get(residueInteger)) == null){									
										Object[] os = new Object[3];
										os[0] = new Float(sum);
										os[1] = new Integer(numValues);
										residues.put(residueInteger, os);
									}
									else{
										Float fdsSum = (Float)value[0];
										fdsSum = new Float(fdsSum.floatValue() + sum);
										value[0] = fdsSum;
										Integer countFds = (Integer)value[1];
										countFds = new Integer(countFds.intValue() + numValues);				
										value[1] = countFds;
									}

								}
							}
							resultSet.close();

							omegaPrepared.setString(1, pdbId);
							resultSet = omegaPrepared.executeQuery();
							while (resultSet.next()){
								String chainId = resultSet.getString(1);
								int residueId = resultSet.getInt(2);
								float omega = resultSet.getFloat(3);
								TreeMap residues = null;
								if ( (residues = (TreeMap)calcValues.get(chainId)) == null){
									residues = new TreeMap();
									Integer integer = new Integer(residueId);
									Float[] os = new Float[2];
									os[1] = new Float(omega);
									residues.put(integer, os);
									calcValues.put(chainId, residues);
								}
								else{
									Object[] value = (Object[])null;
									Integer residueInteger = new Integer(residueId);
									if ( (value = (Object[])residues.get(residueInteger)) == null){									
										Float[] os = new Float[2];
										os[1] = new Float(omega);
										residues.put(residueInteger, os);
									}
									else{
										// For a residue already present from the deviation
										// queries, omega goes into slot 2 beside its sum and
										// count.
										value[2] = new Float(omega);
									}
								}
								
							}

							
						}
						if (!badFile){
							// One output file per structure, named qpdb_ plus the id.
							xmlWriter.openFile(outLocation + "qpdb_" + pdbId + ".xml");
							xmlWriter.startDocument();
							xmlWriter.openStructure(pdbId, chains.size());
							// Keys and values iterators of the same TreeMap advance in the same
							// order, so each pair of next() calls belongs together.
							Iterator chainKeysIt = chains.keySet().iterator();
							Iterator chainValuesIt = chains.values().iterator();
							// Tracks the chain whose tag is open: a chain element opens at its
							// first residue and is closed and reopened when the chain id changes.
							String oldChainId = null;
							while (chainKeysIt.hasNext()){
								String chainId = (String)chainKeysIt.next();
								Object[] chainValue = (Object[])chainValuesIt.next();
								String authChainId =  (String)chainValue[0];
								TreeMap residues = (TreeMap)chainValue[1];
								Iterator residueKeysIt  = residues.keySet().iterator();
								Iterator residueValuesIt  = residues.values().iterator();
								while (residueKeysIt.hasNext()){
									Integer residueId = (Integer)residueKeysIt.next();
									Object [] residueValue = (Object[])residueValuesIt.next();

									// Slots 6 to 8 stay null when the residue had no CA atom.
									char residueSymbol = ((String)residueValue[0]).charAt(0);
									String authResidueId = (String)residueValue[1];
									Float sumTFactorsResidue = (Float)residueValue[2];
									Integer countTFactorsResidue = (Integer)residueValue[3];
									Float sumTFactorsBackbone  = (Float)residueValue[4];
									Integer countTFactorsBackbone = (Integer)residueValue[5];
									String caX = (String)residueValue[6];
									String caY = (String)residueValue[7];
									String caZ = (String)residueValue[8];
									
									// Example: atoms N 10, CA 12, C 14, O 16 and CB 20 give a
									// residue average of 72/5 = 14.4 and a backbone average of
									// 52/4 = 13.0; a zero count gives 0.0 instead of dividing by
									// zero.
									float avgTFactorRes = countTFactorsResidue.intValue() != 0 ? sumTFactorsResidue.floatValue() / countTFactorsResidue.intValue() : 0.0f;
									float avgTFactorBackbone = countTFactorsBackbone.intValue() != 0 ? sumTFactorsBackbone.floatValue() / countTFactorsBackbone.intValue() : 0.0f;
									BigDecimal avgTFactorResidue_BD = new BigDecimal(avgTFactorRes);
									BigDecimal avgTFactorBackbone_BD = new BigDecimal(avgTFactorBackbone);
									int decimalPlaces = 2;
									// Mode 6 is BigDecimal's half-even rounding, so an exact 2.125
									// becomes 2.12; the BigDecimal holds the float's exact binary
									// value, so values not exact in binary round from that value.
									avgTFactorResidue_BD = avgTFactorResidue_BD.setScale(decimalPlaces, 6);
									String avgBFactorResidue_St = avgTFactorResidue_BD.toString();

									avgTFactorBackbone_BD = avgTFactorBackbone_BD.setScale(decimalPlaces, 6);
									String avgBFactorBackbone_St = avgTFactorBackbone_BD.toString();

									String fds_St = null;
									String omega_St = null;


									TreeMap calcValuesResidues = null;
									// Missing database figures do not stop output: NA is written
									// for the whole chain, for one residue, or separately for fds
									// and omega.
									if ((calcValuesResidues = (TreeMap)calcValues.get(chainId)) == null){
										System.out.println("Warning: no fds or omega for chain " +  chainId +  " of file " + filename);
										fds_St = "NA";
										omega_St = "NA";
									}
									else{
										
										Object[] values = (Object[])null;
										if ((values = (Object[])calcValuesResidues.get(residueId)) == null){
											System.out.println("Warning: no fds or omega for chain " +  chainId + ", residue " + residueId.intValue() + " of file " + filename);
											fds_St = "NA";
											omega_St = "NA";
										}
										else{
											Float sumFdsValues = (Float)values[0];
											Integer countFdsValues = (Integer)values[1];
											Float omegaValue = (Float)values[2];
											
											if (sumFdsValues == null){
												System.out.println("Warning: no fds for chain " +  chainId + ", residue " + residueId.intValue() + " of file " + filename);
												fds_St = "NA";
											}
											else{
												// Mean deviation over all bond, angle and dihedral
												// values counted for the residue.
												BigDecimal fds_BD = new BigDecimal(sumFdsValues.floatValue() / countFdsValues.intValue());
												fds_BD = fds_BD.setScale(decimalPlaces, 6);
												fds_St = fds_BD.toString();
											}

											if (omegaValue == null){
												System.out.println("Warning: no omega for chain " +  chainId + ", residue " + residueId.intValue() + " of file " + filename);
												omega_St = "NA";
											}
											else{
												BigDecimal omega_BD = new BigDecimal(omegaValue.floatValue());
												omega_BD = omega_BD.setScale(decimalPlaces, 6);
												omega_St = omega_BD.toString();
											}
										}
									}

									 if (oldChainId == null){
										// residues.size() is this chain's residue count, passed as
										// the chain's size.
										xmlWriter.openChain(chainId, authChainId, residues.size());
										oldChainId = chainId;										 
									 }
									 else if (!chainId.equals(oldChainId)){
										xmlWriter.closeTag("chain");
										xmlWriter.openChain(chainId, authChainId, residues.size());		
										oldChainId = chainId;
									 }
									

					

									xmlWriter.openResidue(residueId, authResidueId);
									xmlWriter.reportResidueAttributes(avgBFactorBackbone_St, avgBFactorResidue_St, caX, caY, caZ, fds_St, omega_St, residueSymbol);
									xmlWriter.closeTag("residue");
								}

							}
							// Closes the last chain, which the change-of-chain test never closes;
							// chains is non-empty here, so a chain tag is open.
							xmlWriter.closeTag("chain");
							xmlWriter.closeTag("structure");
							xmlWriter.closeFile();
						}
						// Progress output: directory entries left after this one, e.g. 10 entries
						// at index 3 prints 6.
						System.out.println(allFiles.length - i - 1);
						break;
					}

					// The loop header is assumed to list 25 column names in a fixed order with
					// group_PDB first; every column index used below depends on that order.
					if (line.startsWith("_atom_site.group_PDB")){
						// skip the remaining column names of the atom_site loop
						for (int j = 0; j < 24; j++){
							br.readLine();
						}

						// Holds only the most recently rejected chain, whose later rows are then
						// skipped.
						String badChainId = null;
						while (true){
							Vector columns = getColumns(br, 25);

							if (columns == null){
								break;
							}
							// Only ATOM rows are used; other record groups are dropped.
							if (!((String)columns.get(0)).equals("ATOM")){
								continue;
							}

							// Columns used: 6 chain id, 8 residue id (parsed to an Integer key),
							// 20 and 22 author residue and chain ids, 5 residue name, 3 atom name,
							// 10 to 12 coordinates, 14 B-factor.
							String chainId = (String)columns.get(6);

							if (badChainId != null && chainId.equals(badChainId)){
								continue;
							}

							String authChainId = (String)columns.get(22);
							String residueId = (String)columns.get(8);
							String authResidueId = (String)columns.get(20);
							
							String residueSymbol = residue3To1((String)columns.get(5)) + "";
							
							if (residueSymbol.equals("X")){
								System.out.println("Warning: Could not identify residue name. Assuming this is non-protein chain and ignoring: chainid " + chainId + ", residue id " + residueId + ", filename " + filename);
								// Drops everything collected for the chain so far, so one unknown
								// residue name removes the whole chain from the output.
								chains.remove(chainId);
								badChainId = chainId;
								continue;
							}
							String atomId = (String)columns.get(3);
							float tFactor = Float.parseFloat((String)columns.get(14));
							String alphaCarbX = null;
							String alphaCarbY = null;
							String alphaCarbZ = null;

							// Coordinates are kept as the file's strings, not parsed, and written
							// as they appear.
							if (atomId.equals("CA")){
								alphaCarbX = (String)columns.get(10);
								alphaCarbY = (String)columns.get(11);
								alphaCarbZ = (String)columns.get(12);
							}

							// chain value: {auth chain id, residues}; residue value: {symbol, auth residue id,
							// B-factor sum and count (all atoms), B-factor sum and count (backbone), CA x, y, z}
							Object[] value = (Object[])null;
							if ((value = (Object[])chains.get(chainId)) != null){
								
								TreeMap residues = (TreeMap)value[1];
								Integer key = new Integer(residueId);
								Object[] value2 = (Object[])null;
								// Existing residue: the B-factor is added to the all-atom sum, and
								// the backbone sum grows only for N, CA, C and O.
								if ((value2 = (Object[])residues.get(key)) != null){
									Float sumTFactorsResidue = (Float)value2[2];
									Integer countAtomsResidue = (Integer)value2[3];

									value2[2] = new Float(sumTFactorsResidue.floatValue() + tFactor);
									value2[3] = new Integer(countAtomsResidue.intValue() + 1);

									if (atomId.equals("C") || atomId.equals("N") || atomId.equals("O") || atomId.equals("CA")){
										Float sumTFactorsBackbone = (Float)value2[4];
										Integer countAtomsBackbone = (Integer)value2[5];
										value2[4] = new Float(sumTFactorsBackbone.floatValue() + tFactor);
										value2[5] = new Integer(countAtomsBackbone.intValue() + 1);
									}
								}
								else{
									// The first atom of a residue fixes its symbol and auth id;
									// later atoms do not change them.
									value2 = new Object[9];
									value2[0] = residueSymbol;
									value2[1] = authResidueId;
									value2[2] = new Float(tFactor);
									value2[3] = new Integer(1);
									if (atomId.equals("C") || atomId.equals("N") || atomId.equals("O") || atomId.equals("CA")){
										value2[4] = new Float(tFactor);
										value2[5] = new Integer(1);
									}
									else{
										value2[4] = new Float(0.0f);
										value2[5] = new Integer(0);
									}
									residues.put(key, value2);
								}

								// CA coordinates overwrite earlier ones, so with several CA rows
								// the last one wins.
								if (alphaCarbX != null){
									value2[6] = alphaCarbX;
									value2[7] = alphaCarbY;
									value2[8] = alphaCarbZ;
								}
							}
							else{
								// First atom of a new chain: the auth chain id comes from this row
								// and is kept for the whole chain.
								value = new Object[2];
								value[0] = authChainId;
								TreeMap residues = new TreeMap();
								value[1] = residues;
								Object[] value2 = new Object[9];
								value2[0] = residueSymbol;
								value2[1] = authResidueId;
								value2[2] = new Float(tFactor);
								value2[3] = new Integer(1);
								if (atomId.equals("C") || atomId.equals("N") || atomId.equals("O") || atomId.equals("CA")){
									value2[4] = new Float(tFactor);
									value2[5] = new Integer(1);
								}
								else{
									value2[4] = new Float(0.0f);
									value2[5] = new Integer(0);
								}
								if (alphaCarbX != null){
									value2[6] = alphaCarbX;
									value2[7] = alphaCarbY;
									value2[8] = alphaCarbZ;
								}

								Integer key = new Integer(residueId);
								residues.put(key, value2);


								chains.put(chainId, value);
							}
						}

					}
				}		
				
			}
			// Normal end after all files: closes statement and connection.
			if(useDatabase){
				statement.close();
				connection.close();
			}
		}
		catch(IOException ioException){
				ioException.printStackTrace();
				System.exit(1);
		}
		catch(SQLException sqlException){
			// On a database error, each statement, the result set and the connection that exist
			// are closed, errors while closing are ignored, and the program exits with status 1.
			try{
				if(statement != null){
					statement.close();
				}
				if(fdsGeometryblPrepared != null){
					fdsGeometryblPrepared.close();
				}
				if(fdsGeometrybaPrepared != null){
					fdsGeometrybaPrepared.close();
				}
				if(fdsGeometrydaPrepared != null){
					fdsGeometrydaPrepared.close();
				}
				if(omegaPrepared != null){
					omegaPrepared.close();
				}
				if(resultSet != null){
					resultSet.close();
				}
				if(connection != null){
					connection.close();
				}
			}
			catch(SQLException closeException){
			}
			sqlException.printStackTrace();
			System.exit(1);
		}

	}
                
    
}
