package org.obnomex.query.informatic;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.ListIterator;
import java.util.regex.Pattern;

/**
 * A data structure to store the details of differences between two aligned sequences.
 * The sequences themselves are not stored; the alignment state of every position
 * ( match, similar or dissimilar mismatch, gap in either sequence, low complexity
 * region, or not aligned ) is stored in terms of ranges.
 */
public class AlignmentMap implements Serializable {

	// Class Fields

	private static final long serialVersionUID = 1L;

	// ***********************************************************************************
	// Instance Fields

	/** The alignment state of each position, stored as ranges */
	SerializableRangeMap theRangeMap;

	// ***********************************************************************************
	// Constructors

	/**
	 * Constructor - this allows the construction of an AlignmentMap from a SequenceSearchAlignment
	 * @param aln An SequenceSearchAlignment which represents a pairwise alignment of a query
	 * 	sequence with some hit sequence
	 */
	public AlignmentMap( final SequenceSearchAlignment aln ) {

		super();

		// The patterns check characters only, not lengths. Query and hit must be at least as long
		// as the midline, or charAt throws in hitOrQueryGap.
		String querySeq = aln.getQuerySequence();
		String midline = aln.getMidLine();
		String hitSeq = aln.getHitSequence();

		// if the query, midline, and hit strings matched their patterns
		if( MIDLINE_PATTERN.matcher( midline ).matches() && GAPPED_SEQUENCE_PATTERN.matcher( querySeq ).matches() && GAPPED_SEQUENCE_PATTERN.matcher( hitSeq ).matches() ) {

			// Every position from 0 to length - 1 starts as "match". Only blank, '-', '.' and '+'
			// midline positions are rewritten, so letters, ':' and '|' stay matches.
			theRangeMap = new SerializableRangeMap( 0, midline.length() - 1, STATE_DIFFERS );

			// for FASTA hits two letters over a blank midline position count as
			// not aligned rather than as a dissimilar mismatch
			boolean isFasta = aln instanceof FastaHit;

			for( int i = 0 ; i <= theRangeMap.getMax() ; i++ ) {

				switch( midline.charAt( i ) ) {

				case ( ' ' ):
				case ( '-' ):

					theRangeMap.setValue( i, hitOrQueryGap( i, querySeq, hitSeq, midline, isFasta ) );
					break;
				case ( '.' ):
				case ( '+' ):

					theRangeMap.setValue( i, SIMILAR_MISMATCH );
					break;

				} // end switch
			} // end for

		} else {
			// Also reached for empty strings, since every pattern needs at least one character.
			throw new IllegalArgumentException( "I don't understand this HSP alignment" );
		} // end if/else
	}

	/**
	 * Constructor from the three lines of a pairwise alignment
	 * 
	 * @param alignSeqs the aligned query sequence, the midline and the aligned hit
	 * 	sequence, in that order
	 */
	public AlignmentMap( final ArrayList alignSeqs ) {
		
		// The list needs at least three elements, in query, midline, hit order; each one is read
		// through toString.
		String querySeq = alignSeqs.get( 0 ).toString();
		String midline = alignSeqs.get( 1 ).toString();
		String hitSeq = alignSeqs.get( 2 ).toString();

		// if the query, midline, and hit strings matched their patterns
		if( MIDLINE_PATTERN.matcher( midline ).matches() && GAPPED_SEQUENCE_PATTERN.matcher( querySeq ).matches() && GAPPED_SEQUENCE_PATTERN.matcher( hitSeq ).matches() ) {

			theRangeMap = new SerializableRangeMap( 0, midline.length() - 1, STATE_DIFFERS );

			for( int i = 0 ; i <= theRangeMap.getMax() ; i++ ) {

				// Unlike the other constructor, '.' and '-' leave a position as a match, and
				// blanks are never treated as FASTA.
				switch( midline.charAt( i ) ) {

				case ( '.' ):
					break;

				case ( ' ' ):
					theRangeMap.setValue( i, hitOrQueryGap( i, querySeq, hitSeq, midline, false ) );
					break;

				case ( '+' ):
					theRangeMap.setValue( i, SIMILAR_MISMATCH );
					break;

	
				} // end switch
			} // end for
		} else {
			throw new IllegalArgumentException( "I don't understand this HSP alignment" );
		} // end if/else
	}

	// ***********************************************************************************
	// Public Access

	public int getRangeCount() {
		return theRangeMap.getRangeCount();
	}

	public String getAlignmentStateOfRange( int rangeIndex ) {
		return (String) theRangeMap.getRangeValue( rangeIndex );
	}

	public int[] getRange( int rangeIndex ) {
		return theRangeMap.getRange( rangeIndex );
	}

	public String getAlignmentStateAtPosition( int position ) {
		return (String) theRangeMap.getValue( position );
	}

	public int getMaxPosition() {
		return theRangeMap.getMax();
	}

	public int getMinPosition() {
		return theRangeMap.getMin();
	}

	public ListIterator alignmentRangeIterator() {

		return new ListIterator() {

			int cursor = 0;

			// The range count is fixed when the iterator is created.
			final int max = theRangeMap.getRangeCount();

			public boolean hasNext() {
				return ( cursor < max ) ? true : false;
			}

			public Object next() {
				return new AlignmentRange( cursor++ );
			}

			public String toString() {
				return new StringBuilder( "Iterating over " ).append( theRangeMap.toString() ).toString();
			}

			public boolean hasPrevious() {
				return ( -cursor < max ) ? true : false;
			}

			public Object previous() {
				// Stepping back from the start wraps to the end. At cursor 0, previous() moves the
				// cursor to -1 and returns range max - 1. hasPrevious stays true until all max
				// ranges have been visited backwards.
				--cursor;
				return new AlignmentRange( cursor < 0 ? max + cursor : cursor );
			}

			public int nextIndex() {
				return cursor;
			}

			public int previousIndex() {
				return cursor - 1;
			}

			public void set( Object alignmentRange ) {
				moan();

			}

			public void remove() {
				moan();
			}

			public void add( Object o ) {
				moan();
			}

			// The iterator is read-only; set, remove and add always throw.
			private void moan() {
				throw new UnsupportedOperationException( "I\'m sorry Dave, I\'m afraid I can\'t do that." );
			}
			
		};
	}

	// ***********************************************************************************
	// Embedded classes

	public class AlignmentRange {

		/**
		 * Copies the range and state at construction; index must lie between 0 and getRangeCount()
		 * - 1.
		 */
		private AlignmentRange( int index ) {
			range = theRangeMap.getRange( index );
			alnState = (String) theRangeMap.getRangeValue( index );

		}

		public String getAlignmentState() {
			return alnState;
		}

		public int[] getRange() {
			return range;
		}

		private int[] range;
		private String alnState;
	}

	// ***********************************************************************************
	// Utilities

	/** Works out why a blank or '-' midline position is not a match */
	private String hitOrQueryGap( final int index, final String querySeq, final String hitSeq, final String midline, final boolean isFasta ) {
		String result = null;

		final char q = querySeq.charAt( index );
		final char h = hitSeq.charAt( index );
		final boolean qIsLetter = isCapitalLetter( q );
		final boolean hIsLetter = isCapitalLetter( h );

		// The checks run in this order, so 'X' in the query marks low complexity whatever the hit
		// holds. Any unlisted pair, such as '-' over '-', throws.
		if( q == 'X' ) {
			result = LOW_COMPLEXITY_REGION;
		} else if( qIsLetter && hIsLetter ) {
			if( isFasta ) {
				result = SEQUENCES_NOT_ALIGNED;
			} else {
				result = DISSIMILAR_MISMATCH;
			} // end if/else
		} else if( q == '-' && hIsLetter ) {
			result = GAP_IN_QUERY;
		} else if( h == '-' && qIsLetter ) {
			result = GAP_IN_HIT;
		} else if( h == ' ' && qIsLetter ) {
			result = SEQUENCES_NOT_ALIGNED;
		} else if( q == ' ' && hIsLetter ) {
			result = SEQUENCES_NOT_ALIGNED;
		} else {
			throw new RuntimeException( "This condition should never be met... either that or I suck at logic" );
		} // end IF/THEN/ELSE

		return result;

	}

	/**
	 * ASCII A to Z only; lower case counts as not a letter.
	 */
	private static boolean isCapitalLetter( final char c ) {
		if( c >= 'A' && c <= 'Z' ) {
			return true;
		} else {
			return false;
		} // end if/else
	}

	// ***********************************************************************************
	// Class embedded variables

	private static final Pattern MIDLINE_PATTERN = Pattern.compile( "^[A-Z \\+\\.\\-:\\|]+$" );
	/**
	 * Both patterns need at least one character. Sequences may also hold '+', which hitOrQueryGap
	 * does not accept at a blank or '-' midline position.
	 */
	private static final Pattern GAPPED_SEQUENCE_PATTERN = Pattern.compile( "^[A-Z\\-\\+ ]+$" );

	/** The ways in which a position of the two aligned sequences might differ */
	private static final String
		LOW_COMPLEXITY_REGION ="low complexity region",
		GAP_IN_HIT = "gap in hit sequence",
		GAP_IN_QUERY ="gap in query sequence",
		// a mismatch that scores a positive contribution is called a "+" by BLAST, but we
		// need to know about it anyway
		SIMILAR_MISMATCH = "similar mismatch",
		DISSIMILAR_MISMATCH = "dissimilar mismatch",
		SEQUENCES_NOT_ALIGNED = "sequences not aligned";

	/** The state every position starts out in */
	private static final String
		STATE_DIFFERS = "match";

} // end AlignmentMap
