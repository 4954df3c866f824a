package org.elrotor.shape.util;

import edu.sdsc.mbt.Atom;
import edu.sdsc.mbt.Chain;
import edu.sdsc.mbt.Residue;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.vecmath.Vector3d;

import org.elrotor.compgeom.GeometryUtil;
import org.elrotor.compgeom.Sphere;
import org.elrotor.compgeom.lsfit.LeastSquareFit;
import org.elrotor.compgeom.lsfit.LeastSquareFitFactory;

/**
 * Factory for creating LeastSquareFit objects. Also, transforms 
 * EDU.sdsc.mbt.Atom aquired from PDB.
 * 
 *
 */
public class PdbLeastSquareFitFactory extends LeastSquareFitFactory
{
    /**
     * Return the coordinates of a collection of spheres as vectors.
     */
    public static Vector3d[] getCoordinateVectors(Vector atoms)
    {
        // Every element must be a Sphere or the cast below throws ClassCastException. Output order
        // follows input order, which the rmsd and fit pairing depend on.
        Vector3d coords[] = new Vector3d[atoms.size()];
        
        for (int i = 0; i < atoms.size(); i++)
        {
            double[] coor = ((Sphere)atoms.get(i)).getCoordinate();
            Vector3d vec = new Vector3d(coor);
            coords[i] = vec;
        }

        return coords;
    }

    /**
     * Return the RMSD of two collections with the same number of atoms.
     */
    public static double rmsd(Vector s1, Vector s2)
    {
        // Atoms are paired by index, so both vectors must hold the same count in corresponding
        // order.
        Vector3d v1[] = getCoordinateVectors(s1);
        Vector3d v2[] = getCoordinateVectors(s2);
        return rmsd(v1, v2);
    }

    /**
     * Perform a rotation transformation on a collection of Atoms.
     */
    public static Vector3d[] coordinateRotation(Vector atoms, double[][] rotMatrix)
    {
        Vector3d vectors[] = getCoordinateVectors(atoms);
        Vector3d rotated[] = rotation(vectors, rotMatrix);
        
        return rotated;
    }
 
    /**
     * Perform a rotation transformation on a single Atom.
     */
    public static Vector3d coordinateRotation(Atom atom, double[][] rotMatrix)
    {
        double[] coor = atom.coordinate;
        Vector3d vec = new Vector3d(coor);
        return rotation(vec, rotMatrix);
    }

    /**
     * Perform a translation transformation on a collection of Atoms.
     */
    public static Vector translateAtoms(Collection atoms, Vector3d center)
    {
        Vector transformed = new Vector();
        Iterator iter = atoms.iterator();
        while (iter.hasNext())
        {
            Atom atom = (Atom)iter.next();
            Atom transAtom = translateAtom(atom, center);
            transformed.add(transAtom);
        }
        
        return transformed;
    }

    /**
     * Returns a copy of the Atom translated by the given center.
     */
    public static Atom translateAtom(Atom atom, Vector3d center)
    {
        Vector3d translated = translation(atom, center);
        // If clone throws, the exception is only printed and motatom stays null, so the next line
        // throws NullPointerException.
        Atom motatom = null;  
        try
        {
            motatom = (Atom)atom.clone();
        } catch (CloneNotSupportedException e) {e.printStackTrace();}

        // The copy gets a new coordinate array and the input atom's coordinates are left as they
        // were.
        motatom.coordinate = GeometryUtil.vector3dToArr(translated);
        return motatom;
    }
    
    /**
     * Perform a translation transformation on a single Atom
     */
    private static Vector3d translation(Atom atom, Vector3d center)
    {
        double[] coor = atom.coordinate;
        Vector3d vec = new Vector3d(coor);
        
        Vector3d translated = translation(vec, center);
        return translated;
    }

    /**
     * Creates a LeastSquareFit object for two collections of spheres
     * @return Tuple of LeastSquareFits
     */
    public static LeastSquareFit[] getLeastSquareFit(Vector s1, Vector s2, double[] weight)
    {
        // Same index pairing as rmsd: s1[i] is matched with s2[i], and weight gives one value per
        // pair.
        Vector3d[] v1 = getCoordinateVectors(s1);
        Vector3d[] v2 = getCoordinateVectors(s2);
        
        return getLeastSquareFit(v1, v2, weight);
    }
    
    /**
     * Return coordinate fitted to *exactly* the transformation defined by the LeastSquareFit. 
     */
    public static double[] transformCoordinate(Atom atom, LeastSquareFit fit)
    {
        // The atom is translated by the fit center first and rotated second; swapping the steps
        // would rotate about the origin and put the atom elsewhere.
        Vector3d translatedVec = translation(atom, fit.getCenter());
        Vector3d rotatedVec = rotation(translatedVec, fit.getRotMatrix());
        
        double coor[] = new double[3];
        coor[0] = rotatedVec.x;
        coor[1] = rotatedVec.y;
        coor[2] = rotatedVec.z;
        
        return coor;
    }
    
    /**
     * Transform Atom to fit the LeastSquareFit.
     */
    public static Atom transformAtom(Atom atom, LeastSquareFit fit)
    {
        // As in translateAtom, a failed clone leaves null and the coordinate assignment below then
        // throws.
        Atom motatom = null;
        try
        {
            motatom = (Atom)atom.clone();
        } catch (CloneNotSupportedException e)
        {
            e.printStackTrace();
        }
        
        // The coordinate comes from the original atom, not the clone, so the input's coordinates
        // are read but never changed.
        double[] optimumMotCoor = transformCoordinate(atom, fit);
        
        motatom.coordinate = optimumMotCoor;
        return motatom;
    }
    
    /**
     * Transform a collection of <code>Atom</code> objects.
     * 
     * @param atoms The collection of <code>Atom</code> objects.
     * @param fit The specified transformation.
     * @return The transformed <code>Atom</code> objects.
     */
    public static Vector transformAtoms(Collection atoms, LeastSquareFit fit)
    {
        Vector transformed = new Vector();
        Iterator iter = atoms.iterator();
        while (iter.hasNext())
        {
            Atom atom = (Atom)iter.next();
            Atom transAtom = transformAtom(atom, fit);
            transformed.add(transAtom);
        }
        
        return transformed;
    }

    /**
     * Transform the query PDB atoms to superimpose the old query 
     * to the new.
     * 
     * @param original The list of the original query <code>Atom</code> objects.
     * @param lsFits The two transformations.
     * @return The transformed list of <code>Atom</code> objects.
     */
    public static List transformQueryAtoms(List original, LeastSquareFit[] lsFits)
    {
        List transformed = new ArrayList();
        
        Iterator iter = original.iterator();
        while (iter.hasNext())
        {
            Atom originalS = (Atom)iter.next();
            Atom transformedS = transformQueryAtom(originalS, lsFits);
            transformed.add(transformedS);
        }
        
        return transformed;
    }
    
    /**
     * Apply the two transformations to the old <code>Atom</code> and
     * superimpose it on top of the new.
     * 
     * @param originalS The old <code>Atom</code>.
     * @param lsFits The two transformations.
     * @return The transformed, superimposed <code>Atom</code>.
     */
    private static Atom transformQueryAtom(Atom originalS, LeastSquareFit[] lsFits)
    {
        // lsFits[0] does the centring and rotation, and lsFits[1] supplies only a center, which is
        // applied negated. Example: a center of (1, 2, 3) moves the atom by (-1, -2, -3) when the
        // same translation is applied to it. The array must hold at least two fits.
        Atom transformedS = transformAtom(originalS,lsFits[0]);
        
        // And finally, translation:
        Vector3d origCenter = lsFits[1].getCenter(); 
        Vector3d center = new Vector3d(-origCenter.x, -origCenter.y, -origCenter.z);
        
        Vector3d transVec = translation(transformedS, center);
        transformedS.coordinate = GeometryUtil.vector3dToArr(transVec);
        
        //rest of the fields:
        transformedS.altLoc = originalS.altLoc; 
        // These fields are copied again even though the clone already carries them; this keeps the
        // output's identity fields equal to the input atom's.
        transformedS.bfactor = originalS.bfactor; 
        transformedS.chain_id = originalS.chain_id;
        transformedS.compound = originalS.compound; 
        transformedS.element = originalS.element; 
        transformedS.name = originalS.name; 
        transformedS.number = originalS.number; 
        transformedS.occupancy = originalS.occupancy; 
        transformedS.residue_id = originalS.residue_id; 
        transformedS.structure = originalS.structure; 
        
        return transformedS;
    }

    /**
     * Apply the two transformations to the <code>Residue</code> and
     * superimpose it on top of the new.
     * 
     * @param res The old <code>Residue</code>.
     * @param lsFits The two transformations.
     * @return The transformed, superimposed <code>Residue</code>.
     */
    public static Residue transformQueryResidue(Residue res, LeastSquareFit[] lsFits)
    {
        // A new Residue is built rather than cloned, so only the atoms and the fields set below
        // carry over.
        Residue transformedRes = new Residue();
        
        Iterator iter = res.getAtoms().iterator();
        while (iter.hasNext())
        {
            Atom atom = (Atom)iter.next();
            
            Atom transformedAtom = transformQueryAtom(atom, lsFits);
            
            transformedRes.addAtom(transformedAtom);
        }
        // The alpha-atom index stays valid only because atoms are added in the same order as the
        // source residue.
        transformedRes.setAlphaAtomIndex(res.getAlphaAtomIndex());
        transformedRes.setCompoundCode(res.getCompoundCode());
        transformedRes.setConformationType(res.getConformationType());
        transformedRes.structure = res.structure;
        
        return transformedRes;
    }
    
    /**
     * Apply the two transformations to the <code>Chain</code> and
     * superimpose it on top of the new.
     * 
     * @param chain The old <code>Chain</code>.
     * @param lsFits The two transformations.
     * @return The transformed, superimposed <code>Chain</code>.
     */
    public static Chain transformQueryChain(Chain chain, LeastSquareFit[] lsFits)
    {
        // Residue order is kept, and the result shares the source chain's structure reference.
        Chain transformedChain = new Chain();
        
        for (int i = 0; i < chain.getResidueCount(); i++)
        {   
            Residue res = chain.getResidue(i);
            
            Residue transformedRes = transformQueryResidue(res, lsFits);

            transformedChain.addResidue(transformedRes);
        }
        
        transformedChain.structure = chain.structure;
        
        // Runs after all residues are added, so fragments are built from the complete transformed
        // chain.
        transformedChain.generateFragments();
        
        return transformedChain;
    }
    
    /**
     * Apply the two transformations to each of the <code>Chain</code> objects'
     * <code>Atom</code>s and superimpose it on top of the new.
     * 
     * @param chains The old <code>Chain</code> objects.
     * @param lsFits The two transformations.
     * @return The transformed, superimposed <code>Chain</code> objects.
     */
    public static List transformQueryChains(List chains, LeastSquareFit[] lsFits)
    {
        List transformedChains = new ArrayList();
        
        Iterator iter = chains.iterator();
        while (iter.hasNext())
        {
            Chain chain = (Chain)iter.next();
            
            Chain transformedChain = transformQueryChain(chain, lsFits);
            
            transformedChains.add(transformedChain);
        }
        
        return transformedChains;
    }
    
    public static void main(java.lang.String[] args)
    {
    }
}
