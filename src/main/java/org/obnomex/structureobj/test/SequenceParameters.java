package org.obnomex.structureobj.test;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;
import java.util.Set;

import org.apache.commons.collections.MultiMap;
import org.obnomex.structureobj.Domain;
import org.obnomex.structureobj.impl.util.SerializableByteArrayOutputStream;

/**
 * Plain holder of values passed between loading and rendering; only setChainType validates input
 * and only getDescription substitutes a default.
 */
public class SequenceParameters {

	private String component,  domainMethod, chainId, domainId, structId;
	private Set structureMethods;
	/**
	 * Height and width default to 0 and take any int, negative included; no setter checks the
	 * range.
	 */
	private int height, width;
	private String allEntities;
	private String polymer;
	private String description;
	private LinkedList allChains;
	private HashMap monomerCoords, sndstructCoords, chainLinks, chainMap;
	private String authChainId;
	private Iterator domainIterator;
	private Set disabledMethods;
	private HashMap fragmentColors;
	private String structMethod;
	/**
	 * Only these two fields carry an explicit null initializer; the result is the same as the
	 * other fields, which default to null.
	 */
	private String dbRefDbName = null, dbRefEntry = null;
	private String disulphides;
	private String chainType, monomerTypeName;
	private Domain domain;
	private String chainLength;
	private SerializableByteArrayOutputStream byteStream;
	private Map domainColors;
	private MultiMap domainCoords;
	private String imageName;
	private String imageGetArgs;


	/**
	 * @return Returns the allChains.
	 */
	public LinkedList getAllChains() {
		// Collections are stored and returned by reference, so a caller mutating the list or maps
		// changes this object's state and the setter's argument in place.
		return allChains;
	}
	/**
	 * @param allMonomers The allChains to set.
	 */
	public void setAllChains(LinkedList allMonomers) {
		this.allChains = allMonomers;
	}
	/**
	 * @return Returns the allEntities.
	 */
	public String getAllEntities() {
		return allEntities;
	}
	/**
	 * @param allEntities The allEntities to set.
	 */
	public void setAllEntities(String allEntities) {
		this.allEntities = allEntities;
	}
	/**
	 * @return Returns the authChainId.
	 */
	public String getAuthChainId() {
		return authChainId;
	}
	/**
	 * @param authChainId The authChainId to set.
	 */
	public void setAuthChainId(String authChainId) {
		this.authChainId = authChainId;
	}
	/**
	 * @return Returns the chainId.
	 */
	public String getChainId() {
		return chainId;
	}
	/**
	 * @param chainId The chainId to set.
	 */
	public void setChainId(String chainId) {
		this.chainId = chainId;
	}
	/**
	 * @return Returns the chainLength.
	 */
	public String getChainLength() {
		return chainLength;
	}
	/**
	 * @param chainLength The chainLength to set.
	 */
	public void setChainLength(String chainLength) {
		this.chainLength = chainLength;
	}
	/**
	 * @return Returns the chainLinks.
	 */
	public HashMap getChainLinks() {
		return chainLinks;
	}
	/**
	 * @param chainLinks The chainLinks to set.
	 */
	public void setChainLinks(HashMap chainLinks) {
		this.chainLinks = chainLinks;
	}
	/**
	 * @return Returns the chainMap.
	 */
	public HashMap getChainMap() {
		return chainMap;
	}
	/**
	 * @param chainMap The chainMap to set.
	 */
	public void setChainMap(HashMap chainMap) {
		this.chainMap = chainMap;
	}
	/**
	 * @return Returns the chainType.
	 */
	public String getChainType() {
		return chainType;
	}
	/**
	 * @param chainType The chainType to set.
	 */
	public void setChainType(String chainType) {
		// The field is assigned before the null check, so a null argument still overwrites
		// chainType and then throws; monomerTypeName keeps its previous value in that case.
		this.chainType = chainType;
		if (chainType == null)
		    throw new RuntimeException("Please don't pass a null parameter");
		// monomerTypeName is always "residue" whatever chain type is passed; it has no setter and
		// stays null until setChainType succeeds once.
		this.monomerTypeName = "residue";
	}
	/**
	 * @return Returns the component.
	 */

	public String getComponent() {
		return component;
	}
	/**
	 * @param component The component to set.
	 */
	public void setComponent(String component) {
		this.component = component;
	}
	/**
	 * @return Returns the description.
	 */
	public String getDescription() {
		// Callers never see a null description: an unset or null value reads back as "n/a", while
		// every other String getter returns null when unset.
		if (description==null) return "n/a";
		return description;
	}
	/**
	 * @param description The description to set.
	 */
	public void setDescription(String description) {
		this.description = description;
	}
	/**
	 * @return Returns the disabledMethods.
	 */
	public Set getDisabledMethods() {
		return disabledMethods;
	}
	/**
	 * @param disabledMethods The disabledMethods to set.
	 */
	public void setDisabledMethods(Set disabledMethods) {
		this.disabledMethods = disabledMethods;
	}
	/**
	 * @return Returns the disulphides.
	 */
	public String getDisulphides() {
		return disulphides;
	}
	/**
	 * @param disulphides The disulphides to set.
	 */
	public void setDisulphides(String disulphides) {
		this.disulphides = disulphides;
	}
	/**
	 * @return Returns the domainColors.
	 */
	public Map getDomainColors() {
		return domainColors;
	}
	/**
	 * @param domainColors The domainColors to set.
	 */
	public void setDomainColors(Map domainColors) {
		this.domainColors = domainColors;
	}

	/**
	 * @return Returns the domainCoords.
	 */
	public MultiMap getDomainCoords() {
		return domainCoords;
	}
	/**
	 * @param domainCoords The domainCoords to set.
	 */
	public void setDomainCoords(MultiMap domainCoords) {
		this.domainCoords = domainCoords;
	}
	/**
	 * @return Returns the domainId.
	 */
	public String getDomainId() {
		return domainId;
	}
	/**
	 * @param domainId The domainId to set.
	 */
	public void setDomainId(String domainId) {
		this.domainId = domainId;
	}
	/**
	 * @return Returns the domainIterator.
	 */
	public Iterator getDomainIterator() {
		// The iterator is shared state: whoever consumes it advances it for every other holder of
		// this object, and it cannot be rewound.
		return domainIterator;
	}
	/**
	 * @param domainIterator The domainIterator to set.
	 */
	public void setDomainIterator(Iterator domainIterator) {
		this.domainIterator = domainIterator;
	}
	/**
	 * @return Returns the domainMethod.
	 */
	public String getDomainMethod() {
		return domainMethod;
	}
	/**
	 * @param domainMethod The domainMethod to set.
	 */
	public void setDomainMethod(String domainMethod) {
		this.domainMethod = domainMethod;
	}
	/**
	 * @return Returns the fragmentColors.
	 */
	public HashMap getFragmentColors() {
		return fragmentColors;
	}
	/**
	 * @param fragmentColors The fragmentColors to set.
	 */
	public void setFragmentColors(HashMap fragmentColors) {
		this.fragmentColors = fragmentColors;
	}
	/**
	 * @return Returns the height.
	 */
	public int getHeight() {
		return height;
	}
	/**
	 * @param height The height to set.
	 */
	public void setHeight(int height) {
		this.height = height;
	}
	/**
	 * @return Returns the imageName.
	 */
	public String getImageName() {
		return imageName;
	}
	/**
	 * @param imageName The imageName to set.
	 */
	public void setImageName(String imageName) {
		this.imageName = imageName;
	}
	/**
	 * @return Returns the monomerCoords.
	 */
	public HashMap getMonomerCoords() {
		return monomerCoords;
	}
	/**
	 * @param monomerCoords The monomerCoords to set.
	 */
	public void setMonomerCoords(HashMap monomerCoords) {
		this.monomerCoords = monomerCoords;
	}
	/**
	 * @return Returns the polymer.
	 */
	public String getPolymer() {
		return polymer;
	}
	/**
	 * @param polymer The polymer to set.
	 */
	public void setPolymer(String polymer) {
		this.polymer = polymer;
	}
	/**
	 * @return Returns the sndstructCoords.
	 */
	public HashMap getSndstructCoords() {
		return sndstructCoords;
	}
	/**
	 * @param sndstructCoords The sndstructCoords to set.
	 */
	public void setSndstructCoords(HashMap sndstructCoords) {
		this.sndstructCoords = sndstructCoords;
	}
	/**
	 * @return Returns the structId.
	 */
	public String getStructId() {
		return structId;
	}
	/**
	 * @param structId The structId to set.
	 */
	public void setStructId(String structId) {
		this.structId = structId;
	}
	/**
	 * @return Returns the structMethod.
	 */
	public String getStructMethod() {
		return structMethod;
	}
	/**
	 * @param structMethod The structMethod to set.
	 */
	public void setStructMethod(String structMethod) {
		this.structMethod = structMethod;
	}
	/**
	 * @return Returns the structureMethods.
	 */
	public Set getStructureMethods() {
		return structureMethods;
	}
	/**
	 * @param structureMethods The structureMethods to set.
	 */
	public void setStructureMethods(Set structureMethods) {
		this.structureMethods = structureMethods;
	}
	/**
	 * @return Returns the width.
	 */
	public int getWidth() {
		return width;
	}
	/**
	 * @param width The width to set.
	 */
	public void setWidth(int width) {
		this.width = width;
	}

    /**
     * @return Returns the domain.
     */
    public Domain getDomain() {
        return domain;
    }
    /**
     * @param domain The domain to set.
     */
    public void setDomain(Domain domain) {
        this.domain = domain;
    }
	/**
	 * @return Returns the monomer type name.
	 */
	public String getMonomerTypeName() {
		return monomerTypeName;
	}

    /**
     * @return Returns the dbRefDbName.
     */
    public String getDbRefDbName() {
        return dbRefDbName;
    }
    /**
     * @param dbRefDbName The dbRefDbName to set.
     */
    public void setDbRefDbName(String dbRefDbName) {
        this.dbRefDbName = dbRefDbName;
    }
    /**
     * @return Returns the dbRefEntry.
     */
    public String getDbRefEntry() {
        return dbRefEntry;
    }
    /**
     * @param dbRefEntry The dbRefEntry to set.
     */
    public void setDbRefEntry(String dbRefEntry) {
        this.dbRefEntry = dbRefEntry;
    }
    /**
     * @return Returns the imageGetArgs.
     */
    public String getImageGetArgs() {
        return imageGetArgs;
    }
    /**
     * @param imageGetArgs The imageGetArgs to set.
     */
    public void setImageGetArgs(String imageGetArgs) {
        this.imageGetArgs = imageGetArgs;
    }
}
