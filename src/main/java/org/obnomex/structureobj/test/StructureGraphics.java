package org.obnomex.structureobj.test;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.util.Iterator;

import javax.swing.JApplet;

import org.hibernate.Session;
import org.obnomex.ormapping.util.HibernateUtils;
import org.obnomex.structureobj.Chain;
import org.obnomex.structureobj.Entity;
import org.obnomex.structureobj.Fragment;
import org.obnomex.structureobj.Residue;
import org.obnomex.structureobj.Structure;
import org.obnomex.structureobj.StructureFactory;
import org.obnomex.structureobj.StructureFeature;

/**
 * Outputs the secondary structure of a Structure using 
 * JApplet and java.awt graphics functions.
 *
 * Current output is for 1atp from PDB and similar format for
 * customized structures.
 * 
 * @see JApplet
 * @see java.awt 
 */
public class StructureGraphics extends JApplet {

    Color darkRed = new Color(51,0,0);
    Color normalRed = new Color(255,0,0);
    Color darkBlue = new Color(0,0,60);
    Color dark = new Color(0,0,60);
    Color light = Color.BLUE;
	final static Color bg = Color.white; 
	final static Color fg = Color.black;		
    static final int NONE = 0;
    static final int SHEET = 1;
    static final int HELIX = 2;
    int last = NONE; 
    int offset = 60;
    int distFromLeft = 30;
    int distFromTop;
    int lineLength;
    int charLength;
    char secondaryStructure[];
    int numResidues;
    String sequence = "default";
    boolean mustShade = false;

	public void init() {

        // customize is fixed to false, so init always loads "1atp" from the store and
        // makeCustomStructure is reached only if this flag is changed.
        boolean customize = false;
        if (! customize) {
            // open and close a session to get hibernate started
            try {
                // Failures while opening the warm-up session are swallowed; loading the structure
                // below still proceeds and fails there if the store is unreachable.
                Session warmUpSession = HibernateUtils.getSession();
                warmUpSession.close();
            } catch (Exception e) {
            }
            // Timing starts after the session warm-up above, so Hibernate start-up cost is
            // excluded from the reported load time.
            long start = System.currentTimeMillis();
            System.out.println("Starting...");
            Structure s = StructureFactory.getStructure("1atp");
            long loaded = System.currentTimeMillis();

            System.out.println("Structure "+s.getStructureId()+", "+
	    		s.getDescription());
            System.out.println("Description: "+s.getTitle()); 
            System.out.println("There are "+s.getSize()+
	    		" entities and "+s.getChainCount()+" chains.");

            Iterator i = s.chainsIterator();
            while(i.hasNext()) {
	    	Chain m = (Chain)i.next();
	    	System.out.println("Molecule id "+m.getChainId()+" (entity id "+
			m.getEntityId()+"). size "+m.getSize());
            }
            System.out.println("Polymer entities:");
            i = s.polymerEntityIterator();
            while (i.hasNext()) System.out.println(((Entity)i.next()).toString());
            System.out.println("Polymer chains:");
            i = s.polymerChainIterator();
            while (i.hasNext()) System.out.println(((Chain)i.next()).toString());

            System.out.println("Picked chain:"); 
            // Chain "A" of entity "1" is assumed to exist; a null result would throw on the next
            // line.
            Chain c = s.getChain("1","A");
            System.out.println(c.toString()+" is "+c.getSize()+" long");
            numResidues = c.getSize();
            // secondaryStructure is sized to the chain length; slots not written below stay '\0',
            // which paint treats as "no structure".
            secondaryStructure = new char[numResidues];
            System.out.println(c.getSequence());
            sequence = c.getSequence();
            i = c.residueIterator();
            while (i.hasNext()) {
                Residue r = (Residue)i.next();
                System.out.print(r.getSingleLetterId());
            }
            System.out.println();
	    
            i = c.residueIterator();

            while (i.hasNext()) {
                Residue r = (Residue)i.next();
            }
            System.out.println();

            i = s.getFeatures().featuresIterator();
            System.out.println("Features for chain "+c.getChainId());
            while (i.hasNext()) {
                StructureFeature sf = (StructureFeature)i.next();
                System.out.println(sf.getType()+" "+sf.getMethod()+
                                   " "+sf.getId()+":");
                Iterator j = sf.fragmentsIterator();
                while(j.hasNext()) {
                    Fragment f = (Fragment)j.next();
                    System.out.println(f.getFragmentId()+" from "+
				       f.getFirstResidue().getResidueId()+
                                       " to "+f.getLastResidue().getResidueId());
		    // Only fragments on the picked chain fill its array; other chains share the feature list.
		    if (sf.getType().startsWith("Secondary") && f.getChainId().equals(c.getChainId())) {
			int first = f.getFirstResidue().getResidueId();
			int last = f.getLastResidue().getResidueId();
			// Residue ids are taken as 1-based positions: residues 5..9 fill indices 4..8. An id
			// above the chain size throws ArrayIndexOutOfBoundsException.
			for (int k=first-1; k < last; k++) {
			    // Only the first character of the feature id is stored, so ids must start with 'H'
			    // or 'S' to be drawn as helix or sheet.
			    secondaryStructure[k] = sf.getId().charAt(0);
			}
		    }
                }
            }
            long end = System.currentTimeMillis();
            System.out.println("Time taken to load structure: "+
                               (loaded-start)+" ms");
            System.out.println("Time to get info from structure: "+
                               (end-loaded)+" ms");
            System.out.println("Total time taken: "+(end-start)+" ms");
        }
        else {
            makeCustomStructure();
        }
    setBackground(bg);
    setForeground(fg);
  }

    /**
     * Provides fields to create a specific customized structure and sequence
     */
    private void makeCustomStructure() {
        sequence = "GNAAAAKKGSEQESVKEFLAKAKEDFLKKWETPSQNTAQLDQFDRIKTLGTGSFGRVMLVKHKESGNHYAMKILDKQKVVKLKQIEHTLNEKRILQAVNFPFLVKLEFSFKDNSNLYMVMEYVAGGEMFSHLRRIGRFSEPHARFYAAQIVLTFEYLHSLDLIYRDLKPENLLIDQQGYIQVTDFGFAKRVKGRTWTLCGTPEYLAPEIILSKGYNKAVDWWALGVLIYEMAAGYPPFFADQPIQIYEKIVSGKVRFPSHFSSDLKDLLRNLLQVDLTKRFGNLKNGVNDIKNHKWFATTDWIAIYQRKVEAPFIPKFKGPGDTSNFDDYEEEEIRVSINEKCGKEFTEF";
        numResidues = sequence.length();
        secondaryStructure = new char[numResidues];
        // Ranges are half-open index ranges into the sequence; each must end at or before
        // numResidues or the array write throws.
        for(int k=2; k < 18; k++) secondaryStructure[k] = 'H';
        for(int k=18; k < 34; k++) secondaryStructure[k] = 'S';
        for(int k=34; k < 41; k++) secondaryStructure[k] = 'H';
        for(int k=49; k < 56; k++) secondaryStructure[k] = 'H';
        for(int k=56; k < 76; k++) secondaryStructure[k] = 'S';
        for(int k=76; k < 78; k++) secondaryStructure[k] = 'H';
        for(int k=84; k < 93; k++) secondaryStructure[k] = 'H';
        for(int k=94; k < 96; k++) secondaryStructure[k] = 'H';
        for(int k=99; k < 150; k++) secondaryStructure[k] = 'S';
        for(int k=249; k < 254; k++) secondaryStructure[k] = 'H';
        for(int k=279; k < 306; k++) secondaryStructure[k] = 'H';
        // This range lies inside the previous one, so it rewrites the same indices with the same
        // value.
        for(int k=298; k < 306; k++) secondaryStructure[k] = 'H';
        for(int k=309; k < 316; k++) secondaryStructure[k] = 'H';
    }

    /**
     * Draws the Helix in blue with dark blue on each side
     * @param g2 Graphics2D object of the applet
     * @param startRes index of the first residue of the helix
     * @param numRes Number of residues in this helix
     * @param count The line that the helix should be drawn on
     * @see Graphics2D
     */
    private void drawHelix(Graphics2D g2, int startRes, int numRes, 
                                                        int count) {

        // A short bar joins a preceding sheet to this helix; it is shaded only when mustShade was
        // set by earlier drawing.
        if (last == SHEET) {
            g2.setColor(light);
            if(mustShade) {
                GradientPaint transition = new GradientPaint(distFromLeft+
                    (charLength*(startRes%offset)),(distFromTop-23), dark,
                    distFromLeft+(charLength*(startRes%offset))+6,
                    (distFromTop-23), light);
                g2.setPaint(transition);
            }
            Rectangle bump = new Rectangle(distFromLeft+
                (charLength*(startRes%offset)),(distFromTop-23),
                                    6, 2); 
            g2.fill(bump);
        }

        Color startColor = light;
        Color endColor = dark;
        int sign = 1;

        boolean oddResNum = false;
        boolean twoResHelix = false;
        if((numRes % 2) != 0) {
            oddResNum = true;
        }
        // A one-residue helix is widened to two so the loop below runs once; the flag then makes
        // that pass redraw with doubled overlap.
        if(numRes==1) {
            twoResHelix = true;
            numRes++;
        }
    
        //Set up all parameters for drawing the helices with sin waves

	    int cutEvens = 1;
        int pushEndUp = 0;
         
        // One sine period spans two character widths, so each loop pass draws one helix turn per
        // two residues.
        int width = charLength*2;
        int height = 500;
        int num_points = 40;

        int fNumPoints = num_points;
        int fWidth = width;
        int fHeight = height;
        double fFactor = 2*Math.PI/fWidth;

        int[] x = new int[fNumPoints];
        int[] y = new int[fNumPoints];
        int[] x2 = new int[fNumPoints];
        int[] y2 = new int[fNumPoints];

        // With 40 points, x_del is width/39; for charLength 8 the 16-pixel period gives about 0.41
        // pixels between points.
        double x_del = fWidth/(double)(fNumPoints-1);
        int x_offset = distFromLeft+(charLength*(startRes%offset));
        int y_offset = 38;
        double amp = y_offset*0.3;

        float startGradient = 0; // starting x of gradient
        float stopGradient = 0; // ending x of gradient

        // loop two residues at a time so that each 
        // helix-parabolic combination can be drawn
        for(int j=0; j<numRes/2; j++) {

            if(twoResHelix) { // need to "bolden" the one residue helix
            // by drawing over the other helix component 

                cutEvens = 2; 
                pushEndUp = 1;
                mustShade = true; // for gradient bump
                numRes--; 
            }

            /* Loop twice, to account for the secondary structure
                component below parabolic regions */ 
            for(int k=0; k<cutEvens; k++) {    

                Polygon sineCurve = new Polygon();
                g2.setColor(dark);

                // Add points in an upward curve
                for(int i=0; i< fNumPoints/cutEvens + pushEndUp; i++) {
                    x[i] = (int)(i*x_del) + x_offset + 4 + j*fWidth;
                    y[i] = (int)(amp * sign * Math.sin(fFactor * 
                                   (x[i] - x_offset - 4)))+ y_offset;
                    // Points are added only while the whole turn ends before the right edge of the
                    // line, so turns that would overflow the line are dropped.
                    if(x_offset+4+(j+1)*fWidth-1 <= charLength*offset+
                                    distFromLeft) {                     
                        sineCurve.addPoint(x[i], (y[i]+(offset*count)));
                        stopGradient = (int)(i*x_del) + x_offset + 4 + j*fWidth;
                    }
                }
                startGradient = x[0];
                // gradient in two parts, first half light to dark, 
                // second half dark to light
                GradientPaint gp1 = new GradientPaint(startGradient + fWidth/4, 
                    y_offset, startColor, startGradient + fWidth/2, 
                                        y_offset, endColor); 
                GradientPaint gp2 = new GradientPaint(startGradient + fWidth/2, 
                    y_offset, endColor, stopGradient, y_offset, startColor);

                // Add rest of the points in parabolic curve
                for(int i=fNumPoints/cutEvens -1 + pushEndUp; i > 0; i--) {
                    x2[i] = (int)(i*x_del)+x_offset + 4 + j*fWidth;
                    y2[i] = (int)(amp * sign * Math.sin(fFactor * 
		             (x2[i] - x_offset - 4))-(Math.PI/4))+y_offset;  
                    if(x_offset+4+(j+1)*fWidth-1 <= charLength*offset+
                                                       distFromLeft) {
                        sineCurve.addPoint(x2[i]+2,(y2[i]+(offset*count)));
                    }
                }
                // Fill the half period parabola with gp1, 
                // other half with gp2
                // creates the visual idea of both the parabola 
                // and the sinusoid at once
                g2.setPaint(gp1);
                // The 12-pixel clip width is fixed, so with charLength above 12 part of each
                // half-period is left unfilled.
                g2.setClip((int)startGradient, 0, 12, fHeight);
                g2.fill(sineCurve);
                g2.setPaint(gp2);
                g2.setClip((int)startGradient + fWidth/2, 0, 12, fHeight);
                g2.fill(sineCurve);

                // Clipping must be cleared before the next pass or later drawing on this Graphics
                // would be cut off.
                g2.setClip(null);

            /* Condition for iterating twice, draw below secondary 
                structure component. */
                if((j==numRes/2-1) && oddResNum) {

                    cutEvens=2;
                    j++;
                    pushEndUp=1;
                    mustShade=true;
                }
            }
        }
    }
    
    /**
     * Draws the beta sheets in blue with dark blue on each side
     * @param g2 Graphics2D object of the applet
     * @param startRes index of the first residue of the sheet
     * @param numRes Number of residues in this sheet
     * @param count The line that the sheet should be drawn on
     * @see Graphics2D
     */
    private void drawSheet(Graphics2D g2, int startRes, int numRes, 
                                                        int count) {
        // paint passes the run length minus one, so this restores the real residue count for the
        // sheet's extent.
        numRes++;

        boolean drawArrow = false;
        int max = distFromLeft+(charLength*offset);
        int xSheet = distFromLeft+(charLength*(startRes%offset));

        if (last == HELIX) {
            g2.setColor(light);
            if(mustShade) {
                GradientPaint transition = new GradientPaint(distFromLeft+
                    (charLength*(startRes%offset))-4,(distFromTop-23),dark,
                         distFromLeft+(charLength*(startRes%offset)),
                                           (distFromTop-23), light);
                g2.setPaint(transition);
            }
            Rectangle bump = new Rectangle(distFromLeft+
                        (charLength*(startRes%offset))-4,
                          (distFromTop-23), 4, 2); 
            g2.fill(bump);
        }

        // The arrowhead is drawn only if the sheet ends before the line's right edge; otherwise a
        // square end is drawn.
        if(xSheet+(charLength*numRes)<max) { 
            drawArrow = true; 
        }

        g2.setColor(light);
        Rectangle rect = new 
              Rectangle(xSheet, distFromTop-26, charLength*(numRes-1), 
                                charLength);  
        Polygon arrowHead = new Polygon(); 
        arrowHead.addPoint(xSheet+(charLength*(numRes-1)),distFromTop-30);
        arrowHead.addPoint(xSheet+(charLength*numRes),distFromTop-22);
        arrowHead.addPoint(xSheet+(charLength*(numRes-1)),distFromTop-14);

        GradientPaint shadySheet = new GradientPaint(xSheet,distFromTop-22-4,
                     light,xSheet+charLength*(numRes+1),distFromTop-22-4, dark);
        g2.setPaint(shadySheet);
        g2.fill(rect);

        if(drawArrow) {
            g2.fill(arrowHead);
        }
        else {   // if last one in that line, doesn't need arrowhead
            Rectangle endRect = new 
                    Rectangle(xSheet +(charLength*(numRes-1)),
                          distFromTop-26, charLength, charLength);
            g2.fill(endRect);
        }
        g2.setColor(Color.black);
        g2.setClip(null); 
        // After any sheet, the next no-structure strip starts with a dark-to-light gradient.
        mustShade = true;
    }

    /**
     * Draws strips for regions of the structure without 
     *     helical or sheet structure.
     *
     * Note: coordinates follow the top left convention:
     *     the point(x, y) is in the top left corner of 
     *     the drawn object
     * @param g2 Graphics2D object of the applet
     * @param startRes index of the first residue of the region
     * @param numRes Number of residues in this region
     * @see Graphics2D
     */
    private void drawNoStructure(Graphics2D g2, int startRes, int numRes) {   

    	// The strip starts 4 pixels left of its first residue to meet the previous element, except
    	// at the line start where it is pulled back in.
    	int x = distFromLeft+(charLength*(startRes%offset))-4;
    	int width = charLength*(numRes+2)+2;
    	if(x<distFromLeft) {
    	    x+=4;
    	    width-=4;
    	}
    	// Trimming one character keeps the strip from running past the 60-character line.
    	if((x+width)>(distFromLeft+(charLength*offset))) {
    	    width-=charLength;
    	}

    	g2.setColor(light);
    	if(mustShade) {

    	    GradientPaint transition = new GradientPaint(x,distFromTop-23,
               dark,distFromLeft+(charLength*(startRes%offset))+width-4,
                                         distFromTop-23, light);
    	    g2.setPaint(transition);
    	    // Shading is consumed here, so only the first strip after a sheet or helix gets the
    	    // gradient.
    	    mustShade = false;
    	}

    	Rectangle rect = new Rectangle(x, distFromTop-23, 
        		      width, 2);

    	g2.fill(rect);

    }

    /**
     * Counts the run of equal codes starting at index, stopping at max; it returns at least 1
     * whenever index < max.
     */
    private int countResidues(int index, int max, char sndstruct) {

        int numRes = 0;
        while (secondaryStructure[index] == sndstruct) {
            numRes++;
            index++;
            if (index == max) break;
        }

        return numRes;
    }

	public void paint(Graphics g) {

        Graphics2D g2 = (Graphics2D) g;
        Font font = new Font("Courier",Font.PLAIN,14);
        Font tic = new Font("Courier",Font.PLAIN,8);

        FontMetrics fm = g2.getFontMetrics(font);
        g2.setFont(font);
        int residueCounter=0, index=0, count=1;

		// Layout assumes a monospaced font so each residue occupies exactly charLength pixels.
		charLength = fm.charWidth('A');
        int ticMark = 5;
        int endOfTics = 0;
        int length = sequence.length();

        int currentOffset = offset;
        boolean breakOut = false;

        String part = null; 
        while(true) {

            // The last line may be shorter than offset; breakOut ends the loop after drawing it,
            // and an empty sequence draws one empty line.
            if(index+offset >= length) {
                currentOffset = length-index;
                breakOut = true;
            }

            part = sequence.substring(index,index+currentOffset);

            distFromTop = (offset*count); 
            g2.drawString(part, distFromLeft, distFromTop);
            lineLength = fm.stringWidth(part);
            g2.drawLine(distFromLeft,distFromTop+5,distFromLeft+lineLength,
                                                    distFromTop+5); 

            if(!breakOut) {
                // Tic marks every 5 residues; on full lines the bound is raised so the tic at
                // residue 60 is drawn too.
                endOfTics = currentOffset + 5;
            }
            else {
                endOfTics = currentOffset;
            }

            for(int i=5; i < endOfTics; i+=5) {
                g2.drawLine(distFromLeft+(charLength*i)-3,distFromTop+5,
                        distFromLeft+(charLength*i)-3,distFromTop+10);
                g2.setFont(tic);
                g2.drawString((new Integer(ticMark)).toString(),
                        distFromLeft+(charLength*i)-8,distFromTop+17);
                ticMark+=5;
                g2.setFont(font);
            }

            g2.setPaint(Color.black);

            int residuesInStructure;
            // j advances by the run length minus one plus one, i.e. to the first residue after the
            // run.
            for(int j = index; j < index+currentOffset; j+=residuesInStructure, j++) {
	    
                boolean foundSheet = false; 
                boolean foundHelix = false;  
                residuesInStructure = 0;
    
                residuesInStructure = countResidues(j, index+currentOffset, secondaryStructure[j]);

                // The decremented count is what the draw methods expect; drawSheet adds the one
                // back.
                residuesInStructure--; //(To account for the looping of helices)

                if(secondaryStructure[j] == 'H') { 
                    // count is 1-based while drawing offsets are 0-based, hence count-1.
                    drawHelix(g2, j, residuesInStructure, count-1);
                    last = HELIX;
                }
                else if(secondaryStructure[j] == 'S') { 
                    drawSheet(g2, j, residuesInStructure, count-1); 
                    last = SHEET;
                }
                else {
                    drawNoStructure(g2, j, residuesInStructure);
                    last = NONE;
                }
            }

            // Each line consumes exactly offset residues; count sets the line's vertical position
            // as offset*count pixels.
            index+=offset;
            count++;

            if(breakOut)
                break;

            g2.setColor(Color.black);
        }   
    }   
}
