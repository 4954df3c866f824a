/*
 * Builds convex hulls and weighted Delaunay triangulations of sphere sets by running the external
 * qconvex program and rebuilding its facet dump as linked Facet and Ridge objects. For a
 * triangulation each sphere center is lifted one dimension with weight |c|²−r², the hull of the
 * lifted points is computed, only facets facing down in the extra coordinate are kept, and that
 * coordinate is dropped from every point. executeQhull writes a per-instance input file into the
 * qhull folder, runs the command there, parses the output and deletes both files. Static state
 * resolves that folder once and gives each instance its own file number.
 */
package org.elrotor.compgeom.qhull;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.lang.management.ManagementFactory;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import org.elrotor.compgeom.GeometryUtil;
import org.elrotor.compgeom.Sphere;
import org.obnomex.util.error.InvalidArgumentException;
import org.obnomex.util.logging.PdbLogger;
import org.obnomex.util.middle.PdbProperties;
import org.obnomex.util.web.DeployHelper;

public class QuickHull {

	/**
	 * Suffixes of the per-instance file names; the constructor prefixes them with the process name
	 * and instance number.
	 */
	private final static String INPUT_FILE_ROOT = "_qhullInput.txt";

	private final static String OUTPUT_FILE_ROOT = "_qhullOutput.txt";

	/**
	 * Absolute path of the platform qhull folder, set by init and used both to place the files and
	 * to build the command.
	 */
	private static String _qhullPath = null;

	private static File _qhullDir = null;

	/**
	 * Shared by all instances and read and incremented only under the class lock in the
	 * constructor.
	 */
	private static int _fileNumber = 0;

	/**
	 * The path separator is ':' on Unix-like systems and ';' on Windows, so this picks the linux
	 * or win32 binaries.
	 */
	private static boolean runningLinux = (File.pathSeparatorChar == ':');

	public static void checkQhullDeployed()
	{
		init();
	}

	/**
	 * Resolves SMAP_INSTALLED_DIR/external/qhull/linux (or win32) the first time; later calls
	 * return at once because _qhullDir is then non-null.
	 */
	protected static void init()
	{
		if (_qhullDir==null)
		{
			String qhullpath = PdbProperties.get("SMAP_INSTALLED_DIR")+ File.separator + "external"+ File.separator +"qhull";
			_qhullPath = qhullpath + File.separator + "linux";
			if (!runningLinux)
				_qhullPath = qhullpath + File.separator + "win32";
			_qhullDir = new File(_qhullPath);
			// commands run in this folder, so a relative setting must not stay relative
			_qhullPath = _qhullDir.getAbsolutePath();
		}
	}

	protected int _useCaseId = 0;

	/**
	 * Maps each struct id to "structId_useCaseId"; executeQhull adds an entry on every run, and a
	 * repeated struct id overwrites its entry.
	 */
	protected TreeMap _sessionIds = new TreeMap();

	protected String _inputFileName = null;

	protected String _outputFileName = null;


	/**
	 * Builds file names from the JVM runtime name (commonly pid@host, with '@' turned into '_')
	 * and the instance number, e.g. 1234_host_7_qhullInput.txt, so separate processes and
	 * instances write separate files.
	 */
	public QuickHull()
	{

			// The lock makes concurrent constructions take distinct numbers from the shared
			// counter.
			synchronized(QuickHull.class)
			{
				_useCaseId = _fileNumber++;
			}

			String procId = ManagementFactory.getRuntimeMXBean().getName();
			procId = procId.replace("@","_");
			String tempUseCaseId = Long.toString(_useCaseId);
			_inputFileName = procId +"_"+tempUseCaseId+INPUT_FILE_ROOT;
			_outputFileName = procId+"_"+tempUseCaseId+OUTPUT_FILE_ROOT;

			_inputFileName = _inputFileName.replaceAll("d","a");
			_inputFileName = _inputFileName.replaceAll("v","a");

			_outputFileName = _outputFileName.replaceAll("d","a");
			_outputFileName = _outputFileName.replaceAll("v","a");
	}

	public int getUseCaseId()
	{
		return _useCaseId;
	}

	public TreeMap getSessionIds()
	{
		return _sessionIds;
	}


	private String getQhullCommand() {
		// Qt asks qhull for triangulated facets, so every facet has exactly dim vertices as
		// parseQHullOutput and getRidge expect; f prints each facet with its normal, vertices and
		// neighbors.
		String qhullCmd = _qhullPath + File.separator + "qconvex Qt f "; // TI input file TO output file

		return qhullCmd;
	}


	/**
	 * Runs the full triangulation, then strips boundary facets that have an edge longer than
	 * constraint until none remain.
	 */
	public DelaunayTriangulation computeConstraintDelaunayTriangulation(String structId, int dim, List spheres, double constraint)
	throws  InvalidArgumentException
	{
		DelaunayTriangulation dt = computeDelaunayTriangulation(structId, dim, spheres);
		peerFacets(dt, constraint);
		return dt;
	}


	/**
	 * Each pass collects on-hull facets failing the edge test, detaches them from their ridges,
	 * marks ridges left with one facet (and that facet and the ridge points) as on hull, and drops
	 * ridges left with none. Newly exposed facets are tested on the next pass, e.g. with
	 * constraint 4.0 a boundary facet with a 5.0 edge goes first, then its inner neighbor if it
	 * also has an edge over 4.0. The loop ends after a pass that removes nothing.
	 */
	private void peerFacets(DelaunayTriangulation dt, double constraint)
	{
		List currFacets = new ArrayList();
		List invalidFacets = new ArrayList();
		List invalidRidges = new ArrayList();

		int peeredFacet = 0;
		do {
			peeredFacet = 0;
			// Iterates a copy so the triangulation is not changed while its facets are being
			// scanned; removal happens after the ridge loop.
			currFacets.addAll(dt.getFacets());
			for (Iterator fiter = currFacets.iterator(); fiter.hasNext();)
			{
				Facet facet = (Facet)fiter.next();
				if (facet.isOnHull() && isInvalidFacet(dt, facet, constraint))
				{
					invalidFacets.add(facet);
					peeredFacet++;
				}
			}
			if (peeredFacet > 0)
			{
				// The ridge loop tests membership in invalidFacets, so the facets must still be
				// listed there until it ends.
				for (Iterator riter = dt.ridgeIterator(); riter.hasNext();)
				{
					Ridge ridge = (Ridge)riter.next();
					Facet topFacet = ridge.getTopNeighborFacet();
					Facet bottomFacet = ridge.getBottomNeighborFacet();
					if (invalidFacets.contains(topFacet))
					{
						ridge.setTopNeighborFacet(null);
						topFacet = null;
					}
					if (invalidFacets.contains(bottomFacet))
					{
						ridge.setBottomNeighborFacet(null);
						bottomFacet = null;
					}
					if (topFacet!=null || bottomFacet != null)
						setSimplexOnHull(dt, ridge);
					else if (topFacet == null && bottomFacet == null)
						invalidRidges.add(ridge);
				}
			}
			dt.removeAllFacets(invalidFacets);
			dt.removeAllRidges(invalidRidges);
			currFacets.clear();
			invalidFacets.clear();
			invalidRidges.clear();
		} while (peeredFacet>0);

	}

	/**
	 * Facet vertices are indices into the triangulation's point list; the test fails on the first
	 * pair strictly farther apart than cons, so an edge exactly equal to cons keeps the facet.
	 */
	protected boolean isInvalidFacet(DelaunayTriangulation dt, Facet f, double cons)
	{
		List points = dt.getPoints();
		for (int i=0;i<f.getPoints().length;i++)
		{
			Point p1 = (Point)points.get(f.getPoint(i));
			for (int j=i+1;j<f.getPoints().length;j++)
			{
				Point p2 = (Point)points.get(f.getPoint(j));
				double dist = GeometryUtil.distance(p1.getCoordinate(), p2.getCoordinate());
				if (dist>cons)
					return true;
			}
		}
		return false;
	}

	public DelaunayTriangulation computeDelaunayTriangulation(String structId, int dim, List spheres)
	throws  InvalidArgumentException
	{
		List points = getRaisedPointFromSphere(spheres);

		// The hull is built one dimension up, since each point carries the extra weight
		// coordinate.
		ConvexHull ch = executeQhull(structId, dim+1, points);
		DelaunayTriangulation dt = computeDelaunayTriangulation(dim, ch);

		return dt;
	}

	/**
	 * Keeps the lower hull: facets with last normal component ≤ 0 face down in the weight axis.
	 * Ridges lose links to dropped facets, are kept if at least one link remains, and those with
	 * one link become boundary.
	 */
	protected DelaunayTriangulation computeDelaunayTriangulation(int dim, ConvexHull ch)
	{
		DelaunayTriangulation dt = new DelaunayTriangulation(dim);

		Set dtFacets = new HashSet();

		for (Iterator fiter = ch.facetIterator(); fiter.hasNext();)
		{
			Facet facet = (Facet)fiter.next();
			// With a hull of dimension dim+1, index dim is the last normal component, the weight
			// axis.
			if (facet.getNormal()[dim]<=0)
			{
				facet.setDelaunayTriangulation(dt);
				dtFacets.add(facet);
			}
		}

		Set dtRidges = new HashSet();

		for (Iterator riter = ch.ridgeIterator(); riter.hasNext();)
		{
			Ridge ridge = (Ridge)riter.next();
			Facet topFacet = ridge.getTopNeighborFacet();
			Facet bottomFacet = ridge.getBottomNeighborFacet();
			if (!dtFacets.contains(topFacet))
			{
				ridge.setTopNeighborFacet(null);
				topFacet = null;
			}
			if (!dtFacets.contains(bottomFacet))
			{
				ridge.setBottomNeighborFacet(null);
				bottomFacet = null;
			}
			if (topFacet!=null || bottomFacet != null)
			{
				setSimplexOnHull(ch, ridge);
				dtRidges.add(ridge);
			}
		}

		// setSimplexOnHull has already flagged the lifted points, so the projected copies carry
		// the boundary flags; every hull point is kept, in its original order, so facet indices
		// still match.
		List dtPoints = dropPoints(ch.getPoints());

		dt.addAllPoints(dtPoints);
		dt.addAllRidges(dtRidges);
		dt.addAllFacets(dtFacets);

		return dt;
	}

	/**
	 * A ridge with one missing neighbor lies on the boundary: it, each of its points and its
	 * remaining facet are flagged on hull. Flags are only ever set here, never cleared.
	 */
	private void setSimplexOnHull(ConvexHull ch, Ridge ridge)
	{
		Facet topFacet = ridge.getTopNeighborFacet();
		Facet bottomFacet = ridge.getBottomNeighborFacet();

		if (topFacet==null || bottomFacet==null)
		{
			ridge.setOnHull(true);
			for (int i=0;i<ridge.getPoints().length;i++)
			{
				Point p = ch.getPoint(ridge.getPoint(i));
				p.setOnHull(true);
			}
		}
		if (topFacet==null && bottomFacet!=null)
			bottomFacet.setOnHull(true);
		else if (topFacet!=null && bottomFacet==null)
			topFacet.setOnHull(true);
	}

	/**
	 * Copies each point without its last coordinate, keeping the bound and on-hull flags, e.g.
	 * (1,1,1,2) becomes (1,1,1).
	 */
	private List dropPoints(List points)
	{
		List droppedPoints = new ArrayList();
		for (Iterator iter = points.iterator(); iter.hasNext();)
		{
			Point p = (Point)iter.next();
			Point dp = new Point(p.getDimension()-1);
			double[] coor = new double[p.getDimension()-1];
			for (int i=0;i<coor.length;i++)
				coor[i] = p.getCoordinate()[i];
			dp.setCoordinate(coor);
			dp.setBound(p.isBound());
			dp.setOnHull(p.isOnHull());
			droppedPoints.add(dp);
		}
		return droppedPoints;
	}

	/**
	 * Takes the hull of the sphere centers alone; radii play no part.
	 */
	public ConvexHull computeConvexHull(String structId, int dim, List spheres)
	throws  InvalidArgumentException
	{
		List points = getPointFromSphere(spheres);
		return executeQhull(structId, dim, points);
	}

	protected List getRaisedPointFromSphere(List spheres)
	{
		List points = new ArrayList();
		for (Iterator iter=spheres.iterator(); iter.hasNext();)
		{
			Sphere sphere = (Sphere)iter.next();
			Point point = new Point(sphere.getCoordinate().length + 1);
			double[] coor = getRaisedCoordinate(sphere);
			point.setCoordinate(coor);
			points.add(point);
		}

		return points;
	}

	/**
	 * Lifts a center c to (c, |c|²−r²), so the lower hull of the lifted points gives the weighted
	 * triangulation of the spheres. Example: center (0,0,4), r=1 gives 16−1=15, so (0,0,4,15).
	 */
	private double[] getRaisedCoordinate(Sphere sphere)
	{

		int dim = sphere.getCoordinate().length;
		double[] coor = new double[dim+1];
		double w = 0;
		for (int i=0;i<dim;i++)
		{
			coor[i] = sphere.getCoordinate()[i];
			w += coor[i]*coor[i];
		}
		w = w - (sphere.getRadius() * sphere.getRadius());
		coor[dim] = w;

		return coor;
	}

	private List getPointFromSphere(List spheres)
	{
		List points = new ArrayList();
		for (Iterator iter=spheres.iterator(); iter.hasNext();)
		{
			Sphere sphere = (Sphere)iter.next();
			Point point = new Point(sphere.getCoordinate().length);
			point.setCoordinate(sphere.getCoordinate());
			points.add(point);
		};

		return points;
	}

	/**
	 * File names in the command are relative; they resolve because the command runs in _qhullDir,
	 * where the files are written.
	 */
	protected ConvexHull executeQhull(String structId, int dim, List points)
	throws  InvalidArgumentException
	{
		// Any failure below is logged, and the method then throws rather than returning a missing
		// or partial hull.
		checkQhullDeployed();
		ConvexHull convexHull = null;

		String inputFileName = null;
		String outputFileName = null;

		File inFile = null;
		File outFile= null;

		try {

			inputFileName = _qhullPath  + File.separator + _inputFileName;
			inFile = new File(inputFileName);

			outputFileName = _qhullPath+ File.separator + _outputFileName;;
			outFile = new File(outputFileName);

			writeQhullInputFile(dim, points, inFile);

			String qhullCmd = getQhullCommand()+ "TI "+_inputFileName +" TO "+_outputFileName;

			// verify output
			int rc = DeployHelper.runAcmd(qhullCmd, _qhullDir, 300, null).getExitValue();
			// A nonzero exit only logs the command output; parsing still goes ahead, and a missing
			// or unreadable output file ends in the exception below.
			if (rc != 0)
				DeployHelper.logLastCommandOutput();

			// The session id is stored before parsing, so it is recorded even when parsing then
			// fails.
			_sessionIds.put(structId, structId+"_"+_useCaseId);

			convexHull = parseQHullOutput(dim, points, outFile);

		} catch (Exception e) {

			PdbLogger.ignoringError(e);

		}

		// Both files are removed after every run, success or not, so the instance can reuse the
		// same names next time.
		inFile.delete();
		outFile.delete();

		if (convexHull == null)
			throw new RuntimeException("qhull did not produce a convex hull for " + structId);

		return convexHull;
	}


	/**
	 * Writes the dimension, then the point count, then one line of space-separated coordinates per
	 * point. Write errors are only printed, so a bad input file shows up later when the output is
	 * parsed.
	 */
	private void writeQhullInputFile(int dim, List points, File inFile)
	{

		OutputStreamWriter outWriter = null;
		try {
			outWriter = new OutputStreamWriter(new FileOutputStream(inFile));
			outWriter.write(dim + "\n");
			outWriter.write(points.size() + "\n");
			for (Iterator iter = points.iterator(); iter.hasNext();) {
				Point point = (Point) iter.next();
				for (int i = 0; i < point.getCoordinate().length; i++) {
					outWriter.write(point.getCoordinate()[i] + " ");
				}
				outWriter.write("\n");
			}
			outWriter.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		outWriter = null;
	}

	/**
	 * A "- f" line opens a facet whose id is its second token; the normal line fills dim
	 * components and the vertex line fills dim slots. The facet is stored only when its neighbor
	 * line arrives, so that line must follow its normal and vertex lines, and neighbor ids match
	 * the map keys.
	 */
	private ConvexHull parseQHullOutput(int dim, List points, File outFile)
	{
		Map facetNeighbors = new HashMap();
		Map facetMap = new HashMap();

		BufferedReader reader = null;

		try {
			reader = new BufferedReader(new FileReader(outFile));
			String aline = null;
			String facetIndex = null;
			Facet facet = null;
			while (reader.ready()) {
				aline = reader.readLine();
				if (aline.startsWith("- f")) {
					String[] facetLine = aline.split("\\s+");
					facetIndex = facetLine[1];
					facet = new Facet(dim);
				} else if (aline.startsWith("    - normal: ")) {
					String[] normalLine = aline.substring(14).trim().split("\\s+");
					double[] normal = new double[dim];
					for (int i = 0; i < dim; i++)
						normal[i] = Double.parseDouble(normalLine[i]);
					facet.setNormal(normal);
				} else if (aline.startsWith("    - vertices: ")) {
					String[] pointLine = aline.substring(16).trim().split("\\s+");
					for (int i = 0; i < dim; i++) {
						// Reads every second token and drops its first character, e.g. a token p3
						// gives point index 3.
						int pointIndex = Integer.parseInt(pointLine[i * 2].substring(1));
						facet.addPoint(pointIndex, i);
					}
				} else if (aline.startsWith("    - neighboring facets:  ")) {
					String[] neighbors = aline.substring(27).trim().split("\\s+");
					facetNeighbors.put(facetIndex, neighbors);
					facetMap.put(facetIndex, facet);
				}
			}

			reader.close();
			reader = null;

		} catch (Exception e) {
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e1) {
					PdbLogger.ignoringError(e1);
				}
			}
			PdbLogger.ignoringError(e);
			// Any read or parse error is rethrown unchecked; executeQhull catches it, logs it and
			// then reports that no hull was produced.
			throw new RuntimeException("qhull output could not be read", e);
		}

		ConvexHull convexHull = constructConvexHull(dim, points, facetNeighbors, facetMap);

		return convexHull;

	}

	/**
	 * Each facet-neighbor pair gives the ridge they share; the pair is seen from both sides, and
	 * only the first sighting is kept by the ridge's order-free hash. Example: f1 listing f2 makes
	 * a ridge with top f1, bottom f2 and links it to both; f2 listing f1 later has the same hash
	 * and is skipped. HashMap order decides which facet becomes top.
	 */
	private ConvexHull constructConvexHull(int dim, List points, Map facetNeighbors, Map facetMap) {
		ConvexHull convexHull = new ConvexHull(dim);

		Map ridgeKey = new HashMap();

		List ridges = new ArrayList();
		List facets = new ArrayList();

		for (Iterator iter = facetMap.keySet().iterator(); iter.hasNext();) {
			String facetIndex = (String) iter.next();
			Facet facet = (Facet) facetMap.get(facetIndex);
			String[] neighborIndex = (String[]) facetNeighbors.get(facetIndex);
			for (int i = 0; i < neighborIndex.length; i++) {
				Facet neighbor = (Facet) facetMap.get(neighborIndex[i]);
				Ridge ridge = getRidge(dim, facet, neighbor);
				Integer key = new Integer(ridge.hashCode());
				if (!ridgeKey.containsKey(key)) {
					ridge.setTopNeighborFacet(facet);
					ridge.setBottomNeighborFacet(neighbor);
					facet.addRidge(ridge);
					neighbor.addRidge(ridge);
					ridges.add(ridge);
					ridgeKey.put(key, ridge);
				}
			}
			facets.add(facet);
		}

		convexHull.addAllPoints(points);
		convexHull.addAllRidges(ridges);
		convexHull.addAllFacets(facets);
		return convexHull;
	}

	/**
	 * Collects the vertex indices the two facets share; adjacent facets of a dim-dimensional hull
	 * share dim−1, e.g. {1,2,3,4} and {2,3,4,7} give ridge {2,3,4}. Any other count returns null.
	 */
	private static Ridge getRidge(int dim, Facet f1, Facet f2)
	{
		Ridge ridge = new Ridge(dim);

		int index = 0;
		for (int i=0;i< dim;i++)
		{
			int p1 = f1.getPoint(i);
			for (int j=0;j< dim;j++)
			{
				int p2 = f2.getPoint(j);
				if (p1==p2)
				{
					ridge.addPoint(p2, index);
					index++;
				}
			}
		}
		if (index == dim-1)
			return ridge;
		return null;
	}

	/**
	 * Five unit spheres: one at the origin, three at distance 4 along the axes, and one at (1,1,1)
	 * among them.
	 */
	protected static List getTestSpheres()
	{
		double r = 1;

		Sphere p1 = new Sphere();
		double[] c1 = {0,0,0};
		p1.setCoordinate(c1);
		p1._radius = r;

		Sphere p2 = new Sphere();
		double[] c2 = {0,0,4};
		p2.setCoordinate(c2);
		p2._radius = r;

		Sphere p3 = new Sphere();
		double[] c3 = {0,4,0};
		p3.setCoordinate(c3);
		p3._radius = r;

		Sphere p4 = new Sphere();
		double[] c4 = {4,0,0};
		p4.setCoordinate(c4);
		p4._radius = r;

		Sphere p5 = new Sphere();
		double[] c5 = {1,1,1};
		p5.setCoordinate(c5);
		p5._radius = r;

		List Spheres = new ArrayList();
		Spheres.add(p1);
		Spheres.add(p2);
		Spheres.add(p3);
		Spheres.add(p4);
		Spheres.add(p5);

		return Spheres;
	}

	/**
	 * Maps each vertex of a bound ridge to the set of bound ridges that touch it. Only vertices 0
	 * to 2 are read, which is a ridge's full vertex set in a 3-D triangulation.
	 */
	protected Map computeBoundRidgeNeighbors(DelaunayTriangulation dt)
	{
		Map ridgeNeighbors = new HashMap();

		for (Iterator rIter=dt.ridgeIterator(); rIter.hasNext();)
		{
			Ridge ridge = (Ridge)rIter.next();
			if (ridge.isBound())
			{
				for (int i=0; i<3;i++)
				{
					Point p1 = dt.getPoint(ridge.getPoint(i));
					Set neighbors = (Set)ridgeNeighbors.get(p1);
					if (neighbors==null)
						neighbors = new HashSet();
					if (ridge.isBound())
						neighbors.add(ridge);
					ridgeNeighbors.put(p1,neighbors);
				}
			}
		}

		return ridgeNeighbors;
	}

	/**
	 * Returns the first facet vertex not in the ridge, the apex opposite it, or null when every
	 * facet vertex lies in the ridge.
	 */
	protected Point getOffRidgePoint(DelaunayTriangulation dt, Ridge ridge, Facet facet)
	{
		for (int i=0;i<facet.getPoints().length;i++)
		{
			int p1 = facet.getPoint(i);
			boolean found = false;
			for (int j=0;j<ridge.getPoints().length;j++)
			{
				int p2 = ridge.getPoint(j);
				if (p1 == p2)
				{
					found = true;
					break;
				}
			}
			if (!found)
				return dt.getPoint(p1);
		}
		return null;
	}

	/**
	 * Prefers the top facet; for a boundary ridge this returns its only remaining facet, and null
	 * if both links are cleared.
	 */
	protected Facet getBoundFacet(Ridge ridge)
	{
		Facet boundF = null;
		Facet topF = ridge.getTopNeighborFacet();
		Facet bottomF = ridge.getBottomNeighborFacet();
		if (topF != null)
			boundF = topF;
		else if (bottomF != null)
			boundF = bottomF;
		return boundF;
	}

	/**
	 * Runs the 3-D sample through the full triangulation; qhull must be installed under
	 * SMAP_INSTALLED_DIR.
	 */
	public static void main(String[] args) {

		List Spheres = getTestSpheres();

		QuickHull ss = new QuickHull();

		try {
			DelaunayTriangulation dt = ss.computeDelaunayTriangulation("TEST", 3, Spheres);
			System.out.println(dt.toString());
			System.out.println("done");
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

	}
}
