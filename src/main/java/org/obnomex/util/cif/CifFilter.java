package org.obnomex.util.cif;

public class CifFilter {

    // This is a class of static filter methods that provide conditions for
    // the removing of rows from mmcifdata database queries.  
    public static String symmetryQueryFilter() {

        // SQL fragment joining exptl to symmetry on parent_obj_id.
        String ans = " left join exptl on symmetry.parent_obj_id = exptl.parent_obj_id ";
        
        return ans;
    }
    
        public static String symmetryQueryFilterCondition() {

        // SQL condition that drops rows whose method contains NMR; under a left join a null method
        // also fails the test.
        String ans = " exptl.method not like '%NMR%' ";
        
        return ans;
    }
    
}
