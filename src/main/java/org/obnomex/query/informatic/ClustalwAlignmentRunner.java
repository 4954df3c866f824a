/*
 * Runs the external clustalw program on a sequence file and returns its PHYLIP alignment and guide
 * tree inside the caller's ClustalwAlignmentResult. A static initializer runs once per class load.
 * It finds the platform-specific clustalw directory under the pdbOsDependent property and deploys
 * a zip of it from the configured FTP server when the directory is absent. Each instance takes a
 * distinct number from a shared counter and uses it to name its input and output files, so
 * concurrent runs in that directory do not collide. runClustalwAlign writes the input, builds the
 * command through getClustalWCmd, runs it, then reads both result files back and deletes them.
 */
package org.obnomex.query.informatic;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.LineNumberReader;

import org.obnomex.util.logging.PdbLogger;
import org.obnomex.util.middle.PdbProperties;
import org.obnomex.util.web.DeployHelper;

public class ClustalwAlignmentRunner {

	private static final String inputFn="_seqFile.txt";
	private static final String outputNHFn="_seqFile.dnd";
	private static final String outputPhyFn="_phylTree.phy";

	private static String clustalwPath = null;
	private static String clustalLocalDir = "";
	private static File clustalwDir = null;
	/**
	 * Shared counter, read and incremented only under the class lock in the constructor; it
	 * restarts at 0 each time the class is loaded.
	 */
	private static int filenumber = 0;
	/**
	 * A path separator of ':' is taken to mean a Unix-like host; any other value selects the
	 * Windows directory and executable.
	 */
	private static final boolean runningLinux = (':' == File.pathSeparatorChar);

	static {
		// locate the clustalw directory, deploying it if it is missing
		if (null == clustalwDir) {
			String ospath = null;
			ospath = PdbProperties.get("pdbOsDependent");
			// Guarantees a separator before "clustalw/" is appended; without it a property value
			// would be glued directly to that name.
			if (!ospath.endsWith(File.separator)) {
				ospath += File.separator;
			}
			clustalwPath = ospath + "clustalw/";
			if (!runningLinux) {
				// running on windows
				clustalLocalDir = "clustalwWin";
			}
			else {
				clustalLocalDir = "clustalw1.83";
			}
			clustalwDir = new File(clustalwPath + File.separatorChar + clustalLocalDir
					+ File.separatorChar);
		}
		String filename = "clustalwLinux.zip";
		// Deployment is attempted only when the directory is missing; an existing directory is
		// used as is, without checking its contents.
		if (!clustalwDir.exists()) {
			if (!runningLinux) {
				filename = "clustalwWin.zip";
			}

			// do the ftp if we cannot find the original dir.
			String pdbinaboxSite = PdbProperties.get("pdbinaboxFtpServer");
			String pdbinaboxPort = PdbProperties.get("pdbinaboxFtpPort");
			// Port 21 stays in effect when the property is absent or not a number; a bad value is
			// printed and otherwise ignored.
			int port = 21;
			if (null != pdbinaboxPort) {
				try {
					port = Integer.parseInt(pdbinaboxPort);
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
			}

			DeployHelper.deployZip(clustalwPath,
					pdbinaboxSite, port, "Clustalw", filename);

		}
	}

	protected int useCaseId=0;
	protected String inputFileName = null;
	protected String outputNHFileName = null;
	protected String outputPhyFileName = null;

	public ClustalwAlignmentRunner(){
		// Locking on the class object makes the read and increment atomic, so two threads building
		// runners at once get different ids, e.g. 0 and 1, giving "0_seqFile.txt" and
		// "1_seqFile.txt".
		synchronized (ClustalwAlignmentRunner.class) {
			// try to create unique file names
			useCaseId = filenumber++;
		}

		String tempUseCaseId = Long.toString(useCaseId);
		// These relative names are replaced by absolute paths inside the clustalw directory when
		// runClustalwAlign runs.
		inputFileName = tempUseCaseId + inputFn;
		outputNHFileName = tempUseCaseId + outputNHFn;
		outputPhyFileName = tempUseCaseId + outputPhyFn;
	}

	public int getUseCaseId()
	{
		return this.useCaseId;
	}

	public ClustalwAlignmentResult runClustalwAlign
   (ClustalwAlignmentResult car) throws Exception {

			FileWriter fw = null;
        StringBuffer alignmt = new StringBuffer();
  			StringBuffer nhTree = new StringBuffer();

  			try {

      		// The files live in clustalwDir, which is also the working directory of the command.
      		inputFileName=clustalwDir.getCanonicalPath() + File.separatorChar +
        		useCaseId + inputFn;
      		outputPhyFileName = clustalwDir.getCanonicalPath() +
        		File.separatorChar +  useCaseId + outputPhyFn;
      		outputNHFileName = clustalwDir.getCanonicalPath() + File.separatorChar +
      			useCaseId + outputNHFn;

      		car.setUseCaseId(this.useCaseId);

      		fw = new FileWriter(this.inputFileName );
      		fw.write(car.getInputFile());
      		fw.flush();
      		fw.close();

      		String clustalwcmd = this.getClustalWCmd(inputFileName, this.outputPhyFileName,car);
      		int rc = DeployHelper.runAcmd(clustalwcmd, clustalwDir , 20,
						null).getExitValue();
      		// A non-zero exit only logs the command output; the method still tries to read the
      		// result files, and a missing file makes the FileReader throw, which reaches the catch
      		// below.
      		if (0 != rc )
      			DeployHelper.logLastCommandOutput();
      		File myPhyFile = null;
      		File myNHFile = null;
      		File inFile = null;

      		myPhyFile = new File(outputPhyFileName);
      		myNHFile = new File(outputNHFileName);
      		inFile = new File(inputFileName);
      		String line = null;

//      read the .phy file.
      		LineNumberReader fr = new LineNumberReader(
      			new FileReader(myPhyFile));

      		while ( (line=fr.readLine()) != null) {
      			alignmt.append(line + "\n");
      			}
      		fr.close();

//      read the .dnd file
      		fr = new LineNumberReader(new FileReader(myNHFile));
      		while ( (line=fr.readLine()) != null) {
      			nhTree.append(line + "\n");
      		}

      		fr.close();
      		car.setOutputPhyFile(alignmt.toString());
     			car.setOutputNHFile(nhTree.toString());
     			// delete the dnd, input file and phy file when done.

     			inFile.delete();
     		myPhyFile.delete();
     		myNHFile.delete();

      		return car;

      	} catch (Exception e) {
      		// The exception is logged and printed, then rethrown unchanged so the caller still
      		// sees the failure.
      		PdbLogger.ignoringError(e);
      		System.out.println(e.toString());
      		throw e;
       	}
      }

/*
Form the command to run, e.g.
clustalw -infile=<input file> -matrix=IUB -outorder=aligned -output=PHYLIP -outfile=<output file>
(an absolute path given alone would be read as an option, as it starts with '/')
*/

    private String getClustalWCmd(String infilename, String outputPhyFn,
     ClustalwAlignmentResult car) throws IOException {
    	String cmdLine = "";
    	String clustalwCmd = "";
    	if (!runningLinux) {
				clustalwCmd=clustalwDir.getCanonicalPath() + File.separatorChar +
					"clustalw.exe";
    	}
    	else {
    		// String.matches tests the whole PATH value against clustalLocalDir as a regular
    		// expression, not as a substring search.
    		if (System.getenv("PATH").matches(clustalLocalDir)) {
    			clustalwCmd="clustalw";
    		}
    		else {
    			clustalwCmd=clustalwDir.getCanonicalPath() + File.separatorChar +
    				"clustalw";
    		}
    	}

 			cmdLine = clustalwCmd + " -infile=" + infilename + " -matrix=" + optionValue(car.getMatrix());
			// options set to "def" keep the clustal defaults.
			if (!car.getGapopen().equalsIgnoreCase("def")) {
				cmdLine = cmdLine + " -gapopen=" + optionValue(car.getGapopen());
			}
			if (!car.getEndgaps().equalsIgnoreCase("def")) {
				cmdLine = cmdLine + " -endgaps=" + optionValue(car.getEndgaps());
			}
			if (!car.getGapext().equalsIgnoreCase("def")) {
				cmdLine = cmdLine + " -gapext=" + optionValue(car.getGapext());
			}
			if (!car.getOutput().equalsIgnoreCase("def")) {
				cmdLine = cmdLine + " -output="+optionValue(car.getOutput());
			}
			if (!car.getGapdist().equalsIgnoreCase("def")) {
				cmdLine = cmdLine + " -gapdist="+optionValue(car.getGapdist());
			}
			cmdLine = cmdLine + " -outorder=" + optionValue(car.getOutorder()) +
     			" -outfile=" + outputPhyFn;

			return cmdLine;
    	}

    /**
     * Checks a value before it is pasted into the command line: null passes through and becomes
     * the text "null" there, and any character other than a letter, digit, '.', '-', '+' or '_'
     * throws IllegalArgumentException. For example "IUB" and "-0.5" pass, while "IUB -quiet" fails
     * on its space, so one value cannot add a second option.
     */
    private static String optionValue(String value) {
    	if (value == null) {
    		return value;
    	}
    	for (int i = 0; i < value.length(); i++) {
    		char c = value.charAt(i);
    		if (!Character.isLetterOrDigit(c) && c != '.' && c != '-'
    				&& c != '+' && c != '_') {
    			throw new IllegalArgumentException(
    					"Invalid clustalw option value: " + value);
    		}
    	}
    	return value;
    }
    }
