/*
 * Turns 20 observed counts into smoothed frequencies using a fixed nine-component Dirichlet
 * mixture. logPNAlpha scores the counts under one component, logPN turns those scores into
 * posterior component weights, and pseudoFrequency averages each component's posterior-mean
 * estimate by those weights. targetFrequency blends the result with the observed values; all
 * methods are static and share only the constant tables.
 */
package org.elrotor.evolution;

import org.elrotor.util.math.Function;

public class DirichletMixture {
  private static final int ALPHA_SIZE = 20;
  private static final int NUM_COMPONENT = 9;
  public static final double[] MIXTURE_COEFF ={0.138177,0.139043,0.0810489,0.0658146,0.0257924,0.242034,0.0958605,0.139654,0.072576};
  
  /**
   * Nine rows of 20 parameters, one row per component in MIXTURE_COEFF order; column i pairs with
   * freq[i] in every method below.
   */
  public static final double[][] ALPHA_COEFF = {{0.399086, 0.0542054, 0.0494117, 0.0284514, 0.025912, 0.252603, 0.0236712, 0.0242504, 0.0578826, 0.0568554, 
      0.025304, 0.111824, 0.128446, 0.0286763, 0.0393292, 0.445077, 0.280378, 0.0907445, 0.00733549, 0.0265119},
      {0.0158284, 0.0131149, 0.0141674, 0.0123224, 0.00102215, 0.0494507, 0.00745678, 0.00249989, 0.00525776, 0.00645843, 
          0.00126565, 0.00971496, 0.0241247, 0.00535386, 0.0100884, 0.00187662, 0.00629699, 0.00442848, 0.00450365, 0.00224834},
          {0.0475963, 0.0179307, 0.00579683, 0.0130277, 0.232494, 0.0106962, 0.00841542, 0.426457, 1.26104e-06, 1.1257, 
              0.22821, 0.0121412, 0.0261113, 0.0265994, 0.0185583, 0.0123257, 1.80004e-06, 0.228715, 0.0218968, 0.0267992},
              {0.0996966, 0.00941176, 8.8566e-05, 0.116278, 0.0202655, 0.0981801, 0.101355, 0.0508013, 0.788295, 0.138091, 
                  0.0435825, 0.123424, 0.0911119, 0.225417, 0.713427, 0.0927643, 0.0919325, 0.0546992, 0.0127471, 0.0359469},
                  {1.44826e-06, 0.0022216, 1.32544e-06, 1.27511e-06, 0.220898, 2.04287e-06, 0.00871764, 3.90168e-06, 1.32873e-06, 0.0245739, 
                      0.000155627, 1.30742e-06, 1.26748e-06, 1.31746e-06, 0.000379502, 1.40166e-06, 0.00151323, 4.12145e-06, 0.0731831, 0.173637},
                      {0.555262, 0.0503868, 0.502572, 0.902239, 0.0901169, 0.260725, 0.190987, 0.16955, 0.75006, 0.297364, 
                          0.120711, 0.371486, 0.280723, 0.561568, 0.467914, 0.559889, 0.506553, 0.278082, 0.0364385, 0.125558},
                          {0.114284, 0.00418655, 0.784243, 0.434771, 0.0125245, 0.244402, 0.0660325, 0.0101758, 0.156145, 0.0132153, 
                              0.00301977, 0.369262, 0.0912726, 0.118877, 0.0536993, 0.217049, 0.0941575, 0.00937226, 0.0048689, 0.031504},
                              {0.274259, 0.0798799, 0.020311, 0.0389426, 0.108361, 0.0397983, 0.020677, 0.873218, 0.0585919, 0.529305,
                                  0.129668, 0.0244075, 0.0522205, 0.0283893, 0.0407236, 0.0629606, 0.220347, 1.12861, 0.0170366, 0.0582438},
                                  {0.136203, 0.0589646, 0.0525187, 0.0614027, 0.704051, 0.0796169, 0.215308, 0.171529, 0.0838939, 0.364056,
                                      0.112941, 0.0972797, 0.0570261, 0.0683488, 0.0946944, 0.123446, 0.118684, 0.164449, 0.154071, 0.83395}};
  
  
  /**
   * Log Dirichlet-multinomial probability of the counts under component k: the sum of lnΓ(α_i+n_i)
   * − lnΓ(n_i+1) − lnΓ(α_i), then −lnΓ(N+A) + lnΓ(A) + lnΓ(N+1), where N totals the counts and A
   * the parameters. With all counts zero every term cancels and the result is 0.
   */
  private static double logPNAlpha(double[] freq, int k){
      double[] alpha = ALPHA_COEFF[k];
      double logp = 0.0;
      double npalpha = 0.0;
      double sumalpha = 0.0;
      double sumn = 0.0;
      for (int i=0; i < ALPHA_SIZE; i++){
          npalpha += freq[i] + alpha[i];
          sumalpha += alpha[i];
          sumn += freq[i];
          logp += Function.LnGamma(alpha[i] + freq[i]);
          logp -= Function.LnGamma(freq[i] + 1.0);
          logp -= Function.LnGamma(alpha[i]);
      }
      logp -= Function.LnGamma(npalpha);
      logp += Function.LnGamma(sumalpha);
      if (sumalpha < 0.000001)
          System.out.println("sumalpha" + k);
      logp += Function.LnGamma(sumn + 1.0);
             
      return logp;
  }

  /**
   * Returns probabilities, not logs: each component's prior weight times its likelihood,
   * normalized to sum to 1. A non-positive prior weight gets a log of -99999, so its share becomes
   * effectively zero.
   */
  private static double[] logPN(double[] freq){
      double[] logpan = new double[NUM_COMPONENT];
      double sumpan = 0.0;
      double maxlog = Double.NEGATIVE_INFINITY;
      for(int i=0; i < NUM_COMPONENT; i++){
          if (MIXTURE_COEFF[i] > 0.0)
              logpan[i] = Math.log(MIXTURE_COEFF[i]);
          else
              logpan[i] = -99999.0;
          logpan[i] += logPNAlpha(freq, i);
          // The largest log value is tracked so the exponentials below are shifted by it and
          // cannot all underflow to 0.
          maxlog = Math.max(maxlog, logpan[i]);
      }
      // Example: log values -1000 and -1001 would both exponentiate to 0 unshifted; after
      // subtracting -1000 they give 1 and about 0.368, so the weights come out near 0.731 and
      // 0.269.
      for (int i=0; i < NUM_COMPONENT; i++){
          sumpan += Math.exp(logpan[i] - maxlog);
      }
      for (int i=0; i < NUM_COMPONENT; i++){
          logpan[i] = Math.exp(logpan[i] - maxlog)/sumpan;               
          }
      return logpan;
  }

  public static double[] pseudoFrequency(double[] freq){
      double[] tfreq = new double[ALPHA_SIZE];
      double sumn = 0.0;
      double[] sumalpha = new double[NUM_COMPONENT];
      
      // freq needs at least 20 entries; N and each component's parameter total A_j are gathered in
      // one pass.
      for (int i=0; i < ALPHA_SIZE; i++){
          sumn += freq[i];
          for (int j=0; j < NUM_COMPONENT; j++){
              sumalpha[j] += ALPHA_COEFF[j][i];
          }
      }

      double[] logpan = logPN(freq);
      for (int i=0; i<ALPHA_SIZE; i++){            
          for(int j=0; j < NUM_COMPONENT; j++){
              // Each component adds its posterior mean (n_i+α_ji)/(N+A_j), which sums to 1 over i,
              // so the weighted total also sums to 1. With all-zero counts the posterior equals
              // the prior and the result is the prior-weighted mix of normalized parameter rows.
              tfreq[i] += logpan[j]*((freq[i] + ALPHA_COEFF[j][i])/
                      (sumn + sumalpha[j]));
          }   
      }

      return tfreq;
  }

  public static double[] targetFrequency(double[] obsfreq, double obsw, double pseudow){
      double[] pseudofreq = pseudoFrequency(obsfreq);
      // Weights summing below 1e-6 would make the division below divide by nearly zero, so the
      // pseudo frequencies are returned alone.
      if (obsw + pseudow < 0.000001)
      	return pseudofreq;
      
      double[] targetfreq = new double[ALPHA_SIZE];
      for (int i=0; i < targetfreq.length; i++){
          // Example: obsw 1, pseudow 3, observed 0.2 and pseudo 0.6 give (0.2 + 1.8) / 4 = 0.5.
          targetfreq[i] = (obsw*obsfreq[i] + pseudow*pseudofreq[i])/(obsw + pseudow);
      }
      
      return targetfreq;
  
  }

  
  public static void main(String[] args) {

  

  }
}
