package org.elrotor.util;

import edu.sdsc.mbt.Chain;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.biojava.bio.structure.Structure;
import org.biojava.bio.structure.io.PDBFileReader;
import org.obnomex.util.logging.PdbLogger;
import org.obnomex.util.middle.PdbProperties;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * Loads both XML and PDB structures
 * and converts them into SMAPStructures. 
 */
public class SMAPStructureLoader {
    
    public static final String REMOTE_PDB_DIR = PdbProperties.get("RCSB_URL") + "/pdb/files";
    public static final String LOCAL_PDB_DIR = PdbProperties.get("LOCAL_PDB_DIR");
    
    public static final int XML_FORMAT = 0;
    public static final int PDB_FORMAT = 1;
    public static final int CIF_FORMAT = 2;
    public static final int BLU_FORMAT = 3;
    public static final int ID_ONLY = 4;
   
    /**
     * This method takes a PDB biological unit file name  
     * return the PDB id 
     * @param fileName
     * @return PdbStructure id
     */
    private static String getPdbIdFromFileName(String fileName) {
        String pdbId = null;
        // The split is on the literal text ".pdb": "1abc.pdb1" gives {"1abc", "1"}, so the id is
        // "1abc". A name without ".pdb" is returned whole.
        String[] items = fileName.split("\\.pdb");
        pdbId = items[0];
        return pdbId;
    }
    
    /**
     * This method converts a  biological unit PDB file to
     * a SMAPStructure
     * @param fileName
     * @return SMAPStructure
     */
    private static SMAPStructure loadBiolUnitStructure(String fileName) {
     
        // The local copy lives at LOCAL_PDB_DIR/PDB/<fileName>.gz, for example
        // ".../PDB/1abc.pdb1.gz".
        String dataset = LOCAL_PDB_DIR + "/PDB/" + fileName + ".gz";
        File file = new File(dataset);

        if (!file.exists()) {
            downloadPdbFile(fileName);
        }

        SMAPStructure biolUnitStruct = loadPdbFormatStructure(fileName);
        // Must run after loading, because it overwrites the loaded structure's biological unit
        // infos.
        populateBiolUnitInfo(fileName, biolUnitStruct);
        
        return biolUnitStruct;
    }
    
    /**
     * This method parses a biological unit SmapStructure for its BioUnitInfo
     * and for each chain sets the all information (dbRef, molDescription and molType) 
     * from the ALL natural chain basic information from its PDB structure
     * @param fileName
     * @param biolUnitStruct
     */
    private static void populateBiolUnitInfo(String fileName, SMAPStructure biolUnitStruct) {
       
        String pdbId = getPdbIdFromFileName(fileName);
                
        String pdbfileName = pdbId + ".pdb";
        // Loads the full entry "<id>.pdb", downloading it if needed, to get the per-chain
        // annotations. The code below expects this structure to have at least one biological unit
        // info: an empty set throws NoSuchElementException, and a null structure or set throws
        // NullPointerException.
        SMAPStructure pdbStruct = loadPdbFormatStructure(pdbfileName);

        // There is only one PdbBiolUnitInfo object which records the all chain
        // information from PDB structure
        PdbBiologicalUnitInfo allBiolUnit = (PdbBiologicalUnitInfo) 
                                pdbStruct.getBiologicalUnitInfos().iterator().next();
       
        // Create a separate Set (biolUnitInfoSet) 
        Set biolUnitInfoSet = new HashSet();

        // Chains from every biological unit in the file are merged into this single info, so the
        // resulting set always holds exactly one element.
        PdbBiologicalUnitInfo newBiolUnit = new PdbBiologicalUnitInfo();
        newBiolUnit.initBiolUnitInfo();
        biolUnitInfoSet.add(newBiolUnit);

        // For each chain of the biological unit:
        // 1. Add chainId value to newBiolUnit
        // 2. Look it up in allBiolUnit
        // 3. Copy dbRefId, molDescription and molType when present
        
        Iterator unitIter = biolUnitStruct.getBiologicalUnitInfos().iterator();
        while (unitIter.hasNext()) {
            PdbBiologicalUnitInfo biolUnit = (PdbBiologicalUnitInfo) unitIter.next();
            Iterator chainIter = biolUnit.getChainIds().iterator();
            
            while (chainIter.hasNext()) {
                String thisChainId = (String) chainIter.next();
                newBiolUnit.addChainId(thisChainId);
                
                // populate dbRef
                String thisDbRefId = allBiolUnit.getDbRef(thisChainId);
                // Annotations are copied only when the full entry has them, so a chain missing
                // there gets only its chain id.
                if (thisDbRefId != null)
                    newBiolUnit.putDbRef(thisChainId, thisDbRefId);
                
                // populate molDescription
                String thisMolDesc = allBiolUnit.getMolDescription(thisChainId);
                if (thisMolDesc != null)
                    newBiolUnit.putMolDescription(thisChainId, thisMolDesc);
                
                // populate molType
                String thisMolType = allBiolUnit.getMolType(thisChainId);
                if (thisMolType != null)
                    newBiolUnit.putMolType(thisChainId, thisMolType);
            }
        }
        
        // Replaces the infos read from the biological unit file itself.
        biolUnitStruct.setBiologicalUnitInfos(biolUnitInfoSet);
        
        pdbStruct = null;
    
    }

    /**
     * this method takes a pdb file name in the local PDB directory
     * and returns a SMAPStructure
     * @param fileName
     * @return PDB format structure 
     */
    private static SMAPStructure loadPdbFormatStructure(String fileName) {
        // The name is used exactly as given, with no lowercasing, unlike the XML path.
        String dataset = LOCAL_PDB_DIR + "/PDB/" + fileName + ".gz";

        Structure bjStructure = null;
        PDBFileReader pdbreader = new PDBFileReader();

        pdbreader.setParseSecStruc(true);

        // false: chains are not aligned to the SeqRes entries
        pdbreader.setAlignSeqRes(false);

        // false: all atoms are parsed, not only C-alpha atoms
        pdbreader.setParseCAOnly(false);

        pdbreader.setAutoFetch(true);

        File pdbFile = null;
        try {
            pdbFile = new File(dataset);
            if (!pdbFile.exists()) {
                downloadPdbFile(fileName);
            }
            bjStructure = pdbreader.getStructure(dataset);

        }

        catch (FileNotFoundException e) {
            // This catch must stay ahead of IOException, its superclass. bjStructure remains null
            // and is still handed to the converter.
            PdbLogger.ignoringError(e);
            System.err.println("cannot find " + fileName + ". It may be a model");
        } catch (IOException e) {
            // Any other read error is treated as a damaged local copy: the file is deleted,
            // downloaded again, and parsed once more. If that second attempt fails, bjStructure
            // stays null. pdbFile is always set here, because it is assigned before anything that
            // can throw.
            System.err.println("download file error");
            pdbFile.delete();
            downloadPdbFile(fileName);
            try {
                bjStructure = pdbreader.getStructure(dataset);
            } catch (IOException e2) {
                e2.printStackTrace();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        // Convert bjStructure to MBTStructure and return the MBTStructure
        return BjToMbtConverter.bjStructureToMbtStructure(bjStructure, fileName);
    }

    private static SMAPStructure loadXmlFormatStructure(String fileName) {
        String dataset = LOCAL_PDB_DIR + "/XML/" + fileName.toLowerCase() + ".gz";
        String gzipped = fileName + ".gz";

        SMAPStructure structure = null;

        if (dataset != null) {
            // Only names ending in ".xml" are parsed. For example, "1ABC.xml" is read from
            // ".../XML/1abc.xml.gz", and any other name returns null.
            if (dataset.endsWith(".xml.gz")) {
                try {
                    PdbXmlHandler handler = new PdbXmlHandler(dataset);
                    SAXParserFactory factory = SAXParserFactory.newInstance();
                    // do not resolve external entities
                    factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
                    factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                    SAXParser saxParser = factory.newSAXParser();

                    BufferedReader br = null;
                    File file = new File(dataset);
                    if (file.exists()) {
                        br = new BufferedReader(new InputStreamReader(new GZIPInputStream(new FileInputStream(file))));
                        saxParser.parse(new InputSource(br), handler);
                    } else {
                        // When there is no local copy, the gzip stream is parsed straight from
                        // REMOTE_PDB_DIR and is not saved locally, unlike PDB files.
                        URL url = new URL(REMOTE_PDB_DIR + "/" + gzipped.toLowerCase());
                        URLConnection urlConn = url.openConnection();
                        InputStream in = urlConn.getInputStream();
                        br = new BufferedReader(new InputStreamReader(new GZIPInputStream(in)));
                        saxParser.parse(new InputSource(br), handler);
                    }

                    // After any caught error this point is skipped, and null is returned.
                    structure = handler.getStructure();
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                    System.out.println("Error: Bad url to the structure xml file.");
                } catch (IOException e) {
                    e.printStackTrace();
                    System.out.println("Error: " + e.toString());
                } catch (ParserConfigurationException pce) {
                    pce.printStackTrace();
                } catch (SAXException se) {
                    se.printStackTrace();
                }
            } else {
                System.err.println("The specified file was not a compressed xml file.");
            }

        } else {
            System.out.println("No data set specified!");
        }

        return structure;
    }

    public static SMAPStructure loadSMAPStructure(String fileName) {
        SMAPStructure smapStruct = null;
        
        // determine if fileName is a xml or pdb file and load it
        int fileFormat = getFileFormat(fileName);
        // A name with no known extension, such as "1abc", goes to the PDB loader as is and looks
        // for "1abc.gz".
        if ((fileFormat == PDB_FORMAT) || (fileFormat == ID_ONLY)) {
            smapStruct = loadPdbFormatStructure(fileName);
        } else if (fileFormat == XML_FORMAT){
            smapStruct = loadXmlFormatStructure(fileName);
        } else if (fileFormat == BLU_FORMAT) {
            smapStruct = loadBiolUnitStructure(fileName);
        }
        
        return smapStruct;

    }
    
    /**
     * This method overloads  loadSMAPStructure to accept 
     * pdbId instead full path file name
     * @param pdbId
     * @param format  (PDB_FORMAT, XML_FORMAT or BLU_FORMAT)
     * @return SMAPStructure 
     */
    public static SMAPStructure loadSMAPStructureById(String pdbId, int format) {

        SMAPStructure smapStruct = null;
        if (format == XML_FORMAT) {
            String xmlFile = pdbId.toLowerCase() + ".xml";
            smapStruct = loadXmlFormatStructure(xmlFile);
        }

        else if (format == PDB_FORMAT) {
            String pdbFile = pdbId.toLowerCase() + ".pdb";
            smapStruct = loadPdbFormatStructure(pdbFile);
        }
        else if (format == BLU_FORMAT) {
            System.out.println("FORMAT: BLU_FORMAT");
            // The id is lowercased and ".pdb1" appended, for example "1ABC" becomes "1abc.pdb1". A
            // format value not handled here returns null.
            String pdbFile = pdbId.toLowerCase() + ".pdb1";
            smapStruct = loadBiolUnitStructure(pdbFile);    
        }

        return smapStruct;
    }

    private static int getFileFormat(String fileName) {
        int format = ID_ONLY;
        // The biological unit test must come before the ".pdb" test, because "1abc.pdb1" also
        // contains ".pdb". Examples: "1abc.pdb1" is BLU_FORMAT, "1abc.pdb" is PDB_FORMAT,
        // "1abc.xml" is XML_FORMAT, and "1abc" stays ID_ONLY.
        if (fileName.matches("\\S+.pdb\\d+")) {
            format = BLU_FORMAT;
        }
        else if (fileName.contains(".pdb")) {
            format = PDB_FORMAT;
        }
        else if (fileName.contains(".xml")) {
            format = XML_FORMAT;
        }
        else if (fileName.contains(".cif")) {
            format = CIF_FORMAT;
        }
        return format;
    }

    private static void downloadPdbFile(String pdbfileName) {
        String dataset = REMOTE_PDB_DIR + "/" + pdbfileName;
        System.err.println("downloading " + dataset);
        String pdbDir = LOCAL_PDB_DIR + "/PDB/";
        String outfileName = pdbDir + pdbfileName + ".gz";
        InputStream is = null;
        GZIPOutputStream gos = null;
        DataInputStream dis = null;
        boolean saved = false;
        try {
            // The output file is created before the connection is opened, so a failed download
            // leaves a partial file at outfileName. It is deleted below, so later exists() checks
            // do not treat it as present.
            gos = new GZIPOutputStream(new FileOutputStream(outfileName));
            URL url = new URL(dataset);
           
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            int responce = conn.getResponseCode();
            
            // New biological unit file format ends with "1" and fetches a 404
            // error if it is not available
            if (responce == 404 && dataset.lastIndexOf("1") == (dataset.length()-1)){
                String newset = dataset.substring(0,(dataset.length()-1));
                url = new URL(newset);
            }

            is = url.openStream();
            dis = new DataInputStream(new BufferedInputStream(is));

            byte[] buf = new byte[1024];
            int len;
            while ((len = is.read(buf)) > 0) {
                gos.write(buf, 0, len);
            }
            gos.flush();
            saved = true;
        } catch (MalformedURLException mue) {
            mue.printStackTrace();
        } catch (FileNotFoundException fne) {
            fne.printStackTrace();
        } catch (IOException ioe) {
            ioe.printStackTrace();
        } finally {
            try {
                if (is != null) {
                    is.close();
                }
                if (dis != null) {
                    dis.close();
                }
                if (gos != null) {
                    // finish() writes the gzip trailer. Without it, GZIPInputStream cannot read
                    // the saved file to the end. Errors while closing are ignored.
                    gos.finish();
                    gos.close();
                }
            } catch (IOException ioe) {
                /*
                 * Intentionally left blank
                 */
            }
        }
        if (!saved) {
            new File(outfileName).delete();
        }
        // This is printed whether or not the download succeeded.
        System.err.println("saving " + outfileName);
    }
    
    public static void main(String[] args)  {
        String fileName = "1r20.pdb";
        
        SMAPStructure mbtStruct = SMAPStructureLoader.loadSMAPStructure(fileName); 
        // This throws NullPointerException if loading returned null.
        for (int i=0; i<mbtStruct.getStructureMap().getChainCount(); i++){
            Chain mbtChain = mbtStruct.getStructureMap().getChain(i);
            String mbtChainId = mbtChain.getChainId(); 
            System.err.println("ChainId: " + mbtChainId);
        }
        
        Iterator iter = mbtStruct.getBiologicalUnitInfos().iterator();
        while (iter.hasNext()){
            PdbBiologicalUnitInfo biolUnit = (PdbBiologicalUnitInfo) iter.next();
            System.err.println(biolUnit.toString());
        }
        
    }
}
