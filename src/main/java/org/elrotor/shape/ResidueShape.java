/*
 * Holds a residue's name, residue id and position id on top of the inherited sphere shape data,
 * with plain accessors and a copy method.
 */
package org.elrotor.shape;

public class ResidueShape extends ProteinSphereShape {
	protected String _residueName;
	protected String _residueId;
	protected int _posId;

	public ResidueShape(){}

	public ResidueShape(String resName, String resId, int posId){
		this();
		_residueName=resName;
		_residueId=resId;
		_posId=posId;
	}
	/**
	 * Copies only the three residue fields into a new instance, so the dot surface, point and
	 * geometric potential stay unset in the copy.
	 */
	public Object clone(){
		ResidueShape resShape= new ResidueShape();
		resShape.setPosId(getPosId());
		resShape.setResidueId(getResidueId());
		resShape.setResidueName(getResidueName());
		return resShape;
	}
	public String getResidueId() {
		return _residueId;
	}
	public void setResidueId(String id) {
		_residueId = id;
	}
	public String getResidueName() {
		return _residueName;
	}
	public void setResidueName(String name) {
		_residueName = name;
	}
	public int getPosId() {
		return _posId;
	}
	public void setPosId(int id) {
		_posId = id;
	}
	
}
