/*
 * Sorts arrays by first computing a permutation of indices in ascending order of a double array,
 * then reordering one or more arrays through that same permutation, which keeps parallel arrays
 * aligned. indexArray is an iterative quicksort that moves only indices and never the data;
 * sortWithIndex then applies the permutation through a copy.
 */
package org.elrotor.util.math;

import java.util.Random;

/**
 * this is a class for sorting and indexing an array.
 * this is based on quicksort from Numerical recepies in c.
 */
public class SortUtils
{
    /**
     * Ranges where ir - l is below M, that is up to seven elements, are finished by insertion sort
     * instead of being partitioned.
     */
    private static final int M=7;
    
    public static void reverse(Object[] arr)
    {
        int i, full = arr.length, half = arr.length/2;
        // Only the first half is walked, each i swapping with its mirror; with an odd length the
        // middle element stays put.
        for (i=0; i<half; i++)
        {
            swap(arr, i, full-i-1);
        }
    }
    
    public static void reverse(int[] arr)
    {
        int i, full = arr.length, half = arr.length/2;
        for (i=0; i<half; i++)
        {
            swap(arr, i, full-i-1);
        }
    }
    
    public static void reverse(double[] arr)
    {
        int i, full = arr.length, half = arr.length/2;
        for (i=0; i<half; i++)
        {
            swap(arr, i, full-i-1);
        }
    }
    
    public static void sort(double[] arr, double[] other) throws Exception
    {
        if (other.length != arr.length) throw new Exception();
        // The permutation must be taken before arr is reordered; the same indices then move other,
        // so arr[i] and other[i] stay paired. A length mismatch throws before either array
        // changes.
        int[] indices = indexArray(arr);
        sortWithIndex(arr, indices);
        sortWithIndex(other, indices);
    }

    public static void sort(int[] arr, Object[] other) throws Exception
    {
        if (other.length != arr.length) throw new Exception();
        int[] indices = indexArray(arr);
        SortUtils.sortWithIndex(arr, indices);
        SortUtils.sortWithIndex(other, indices);
    }
    
    public static void sort(double[] arr, Object[] other) throws Exception
    {
        if (other.length != arr.length) throw new Exception();
        int[] indices = indexArray(arr);
        SortUtils.sortWithIndex(arr, indices);
        SortUtils.sortWithIndex(other, indices);
    }
    
    public static void sort(double[] arr, double[][] others) throws Exception
    {
        int i;
        // Here arr is reordered before the rows of others are checked, so a row of the wrong
        // length throws after arr and earlier rows have already moved.
        int[] indices = indexArray(arr);
        sortWithIndex(arr, indices);
        for (i=0; i<others.length; i++)
        {
            double[] other = others[i];
            if (other.length != arr.length) throw new Exception();
            sortWithIndex(other, indices);
        }
    }
    /**
     * sort an array given the before-sorted indices of the array.
     * @param arr int[]
     * @param indices int[]
     * @throws Exception
     */
    public static void sortWithIndex(int[] arr, int[] indices) throws Exception
    {
        int i;
        if (arr.length != indices.length) throw new Exception("The lengthes of the array and the indices are different\n");
        int[] holder = new int[arr.length];
        for (i=0; i<arr.length; i++) holder[i] = arr[i];
        // The copy is needed because writing in place would overwrite elements still to be read;
        // position i takes the element first held at indices[i].
        for (i=0; i<arr.length; i++) arr[i] = holder[indices[i]];
    }

    /**
     * sort an array given the before-sorted indices of the array.
     * @param arr double[]
     * @param indices int[]
     * @throws Exception
     */
    public static void sortWithIndex(double[] arr, int[] indices) throws Exception
    {
        int i;
        if (arr.length != indices.length) throw new Exception("The lengthes of the array and the indices are different\n");
        double[] holder = new double[arr.length];
        for (i=0; i<arr.length; i++) holder[i] = arr[i];
        // With arr = (5, 0.3, 4.2, 0.9) and indices (1, 3, 2, 0) the result is (0.3, 0.9, 4.2, 5);
        // an index outside 0..length-1 throws ArrayIndexOutOfBoundsException.
        for (i=0; i<arr.length; i++) arr[i] = holder[indices[i]];
    }

    /**
     * sort an array given the before-sorted indices of the array.
     * @param arr Object[]
     * @param indices int[]
     * @throws Exception
     */
    public static void sortWithIndex(Object[] arr, int[] indices) throws Exception
    {
        int i;
        if (arr.length != indices.length) throw new Exception("The lengthes of the array and the indices are different\n");
        Object[] holder = new Object[arr.length];
        for (i=0; i<arr.length; i++) holder[i] = arr[i];
        for (i=0; i<arr.length; i++) arr[i] = holder[indices[i]];
    }
    
    public static int[] indexArray(int[] arr) throws Exception
    {
        int i;
        double[] doubleArr = new double[arr.length];
        // Every int converts exactly to a double, so order and ties match the ints.
        for (i=0; i<arr.length; i++) doubleArr[i] = (double)(arr[i]);

        return indexArray(doubleArr);
    }
    
    /**
     * gives the indices of an array in an ascending order.
     * e.g. for arr = (5,0.3,4.2,0.9)
     * the indexArray(arr) = (1,3,2,0)
     * @param arr double[];
     * @return int[] the indices
     * @throws Exception
     */
    public static int[] indexArray(double[] arr) throws Exception
    {
        int i,indext,j,k,l=0;
        double a;
        // istack holds pending (l, ir) pairs, with jstack at the top ir and -1 meaning empty. For
        // an empty arr, ir is -1, so nothing is sorted and an empty array is returned.
        int jstack=-1;
        int n = arr.length;
        int nstack = arr.length+1;
        int ir = n-1;
        int[] istack = new int[nstack];
        int[] indices = new int[arr.length];
        for (j=0; j<n; j++) indices[j] = j;
        for(;;)
        {
            if (ir-l<M)
            {
                // Each index shifts right past larger entries; breaking on <= keeps equal values
                // in their current order.
                for (j=l+1; j<=ir; j++)
                {
                    indext = indices[j];
                    a = arr[indext];
                    for (i=j-1; i>=l; i--)
                    {
                        if (arr[indices[i]] <= a) break;
                        indices[i+1] = indices[i];
                    }
                    indices[i+1] = indext;
                }
                // An empty stack means the whole array is sorted; otherwise the next saved range
                // is popped, ir first because it was pushed above l.
                if (jstack<0) break;
                ir = istack[jstack--];
                l = istack[jstack--];
            }
            else
            {
                // Median of three: the middle index moves to l+1, then l, l+1 and ir are ordered
                // so that arr at l is at most the pivot, which is at most arr at ir. These ends
                // stop the scans below without bounds checks.
                k=(l+ir)>>1;
                SortUtils.swap(indices, k,l+1);
                if (arr[indices[l]] > arr[indices[ir]]) 
                    SortUtils.swap(indices,l,ir);
                if (arr[indices[l+1]] > arr[indices[ir]]) 
                    SortUtils.swap(indices,l+1,ir);
                if (arr[indices[l]] > arr[indices[l+1]])
                    SortUtils.swap(indices,l,l+1);
                i=l+1;
                j=ir;
                indext=indices[l+1];
                a=arr[indext];
                for (;;)
                {
                    // i scans up to an element not below the pivot, j scans down to one not above
                    // it, and such pairs are swapped until the scans cross.
                    do 
                    {
                        i++; 
                        if (!(arr[indices[i]] < a)) break;
                    } while (true);
                    do j--; while (arr[indices[j]] > a);
                    if (j<i) break;
                    SortUtils.swap(indices,i,j);                
                }
                // The pivot lands at j, splitting the range into l..j-1 and i..ir.
                indices[l+1] = indices[j];
                indices[j] = indext;
                jstack += 2;
                if (jstack > nstack)
                    throw new Exception("NSTACK="+nstack+" is too small");
                // The larger range is pushed and the smaller is sorted next, which keeps the stack
                // shallow.
                if (ir-i+1 >= j-l)
                {
                    istack[jstack] = ir;
                    istack[jstack-1] = i;
                    ir = j-1;
                }
                else
                {
                    istack[jstack] = j-1;
                    istack[jstack-1] = l;
                    l = i;
                }
            }
        }
        return indices;
    }
    
    public static void swap(Object[] a, int i1, int i2)
    {
        Object tmp = a[i1];
        a[i1] = a[i2];
        a[i2] = tmp;
    }
    
    public static void swap(int[] a, int i1, int i2)
    {
        int tmp = a[i1];
        a[i1] = a[i2];
        a[i2] = tmp;
    }
    
    public static void swap(double[] a, int i1, int i2)
    {
        double tmp = a[i1];
        a[i1] = a[i2];
        a[i2] = tmp;
    }
    
    
    public static void main(String[] args) 
    {
        int i;
        long seed = System.currentTimeMillis();
        Random rand = new Random(seed);
        // Lengths 0 to 19 cover empty arrays, pure insertion sorts and, from eight elements on,
        // partitioning.
        int arrLen = rand.nextInt(20);
        double[] arr = new double[arrLen];
        for (i=0; i<arrLen; i++) arr[i] = rand.nextDouble()*100;
        try
        {
            int[] indices = indexArray(arr);
            sortWithIndex(arr, indices);
            for (i=0; i<arr.length; i++)
            {            
                System.out.println(i + ": " + indices[i] + "->" + arr[i]);
            }
            System.out.println();
            reverse(arr);
            for (i=0; i<arr.length; i++)
            {            
                System.out.println(i + ": " + indices[i] + "->" + arr[i]);
            }
        }
        catch (Exception e) { e.printStackTrace();}
    }

}
