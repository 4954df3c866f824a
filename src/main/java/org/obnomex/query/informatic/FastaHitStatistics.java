package org.obnomex.query.informatic;

import java.io.Serializable;

/**
 * FASTA-specific values for one hit, filled field by field by FastaHit during parsing; unparsed
 * fields stay null.
 */
public class FastaHitStatistics extends AlignmentStatistics
		implements Serializable {

	protected FastaHitStatistics() {
		// Base values start as NaN or zero until the FASTA fields replace them.
		super(DOUBLE_NAN, FLOAT_NAN, FLOAT_NAN, ZERO, ZERO, ZERO, ZERO);
	}

	protected Float bitScore=null;
   protected Float bitScoreOfTopHit=null;
   protected Float zScore=null;
   protected Integer  swScore= null;
   protected Integer  swOverlap= null;
   protected Float  swIdentity= null;
   protected Float  swSim=null;
   protected Integer  faInit1= null;
   protected Integer  faInitn= null;
   protected Integer  faOpt= null;
   protected Integer  querySeqLength= null;
   protected Integer  querySeqOffset= null;
   protected Integer  queryAlignStart= null;
   protected Integer  queryAlignStop= null;
   protected Integer  queryAlignDisplayStart= null;
   protected Integer  hitSeqLength= null;
   protected Integer  hitSeqOffset= null;
   protected Integer  hitAlignStart= null;
   protected Integer  hitAlignStop = null;
   protected Integer  hitAlignDisplayStart = null;
   
   
   /**
    * @return Returns the bitScore.
    */
   public Float getBitScore() {
      return bitScore;
   }
   /**
    * @return Returns the faInit1.
    */
   public Integer getFaInit1() {
      return faInit1;
   }
   /**
    * @return Returns the faInitn.
    */
   public Integer getFaInitn() {
      return faInitn;
   }
   /**
    * @return Returns the faOpt.
    */
   public Integer getFaOpt() {
      return faOpt;
   }
   /**
    * @return Returns the hitAlignDisplayStart.
    */
   public Integer getHitAlignDisplayStart() {
      return hitAlignDisplayStart;
   }
   /**
    * @return Returns the hitAlignStart.
    */
   public Integer getHitAlignStart() {
      return hitAlignStart;
   }
   /**
    * @return Returns the hitAlignStop.
    */
   public Integer getHitAlignStop() {
      return hitAlignStop;
   }
   /**
    * @return Returns the hitSeqOffset.
    */
   public Integer getHitSeqOffset() {
      return hitSeqOffset;
   }
   /**
    * @return Returns the queryAlignDisplayStart.
    */
   public Integer getQueryAlignDisplayStart() {
      return queryAlignDisplayStart;
   }
   /**
    * @return Returns the queryAlignStart.
    */
   public Integer getQueryAlignStart() {
      return queryAlignStart;
   }
   /**
    * @return Returns the queryAlignStop.
    */
   public Integer getQueryAlignStop() {
      return queryAlignStop;
   }
   /**
    * @return Returns the querySeqOffset.
    */
   public Integer getQuerySeqOffset() {
      return querySeqOffset;
   }
   /**
    * @return Returns the swIdentity.
    */
   public Float getSwIdentity() {
      return swIdentity;
   }
   /**
    * @return Returns the swOverlap.
    */
   public Integer getSwOverlap() {
      return swOverlap;
   }
   /**
    * @return Returns the swScore.
    */
   public Integer getSwScore() {
      return swScore;
   }
   /**
    * @return Returns the swSim.
    */
   public Float getSwSim() {
      return swSim;
   }
   /**
    * @return Returns the zScore.
    */
   public Float getZScore() {
      return zScore;
   }

	public Integer getHitSeqLength() {
		return this.hitSeqLength;
	}

	public Integer getQuerySeqLength() {
		return this.querySeqLength;
	}

	void setHitSeqLength(Integer hitSeqLength) {
		this.hitSeqLength = hitSeqLength;
	}

	void setQuerySeqLength(Integer querySeqLength) {
		this.querySeqLength = querySeqLength;
	}

	/**
    * @param bitScore The bitScore to set.
    */
   void setBitScore(Float bitScore) {
	   this.bitScore = bitScore;
	   // The bit score is also the general score, and the relative score is recomputed because
	   // either this or the top-hit score may arrive first.
	   this.score = bitScore;
	   setRelativeScore(this.bitScore, this.bitScoreOfTopHit);
   }
   /**
    * @param faInit1 The faInit1 to set.
    */
   void setFaInit1(Integer faInit1) {
      this.faInit1 = faInit1;
   }
   /**
    * @param faInitn The faInitn to set.
    */
   void setFaInitn(Integer faInitn) {
      this.faInitn = faInitn;
   }
   /**
    * @param faOpt The faOpt to set.
    */
   void setFaOpt(Integer faOpt) {
      this.faOpt = faOpt;
   }
   /**
    * @param hitAlignDisplayStart The hitAlignDisplayStart to set.
    */
   void setHitAlignDisplayStart(Integer hitAlignDisplayStart) {
      this.hitAlignDisplayStart = hitAlignDisplayStart;
   }
   /**
    * @param hitAlignStart The hitAlignStart to set.
    */
   void setHitAlignStart(Integer hitAlignStart) {
      this.hitAlignStart = hitAlignStart;
   }
   /**
    * @param hitAlignStop The hitAlignStop to set.
    */
   void setHitAlignStop(Integer hitAlignStop) {
      this.hitAlignStop = hitAlignStop;
   }
   /**
    * @param hitSeqOffset The hitSeqOffset to set.
    */
   void setHitSeqOffset(Integer hitSeqOffset) {
      this.hitSeqOffset = hitSeqOffset;
   }
   /**
    * @param queryAlignDisplayStart The queryAlignDisplayStart to set.
    */
   void setQueryAlignDisplayStart(Integer queryAlignDisplayStart) {
      this.queryAlignDisplayStart = queryAlignDisplayStart;
   }
   /**
    * @param queryAlignStart The queryAlignStart to set.
    */
   void setQueryAlignStart(Integer queryAlignStart) {
      this.queryAlignStart = queryAlignStart;
   }
   /**
    * @param queryAlignStop The queryAlignStop to set.
    */
   void setQueryAlignStop(Integer queryAlignStop) {
      this.queryAlignStop = queryAlignStop;
   }
   /**
    * @param querySeqOffset The querySeqOffset to set.
    */
   void setQuerySeqOffset(Integer querySeqOffset) {
      this.querySeqOffset = querySeqOffset;
   }
   /**
    * @param swIdentity The swIdentity to set.
    */
   void setSwIdentity(Float swIdentity) {
      this.swIdentity = swIdentity;
   }
   /**
    * @param swOverlap The swOverlap to set.
    */
   void setSwOverlap(Integer swOverlap) {
      this.swOverlap = swOverlap;
   }
   /**
    * @param swScore The swScore to set.
    */
   void setSwScore(Integer swScore) {
      this.swScore = swScore;
   }
   /**
    * @param swSim The swSim to set.
    */
   void setSwSim(Float swSim) {
      this.swSim = swSim;
   }
   /**
    * @param score The zScore to set.
    */
   void setZScore(Float score) {
      zScore = score;
   }

   void setScoreOfTopHit(Number topScore) {
	   // The cast requires a Float or null; another Number type throws ClassCastException.
	   this.bitScoreOfTopHit = (Float) topScore;
	   setRelativeScore(this.bitScore, this.bitScoreOfTopHit);
   }

   /**
    * Does nothing until both scores are known. E.g. 50 over a top score of 200 gives 0.25; a zero
    * top score gives infinity or NaN.
    */
   private void setRelativeScore(Number score, Number topScore) {
	   if ((score != null) && (topScore != null)) {
		   setRelativeScore(new Float(score.floatValue() / topScore.floatValue()));
	   }
   }

}
