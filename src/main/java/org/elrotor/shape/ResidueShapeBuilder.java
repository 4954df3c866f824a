/*
 * Builds per-residue shape descriptors for the chosen protein chains of a structure, and collects
 * site statistics from them. computeResidueShapes runs a fixed pipeline: it loads residues and
 * atoms, creates one ResidueShape per residue keyed by its Residue object, optionally computes dot
 * surfaces, builds a CA Delaunay triangulation, and then fills in geometric potentials, virtual
 * ligands and CA-based normals, all stored in the shared _residueShapes map. Later steps read
 * fields set by earlier ones, so the triangulation must exist before potentials, ligands, normals,
 * statistics or PDB output are used. computeSiteStatistics joins the triangulation's points,
 * ridges and facets with ligand contact rows from a database to build histograms of geometric
 * potential.
 */
package org.elrotor.shape;

import edu.sdsc.mbt.Atom;
import edu.sdsc.mbt.Chain;
import edu.sdsc.mbt.Residue;
import edu.sdsc.mbt.StructureMap;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;
import java.util.Vector;

import javax.sql.rowset.CachedRowSet;
import javax.vecmath.Vector3d;

import org.elrotor.compgeom.GeometryUtil;
import org.elrotor.compgeom.qhull.Facet;
import org.elrotor.compgeom.qhull.Point;
import org.elrotor.compgeom.qhull.Ridge;
import org.elrotor.shape.dotsurface.DotSurface;
import org.elrotor.shape.dotsurface.ProteinDotSurfaceCalculator;
import org.elrotor.shape.ligand.VirtualLigand;
import org.elrotor.shape.ligand.VirtualLigandBuilder;
import org.elrotor.util.PdbHetId;
import org.elrotor.util.PdbIOUtil;
import org.elrotor.util.math.MathStatisticsUtils;
import org.obnomex.util.db.QueryLookupValues;
import org.obnomex.util.error.DatabaseNotAvailableException;
import org.obnomex.util.logging.PdbLogger;

/**
 * <b>ResidueShapeBuilder</b> is used to build the residue shapes of a protein. It wraps all the steps together: 
 * compute surface dots, compute delaunay triangulation, compute geometric potentials, compute 
 * virtual ligands and compute residue normals.<p>
 * 
 * @see DotSurface
 * @see ProteinDotSurfaceCalculator
 * @see GeometryUtil
 * @see ResidueGeometricPotentialCalculator
 * @see VirtualLigand
 */
public class ResidueShapeBuilder {

	/**
	 * Dot density handed to the atom surface calculator in computeDotSurfaces.
	 */
	protected static final int DOT_DENSITY = 100;
	
	protected String _structId ;
	/**
	 * Requested chain ids; passed to PdbIOUtil to pick which protein chains are loaded.
	 */
	protected TreeSet _chainIds ;
	
	protected StructureMap _structMap = null;
	/**
	 * Residues in chain order; list position i matches triangulation point i and residue shape
	 * index i+1.
	 */
	protected List _residues = null;
	protected Vector _atoms = null;

    /**
     * Atom and residue dot surfaces; both stay null for CA-only proteins, because
     * computeDotSurfaces is skipped in that case.
     */
    protected Map _atomSurfDots = null;
    protected Map _residueSurfDots = null;
    
	/**
	 * One ResidueShape per loaded residue, keyed by the Residue object itself; every later step
	 * looks shapes up through this map.
	 */
	protected Map _residueShapes = null;
	
    /**
     * Stays null until a triangulation succeeds; potentials, ligands, normals and output are
     * skipped or return early while it is null.
     */
    protected ProteinCaDelaunayTriangulation _dt = null;
    
	protected List _virtualLigands = null;
	

    //Constructor
    public ResidueShapeBuilder()
    {
    }

    /**
     * The structure map is left null here, so computeResidueShapes fetches it from the structure
     * id when it runs.
     */
    public ResidueShapeBuilder(String structId, TreeSet chainIds)
    {
    	this();
    	this._structId = structId;
    	this._chainIds = chainIds;
    }
    
    /**
     * Uses the given structure map directly instead of fetching one by id.
     */
    public ResidueShapeBuilder(String structId, StructureMap structMap, TreeSet chainIds)
    {
    	this();
    	this._structMap = structMap;
    	this._structId = structId;
    	this._chainIds = chainIds;
    	
    }
    
	public ProteinDelaunayTriangulation getProteinDelaunayTriangulation(){
		return _dt;
	}

	public List getVirtualLigands(){
		return _virtualLigands;
	}

	/**
	 * Compute residue shapes for a set of residues.
	 * Virtual ligands are only computed when no het id is given.
	 */
	public void computeResidueShapes(PdbHetId hetId){
		if (_structMap == null){
			_structMap = PdbIOUtil.getStructureMap(_structId);
		}
		try{
			//load chains
			loadChains();
			
			if (_residues == null){
				return;
			}
			
			initResidueShapes();
			
			//check if it is a ca only protein
			boolean caOnly = checkChainCaOnly();
            
			// CA-only chains have no side-chain atoms to build a surface from, so their exposure
			// is taken later from triangulation hull status instead.
			if (!caOnly){
				//compute dot surface
				System.out.println("computing dot surface");
				computeDotSurfaces();
			} else {
				System.out.println("ca only protein");
			}
			
			//compute delaunay triangulation
			System.out.println("computing delaunay triangualiton");
			// Also sets each residue shape's point, which computeResidueNormals reads, so normals
			// must run after this step.
			computeDelaunayTriangulation(caOnly);
			
			if (_dt != null){
				//compute geometry potential
				System.out.println("computing geometry potential");
				computeGeometryPotentials();
				//compute virtual ligands
				if (hetId == null){
					System.out.println("computing virtual ligands");
					computeVirtualLigands(caOnly);
				}
				//compute normal vector
				System.out.println("computing residue normals");
				computeResidueNormals();
			}
			
		} catch (Exception e){
			System.err.println("chain does not exist");
			e.printStackTrace();
			return;
		}
		
	}
	
    /**
     * Check if the chain only contains CA, i.e. if any inner residue has fewer than two atoms.
     * 
     * @return boolean
     */
    private boolean checkChainCaOnly() {
        // Skips the first and last residues, since terminal residues can legitimately hold few
        // atoms; a single inner residue with fewer than two atoms marks the whole set as CA-only.
        Iterator iter = _residues.iterator();
        for (int i=1; i<_residues.size()-1; i++){
            Residue res = (Residue)_residues.get(i);
            int atomCount = res.getAtomCount();
            if (atomCount < 2){
                return true;
            }
        }
        return false;
    }
	
    /**
     * Get the protein chain ids, at most as many as the given chain ids.
     * 
     * @param structMap
     * @param chainIds
     * @return
     */
    private TreeSet getProteinChainIds(StructureMap structMap, TreeSet chainIds){
        
        // Takes the first chainIds.size() amino-acid chains in structure order, whatever ids the
        // set holds. For example, with the set {A, B} and chains water, P, Q, R, the result is {P,
        // Q}. An empty set yields an empty result.
        TreeSet protChainIds = new TreeSet();
        
        //get protein chain ids
        int numOfChains = 0;
        for(int i=0; i<structMap.getChainCount(); i++){
            Chain chain = structMap.getChain(i);
            if (chain.getClassification().equalsIgnoreCase("Amino Acid")){
                if (numOfChains < chainIds.size()){
                    protChainIds.add(chain.getChainId());
                    numOfChains++;
                } else {
                    break;
                }
            }
        }
        
        return protChainIds;
    }
    
    /**
     * Load chains.
     * 
     * @throws java.lang.NullPointerException
     */
    protected void loadChains() throws NullPointerException
    {
    	// Null or empty residue and atom lists are reported as NullPointerException, so the
    	// caller's single catch handles a missing chain.
    	_residues = PdbIOUtil.getProteinChainResidues(_structMap, _chainIds);
    	if (_residues == null) throw new NullPointerException("LoadChains Exception: the chain does not exist");
    	if (_residues.size() == 0) throw new NullPointerException("LoadChains Exception: the number of residues is zero");
        _atoms = PdbIOUtil.getProteinChainAtoms(_structMap, _chainIds);
    	if (_atoms == null) throw new NullPointerException("LoadChains Exception: the chain does not exist");
    	if (_atoms.size() == 0) throw new NullPointerException("LoadChains Exception: the number of atoms is zero");
    }
    
    protected void initResidueShapes(){
    	_residueShapes = new HashMap();
    	for(int i=0; i<_residues.size(); i++){
    		Residue res = (Residue)_residues.get(i);
    		// Shape indices are 1-based, and the label joins chain id and residue id; for example,
    		// chain "A" and residue "45" give "A45".
    		int index = i+1; //indices start from 1
    		ResidueShape resShape = new ResidueShape(res.getCompoundCode()
    				,res.getChainId()+res.getResidueId(), index);
    		_residueShapes.put(res, resShape);
    	}
    }

    /**
     * Wraps each atom as an AtomShape linked back to the given residue shape, keeping the input
     * order.
     */
    protected List initAtomShapes(Vector atoms, ResidueShape resShape){
    	List atomShapes = new ArrayList();
    	Iterator iter = atoms.iterator();
    	while(iter.hasNext()){
    		Atom atom = (Atom)iter.next();
    		AtomShape atomShape = initAtomShape(atom, resShape);
    		atomShapes.add(atomShape);
    	}
    	return atomShapes;
    }
    
    protected AtomShape initAtomShape(Atom atom, ResidueShape resShape){
    	// Wraps the atom coordinate as a 3-dimensional qhull Point.
    	Point atomPoint = new Point(3, atom.coordinate);
    	AtomShape atomShape = new AtomShape(atom.number);
    	atomShape.setName(atom.name);
    	atomShape.setElement(atom.element);
    	atomShape.setPoint(atomPoint);
    	atomShape.setParentResidueShape(resShape);
    	return atomShape;
    }
    
    
    /**
     * Compute residue normals based on its alpha carbon.
     * Normal vector of a residue is defined as the unit vector of the sum of
     * vector(CA (i+1))-vector(CA (i)) and vector(CA (i-1))-vector(CA (i)).
     * The first and the last residue get a zero normal.
     */
    protected void computeResidueNormals(){
    	
    	// Terminal residues lack a neighbour on one side, so they receive a zero normal rather
    	// than a one-sided estimate.
    	for(int i=0; i<_residues.size(); i++){
    		Residue res = (Residue)_residues.get(i);
			ResidueShape resShape = (ResidueShape)_residueShapes.get(res);
       		
    		if (i == 0 || i==(_residues.size()-1)){
				double[] normArr = {0,0,0};
    			resShape.getPoint().setNormal(normArr);
    		} else {
	    		Vector3d resNormal = computeResidueNormal((Residue)_residues.get(i-1), res, (Residue)_residues.get(i+1));
				resShape.getPoint().setNormal(GeometryUtil.vector3dToArr(resNormal));
    		}

    	}
    }
    
    /**
     * Adds the two vectors from the current CA to its neighbours and normalizes the sum, so the
     * normal points into the bend of the chain. Example: previous (0,0,0), current (1,0,0), next
     * (2,1,0) give (-1,0,0) + (1,1,0) = (0,1,0), which is already unit length.
     */
    protected Vector3d computeResidueNormal(Residue preRes, Residue currRes, Residue nextRes)
    {
    	Vector3d preVec = new Vector3d(preRes.getAlphaAtom().coordinate);
    	Vector3d currVec = new Vector3d(currRes.getAlphaAtom().coordinate);
    	Vector3d nextVec = new Vector3d(nextRes.getAlphaAtom().coordinate);
    	Vector3d preCurrVec = new Vector3d();
    	preCurrVec.sub(preVec, currVec);
    	Vector3d nextCurrVec = new Vector3d();
    	nextCurrVec.sub(nextVec, currVec);
    	Vector3d normal  = new Vector3d();
    	normal.add(preCurrVec, nextCurrVec);
    	normal.normalize();
    	
    	return normal;
    }
    
    /**
     * Compute dot surfaces of the atoms and residues and attach the residue
     * dot surfaces to the residue shapes.
     * 
     * @see DotSurface
     * @see ProteinDotSurfaceCalculator
     */
    protected void computeDotSurfaces(){
    	
    	// Atom surfaces are computed first, because residue surfaces are aggregated from the atom
    	// surface map.
    	ProteinDotSurfaceCalculator surfBuilder = new ProteinDotSurfaceCalculator();
    	_atomSurfDots = surfBuilder.getAtomSurfaceProperties(_atoms, DOT_DENSITY);
    	_residueSurfDots = surfBuilder.getResidueSurfaceProperties(_residues, _atomSurfDots);

        for (int i=0; i<_residues.size(); i++){
        	Residue res = (Residue)_residues.get(i);
			ResidueShape resShape = (ResidueShape)_residueShapes.get(res);
    		// Residues missing from the residue surface map get a null dot surface.
    		DotSurface dotSurf = (DotSurface)_residueSurfDots.get(res);
			resShape.setDotSurface(dotSurf);
        }
    }
    
    /**
     * Compute delaunay triangulation.
     * 
     * @param caOnly if true, the dot surfaces are derived from the triangulation
     * @see ProteinQuickHull
     */
    protected void computeDelaunayTriangulation(boolean caOnly)
    {
    	ProteinQuickHull quickHull = new ProteinQuickHull();
    	try{
    		// Exceptions are only printed, so a failure leaves _dt as it was, null on a first run,
    		// and the warning below is logged.
    		_dt = quickHull.computeProteinCaDelaunayTriangulation(_structId, _residues, _residueSurfDots);
    	} catch (Exception e){
    		e.printStackTrace();
    	}
        
    	if (_dt != null){
	        for (int i=0; i<_residues.size(); i++){
	        	Residue res = (Residue)_residues.get(i);
				ResidueShape resShape = (ResidueShape)_residueShapes.get(res);
				// Assumes triangulation point i belongs to residue i, so both must follow the same
				// residue order.
				Point point = _dt.getPoint(i);
				resShape.setPoint(point);
				if (caOnly){
					DotSurface dotSurf = getDotSurfaceFromDT(point);
		    		resShape.setDotSurface(dotSurf);
				}	
	        }
    	} else {
            PdbLogger.warn("Delaunay Triangulation cannot be computed");
    	}
    }
    
    /**
     * Coarse exposure for CA-only chains: a hull point counts as fully exposed (1), a bound point
     * as half exposed (0.5), and any other point as buried (0). No surface dots are set.
     */
    private DotSurface getDotSurfaceFromDT(Point point){
    	DotSurface dotSurf = new DotSurface();
    	if (point.isOnHull()){
    		dotSurf.setRelASA(1);
    	} else if (point.isBound()){
    		dotSurf.setRelASA(0.5);
    	} else {
    		dotSurf.setRelASA(0);
    	}
    	return dotSurf;
    }
    
    /**
     * Compute geometry potential of all residues at once.
     * 
     * @see ResidueGeometricPotentialCalculator
     */
    protected void computeGeometryPotentials()
    {
    	ResidueGeometricPotentialCalculator hpCalc = new ResidueGeometricPotentialCalculator();
    	// Residues without an entry in the returned map keep whatever potential their shape
    	// already held.
    	Map gps = hpCalc.computeGeomPotentials(_dt);
    	
        for (int i=0; i<_residues.size(); i++){
        	Residue res = (Residue)_residues.get(i);
			ResidueShape surfProp = (ResidueShape)_residueShapes.get(res);
			
			if (gps.containsKey(res)){
				double gp = ((Double)gps.get(res)).doubleValue();
				surfProp.setGeomPotential(gp);
			}
        }
    }
    
    /**
     * Compute virtual ligands.
     * 
     * @param caOnly if true, no atoms are passed to the builder
     * @see VirtualLigandBuilder
     */
    protected void computeVirtualLigands(boolean caOnly)
    { 
    	// For CA-only proteins the builder receives null atoms, so it works from the triangulation
    	// alone.
    	Vector atoms = _atoms;
    	if (caOnly){
    		atoms = null;
    	}
        VirtualLigandBuilder vligBuilder = new VirtualLigandBuilder(_structId, atoms);
        vligBuilder.computeVirtualLigands(_dt);
        this._virtualLigands = vligBuilder.getVirtualLigands();
    }

    /**********************************************************************
     * Wrapper accessors
     *********************************************************************/

    public Map getResidueShapes(){
    	return _residueShapes;
    }
    
    /**
     * Returns null for a residue that was not loaded by this builder.
     */
    public ResidueShape getResidueShape(Residue res){
    	return (ResidueShape)_residueShapes.get(res);
    }
    
    /**********************************************************************
     * Util statistical methods
     *********************************************************************/
    
    /**
     * Compute statistics based on site information.
     */
    public int[][] computeSiteStatistics(TreeSet chainIds){
    	
    	//get bounding sites data
    	Map bindingResidues = getBoundSites(_structId, chainIds);
    	
    	//initial the statistics
    	int[][] statistics = new int[6][101];
    	
    	// With fewer than five contact residues the all-zero table is returned, and no
    	// triangulation element is examined.
    	if (bindingResidues.size() < 5){
    		return statistics;
    	}
    	
    	//points
    	Iterator piter = _dt.pointIterator();
    	while (piter.hasNext()){
    		Point point = (Point)piter.next();
    		Residue res = _dt.getResidue(point);
    		
    		int gp = (int)getPointGeomPotentail(point);
    		
    		if (isSiteResidue(bindingResidues, res) == 1){
    			statistics[0][gp]++;
    		} else if (isSiteResidue(bindingResidues, res) == -1){
    			statistics[1][gp]++;
    		}
    		
    	}
    		
    	//ridge
    	Iterator riter = _dt.getOutsideRidges().iterator();
    	// Outside ridges are tallied here, then the full ridge iteration below adds into the same
    	// rows 2 and 3.
    	while (riter.hasNext()){
    		Ridge ridge = (Ridge)riter.next();
    		int gp = (int)getBoundRidgeGeomPotential(ridge);

    		if (ridge.isBound()){
        		if (isSiteRidge(bindingResidues, ridge) == 1){
        			statistics[2][gp]++;
        		} else if (isSiteRidge(bindingResidues, ridge) == -1){
        			statistics[3][gp]++;
        		}
	
    		}
    	}
    	
		riter = _dt.ridgeIterator();
		while (riter.hasNext()){
			Ridge ridge = (Ridge)riter.next();
    		int gp = (int)getBoundRidgeGeomPotential(ridge);

    		if (ridge.isBound()){
        		if (isSiteRidge(bindingResidues, ridge) == 1){
        			statistics[2][gp]++;
        		} else if (isSiteRidge(bindingResidues, ridge) == -1){
        			statistics[3][gp]++;
        		}
	
    		}
    	}
		
    	//facet
    	Iterator fiter = _dt.getOutsideFacets().iterator();
    	while (fiter.hasNext()){
    		Facet facet = (Facet)fiter.next();
    		double[] stat = getFacetGeomPotentialStat(facet);
    		
    		// Only facets whose four vertices are all site residues are counted; facets coded -1
    		// or 0 are not tallied.
    		int isSF = isSiteFacet(bindingResidues, facet);
    		if (isSF == 1){
    			// The mean and std are truncated to columns; for example, a mean of 42.7 falls
    			// into column 42.
    			int gi1 = (int)stat[0];
    			statistics[4][gi1]++; // mean
    			int gi2 = (int)stat[1];
    			statistics[5][gi2]++; //std
    		}
    	}
    	
    	return statistics;
    }

    
    /**
     * Get bounding residues from the ligand_contact_atom table.
     * 
     * @param structId
     * @param chainIds
     * @return map of residue name plus residue index to the closest ligand atom distance
     */
    public static Map getBoundSites(String structId, TreeSet chainIds){
    	// Single quotes are doubled before the id is embedded in the SQL literal; the chain
    	// condition comes from PdbIOUtil.
    	String safeStructId = (structId == null) ? null : structId.replace("'", "''");
    	String queryString = " select distinct protein_residue_name, protein_residue_index, closest_ligand_atom_dist " +  
							 " from ligand_contact_atom " + 
							 " where struct_id = '" + safeStructId + "' " + 
							 " and protein_chain_id in " + PdbIOUtil.getChainConditionQueryString(chainIds);
    	Map bindingResidues = new HashMap();
    	
        CachedRowSet results = null;
		try {
			// Get results
			results = QueryLookupValues.querySql(queryString) ;
			while (results.next()){
				String resName = results.getString(1);
				String resId = results.getString(2);
				String dist = results.getString(3);
				// Key is residue name followed by residue index, such as "ALA" + "45" giving
				// "ALA45", matching the key built in isSiteResidue. The distance is kept as a
				// string, and a later row with the same key replaces the earlier one.
				bindingResidues.put(resName+resId, dist);
			}
        }
        catch (DatabaseNotAvailableException e) {
			// Database errors are printed, and whatever rows were read so far, possibly none, are
			// returned.
			e.printStackTrace();
        } catch (SQLException e) {
			e.printStackTrace();
		}
        
    	return bindingResidues;
    }
    
    /**
     * Reads the potential through the residue that owns the point, so it needs both _dt and
     * _residueShapes to be filled.
     */
    protected double getPointGeomPotentail(Point point){
		Residue res = _dt.getResidue(point);
		ResidueShape surfProp = (ResidueShape)_residueShapes.get(res);
		double gp = surfProp.getGeomPotential();
		return gp;
    }
    
    /**
     * Check if the point of a surface is at the site.
     * 
     * @return 1 for a binding residue closer than 5 A; -1 for a bound non-binding residue; 0 otherwise
     */
    protected int isSiteResidue(Map bindingResidues, Residue res){
    	
    	// The point is looked up first but is used only when the residue has no contact row.
    	Point point = _dt.getPoint(res);
    	String resKey = res.getCompoundCode()+res.getResidueId();
    	if (bindingResidues.containsKey(resKey)){
    		double dist = Double.parseDouble((String)bindingResidues.get(resKey));
			// For example, a contact at 4.2 Å returns 1, while one at 6.0 Å returns 0, so it
			// counts neither as site nor as non-site.
			if (dist < 5.0){
				return 1;
			} else {
				return 0;
			}
    	} else {
    		if (point.isBound()){
    			return -1;
    		} else {
    			return 0;
    		}
    	}
    }
    
    /**
     * Ridge vertices are resolved to triangulation points and their potentials averaged; for
     * example, 30, 40 and 50 give 40.
     */
    protected double getBoundRidgeGeomPotential(Ridge ridge){
       	double gp = 0;
		Point p0 = _dt.getPoint(ridge.getPoint(0));
		gp += getPointGeomPotentail(p0);
		
		Point p1 = _dt.getPoint(ridge.getPoint(1));
		gp += getPointGeomPotentail(p1);
		
		Point p2 = _dt.getPoint(ridge.getPoint(2));
		gp += getPointGeomPotentail(p2);
  	
		return gp/3d;
		
    }
    
    /**
     * Check if the ridge of a surface is at the site.
     * 
     * @return
     */
    protected int isSiteRidge(Map bindingResidues, Ridge ridge){
    	
        // Classifies all three vertices: 1 when each is a site residue, -1 when each is a bound
        // non-site residue, and 0 for any mix, such as (1, 1, -1).
        Residue r0 = _dt.getResidue(ridge.getPoint(0));
        Residue r1 = _dt.getResidue(ridge.getPoint(1));
        Residue r2 = _dt.getResidue(ridge.getPoint(2));
        if (isSiteResidue(bindingResidues, r0) == 1 && isSiteResidue(bindingResidues, r1) == 1 
        		&& isSiteResidue(bindingResidues, r2) == 1){
    		return 1;
    	} else if(isSiteResidue(bindingResidues, r0) == -1 && isSiteResidue(bindingResidues, r1) == -1
    			&& isSiteResidue(bindingResidues, r2) == -1) {
    		return -1;
    	} else {
    		return 0;
    	}
    }
    
    /**
     * Returns {mean, std} of the four vertex potentials; for example, 10, 20, 30 and 40 have a
     * mean of 25. The std comes from MathStatisticsUtils using that mean.
     */
    protected double[] getFacetGeomPotentialStat(Facet facet){
    	double[] gps = new double[4];
		Point p0 = _dt.getPoint(facet.getPoint(0));
		gps[0] = getPointGeomPotentail(p0);
		
		Point p1 = _dt.getPoint(facet.getPoint(1));
		gps[1] = getPointGeomPotentail(p1);
		
		Point p2 = _dt.getPoint(facet.getPoint(2));
		gps[2] = getPointGeomPotentail(p2);
		
		Point p3 = _dt.getPoint(facet.getPoint(3));
		gps[3] = getPointGeomPotentail(p3);
		
		double mean = MathStatisticsUtils.mean(gps);
		double std = MathStatisticsUtils.std(gps, mean);
		double[] stat = new double[2];
		stat[0] = mean;
		stat[1] = std;
		return stat;
    }
    
    /**
     * Gathers the four vertex potentials the same way as getFacetGeomPotentialStat.
     */
    protected double getFacetGeomPotential(Facet facet){
       	double gp = 0;
       	double[] gps = new double[4];
		Point p0 = _dt.getPoint(facet.getPoint(0));
		gps[0] = getPointGeomPotentail(p0);
		
		Point p1 = _dt.getPoint(facet.getPoint(1));
		gps[1] = getPointGeomPotentail(p1);
		
		Point p2 = _dt.getPoint(facet.getPoint(2));
		gps[2] = getPointGeomPotentail(p2);
		
		Point p3 = _dt.getPoint(facet.getPoint(3));
		gps[3] = getPointGeomPotentail(p3);
		
		double mean = MathStatisticsUtils.mean(gps);
		double std = MathStatisticsUtils.std(gps, mean);

		return gp/4d;
    }
    
    /**
     * Check if the facet of a surface is at the site.
     * 
     * @return 1 for is site facet; -1 for is surface facet; 0 otherwise
     */
    protected int isSiteFacet(Map bindingResidues, Facet facet){
    	
        // Same all-or-nothing rule as isSiteRidge, applied to the facet's four vertices.
        Residue r0 = _dt.getResidue(facet.getPoint(0));
        Residue r1 = _dt.getResidue(facet.getPoint(1));
        Residue r2 = _dt.getResidue(facet.getPoint(2));
        Residue r3 = _dt.getResidue(facet.getPoint(3));
        
        if (isSiteResidue(bindingResidues, r0) == 1 && isSiteResidue(bindingResidues, r1) == 1 
        		&& isSiteResidue(bindingResidues, r2) == 1 && isSiteResidue(bindingResidues, r3) == 1){
    		return 1;
    	} else if(isSiteResidue(bindingResidues, r0) == -1 && isSiteResidue(bindingResidues, r1) == -1
    			&& isSiteResidue(bindingResidues, r2) == -1 && isSiteResidue(bindingResidues, r3) == -1) {
    		return -1;
    	} else{
    		return 0;
    	}
    }
    
    /**********************************************************************
     * Output
     *********************************************************************/
    /**
     * Return the residue shapes in pdb format.
     *
     * @param resout boolean residue output
     * @param dtout boolean delaunay triangulation output
     * @param surfout boolean surface output
     * @param ligout boolean virtual ligand output
     */
    public String toPdb(boolean resout, boolean dtout, boolean surfout, boolean ligout)
    {
    	StringBuffer buff = new StringBuffer();
    	
    	// Nothing is written until a triangulation exists, so a failed or skipped
    	// computeResidueShapes yields an empty string.
    	if (_dt == null || _residues == null) return buff.toString();
    	
    	if (resout){
	        Iterator iter = _residues.iterator();
	        while(iter.hasNext()){
	        	Residue res = (Residue)iter.next();
	        	ResidueShape surfProp = getResidueShape(res);
				double gp = surfProp.getGeomPotential();
	        	// Writes one line per residue, with its geometric potential placed in the value
	        	// column.
	        	buff.append(PdbIOUtil.getPdbAtomLine(res, gp, "A"));
	        }
	    	buff.append("TER");
    	}
    	
    	if (dtout){
    		buff.append(_dt.toPdb(_residueShapes));
    	}
    	
    	if (surfout){
	    	// Dot numbering runs on across residues instead of restarting per residue. Each
	    	// residue shape needs a dot surface, which comes from computeDotSurfaces or, for
	    	// CA-only chains, from the triangulation step.
	    	int dotIndex = 1;
	    	for(int i=0; i<_residues.size(); i++){
	    		Residue res = (Residue)_residues.get(i);
	    		ResidueShape surfProp = getResidueShape(res);
		        List surfDots = surfProp.getDotSurface().getSurfDots();
		        double hp=1.0;
		        Iterator iter = surfDots.iterator();
		        while(iter.hasNext()){
		    		Point dot = (Point)iter.next();
		    		buff.append(PdbIOUtil.getPdbAtomLine(dot.getCoordinate(), hp, dotIndex, "CA", 
		    				res.getResidueId(), res.getCompoundCode(), "S") + "\n");
		        	dotIndex++;
		        }
	    	}
	    	buff.append("TER");
    	}
    	
    	// Ligands without spheres are skipped, and count only grows for written ligands, so the
    	// output numbering stays consecutive.
    	if (ligout && _virtualLigands != null){
	    	int count = 1;
	        Iterator ligiter = this.getVirtualLigands().iterator();				
	        while(ligiter.hasNext()){
	        	VirtualLigand vlig = (VirtualLigand)ligiter.next();
	        	if (vlig.getSpheres().size() > 0){
	        		buff.append(vlig.toPdb(count));
	    	    	count++;
	        	}
	        }
    	}
    	return buff.toString();
    }

    /**
     *
     * Returns a String that represents the value of this object.
     * @return a string representation of the receiver
     */
    public String toString()
    {
    	StringBuffer buff = new StringBuffer();
    	if (_residues != null){
	        // Only virtual ligands are printed; with none computed, the result is empty rather
	        // than an error.
	        Iterator liter = (_virtualLigands != null) ? _virtualLigands.iterator() : new ArrayList().iterator();
	        while(liter.hasNext()){
	        	VirtualLigand vlig = (VirtualLigand)liter.next();
	        	buff.append(vlig.toString());
	        }
    	} else {
    		buff.append("proteinStructUnit cannot be computed");
    	}
        return buff.toString();
    }
    
    /**********************************************************************
     * Get/Set methods
     *********************************************************************/
    public StructureMap getStructMap() {
		return _structMap;
	}

	/**
	 * Takes effect only if set before computeResidueShapes, which fetches a map by id only while
	 * this field is null.
	 */
	public void setStructMap(StructureMap map) {
		_structMap = map;
	}

    /**
     * Runs the full pipeline for chain A of one structure with no het id, so virtual ligands are
     * built. It prints the ligands and writes triangulation and ligand PDB output to a file.
     */
    public static void main(String[] args){
    	  String structId = "1ifq";
    	  TreeSet chainIds = new TreeSet() ;
    	  chainIds.add("A");
    	  
    	  ResidueShapeBuilder protUnitBuilder = new ResidueShapeBuilder(structId, chainIds);
			
          try {
        	  protUnitBuilder.computeResidueShapes(null);
        	  System.err.println(protUnitBuilder.toString());
	            FileOutputStream out = new FileOutputStream("C:/MyProject/data/SMAP/v2_2/shape.pdb");
	            out.write(protUnitBuilder.toPdb(false, true, false, true).getBytes());
	            out.close();
           } catch (FileNotFoundException e) {
                e.printStackTrace();
             } catch (IOException e) {
                e.printStackTrace();
             }
        
          System.out.println("done");
    
    }

}
