package org.elrotor.shape.dotsurface;

/**
 * Dot surface of a protein structure.
 */
public class StructureDotSurface extends DotSurface {

	/**
	 * Structure ID.
	 */
	private String _structId;

	/**
	 * Construct a new StructureDotSurface object.
	 * 
	 * @param structId
	 *            structure ID.
	 */
	public StructureDotSurface(String structId) {
		// The id is stored but not read by any code in this class.
		this._structId = structId;
	}

}
