/*
 * Carries one taxonomy name record (tax id, name class, name and unique name), exposed both as
 * public fields and through accessors.
 */
package org.obnomex.util.load;

public class TaxNameVO {
	public TaxNameVO(Integer taxId, String nameClass, String name, String uniqueName) {
		this.taxId = taxId;
		this.nameClass = nameClass;
		this.name = name;
		this.uniqueName = uniqueName;
	}
	
	/**
	 * Joins tax id, name class and name with tildes and leaves out uniqueName. For example, 42,
	 * synonym and abc give 42~synonym~abc. A null taxId throws here, while a null class or name
	 * appears as null.
	 */
	public String getKey() {
		return (new StringBuilder(this.taxId.toString())).append("~").append(nameClass).append("~").append(name).toString();
	}
	public Integer taxId;
	public String nameClass; 
	public String name;
	public String uniqueName;
	
	
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getNameClass() {
		return nameClass;
	}
	public void setNameClass(String nameClass) {
		this.nameClass = nameClass;
	}
	public String getUniqueName() {
		return uniqueName;
	}
	public void setUniqueName(String uniqueName) {
		this.uniqueName = uniqueName;
	}
	public Integer getTaxId() {
		return taxId;
	}
	public void setTaxId(Integer taxId) {
		this.taxId = taxId;
	}
	
	
}
