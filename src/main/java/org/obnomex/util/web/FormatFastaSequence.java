/*
 * Builds one FASTA record: a header line of the form >structureId:chainId, the description and
 * CHAIN chainId, separated by three spaces, then the sequence wrapped at 70 characters per line,
 * each line ending in a newline.
 */
package org.obnomex.util.web;

/**
 * Format theFastaSequence from the data in the parameters.
 *
 */
public class FormatFastaSequence {

    public static String formatSequence(final String structureId, 
            final String chainId, 
            final String sequence, 
            final String entityDescription) {
        StringBuffer fastaSequence = new StringBuffer();
        fastaSequence.append( '>');
        fastaSequence.append( structureId);
        fastaSequence.append( ':');
        fastaSequence.append( chainId);
        fastaSequence.append( "   ");
        fastaSequence.append( entityDescription);
        fastaSequence.append( "   ");
        fastaSequence.append( "CHAIN ");
        fastaSequence.append( chainId);
        fastaSequence.append( '\n');
        // wrap the sequence at 70 characters per line
        if( sequence.length() > 70 ) {

            int p = 0;
            while ( p < sequence.length()) {
                // The final, shorter piece is written and the loop stops, so 108 residues give
                // lines of 70 and 38; a length that is an exact multiple, such as 140, ends
                // through the loop test instead, with no empty line.
                if (p + 70 > sequence.length()) {
                    fastaSequence.append( sequence.substring( p, sequence.length()));
                    fastaSequence.append( '\n');
                    break;
                } 
                fastaSequence.append( sequence.substring( p, p + 70));
                fastaSequence.append( '\n');
                p += 70;
            }
            
        } else {
            fastaSequence.append( sequence);
            fastaSequence.append( '\n');
        }
        
    
        return fastaSequence.toString();        
    }
}
