package org.elrotor.shape.dotsurface;

import java.io.Serializable;
import java.util.Iterator;

import org.elrotor.compgeom.qhull.Point;
import org.elrotor.util.PdbIOUtil;

/**
 * Dot surface of a residue.
 */
public class ResidueDotSurface extends DotSurface implements Serializable {

	public static final long serialVersionUID = 1000L;
	
	/**
	 * Residue ID.
	 */
	private String _residueId;

	/**
	 * Residue name.
	 */
	private String _residueName;

	/**
	 * Construct a new ResidueDotSurface object.
	 * 
	 * @param resId
	 *            residue ID.
	 * @param resName
	 *            residue name.
	 */
	public ResidueDotSurface(String resId, String resName) {
		_residueId = resId;
		_residueName = resName;
	}
	
	public String toPdb() {
		StringBuffer buff = new StringBuffer();
		Point dot;
		int i = 0;
		for (Iterator iter = _surfDots.iterator(); iter.hasNext();) {
			dot = (Point) iter.next();
			buff.append(PdbIOUtil.getPdbAtomLine(dot.getCoordinate(), this.getHydrophobicity(), i, "CA", 
				Integer.parseInt(_residueId.substring(1)), _residueName, "A") + "\n");
			i++;
		}
		buff.append("TER\n");
		return buff.toString();
	}

}
