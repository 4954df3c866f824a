/*
 * Checks out the module cvsArchivePath/remoteFile from a CVS pserver into the pdbOsDependent
 * folder, and counts it a success when the checked-out folder holds at least one entry. The
 * constructor builds the :pserver: root string passed to the superclass as aUrl.
 * checkoutAndLoadFilesForStructure parses that string back to connect, runs the checkout with
 * retries, and maps each file name in the local folder to its File.
 */
package org.obnomex.util.load;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.SortedMap;
import java.util.TreeMap;

import org.netbeans.lib.cvsclient.CVSRoot;
import org.netbeans.lib.cvsclient.Client;
import org.netbeans.lib.cvsclient.admin.StandardAdminHandler;
import org.netbeans.lib.cvsclient.command.GlobalOptions;
import org.netbeans.lib.cvsclient.command.checkout.CheckoutCommand;
import org.netbeans.lib.cvsclient.connection.Connection;
import org.netbeans.lib.cvsclient.connection.PServerConnection;
import org.obnomex.util.middle.PdbProperties;

public class RequiredCvsExternalResource extends RequiredExternalResource {
	
	protected String username = null;
	protected String password = null;
	protected String remoteFile = null;
	protected String cvsRoot = null;
	protected String cvsServer = null;
	protected String cvsArchivePath = null;
	protected String localFolder = null;
	
	public static void main(String[] args) {
		RequiredCvsExternalResource me = new RequiredCvsExternalResource(
				RequiredCvsExternalResource.class,
				"foo",
				"/cvsroot", "cvs.example", "ftp-v3-support", "cvsuser", "CVS_PASSWORD", "sequence");
		System.out.println(me.downloadResource());
	}

	public SortedMap checkoutAndLoadFilesForStructure() {
		SortedMap ans = new TreeMap();

		// create the CVS root object
		CVSRoot root = CVSRoot.parse(this.aUrl);

		// setup global options
		GlobalOptions options = new GlobalOptions();
		options.setCVSRoot(cvsRoot);

		// setup the connection
		Connection c = null;
		c = new PServerConnection(root);
		InputStream is = null;
		try {
			File localFilesDir = new File(localFolder);
			// The checkout writes under localFolder, so module files land in
			// localFolder/cvsArchivePath/remoteFile, which is created ahead and listed afterwards.
			localFilesDir = new File(localFolder + File.separator + cvsArchivePath + File.separator + remoteFile);
			if (!localFilesDir.exists()) {
				localFilesDir.mkdirs();
			}
			
			c.open();

			Client client = new Client(c, new StandardAdminHandler());
			client.setLocalPath(localFolder);

			CvsCheckoutListener cvsCoL = new CvsCheckoutListener();
			client.getEventManager().addCVSListener(cvsCoL);

			CheckoutCommand command = new CheckoutCommand();
			command.setModule(cvsArchivePath + "/" + remoteFile + "/");
			command.setResetStickyOnes(true);
			command.setBuilder(null);
			command.setRecursive(true);
			command.setPruneDirectories(false);

			boolean cvsExecute = true;
			int retries = 0;
			Exception lastError = null;
			// Up to five attempts: each failure raises retries, so five failures leave retries at
			// 5 and end the loop, while a success on any try stops it.
			do {
				try {
					client.executeCommand(command, options);
					cvsExecute = true;
				} catch (Exception ex) {
					retries += 1;
					cvsExecute = false;
					lastError = ex;
				}
			} while (cvsExecute != true && retries < 5);
			// The IOException, carrying the last error as its cause, goes to the outer catch, so
			// an empty map is returned.
			if (!cvsExecute) {
				throw new IOException("CVS checkout failed after " + retries + " attempts", lastError);
			}
			c.close();
			c = null;
			// Entries are keyed by file name, so the TreeMap holds them in name order; files
			// already in the folder are included too.
			File[] files = localFilesDir.listFiles();
			String aFileName = null;
			for (int i = 0; i < files.length; i++) {
				try {
					aFileName = files[i].getName();
					ans.put(aFileName, files[i]);
				} catch (Exception e) {
					e.printStackTrace();
					if (is != null) {
						is.close();
					}
				}
				is = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Any failure is printed and the connection closed if still open, and the map built so
			// far is returned.
			if (c != null) {
				try {
					c.close();
				} catch (IOException e1) {
					e1.printStackTrace();
				}
			}
		}
		return ans;
	}
	
	public RequiredCvsExternalResource(Class loader, String aName, 
			String cvsRoot, String cvsServer, String cvsArchivePath, 
			String username, String password, 
			String remoteFile) {
		// For example, user u, server s and root /r give :pserver:u:<password>@s:/r.
		super(loader, aName, ":pserver:" + username + ":" + password + 
				"@" + cvsServer + ":" + cvsRoot);
		this.cvsRoot = cvsRoot;
		this.cvsServer = cvsServer;
		this.cvsArchivePath = cvsArchivePath;
		this.username = username;
		this.password = password;
		this.remoteFile = remoteFile;
		this.localFolder = PdbProperties.get("pdbOsDependent");
	}

	@Override
	public boolean downloadResource() {
		SortedMap results = checkoutAndLoadFilesForStructure();
		// An empty map, from a failure or an empty folder, gives false.
		if (results.size() > 0) return true;
		return false;
	}

}
