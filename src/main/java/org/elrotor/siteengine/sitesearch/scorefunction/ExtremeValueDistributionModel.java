/*
 * Turns an alignment score into a p-value under an extreme value model. Its location mu and scale
 * sigma are quadratics in the log of the aligned length, with one coefficient set per scoring
 * matrix. pValue computes mu and sigma for the given length and matrix code, forms a z-score and
 * maps it through a double exponential.
 */
package org.elrotor.siteengine.sitesearch.scorefunction;

public class ExtremeValueDistributionModel {

	private static final int MIN_ALIGNED_LEN  =  12;
	private static final int MAX_ALIGNED_LEN  =  50;
	
	private static final double[] BLOSUM45_SIGMA =
	{
		0.0,
		22.147,
	    -23.716
	};
	
	private static final double[] BLOSUM45_MU =
	{
	    17.2423,
	    -40.9113,
	    46.1378
	};
    
    private static final double[] McLACHLAN_SIGMA =
    {
        3.1221,
        -9.4487,
        18.252
    };
    
    private static final double[] McLACHLAN_MU =
    {
        5.9634,
        -15.523,
        21.690
    };
	
    public static double pValue(int len, int matrix, double score)
    {
    	double mu = mu(len, matrix);
    	double sigma = sigma(len, matrix);
    	
        // The result 1 − exp(−exp(−z)) shrinks as z grows; z = 0 gives 1 − e⁻¹ ≈ 0.632.
        double zscore = (score + mu)*(score - mu)/sigma/sigma;
        
            return 1 - Math.exp(-1 * Math.exp((-1) * zscore ));
    }
	
    /* matrix: 1 = BLOSUM45, 2 = McLachlan */
    public static double sigma(int len, int matrix)
    {
    	double[] params = null;
    	
    	// Only codes 1 and 2 choose coefficients; any other code leaves params null, and the
    	// return line throws NullPointerException.
    	if (matrix == 1)
    	{
    		params = BLOSUM45_SIGMA;
    	}
    	else if (matrix == 2)
    	{
    		params =  McLACHLAN_SIGMA;
    	}

        double logN = Math.log(MIN_ALIGNED_LEN); 
        
        // Length is clamped to [12, 50]: length 5 uses log 12 and length 80 uses log 50.
        if ( len > MIN_ALIGNED_LEN && len < MAX_ALIGNED_LEN)
        {                   
            logN = Math.log(len);
        }
        else if ( len >= MAX_ALIGNED_LEN )
        {
        	logN = Math.log(MAX_ALIGNED_LEN);
        }
        
        return (params[0]*logN*logN + params[1]*logN + params[2]);
    }
    
    /* matrix: 1 = BLOSUM45, 2 = McLachlan */
    public static double mu(int len, int matrix)
    {
    	double[] params = null;
    	
    	if (matrix == 1)
    	{
    		params = BLOSUM45_MU;
    	}
    	else if (matrix == 2)
    	{
    		params =  McLACHLAN_MU;
    	}
    	
        double logN = Math.log(MIN_ALIGNED_LEN); 
        
        // Unlike sigma, only the lower bound of 12 applies here, so long alignments keep using
        // their own log length.
        if ( len > MIN_ALIGNED_LEN )
        {                        
            logN = Math.log(len);
        }
        
        return (params[0]*logN*logN + params[1]*logN + params[2]);     
    }
}
