package org.obnomex.util.funcdist;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public class DomainArrange {

    private String _geneId;

    public DomainArrange(String id) {
        _geneId = id;
    }
    
    /**
     * A HashSet gives arbitrary order, so pass a sorted set such as DomainSet to get adjacent
     * domains.
     */
    public static Set getDomainCombinations(Set domainSet, int combLen, String prefix){
        Object[] domainArr = domainSet.toArray();
        return getDomainCombinations(domainArr, combLen, prefix);
    }
    
    /**
     * Tries every start j that leaves room for combLen items; with 5 domains and combLen 3, j goes
     * from 0 to 2. Duplicates collapse in the set.
     */
    public static Set getDomainCombinations(Object[] domainArr, int combLen, String prefix){
        Set orderedDomainSet = new HashSet();
        String orderedDomain;
        for (int j=0; j<domainArr.length-combLen+1; j++){
            orderedDomain = getDomainCombination(domainArr, combLen, j);
            if (orderedDomain != null){
                orderedDomainSet.add(prefix + ":" + orderedDomain);
            }
        }
        return orderedDomainSet;
    }
    
    /**
     * The domain of the array (arr) at position arrIndex is used as the first
     * element of a combination of domainLen elements. It is assumed that
     * the elements of the array are sorted by protein id and start position
     * in increasing order. The combination is formed if there is a sequence
     * of domainLen domains in the array, starting from the position arrIndex,
     * which all have the same protein id and none of which is a membrane or
     * coiled coil domain. Otherwise the combination fails.
     * @param arr
     *            Domain array
     * @param domainLen
     *            Domain length
     * @param arrIndex
     *            Start position in the array
     * @return Combination representation, or null if none could be formed
     */
    private static String getDomainCombination(Object[] arr, int domainLen,
            int arrIndex) {
        boolean found = true;
        // Clamping to the last element stops the first read from going past the end, but then any
        // domainLen > 1 reads beyond the array.
        if (arrIndex >= arr.length) {
            arrIndex = arr.length - 1;
        }
        StringBuffer ordered = new StringBuffer(((Domain) arr[arrIndex])
                .getAnnotation());
        int i, prevEndPos;
        prevEndPos = ((Domain) arr[arrIndex]).getEndPos();
        String prevPepId = ((Domain) arr[arrIndex]).getPepId();
        String prevAnnot = ((Domain) arr[arrIndex]).getAnnotation();
        if (prevAnnot.equals("membrane") || prevAnnot.equals("coiled_coil")) {
            found = false;
        }
        else {
            for (i = 1; i < domainLen; i++) {
                // arrIndex + i stays inside the array only because the caller keeps arrIndex <=
                // length - domainLen.
                int currStartPos = ((Domain) arr[arrIndex + i]).getStartPos();
                String currPepId = ((Domain) arr[arrIndex + i]).getPepId();
                String currAnnot = ((Domain) arr[arrIndex + i]).getAnnotation();
                if (currAnnot.equals("membrane") || currAnnot.equals("coiled_coil")
                        || !currPepId.equals(prevPepId)) {
                    found = false;
                    break;
                }
                else {
                    ordered.append("|" + ((Domain) arr[arrIndex + i]).getAnnotation());
                    prevEndPos = ((Domain) arr[arrIndex + i]).getEndPos();
                    prevPepId = currPepId;
                }
            }
        }
        if (found) {
            return ordered.toString();
        }
        else {
            return null;
        }
    }
    
    public static int computeMaxConinuousDomains(Set domainSet){
        // An empty set returns -10000, not 0.
        int maxCount = -10000, count=0;
        int prevEndPos = -10000;
        String prevId = "NON_EXISTS";
        Iterator iter = domainSet.iterator();
        while (iter.hasNext()) {
            Domain domain = (Domain)iter.next();
            String id = domain.getPepId();
            String annotation = domain.getAnnotation();
            int startPos = domain.getStartPos();
            int endPos = domain.getEndPos();
            // Membrane and coiled coil domains reset the run to 0 and are not counted.
            if (annotation.equals("membrane") || annotation.equals("coiled_coil")) {
                count = 0;
            }
            else if (!id.equals(prevId)){
                count = 1;
            }
            else 
                count++;
            
            prevEndPos = endPos;
            prevId = id;
            
            if (count > maxCount){
                maxCount = count;
            }
            
        }
        return maxCount;
    }

    /**
     * @return Returns the geneId.
     */
    public String getGeneId() {
        return _geneId;
    }

    /**
     * @param id The geneId to set.
     */
    public void setGeneId(String id) {
        _geneId = id;
    }
}
