package org.obnomex.util.download;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

public class HeaderOnlyFilterStream extends FilterInputStream
{
	public HeaderOnlyFilterStream(InputStream in)
	{
		super(in);
	}
	
	/** loop_ has been hit. */
	protected boolean hitLoop = false;
	/** _atom_site has been hit. */
	protected boolean hitAtom = false;
	/** Progress towards determining if end of file has been hit. */
	protected byte[] ending = "# \n# \n".getBytes();
	/** Position towards determining if end of file has been hit. */
	protected int endingPosition = 0;
	/** Currently looking for next string in match. */
	protected boolean inMatch = false;
	/** Current position of matching string. */
	protected int matchPosition = -1;
	/** Next sequence to look for. */
	protected static final byte[] loopMatchString = "loop_".getBytes();
	/** Next sequence to look for. */
	protected static final byte[] atomMatchString = "_atom_site".getBytes();
	/** Current match string. */
	protected byte[] matchString = loopMatchString;
	
	/**
	 * Delegates unchanged to the wrapped stream; the match fields above are not updated here.
	 */
	public int read(byte[] b, int off, int len) throws IOException
	{
		return super.read(b,off,len);
	}
	
    /**
     * FilterInputStream.read(byte[]) itself calls read(b, 0, b.length), so both reads reach the
     * overload above.
     */
    public int read(byte[] b) throws IOException
    {
    	return super.read(b);
    }
	
	
}
