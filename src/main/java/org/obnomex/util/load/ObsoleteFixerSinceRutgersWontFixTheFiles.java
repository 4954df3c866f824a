/*
 * Finds structure ids listed as obsolete in a status file fetched by FTP but absent from
 * PdbIdType.getObsoleteIds. For each such id whose Datablock lacks an OBSLTE obs_spr record, it
 * saves one and emails a notice. getFtpObsIds builds the FTP set, and fixObs subtracts the
 * preloaded set and checks each remaining id in its own Hibernate session.
 */
package org.obnomex.util.load;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Iterator;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;

import org.hibernate.Session;
import org.hibernate.Transaction;
import org.obnomex.ormapping.Datablock;
import org.obnomex.ormapping.Pdbx_database_PDB_obs_spr;
import org.obnomex.ormapping.util.HibernateUtils;
import org.obnomex.ormapping.util.Utils;
import org.obnomex.util.logging.PdbLogger;
import org.obnomex.util.middle.Emailer;
import org.obnomex.util.middle.FTPUtils;
import org.obnomex.util.middle.PdbIdType;

public class ObsoleteFixerSinceRutgersWontFixTheFiles {
	
	public static void main(String[] args) {
		fixObs();
	}

	/**
	 * Filled once when the class initializes; fixObs removes these ids from the FTP set before
	 * looking at any Datablock.
	 */
	protected static SortedSet<String> dbObsXmlIds = PdbIdType.getObsoleteIds();

	protected static SortedSet<String> getFtpObsIds() {
		SortedSet<String> ans = new TreeSet<String>();
		boolean goodXfer = FTPUtils.getFile("ftp.rcsb.org", "anonymous", "user@mail.example", "/pub/pdb/data/status/obsolete.dat", "obsolete.dat", true, true);
		File f = new File("obsolete.dat");
		// If the transfer reports failure or no obsolete.dat exists in the working directory, the
		// empty set is returned and fixObs has nothing to check.
		if (goodXfer && f.exists()) {
			BufferedReader br = null;
			try {
				br = new BufferedReader(new InputStreamReader(
                        new FileInputStream(f)));

				String[] fields = (String[])null;
				String lineOfData = null;
				/* Sample lines that we care about:
				OBSLTE 22-NOV-10 1M36 9E9H
				OBSLTE 09-MAR-10 1USK 3LUA
				  0      1       2    3
				 */
				while((lineOfData = br.readLine()) != null) {
					if (!lineOfData.startsWith("OBSLTE")) {
						System.out.println("Skipping line: " + lineOfData);
						continue;
					}
					if (lineOfData.length() < 10) {
						System.out.println("Skipping short line: " + lineOfData);
						continue;
					}
					// Splitting on runs of whitespace turns "OBSLTE 09-MAR-10 1USK 3LUA" into four
					// fields, so fields[2] is 1USK; later fields are not kept.
					fields = lineOfData.split("\\s+");
					if (fields.length < 3) {
						System.out.println("Skipping short line: " + lineOfData);
						continue;
					}
					ans.add(fields[2]);
				}
				br.close();
				br = null;

			} catch (Exception e) {
				// A read error leaves the ids gathered so far in the returned set.
				if (br != null) {
					try {
						br.close();
					} catch (IOException e1) {
						PdbLogger.ignoringError(e1);
					}
				}
			}
		}
		return ans;
	}

	public static void fixObs() {
		String structId = null;
		SortedSet<String> idsToFix = getFtpObsIds();
		idsToFix.removeAll(dbObsXmlIds);
		Iterator obsIt = idsToFix.iterator();
		while (obsIt.hasNext()) {
			structId = (String)obsIt.next();
			Session s = null;
			Transaction tx = null;
			Iterator osprsIt = null;
			Pdbx_database_PDB_obs_spr anOspr = null;
			boolean isOk = false;
			try {
				s = HibernateUtils.getSession();
				Datablock db = Utils.getDatablock(structId, s);
				// An id with no Datablock is skipped with no record and no email.
				if (db != null) {
					Set osprs = db.getPdbx_database_PDB_obs_sprs();
					osprsIt = osprs.iterator();
					isOk = false;
					while (osprsIt.hasNext()) {
						anOspr = (Pdbx_database_PDB_obs_spr)osprsIt.next();
						if (anOspr.getId_().equalsIgnoreCase("OBSLTE")) {
							isOk = true;
						}
					}
					// A record is written only when no existing obs_spr has id OBSLTE, compared
					// case-insensitively, and it is committed before the email goes out.
					if (!isOk) {
						tx = s.beginTransaction();
						anOspr = new Pdbx_database_PDB_obs_spr(db, null, "OBSLTE", "????", structId);
						s.save(anOspr);
						tx.commit();
						String aMsg = "fixObs checked: " + structId + " and didn't find a Pdbx_database_PDB_obs_spr!";
						Emailer.sendEmailFailureMessage("Data Problem with obsolete structure", aMsg);
					}
				}
				s.close();

			} catch (Exception e) {
				// A failure for one id rolls back its transaction, and the loop goes on to the
				// next id.
				if (tx != null) {
					tx.rollback();
				}
				HibernateUtils.HandleHibernateException(s, e);
			}
		}
	}

}
