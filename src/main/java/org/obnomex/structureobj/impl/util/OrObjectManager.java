package org.obnomex.structureobj.impl.util;

import java.lang.reflect.Method;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeMap;
import java.util.TreeSet;

import org.hibernate.Query;
import org.hibernate.Session;
import org.obnomex.derived.CathNode;
import org.obnomex.derived.DomainFragment;
import org.obnomex.derived.PuuProteinDomain;
import org.obnomex.derived.ScopNode;
import org.obnomex.derived.VSequence;
import org.obnomex.ormapping.Datablock;
import org.obnomex.ormapping.Entity;
import org.obnomex.ormapping.Entity_poly;
import org.obnomex.ormapping.Pdbx_entity_nonpoly;
import org.obnomex.ormapping.Struct;
import org.obnomex.ormapping.Struct_asym;
import org.obnomex.ormapping.Struct_ref_seq;
import org.obnomex.ormapping.Struct_sheet;
import org.obnomex.ormapping.Struct_sheet_range;
import org.obnomex.ormapping.util.HibernateUtils;
import org.obnomex.ormapping.util.Utils;
import org.obnomex.structureobj.impl.DomainNodeImpl;
import org.obnomex.structureobj.impl.comparators.StructRefSeqDifComparator;

/**
 * Loads one structure's records into keyed maps through a Hibernate session opened in the
 * constructor; closeSession must be called to release it.
 */
public class OrObjectManager {
    private Struct struct; // only one
    
    /**
     * TreeMap keys are strings produced by addToMap, so iteration follows string order ("10" sorts
     * before "2").
     */
    private Map entities = new TreeMap();
    /**
     * Each entity id maps to the list of all its struct asyms, unlike the one-per-key maps.
     */
    private HashMapOfLists entityStructAsym = new HashMapOfLists();
    // many entities - entity_poly for each, entity_nonPoly for each
    private Map entityPolys = new TreeMap();
    private Map pdbx_entity_nonpolys = new TreeMap();
    private Map vSequences = new TreeMap();
    // many struct asyms that hold atom sites - one chain id for eachc
    private Map structAsym = new TreeMap();
    // sequence, with monomers, or 'all AA's' as 1-letter string; rather separate
    // part of ChainSeq object
    private TreeMap entityPolySeq = new TreeMap();
    
    // mapping of residues to Protein Data Base numbering
    private Set pdbxPolySeqScheme = new HashSet();
    // all conformation types in file
    private Set structConf = new HashSet();
    // disulphide connections of the structure
    private Set derivedStructConn;
    // Derived from STRUCT_CONF list; a DerivedStructConfCollection is a list of DerivedStructConf's
    // each of which consists of one or more DerivedStructConfFragment's
    private List derivedStructConfCollections;
    
    
    
    // Sheets information
    private Set structSheet = new HashSet();
    /**
     * Keyed by sheet id; each key holds the list of all ranges of that sheet.
     */
    private HashMapOfLists structSheetRanges = new HashMapOfLists();

    // domain fragments and descriptions for SCOP, CATH, puu and other prediction methods
    private HashMapOfLists domainFragments = new HashMapOfLists();  // key: prediction method + " - " + domain name
    /**
     * Same keys as domainFragments; each key holds the chain of descriptions found for that
     * domain.
     */
    private HashMapOfLists domainDescriptions = new HashMapOfLists();

    // Structure reference sequence records; nothing fills these
    private HashMapOfLists structRef = new HashMapOfLists();
    private Map structRefSeq = new HashMap();
    private SortedSet structRefSeqDif = new TreeSet(StructRefSeqDifComparator.comparator);
    // maps in one direction - from Struct_ref_seq_dif to either db_mon_id or cif_mon_id
    private Map srsdByDbRefMonomerId = new HashMap(); // keyed by DbRefMonomerID object before aligning (raw) - HashMapOfLists
    private Map srsdByCifMonomerId = new HashMap();// keyed by cifMonomerId after aligning (in the bulk of code) - HashMapOfLists

    private Session sess = null; // Hibernate session

    private static final String DERIVED_SS_HQL = "from DerivedStructConfCollection dscc where dscc.structId = ?";
    private static final String DSC_HQL = "from DerivedStructConf dsc where dsc.structId = ?";
    private static final String DSCF_HQL = "from DerivedStructConfFragment dscf where dscf.datablock.obj_id = ?";
    private static final String DSCA_HQL = "from DerivedStructConfAssociation dsca where dsca.datablock.obj_id = ?";
    private static final String SCOP_NODE_HQL = "from ScopNode sn where sn.scopId=?";
    private static final String CATH_NODE_HQL = "from CathNode sn where sn.cathId=?";

 /**
 * Constructs an OrObjectManager with all the data for a structure.
 * A Hibernate Session is opened in the Contructor for loading large lazy collections of objects.
 * @param structId
 */
    public OrObjectManager(String structId) {
    	
        try {
        sess=HibernateUtils.getSession();
        Datablock db = Utils.getDatablock(structId, sess);
        // There should always be one Struct
        Iterator i = db.getStructs().iterator();
        // Only the first Struct is kept; an empty set leaves struct null and only logs.
        if (i.hasNext())
            struct = (Struct) i.next();
        else
            System.err.println("No Struct object retreived from database for structure " + db.getDatablockName());
        // VSequences are keyed by chain id; a later row with the same chain id replaces the
        // earlier one.
        addToMap(vSequences, VSequence.class, "getChainId", sess.createQuery(VSEQ_HSQL).
                        setString(0, structId).list());
        // Note: A true chain seq is of type entity_poly, not to be confused with the VSequence view.
        // An entity_poly is by definition a polymer sequence and doesn't include ligands and waters;
        // a VSequence has the 3 letter codes of the polymers and nonpolymers.
        // pdbx_entity_nonpoly objects have data about stuff like waters and ligands.
        addToMap(entities, Entity.class, "getId_", db.getEntitys());
        addToMap(pdbx_entity_nonpolys, Pdbx_entity_nonpoly.class, "getEntity_id", 
                db.getPdbx_entity_nonpolys());
        addToMap(entityPolys, Entity_poly.class, "getEntity_id", db.getEntity_polys());
        
        Collection coll = db.getStruct_asyms();
        addToMap(structAsym, Struct_asym.class, "getId_", coll);
        // The same struct asym collection is indexed twice, by its own id and grouped by entity
        // id.
        addToMap(entityStructAsym, Struct_asym.class, "getEntity_id", coll);

        pdbxPolySeqScheme = new HashSet(db.getPdbx_poly_seq_schemes());
        structConf = new HashSet(db.getStruct_confs());
        structSheet = new HashSet(db.getStruct_sheets());
        addToMap(structSheetRanges, Struct_sheet_range.class, "getSheet_id", 
                db.getStruct_sheet_ranges());
        
        getDerivedSS(db,sess); 
        
        // Get domain fragments and their descriptions for each prediction method
        for (Iterator domIt=sess.createQuery(DOMAIN_FRAGMENT_HSQL).setString(0,structId).list().listIterator();
        domIt.hasNext();) {
            DomainFragment df=(DomainFragment) domIt.next();
            String predictionMethod=df.getComp_key().getPredictionMethod();
            String domainName=df.getDomainName();
            // Example: method "CATH" and domain "1cpqE01" give the key "CATH - 1cpqE01".
            String key=predictionMethod+" - "+domainName;
            this.domainFragments.put(key,df);
            if (predictionMethod.equals("SCOP")) {
                getScopHierarchy(key,domainName,sess);
            }
            else if (predictionMethod.equals("CATH")) {
                getCathHierarchy(key,domainName,sess);
            }
            else if (predictionMethod.equals("puu")){
            	getPuuHierarchy(key,domainName,sess);
            }
            else {
                // Methods other than SCOP, CATH and puu get a single placeholder description using
                // "n/a" and "0".
                this.domainDescriptions.put(key,new DomainNodeImpl(predictionMethod,"n/a","0",predictionMethod+" domain "+domainName)); 
            }
        }
        
        // LinkedHashSet keeps the query's chain and sequence ordering while dropping duplicates.
        derivedStructConn = new LinkedHashSet(sess.createQuery(DISULPHIDE_HSQL).
                setString(0, structId).list());
        } catch (Exception e) {HibernateUtils.HandleHibernateException(sess,e);
        }
    }
 
    /**
     * Retrieve any derived secondary structure conformation collections
     * associated with the structure
     * from the database into local memory.
     * @param db
     * @param sess
     */
    private void getDerivedSS(Datablock db,Session sess) {
        derivedStructConfCollections=
            sess.createQuery(DERIVED_SS_HQL).setString(0,db.getDatablockName()).list();
    }
    
    /**
     * Get the SCOP hierarchy information for this node by finding its parent
     * and parent's parent etc: 
     * @param key
     * @param domainName
     * @param sess
     */
    private void getScopHierarchy(String key,String domainName,Session sess) {
        // The domain's own SCOP node only starts the walk; it is not itself added to the
        // descriptions.
        ScopNode sn=(ScopNode) sess.createQuery("from ScopNode sn where sn.proteinDomain = ?").setString(0,domainName).uniqueResult();
        if (sn==null)
            throw new RuntimeException( "Couldn't get scopNode for "+domainName);
        
        Query scopQ=sess.createQuery(SCOP_NODE_HQL);
        
        // Walks parent links upward until the parent id is null or 0, adding each ancestor,
        // nearest first.
        while (sn!=null && sn.getParentId()!=null && !(sn.getParentId().intValue()==0)) {
            int parentId=sn.getParentId().intValue();
            sn=(ScopNode) scopQ.setInteger(0,parentId).uniqueResult();
            if (sn==null) 
                throw new RuntimeException( "Could not find SCOP node "+parentId+" in table scop_node");
            this.domainDescriptions.put(key,new DomainNodeImpl("SCOP",sn.getNodeType(),sn.getScopId().toString(),sn.getDescription()));
        }
    }
    
    /** got to go via the Cath Id (not the name "1cpqE01") to obtain level info [[string does have form 1.10.500.38]]
     * needed this complex query otherwise "many to one cannot be resolved proteinDomain ..."
     * @param key
     * @param domainName
     * @param sess
     */
    private void getCathHierarchy(String key,String domainName,Session sess) {
        String cathId=(String) sess.createQuery("select cpd.cathId from CathProteinDomain cpd where cpd.proteinDomainName = ?").setString(0,domainName).uniqueResult();
        if (cathId==null) 
            throw new RuntimeException( "Could not get Cath id for "+domainName);
        // The result is used without a null check, so a missing node raises NullPointerException
        // here.
        CathNode cn=(CathNode) sess.createQuery("from CathNode cn where cn.cathId = ?").setString(0,cathId).uniqueResult();
        String nodeType=cathNodeType(cn); 
        
        this.domainDescriptions.put(key,new DomainNodeImpl("CATH",nodeType,cn.getCathId(),cn.getDescription()));
        
        Query cathQ=sess.createQuery("from CathNode sn where sn.cathId=?");
        
        // Ancestors are added with the nodeType of their own level;
        // the walk stops at a parent id of null or "0".
        while (cn!=null && cn.getParentId()!=null && !(cn.getParentId().equals("0"))) {
            String parentId=cn.getParentId();
            cn=(CathNode) cathQ.setString(0,parentId).uniqueResult();
            if (cn==null) 
                throw new RuntimeException( "Could not find CATH node "+parentId+" in table cath_node");
            nodeType=cathNodeType(cn);
            this.domainDescriptions.put(key,new DomainNodeImpl("CATH",nodeType,cn.getCathId(),cn.getDescription()));
        }
    }
    /** The CATH level of a node, from the number of parts of its id. */
    private static String cathNodeType(CathNode cn) {
        switch (cn.getCathId().split("\\.").length) {
        case 1: return "Class";
        case 2: return "Architecture";
        case 3: return "Topology";
        case 4: return "Homology";
        default:throw new RuntimeException( "Illegal format of Cath Id:"+cn.getCathId());
        }
    }
    /**Get the PUU shape and class for this domain.
     * @param key
     * @param domainName
     * @param sess
     */
    private void getPuuHierarchy(String key,String domainName,Session sess) {
        PuuProteinDomain ppd=(PuuProteinDomain) sess.createQuery("from PuuProteinDomain ppd where ppd.puuDomainName = ?").setString(0,domainName).uniqueResult();
        if (ppd==null) 
            throw new RuntimeException( "Couldn't get PuuProteinDomain for "+domainName);
        
        //puu_Shape and puu_Class fields of protein_domain table
        this.domainDescriptions.put(key,new DomainNodeImpl("puu","Shape","n/a",ppd.getPuuShape()));
        // Shape goes in first, then Class, so the list order for a puu key is always shape then
        // class.
        this.domainDescriptions.put(key,new DomainNodeImpl("puu","Class","n/a",ppd.getPuuClass()));
        
    }
    
    public Iterator derivedStructConfCollectionsIterator() {return derivedStructConfCollections.listIterator();}
    
    /**
     * structRef, structRefSeq and the monomer-id maps are never filled here, so these getters
     * return empty lists or null.
     */
    public List getStructRef(String entityId) { return structRef.getList(entityId); }
    
    public Struct_ref_seq getStructRefSeq(String pdbxStrandId) { return ((Struct_ref_seq) structRefSeq.get(pdbxStrandId)); }
    
    public Map getStructRefSeqDifByDbRefMonomerId(String alignId) {
        return (Map) srsdByDbRefMonomerId.get(alignId);
    }
    
    public Map getStructRefSeqDifByCifMonomerId(String alignId) {
        return (Map) srsdByCifMonomerId.get(alignId);
    }
    
    /**
     * @param id
     * @return the Struct_ref_seq_dif's that are keyed by this id before they are aligned.
     */
    public HashMapOfLists getSRSDsByDbRefId(String id) {
        return (HashMapOfLists) srsdByDbRefMonomerId.get(id);
    }
    
    /**
     * @param id
     * @return the Struct_ref_seq_dif's that are keyed by this id after they are aligned.
     */
    public HashMapOfLists getSRSDsByCifId(String id) {
        return (HashMapOfLists) srsdByCifMonomerId.get(id);
    }
    
    public Iterator derivedStructConnIterator() { return derivedStructConn.iterator(); }
    
    public Iterator structSheetIterator() {
        return structSheet.iterator();
    }
    
    public Iterator structSheetRangesIterator(Struct_sheet sheet) {
        // A sheet with no ranges yields an iterator over the shared empty list.
        return structSheetRanges.getList(sheet.getId_()).iterator();
    }
    
    public Entity getEntity(String entityId) { return ((Entity) entities.get(entityId)); }
    
    public Entity getEntity(Struct_asym sa) { return getEntity(sa.getEntity_id()); }
    
    /**
     * Entity ids in the maps are strings, so numeric ids are converted before lookup.
     */
    public Entity getEntity(VSequence vs) { return getEntity(vs.getEntityId().toString()); }
    
    public Iterator entityIterator() { return entities.values().iterator(); }
    
    public VSequence getVSequence(String chainId) { return (VSequence) vSequences.get(chainId); }
    
    public VSequence getVSequence(Struct_asym sa) { return getVSequence(sa.getId_()); }
    
    public Iterator vSequenceIterator() { return vSequences.values().iterator(); }
        
    public List getStruct_asym(Entity e) { return entityStructAsym.getList(e.getId_()); }
    
    public Struct_asym getStruct_asym(String chainId) { return (Struct_asym) structAsym.get(chainId); }
    
    public Iterator structAsymItereator() { return structAsym.values().iterator(); }
    
    public Pdbx_entity_nonpoly getPdbxEntityNonpoly(String entityId) {
        return ((Pdbx_entity_nonpoly) pdbx_entity_nonpolys.get(entityId));
    }
    
    public Pdbx_entity_nonpoly getPdbxEntityNonpoly(VSequence vs) { 
        return getPdbxEntityNonpoly(vs.getEntityId().toString()); 
    }
    
    public Pdbx_entity_nonpoly getPdbxEntityNonpoly(Struct_asym sa) {
        return getPdbxEntityNonpoly(sa.getEntity_id());
    }
    
    public Iterator pdbxEntityNonpolyIterator() { return pdbx_entity_nonpolys.values().iterator(); }
    
    public Iterator pdbxPolySeqSchemeIterator() { return pdbxPolySeqScheme.iterator(); }
    
    public Iterator structConfIterator() { return structConf.iterator(); }
    
    public Entity_poly getEntityPoly(String entityId) { return ((Entity_poly) entityPolys.get(entityId)); }
    
    public Entity_poly getEntityPoly(VSequence vs) { return getEntityPoly(vs.getEntityId().toString()); }
    
    public Entity_poly getEntityPoly(Struct_asym sa) {
        return getEntityPoly(sa.getEntity_id());
    }
    
    public Iterator entityPolyIterator() { return entityPolys.values().iterator(); }
     
    public Iterator domainFragmentIterator() {
        // Iterates the per-key lists, not the individual fragments.
        return domainFragments.values().iterator();
    }
    
    public Iterator domainFragmentKeysetIterator() {
        return domainFragments.keySet().iterator();
    }
    
    public List getDomainFragments(String key) {
        return domainFragments.getList(key);
    }
    
    public List getDomainDescriptionHierarchy(String key) {
        return domainDescriptions.getList(key);
    }
    
    public Struct getStruct() { return struct; }
    
    public void closeSession() {
    	try {
    		// Setting sess to null only after close succeeds leaves the session available for the
    		// exception handler.
    		sess.close();
    		sess=null;
    	}
    	catch (Exception e) {HibernateUtils.HandleHibernateException(sess,e);}
    }
    
    // ==============  STATICS ================
          
    protected static final Class[] emptyClassArray = new Class[0];
    protected static final Object[] emptyObjectArray = new Object[0];
    
    private static final String VSEQ_HSQL = "from VSequence as vs where vs.structureId = ?";
    private static final String DOMAIN_FRAGMENT_HSQL = "from DomainFragment as df where df.comp_key.structId = ?";
    private static final String DISULPHIDE_HSQL = "from DerivedStructConn as dsc where " +
        "dsc.structId = ? and dsc.connType = 'disulf' order by dsc.chainId1, dsc.sequenceId1";
    private static final String ALGO_SS_HSQL = " from SndStruct as ss where ss.";
    
    /**
     * Adds objects to mapping according to a getter.
     * @param theMap   Map onto which object will be mapped
     * @param ofObjects  Class of objects to be mapped
     * @param getterMethodForKey method name for getting key (without actual args, e.g. "getId_", "getName"...). Must be of type <code> getX() {...}; </code>
     * @param theData objects to be mapped
     */
    public static void addToMap(Map theMap, Class ofObjects, String getterMethodForKey, Collection theData) {
        try {
            Method m = ofObjects.getMethod(getterMethodForKey, emptyClassArray);
            for (Iterator i = theData.iterator(); i.hasNext(); ) {
                addToMap(theMap, m, i.next());
            }
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }
    }
    
    private static void addToMap(Map theMap, Method forKey, Object value) {
        try {
            Object result = forKey.invoke(value, emptyObjectArray);
            // Non-string keys become strings so lookups by string id match; a null key is kept as
            // null.
            if (result != null && !(result instanceof String)) result = result.toString();
            // With a HashMapOfLists, equal keys gather into one list; with a plain map the last
            // object wins.
            theMap.put(result, value);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
}
