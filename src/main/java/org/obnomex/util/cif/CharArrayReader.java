package org.obnomex.util.cif;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.CharBuffer;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.nio.charset.Charset;
import java.nio.charset.CharsetDecoder;

/**
 * Reads a whole US-ASCII file through a memory map and hands it out line by line.
 */
public class CharArrayReader {

    public static void main(String[] args) {

        String fileName="4HHB.cif";

        File f=new File(fileName);

        File outfile=new File("4hhb.test.txt");

        // test the CharArrayReader by dumping out the file contents to a new file

        BufferedWriter bw=null;
        CharArrayReader car=null;

        try {

            bw = new BufferedWriter(new FileWriter(outfile));

            car=new CharArrayReader(f);

            StringBuffer sb=new StringBuffer();

            while (car.getNextLine(sb)>0) {

                sb.toString();
                bw.write(sb.toString()+"\n");
            }

            bw.flush();
            bw.close();

            car.cleanUp();


        } catch (Exception e) {
            e.printStackTrace();

            if (bw!=null) {
                try {
                    bw.flush();
                } catch (IOException te) {
                    te.printStackTrace();
                }

                try {
                    bw.close();
                } catch (IOException te) {
                    te.printStackTrace();
                }
            }

            if (car!=null) {
                car.cleanUp();
            }
        }

    }  // end main

    /**
     * Returns a space at end of file, so a real space and end of input look the same.
     */
    public char peek() {
        char ans=' ';

        if (cb.position()<fileSize) {
            cb.mark();
            // read from the buffer
            ans=cb.get();
            cb.reset();
        }

        return ans;
    }

    public boolean ready() {

        if (cb.position()<fileSize) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * The previous terminator is not skipped here; it was already consumed, and c is reset to '!'
     * at the end so the next call reads again.
     */
    public int getNextLine(StringBuffer sb) {
        // clear out the string buffer
        sb.setLength(0);

        int pos=cb.position();
        int bytesRead=0;

        // The count includes the terminator, so a blank line "\n" returns 1 and only end of file
        // returns 0; "\r\n" gives one empty line between.
        while (pos<fileSize&&c!='\n'&&c!='\r') {

            c=cb.get();
            pos++;
            bytesRead++;
            sb.append(c);
        }

        // remove the \n or \r
        if (sb.length()>0&&(c=='\n'||c=='\r')) {
            // length is one past the last index position, so shortening by one drops the terminator
            sb.setLength(sb.length()-1);
        }

        // set up next time around
        c='!';

        return bytesRead;
    }

    FileChannel fc=null;
    CharBuffer cb=null;

    /**
     * Not used by the reading methods shown.
     */
    int curpos=0;
    int fileSize=0;
    /**
     * Sentinel meaning no terminator seen yet; any value other than '\n' or '\r' works.
     */
    char c='!';

    private static Charset charset=Charset.forName("US-ASCII");
    /**
     * One shared decoder serves every instance, so building readers from several threads at once
     * is not supported.
     */
    private static CharsetDecoder decoder=charset.newDecoder();

    protected CharArrayReader() {
        // just for internal use
    }

    public CharArrayReader(File f) {

        try {
            FileInputStream fis=new FileInputStream(f);
            fc=fis.getChannel();

            // get the fileSize also, this will be an issue when files are
            // larger than 2GB
            fileSize=(int) fc.size();

            // map the whole file in
            MappedByteBuffer bb=fc.map(FileChannel.MapMode.READ_ONLY, 0, fileSize);
            // The whole file is decoded into memory, so the channel is only needed for the close
            // in cleanUp.
            cb=decoder.decode(bb);

        } catch (Exception e) {

            if (fc!=null) {
                try {
                    fc.close();
                } catch (IOException ie) {
                    ie.printStackTrace();
                }
            }
            // The cause is dropped; only this message reaches the caller.
            throw new RuntimeException("Problem opening CharArrayReader!");
        }
    }

    public void cleanUp() {
        // the cb goes away
        try {
            // A reader built through the protected constructor has no channel, and this throws
            // NullPointerException.
            fc.close();
        } catch (IOException ie) {
            ie.printStackTrace();
        }
    }

}
