/*
 * Numerical special functions. LnGamma sums a fixed coefficient table into a series and takes its
 * logarithm. IncompleteGamma uses LnGamma in its normalising factor. It picks a continued fraction
 * when x > a + 1 and a power series otherwise, and iterates each until a relative tolerance is
 * met.
 */
package org.elrotor.util.math;

public class Function
{
    private static final double[] GAMMA_COEFF =
    {
        46945.80336184385,
        -156060.5207784446,
        206504.9568014106,
        -138893.4775095388,
        50317.96415085709,
        -9601.592329182778,
        878.585593089525,
        -31.55153906098611,
        0.2908143421162229,
        -0.0002319827630494973,
        1.251639670050933e-10
    };

    /**
     * @param x parameter
     * @return ln gamma(x)
     */
    public static double LnGamma(double x)
    {
        // Non-positive input returns the fixed value 9999998.0 rather than throwing, so callers
        // must screen x themselves.
        if(x <= 0) return 9999998.0;

        double valu = 0.0;
        double q = x-1;
        double t = q +11.0;
        double tmpr = q + 11.0;
        valu = 1.0;
        // Coefficient i is divided by q + i + 1, that is x + i: index 10 uses q + 11, and tmpr
        // drops by one per step down to q + 1 at index 0.
        for (int i = 10; i >= 0; i--) {
            valu += GAMMA_COEFF[i]/tmpr;
            tmpr--;
        }
        valu = Math.log(valu);
        t += 0.5;
        valu += 0.918938533 + (q + 0.5)*Math.log(t) - t;
        return valu;
    }

    /**
     * @param a parameter >0
     * @param x parameter >=0
     * @return Q(a,x)
     */
    public static double IncompleteGamma(double a, double x) throws Exception
    {
        if (a<=0) throw new IllegalArgumentException("a has to be > 0");
        if (x<0) throw new IllegalArgumentException("x has to be >= 0");
        double valu = 0.0;
        double pp = 0.0;
        double br0 = 0.0;
        double br1 = 1.0;
        double im0 = 1.0;
        double im1 = x;
        int it = 1;
        // For a = 2 this branch runs when x = 4 and the series runs when x = 3. Both branches
        // scale their sum by exp(a ln x - x - LnGamma(a)).
        if(x > a + 1) // then we use the continued fraction algorithm
        {
            double prevp = br1;
            boolean converged = false;
            while (it < 100 && converged == false)
            {
                br0 = ((double)it-a)*br0 + br1;
                im0 = ((double)it-a)*im0 + im1;
                br1 = ((double)it)*br1 + x*br0;
                im1 = ((double)it)*im1 + x*im0;
                if (im1 != 0)
                {
                    // Dividing every term by im1 keeps the magnitudes near one and leaves the
                    // ratio br1/im1 unchanged, so br1 alone is the current estimate.
                    br0 /= im1;
                    im0 /= im1;
                    br1 /= im1;
                    im1 = 1.0;
                }
                // Stops when br1 changes by less than 8e-08 relative to itself; after 99
                // iterations without that, an Exception is thrown.
                if (Math.abs((br1-prevp)/br1)<8e-08)
                {
                    converged = true;
                    break;
                }
                prevp = br1;
                it++;
            }
            if (converged)
            {
                pp = br1*Math.exp(a*Math.log(x)-x-LnGamma(a));
                return pp;
            }
            else throw new Exception("does not converge using continued fraction approx");               
        }
        else  // then we use the series algorithm
        {
            pp = 1.0/a;
            valu = 1.0/a;
            boolean converged = false;
            for (it=1; it<10000; it++)
            {
                valu = valu*x/(a+(double)(it));
                pp += valu;
                if (Math.abs(valu/pp)<1e-07)
                {
                    converged = true;
                    break;
                }
            }
            if (converged)
            {
                // The scaled series sum is subtracted from 1 so that both branches return Q(a,x)
                // as documented. At x = 0 the first term makes valu 0, so the loop converges at it
                // = 1; the factor exp(-infinity) is 0, and the result is exactly 1.0.
                pp = 1.0-pp*Math.exp(a*Math.log(x)-x-LnGamma(a));
                return pp;
            }
            else throw new Exception("does not converge using series approx");
        }
    }

    public static void main(String[] args) 
    {
        
    }

}
