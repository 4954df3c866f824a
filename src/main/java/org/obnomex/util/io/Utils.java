package org.obnomex.util.io;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.io.Writer;
import java.util.zip.GZIPInputStream;

import org.obnomex.util.logging.PdbLogger;

/**
Utility methods needed in various places.
*************************************************/
public class Utils {

	/**
		  Expand a gzipped file into a temp file which is deleted on exit.
On the first line, change '<?xml version="1.0"?>' to
'<?xml version="1.0" encoding="ISO-8859-1"?>'.
		Returns null if the path of the file cannot be resolved.
**********************************************/
public static File unGzToTempFile( File infile )
{
	File answer = null;
	try
	{
		// A failure to resolve the canonical path is logged and ignored, and the method returns
		// null.
		answer = unGzToTempFile( infile.getCanonicalPath() );
	}
	catch( Exception e )
	{
		PdbLogger.ignoringError( e );
	}
	return( answer );
}

/**
	  Alternative method that takes a String path instead of a File.
***********************************************/
public static File unGzToTempFile( String infile )
{
	//-------------------------------------
	//	Open the file.
	//-------------------------------------
	LineNumberReader lnr = null;
	Writer fw = null;
	File outfile = null;
	InputStream inStream = null;
	try
	{
		// The temp file is created first, so the catch block below can delete it whatever step
		// fails later.
		outfile = File.createTempFile( "pdbtemp", ".tmp" );
		outfile.deleteOnExit();
		inStream = new FileInputStream( infile );
		lnr = new LineNumberReader(
					new InputStreamReader(
					new GZIPInputStream( inStream ) )
					);

		String line = null;
		fw = new BufferedWriter( new FileWriter( outfile ) );
		// Only the first line is checked for the bare XML declaration, and the match ignores case.
		if( (line = lnr.readLine()) != null )
		{
			if( line.equalsIgnoreCase("<?xml version=\"1.0\"?>") )
			{
				line =
"<?xml version=\"1.0\" encoding=\"ISO-8859-1\"?>";
			}
			fw.write( line );
			// Lines are written back with '\n' endings whatever line ending the input used.
			fw.write( '\n' );
		}
		while( (line = lnr.readLine()) != null )
		{
			fw.write( line );
			fw.write( '\n' );
		}
		fw.close();
		fw = null;
		lnr.close();
		lnr = null;
		return( outfile );
	}
	catch( Exception e )
	{
		if( fw != null )
		{
			try
			{
				fw.close();
			}
			catch( java.io.IOException ioe )
			{
				PdbLogger.ignoringError( ioe );
			}
		}
		// outfile is null if createTempFile itself threw, so this line would then throw a
		// NullPointerException.
		outfile.delete();
		if( lnr != null )
		{
			try
			{
				lnr.close();
			}
			catch( java.io.IOException e2 )
			{
				PdbLogger.ignoringError( e2 );
			}
		}
		else if( inStream != null )
		{
			// The gzip reader was never built, so close the raw stream.
			try
			{
				inStream.close();
			}
			catch( java.io.IOException e3 )
			{
				PdbLogger.ignoringError( e3 );
			}
		}
	}
	// This is reached only after an exception, so the caller gets null.
	return( null );
}


}
