/*
 * Builds one secondary-structure string per chain, with one character per residue, from DSSP rows
 * and stores it on the chain's VSequence; afterwards it joins all protein chains' strings into one
 * text that is stored in the files table. perStructureLoad finds the VSequence rows of a
 * structure, and getKabschSander lays the ordered DSSP elements onto a space-filled string as long
 * as the sequence. After a full load, postDatabaseLoad calls getAllKabschSander, which filters
 * chains to L-polypeptide entities and writes header lines with wrapped strings, then hands the
 * text to LoadFiles. The conformation and VSequence loaders are declared as required predecessors
 * because both tables are read here.
 */
package org.obnomex.util.load.loaders;

import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.regex.Pattern;

import org.hibernate.Session;
import org.hibernate.StatelessSession;
import org.hibernate.Transaction;
import org.hibernate.criterion.Restrictions;
import org.obnomex.derived.DerivedStructConf;
import org.obnomex.derived.VSequence;
import org.obnomex.ormapping.Entity_poly;
import org.obnomex.ormapping.util.HibernateUtils;
import org.obnomex.util.download.DbStreamGetter;
import org.obnomex.util.load.AbstractLoader;
import org.obnomex.util.load.DataLoaderUtil;
import org.obnomex.util.load.LoadResultHelper;
import org.obnomex.util.load.PerStructureLoader;
import org.obnomex.util.load.PostLoader;
import org.obnomex.util.logging.PdbLogger;

public class LoadKabschSander extends AbstractLoader implements PerStructureLoader, PostLoader {

	private static final List<Class> requiredPredecessors;
	private static final String VSEQ_HSQL = "from VSequence vs where vs.structureId = :structId";
	/**
	 * Rows are ordered by start residue, which getKabschSander needs to write elements left to
	 * right; only DSSP-method rows for one structure and chain are returned.
	 */
	public static final String HQL_KABSCH_SANDER = "from DerivedStructConf dsc "
	    + "where dsc.structId = :structId and dsc.asym_id = :chainId and dsc.method = 'DSSP' "
	    + "order by dsc.beg_label_seq_id asc";
	private static final String FILES_TABLE = "files";
	/**
	 * Passed to LoadFiles, DbStreamGetter and the unload call where per-structure callers pass a
	 * structure id, so the combined file is keyed by this value.
	 */
	private static final String SEC_STR_FILETYPE = "SS";
	private static final String SEC_STR_FILENAME = "ss.txt";
	private static final String SEC_STR_LOADEDFROM = "LoadKabschSander.getAllKabschSander()";
	/**
	 * A string counts as having secondary structure if any character is one of these codes; an
	 * all-blank string does not match.
	 */
	private static final Pattern SS_PATTERN;

	static {
		List<Class> predecessors = new ArrayList<Class>();
		predecessors.add(LoadDerivedStructConf.class);
		predecessors.add(LoadVSequence.class);
		requiredPredecessors = Collections.unmodifiableList(predecessors);
		SS_PATTERN = Pattern.compile("[GHIESBT]");
	}

	/**
	 * Copies the stored combined file to ss.txt in the working directory and prints the byte
	 * count; both streams are closed in the finally block.
	 */
	public static void main(String[] args) {
		DbStreamGetter g = new DbStreamGetter(SEC_STR_FILETYPE, "txt", false, false);

		StatelessSession s = null;
		InputStream in = null;
		BufferedOutputStream out = null;
		try {
			s = HibernateUtils.getStatelessSession();
			in = g.getStream(s);

			out = new BufferedOutputStream(new FileOutputStream(SEC_STR_FILENAME));

			byte[] buffer = new byte[1024];
			long numWritten = 0;
			int numRead;

			while ((numRead = in.read(buffer)) != -1) {
				out.write(buffer, 0, numRead);
				numWritten += numRead;
			}
			System.out.println(numWritten + " bytes read");
		}
		catch(Exception e) {
			HibernateUtils.HandleHibernateException(s, e);
			e.printStackTrace();
		}
		finally {
			try {
				if (in != null) {in.close();}
				if (out != null) {out.close();}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	public LoadKabschSander() {
	}

	/* (non-Javadoc)
	 * @see org.obnomex.util.load.StructureLoader#getRequiredPredecessors()
	 */
	@Override
	public List getRequiredPredecessors() {
		return requiredPredecessors;
	}

	/* (non-Javadoc)
	 * @see org.obnomex.util.load.StructureLoader#perStructureLoad(java.lang.String, java.util.List)
	 */
	@Override
	public void perStructureLoad(String structureId, List loadResultList) {
		PdbLogger.debug("Starting LoadKabschSander perStructureLoad");
		LoadResultHelper lrh = new LoadResultHelper(getClass(), loadResultList, structureId);

		// A regular Session with one transaction lets saveOrUpdate write back every changed chain
		// in one commit, and any exception rolls back every chain of the structure.
		Session sess = null;
		Transaction tx = null;

		// Declared outside the try so the warning can name the chain that was being processed when
		// the failure happened.
		VSequence vs = null;
		
		try {
			sess = HibernateUtils.getSession();
			tx = sess.beginTransaction();


			Iterator vseqIt = sess.createQuery(VSEQ_HSQL)
			.setString("structId", structureId).list().iterator();
			PdbLogger.debug("While loop on vseqIt");

			while (vseqIt.hasNext()) {
					
				vs = (VSequence) vseqIt.next();
				PdbLogger.debug("... Grabbed the VSequence");
				
				// Recompute when the string is missing or its length differs from the sequence;
				// chains with no sequence are left alone. For example, a 120-residue sequence with
				// a stored 118-character string is rebuilt.
				if ((vs.getKabschSander() == null && vs.getSequence() != null)
						|| (vs.getKabschSander() != null && vs.getSequence() != null && vs.getSequence().length() != vs.getKabschSander().length())) {
					PdbLogger.debug("... inside the If statement");
					vs.setKabschSander(getKabschSander(vs, sess));
					sess.saveOrUpdate(vs);
					PdbLogger.debug("Session Saved");
				}
			}
			PdbLogger.debug("About to commit the tx and close the session");
			tx.commit();
			sess.close();

			lrh.successful("Added secondary structure strings to v_sequence for " + structureId);
		}
		catch(Exception e) {
			if (tx != null) {tx.rollback();}
			HibernateUtils.HandleHibernateException(sess, e);
			lrh.warn(e, "Could not add secondary structure to "
			    + (vs == null ? structureId : vs.getStructureId() + ":" + vs.getChainId()));
		}
	}

	/**
	 * Calculate the Kabsch-Sander secondary structure assignment string.
	 *
	 * The secondary structure elements are looked up by the struct_id, chain_id combination.
	 * @param vs The VSequence to calculate the Kabsch-Sander string for
	 * @param sess the Hibernate session to use for retrieving the data
	 *
	 * @return the Kabsch-Sander string, or null if it could not be calculated.
	 */
	public static String getKabschSander(VSequence vs, Session sess) {
		if (vs == null || vs.getSequence() == null) {
			return null;
		}

		Iterator ssElementsIt = sess.createQuery(HQL_KABSCH_SANDER)
		    .setString("structId", vs.getStructureId())
		    .setString("chainId", vs.getChainId())
		    .list().iterator();

		// cursor is the 1-based residue position of the next character to write, matching the beg
		// and end label_seq_id numbering.
		int cursor = 1; // Starting from scratch - maybe give a beginning sequence some day?

		// Example: a 10-residue sequence with one H element from 3 to 5 gives two spaces, HHH,
		// then five spaces. If an element starts before cursor, no gap is added and only positions
		// from cursor to its end are written.
		StringBuffer ks = new StringBuffer(vs.getSequence().length());
		DerivedStructConf ssEl = null;
		while(ssElementsIt.hasNext()) {
			ssEl =(DerivedStructConf) ssElementsIt.next();

			// First character should be the SS code

			char theSSAssignment = ssEl.getSsCode().charAt(0);
			int elStart = ssEl.getBeg_label_seq_id();
			int elEnd = ssEl.getEnd_label_seq_id();

			// Any code outside GHITSEB, or a negative or reversed range, makes the whole chain's
			// result null rather than a partly filled string.
			if ("GHITSEB".indexOf(theSSAssignment) == -1) {
				System.err.println(theSSAssignment + " is not a valid secondary structure assignment");
				return null;
			}
			if (elStart < 0 || elEnd < elStart) {
				PdbLogger.error("Secondary structure element starts at " + elStart + " and finish at " + elEnd);
				return null;
			}

			// Fill the preceeding gap with spaces

			while (cursor < elStart) {
				ks.append(" ");
				cursor++;
			}

			// Now record the secondary structure

			while(cursor <= elEnd) {
				ks.append(theSSAssignment);
				cursor++;
			}
		}

		// Fill down to the end of the sequence.

		int seqlen = vs.getSequence().length();
		// Pads with spaces up to the sequence length; the test is <= because positions start at 1.
		while (cursor <= seqlen) {
			ks.append(" ");
			cursor++;
		}
		return ks.toString();
	}

	/* (non-Javadoc)
	 * @see org.obnomex.util.load.StructureLoader#perStructureUnload(java.lang.String, java.util.List)
	 */
	@Override
	public void perStructureUnload(String structureId, List loadResultList) {
	}

	/* (non-Javadoc)
	 * @see org.obnomex.util.load.StructureLoader#loadMissing(java.util.List)
	 */
	@Override
	public void loadMissing(List loadResultList) {
	}

	/* (non-Javadoc)
	 * @see org.obnomex.util.load.PostLoader#postDatabaseLoad(java.util.List)
	 */
	@Override
	public void postDatabaseLoad(List loadResultList) {
		LoadResultHelper lrh = new LoadResultHelper(getClass(), loadResultList, "postLoad");

		InputStream is = null;
		// On failure getAllKabschSander returns null, and no file content is stored.
		String ks = getAllKabschSander();
		if (ks == null) {
			lrh.warn(null, "Did not manage to write " + SEC_STR_FILENAME + " to " + FILES_TABLE + " table");
			return;
		}

		try {
			is = new ByteArrayInputStream(ks.getBytes("US-ASCII"));
			if (LoadFiles.loadaFile(SEC_STR_FILETYPE, SEC_STR_FILENAME, SEC_STR_LOADEDFROM, Calendar.getInstance(), is)) {
				lrh.successful("Successfully added new " + SEC_STR_FILENAME + " to " + FILES_TABLE + " table");
			} else {
				// A false return from loadaFile produces the same warning text as an exception.
				lrh.warn(null, "Did not manage to write " + SEC_STR_FILENAME + " to " + FILES_TABLE + " table");
			}
		} catch (Exception e) {
			PdbLogger.error("Could not create input stream for " + SEC_STR_FILENAME, e);
			lrh.warn(e, "Did not manage to write " + SEC_STR_FILENAME + " to " + FILES_TABLE + " table");
		} finally {
			try {
				if (is != null) {
					is.close();
				}
			} catch (IOException e) {
			}
		}
	}

	/* (non-Javadoc)
	 * @see org.obnomex.util.load.PostLoader#postDatabaseUnload(java.util.List)
	 */
	@Override
	public void postDatabaseUnload(List loadResultList) {
		// Passes SEC_STR_FILETYPE as the structure id, the same key under which postDatabaseLoad
		// stored the combined file.
		DataLoaderUtil.clearRowsForStructId(getClass(), FILES_TABLE, SEC_STR_FILETYPE);
	}

	/**
	 * Gets all the secondary structure strings together in a big pile.
	 *
	 */

	public String getAllKabschSander() {

		StatelessSession sess = HibernateUtils.getStatelessSession();

		Set<String> proteinEntitySet = null;
		List<Entity_poly> entityPolys = null;
		List<VSequence> vSequences = null;
		StringBuilder result = null;
		try {
			entityPolys = sess.createCriteria(Entity_poly.class)
					          .add(Restrictions.eq("type", "polypeptide(L)"))
			                  .list();
			proteinEntitySet = new HashSet<String>();
			for (Entity_poly theEp : entityPolys) {
				// Protein entities are keyed as datablock obj_id, a colon, then entity_id;
				// VSequence rows are matched using parentObjId and entityId joined the same way.
				proteinEntitySet.add(theEp.getDatablock().getObj_id() + ":" + theEp.getEntity_id());
			}

			// Retrieve all of the VSequence to give them to the file
			vSequences = sess.createCriteria(VSequence.class).list();


			result = new StringBuilder();
			// A chain is written only if it belongs to an L-polypeptide entity, has both strings,
			// the two lengths match and at least one assigned code is present; length mismatches
			// and all-blank strings are logged and skipped.
			for (VSequence theVs : vSequences) {
				String sequence = theVs.getSequence();
				String kabschSander = theVs.getKabschSander();
				if (!proteinEntitySet.contains(theVs.getParentObjId() + ":" + theVs.getEntityId())
						|| kabschSander == null || sequence == null) {
					continue;
				}
				if (sequence.length() != kabschSander.length()) {
					PdbLogger.error("Sequence and secondary structure are not the same length!");
					continue;
				}
				if (!SS_PATTERN.matcher(kabschSander).find()) {
					PdbLogger.error(theVs.getStructureId() + ":" + theVs.getOrigChainId()+ " has no secondary structure");
					continue;
				}
				// Each record is a header line of '>' followed by structure id, colon and original
				// chain id, then the string wrapped at 75 characters per line.
				result.append('>').append(theVs.getStructureId())
					  .append(':').append(theVs.getOrigChainId())
					  .append('\n');
				addCharReturns(result, kabschSander, 75);
			}
		} catch (Exception e) {
			HibernateUtils.HandleHibernateException(sess, e);
			PdbLogger.error("Bad things happened trying to construct "
                + SEC_STR_FILENAME + " file from V_sequence");
			// Any failure discards all text built so far, not just the chain being processed.
			result = null;
		}

		return result == null ? null : result.toString();
	}

	private void addCharReturns(StringBuilder result, String theLongString, int lineLength) {
		if (result == null || theLongString == null || lineLength < 1) {
			return;
		}
		int offset = 0; 
		char[] chars = theLongString.toCharArray();
		int len      = chars.length;
		// The loop runs only while more than lineLength characters remain, so the tail is written
		// afterwards: 160 characters at 75 give lines of 75, 75 and 10, exactly 75 gives one line,
		// and empty input gives a bare newline.
		for(int stopLoop = len - lineLength; offset < stopLoop; offset += lineLength) {
			result.append(chars, offset, lineLength)
			      .append('\n');
		}
		result.append(chars, offset, len - offset)
        	  .append('\n');
	}
}
