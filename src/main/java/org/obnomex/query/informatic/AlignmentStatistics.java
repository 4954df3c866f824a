package org.obnomex.query.informatic;

import java.io.Serializable;

/**
 * This class provides a generic way to store the results of a sequence alignment.
 * As this is no good to us in isolation, additional details such as the identity
 * of the molecules in the alignment are NOT stored here and must be stored elsewhere.
 */

public abstract class AlignmentStatistics implements Serializable {

	// *****************************************************************************************
	// public instance methods

	/** This method has the same effect (saving the results) as the 
	 * setXX methods, but it does it all at once and throws a NullPointerException if
	 * the E-value, score, top score or alignment length is null. Null counts are
	 * stored as zero.
	 */
	protected AlignmentStatistics( Double expectation,
						Number score,
						Number scoreOfTopHit,
						Integer alignmentLength,		// length of the aligned sequences
						Integer identityCount,		// number of identical particles
						//												(amino acids, nt) in the alignment
						//												not including gaps
						Integer positiveCount,		// number of particles that had a positive
						//								contribution toward the final score in the alignment
						//							not including identical or gaps
						Integer gapCount )		// number of 'positions' in the alignment that
						//							contained one or more gaps
	{

		// Every subclass constructor must chain here, because the no-argument constructor is
		// private.
		if ( null == expectation || null == score || 
			 null == scoreOfTopHit || null == alignmentLength ) {
			throw new NullPointerException( "Essential statistics passed as null" );
		} else {

			// sanitise any null Integers in here
			if ( null  == identityCount ) 
				identityCount = ZERO;
			if ( null == positiveCount ) 
				positiveCount = ZERO;
			if ( null == gapCount ) 
				gapCount = ZERO;
			
			// set variables
			eValue = expectation;
			this.score = score;
			// Float division never throws: 50 / 200 gives 0.25, a zero top score gives Infinity,
			// and 0 / 0 gives NaN.
			this.relativeScore = nanIfNull( new Float( score.floatValue() / scoreOfTopHit.floatValue() ) );

			this.alignmentLength = alignmentLength;
			this.identityCount = zeroIfNull( identityCount );
			this.positiveCount = zeroIfNull( positiveCount );
			this.gapCount = zeroIfNull( gapCount );
		}
	}


	/** Returns the Expect value of the Hsp.
	 */
	public Double getEvalue () {
		return eValue;
	}
	

	/** Returns the ratio of this Hsp's score to that of the top-scoring Hsp.
	 */
	public Float getScoreRelativeToBest () {
		// Same field as getRelativeScore.
		return relativeScore;
	}

	/** Returns the score of the Hsp.
	 */
	public Number getScore () {
		return score;
	}

	/**
     * Returns the length of the sequence used in the alignment of the Hsp.
*/
	public Integer getAlignmentLength () {
		return alignmentLength;
	}

	/** Returns the number of sequence elements of the two Hsp sequences that are
	 * identical to one another. For example, two sub-sequences such as <tt>ATTC</tt>
	 * and <tt>AGTC</tt> would return 3 from this method, whereas two sub-sequences
	 * such as <tt>ATTC</tt> and <tt>AAAA</tt> would return 1.
	 */
	public Integer getIdentityCount () {
		return identityCount;
	}

	/** Returns the number of sequence elements of the two Hsp sequences that
	 * contribute positively to the score of the alignment.
	 */
	public Integer getPositiveCount () {
		return positiveCount;
	}

	/** Returns the number of gaps in one sequence that are aligned with positions in the other
	 * sequence.
	 */
	public Integer getGapCount () {
		return gapCount;
	}

	/** Returns the ratio of this Hsp's score to that of the top-scoring Hsp.
	 */
	public Float getRelativeScore () {
		return relativeScore;
	}



	//********************************************************************************
	// other methods


	protected Integer zeroIfNull(Integer i) {
		// ZERO is one shared instance, returned for every null count.
		return ( null == i ) ? ZERO : i;
	}

	protected Float nanIfNull(Float f) {
		return ( null == f ) ? FLOAT_NAN : f;
	}


	//********************************************************************************
	// package private data access

	void setRelativeScore( Float relativeScore ) {
		// The package setters store values as given, nulls included, without the constructor's
		// checks.
		this.relativeScore = relativeScore;
	}

	void setAlignmentLength( Integer alignmentLength ) {
		this.alignmentLength = alignmentLength;
	}

	void setEValue( Double value) {
		eValue = value;
	}

	void setGapCount( Integer gapCount ) {
		this.gapCount = gapCount;
	}

	void setIdentityCount( Integer identityCount ) {
		this.identityCount = identityCount;
	}

	void setPositiveCount( Integer positiveCount ) {
		this.positiveCount = positiveCount;
	}

	void setScore( Number score ) {
		this.score = score;
	}

	/*
	 * Return the base-10 exponent of the Evalue, rounded down.
	 */
	public int getExponentOfEvalue() {
		// Example: 3e-5 gives a log10 of about -4.52, floored to -5. An E-value of 0 gives
		// Integer.MIN_VALUE, the NaN default gives 0, and a null value throws
		// NullPointerException.
		return (int) Math.floor( Math.log( getEvalue().doubleValue() ) / Math.log( 10 ) );
	}

	// ************************************************************************
	// class variables

	protected static final Float FLOAT_NAN = new Float(Float.NaN);
	protected static final Double DOUBLE_NAN = new Double( Double.NaN );
	protected static final Integer INTEGER_MIN = new Integer( Integer.MIN_VALUE );
	protected static final Integer ZERO = new Integer( 0 );
	
	// ***********************************************************************
	// STATISTICS ITEMS

	protected Double eValue = DOUBLE_NAN;
	/**
	 * Sentinel defaults are NaN for the E-value and relative score and Integer.MIN_VALUE for the
	 * score and counts, until a constructor or setter fills them.
	 */
	protected Number score = INTEGER_MIN;
	protected Float relativeScore = FLOAT_NAN;


	protected Integer alignmentLength = INTEGER_MIN,


	identityCount = INTEGER_MIN,		// number of identical particles
    //													(amino acids, nt) in the alignment
    //													not including gaps


    	positiveCount = INTEGER_MIN,		// number of particles that had a positive
    //								contribution toward the final score in the alignment

    	gapCount = INTEGER_MIN; 	// number of gaps in the alignment

	// ***************************************************************************
	// Constructors

	private AlignmentStatistics() { };

	
}
