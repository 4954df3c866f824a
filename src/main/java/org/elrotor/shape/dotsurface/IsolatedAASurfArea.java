/*
 * Two tables of areas for isolated amino acids, indexed by a residue index, with entry 0 set to
 * zero. AREA_CTERM is the divisor for relative accessible area in ProteinDotSurfaceCalculator.
 */
package org.elrotor.shape.dotsurface;

/**
 * Surface areas of isolated amino acids, indexed by residue index.
 */
public interface IsolatedAASurfArea {

	public static final double[] AREA_CHOTHIA = new double[] { 0.0, 115.0, 225.0, 160.0, 150.0, 135.0, 180.0, 190.0,
			75.0, 195.0, 175.0, 170.0, 200.0, 185.0, 210.0, 145.0, 115.0, 140.0, 255.0, 230.0, 155.0, 185.0, 185.0,
			185.0 };

	/**
	 * Has 25 entries while AREA_CHOTHIA has 24, so the same index may not be valid in both.
	 */
	public static final double[] AREA_CTERM = new double[] { 0.00, 225.41, 357.86, 280.89, 281.36, 259.62, 307.86,
			304.59, 206.17, 309.91, 290.76, 297.87, 323.63, 310.68, 330.94, 252.96, 245.94, 260.25, 373.48, 353.57,
			267.90, 310.68, 310.68, 310.68, 310.68 };
}
