/*
 * Helpers for double arrays: print each index and value to standard output, fill a new array with
 * pseudo-random values in [0, 100), and copy an array element by element into a new one.
 */
package org.obnomex.util.math;

import java.util.Random;

public class ArrayUtils {

	public static void printArray(double[] arr) {
		System.out.println("the value of this array:");
		for (int i = 0; i < arr.length; ++i)
			System.out.println((new StringBuilder(String.valueOf(i))).append(": ").append(arr[i]).toString());

		System.out.println();
	}

	/**
	 * The same seed and length always give the same array.
	 */
	public static double[] randomArray(long seed, int arrLen) {
		Random rand = new Random(seed);
		double arr[] = new double[arrLen];
		for (int i = 0; i < arrLen; i++)
			arr[i] = rand.nextDouble() * 100D;

		return arr;
	}

	/**
	 * Seeding from the clock makes results differ between runs.
	 */
	public static double[] randomArray(int arrLen) {
		long seed = System.currentTimeMillis();
		return randomArray(seed, arrLen);
	}

	public static double[] copyArray(double arr[]) {
		double wksp[] = new double[arr.length];
		for (int i = 0; i < arr.length; i++)
			wksp[i] = arr[i];

		return wksp;
	}

	public static void main(String[] args) {
	}

}
