/*
 * Sorts parallel arrays by a key array through a permutation: indexArray finds the order of the
 * keys without moving them, sortWithIndex applies that order to any array in place, and the sort
 * overloads run the two so the key array and its followers move together. Length mismatches throw
 * a plain Exception. The reverse and swap helpers cover int, double and Object arrays.
 */
package org.obnomex.util.math;

import java.util.Random;

/**
 *
 * Sorting utils
 */
public class SortUtils {
	/**
	 * Partitions spanning at most seven elements (ir - l < M) are finished by insertion sort
	 * instead of being split again.
	 */
	private static final int M = 7;
	
	/**
	 * Swaps mirrored pairs up to the midpoint; an odd-length array keeps its middle element, so
	 * {1, 2, 3} becomes {3, 2, 1}.
	 */
	public static void reverse(Object arr[]){
		int full = arr.length;
		int half = arr.length / 2;
		for (int i = 0; i < half; i++)
			swap(arr, i, full - i - 1);

	}

	public static void reverse(int arr[]){
		int full = arr.length;
		int half = arr.length / 2;
		for (int i = 0; i < half; i++)
			swap(arr, i, full - i - 1);

	}

	public static void reverse(double arr[]){
		int full = arr.length;
		int half = arr.length / 2;
		for (int i = 0; i < half; i++)
			swap(arr, i, full - i - 1);

	}

	/**
	 * Indices come from to_sort before anything moves, then the same permutation is applied to
	 * both arrays. Example: to_sort {3, 1, 2} gives indices {1, 2, 0}, so to_sort becomes {1, 2,
	 * 3} and to_follow {10, 20, 30} becomes {20, 30, 10}.
	 */
	public static void sort(double to_sort[], double to_follow[])throws Exception {
		if (to_follow.length != to_sort.length)
			throw new Exception();
		int indices[] = indexArray(to_sort);
		sortWithIndex(to_sort, indices);
		sortWithIndex(to_follow, indices);
	}

	public static void sort(int to_sort[], Object to_follow[])throws Exception {
		if (to_follow.length != to_sort.length)
			throw new Exception();
		int indices[] = indexArray(to_sort);
		sortWithIndex(to_sort, indices);
		sortWithIndex(to_follow, indices);
	}

	public static void sort(double to_sort[], Object to_follow[])throws Exception {
		if (to_follow.length != to_sort.length)
			throw new Exception();
		int indices[] = indexArray(to_sort);
		sortWithIndex(to_sort, indices);
		sortWithIndex(to_follow, indices);
	}

	/**
	 * Each follower's length is checked only after to_sort is reordered, so a mismatch throws with
	 * to_sort and earlier followers already changed.
	 */
	public static void sort(double to_sort[], double to_follow[][])throws Exception {
		int indices[] = indexArray(to_sort);
		sortWithIndex(to_sort, indices);
		for (int i = 0; i < to_follow.length; i++){
			double arr[] = to_follow[i];
			if (arr.length != to_sort.length)
				throw new Exception();
			sortWithIndex(arr, indices);
		}

	}

	/**
	 * Result is arr[i] = old arr[indices[i]], so holder keeps the old values later steps still
	 * read. indices must be a permutation of 0 to length-1; an entry out of range throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public static void sortWithIndex(int arr[], int indices[])throws Exception {
		if (arr.length != indices.length)
			throw new Exception("The lengthes of the array and the indices are different\n");
		int holder[] = new int[arr.length];
		for (int i = 0; i < arr.length; i++)
			holder[i] = arr[i];

		for (int i = 0; i < arr.length; i++)
			arr[i] = holder[indices[i]];

	}

	public static void sortWithIndex(double arr[], int indices[])throws Exception {
		if (arr.length != indices.length){
			throw new Exception("The lengthes of the array and the indices are different\n");
		}
		double holder[] = new double[arr.length];
		for (int i = 0; i < arr.length; i++)
			holder[i] = arr[i];

		for (int i = 0; i < arr.length; i++)
			arr[i] = holder[indices[i]];

	}

	public static void sortWithIndex(Object arr[], int indices[])throws Exception {
		if (arr.length != indices.length){
			throw new Exception("The lengthes of the array and the indices are different\n");
		}
		Object holder[] = new Object[arr.length];
		for (int i = 0; i < arr.length; i++)
			holder[i] = arr[i];

		for (int i = 0; i < arr.length; i++)
			arr[i] = holder[indices[i]];

	}

	/**
	 * Every int converts to double exactly, so the double index sort orders int keys correctly.
	 */
	public static int[] indexArray(int arr[])throws Exception {
		double doubleArr[] = new double[arr.length];
		for (int i = 0; i < arr.length; i++)
			doubleArr[i] = (double)arr[i];

		return indexArray(doubleArr);
	}

	// Index sort: insertion sort for small partitions, quicksort with an explicit stack otherwise.
	public static int[] indexArray(double arr[]) throws Exception {
		// istack holds pending subranges as pairs, left bound below right bound; jstack is the top
		// slot and -1 means nothing is pending.
		int jstack = -1;
		int n = arr.length;
		int nstack = arr.length + 1;
		int istack[] = new int[nstack];
		int l = 0;
		int ir = n - 1;
		int indices[] = new int[arr.length];
		for (int j = 0; j < n; j++)
			indices[j] = j;

		do {
			if (ir - l < M) {
				for (int j = l + 1; j <= ir; j++) {
					int index_copy = indices[j];
					double a = arr[index_copy];
					int i;
					for (i = j - 1; i >= l; i--) {
						if (arr[indices[i]] <= a) {
							break;
						}
						indices[i + 1] = indices[i];
					}

					indices[i + 1] = index_copy;
				}

				// With nothing pending every range is sorted; an empty or one-element array ends
				// here on the first pass.
				if (jstack < 0) {
					return indices;
				}
				ir = istack[jstack--];
				l = istack[jstack--];
				continue;
			}
			// Precedence makes this (l + ir) >> 1. Median-of-three: after the swaps
			// arr[indices[l]] <= arr[indices[l + 1]] <= arr[indices[ir]], so the pivot sits at l +
			// 1 and the two ends stop the scans below without bounds checks.
			int k = l + ir >> 1;
			swap(indices, k, l + 1);
			if (arr[indices[l]] > arr[indices[ir]]) {
				swap(indices, l, ir);
			}
			if (arr[indices[l + 1]] > arr[indices[ir]]) {
				swap(indices, l + 1, ir);
			}
			if (arr[indices[l]] > arr[indices[l + 1]]) {
				swap(indices, l, l + 1);
			}
			int j = ir;
			int i = l + 1;
			int index_copy = indices[l + 1];
			double a = arr[index_copy];
			// i skips keys below the pivot, j skips keys above it; out-of-order pairs swap until
			// the two scans cross.
			do {
				do {
					i++;
					if (!(arr[indices[i]] < a)) {
						break;
					}
				} while (true);
				do {
					j--;
					if (!(arr[indices[j]] > a)) {
						break;
					}
				} while (true);
				if (j < i) {
					break;
				}
				swap(indices, i, j);
			} while (true);
			indices[l + 1] = indices[j];
			indices[j] = index_copy;
			jstack += 2;
			if (jstack > nstack) {
				throw new Exception((new StringBuilder("NSTACK=")).append(nstack).append(" is too small").toString());
			}
			// The larger side is pushed and the smaller sorted next, keeping the stack shallow.
			if (ir - i + 1 >= j - l) {
				istack[jstack] = ir;
				istack[jstack - 1] = i;
				ir = j - 1;
			} else {
				istack[jstack] = j - 1;
				istack[jstack - 1] = l;
				l = i;
			}
		} while (true);
	}

	public static void swap(Object a[], int i1, int i2) {
		Object tmp = a[i1];
		a[i1] = a[i2];
		a[i2] = tmp;
	}

	public static void swap(int a[], int i1, int i2) {
		int tmp = a[i1];
		a[i1] = a[i2];
		a[i2] = tmp;
	}

	public static void swap(double a[], int i1, int i2) {
		double tmp = a[i1];
		a[i1] = a[i2];
		a[i2] = tmp;
	}

	/**
	 * Demo: a time-seeded array of 0 to 19 values, sorted through indexArray and printed, then
	 * reversed and printed again.
	 */
	public static void main(String[] args) {
		long seed = System.currentTimeMillis();
		Random rand = new Random(seed);
		int arrLen = rand.nextInt(20);
		double arr[] = new double[arrLen];
		for (int i = 0; i < arrLen; i++)
			arr[i] = rand.nextDouble() * 100D;

		try {
			int indices[] = indexArray(arr);
			sortWithIndex(arr, indices);
			for (int i = 0; i < arr.length; i++)
				System.out.println((new StringBuilder(String.valueOf(i))).append(": ").append(indices[i]).append("->").append(arr[i]).toString());

			System.out.println();
			reverse(arr);
			for (int i = 0; i < arr.length; i++)
				System.out.println((new StringBuilder(String.valueOf(i))).append(": ").append(indices[i]).append("->").append(arr[i]).toString());

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
