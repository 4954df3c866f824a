/*
 * Declares queries over a component's features. Iterators and counts narrow step by step by a
 * disabled-feature flag, then a source, then a type. Domains and secondary structures each have
 * their own counts, iterators and method lookups, and disulphides have a count and an iterator.
 */
package org.obnomex.structureobj;

import java.util.Iterator;
import java.util.Set;

public interface StructureFeatureCollection
{
	/**
	 * Each shorter overload drops the last filter, so featuresIterator() takes no filters at all.
	 */
	public Iterator featuresIterator(
		boolean includeDisabledFeatures,
		String source,
		String type);

	public Iterator featuresIterator(
		boolean includeDisabledFeatures,
		String source);
		
	public Iterator featuresIterator(
		boolean includeDisabledFeatures);
		
	public Iterator featuresIterator();

	public Iterator iterator();

	/**
	 * getFeatureCount uses the same filter order as featuresIterator.
	 */
	public int getFeatureCount(
		boolean includeDisabledFeatures,
		String source,
		String type);

	public int getFeatureCount(
		boolean includeDisabledFeatures,
		String source);
		
	public int getFeatureCount(
		boolean includeDisabledFeatures);
	
	public int getDomainCount();

	public int getDomainCount(String source);
	
	public Iterator domainIterator();
	
	public Iterator domainIterator(String source);

	public Domain getDomain(String source, String id);
	
	public Domain getDomain(String id);

	/**
	 * These domain-method queries return available and disabled method sets, a per-method test and
	 * a default method.
	 */
	public Iterator domainMethodIterator();

	public Set getAvailableDomainMethods();

	public Set getDisabledDomainMethods();

	public boolean hasDomainsFromMethod(String method);
	
	public String getDefaultDomainMethod();

	public int getDisulphideCount();
	
	public Iterator disulphideIterator();

	public int getSecondaryStructureCount();

	public int getSecondaryStructureCount(String source);

	public Iterator secondaryStructureIterator();
	
	public Iterator secondaryStructureIterator(String method);

	public Iterator secondaryStructureMethodIterator();

	public boolean hasSecondaryStructureFromMethod(String method);

	public String getDefaultSecondaryStructureMethod();

	
	
	/**
	 * The argument order here is type then source, the reverse of featuresIterator and
	 * getFeatureCount.
	 */
	public StructureFeature getFeature(
		boolean includeDisabledFeatures,
		String type,
		String source,
		String id);
}
