/*
 * XOM node factory that parses a structure's PDBML file and keeps only atom_site elements. Each
 * atom becomes an Atom_siteHandler in a reusable cache, and the cache is inserted in batches
 * through a Hibernate stateless session, tied to the structure's datablock row. load looks up the
 * datablock obj_id, opens the file (gzipped or not) and parses it with this factory.
 * finishMakingElement calls processAtomElement for each atom, which flushes through saveBatch when
 * 1000 are cached, and load flushes the remainder afterward. loadMissing repeats this for every
 * datablock that has no atom rows.
 */
package org.obnomex.util.load;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Iterator;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;
import java.util.zip.GZIPInputStream;

import nu.xom.Attribute;
import nu.xom.Builder;
import nu.xom.Element;
import nu.xom.Elements;
import nu.xom.NodeFactory;
import nu.xom.Nodes;
import nu.xom.Text;

import org.hibernate.StatelessSession;
import org.hibernate.Transaction;
import org.obnomex.ormapping.Datablock;
import org.obnomex.ormapping.handlers.Atom_siteHandler;
import org.obnomex.ormapping.util.HibernateUtils;
import org.obnomex.ormapping.util.OrMappingBean;
import org.obnomex.util.db.QueryLookupValues;
import org.obnomex.util.middle.PdbIdType;
import org.obnomex.util.middle.PdbProperties;

public class LoadAtoms extends NodeFactory {
  
  /**
   * Fills every cache slot with a handler that is reused across batches through reInit. A failure
   * reading the property is ignored and leaves loading on.
   */
  public LoadAtoms() {
    for (int i=0; i<cacheSize; i++) {
      atomCache[i] = new Atom_siteHandler();
    }
   
    // look for load atoms flag
    String loadAtomsFlag = null;
    try {
      loadAtomsFlag = PdbProperties.get("loadAtoms"); 
    } catch (Exception e) {}
    if(loadAtomsFlag !=null && 
       !loadAtomsFlag.equalsIgnoreCase("true")){
      loadAtoms = false;
    }
           
  }
  
  /**
   * True from the start of an atom_site element to its end, so that its child elements, text and
   * attributes are kept.
   */
  protected boolean inAtom = false;
  private Nodes empty = new Nodes();
  
  public Element startMakingElement(String name, String namespace) {
    if (name.equals("PDBx:atom_site")) inAtom = true;
    // Outside an atom, only the datablock element is built and all other elements are skipped.
    if (!inAtom && !name.equals("PDBx:datablock")) return null;
    return super.startMakingElement(name, namespace);
  }
  
  public Nodes makeComment(String data) {
    return empty;
  }
  
  public Nodes makeText(String data) {
    if (inAtom) {
      return new Nodes(new Text(data));
    } else return empty;
  }
  
  /**
   * The root bypasses the name filter so the parse always has a root element.
   */
  public Element makeRootElement(String name, String namespace) {
    return super.startMakingElement(name, namespace);
  }
  
  public Nodes makeAttribute(String name, String URI, String value, Attribute.Type type) {
    if (inAtom) {
      return super.makeAttribute(name, URI, value, type);
    } else return empty;
  }
  
  /**
   * The finished atom is processed and then dropped rather than attached to the tree, so only one
   * atom is held in memory at a time.
   */
  public Nodes finishMakingElement(Element element) {
    String curName = element.getQualifiedName();
    if (curName.equals("PDBx:atom_site")) {
      processAtomElement(element);
      inAtom = false;
      return empty;
    } else if (inAtom || curName.equals("PDBx:datablock")) {
      return new Nodes(element);
    }
    else return empty;
  }
  
  
  public Nodes makeDocType(String rootElementName, String publicID, String systemID) {
    return empty;
  }

  public Nodes makeProcessingInstruction(String target, String data) {
    return empty;
  }
  
  /**
   * Returns -1 for a null id or one shorter than 4 characters. Otherwise it uses the first four
   * characters uppercased, so "1abc_a" is looked up as "1ABC".
   */
  public static int getDatablockObjId(String structId){
    int ans = -1;
    
    if(structId == null ||
       structId.length()< 4)return ans;
    
    String aStructId = structId.toUpperCase();
    
    if(aStructId.length() > 4){
      aStructId = aStructId.substring(0, 4);
    }

    ans = QueryLookupValues.queryCountWithParm("select obj_id from org.obnomex.ormapping.Datablock where datablockName = ? ",
                                               aStructId);
    return ans;
  }
  
  public int load(String structId) {
    int ans = 0;
    InputStream fin = null;  
    TimingMessage myTime = new TimingMessage("LoadAtoms");
    if(structId == null ||
       structId.length()< 4)return ans;
    
    String aStructId = structId.toUpperCase();
    
    if(aStructId.length() > 4){
      aStructId = aStructId.substring(0, 4);
    }    
       
    try{
      
      int obj_id = getDatablockObjId(structId);
      
      ss = HibernateUtils.getStatelessSession();
      // A new Datablock carrying only the obj_id serves as the parent reference for every inserted
      // atom.
      parent = new Datablock();
      parent.setObj_id(new Long(obj_id));
      
      File f = StructureLoader.getXmlFileFromStructureLoader(structId);
      
      // Chooses gzip decoding by the ".gz" file name suffix alone.
      if (f.getName().endsWith(".gz")) {
        fin = new BufferedInputStream(new GZIPInputStream(new FileInputStream(f)));
      } else {
        fin = new BufferedInputStream(new FileInputStream(f));
      }
      Builder builder = new Builder(false, this);
      builder.build(fin);
      fin.close(); fin = null;
      // Writes the last partial batch of fewer than 1000 atoms.
      saveBatch();
      ss.close(); 
      myTime.outDone("read and saved atom records for ID "+structId);
    } catch (Exception e) {
      HibernateUtils.HandleHibernateException(ss, e);
    } finally {
      if (fin != null) {
        try {  fin.close(); }  catch (IOException e) { e.printStackTrace(); }
      }
    }
    return ans;
  }
  
  public Set<String> getModels(){
    return models;
  }
  
  private Set<String> models = new TreeSet<String>();
  /**
   * Fills the next cache slot. Child names lose their 5-character "PDBx:" prefix, so
   * "PDBx:Cartn_x" becomes "Cartn_x". Blank values are skipped. Model numbers are collected as
   * strings, so they sort "1", "10", "2".
   */
  protected  void processAtomElement(Element anAtom){
    String aName = null;
    String aVal = null;
    
    Elements atomFields = anAtom.getChildElements();
    
    int numFields = atomFields.size();

    atomCache[unsavedCount].reInit();
    // PDBML carries the atom id as an attribute of atom_site, not as a child element.
    atomCache[unsavedCount].setField("id", anAtom.getAttributeValue("id"));

     for (int j=0; j<numFields; j++) {
       Element anAtomField = atomFields.get(j);       
       aName = anAtomField.getQualifiedName();
       aVal = anAtomField.getValue();
       if (aName.equals("PDBx:pdbx_PDB_model_num")){
         models.add(aVal);
       }   
       if (aVal!=null) {
         aVal = aVal.trim();
           if (aVal.length()>0) {
             atomCache[unsavedCount].setField(aName.substring(5), aVal);
           }
       }
     }
     
    
     atomCount++;
     unsavedCount++;
     // flush the full cache to the database
     if (unsavedCount==1000) {
       saveBatch();  
     } 
  }
  
  /**
   * Links each cached bean to the parent and inserts all of them in one transaction. On failure it
   * rolls back, clears the count (dropping the cached atoms) and throws, which ends the parse in
   * load.
   */
  public final void saveBatch() {
    if (!loadAtoms) {
      unsavedCount=0;
      return;
    }
    Transaction tx = null;
    try {
      tx = ss.beginTransaction();
      OrMappingBean anAtomSite = null;
      for (int i=0; i<unsavedCount; i++) {
        anAtomSite= atomCache[i].getBean();
        anAtomSite.addParent(parent);
        ss.insert(anAtomSite);
      }
      tx.commit();
      unsavedCount=0;
    } catch (Exception e) { 
      if (tx != null) tx.rollback();
      HibernateUtils.HandleHibernateException(ss, e);
      unsavedCount=0;
      throw new RuntimeException("Problem loading Atoms", e);
    }
  } 

  
  /** load the atoms for previously loaded structures.
   * 
   * @return always 0
   */
  public static int loadMissing() {
    int ans = 0;
    
    // Finds datablocks with no atom_site rows. Each one that is a current PDB id is loaded with a
    // fresh LoadAtoms.
    String sql = "select datablockname from datablock db "+
                 "where db.obj_id not in (select distinct parent_obj_id from atom_site)";
    try {
      SortedSet needToLoadSet = QueryLookupValues.lookup(sql);
      Iterator idIt = needToLoadSet.iterator();
      while (idIt.hasNext()) {
        String anId = (String)idIt.next();
        if(PdbIdType.isCurrentPdbId(anId)){
          LoadAtoms la = new LoadAtoms();
          System.out.println("Loading missing atoms for structure: "+anId);
          la.load(anId);
        }   
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    return ans;
  }
  
  
  
  public static void main(String[] args) {
    loadMissing();
  }

  Datablock parent = null;
  protected int cacheSize = 1000;
  /**
   * Opened in load and used by saveBatch, so batches are written only while load is running.
   */
  StatelessSession ss = null;
  protected int unsavedCount = 0;
  
  /**
   * Counts every atom processed and is not reset when a batch is flushed.
   */
  protected int atomCount = 0;
  
  /** defaults to loading; a loadAtoms property other than "true" turns it off
   */
  protected boolean loadAtoms = true;
  /**
   * Sized from cacheSize, which must stay declared above this line because field initializers run
   * in order; otherwise the array would have length 0.
   */
  protected Atom_siteHandler[] atomCache = new Atom_siteHandler[cacheSize];

  public int getAtomCount() {
    return atomCount;
  }
  
}
