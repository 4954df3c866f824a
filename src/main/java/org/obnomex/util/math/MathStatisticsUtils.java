package org.obnomex.util.math;

/**
 * Statistics utilities
 */
public class MathStatisticsUtils {

	private final static double PRECISION=1e-06; 

	/**
	 * Z-score of two numbers
	 * 
	 * @param s
	 * @param result
	 * @return
	 */
	public static double zscore(double s, MathStatisticsResult result){
		// Divides by getSVar(), which is 0 unless setSVar was called, giving an infinite or NaN
		// result.
		return (s-result.getValue())/result.getSVar();
	}
	
	/**
	 * Pearson's correlation coefficient
	 * 
	 * @param a1
	 * @param a2
	 * @return
	 */
	public static double pearsonCoefficent(double a1[],double a2[]){
		double avg1 = mean(a1);
		double avg2 = mean(a2);

		// Population standard deviation, computed as sqrt(E[x^2] - mean^2).
		double std1 = std(a1,avg1);
		double std2 = std(a2,avg2);

		double coef = 0.0D;
		// dealing with degenerrated condition
		if(std1 > 0 && std2 > 0){
			int i = 0;
			// This is E[xy] - mean1*mean2 divided by the two population deviations.
			double total = a1.length;
			for(; i < a1.length; i++)
				coef += (a1[i] * a2[i]) / total;

			coef -= avg1*avg2;
			coef = coef / std1 / std2;
		} else if(a1.length > 1){
			coef = -1D;
		} else if(a1[0] == 0 || a2[0] == 0){
			coef = -1D;
		} else {
			coef = 1.0D;
		}
		return coef;
	}

	/**
	 * Takes a variable, calculate avg value
	 * 
	 * @param a
	 * @return
	 */
	public static double mean(double a[]){
		double avg = 0.0D;
		int i = 0;
		double total = a.length;
		for(; i < a.length; i++)
			avg += a[i];

		avg /= total;
		return avg;
	}

	/**
	 * takes a variable and its avg, calculate std deviation
	 * 
	 * @param a
	 * @param avg
	 * @return
	 */
	public static double std(double a[],double avg){
		double dev = 0.0D;
		int i = 0;
		double total = a.length;
		for(; i < a.length; i++)
			dev += (a[i] * a[i]) / total;

		// The subtraction can round slightly below zero for constant arrays, making sqrt return
		// NaN.
		dev -= avg*avg;
		dev = Math.sqrt(dev);
		return dev;
	}

	/**
	 * Replace arr[1...n] by their rank, including midranking of ties,
	 * and return as is the sum of f_3 - f stop correction f's.
	 * f stops at a tie.
	 * 
	 * @param arr
	 * @return sum of (f_3-f)
	 */
	public static double corrRank(double arr[]){
		double sum = 0.0D;
		int j = 0;
		int n = arr.length-1;
		while(j < n) {
			if(Math.abs(arr[j + 1] - arr[j]) > PRECISION) {
				arr[j] = j + 1;
				j++;
			} else {
				int jt;
				for(jt = j + 1; jt <= n && Math.abs(arr[jt] - arr[j]) <= PRECISION; jt++);
				double rank = 0.5D * (j + jt - 1);
				for(int ji = j; ji <= jt - 1; ji++)
					arr[ji] = rank + 1.0D;

				double t = jt - j;
				sum += t * t * t - t;
				j = jt;
			}
		}
		// The loop stops before the last element when it is not in a tie, so it is ranked here.
		if(j == n)
			arr[n] = n + 1;

		return sum;
	}

	// ****************************************************
	// helper functions
	// ****************************************************
	private static void fillZero(double[] arr1, double[] arr2) {
		int numPairZero = 0;
		for (int i = 0; i < arr1.length; i++) {
			if (Math.abs(arr1[i]) < PRECISION && Math.abs(arr2[i]) < PRECISION){
				numPairZero++;}
		}

		int count = 1;
		for (int i = 0; i < arr1.length; i++) {
			if (Math.abs(arr1[i]) < PRECISION && Math.abs(arr2[i]) < PRECISION) {
				arr1[i] = count;
				arr2[i] = count;
				count++;
			} else {
				arr1[i]+=numPairZero;
				arr2[i]+=numPairZero;
			}
		}
	}
	
	// ****************************************************
	// Calculation of Bivariate association measures
	// ****************************************************
	
	/**
	 * Kendall's tau (Not optimized)
	 * 
	 * @param arr1
	 * @param arr2
	 * @return MathStatisticsResult object with Kendall's tau as value and its z score as significance
	 */
	public static MathStatisticsResult kendallTau(double[] arr1, double[] arr2){
		// Changes arr1 and arr2 in place through fillZero.
		int n=arr1.length;
		fillZero(arr1,arr2);
		int n1=0;
		int n2=0;
		int is =0;
		for(int i=0;i<n;i++)
			for(int j=i+1;j<n;j++){
				double a1 = arr1[i]-arr1[j];
				double a2 = arr2[i]-arr2[j];
				double aa = a1*a2;
				
				if(aa!=0.0) {
					n1++;
					n2++;
					if(aa>0.0) is+=1;
					else is-=1;
				}else{ 
					// Ties in only one array still count toward the other array's pair total, the
					// tau-b denominator.
					if(a2!=0) n2++;
					if(a1!=0) n1++;
				}
			}
		double tau=is/Math.sqrt((double)n1*n2);
		// Variance of tau under independence; n < 2 divides by zero.
		double svar=(4.0*n+10.0)/(9.0*n*(n-1.0));
		double z=tau/Math.sqrt(svar);
		
		MathStatisticsResult result=new MathStatisticsResult(tau,z);
		return result;
	}

	// Spearman rank-correlation coefficient.
	//	In case of ties, the average rank of the tied values is assigned.
	public static MathStatisticsResult spearmanCorrCoef(double[] arr1, double[] arr2) {
		// copy arr1 and arr2, do not modify the original
		double[] wksp1 = ArrayUtils.copyArray(arr1);
		double[] wksp2 = ArrayUtils.copyArray(arr2);

		fillZero(wksp1,wksp2);
		
		// calculate rank
		double sf=0.0;
		double sg=0.0;
		
		try {
			//sort arr1 and treat the double as indices to sort corresponding elements in arr2.
			SortUtils.sort(wksp1, wksp2);
			
			// calculate rank
			sf=corrRank(wksp1);
			
			// sort by the second array
			SortUtils.sort(wksp2, wksp1);

			// calculate rank
			sg=corrRank(wksp2); 
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		double d=0.0;
		for(int i=0;i<arr1.length;i++) {
			d+=(wksp1[i]-wksp2[i])*(wksp1[i]-wksp2[i]);
		}
		double en=arr1.length;
		double en3n=en*en*en-en;
		double aved=en3n/6.0-(sf+sg)/12.0;
		double fac=(1.0-sf/en3n)*(1.0-sg/en3n);
		double rs=(1.0-(6.0/en3n)*(d+(sf+sg)/12.0))/Math.sqrt(fac);
	
		double vard=((en-1.0)*en*en*(en+1.0)*(en+1.0))/36.0*fac;
		double zd=(d-aved)/Math.sqrt(vard);
		
		// The significance is always 0 here; zd is computed but not stored.
		MathStatisticsResult result=new MathStatisticsResult(rs,0.0);
		return result;
		
	}
	public static void main(String args[]){
		double arr1[] = ArrayUtils.randomArray(1000L, 10);
		double arr2[] = ArrayUtils.randomArray(10);
		ArrayUtils.printArray(arr1);
		ArrayUtils.printArray(arr2);

		double rs=spearmanCorrCoef(arr1, arr2).getValue();
		System.out.println(rs);
	}
}
