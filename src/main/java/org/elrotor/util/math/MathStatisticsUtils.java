package org.elrotor.util.math;

/**
 * calculates the Pearson's coefficient, the zscore and the
 * Kendall and Spearman rank correlations of two arrays.
 */
public class MathStatisticsUtils
{
    private final static double PRECISION = 1e-6;
    public static double zscore(double s, MathStatisticsResult result)
    {
        // Needs a result with its value and SVar set; a zero SVar gives infinity or NaN.
        return (s-result.getValue())/result.getSVar(); 
    }
    
    
    /**
     * calculates the pearson's coefficient from two vectors.
     * if one of the inputs is a constant vector, we return '-1',
     * except for vectors of length one where '+1' is returned
     * if both values are non-zero.
     * @param a1 double[];  length = n
     * @param a2 double[];  length = n
     * @return double; pearson's coefficient
     */
    public static double pearsonCoefficent(double[] a1, double[] a2)
    {
        double avg1 = mean(a1);
        double avg2 = mean(a2);
        double std1 = std(a1, avg1);
        double std2 = std(a2, avg2);
        double coef = 0;
        
        // A constant array has std 0; that case goes to the fixed return values below.
        if (std1>0 && std2>0)
        {
            double total = (double)(a1.length);            
            for (int i=0; i<a1.length; i++)
                coef += a1[i]*a2[i]/total;

            // Uses the population form: E[a1*a2] minus the product of the means. Both arrays must
            // have the same length.
            coef -= avg1*avg2;
            coef = coef/std1/std2;
            return coef;
        }
        else // if one of the array is a constant vector
        {
            if (a1.length>1) coef = -1;
            else // single values: +1 if both are non-zero, -1 otherwise
            {
                if (a1[0]!=0 && a2[0]!=0) coef = +1;
                else coef = -1;
            } 
            return coef;
        }
    }
    
    /**
     * calculates the mean of a vector.
     * @param    a  double[];  length = n
     * @return double; mean of the vector
     */
    public static double mean(double[] a)
    {
        int i;
        double avg = 0.0;
        double total = (double)(a.length);
        for (i=0; i<a.length; i++)
        {
            avg += a[i];
        }
        // An empty array gives 0/0, which is NaN.
        avg = avg/total;
        return avg;
    }
    
    /**
     * calculates the standard deviation.
     * @param a  double[];  length = n
     * @param avg double; the average of the array which was just calculated
     * @return double; the standard deviation of the vector
     */
    public static double std(double[] a, double avg)
    {
        double dev = 0;
        double total = (double)(a.length);            
        for (int i=0; i<a.length; i++)
            dev += a[i]*a[i]/total;
        
        // Population variance E[a^2]-mean^2; rounding can make this slightly negative, and then
        // sqrt gives NaN.
        dev -= avg*avg;
        dev = Math.sqrt(dev); 
        return dev;
    }
    
    /**
     * give ranks to the numbers in an array where the initial 
     * array is sorted.
     * @return the tie correction sum of (t^3-t) over the tied groups
     */
    public static double corrRank(double[] arr)
    {
        int j, n = arr.length-1;
        double rank, t, sf=0;
        int ji, jt;
        for (j=0; j<n;)
        {
            // Neighbours count as distinct only if they differ by more than PRECISION, but the tie
            // scan below uses exact equality.
            if (Math.abs(arr[j+1]-arr[j])>PRECISION)
            {
                arr[j] = (double) (j+1);
                j++;
            }
            else
            {
                jt = j+1;
                while (jt<=n && arr[jt]==arr[j]) jt++;
                // mean rank of the tied block j..jt-1 (ranks start at 1)
                rank = 0.5*(j+jt-1);
                for (ji=j; ji<=jt-1; ji++)
                {
                    arr[ji] = rank + 1;
                }
                t = jt - j;
                sf += (t*t*t-t);
                j=jt;
            }
        }
        // Ranks the last element when it was not part of a tied block; an empty array gives n=-1
        // and skips this.
        if (j==n) arr[n] = (double)(n+1);
        return sf;
    } 
    
    /**
     * deal with the case that both arr1[i] and arr2[i] are zero
     * we assign these pairs the numbers 1,2,3,... in order
     * and shift all other values up by the number of such pairs.
     */
    private static void fillZero(double[] arr1, double[] arr2)
    {
        // Changes both arrays in place. For example, with two pairs that are both zero, those
        // pairs become 1 and 2 and every other value goes up by 2.
        int i;
        int numPairZero = 0;
        int count = 1;
        for (i=0; i<arr1.length; i++)
        {
            if (Math.abs(arr1[i])<PRECISION &&
                Math.abs(arr2[i])<PRECISION) 
                numPairZero++;
        }
        for (i=0; i<arr1.length; i++)
        {
            if (Math.abs(arr1[i])<PRECISION &&
                Math.abs(arr2[i])<PRECISION)
            {
                arr1[i] = count;
                arr2[i] = count;
                count++;
            }
            else
            {
                arr1[i] += (double) (numPairZero);
                arr2[i] += (double) (numPairZero);                
            }
        }
    }

    /**
     * calculates the Kendall tau measure of
     * rank correlation between two arrays.
     * this method takes care of ties in the
     * array data
     */
    public static MathStatisticsResult kendallTau(double[] arr1, double[] arr2)
    {
        // Changes both input arrays through fillZero.
        int n = arr1.length;
        int i,j;
        int n1,n2,is;
        double aa,a1,a2;
        double tau,z,svar;
        MathStatisticsResult result;
        
        fillZero(arr1, arr2);
        n1 = n2 = is = 0;
        for (i=0; i<n; i++)
        {
            for (j=i+1; j<n; j++)
            {
                a1 = arr1[i]-arr1[j];
                a2 = arr2[i]-arr2[j];
                aa = a1*a2;
                if (aa!=0)
                {
                    ++n1;
                    ++n2;
                    // A concordant pair adds one to is, a discordant pair takes one away; a tie in
                    // both arrays counts toward neither n1 nor n2.
                    if (aa>0) ++is;
                    else --is;
                }
                else
                {
                    if (a1==0 && a2!=0) ++n2;
                    if (a2==0 && a1!=0) ++n1;
                }
            }
        }
        // n1*n2 is computed in double arithmetic; if either count is zero the
        // result is NaN or infinity.
        tau = (double)(is)/Math.sqrt((double)n1*n2); 
        // The variance of tau when there is no correlation; with n=10 it is 50/810, about 0.0617.
        svar = (4.0*n+10.0)/(9.0*n*(n-1.0));
        z = tau/Math.sqrt(svar);
        result = new MathStatisticsResult(tau,z);
        return result;
    }

    
    /**
     * calculates the Spearman rank correlation between 
     * two arrays
     */
    public static MathStatisticsResult spearmanCorrCoef(double[] arr1, double[] arr2)
    {
        // Works on copies, so the caller's arrays are left as they are.
        double[] wksp1 = ArrayUtils.copyArray(arr1);
        double[] wksp2 = ArrayUtils.copyArray(arr2);
        fillZero(wksp1,wksp2);
        int j;
        double sf=0, sg=0, vard, rs, d, en, en3n, aved,fac, zd;
        try
        {
            // Sorts by wksp1 and ranks it, then sorts by wksp2 and ranks it, so each pair stays
            // lined up while being ranked.
            SortUtils.sort(wksp1, wksp2);
            sf = corrRank(wksp1);
            SortUtils.sort(wksp2, wksp1);
            sg = corrRank(wksp2);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        d=0;
        for (j=0; j<arr1.length; j++) d += (wksp1[j]-wksp2[j])*(wksp1[j]-wksp2[j]);
        en = (double)(arr1.length);
        en3n = en*en*en-en;
        // The expected value of D with tie corrections; d, aved and zd are computed but zd is not
        // returned.
        aved = en3n/6.0 - (sf+sg)/12.0;
        fac = (1.0-sf/en3n)*(1.0-sg/en3n);
        vard = ((en-1.0)*en*en*(en+1.0)*(en+1.0))/36.0*fac;
        zd = (d-aved)/Math.sqrt(vard);
        // The Spearman coefficient with tie correction; an array of length 0 or 1 makes en3n zero
        // and the result NaN.
        rs = (1.0-(6.0/en3n)*(d+(sf+sg)/12.0))/Math.sqrt(fac);
        return new MathStatisticsResult(rs,0);
    }
    
    public static void main(String[] args)
    {
        final double[] arr1 = ArrayUtils.randomArray(1000, 10);
        final double[] arr2 = ArrayUtils.randomArray(10);
        ArrayUtils.printArray(arr1);
        ArrayUtils.printArray(arr2);
        double rs = spearmanCorrCoef(arr1,arr2).getValue();
        System.out.println(rs);
    }

    
}
