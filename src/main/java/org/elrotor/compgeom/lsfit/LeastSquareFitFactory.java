package org.elrotor.compgeom.lsfit;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.Vector;

import javax.vecmath.Vector3d;

import org.elrotor.compgeom.GeometryUtil;
import org.elrotor.compgeom.Sphere;

/**
 * This utility class allows for building transformation matrix (rotation 
 * matrix + base coordinate system center) and bring one group of vectors/
 * spheres close to another in 3D space using least squares fit algorithm. 
 * 
 * The rotation matrix is found with an iterative "quick fit" method 
 * (see {@link #quickFit(double[][])}). 
 *
 */
public class LeastSquareFitFactory {
	//tolerance in the electric coupling array. 
    private static final double SMALL = 1e-20;
    
    //tolerance in the rotation sine array. 
    private static final double SMALSN = 1e-10;
    
    //maximum number of iterations.
    private static final int MAX_ITERATION = 30;
	
	
	/**
	 * Sizes of the two collections should be the same. Computes the linear 
	 * transformation that brings collection II closer to collection I in 3D space. 
	 * @param s1 reference collection of spheres
	 * @param s2 target collection of spheres
	 * @param weight can be null
	 * @return an array of LeastSquareFit objects containing the 
	 * 		   translation and rotation matrix. The first object is the 
	 * 		   LeastSquareFit object for the reference collection and the 
	 * 		   second object is for the target collection. 
	 */	
	public static LeastSquareFit[] getLeastSquareFit(Collection s1, Collection s2, double[] weight){
		
		// Spheres are copied into new vectors in iteration order, so the pairing between the two
		// collections depends on that order.
		Vector3d[] v1 = sphereCollectionToVectorArr(s1);
		Vector3d[] v2 = sphereCollectionToVectorArr(s2);
		return getLeastSquareFit(v1, v2, weight);
	}
	
	private static Vector3d[] sphereCollectionToVectorArr(Collection s1) {
		Vector3d[] v1 = new Vector3d[s1.size()];
		int i = 0;
		// The collection's size must stay the same during iteration, or the array is overfilled or
		// left with null entries.
		for(Iterator iter1 = s1.iterator(); iter1.hasNext();){
			Sphere sphere = (Sphere)iter1.next();
			//Need to create a new one. Otherwise the original coordinates will change!
			Vector3d v = new Vector3d(sphere._coordinate);
			v1[i] = v;
			i++;
		}
		return v1;
	}

	/**
	 * Sizes of the two array should be the same. Computes the linear 
	 * transformation that brings array II closer to array I in 3D space. 
	 * @param v1 reference (not changed)
	 * @param v2 target (not changed)
	 * @param weight can be null
	 * @return an array of LeastSquareFit objects containing the 
	 * 		   translation and rotation matrix. The first object is the 
	 * 		   LeastSquareFit object for the reference collection and the 
	 * 		   second object is for the target collection. 
	 */
	public static LeastSquareFit[] getLeastSquareFit(Vector3d[] v1, Vector3d[] v2, double[] weight){
		// Both sets are centered on their own mean before the rotation is fitted, so the fit
		// handles translation separately from rotation.
		Vector3d center1 = centerOfMass(v1);
		Vector3d center2 = centerOfMass(v2);
		
		Vector3d[] _v1 = translation(v1, center1);
		Vector3d[] _v2 = translation(v2, center2);
		
		// This is null when there are fewer than two points or the lengths differ, and transform
		// then treats null as no rotation.
		double[][] rotMatrix = rotationMatrix(_v1, _v2, weight);
		
		LeastSquareFit[] fits = new LeastSquareFit[2];
		// Only the reference fit carries the rotation, so ls[0] centers and rotates set 1, while
		// ls[1] only centers set 2 onto its own mean.
		fits[0] =new LeastSquareFit(rotMatrix, center1);
		fits[1] = new LeastSquareFit(center2);
		
		return fits;
	}
	
	
	
	/**
	 * @param sphere 
	 * @param lsFits (retrieved from the one returned by calling getLeastSquareFit of the current class) 
	 * @return a copy of the sphere, transformed by the first fit and then moved to the center of the second fit 
	 */
	public static Sphere transform(Sphere sphere, LeastSquareFit[] lsFits){
		Sphere transformedSphere = transform(sphere, lsFits[0]);
		
		Vector3d origCenter = lsFits[1].getCenter();
		// The second center is negated, so that subtracting it adds it back and places the result
		// in set 2's frame.
		Vector3d center = new Vector3d(-origCenter.x, -origCenter.y, -origCenter.z);
		
		//Move back to the base coordinate system of the sphere that is being transformed. 
		Sphere translatedSphere = translation(transformedSphere, center);
		
		return translatedSphere;
	}
	
	/**
	 * @param sphere 
	 * @param lsFit 
	 * @return a copy of the transformed sphere onto the base 
	 * coordinate system of an external coordinate system 
	 */
	public static Sphere transform(Sphere sphere, LeastSquareFit lsFit){
		Sphere transformedS = new Sphere();
		Vector3d transformedV = transform(GeometryUtil.arrToVector3d(sphere.getCoordinate()), lsFit);
		transformedS._coordinate = GeometryUtil.vector3dToArr(transformedV);
		transformedS._radius = sphere.getRadius();
		return transformedS;
	}
	
	/**
	 * Do the translation and then the rotation. 
	 * @param vec
	 * @param lsFit
	 * @return a copy of the transformed vector onto the base 
	 * coordinate system of an external coordinate system. 
	 */
	public static Vector3d transform(Vector3d vec, LeastSquareFit lsFit){
		Vector3d translated = translation(vec, lsFit.getCenter());
		Vector3d rotated = rotation(translated, lsFit.getRotMatrix());
		return rotated;
	}
	
	/**
	 * @param vecs
	 * @param lsFit (retrieved from the one returned by calling
	 * getLeastSquareFit of the current class)
	 * @return a copy of the transformed vectors onto the base 
	 * coordinate system of an external coordinate system. 
	 */
	public static Vector3d[] transform(Vector3d[] vecs, LeastSquareFit lsFit){
		Vector3d[] transformed = new Vector3d[vecs.length];
		
		for (int i=0; i<vecs.length; i++){
			transformed[i]=transform(vecs[i], lsFit);
		}
		
		return transformed;
	}
	
	/**
	 * An empty collection of the same kind (set or list) as the given one; any collection that
	 * is neither a Set nor a List gets a list.
	 */
	protected static Collection newCollectionLike(Collection c){
		// A Set is checked first, and every Vector is also a List, so the Vector branch is never
		// taken.
		if(c instanceof Set){
			return new HashSet();
		}
		else if(c instanceof List){
			return new ArrayList();
		}
		else if(c instanceof Vector){
			return new Vector();
		}
		return new ArrayList();
	}
	
	/**
	 * @param spheres (not changed)
	 * @param lsFits (retrieved from the one returned by calling 
	 * getLeastSquareFit of the current class) 
	 * @return a copy of the transformed spheres, in a collection of the 
	 * same kind (set or list) as the input 
	 */
	public static Collection transform(Collection spheres, LeastSquareFit[] lsFits){
		Collection transformed = newCollectionLike(spheres); 
		
		for(Iterator iter = spheres.iterator(); iter.hasNext();){
			Sphere sphere = (Sphere)iter.next();
			Sphere transformedSphere = transform(sphere, lsFits);
			transformed.add(transformedSphere);
		}
		return transformed;
	}
	
	/**
	 * @param spheres (not changed)
	 * @param lsFit 
	 * @return a copy of the transformed spheres onto the base 
	 * coordinate system of an external coordinate system. 
	 */
	public static Collection transform(Collection spheres, LeastSquareFit lsFit){
		Collection transformed = newCollectionLike(spheres); 
		
		for(Iterator iter = spheres.iterator(); iter.hasNext();){
			Sphere sphere = (Sphere)iter.next();
			Sphere transformedSphere = transform(sphere, lsFit);
			transformed.add(transformedSphere);
		}
		return transformed;
	}
	
	/**
	 * Assuming both lists are already sorted and corresponded sequentially. 
	 * @param s1 (list of Sphere)
	 * @param s2 (list of Sphere)
	 */
	public static double rmsd(List s1, List s2){
		Vector3d[] v1 = sphereCollectionToVectorArr(s1);
		Vector3d[] v2 = sphereCollectionToVectorArr(s2);
		return rmsd(v1,v2);
	}
	
	/**
	 * @param v1
	 * @param v2
	 * @return the RMSD value between the two arrays. The length should be the same, and the indexes are consistent. 
	 */
	public static double rmsd(Vector3d[] v1, Vector3d[] v2){
		// Extra elements in the longer array are ignored, and pairs with a null in either array
		// are skipped.
		int len = Math.min(v1.length, v2.length);
		int align = 0; 
		double s1 = 0;
		double s2 = 0;
		
		for(int i=0; i<len; i++){
			if(v1[i]!=null && v2[i]!=null){
				// This uses the sum of |a|^2 + |b|^2 - 2a·b per pair, which is the squared
				// distance |a-b|^2.
				s1 += v1[i].x*v1[i].x+v2[i].x*v2[i].x;
				s1 += v1[i].y*v1[i].y+v2[i].y*v2[i].y;
				s1 += v1[i].z*v1[i].z+v2[i].z*v2[i].z;
				
				s2 += 2.0*v1[i].x*v2[i].x;
				s2 += 2.0*v1[i].y*v2[i].y;
				s2 += 2.0*v1[i].z*v2[i].z;
				
				align++;
			}
		}
		
		
		// If no pair is counted, align is 0 and the result is NaN.
		double msd = (s1 - s2)/align;
		
		// Rounding in the expanded form can give a tiny negative value, so it is clamped to 0 to
		// keep sqrt from returning NaN.
		if(msd<SMALL){
			msd = 0.0;
		}
				
		return Math.sqrt(msd);
	}
	
	
	

	
	

	
	/**
	 * Convenient wrapper for rotating a set of vectors. 
	 * @param v
	 * @param rotMatrix
	 * @return the rotated vectors
	 */
	public static Vector3d[] rotation(Vector3d[] v, double[][] rotMatrix){
		Vector3d[] rotated = new Vector3d[v.length];
		
		for(int i=0; i<v.length; i++){
			Vector3d newV = rotation(v[i], rotMatrix);
			rotated[i] = newV;
		}
		
		return rotated;
	}
	

	
	/**
	 * Convenient wrapper for rotating a sphere. 
	 * @param sphere
	 * @param rotMatrix
	 * @return a rotated copy of the sphere
	 */
	public static Sphere rotation(Sphere sphere, double[][] rotMatrix){
		Sphere rotatedS = new Sphere();
		Vector3d rotatedV = rotation(GeometryUtil.arrToVector3d(sphere.getCoordinate()), rotMatrix);
		rotatedS._coordinate = GeometryUtil.vector3dToArr(rotatedV);
		rotatedS._radius = sphere.getRadius();
		return rotatedS;
	}
	
	
	/**
	 * Returns a new vector&3d that is rotated from input vector&3d, i.e. testRot = rotMatrix * v3d. 
	 * If rotMatrix is null, the input vector itself is returned. 
	 * @param v3d, reference vector
	 * @param rotMatrix
	 * @return rotated vector&3d
	 */
	public static Vector3d rotation(Vector3d v3d, double[][] rotMatrix){
		if(rotMatrix!=null){
			Vector3d rotatedV = new Vector3d();
			
			rotatedV.x = v3d.x * rotMatrix[0][0] + v3d.y * rotMatrix[0][1] + v3d.z * rotMatrix[0][2];
			rotatedV.y = v3d.x * rotMatrix[1][0] + v3d.y * rotMatrix[1][1] + v3d.z * rotMatrix[1][2];
			rotatedV.z = v3d.x * rotMatrix[2][0] + v3d.y * rotMatrix[2][1] + v3d.z * rotMatrix[2][2];
			
			return rotatedV;
		}
		else{
			// With a null matrix the same instance is returned, not a copy, so changing the result
			// changes the input.
			return v3d;
		}
	}
	
	
	public static Vector3d[] translation(Vector3d[] v, Vector3d center){
		Vector3d[] translated = new Vector3d[v.length];
		
		for(int i=0; i<v.length; i++){
			Vector3d newV = translation(v[i], center);
			translated[i] = newV;
		}
		
		return translated;		
	}
	

	
	public static Sphere translation(Sphere sphere, Vector3d center){
		Sphere translatedS = new Sphere();
		Vector3d translatedV = translation(GeometryUtil.arrToVector3d(sphere.getCoordinate()), center);
		translatedS._coordinate = GeometryUtil.vector3dToArr(translatedV);
		translatedS._radius = sphere.getRadius();
		return translatedS;		
	}
	
	/**
	 * @param v
	 * @param center - the point that is moved to the origin. 
	 * @return a new vector v - center. 
	 */
	public static Vector3d translation(Vector3d v, Vector3d center){
		Vector3d newV = new Vector3d();
		// The result is v - center, e.g. v=(3,1,0) and center=(1,1,1) give (2,0,-1).
		newV.sub(v, center);
		return newV;
	}
	
	/**
	 * Translate the group of vectors so that the center of mass is (0,0,0) in the new 3D space.
	 * @param v
	 * @return the translated vectors
	 */
	public static Vector3d[] translation(Vector3d[] v){
		Vector3d center = centerOfMass(v);
		
		return translation(v, center);
	}
	
	
	/**
	 * An empty array gives a scale of 1/0, so every component becomes NaN.
	 */
	public static Vector3d centerOfMass(Vector3d[] v){
		Vector3d center = new Vector3d();
		
		for (int i=0; i<v.length; i++){
			center.add(v[i]);
		}
		
		//Should be the same weight (molecular mass/# of coordinates)
		center.scale(1.0/v.length);
		
		return center;
	}
	
	/**
	 * Algorithm is executed for finding the rotation matrix. 
	 * @param x1
	 * @param x2
	 * @param weight - if there is no weighting, just set it <code>null</code>
	 * @return the rotation matrix, or null if the arrays are too short or differ in length
	 */
	public static double[][] rotationMatrix(Vector3d[] x1, Vector3d[] x2, double[] weight) {
        double umat[][] = new double[3][3];

        // The length check is done before reading any element, so arrays shorter than 2 return
        // null even when the lengths match.
        if (x1.length < 2 || x2.length < 2) return null;
        if (x1.length != x2.length) {
        	System.out.println("the two arrays have different length");
            return null;
        }
        
        int n = x1.length;
        
        /* Matrix u(i,j) = x1*x2(T)  */
        
        if (weight != null) {
            // umat[i][k] is the sum over points of weight * x1 component i * x2 component k; the
            // weight array must be at least n long.
            for (int i = 0; i < 3; i++) {
                for (int j=0; j<3; j++)
                    umat[i][j] = 0.0; // zero the calculated u(i,j)
                
                for (int j=0; j<n; j++) {
                    switch (i) {
                        case 0:
                            umat[i][0] += weight[j]*x1[j].x*x2[j].x;
                            umat[i][1] += weight[j]*x1[j].x*x2[j].y;
                            umat[i][2] += weight[j]*x1[j].x*x2[j].z;
                            break;
                        case 1:
                            umat[i][0] += weight[j]*x1[j].y*x2[j].x;
                            umat[i][1] += weight[j]*x1[j].y*x2[j].y;
                            umat[i][2] += weight[j]*x1[j].y*x2[j].z;
                            break;
                        case 2:
                            umat[i][0] += weight[j]*x1[j].z*x2[j].x;
                            umat[i][1] += weight[j]*x1[j].z*x2[j].y;
                            umat[i][2] += weight[j]*x1[j].z*x2[j].z;
                            break;
                    }
                }
            }
            
        } else { //if weight is null, it means no weighting
        	
            for (int i=0; i<3; i++) {
                for (int j=0; j<3; j++)
                    umat[i][j] = 0.0; // zero the calculated u(i,j)
                
                for (int j=0; j<n; j++) {
                    switch (i) {
                        case 0:
                            umat[i][0] += x1[j].x*x2[j].x;
                            umat[i][1] += x1[j].x*x2[j].y;
                            umat[i][2] += x1[j].x*x2[j].z;
                            break;
                        case 1:
                            umat[i][0] += x1[j].y*x2[j].x;
                            umat[i][1] += x1[j].y*x2[j].y;
                            umat[i][2] += x1[j].y*x2[j].z;
                            break;
                        case 2:
                            umat[i][0] += x1[j].z*x2[j].x;
                            umat[i][1] += x1[j].z*x2[j].y;
                            umat[i][2] += x1[j].z*x2[j].z;
                            break;
                    }
                }
            }
        }
        
        // umat is a local matrix here, so quickFit changing it in place does not reach the caller.
        double rotMatrix[][] = quickFit(umat);
        
        return rotMatrix;
        
	}
	
	/**
	 * Iterative quick fit: finds the rotation that maximizes the trace of umat. 
	 * @param umat correlation matrix (modified in place)
	 * @return the rotation matrix
	 */
	public static double[][] quickFit(double umat[][]) {
		
		double rot[][] = new double[3][3];
		/* load unity matrix */
		for (int l=0; l<3; l++) {
			for (int m=0; m<3; m++)
				rot[l][m] = 0.0;
			rot[l][l] = 1.0;
		}
		
		// quickFit rotates umat step by step and keeps increasing its trace; the running trace is
		// rtsum.
		double rtsum = umat[0][0] + umat[1][1] + umat[2][2];
		double clep = 1.0;
		double delta = 0.0;
		double turmat[][] = new double[3][3];
		double c[][] = new double[3][3];
		double v[] = new double[3];
		double coup[]= new double[3];
		
		double step[] = new double[3];
		double dir[] = new double[3];
		
		//maximum number of iterations = 30
		for (int ncyc=0; ncyc<MAX_ITERATION; ncyc++) { 
			int nsteep = 3;
			// nrem is ncyc mod 3, so the conjugate step history is reset every third cycle (0, 3,
			// 6, ...) to a plain steepest step.
			int nrem = ncyc - nsteep * ( ncyc / nsteep );
			if (nrem==0) {
				for (int i=0; i<3; i++) step[i] = 0.0;
				clep = 1.0;
			}
			
			/* Set up the electric coupling array */
			coup[0] = umat[1][2] - umat[2][1];
			coup[1] = umat[2][0] - umat[0][2];
			coup[2] = umat[0][1] - umat[1][0];
			
			//magnitude of the coupling array
			double cle = Math.sqrt( coup[0]*coup[0] + coup[1]*coup[1] + coup[2]*coup[2] );
			
			// gfac is (cle/clep)^2, the ratio that mixes the previous step into the new one; clep
			// starts at 1.0 after each reset.
			double gfac = cle/clep*(cle/clep);
		
			double rtsump = rtsum;
			double deltap = delta;
			clep = cle;
			
			//tolerance
			if (cle < SMALL) break;
			
			/* Taking the steepest step (temporary) */
			
			double stp = 0.0;
			for (int i=0; i<3; i++) {
				step[i] = coup[i] + step[i] * gfac; //adjusted...
				stp += step[i] * step[i];
			}
			// step is not zero here, because cle >= SMALL was checked above and step includes
			// coup.
			stp = 1.0/Math.sqrt (stp);
			for (int i=0; i<3; i++) dir[i] = stp * step[i]; //normalization
			
			//Dot-product of the electric coupling array and direction array
			double stcoup = coup[0] * dir[0] + coup[1]*dir[1] + coup[2]*dir[2];
			double ud = 0.0;
			
			for (int l=0; l<3; l++)
				for (int m=0; m<3; m++)
					ud += umat[l][m] * dir[l] * dir[m];
			
			/* W = ( trace(u) - ud) */
			double tr = umat[0][0] + umat[1][1] + umat[2][2] - ud;
		
			/* Forms used for b2 are: */
			/* Tr(b2) =  -b2 * ( 1 - cos )  +  Tr(u) * cos  */
			/* b1^ * b2 =  b2 * sin  */
			double ta = Math.sqrt(tr*tr + stcoup*stcoup);
			// cs and sn are the cosine and sine of the best angle about dir, with tan = stcoup/tr.
			double cs = tr / ta;
			double sn = stcoup / ta;	
			
			/* Use Dentist formula, so test for accuracy */
			if (cs > 0) {
				// The loop stops when the best rotation is already nearly zero, meaning cos > 0
				// and |sin| < 1e-10.
				if (Math.abs(sn) < SMALSN)
					break;
			}
		
			/* Form the rotation matrix */
			double ac = 1.0 - cs;
			for (int l=0; l<3; l++) {
				v[l] = ac * dir[l];
				for (int m=0; m<3; m++)
					turmat[l][m] = v[l] * dir[m];
				turmat[l][l] += cs;
				v[l] = dir[l] * sn;
			}
			
			turmat[0][1] -= v[2];
			turmat[1][2] -= v[0];
			turmat[2][0] -= v[1];
			
			turmat[1][0] += v[2];
			turmat[2][1] += v[0];
			turmat[0][2] += v[1];
		
			/* Apply the 3x3 rotation */
			
			//Matrix multiplication: c = turmat * rot
			for (int l=0; l<3; l++) {
				for(int m=0; m<3; m++) {
					c[l][m] = 0.0;
					
					for (int k=0; k<3; k++) //sum up the cartesian coordinate component products
						c[l][m] += turmat[l][k] * rot[k][m];
				}
			}
		
			// rot collects every incremental turn, so its final value is the product of all the
			// turmat matrices.
			for (int l=0; l<3; l++) {
				for (int m=0; m<3; m++)
					rot[l][m] = c[l][m];
			}
			
			for (int l=0; l<3; l++) {
				for(int m=0; m<3; m++) {
					c[l][m] = 0.0;
					for(int k=0; k<3; k++)
						c[l][m] += turmat[l][k] * umat[k][m];
				}
			}
			
			// umat is updated so that the next cycle measures the coupling that is left after this
			// turn.
			for (int l=0; l<3; l++)
				for (int m=0; m<3; m++)
					umat[l][m] = c[l][m];
		        
			/* All done. Test for rapid convergence */
			rtsum = umat[0][0] + umat[1][1] + umat[2][2];
			// The loop stops when the trace no longer changes; otherwise it stops after
			// MAX_ITERATION cycles.
			delta = rtsum - rtsump;
			
			//convergence criterion (tolerance)
			if (Math.abs(delta) < SMALL) break;
		}
		
		double rsum = rtsum;

		return rot;
	}

	
	public static void main(String[] args){
		Vector3d[] test1 = new Vector3d[3];
		test1[0] = new Vector3d(1,0,0);
		test1[1] = new Vector3d(-1,1,1);
		test1[2] = new Vector3d(0,-1,2);
		
		Vector3d[] test2 = new Vector3d[3];
		test2[0] = new Vector3d(1,1,-1);
		test2[1] = new Vector3d(0, -1, 0);
		test2[2] = new Vector3d(2, 0, 1);
		
		LeastSquareFit[] ls = LeastSquareFitFactory.getLeastSquareFit(test1, test2, null);

		// Set 1 is centered and rotated while set 2 is only centered, so both end up around the
		// origin in set 2's orientation.
		Vector3d[] n1 = LeastSquareFitFactory.transform(test1, ls[0]);
		Vector3d[] n2 = LeastSquareFitFactory.transform(test2, ls[1]);
		
		System.out.println();
		for(int i = 0; i<3; i++)
			System.out.println(test1[i] + "->" + n1[i]);
		
		System.out.println();
		for(int i = 0; i<3; i++)
			System.out.println(test2[i] + "->" + n2[i]);
		
		double rmsd = rmsd(n1, n2);
		System.out.println("RMSD: "+ rmsd);
	}

}
