/*
 * Two static scores comparing pairs of 20-entry profiles: the log of their expected substitution
 * score, and a symmetric sum pairing each profile's frequencies with the other's lambda-scaled
 * scores.
 */
package org.elrotor.evolution;

public class ProfileProfileSimilarity {
  private static final double LN2_2 = Math.log(2.0)/2.0;
  private static final double[] AA_BACKGROUND_FREQUENCY = new double[0];
 
 

 //profile alignments with sequences; subMatrix is indexed from 1
 public static double logAver(double[] p1, double[] p2, double[][] subMatrix){
     double score = 0.0;
     for (int i=1; i<=20; i++ ){
         for (int j=1; j<=20; j++){
             score += p1[i-1]*p2[j-1]*subMatrix[i][j];
         }
     }
     // A zero weighted sum gives negative infinity here, and a negative one gives NaN.
     return Math.log(score);
 }

 public static double probScore(double[] freq1, double[] s1, double lambda1, 
         double[] freq2, double[]s2, double lambda2){
     double score = 0.0;
     for (int i=0; i < 20; i++)
         score += freq1[i]*lambda2*s2[i] + freq2[i]*lambda1*s1[i];
     
     return score;
 }

}
