/*
 * Applies least-square-fit results to ligand atoms. Vectors of Sphere are turned into Vector3d
 * arrays for the inherited fitting, RMSD and rotation routines, and translations and fit
 * transforms are mapped back onto ChemAtom objects. Most helpers work on clones, so the input
 * atoms keep their coordinates; translation(PdbLigand, Vector3d) is the exception and moves a
 * ligand's atoms in place. transformQueryLigand chains the steps: it translates each atom by the
 * first fit's center and rotates it by that fit's matrix, then translates it by the negated center
 * of the second fit.
 */
package org.elrotor.shape.ligand;

import edu.sdsc.mbt.Atom;

import java.util.Collection;
import java.util.Iterator;
import java.util.Vector;

import javax.vecmath.Vector3d;

import org.elrotor.compgeom.GeometryUtil;
import org.elrotor.compgeom.Sphere;
import org.elrotor.compgeom.lsfit.LeastSquareFit;
import org.elrotor.compgeom.lsfit.LeastSquareFitFactory;

public class LigandLeastSquareFitFactory extends LeastSquareFitFactory {
  /**
   * Gets coordinate vectors of a vector of spheres (3D dots).
   * 
   * @param atoms
   * @return
   */
  public static Vector3d[] getCoordinateVectors(Vector atoms) {
    // Index i holds the coordinate of the i-th element, so two vectors passed to rmsd must list
    // matching atoms at the same positions.
    Vector3d[] coords = new Vector3d[atoms.size()];
    for (int i = 0; i < atoms.size(); i++) {
      double[] coor = ((Sphere)atoms.get(i)).getCoordinate();
      Vector3d vec = new Vector3d(coor);
      coords[i] = vec;
    }
    return coords;
  }
  
  public static double rmsd(Vector s1, Vector s2) {                            
    Vector3d[] v1 = getCoordinateVectors(s1);                                      
    Vector3d[] v2 = getCoordinateVectors(s2);                                      
    // Calls the inherited overload on Vector3d arrays, which pairs atoms by position.
    return rmsd(v1, v2);
  }
  
  public static Vector3d[] coordinateRotation(Vector atoms, double[][] rotMatrix) {
    Vector3d[] vectors = getCoordinateVectors(atoms);
    Vector3d[] rotated = rotation(vectors, rotMatrix);
    return rotated;
  }
  
  public static Vector3d coordinateRotation(
      Atom atom, double[][] rotMatrix) {                                         
    double[] coor = atom.coordinate;                          
    Vector3d vec = new Vector3d(coor);                                   
    return rotation(vec, rotMatrix); 
  }                                                                            
                                                                               
  /**                                                                          
   * Translate a ligand                                                           
   * 
   * @param lig
   * @param center
   */   
  @SuppressWarnings("unchecked")
  public static void translation(PdbLigand lig, Vector3d center) {            
    // Unlike translateAtoms, this overwrites each atom's coordinate in the ligand itself, and
    // every sphere must be a ChemAtom.
    Iterator iter=lig.getSpheres().iterator();                             
    while(iter.hasNext()) {
      ChemAtom atom=(ChemAtom)iter.next();  
      Vector3d transVec = translation(atom, center);
      atom.setCoordinate(GeometryUtil.vector3dToArr(transVec));              
    }                                                                          
  }                                                                            
                                                                               
  /**                                                                          
   * Translate atoms                                                           
   * 
   * @param atoms
   * @param center
   * @return copies of the atoms translated to the center.
   */
  @SuppressWarnings("unchecked")
  public static Vector translateAtoms(Collection atoms, Vector3d center) {
    Vector transformed = new Vector();                                  
    Iterator iter = atoms.iterator();
    while (iter.hasNext()) {
      ChemAtom atom = (ChemAtom)iter.next();
      ChemAtom transAtom = translateAtom(atom, center);
      transformed.add(transAtom);
    }
    
    return transformed;                                                        
  }                                                                            
  
  public static ChemAtom translateAtom(ChemAtom atom, Vector3d center) {
    // The translated vector is computed from the original before cloning and then set on the
    // clone, so the input atom keeps its coordinate.
    Vector3d translated  = translation(atom, center);  
    ChemAtom motatom = null;                  
    try {                                                                            
      motatom = (ChemAtom)atom.clone();                                         
    } catch(CloneNotSupportedException e) {                                          
      // If cloning throws, the trace is printed and motatom stays null, so the setCoordinate call
      // below throws NullPointerException.
      e.printStackTrace();                                                          
    }                            
    motatom.setCoordinate(GeometryUtil.vector3dToArr(translated));
    return motatom;
  }                                                                                                                                                      
                                                                               
  /**
   * Wraps the atom's coordinate in a Vector3d and hands it, with the given center, to the
   * inherited vector translation.
   */
  private static Vector3d translation(ChemAtom atom, Vector3d center) {                   
    double[] coor = atom.getCoordinate();                                       
    Vector3d vec = new Vector3d(coor);                                   
    Vector3d translated  = translation(vec, center);                
    return translated;
  }
  
  public static LeastSquareFit[] getLeastSquareFit(
      Vector s1, Vector s2, double[] weight) {
    Vector3d[] v1 = getCoordinateVectors(s1);
    Vector3d[] v2 = getCoordinateVectors(s2);
    // The weights are passed on unchanged with the two coordinate arrays, which are paired by
    // position.
    return getLeastSquareFit(v1, v2, weight);    
  }
  
  public static double[] transformCoordinate(ChemAtom atom, LeastSquareFit fit) {
    // Translation comes before rotation, and both use the center and rotation matrix of the same
    // fit.
    Vector3d translatedVec = translation(atom, fit.getCenter());
    Vector3d rotatedVec = rotation(translatedVec, fit.getRotMatrix());

    double[] coor = new double[3];
    coor[0] = rotatedVec.x;
    coor[1] = rotatedVec.y;
    coor[2] = rotatedVec.z;
    
    return coor;
  }
  
  @SuppressWarnings("unchecked")
  public static Vector transformAtoms(Collection atoms, LeastSquareFit fit) {
    Vector transformed = new Vector();
    Iterator iter = atoms.iterator();
    while (iter.hasNext()) {
      ChemAtom atom = (ChemAtom)iter.next();
      ChemAtom transAtom = transformAtom(atom, fit);
      transformed.add(transAtom);
    }
    
    return transformed;
  }
  
  public static ChemAtom transformAtom(ChemAtom atom, LeastSquareFit fit) {
    ChemAtom motatom = null;
    try {                                                           
      motatom = (ChemAtom)atom.clone();                         
    } catch(CloneNotSupportedException e) {                         
      e.printStackTrace();                                        
    }                                                               
    double[] optimumMotCoor = transformCoordinate(atom, fit);         
    motatom.setCoordinate(optimumMotCoor);           
    
    return motatom;
  }
  
  public static Ligand transform(Ligand lig, LeastSquareFit fit) {
    // The clone shares bonds and graph with lig. Only its sphere vector is replaced, with
    // transformed copies, so lig's atoms are unchanged. If lig is a PdbLigand, its own clone runs
    // and the result is a PdbLigand.
    Ligand newLig = (Ligand)lig.clone();
    
    Vector transformed = transformAtoms(lig.getSpheres(), fit);
    newLig.setSpheres(transformed);
    
    return newLig;
  }
  
  public static PdbLigand transformQueryLigand(
      PdbLigand original, LeastSquareFit[] lsFits) {
    // The clone shares the original's atom graph, bonds and name. coBound is not copied, so the
    // copy holds false.
    PdbLigand newLig = (PdbLigand)original.clone();
    
    Vector originalAtoms = original.getSpheres();
    // lsFits needs at least two entries: element 0 moves and rotates the atoms, and element 1 only
    // supplies a center.
    Vector transAtoms = transformAtoms(originalAtoms, lsFits[0]);
    
    Vector3d origCenter = lsFits[1].getCenter();
    // Each component is negated, so a center of (1, 2, 3) becomes (-1, -2, -3) before it is passed
    // as the translation center.
    Vector3d center = new Vector3d(-origCenter.x, -origCenter.y, -origCenter.z);
    Vector translatedAtoms = translateAtoms(transAtoms, center);
    
    newLig.setSpheres(translatedAtoms);
    
    return newLig;
  }
  
  public static void main(String[] args) {                                     
    
  }
}
