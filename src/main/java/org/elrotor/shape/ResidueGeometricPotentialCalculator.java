package org.elrotor.shape;

import edu.sdsc.mbt.Atom;
import edu.sdsc.mbt.Residue;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.vecmath.Vector3d;

import org.elrotor.compgeom.GeometryUtil;
import org.elrotor.compgeom.Sphere;
import org.elrotor.compgeom.neighbor.RangeNeighborCalculator;
import org.elrotor.compgeom.qhull.Facet;
import org.elrotor.compgeom.qhull.Point;
import org.elrotor.shape.dotsurface.DotSurface;
import org.elrotor.shape.ligand.VirtualAtom;
import org.elrotor.shape.util.PdbAtomUtil;

/**
 * A protein surface calculator.
 * Main idea is based on the geometric character of the protein surface. E.g., the 
 * curvatures, residue orientation differences. 
 */
public class ResidueGeometricPotentialCalculator{
	private static final double NEIGHBOR_RANGE=10.0;
	private static final double MIN_SPHERE_RADIUS=4.8;
	
	private static final double INIT_GEOM_POTENTIAL=500;
	
	
	public Map computeHydrophobicities(ProteinCaDelaunayTriangulation dt, Map residueSurfDots,
			Map atomSurfDots){
		//neighbors
		RangeNeighborCalculator neighborCalc= new RangeNeighborCalculator(dt.getPoints(),NEIGHBOR_RANGE);
		List residues=dt.getResidues();
		//initialize residue hydrophobicities
		Map residueHPs=initializeResidueHydrophobicities(residues,atomSurfDots);
		
		//atom hydrophobicity based on their neighbors.
		Map updatedHPs=new HashMap();
		Iterator hpiter=residueHPs.keySet().iterator();
		while(hpiter.hasNext()){
			Residue res=(Residue)hpiter.next();
			double hp=((Double)residueHPs.get(res)).doubleValue();

			// The residue's index in the list doubles as its point index in the triangulation; the
			// two lists must stay aligned.
			int pi=residues.indexOf(res);
			Point point=dt.getPoint(pi);
			
			if(point.getNormal()!=null){
				Vector3d normal=GeometryUtil.arrToVector3d(point.getNormal());
				double total_area=0;
				double neighbor_hp=0;
				List neighbors=neighborCalc.getNeighborSpheres(point);
				//For each neighbor Residue, get the position, usr position to compute the
				//distance and measure the relation between residue's normal and neighbor's position
				Iterator nbiter=neighbors.iterator();
				while(nbiter.hasNext()){
					Point neighbor=(Point)nbiter.next();
					int npi=dt.getPoints().indexOf(neighbor);
					Residue nres=(Residue)residues.get(npi);
					// Residues with no surface area were left out of the map, so they add nothing
					// as neighbors.
					if(residueHPs.containsKey(nres)){
						Point np=dt.getPoint(npi);
						if(np!=point){
							Vector3d nnorm=getNeighborOrientation(point,np);
							double angle=nnorm.angle(normal);
							double dist=GeometryUtil.distance(point,np);
							double nhp=((Double)residueHPs.get(nres)).doubleValue();
							double area=((DotSurface)residueSurfDots.get(nres)).getSurfArea();
							// Each neighbor is weighted by angle (1 facing along the normal, 0
							// opposite), distance (1/(d+1)) and its surface area.
							neighbor_hp+=nhp*anglePenalty(angle)*distancePenalty(dist)*area;
							total_area+=area;
						}
					}
						
				}
				//take average value
				if(total_area>0){
					hp+=(neighbor_hp/total_area);
				}
			}
			updatedHPs.put(res,new Double(hp));
			
		}
		return updatedHPs;
	}

	public Map computeGeomPotentials(ProteinCaDelaunayTriangulation dt){
		//Initialize potentials
		double max=Double.MIN_VALUE;

		Map initGPs=initializeGeomPotentials(dt);
		
		//Compute neighbor potentials by summing them up and average it based on the number of neighbor
		ProteinQuickHull qhull= new ProteinQuickHull(); 
		Map pointNeighbors=qhull.computePointNeighbors(dt,true);
		Map geomPotentials=new HashMap();
		Iterator gpiter=dt.pointIterator();
		
		//compute average value;
		while(gpiter.hasNext()){
			Point point=(Point)gpiter.next();
			Residue res=dt.getResidue(point);
			
			double gp=((Double)initGPs.get(res)).doubleValue();
			
			if(point.isBound()){
				short[] neighbors=(short[])pointNeighbors.get(point);
				if(neighbors!=null){
					// Starts at one to count the point's own potential in the average.
					int count=1;
					for(int i=0; i<neighbors.length; i++){				
						if(neighbors[i]==1){
							Point neighbor=dt.getPoint(i);
							if(neighbor!=point){
								Residue nres=dt.getResidue(neighbor);
								double ngp=((Double)initGPs.get(nres)).doubleValue();
								gp+=ngp;
								count++;
							}
					
						}
					}
					// Example: own 40 plus neighbors 20 and 60 gives 120/3 = 40.
					gp=gp/(double)count;
				}
			}
			if(point.isBound() && gp>max)
				max=gp;
			geomPotentials.put(res,new Double(gp));
		
		}
		
		//scale between 0 and 100
		Iterator scaleIter=geomPotentials.keySet().iterator();
		while(scaleIter.hasNext()){
			Residue res=(Residue)scaleIter.next();
			Point point=dt.getPoint(res);
			double gp=((Double)geomPotentials.get(res)).doubleValue();
			if(point.isBound()){
				// Bound points are scaled so the largest bound value becomes 100; unbound points
				// are only capped at 100.
				gp=gp/max*100.0;
			}else{
				if(gp>100) gp=100;
			}
			geomPotentials.put(res,new Double(gp));	
		}
		
		return geomPotentials;
	}
	
	
	/**
	 * Get the initial geometric potentials
	 * For each Point with a normal, all outside facets neighboring it are visited. For each facet
	 * whose circumscribed sphere lies below the hull, a contribution weighted by the orientation
	 * of the sphere relative to the normal, the sphere size and its distance to the hull is added.
	 * For bound Points with no normal, the potential is set to zero
	 * For unbound Points with no normal, the potential is set to 100
	 */
	public Map initializeGeomPotentials(ProteinCaDelaunayTriangulation dt){
		ProteinQuickHull qhull= new ProteinQuickHull(); 
		Map facetSpheres=qhull.computeOutsideCircumscribedSpheres(dt);
		Map facetNeighbors=qhull.computeOutsideFacetNeighbors(dt);
		Map geomPotentials=new HashMap();
		Iterator piter=dt.pointIterator();
		while(piter.hasNext()){
			Point point=(Point)piter.next();
			Residue res=dt.getResidue(point);
			
			double gp=0.0;
	
			
			if(point.getNormal()!=null){
				Vector3d norm=GeometryUtil.arrToVector3d(point.getNormal());
				if(facetNeighbors.containsKey(point)){
					short[] neighbors=(short[])facetNeighbors.get(point);
					for(int i=0; i<neighbors.length; i++){

						if(neighbors[i]==1){
							Facet facet=dt.getOutsideFacet(i);
							VirtualAtom sphere=(VirtualAtom)facetSpheres.get(facet);

							// Only spheres lying below the hull contribute.
							if(sphere.isBelowHull()){
								Vector3d orient=getNeighborOrientation(point,sphere);
								double above=orient.dot(norm);
								double scale=0.0;
								double distToHull=sphere.getDistToHull();
								// Spheres behind the point's normal are clamped to zero weight
								// rather than subtracting.
								if(above>0) scale=above;
								// The sphere diameter feeds a Gaussian centered at NEIGHBOR_RANGE,
								// so a 10 Å diameter gives full weight and 16 Å gives exp(-2) ≈
								// 0.14.
								gp+=(100.0*scale*geomPotentialDistPenalty(2.0*sphere._radius)*distToHull);
							}
						}
					}
				}
			}
			else{
				if(point.isBound())
					gp=0;
				else
					gp=100.0;
			}
			geomPotentials.put(res,new Double(gp));
		}

		return geomPotentials;
	}

	private double geomPotentialDistPenalty(double dist){
		double sigma=3;
		double determ=sigma*sigma*2;
		// With sigma 3 the denominator is 18.
		return Math.exp(-(dist-NEIGHBOR_RANGE)*(dist-NEIGHBOR_RANGE)/determ);
	}
	private Point computeDumyPoint(Point point){
		Point dumyPoint=new Point(3);
		Vector3d coorVec=GeometryUtil.arrToVector3d(point.getCoordinate());
		Vector3d normal=GeometryUtil.arrToVector3d(point.getNormal());
		Vector3d scaleNorm=new Vector3d(normal); 
		scaleNorm.scale(NEIGHBOR_RANGE);
		coorVec.add(scaleNorm);
		dumyPoint.setCoordinate(GeometryUtil.vector3dToArr(coorVec));
		return dumyPoint;
	}
	private double distancePenalty(double dist){
		// Example: distance 4 gives 0.2; distance 0 gives 1.
		return 1/(dist+1);
	}
	private double anglePenalty(double angle){
		// Maps angle 0 to 1, pi/2 to 0.5 and pi to 0.
		return (1+Math.cos(angle))/2;
	}
	private Vector3d getNeighborOrientation(Sphere origin, Sphere np){
		Vector3d vec=new Vector3d();
		vec.x=np.getCoordinate()[0]-origin.getCoordinate()[0];
		vec.y=np.getCoordinate()[1]-origin.getCoordinate()[1];
		vec.z=np.getCoordinate()[2]-origin.getCoordinate()[2];
		// A zero vector from coincident centers yields NaN components after normalizing.
		vec.normalize();
		return vec;
	}
	
	public double initializeResidueHydrophobicity(Residue res,
			Map atomSurfDots){
		double hp=0;
		double area=0;
		int aCount=res.getAtomCount();
		for(int i=0; i<aCount; i++){
			Atom atom=res.getAtom(i);
			// Every atom must have an entry in atomSurfDots, or the area lookup throws.
			DotSurface atomSurfProp=(DotSurface) atomSurfDots.get(atom);
			double atomHP=PdbAtomUtil.getInitHydrophobicity(res,atom);
			double atomArea=atomSurfProp.getSurfArea();
			hp+=(atomHP*atomArea);
			area+=atomArea;
		}
		if(area>0){
			hp=hp/area;
		}
		else return Double.MAX_VALUE;
		return hp;
	}
	public Map initializeResidueHydrophobicities(List residues, Map atomSurfDots) {
		// ok, initialize residue hydrophobicities
		Map residueHPs=new HashMap();
		Iterator iter=residues.iterator();
		while(iter.hasNext()){
			Residue res=(Residue)iter.next();
			double hp=initializeResidueHydrophobicity(res,atomSurfDots);
			// Residues with zero area are skipped, so the map may hold fewer entries than the
			// list.
			if(hp<Double.MAX_VALUE)
				residueHPs.put(res,new Double(hp));
			
		}
		return residueHPs;
		
	}

	public static void main(String[] args) {
		List chainIds=new ArrayList();
		chainIds.add("A");
	}

}
