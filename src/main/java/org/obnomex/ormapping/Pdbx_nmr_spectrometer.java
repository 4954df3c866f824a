/*
 * Describes one spectrometer by identifier, type, manufacturer, model and field strength, each
 * held in a field that is null until its setter runs.
 */
package org.obnomex.ormapping;

import org.obnomex.ormapping.util.OrMappingBean;

/**
 * A row of the mmCIF category pdbx_nmr_spectrometer (table pdbx_nmr_spectrometer).
 */
public class Pdbx_nmr_spectrometer extends OrMappingBean {

	private String spectrometer_id;
	private String type;
	private String manufacturer;
	private String model;
	/**
	 * The only numeric item, a boxed Float that is null when absent; at single precision values
	 * are stored as the nearest float, so an exact equality test against a double literal can
	 * fail, as 0.1f == 0.1 is false in Java.
	 */
	private Float field_strength;

	public String getSpectrometer_id() {
		return spectrometer_id;
	}

	public void setSpectrometer_id(String spectrometer_id) {
		this.spectrometer_id = spectrometer_id;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getManufacturer() {
		return manufacturer;
	}

	public void setManufacturer(String manufacturer) {
		this.manufacturer = manufacturer;
	}

	public String getModel() {
		return model;
	}

	public void setModel(String model) {
		this.model = model;
	}

	public Float getField_strength() {
		return field_strength;
	}

	public void setField_strength(Float field_strength) {
		this.field_strength = field_strength;
	}
}
