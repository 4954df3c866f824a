package org.obnomex.util.math;

/**
 * Special functions
 */
public class Function {
	
	//Takes as input a positive real value x, and returns the natural logarithm of gamma(x).
	//For x <= 0 the value 9999998 is returned.
	private static final double GAMMA_COEFF[] = {
		46945.80336184385D, -156060.5207784446D, 206504.9568014106D, -138893.4775095388D, 50317.96415085709D, -9601.592329182778D, 
		878.585593089525D, -31.55153906098611D, 0.29081434211622291D, -0.00023198276304949731D, 1.2516396700509331E-010D
	};
	/**
	 * Lanczos-type series over eleven coefficients; 0.918938533 is ln(sqrt(2*pi)).
	 */
	public static double LnGamma(double x) {
		if(x <= 0.0D)
			return 9999998D;
		double q = x - 1.0D;
		double t = (x - 1.0D) + 11D;
		double tmpr = (x - 1.0D) + 11D;
		double valu = 1.0D;
		// Sums coeff[i]/(x-1+1+i) from i=10 down to 0, tmpr falling by one each step.
		for(int i = 10; i >= 0; i--) {
			valu += GAMMA_COEFF[i] / tmpr;
			tmpr -= 1.0D;
		}

		valu = Math.log(valu);

		t += 0.5D;
		valu += 0.918938533D + (q + 0.5D) * Math.log(t) - t;

		return valu;
	}
	
	//Returns the complemented incomplete gamma function Q(a, x) = 1 - P(a, x),
	//using a continued fraction for x > a + 1 and a series otherwise.
	public static double IncompleteGamma(double a, double x) throws Exception {
		if(a <= 0.0D)
			throw new IllegalArgumentException("a has to be > 0");
		if(x < 0.0D)
			throw new IllegalArgumentException("x has to be >= 0");
		// Above a+1 the continued fraction converges faster; below it the series is used.
		if(x > a + 1.0D) {
			double br0 = 0.0D;
			double br1 = 1.0D;
			double im0 = 1.0D;
			double im1 = x;
			double prevp = br1;
			int it = 1;
			do {
				// Gives up after 100 iterations and throws below.
				if(it >= 100)
					break;
				br0 = ((double)it - a) * br0 + br1;
				im0 = ((double)it - a) * im0 + im1;
				br1 = (double)it * br1 + x * br0;
				im1 = (double)it * im1 + x * im0;
				// Rescales by im1 each step so the numerators and denominators do not overflow.
				if(im1 != 0.0D) {
					br0 = br0 / im1;
					im0 = im0 / im1;
					br1 = br1 / im1;
					im1 = 1.0D;
				}
				// Converges when the relative change in the estimate drops below 8e-8.
				if(Math.abs((br1 - prevp) / br1) < 8e-008D)
					return br1 * Math.exp(a * Math.log(x) - x - LnGamma(a));
				prevp = br1;
				it++;
			} while(true);
			throw new Exception("does not converge using continued fraction approx");
		}
		double valu = 1.0D / a;
		double pp = 1.0D / a;
		int it = 1;
		do {
			// The series is capped at 10000 terms.
			if(it >= 10000)
				break;
			valu *= x / (a + (double)it);
			pp += valu;
			if(Math.abs(valu / pp) < 1e-007D)
				return 1.0D - pp * Math.exp(a * Math.log(x) - x - LnGamma(a));
			it++;
		} while(true);
		throw new Exception("does not converge using series approx");
	}
	
	public static void main(String args[]){
	}

}
