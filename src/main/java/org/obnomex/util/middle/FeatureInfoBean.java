package org.obnomex.util.middle;

/**
 * One sequence feature (helix, strand or connection) drawn by SequenceDisplay: its begin and end
 * residue, its type and its label.
 */
public class FeatureInfoBean {
	private int begInt;
	private int endInt;
	private String featureType;
	private String labelType;

	public int getBegInt() {
		return begInt;
	}

	public void setBegInt(int begInt) {
		this.begInt = begInt;
	}

	public int getEndInt() {
		return endInt;
	}

	public void setEndInt(int endInt) {
		this.endInt = endInt;
	}

	/**
	 * @return helix, sheet or the connection type (e.g. disulf)
	 */
	public String getType() {
		// This is read as the bean property "type" but written as "featureType". The same holds
		// for label and labelType, so bean tools see these as separate properties.
		return featureType;
	}

	public void setFeatureType(String featureType) {
		this.featureType = featureType;
	}

	public String getLabel() {
		return labelType;
	}

	public void setLabelType(String labelType) {
		this.labelType = labelType;
	}
}
