/*
 * Scans a folder of gzip-compressed mmCIF text files, averages atom temperature factors per
 * residue, and inserts one row per residue into the resproperties table over a MySQL JDBC
 * connection. For each file it skips to the _atom_site column block and reads ATOM records until a
 * line starting with "#". It collects per-residue sums, counts and alpha-carbon coordinates in a
 * TreeMap keyed by chain and residue identifiers. A second pass over that map computes the
 * averages, rounds them to two places, and binds them to one prepared insert statement that is
 * reused for every residue of every file.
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
import java.util.regex.Pattern;
import java.util.zip.GZIPInputStream;

public class RespropertiesPopulator{
	static final String location = "C:\\Program Files\\BPFTP\\pdb\\test\\";
	static final boolean calculateFds = false;
	static final boolean clearRespropertiesFirst = false;
	static final String userName = "dbuser";
    static final String password = "PASSWORD_PLACEHOLDER";
	static final String url = "jdbc:mysql://db-host.example:3306/pdb2004"+
								 "?autoReconnect=true&max_allowed_packet=2048000&useOldAliasMetadataBehavior=true";

	public static void main(String[] args){
	 Connection c = null;
	 PreparedStatement p = null;
	 Statement s = null;
     ResultSet r = null;

     try {
		// Register the JDBC driver for MySQL.
		DriverManager.registerDriver(new Driver());

		c =
		  DriverManager.getConnection(url, userName, password);
		
		// Parameters 1 to 12 are bound by position in the residue loop below, so their order must
		// match this column list; the server fills date with now().
		p = c.prepareStatement("insert into resproperties(struct_id,residue_id,chain_id,residue_compound,residue_b,backbone_b,CA_x,CA_y,CA_z,fds,p_res_id,p_chain_id,date) values (?,?,?,?,?,?,?,?,?,?,?,?,now())");
		
		s = c.createStatement();

		File folder = new File(location);
		String[] contents = folder.list();

		//need results sorted first before going through them, otherwise they will have
		//different orders depending on OS
		Arrays.sort(contents);

		for(int i=0; i<contents.length; i++){
			String filename = contents[i];
			if(filename.endsWith(".gz")){
				// The id is the text before the first period, so "1abc.cif.gz" gives "1abc".
				int period = filename.indexOf('.');
				String pdbId = filename.substring(0,period);
				
				BufferedReader br = new BufferedReader(new InputStreamReader((new GZIPInputStream(new FileInputStream(location+filename)))));
				
				String line = null;
				while(((line = br.readLine()) != null) && !line.startsWith("_atom_site.group_PDB"));
				if(line == null){
					System.out.println("ERROR: did not find an _atom_site.group_PDB column in "+filename+".\n");
					System.exit(1);
				}

				//skip the remaining _atom_site column definitions
				for(int j=0; j<24; j++){
					br.readLine();
				}

				// Maps a tab-joined key (chain id, residue id, residue name, author residue id,
				// author chain id) to an Object[7]: [0] sum of all temperature factors, [1] atom
				// count, [2] and [3] the same for the C, N, O and CA atoms, [4] to [6] CA x, y, z
				// as text. Because a TreeMap sorts by the key string, rows are inserted in
				// lexicographic order, e.g. residue "10" before "2" within a chain.
				TreeMap residues = new TreeMap();
				
				// The loop depends on a "#" terminator line; if the file ends first, readLine
				// returns null and startsWith throws NullPointerException.
				while(!(line = br.readLine()).startsWith("#")){
					if(line.startsWith("ATOM")){
						
						//each atom record spans two lines
						String entry = line + br.readLine();
						
						// The column indexes below assume the two joined lines split on whitespace
						// runs, e.g. columns[14] is the temperature factor and columns[10] to [12]
						// are the coordinates.
						String[] columns = (Pattern.compile("\\s+")).split(entry);
						
						String chainId = columns[6];
						String authChainId = columns[22];
						String residueId = columns[8];
						String authResidueId = columns[20];
						String residueName = columns[5];
						String atomId = columns[3];
						float tFactor = Float.parseFloat(columns[14]);
						
						String alphaCarbX = null;
 						String alphaCarbY = null;
 						String alphaCarbZ = null;
 						
						// Only a CA atom supplies coordinates; for every other atom they stay null
						// and slots [4] to [6] keep their earlier contents.
						if(atomId.equals("CA")){
							alphaCarbX = columns[10];
							alphaCarbY = columns[11];
							alphaCarbZ = columns[12];
						}
						
						String key = chainId+"\t"+
									 residueId+"\t"+residueName
									 +"\t"+authResidueId
									 +"\t"+authChainId
									 ;
						
						Object[] value = (Object[])null;
						// An existing entry is updated in place with new boxed values. For atoms N
						// (20.0), CA (22.0) and CB (30.0), the entry ends at sum 72.0 over 3 atoms
						// and backbone sum 42.0 over 2 atoms.
						if((value = (Object[])residues.get(key)) != null){
							Float sumTFactors = (Float)value[0];
							Integer countAtoms = (Integer)value[1];
							value[0] = new Float(sumTFactors.floatValue()+tFactor);
							value[1] = new Integer(countAtoms.intValue()+1);
							if(atomId.equals("C")||atomId.equals("N")||atomId.equals("O")||atomId.equals("CA")){
								Float sumTFactorsCNOCA = (Float)value[2];
								Integer countAtomsCNOCA = (Integer)value[3];
								value[2] = new Float(sumTFactorsCNOCA.floatValue()+tFactor);
								value[3] = new Integer(countAtomsCNOCA.intValue()+1);
							}
						}else{
							// A new entry leaves [4] to [6] null until a CA appears, so a residue
							// without CA inserts null coordinates.
							value = new Object[7];
							value[0] = new Float(tFactor);
							value[1] = new Integer(1);
							
							if(atomId.equals("C")||atomId.equals("N")||atomId.equals("O")||atomId.equals("CA")){
								value[2] = new Float(tFactor);
								value[3] = new Integer(1);
							}else{
								value[2] = new Float(0);
								value[3] = new Integer(0);
							}
						}
						
						if(alphaCarbX != null){
							value[4] = alphaCarbX;
	 						value[5] = alphaCarbY;
							value[6] = alphaCarbZ;
						}
						
						// Only new entries need this put; an existing entry's array is already in
						// the map.
						residues.put(key, value);
					}
				}

				//****************** residue level ********************
				Iterator residueKeysIt = residues.keySet().iterator();
				while(residueKeysIt.hasNext()){
					String residueKey = (String)residueKeysIt.next();
					Object[] value = (Object[])residues.get(residueKey);
					Float sumTFactorsResidue = (Float)value[0];
					Integer countTFactorsResidue = (Integer)value[1];
					Float sumTFactorsCNOCAResidue = (Float)value[2];
					Integer countTFactorsCNOCAResidue = (Integer)value[3];
					String caX = (String)value[4];
					String caY = (String)value[5];
					String caZ = (String)value[6];
					
					// The overall count is at least 1 for any entry, but the backbone count is 0
					// when no C, N, O or CA was seen, and the guard then yields 0.
					float avgTFactorRes = countTFactorsResidue.intValue() != 0 ? sumTFactorsResidue.floatValue()/countTFactorsResidue.intValue() : 0;
					float avgTFactorCNOCA = countTFactorsCNOCAResidue.intValue() != 0 ? sumTFactorsCNOCAResidue.floatValue()/countTFactorsCNOCAResidue.intValue() : 0;
					
					//weird that if avgTFactorRes = 0.1 --> returns a value 0.1000000014901161 for both Float and for BD
					BigDecimal avgTFactorRes_BD = new BigDecimal(avgTFactorRes);
					BigDecimal avgTFactorCNOCA_BD = new BigDecimal(avgTFactorCNOCA);
					int decimalPlaces = 2;
					// Half-even rounding to two places turns 72.0/3 = 24.0 into "24.00" and 42.0/2
					// = 21.0 into "21.00". Rounding acts on the float's exact binary value that
					// BigDecimal carries.
					avgTFactorRes_BD = avgTFactorRes_BD.setScale(decimalPlaces,BigDecimal.ROUND_HALF_EVEN);
					String avgTFactorRes_St = avgTFactorRes_BD.toString();
					avgTFactorCNOCA_BD = avgTFactorCNOCA_BD.setScale(decimalPlaces,BigDecimal.ROUND_HALF_EVEN);
					String avgTFactorCNOCA_St = avgTFactorCNOCA_BD.toString();
					
					// Splitting the key restores the five identifiers; this works because each
					// came from a whitespace split and so contains no tab.
					String[] resKeyParts = residueKey.split("\t");
					
					String chainId = resKeyParts[0];
					String residueId = resKeyParts[1];
					String residueName = resKeyParts[2];
					String authResidueId = resKeyParts[3];
					String authChainId = resKeyParts[4];

					String fds_St = null;
					fds_St = "1.0";
					
					p.setString(1 , pdbId);
					p.setString(2, residueId);
					p.setString(3,chainId);
					p.setString(4,residueName);
					p.setString(5,avgTFactorRes_St);
					p.setString(6,avgTFactorCNOCA_St);
					p.setString(7,caX);
					p.setString(8,caY);
					p.setString(9,caZ);
					p.setString(10,fds_St);
					p.setString(11,authResidueId);
					p.setString(12,authChainId);
					// Each residue is inserted immediately under the connection's default
					// auto-commit, so rows already written stay in the table if a later insert
					// fails.
					p.executeUpdate();
					
				}//end of looping over residues of the current molecule

				// Progress output showing how many directory entries remain, counting the current
				// one.
				System.out.println(contents.length-i);
			}
		} //end of looping over the contents of the location

		p.close();
		s.close();
		c.close();
	} catch(IOException e){
		e.printStackTrace();
		System.exit(1);
	} catch(SQLException se){
		// Closes whatever was opened, ignoring errors from the closes, before printing the first
		// exception and exiting with status 1.
		try{
			if(s != null)s.close();
			if(p != null)p.close();
			if(r != null)r.close();
			if(c != null)c.close();
		} catch (SQLException e){
			//this is so the original SQL problem will be printed to the screen
		}
		se.printStackTrace();
		System.exit(1);
	}
	}
	
}
