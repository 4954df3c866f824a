/*
 * Parses one hit from FASTA output, given as a list of lines, into aligned query, hit and midline
 * strings plus a FastaHitStatistics object. The constructor reads the hit id from the first line,
 * then scans ';'-prefixed "name: value" lines. setInfo stores each known value, and the shared
 * flag doingQuerySequence decides whether position values go to the query fields or the hit
 * fields. That flag starts true and turns false after the first alignment block is grabbed, so the
 * query section must come before the hit section. When no al_cons line supplies a midline,
 * deriveMidline builds one from the two sequences, and an AlignmentMap is then made from the
 * finished hit.
 */
package org.obnomex.query.informatic;

import java.io.Serializable;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import neobio.alignment.IncompatibleScoringSchemeException;

public class FastaHit extends SequenceSearchHit implements
SequenceSearchAlignment, Serializable {

	private static final long serialVersionUID = 1L;
	/**
	 * True while the query section is being read; after the first al_display_start block it stays
	 * false for the rest of the lines.
	 */
	protected boolean doingQuerySequence = true;
	private AlignmentMap alignmentMap;
	private FastaHitStatistics alignmentStats;


	/**
	 * scoreOfTopHit is the best score of the search, used to scale this hit's score; null makes
	 * this hit its own top.
	 */
	public FastaHit( List lines, int hitNum, Number scoreOfTopHit ) {

      int pos=-1;
      String aName= null;
      String aVal=null;

	   this.hitNum = new Integer(hitNum);

	   // Skips the first two characters of the header line, so that line must be at least two
	   // characters long.
	   hitId = ((String) lines.get(0)).substring(2);

		// For ids carrying this suffix, everything from the last ':' on is dropped, e.g.
		// "ab:1|PDBID|ENTITY|CHAIN(S)|SEQUENCE" becomes "ab"; a ':' at index 0 leaves the id
		// unchanged.
		if (hitId.endsWith("|PDBID|ENTITY|CHAIN(S)|SEQUENCE")) {
			pos = hitId.lastIndexOf(':');
			if (pos > 0) {
				hitId = hitId.substring(0,pos);
			}
		}

	   hitDef = hitId;
	   int lsize = lines.size();

	   this.alignmentStats = new FastaHitStatistics();
	   for (int i = 1; i < lsize; i++) {

	   	String aline = (String) lines.get(i);

	   	if (aline.startsWith(";")) {

	   		pos = aline.indexOf(':');
	   		// Requiring pos > 1 means the name between ';' and ':' has at least one character; a
	   		// line with nothing after the ':' sets the name but sends no value.
	   		if (pos > 1) {

	   			aName = aline.substring(1,pos).trim();

	   			if (aline.length() > pos+1) {
	   				aVal=aline.substring(pos+1);
	   				// Called before the al_display_start check below, so the display start of the
	   				// first block is still stored in the query fields before the flag flips.
	   				this.setInfo(aName,aVal);
						}
					}

				if (aName.equalsIgnoreCase("al_display_start")) {
					// then an alignment follows which is the hit or the query
		    	//using this for parsing as al_cons should just write a line for
		    	//each piece of the match, not a consensus ...
					if(doingQuerySequence) {
						// Alignment text starts on the line after the tag and runs until the next
						// ';' or '>' line.
						this.querySequence = grabSeq(i+1,lines);
						doingQuerySequence= false;
			   	}
					else {
						this.hitSequence = grabSeq(i+1,lines);
			   	}

				} else if (aName.equalsIgnoreCase("al_cons")) {
					this.midLine =  grabSeq(i+1,lines);
				}

	   	}
	   }
	   // The statistics divide this hit's bit score by the top score, e.g. 50 / 200 = 0.25; with a
	   // null top the hit's own score is used, giving 1.0 when fa_bits was parsed.
	   this.alignmentStats.setScoreOfTopHit(
		   scoreOfTopHit == null ? this.getScore() : scoreOfTopHit);
	   if (this.midLine == null) {
		   deriveMidline();
	   }

	   // Created last, so the map is given a hit whose sequences, midline and statistics are all
	   // set.
	   this.alignmentMap = new AlignmentMap(this);
   }

	/**
	 * Builds the midline from the query and hit sequences when the FASTA
	 * output has no "al_cons" line.
	 */
	protected void deriveMidline() {
		int hitStart = this.alignmentStats.getHitAlignStart();
		int hitStop = this.alignmentStats.getHitAlignStop();
		int queryStart = this.alignmentStats.getQueryAlignStart();
		int queryStop = this.alignmentStats.getQueryAlignStop();
		// Columns are compared pairwise, so only as many columns as the shorter aligned string has
		// are examined.
		int cursorMax = Math.min(hitSequence.length(), querySequence.length());
		StringBuffer newMidline = new StringBuffer(cursorMax);
		// hitPos and queryPos are the residue numbers of the current column; they start at each
		// sequence's display start and advance only past non-gap characters.
		int hitPos = this.alignmentStats.getHitAlignDisplayStart();
		int queryPos = this.alignmentStats.getQueryAlignDisplayStart();
		for (int cursor=0; cursor<cursorMax; cursor++) {
			char hitChar = hitSequence.charAt(cursor);
			char queryChar = querySequence.charAt(cursor);
			char charToAdd;
			// Columns before both sequences reach their al_start get a blank; e.g. with hit
			// display start 10 and hit al_start 12, the columns for hit residues 10 and 11 are
			// blank.
			if ((hitPos >= hitStart) && (queryPos >= queryStart)) {
				if ((hitPos <= hitStop) && (queryPos <= queryStop)) {
					// Inside the aligned region: '-' for a gap in either sequence, ':' for
					// identical residues, '.' for a nonnegative BLOSUM62 substitution score, blank
					// otherwise.
					if ((hitChar=='-') || (queryChar=='-')) {
						charToAdd = '-';
					}
					else if (hitChar == queryChar) {
						charToAdd = ':';
					}
					else if (areSimilarResidues(queryChar, hitChar)) {
						charToAdd = '.';
					}
					else {
						charToAdd = ' ';
					}
				}
				else {
					// Once either sequence passes its al_stop the loop ends, so the midline can be
					// shorter than the sequences.
					break;
				}
			}
			else {
				charToAdd = ' ';
			}
			newMidline.append(charToAdd);
			if (hitChar != '-') {
				hitPos += 1;
			}
			if (queryChar != '-') {
				queryPos += 1;
			}
		}
		this.midLine = newMidline.toString();
	}

	/**
	 * Residues count as similar when BLOSUM62 scores their substitution at zero or above; a
	 * scoring exception or NullPointerException counts as not similar.
	 */
	private static boolean areSimilarResidues(char res1, char res2) {
		boolean result;
		try {
			result =
				((org.obnomex.query.informatic.SequenceSearch.BLOSUM62.
					scoreSubstitution(res1, res2)) >= 0);
		}
		catch (IncompatibleScoringSchemeException e) {
			e.printStackTrace();
			result = false;
		}
		catch (java.lang.NullPointerException e) {
			result = false;
		}
		return result;
	}

   /**
    * Concatenates lines from index onward until a line starting with ';' or '>' or the end of the
    * list; no separator is inserted between the joined lines.
    */
   protected String grabSeq(int index, List lineList) {
   	// read in the following lines as the sequence.

   	   String aline= null;
   	   StringBuffer ans=new StringBuffer();
   	   int lsize = lineList.size();
   	   for (int i = index; i < lsize; i++) {
   	   	aline = (String) lineList.get(i);
   	   	// unless the line starts with ">" or ";" then keep
   	   	char aChar = aline.charAt(0);
   	   	if (';' == aChar || '>' == aChar) {
   	   		break;
   	   	}
   	   	ans.append(aline);
      }
   	   return ans.toString();

   }

   /**
    * Stores one "name: value" pair; names match case-insensitively after trimming, unknown names
    * are ignored, and a value that fails to parse is printed and leaves the field unset.
    */
   protected void setInfo(String aNameIn, String aValueIn) {
	   if (aNameIn == null || aValueIn ==null) {
	   	return;
	   }
	   String aName = aNameIn.trim();
	   String aValue = aValueIn.trim();

      if (aName.equalsIgnoreCase("sw_overlap")) {
      	try {
      		// sw_overlap also sets the alignment length, which getHitLen and length return.
      		this.alignmentStats.setSwOverlap(new Integer(aValue));
      		this.alignmentStats.setAlignmentLength(new Integer(aValue));
      	} catch (NumberFormatException e){
      		// softly ignore
      		e.printStackTrace();
      	}
      }
     	else if (aName.equalsIgnoreCase("sw_score")) {
      	try {
      		this.alignmentStats.setSwScore(new Integer(aValue));
      	} catch (NumberFormatException e) {
      		// softly ignore
      		e.printStackTrace();
      	}
      }
     	else if (aName.equalsIgnoreCase("fa_bits")) {
      	try {
					this.alignmentStats.setBitScore(new Float(aValue));
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
			}
			else if (aName.equalsIgnoreCase("fa_expect")) {
				try {
					this.alignmentStats.setEValue(new Double(aValue));
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
			}
			else if (aName.equalsIgnoreCase("fa_z-score")) {
					try {
						this.alignmentStats.setZScore(new Float(aValue));
					} catch (NumberFormatException e) {
						e.printStackTrace();
					}
			}
			else if (aName.equalsIgnoreCase("sw_ident")) {
					try {
						this.alignmentStats.setSwIdentity(new Float(aValue));
					} catch (NumberFormatException e) {
						e.printStackTrace();
					}
			}
			else if (aName.equalsIgnoreCase("sw_sim")) {
				try {
					this.alignmentStats.setSwSim(new Float(aValue));
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
		}
			else if (aName.equalsIgnoreCase("fa_init1")) {
				try {
					this.alignmentStats.setFaInit1(new Integer(aValue));
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
		}
			else if (aName.equalsIgnoreCase("fa_initn")) {
				try {
					this.alignmentStats.setFaInitn(new Integer(aValue));
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
		}
			else if (aName.equalsIgnoreCase("fa_opt")) {
				try {
					this.alignmentStats.setFaOpt(new Integer(aValue));
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
		}
			else if (aName.equalsIgnoreCase("sq_len")) {
				try {
					// sq_len, sq_offset, al_start, al_stop and al_display_start go to the query or
					// hit fields according to doingQuerySequence at the time the line is read.
					if (this.doingQuerySequence){
						this.alignmentStats.setQuerySeqLength(new Integer(aValue));
					}
					else {
						this.alignmentStats.setHitSeqLength(new Integer(aValue));
					}
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
		}
			else if (aName.equalsIgnoreCase("sq_offset")) {
				try {
					if (this.doingQuerySequence) {
						this.alignmentStats.setQuerySeqOffset(new Integer(aValue));
					}
					else {
						this.alignmentStats.setHitSeqOffset(new Integer(aValue));
					}
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
		}
			else if (aName.equalsIgnoreCase("al_start")) {
				try {
					if (this.doingQuerySequence) {
						this.alignmentStats.setQueryAlignStart(new Integer(aValue));
					}
					else {
						this.alignmentStats.setHitAlignStart(new Integer(aValue));
					}
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
		}
			else if (aName.equalsIgnoreCase("al_stop")) {
				try {
					if (this.doingQuerySequence) {
						this.alignmentStats.setQueryAlignStop(new Integer(aValue));
					}
					else {
						this.alignmentStats.setHitAlignStop(new Integer(aValue));
					}
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
		}
			else if (aName.equalsIgnoreCase("al_display_start")) {
				try {
					if (this.doingQuerySequence) {
						this.alignmentStats.setQueryAlignDisplayStart(new Integer(aValue));
					}
					else {
						this.alignmentStats.setHitAlignDisplayStart(new Integer(aValue));
					}
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
			}
	   }
   protected Integer hitNum= null;
   protected String hitId= null;
   protected String hitDef= null;

   /**
    * Aligned strings as read from the output, including '-' gap characters.
    */
   protected String querySequence=null;
   protected String hitSequence=null;
   protected String midLine= null;

   public String toString() {
	   StringBuffer sb = new StringBuffer();
	   toString(sb);
	   return sb.toString();
   }

   public void toString(StringBuffer sb) {
	   sb.append( "\n\tHit_num: ");
	   sb.append(hitNum);
	   sb.append( "\n\tHit_id: ");
	   sb.append(hitId);
	   sb.append( "\n\tHit_def: ");
	   sb.append(hitDef);
	   sb.append( "\n\tHit_len: ");
	   sb.append( "\n\tquerySequence: ");
	   sb.append(querySequence);
	   sb.append( "\n\tmidLine:       ");
	   sb.append(midLine);
	   sb.append( "\n\thitSequence:   ");
	   sb.append(hitSequence);
	   sb.append("\n");

   }

	/**
 * Returns the hitDef.
 * @return String
 */
public String getHitDef() {
	return hitDef;
}

/**
 * Returns the hitId.
 * @return String
 */
public String getHitId() {
	return hitId;
}

/**
 * Returns the hitLen.
 * @return Integer
 */
public Integer getHitLen() {
	// Comes from sw_overlap, so it is null when that line is absent or unparseable; length() needs
	// it to be set.
	return this.getAlignmentStatistics().getAlignmentLength();
}

/**
 * Returns the hitNum.
 * @return Integer
 */
public Integer getHitNum() {
	return hitNum;
}

/**
 * Returns the hitSequence.
 * @return String
 */
public String getHitSequence() {
	return hitSequence;
}

/**
 * Returns the midLine.
 * @return String
 */
public String getMidLine() {
	return midLine;
}

/**
 * Returns the querySequence.
 * @return String
 */
public String getQuerySequence() {
	return querySequence;
}

/**
 * Sets the hitDef.
 * @param hitDef The hitDef to set
 */
public void setHitDef(String hitDef) {
	this.hitDef = hitDef;
}

/**
 * Sets the hitId.
 * @param hitId The hitId to set
 */
public void setHitId(String hitId) {
	this.hitId = hitId;
}

/**
 * Sets the hitNum.
 * @param hitNum The hitNum to set
 */
public void setHitNum(Integer hitNum) {
	this.hitNum = hitNum;
}

/**
 * Sets the hitSequence.
 * @param hitSequence The hitSequence to set
 */
public void setHitSequence(String hitSequence) {
	this.hitSequence = hitSequence;
}

/**
 * Sets the midLine.
 * @param midLine The midLine to set
 */
public void setMidLine(String midLine) {
	this.midLine = midLine;
}

/**
 * Sets the querySequence.
 * @param querySequence The querySequence to set
 */
public void setQuerySequence(String querySequence) {
	this.querySequence = querySequence;
}

/**
 * @see org.obnomex.query.informatic.SequenceSearchAlignment#alignmentIterator()
 */
public Iterator alignmentIterator() {
	// A FASTA hit holds a single alignment, so the iterator yields only this object, matching
	// getAlignmentCount and getBestAlignment.
	List alignments = new LinkedList();
	alignments.add(this);
	return alignments.iterator();
}

/**
 * @see org.obnomex.query.informatic.SequenceSearchAlignment#getAlignmentCount()
 */
public int getAlignmentCount() {
	return 1;
}

/**
 * @see org.obnomex.query.informatic.SequenceSearchAlignment#getSearchMethod()
 */
public String getSearchMethod() {
	return "FASTA";
}

public AlignmentMap getAlignmentMap() {
	return this.alignmentMap;
}

public AlignmentStatistics getAlignmentStatistics() {
	return this.alignmentStats;
}

public String getStateAtPosition(int position) {
	return this.alignmentMap.getAlignmentStateAtPosition(position);
}

public int length() {
	return this.getHitLen().intValue();
}

public int getQueryFrom() {
	// The start comes from al_display_start while the end comes from al_stop; getHitFrom and
	// getHitTo follow the same pattern.
	return this.alignmentStats.getQueryAlignDisplayStart().intValue();
}

public int getQueryTo() {
	return this.alignmentStats.getQueryAlignStop().intValue();
}

public int getHitFrom() {
	return this.alignmentStats.getHitAlignDisplayStart().intValue();
}

public int getHitTo() {
	return this.alignmentStats.getHitAlignStop().intValue();
}

public Number getScore() {
	return this.alignmentStats.getScore();
}

public SequenceSearchAlignment getBestAlignment() {
	return this;
}

}
