/*
 * Small helpers for double arrays: printing each element with its index, filling a new array with
 * pseudo-random values, and copying into a new array of equal length.
 */
package org.elrotor.util.math;

import java.util.Random;

public class ArrayUtils
{
    public static void printArray(double[] arr)
    {
        System.out.println("the value of this array:");
        for (int i=0; i<arr.length; i++) 
        {            
            System.out.println(i + ": " + arr[i]);
        }
        System.out.println();
    }

    /**
     * Values lie in [0, 100) because nextDouble returns values in [0, 1); the same seed always
     * gives the same array.
     */
    public static double[] randomArray(long seed, int arrLen)
    {
        Random rand = new Random(seed);
        double[] arr = new double[arrLen];
        for (int i=0; i<arrLen; i++) 
            arr[i] = rand.nextDouble()*100;
        return arr;
    }
    
    public static double[] randomArray(int arrLen)
    {
        // Two calls within the same millisecond get the same seed and so identical arrays.
        long seed = System.currentTimeMillis();
        return randomArray(seed, arrLen);
    }
    
    public static double[] copyArray(double[] arr)
    {
        double [] wksp = new double[arr.length];
        for (int i=0; i<arr.length; i++) wksp[i] = arr[i];
        return wksp;
    }
    
    public static void main(String[] args) 
    {
    }

}
