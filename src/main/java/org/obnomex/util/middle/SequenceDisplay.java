package org.obnomex.util.middle;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;
import java.util.SortedMap;
import java.util.SortedSet;
import java.util.StringTokenizer;
import java.util.TreeSet;

import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;

import org.freehep.graphics2d.VectorGraphics;
import org.freehep.util.export.ExportDialog;
import org.hibernate.Session;
import org.obnomex.ormapping.Entity_poly;
import org.obnomex.ormapping.Pdbx_poly_seq_scheme;
import org.obnomex.ormapping.Struct_conf;
import org.obnomex.ormapping.Struct_conn;
import org.obnomex.ormapping.Struct_ref;
import org.obnomex.ormapping.Struct_ref_seq;
import org.obnomex.ormapping.Struct_ref_seq_dif;
import org.obnomex.ormapping.Struct_sheet_range;
import org.obnomex.ormapping.util.HibernateUtils;

/**
 * A <code>JPanel</code> which displays residue sequence with helix, strand, and feature display 
 *
 */
public class SequenceDisplay extends JPanel{

	/**
	 * Identifier of the entry; every query filters on it as db.datablockName.
	 */
	private String structureId;
	/**
	 * Chain identifier, matched against the author, label or strand chain columns depending on the
	 * query.
	 */
	private String chainId;

	/**
	 * Formatted sequence lines from MakeSequenceTable: one string per 60 residues, with a space
	 * after every 10.
	 */
	private LinkedList  seqcol;
	private List  helixList;
	private List  sheetList;
	private List  featureList;
	private List  structRefList;
	private List  structRefSeqList;

	private Font fmono;  //sequence font
	private Font fdefault;  //label font
	/**
	 * Helix, strand and connection beans sorted by begin residue; SetFeatureInfoBeanArray must run
	 * before painting, because the drawing code reads this array without a null check.
	 */
	private FeatureInfoBean[] infobeans;
	private DbRefDifBean[] dbdifbeans;

	/**
	 * Set only as a side effect of MakeFeaturesBeans, so it stays false until
	 * SetFeatureInfoBeanArray has run.
	 */
	private boolean isDisulfide; // keep track of the disulfide bonds
	private boolean isSite;

	/**
	 * Constructor of the <code>SequenceDisplay</code>.
	 * 
	 * @param id
	 * @param chain
	 */
	public SequenceDisplay(String id, String chain){
		setPreferredSize(new Dimension(800, 400));
		structureId = id;
		chainId = chain;
		seqcol = null;
		infobeans = null;
		sheetList=null;
		helixList=null;
		featureList=null;
		structRefList=null;
		dbdifbeans=null;
		structRefSeqList=null;
	}

	/**
	 * Get the Structure ID
	 * 
	 * @return structure ID
	 */
	public String getStructId(){
		return structureId;
	}

	/**
	 * Get the chain ID
	 * 
	 * @return chain ID
	 */
	public String getChainId(){
		return chainId;
	}


	/**
	 * Set the sequence collection based on the specified Hibernate session.
	 * 
	 * @param sess
	 */
	public void setSeqCollection(Session sess) {
		String id = getStructId();
		String chain = getChainId();
		seqcol = RetrieveSequence(id,chain,sess);
	}

	/**
	 * Set the helix collection based on the specified Hibernate session.
	 * 
	 * @param sess
	 */
	public void setHelixCollection(Session sess){
		String id = getStructId();
		String chain = getChainId();
		helixList = RetrieveHelices(id,chain,sess);
	}

	/**
	 * Set the strand collection based on the specified Hibernate session.
	 * 
	 * @param sess
	 */
	public void setStrandCollection(Session sess){
		String id = getStructId();
		String chain = getChainId();
		sheetList = RetrieveStrands(id,chain,sess);
	}
	/**
	 * Set the list of sites and disulfide bonds based on the specified Hibernate session.
	 * 
	 * @param sess
	 */
	public void setFeatureCollection(Session sess){
		String id = getStructId();
		String chain = getChainId();
		featureList=RetrieveFeatures(id,chain,sess);
	}

	/**
	 * Set the Struct_ref_seq table for the chain based on the specified Hibernate session.
	 * 
	 * @param sess
	 */
	public void setDbRefSeq(Session sess){
		String id = getStructId();
		String chain = getChainId();
		structRefSeqList=RetrieveStructRefSeq(id,chain,sess);
	}

	/**
	 * Set the Struct_ref_seq_dif table for the chain based on the specified Hibernate session.
	 * 
	 * @param sess
	 */
	public void setDbRefDifBean(Session sess){
		String id=getStructId();
		String chain = getChainId();
		dbdifbeans = MakeDbRefDifBeans(id,chain,sess);
	}

	/**
	 * Set the Struct_ref table for the chain based on the specified Hibernate session.
	 * 
	 * @param sess
	 */
	public void setDbRef(Session sess){
		String id=getStructId();
		String chain=getChainId();
		structRefList=RetrieveStructRef(id,chain,sess);
	}

	//Getter methods
	public LinkedList getSeqCollection(){
		return seqcol;
	}

	public List getDbRef(){
		return structRefList;
	}

	public List getStructRefSeq(){
		return structRefSeqList;
	}

	public List getHelixCollection(){
		return helixList;
	}

	public List getSheetCollection(){
		return sheetList;
	}

	public List getFeatureCollection(){
		return featureList;
	}

	/**
	 * set a boolean flag so we know whether we need to draw line for disulfide bonds or not
	 * 
	 * @param flag
	 */
	public void setIsDisulfideFlag(boolean flag){
		isDisulfide=flag;
	}

	/**
	 * check if the chain contain any disulfide bonds
	 * 
	 * @return flag
	 */
	public boolean hasDisulfideBonds(){
		return isDisulfide;
	}

	/**
	 * Sets the monospaced font used for drawing the sequence, unless already set.
	 *
	 */
	private void setMonoFonts(Graphics g) {
		if (fmono != null) {
			return;
		}
		fmono = new Font("Monospaced", Font.PLAIN, 12);
	}

	/**
	 * Sets the default font used for drawing labels, unless already set.
	 *
	 */
	private void setDefaultFonts(Graphics g) {
		if (fdefault != null) {
			return;
		}
		fdefault = new Font("Default", Font.BOLD, 12);
	}

	/**
	 * Returns an array of FeatureInfoBeans
	 * 
	 * @return FeatureInfoBean[]
	 */
	public FeatureInfoBean[] GetFeatureInfoBeanArray(){
		return infobeans;
	}
	/**
	 * Returns an array of DbRefDifBeans
	 * 
	 * @return DbRefDifBean[]
	 */
	public DbRefDifBean[] GetDbRefDifBeanArray(){
		return dbdifbeans;
	}

	//Static methods

	/**
	 * A static method which takes the sequence string and divides it by 60 residues, 
	 * involves an embedded loop to divide the sequence by groups of 10
	 * need a separate string for each group of 60 so could build tables
	 * 
	 * @param seq
	 * @return LinkedList
	 */
	public static LinkedList MakeSequenceTable(String seq){
		LinkedList SeqDisplay = new LinkedList();
		int n=0;
		int i;
		int j;
		int temp;
		int length = seq.length();
		String temp1=" ";
		String temp2=" ";
		String temp3=" ";

		while ( n < length){
			temp = length - n;
			// A full line of 60 residues becomes six groups of ten joined by single spaces, 65
			// characters long.
			if (temp >= 60){
				//reset the temp1 here
				temp1 = seq.substring(n,n+60);
				temp2=temp1.substring(0,10);
				temp2 = temp2 + " ";
				temp2 = temp2 + temp1.substring(10,20);
				temp2 = temp2 + " ";
				temp2 = temp2 + temp1.substring(20,30);
				temp2 = temp2 + " ";
				temp2 = temp2 + temp1.substring(30,40);
				temp2 = temp2 + " ";
				temp2 = temp2 + temp1.substring(40,50);
				temp2 = temp2 + " ";
				temp2 = temp2 + temp1.substring(50,60);
				SeqDisplay.add(temp2);
				n = n + 60;
			}
			else if (temp < 60 && temp > 10){
				//reset the temp1 here
				temp1 = seq.substring(n,length);
				j=0;
				int temp1Length = temp1.length();
				// The loop stops while more than 10 characters remain, so the last group never
				// gets a trailing space; a 20-residue tail gives "10 chars" + " " + "10 chars".
				for (i = temp1Length; i > 10; i = i - 10){
					if (j == 0){
						temp2 = temp1.substring(j,j+10);
						temp2 = temp2 + " ";
						j = j + 10;
					}
					else {
						temp3 = temp1.substring(j,j+10);
						temp3 = temp3 + " ";
						temp2 = temp2 + temp3;
						j = j + 10;
					}
				}
				temp3 = temp1.substring(j);
				temp2 = temp2 + temp3;
				SeqDisplay.add(temp2);
				// The tail is always the last line, so stepping by 60 past the end ends the loop.
				n = n + 60;
			}
			else {
				temp3 = seq.substring(n,length);
				SeqDisplay.add(temp3);
				n=n+60;
			}
		}
		return SeqDisplay;
	}

	//Helper methods for getting information from the OR mapping
	public List RetrieveHelices(String id, String chain, Session sess){
		List helixList=null;
		try {
			//retrieve alpha-helix information
			helixList = sess.createQuery("select hlx from org.obnomex.ormapping.Datablock as db inner join db.struct_confs hlx where db.datablockName = :id" +  " and hlx.beg_auth_asym_id = :chain and hlx.conf_type_id = 'HELX_P'"+" and hlx.beg_auth_asym_id = hlx.end_auth_asym_id").setParameter("id", id).setParameter("chain", chain).list();
		}
		catch (Exception e){
			HibernateUtils.HandleHibernateException(sess,e);
			e.printStackTrace();
		}
		return helixList;
	}

	public List RetrieveStrands(String id, String chain, Session sess){
		List sheetList=null;
		try {
			sheetList = sess.createQuery("select str from org.obnomex.ormapping.Datablock as db inner join db.struct_sheet_ranges str where db.datablockName = :id" +  " and str.beg_auth_asym_id = :chain"+" and str.beg_auth_asym_id = str.end_auth_asym_id").setParameter("id", id).setParameter("chain", chain).list();
		}
		catch (Exception e){
			HibernateUtils.HandleHibernateException(sess,e);
			e.printStackTrace();
		}
		return sheetList;
	}

	public List RetrieveFeatures(String id, String chain, Session sess){
		List featureList=null;
		try {
			featureList = sess.createQuery("select stc from org.obnomex.ormapping.Datablock as db inner join db.struct_conns stc where db.datablockName = :id" + " and stc.ptnr1_label_asym_id = :chain").setParameter("id", id).setParameter("chain", chain).list();
		}
		catch (Exception e){
			HibernateUtils.HandleHibernateException(sess,e);
			e.printStackTrace();
		}
		// the struct_conn records (e.g. disulfides) for the chain

		return featureList;
	}

	public List RetrieveStructRef(String id, String chain, Session sess){
		List structRefList=null;
		try {

			// Several scheme rows may match; the entity from the last row returned is the one
			// kept.
			List entityList= sess.createQuery("select distinct pps from org.obnomex.ormapping.Datablock as db inner join db.pdbx_poly_seq_schemes as pps where db.datablockName= :id" + " and pps.pdb_strand_id = :chain").setParameter("id", id).setParameter("chain", chain).list();
			ListIterator entityiter = entityList.listIterator();
			String entity="";

			while (entityiter.hasNext()){
				Pdbx_poly_seq_scheme pps =(Pdbx_poly_seq_scheme)entityiter.next();
				entity = pps.getEntity_id();
			}

			// With no matching scheme rows, entity stays "" and the second query matches that
			// value.
			structRefList = sess.createQuery("select stref from org.obnomex.ormapping.Datablock as db inner join db.struct_refs as stref where db.datablockName= :id" + " and stref.entity_id = :entity").setParameter("id", id).setParameter("entity", entity).list();
		}
		catch (Exception e){
			HibernateUtils.HandleHibernateException(sess,e);
			e.printStackTrace();
		}
		return structRefList;
	}

	public List RetrieveStructRefSeq(String id, String chain, Session sess){
		List strucRefSeqList=null;
		try {
			structRefSeqList = sess.createQuery("select srs from org.obnomex.ormapping.Datablock as db inner join db.struct_ref_seqs as srs where db.datablockName =  :id"+ " and srs.pdbx_strand_id = :chain").setParameter("id", id).setParameter("chain", chain).list();
		}
		catch (Exception e){
			HibernateUtils.HandleHibernateException(sess,e);
			e.printStackTrace();
		}
		return structRefSeqList;
	}

	public static DbRefDifBean MakeDbRefDifBeans(Struct_ref_seq_dif srdf){

		DbRefDifBean dbdifbean= new DbRefDifBean();
		dbdifbean.setPDBRes(srdf.getMon_id());
		dbdifbean.setpdbResNum(srdf.getSeq_num());
		dbdifbean.setDBRes(srdf.getDb_mon_id());
		// The database residue number is stored as text, so it is parsed here; text that is not a
		// number leaves it unset.
		try {
			dbdifbean.setDbResNum(Integer.parseInt(srdf.getPdbx_seq_db_seq_num()));
		}
		catch (NumberFormatException e){
		}
		dbdifbean.setDetails(srdf.getDetails());

		return dbdifbean;
	}

	public static  DbRefDifBean[] MakeDbRefDifBeans(String id,String chain, Session sess){
		List structRefSeqDifList=null;
		Collection dbrefdifBeans = new ArrayList();

		try{
			// Ordered by seq_num so that ConcatenateSeq sees neighbouring residues next to each
			// other.
			structRefSeqDifList=sess.createQuery("select srd from org.obnomex.ormapping.Datablock as db inner join db.struct_ref_seq_difs as srd where db.datablockName =  :id" + " and srd.pdbx_pdb_strand_id = :chain order by srd.seq_num ").setParameter("id", id).setParameter("chain", chain).list();
		}
		catch (Exception e){
			HibernateUtils.HandleHibernateException(sess,e);
			e.printStackTrace();
		}

		// If the query failed, the list is still null at this point.
		ListIterator structRefSeqDifIter = structRefSeqDifList.listIterator();
		while (structRefSeqDifIter.hasNext()){
			Struct_ref_seq_dif srdf = (Struct_ref_seq_dif) structRefSeqDifIter.next();
			dbrefdifBeans.add(MakeDbRefDifBeans(srdf));
		}

		return (DbRefDifBean[]) dbrefdifBeans.toArray(new DbRefDifBean[0]);
	}

	public LinkedList RetrieveSequence(String id, String chain, Session sess){
		LinkedList seqtable= null;
		ListIterator iter=null;
		String sequence="";

		try {
			//get entity_poly id
			List entityList= sess.createQuery("select distinct pps from org.obnomex.ormapping.Datablock as db inner join db.pdbx_poly_seq_schemes as pps where db.datablockName= :id" + " and pps.pdb_strand_id = :chain").setParameter("id", id).setParameter("chain", chain).list();
			ListIterator entityiter = entityList.listIterator();
			String entity="";
			// As in RetrieveStructRef, only the entity of the last scheme row is used.
			while (entityiter.hasNext()){
				Pdbx_poly_seq_scheme pps =(Pdbx_poly_seq_scheme)entityiter.next();
				entity = pps.getEntity_id();
			}

			//once entitiy_poly id is defined, grab associated sequence information
			List sequenceList = sess.createQuery("select ep from org.obnomex.ormapping.Datablock as db inner join db.entity_polys as ep where db.datablockName =  :id" + " and ep.entity_id = :entity").setParameter("id", id).setParameter("entity", entity).list();
			iter = sequenceList.listIterator();

		}
		catch (Exception e){
			HibernateUtils.HandleHibernateException(sess,e);
			e.printStackTrace();
		}

		// When there are several entity_poly rows, each one rebuilds the table and the last wins.
		// A row with a null code reuses the previous sequence.
		while (iter.hasNext()){
			Entity_poly p_entity = (Entity_poly) iter.next();
			if (p_entity.getPdbx_seq_one_letter_code() != null){
				sequence = p_entity.getPdbx_seq_one_letter_code();}
			seqtable = MakeSequenceTable(sequence);
		}

		return seqtable;
	}

	//make relevant beans for different entities in tables
	public FeatureInfoBean MakeHelixBean(Struct_conf scf){

		FeatureInfoBean infobean = new FeatureInfoBean();
		infobean.setBegInt(scf.getBeg_label_seq_id());
		infobean.setEndInt(scf.getEnd_label_seq_id());
		infobean.setFeatureType("helix");
		// The label is "H" followed by the helix id, e.g. "H3".
		infobean.setLabelType(("H") + (scf.getPdbx_PDB_helix_id()));

		return infobean;
	}

	public FeatureInfoBean MakeStrandBean(Struct_sheet_range sst){

		FeatureInfoBean infobean = new FeatureInfoBean();
		infobean.setBegInt(sst.getBeg_label_seq_id());
		infobean.setEndInt(sst.getEnd_label_seq_id());
		infobean.setFeatureType("sheet");
		// The label is "S" + sheet id + strand id, e.g. "SA1" for sheet A, strand 1.
		infobean.setLabelType(("S") + (sst.getSheet_id()) + (sst.getId_()));

		return infobean;
	}

	public FeatureInfoBean MakeFeaturesBeans(Struct_conn sct){

		FeatureInfoBean infobean = new FeatureInfoBean();
		infobean.setBegInt(sct.getPtnr1_label_seq_id());
		// With only one partner, the end residue keeps the bean's default value.
		if (sct.getPtnr2_label_seq_id()!=null){
			//end residue only when a second partner exists
			infobean.setEndInt(sct.getPtnr2_label_seq_id());
		}
		infobean.setFeatureType(sct.getConn_type_id());
		infobean.setLabelType(sct.getId_());

		// if there is disulfide bond set the value in class to be true so can draw a line
		if (sct.getConn_type_id().equals("disulf")){
			setIsDisulfideFlag(true);
		}

		return infobean;
	}

	//make collections of beans for different entities from different tables	
	public FeatureInfoBean[] MakeFeatureInfoBeanArray(){
		// iterate over helix, strand and site collections to hold data in beans
		Collection featureInfoBeans = new ArrayList();

		// get the helix data
		List helixList = getHelixCollection();
		//now have collection of helices for the chain
		//iterate over and stuff in Struct_conf info bean

		ListIterator helixIter = helixList.listIterator();
		while (helixIter.hasNext()){
			Struct_conf scf = (Struct_conf) helixIter.next();
			featureInfoBeans.add(MakeHelixBean(scf));
		}

		// get the beta sheet data
		List sheetList = getSheetCollection();
		//now have collection of strands for the chain
		//iterate over and stuff in Struct_sheet_range info bean
		ListIterator sheetIter = sheetList.listIterator();
		while (sheetIter.hasNext()){
			Struct_sheet_range sst = (Struct_sheet_range) sheetIter.next();
			featureInfoBeans.add(MakeStrandBean(sst));
		}

		// get the feature info
		List featureList = getFeatureCollection();
		// Unlike the helix and sheet lists, this one is tested for emptiness; all three lists must
		// be non-null.
		if (!featureList.isEmpty()){

			ListIterator featureIter = featureList.listIterator();
			while (featureIter.hasNext()){
				Struct_conn sct = (Struct_conn) featureIter.next();
				featureInfoBeans.add(MakeFeaturesBeans(sct));
			}
		}
		return (FeatureInfoBean[]) featureInfoBeans.toArray(new FeatureInfoBean[0]);

	}

	// sort feature info beans by begin residue integer
	public FeatureInfoBean[] SortFeatureInfoBeanArray(FeatureInfoBean[] infobeans){

		Collection featureInfoBeans = new ArrayList();
		SortedSet s = new TreeSet();

		//loop through array to get beg numbers
		for (int i = 0; i < infobeans.length; i++){  
			Integer temp = new Integer(infobeans[i].getBegInt());
			s.add(temp);
		}

		Iterator iter = s.iterator();

		// loop over temps in sorted set and get corresponding featureInfoBeans
		while (iter.hasNext()){
			Integer temp = (Integer) iter.next();
			for (int i = 0; i < infobeans.length; i++){
				int num = infobeans[i].getBegInt();
				if (temp.intValue()==num){
					featureInfoBeans.add(infobeans[i]);
				}
			}
		}

		return (FeatureInfoBean[]) featureInfoBeans.toArray(new FeatureInfoBean[0]);
	}

	// in order to render disulfide bond info need an array of disulfide features bean
	public FeatureInfoBean[] getDisulfideFeatureBean(){
		Collection featureinfoBeans = new ArrayList();
		FeatureInfoBean[] infobeans = GetFeatureInfoBeanArray();

		// Keeps only beans whose type equals "disulf" exactly.
		for (int i = 0; i < infobeans.length; i++){
			if (infobeans[i].getType().equals("disulf")){
				featureinfoBeans.add(infobeans[i]);
			}
		}

		return (FeatureInfoBean[]) featureinfoBeans.toArray(new FeatureInfoBean[0]);
	}

	public void SetFeatureInfoBeanArray(){
		FeatureInfoBean[] infobeans=MakeFeatureInfoBeanArray();
		FeatureInfoBean[] sortedbeans=SortFeatureInfoBeanArray(infobeans);
		this.infobeans=sortedbeans;
	}

	//Draw the legend
	public void DrawLegend(VectorGraphics vg){

		setDefaultFonts(vg);
		vg.setFont(fdefault);
		vg.setColor(Color.BLACK);
		vg.drawString("Legend:",70,120);
		vg.setColor(Color.GREEN);
		vg.drawRect(130,115,40,3);
		vg.fillRect(130,115,40,3);
		vg.drawString("helix",175,120);

		vg.setColor(Color.BLUE);
		vg.drawRect(235,115,40,3);
		vg.fillRect(235,115,40,3);
		vg.drawString("sheet",280,120);
		
		FeatureInfoBean[] infobeans = GetFeatureInfoBeanArray();
		for (int i = 0; i < infobeans.length; i++){
			if (infobeans[i].getType().equals("disulf")){
				vg.setColor(Color.YELLOW);
				vg.drawRect(345,115,40,3);
				vg.fillRect(345,115,40,3);
				vg.setColor(Color.BLACK);
				vg.drawString("disulfide",390,120);
				break;
			}
		}
	}

	//static colors
	private static final Color deepskyblue=new Color(0,105,205);  
	/**
	 * Pixel layout of a sequence line: residue text starts at x=77, each residue is 6.14 px wide,
	 * and each group of ten adds a 15 px gap.
	 */
	static final int X_SEQ_POS = 63, Y_SEQ_POS = 45, SEQ_START_POS = 77;  //starting position for the sequence
	static final double POS_PER_SEQ = 6.14; // width of one residue
	static final int POS_PER_GAP = 15;  //empty gap length
	
	// concatenate the one-letter codes of the contiguous conflict or engineered residues starting at num
	public static String ConcatenateSeq(DbRefDifBean[] dbdifbeans, int num, boolean pdbseq){
	
		SortedMap ThreeToOne = ResidueCodes.AminoThreeToOne();
		String tempres="";
		String oneletter="";
		String concat="";
		int tempnum = 0;
		int prevnum = 0;
		for (int i = num; i < dbdifbeans.length; i++){

			if (dbdifbeans[i].getDetails().equals("CONFLICT")|| dbdifbeans[i].getDetails().equals("ENGINEERED")){
				
				if (pdbseq == true){
					tempnum = dbdifbeans[i].getPDBResNum();
					if (i>num){
						prevnum = dbdifbeans[i-1].getPDBResNum()+1;
						if (prevnum<tempnum){
							return concat;
						}
					}
					tempres = dbdifbeans[i].getPDBRes();
					oneletter = ThreeToOne.get(tempres).toString();
				}
				else{
					tempnum = dbdifbeans[i].getDbResNum();
					if (i>num){
						prevnum = dbdifbeans[i-1].getDbResNum()+1;
						if (prevnum<tempnum){
							return concat;
						}
					}
					tempres = dbdifbeans[i].getDBRes();
					oneletter = ThreeToOne.get(tempres).toString();
				}
			concat += oneletter;
			}
		}
		return concat;
	}
	
	public void DrawSeqImage(VectorGraphics vg, String begin, String end, String name, int x, int y, Color color, boolean pdbseq){

		DbRefDifBean[] dbdifbeans = GetDbRefDifBeanArray();
		SortedMap ThreeToOne = ResidueCodes.AminoThreeToOne();
		vg.setColor(Color.BLUE);

		// draw numbers
		vg.drawString(begin,x,y);
		double pos=x+8;
		double num=0.0;

		if (dbdifbeans.length!=0){
			String seq="";
			String start_int="";
			String end_int="";
			int startnum=0;
			int endnum=0;
			int len=0;
			// The scale factors use floating-point division. For begin 1 and end 100: 530/99 is
			// about 5.35 px per residue and 100/99 about 1.01.
			int lengthnum = Integer.parseInt(end)-Integer.parseInt(begin);
			double char_per_seq = 530.0/lengthnum;
			double bar_per_seq = 100.0/lengthnum;

			// Steps past the residues that ConcatenateSeq has already merged; the minimum of 1
			// moves on when a run is empty.
			for (int i=0; i < dbdifbeans.length; i+=Math.max(len, 1)){
				seq="";
				// don't want to repeat conflict or engineered mutation that is contiguous with previous line
				if (pdbseq == true){
					startnum = dbdifbeans[i].getPDBResNum();	
				}
				else{
					startnum = dbdifbeans[i].getDbResNum();
				}
				
				seq = ConcatenateSeq(dbdifbeans, i, pdbseq);
				len = seq.length();
				
				endnum = startnum+len-1;
				start_int = Integer.toString(startnum);
				end_int = Integer.toString(endnum);
				// shift/map to page
				num = x +char_per_seq*(startnum-Double.parseDouble(begin)+1)+1.535;
				
				//draw a box between starting places
				if (startnum>Integer.parseInt(begin)){
					vg.setColor(Color.BLUE);
					vg.drawString(start_int,num-10,y);
					vg.setColor(color);
					vg.drawRect(pos,y+5,num-pos-4,6); 
					vg.fillRect(pos,y+5,num-pos-4,6); 
				}

				// draw residues
				vg.setColor(Color.BLACK);
				vg.drawString(seq,num,y+13);
				// Advances past the drawn residues plus one spare width, so the next bar segment
				// starts after the text.
				pos = num+(len+1)*POS_PER_SEQ;
			
				if (len>1){
					vg.setColor(Color.BLUE);
					vg.drawString(end_int,pos+3,y); 		
		
				}
			}
			// draw what remains of the bar and the end
			vg.setColor(Color.BLUE);
			vg.drawString(end,x+470,y);
			
			// Uses num and len from the last run; the closing bar runs from there to x=530.
			num+=(len+1)*POS_PER_SEQ;
			if (len>1){
				vg.drawString(end_int,num+3,y);
			}

			vg.setColor(color);
			vg.drawRect(num,y+5,530-num,6); 
			vg.fillRect(num,y+5,530-num,6); 
			vg.setColor(Color.BLACK);
			vg.drawString(name,x+492,y+13);
		}
		else {
			vg.drawString(end,x+470,y);
			vg.setColor(color);
			vg.drawRect(pos,y+5,x+400,6); 
			vg.fillRect(pos,y+5,x+400,6); 
			vg.setColor(Color.BLACK);
			vg.drawString(name,x+492,y+13);
		}
	}

	public  void DrawDBRefPDBSeq(VectorGraphics vg){

		setMonoFonts(vg);
		vg.setFont(fmono);

		//get regular DbRef Name and store in variables
		ListIterator dbiter = getDbRef().listIterator();
		String dbref="";
		// Only the database name and code of the last Struct_ref row are shown.
		while (dbiter.hasNext()){
			Struct_ref stref = (Struct_ref) dbiter.next();
			dbref=stref.getDb_name();
			dbref=dbref+(":")+stref.getDb_code();
		}

		//get regular PDB name and store in variable
		String pdbseq = "";
		pdbseq=getStructId() + (":") + getChainId();

		//get begin and end values for the sequence
		ListIterator dbStrIter=getStructRefSeq().listIterator();
		// These stay 0 when there are no Struct_ref_seq rows; otherwise the last row's alignment
		// wins.
		Integer db_begin=new Integer(0);
		Integer db_end=new Integer(0);
		Integer pdb_begin=new Integer(0);
		Integer pdb_end=new Integer(0);

		while(dbStrIter.hasNext()){
			Struct_ref_seq srs=(Struct_ref_seq)dbStrIter.next();
			db_begin=srs.getDb_align_beg();
			db_end=srs.getDb_align_end();
			pdb_begin=srs.getSeq_align_beg();
			pdb_end=srs.getSeq_align_end();
		}

		String startpdb = pdb_begin.toString();
		String endpdb = pdb_end.toString();
		
		String startdbRef = db_begin.toString();
		String endbRef = db_end.toString();
		// The database bar is drawn first with database numbering; the PDB bar is drawn 35 px
		// lower with PDB numbering.
		DrawSeqImage(vg,startdbRef,endbRef,dbref,X_SEQ_POS,Y_SEQ_POS,deepskyblue, false);
		DrawSeqImage(vg,startpdb,endpdb,pdbseq,X_SEQ_POS,Y_SEQ_POS+35,Color.RED,true);
	}

	/**
	 * Draws helix and sheet bars for the features that overlap residues beg..end of one 60-residue
	 * line, clipped to columns 1..60.
	 */
	public void DrawSSEFeatures(VectorGraphics vg, int beg, int end, int vertical){

		FeatureInfoBean[] infobeans = GetFeatureInfoBeanArray();

		for (int i = 0; i < infobeans.length; i++){

			int startint = infobeans[i].getBegInt();
			int endint = infobeans[i].getEndInt();
			String label = infobeans[i].getLabel();
			int x1 = 0;
			int x2 = 0;
			
			int rmbeg = 0;
			int rmend = 0;

			int seqint = 0;
			int gapint = 0;

			String type = infobeans[i].getType();

			if ((type.equals("helix")|| type.equals("sheet"))){
				// A feature overlaps this line if it lies inside it, runs past its end, or starts
				// before its start.
				if (startint >= beg && endint <= end  || startint <= end && endint >= end || startint <= beg && endint >= beg) {
					if (type.equals("helix")){
						vg.setColor(Color.GREEN);
					}
					if (type.equals("sheet")){
						vg.setColor(Color.BLUE);
					}

					if (startint >= beg && endint <= end) {
						startint=startint-beg+1;
						endint=endint-beg+1;
					}
					if (startint <= end && endint >= end) {
						startint=Math.max(startint-beg+1, 1);
						endint=60;
					}
					if (startint <= beg && endint >= beg) {
						startint=1;
						endint=endint-beg+1;
					}

					// Column to x: for column 23, seqint = (int)(23*6.14) = 141 and gaps =
					// (23-3)/10 = 2, so 2*15 = 30 and x1 = 141+77+30 = 248.
					if (startint>10){
						rmbeg = startint % 10;
						seqint= (int) (startint * POS_PER_SEQ);
						gapint = (startint - rmbeg) / 10;
						gapint *= POS_PER_GAP;
						x1 = seqint+SEQ_START_POS+gapint;
						
					}
					else {
						rmbeg = startint;
						seqint = (int) (startint * POS_PER_SEQ);
						x1 = seqint+SEQ_START_POS;
					}

					int length = endint - startint;
					if (endint > 10){
						rmend = endint % 10;}
					else {
						rmend = endint;}

					// Width counts one 15 px gap for each full ten residues spanned, plus one more
					// when the end column's digit does not exceed the start's, because a group
					// border is crossed.
					int mult_10 = (length - (length %10)) / 10;
					if (rmend > rmbeg){
						x2 = (int)(length * POS_PER_SEQ) + (POS_PER_GAP * mult_10);
					}
					else if (length == 0){
						// A single-residue feature gets a fixed 6 px width.
						x2 = 6;
					}
					else {
						x2 = (int)(length * POS_PER_SEQ) + (POS_PER_GAP * (mult_10 +1));
					}

					vg.drawRect(x1,vertical,x2,3);
					vg.fillRect(x1,vertical,x2,3);
					vg.drawString(label, x1+(x2/5), vertical+15);
				}
			
			}
		}
	}

	public void DrawDisulfideFeatures(VectorGraphics vg, int beg, int end, int vertical){

		FeatureInfoBean[] infobeans = getDisulfideFeatureBean();
		boolean v_adv=false;

		for (int i = 0; i < infobeans.length; i++){

			int startint = infobeans[i].getBegInt();
			int endint = infobeans[i].getEndInt();
			String label = ((infobeans[i].getLabel()));
			int x1 = 0;
			int x2 = 0;
			
			int rmbeg = 0;
			int rmend = 0;

			int seqint = 0;
			int gapint = 0;
			
			// The overlap test is the same as in DrawSSEFeatures; the four clipping cases below
			// test the original bounds, so a bond spanning the whole line becomes 1..60.
			if (startint >= beg && endint <= end  || startint <= end && endint >= end || startint <= beg && endint >= beg){
				vg.setColor(Color.YELLOW);

				int tempstart = startint;
				int tempend = endint;

				if (tempstart >= beg && tempend <= end) {
					startint=startint-beg+1;
					endint=endint-beg+1;
				}
				if (tempstart<=beg && tempend >= end){
					startint=1;
					endint=60;
				}
				if (tempstart>=beg && tempend >= end){
					startint=startint-beg+1;
					endint=60;
				}
				if (tempstart<=beg && tempend <= end){
					startint=1;
					endint=endint-beg+1;
				}

				if (startint>10){
					rmbeg = startint % 10;
					seqint= (int) (startint * POS_PER_SEQ);
					gapint = (startint - rmbeg) / 10;
					gapint *= POS_PER_GAP;
					x1 = seqint+SEQ_START_POS+gapint;
				}
				else {
					rmbeg = startint;
					seqint = (int) (startint * POS_PER_SEQ);
					x1 = seqint+SEQ_START_POS;
				}

				int length = endint-startint;
				if (endint > 10){
					rmend = endint % 10;}
				else {
					rmend = endint;}

				int mult_10 = (length - (length %10)) / 10;
				if (rmend > rmbeg){
					x2 = (int)(length * POS_PER_SEQ) + (POS_PER_GAP * mult_10);
				}
				else if (length == 0){
					x2 = 6;
				}
				else {
					x2 = (int)(length * POS_PER_SEQ) + (POS_PER_GAP * (mult_10 +1));
				}
				// need to alter vertical drawing if offset for disulfide bonds happens to overlap
				for (int j = 0; j < i; j++){
					if (i!=j){
						if ((infobeans[i].getBegInt()<=infobeans[j].getEndInt())){
							vertical += 5;
							break;
						}
					}
				}

				vg.drawRect(x1,vertical+20,x2,3);
				vg.fillRect(x1,vertical+20,x2,3);
				vg.setColor(Color.BLACK);

				//draw label for disulfide bond
				if (startint==1 && endint==60){
					vg.drawString(label, x1+x2+30,vertical+20);
				}
				else {
				vg.drawString(label, x1+(x2/5), vertical+35);
				}
			}
		}			
	}
	
	public void DrawSequenceAndFeatures(VectorGraphics vg){

		setMonoFonts(vg);
		vg.setFont(fmono);

		LinkedList seqtable = getSeqCollection();

		int n=150;
		int j=1;

		// Line labels are 1, 61, 121, …, one per 60-residue line.
		for (Iterator seqiter = seqtable.iterator(); seqiter.hasNext();) {
			vg.setColor(Color.BLUE);
			Integer seqnum = new Integer(j);
			String numstring = seqnum.toString();
			int length = numstring.length();
			// center numbers
			if (length == 1){
				vg.drawString(numstring,70,n);
			}
			else if (length == 2){
				vg.drawString(numstring,63,n);
			}
			else if (length == 3){
				vg.drawString(numstring,56,n);
			}
			else {
				vg.drawString(numstring,49,n);
			}

			vg.setColor(Color.BLACK);

			String seq = seqiter.next().toString();

			int string_len = seq.length();
			StringTokenizer t = new StringTokenizer(seq, " ");
			// The spaces are removed from the length: a full line has 65 characters and 6 tokens,
			// so it covers residues seqnum..seqnum+59.
			int string_min = t.countTokens();

			vg.drawString(seq,SEQ_START_POS,n);  

			DrawSSEFeatures(vg,seqnum,seqnum+(string_len-string_min), n+5);

			if (this.hasDisulfideBonds()==true){
				DrawDisulfideFeatures(vg, seqnum, seqnum+(string_len-string_min), n+5);
				// Disulfide bars need 10 px more room below the line.
				n += 10;
			}

			// start next line
			n += 45;
			j += 60;
		}
	}

	public void paintComponent(Graphics g) {

		if (g == null) {
			return;
		}

		VectorGraphics vg = VectorGraphics.create(g);

		Dimension dim = getSize();
		Insets insets = getInsets();

		// The white fill comes first, because the drawing below covers only part of the panel.
		vg.setColor(Color.white);
		vg.fillRect(insets.left, insets.top,
				dim.width - insets.left - insets.right,
				dim.height - insets.top - insets.bottom);

		DrawDBRefPDBSeq(vg);
		DrawLegend(vg); 
		DrawSequenceAndFeatures(vg);
		
	}

	public static void main(String[] args) throws Exception{

		//Frame stuff
		final JFrame frame = new JFrame("SequenceDisplay");
		frame.setDefaultCloseOperation(frame.DO_NOTHING_ON_CLOSE);
        frame.addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                System.exit(0);
            }
        });

		//Create panel, give it data, add to frame
		final SequenceDisplay panel = new SequenceDisplay(args[0],args[1]);
		Session sess=null;

		//Interact with the DB
		try {
			sess = HibernateUtils.getSession();

			panel.setSeqCollection(sess);
			panel.setHelixCollection(sess);
			panel.setDbRef(sess);
			panel.setDbRefSeq(sess);
			panel.setDbRefDifBean(sess);
			panel.setStrandCollection(sess);
			panel.setFeatureCollection(sess);
			// Must follow the helix, strand and feature setters, because it reads their lists and
			// raises the disulfide flag.
			panel.SetFeatureInfoBeanArray();
			
			// The session is closed after loading; painting uses only the loaded fields and beans.
			sess.close();
		}
		catch (Exception e){
			HibernateUtils.HandleHibernateException(sess,e);
			e.printStackTrace();
		}

		frame.getContentPane().add(panel);

		JMenuBar menuBar = new JMenuBar();
		frame.setJMenuBar(menuBar);

		JMenu file = new JMenu("File");
		menuBar.add(file);

		JMenuItem exportItem = new JMenuItem("Export...");
		exportItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				ExportDialog export = new ExportDialog();
				export.showExportDialog(panel, "Export view as ...", panel, "export");
			}
		});
		file.add(exportItem);

		JMenuItem quitItem = new JMenuItem("Quit");
		quitItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				System.exit(0);
			}
		});
		file.add(quitItem);

		frame.pack();
		frame.show();
	}

}
