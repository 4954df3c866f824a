/*
 * Bean holding the six unit-cell parameters, three edge lengths and three angles, as boxed Floats
 * with plain accessors.
 */
package org.obnomex.ormapping;

import org.obnomex.ormapping.util.OrMappingBean;

/**
 * A row of the mmCIF category cell (table cell).
 */
public class Cell extends OrMappingBean {

	/**
	 * mmCIF gives angles in degrees; nothing here checks their range, so a cubic cell stores 90.0
	 * in all three.
	 */
	private Float angle_alpha;
	private Float angle_beta;
	private Float angle_gamma;
	/**
	 * mmCIF gives lengths in ångströms; null marks a missing value because the fields are boxed.
	 */
	private Float length_a;
	private Float length_b;
	private Float length_c;

	public Float getAngle_alpha() {
		return angle_alpha;
	}

	public void setAngle_alpha(Float angle_alpha) {
		this.angle_alpha = angle_alpha;
	}

	public Float getAngle_beta() {
		return angle_beta;
	}

	public void setAngle_beta(Float angle_beta) {
		this.angle_beta = angle_beta;
	}

	public Float getAngle_gamma() {
		return angle_gamma;
	}

	public void setAngle_gamma(Float angle_gamma) {
		this.angle_gamma = angle_gamma;
	}

	public Float getLength_a() {
		return length_a;
	}

	public void setLength_a(Float length_a) {
		this.length_a = length_a;
	}

	public Float getLength_b() {
		return length_b;
	}

	public void setLength_b(Float length_b) {
		this.length_b = length_b;
	}

	public Float getLength_c() {
		return length_c;
	}

	public void setLength_c(Float length_c) {
		this.length_c = length_c;
	}
}
