package org.obnomex.query.informatic;

import java.io.Serializable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** A BlastHighScoringPair implementation built from the text of a
 * single "bl2seq" style alignment.
 */
public class Bl2seqAlignment extends BlastHighScoringPair implements Serializable {

	// CLASS FIELDS

	private static final long serialVersionUID = 1L;

	// CONTROL THINGS
	private static final int NEITHER = 0, // neither positives nor gaps found
		ONLY_POSITIVES = 1,// positives were found (only) in the statistics line
		ONLY_GAPS = 2,// positives NOT found but gaps were
		BOTH = 3; // both were found

	// REGEX

	protected Pattern STATS_PATTERN = Pattern.compile(
			"Score = {1,2}(\\d+(?:\\.\\d+)?) bits \\((\\d+)\\), +Expect = (\\d+e-?\\d+|\\d+(?:\\.\\d+)?)[^\\n]*\\s+Identities = (\\d+)\\/(\\d+) "
			+ "\\(\\d+\\%\\)(?:, (Positives) = (\\d+)\\/\\d+ \\(\\d+\\%\\))?(?:, (Gaps) = (\\d+)\\/\\d+ \\(\\d+\\%\\))?" );


	// (1) bit score
	// (2) score
	// (3) expect value
	// (4) identity count
	// (5) out of n
	// (6) "Positives" in the group, if positives
	// (7) number of positives
	// (8) "Gaps" in the group, if gaps
	// (9) number of gaps


	protected Pattern ALIGNMENT_FRAGMENT_PATTERN = Pattern.compile(
			"Query:?\\s+(\\d+)\\s+([A-Z-]+)\\s+(\\d+)\\n {11}([+ A-Z]+)\\nSbjct:?\\s+(\\d+)\\s+([A-Z-]+)\\s+(\\d+)", Pattern.MULTILINE );

	// (1) start-from (query)
	// (2) bases/residues in alignment (query)
	// (3) finish-to (query)
	// (4) symbols
	// (5) start-from (match)
	// (6) bases/residues in alignment (match)
	// (7) finish-to (match)

	public Bl2seqAlignment( String theAlignment ) {

		// Statistics come from the first summary match only; a missing summary or missing
		// fragments throws RuntimeException.
		alignmentStats = new BlastHSPStatistics();

		Matcher m = STATS_PATTERN.matcher( theAlignment );
		if ( m.find() ) {

			alignmentStats.setBitScore( new Float( m.group( 1 )));

			alignmentStats.setScore( new Integer( m.group( 2 )));

			// E-values must be a plain decimal or an integer mantissa with an exponent, such as
			// 2e-10; any other form stops the whole pattern from matching.
			alignmentStats.setEValue( new Double( m.group( 3 )));

			alignmentStats.setIdentityCount(  new Integer( m.group( 4 )));

			// The Identities denominator is the alignment length: "Identities = 45/50" gives 45
			// identities over 50.
			alignmentStats.setAlignmentLength( new Integer( m.group( 5 )));

			// the optional groups are null when their part is missing
			int positivesOrGaps = NEITHER;
			// The flags are OR-ed together: positives give 1, gaps give 2, and both give 3.
			if ( m.group( 6 ) != null )
				positivesOrGaps |= ONLY_POSITIVES;
			if ( m.group( 8 ) != null )
				positivesOrGaps |= ONLY_GAPS;

			if ( positivesOrGaps == ONLY_POSITIVES ||
					 positivesOrGaps == BOTH ) {
			
				alignmentStats.setPositiveCount( new Integer( m.group( 7 )));

				if ( positivesOrGaps == BOTH )
					alignmentStats.setGapCount( new Integer( m.group( 9 )));

			} else if ( positivesOrGaps == ONLY_GAPS )
				alignmentStats.setGapCount( new Integer( m.group( 9 )));
		
			m = ALIGNMENT_FRAGMENT_PATTERN.matcher( theAlignment );

			// Fragment lines must give the midline after exactly 11 spaces, using only '+', blanks
			// and capital letters.
			if ( m.find() ) {

				alignmentStats.setQueryFrom( new Integer( m.group( 1 )));

				alignmentStats.setHitFrom( new Integer( m.group( 5 )));

				int lineQueryStart = -1, lineHitStart = -1,
					lineQueryEnd = -1, lineHitEnd = -1;

				StringBuffer theQuerySeq = new StringBuffer(),
					theMidline = new StringBuffer(), theHitSeq = new StringBuffer();

				do {

					lineQueryStart = Integer.parseInt( m.group(1) );
					lineHitStart = Integer.parseInt( m.group( 5 ) );

					// -1 means there is no previous line. Each line must start one past the
					// previous end: a query line ending at 60 must be followed by one starting at
					// 61, so descending coordinates throw.
					if ( lineQueryStart != lineQueryEnd + 1 &&
							lineQueryEnd != -1 ) {

						throw new RuntimeException( new StringBuilder(
								"Query sequence does not follow on from end of previous query sequence: " 
								+ "Previous ended at " )
								.append( lineQueryEnd )
								.append( " but this line began at ")
								.append( lineQueryStart ).toString() );

					} else if ( lineHitStart != lineHitEnd + 1 &&
							lineHitEnd != -1 ) {

						throw new RuntimeException( new StringBuilder(
								"Hit sequence does not follow on from end of previous hit sequence: " 
								+ "Previous ended at " )
								.append( lineHitEnd )
								.append( " but this line began at ")
								.append( lineHitStart ).toString() );
					}

					lineQueryEnd = Integer.parseInt( m.group( 3 ));

					lineHitEnd = Integer.parseInt( m.group( 7 ));

					theQuerySeq.append( m.group( 2 ) );

					theMidline.append( m.group( 4 ) );

					theHitSeq.append( m.group( 6 ) );

				} while( m.find() );

				// Start positions come from the first fragment, end positions from the last.
				alignmentStats.setHitTo( new Integer( lineHitEnd ) );

				alignmentStats.setQueryTo( new Integer( lineQueryEnd ) );

				hspHitSequence = theHitSeq.toString();

				hspMidLine = theMidline.toString();

				hspQuerySequence = theQuerySeq.toString();

				// Built only after the three sequences are assigned, since AlignmentMap reads them
				// from this object.
				alignmentMap = new AlignmentMap( this );

			} else
				throw new RuntimeException( "Could not find any alignment fragments" );

		} else
			throw new RuntimeException( "No statistics I understand for this alignment!" );

	}

	/**
	* Return the name of the search method that was used to perform the search
	*
	* @return String
	*/
	public String getSearchMethod () {
		return "bl2seq";
	};

}
