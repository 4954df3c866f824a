package org.elrotor.compgeom.lsfit;

import java.io.Serializable;
import java.text.DecimalFormat;

import javax.vecmath.Vector3d;

/**
 * Holds a least squares fit transformation: a rotation matrix and the
 * center that is moved to the origin before the rotation.
 *
 */
public class LeastSquareFit implements Serializable{

	/**
	 * The UID comes from the class name's hash, so it stays the same while the class name stays
	 * the same.
	 */
	public static final long serialVersionUID = "LeastSquareFit".hashCode();
	private DecimalFormat dformat= new DecimalFormat("####.#####");
	
	/**
	 * This is the label for the transformed coordinate
	 */
	private String[] CORDINATE_LABEL = {"X2", "Y2", "Z2"};
	
	/**
	 * The rotation matrix
	 */
	private double[][] _rotMatrix = new double[][]
		                                                   {{1.0, 0.0, 0.0},
		                                                    {0.0, 1.0, 0.0},
		                                                    {0.0, 0.0, 1.0}};
	
	/**
	 * This is the center of the coordinate system. When you do the linear 
	 * transformation by LeastSquareFitFactory, the translated vectors and 
	 * spheres will have their results centered around this point. 
	 */
	private Vector3d _center;
	

	/**
	 * Constructor for the class. Must provide the translated reference point. 
	 * The rotation matrix is default as the identity matrix. 
	 * @param center
	 */
	public LeastSquareFit(Vector3d center){
		// The rotation stays the identity matrix, so transform only subtracts this center.
		_center = center;
	}
	
	public LeastSquareFit(double[][] rotMatrix, Vector3d center){
		// The array is stored without copying, so later changes to the caller's array change this
		// fit.
		_rotMatrix = rotMatrix;
		_center = center;
	}
	
	public Vector3d getCenter() {
		return _center;
	}

	public void setCenter(Vector3d _center) {
		this._center = _center;
	}

	public double[][] getRotMatrix() {
		return _rotMatrix;
	}

	public void setRotMatrix(double[][] matrix) {
		_rotMatrix = matrix;
	}
	
	/**
	 * Display the rotation results. 
	 * @param i [0|1|2]
	 * @return the equation for the i-th transformed coordinate
	 */
	public String toString(int i){
		StringBuffer buff = new StringBuffer();
		String[] origCorrLabels = new String[]{"X1", "Y1", "Z1"};
		
		// The center is printed with its sign flipped, e.g. center x = -2.5 prints "(X1+2.5)" and
		// x = 3 prints "(X1-3)".
		if(_center!=null){ // translate back to the original center. 
			double[] centers = new double[]{_center.x, _center.y, _center.z};
			for(int k = 0; k<3; k++){
				double c = centers[k];
				if(centers[k]<0){
					c  = -c;
					origCorrLabels[k] = "("+ origCorrLabels[k] +"+"+dformat.format(c)+")";
				}
				else{
					origCorrLabels[k] = "("+ origCorrLabels[k] +"-"+ dformat.format(c) + ")";
				}
			}
		}
		
		if(_rotMatrix!=null){
			// The index i must be 0, 1 or 2, because only three output labels exist.
			buff.append("\t"+ CORDINATE_LABEL[i] + " = ");
			// The loop assumes each matrix row has at most three entries, to match the three input
			// labels.
			for(int j = 0; j<_rotMatrix[i].length-1; j++)
				buff.append(dformat.format(_rotMatrix[i][j])+"*"+origCorrLabels[j] + " + ");
			buff.append(dformat.format(_rotMatrix[i][_rotMatrix[i].length-1]) + "*" + origCorrLabels[_rotMatrix[i].length-1] + "\n");
		}
		
		return buff.toString();
	}
	
	/**
	 * Prints one equation per row of the rotation, giving three lines when the matrix is set.
	 */
	public String toString(){
		StringBuffer buff = new StringBuffer();
		
		for (int i = 0; i<3; i++)
			buff.append(toString(i));
		
		return buff.toString();
	}


}
