/*
 * Computes RMSD between two PdbLigand instances by first pairing their atoms by name and then
 * handing the paired lists to the inherited position-based rmsd. Pairing makes the result
 * independent of atom order in the two ligands, but it drops atoms whose names have no match.
 */
package org.elrotor.shape.ligand;

import java.util.Iterator;
import java.util.Vector;

public class PdbLigandLeastSquareFitFactory extends LigandLeastSquareFitFactory {                                                                              

  @SuppressWarnings("unchecked")                                              
  public static double rmsd(PdbLigand lig1, PdbLigand lig2) {                
    Vector vs[] = getAlignedpdbAtoms(lig1, lig2);         
    return rmsd(vs[0], vs[1]);                                    
  }  
  
  @SuppressWarnings("unchecked")                                              
  public static Vector[] getAlignedpdbAtoms(PdbLigand lig1, PdbLigand lig2) {   
    Vector s1 = new Vector();                                               
    Vector s2 = new Vector();                                                                                
    Iterator iter1 = lig1.getSpheres().iterator();                          
    while(iter1.hasNext()) {                                                 
      PdbAtom atom1=(PdbAtom)iter1.next();                                  
      String name1 = atom1.getName();     
      Iterator iter2 = lig2.getSpheres().iterator();                        
      while(iter2.hasNext()) {                                               
        PdbAtom atom2=(PdbAtom)iter2.next();                                
        String name2 = atom2.getName();                                     
        if (name1.equalsIgnoreCase(name2)) {                                     
          s1.add(atom1);                                                    
          s2.add(atom2);                                                    
          break;                                                            
        }                                                                   
      }                                                                     
    }                                                                       
    Vector vs[] = new Vector[2];                                            
    vs[0] = s1;                                                             
    vs[1] = s2;                                                             
    return vs;                                                              
  }                                                                            

}
