/*
 * Collects per-query output for one template: a score-to-query-id map, plus alignment blocks and
 * hit lines keyed by query id. The lookups by score go through the score map first, so a score
 * with no entry gives null.
 */
package org.elrotor.siteengine.sitesearch;

import java.util.Map;
import java.util.NavigableMap;
import java.util.NavigableSet;
import java.util.TreeMap;

public class SMAPOutput {
	
	private String _templateId;
	private double _rawScore;
	private NavigableMap _sortedIds = null;
	private Map _alignmentBlocks = null;
	private Map _hitLines = null;
	
	public SMAPOutput(String templateId) {
		_templateId = templateId;
		_sortedIds = new TreeMap();
		_alignmentBlocks = new TreeMap();
		_hitLines = new TreeMap();
	}
	public void putSortedIds(double score, String queryId) {
		// Scores are TreeMap keys, so a second id with an equal score replaces the first.
		_sortedIds.put(score,queryId);
	}
	public NavigableMap getSortedIds() {
		return _sortedIds;
	}
	public String getSortedId(double score) {
		return (String)_sortedIds.get(score);
	}
	public void putAlignmentBlocks(String queryId, String output) {
		_alignmentBlocks.put(queryId,output);
	}
	public String getAlignmentBlock(double score) {
		String queryId = getSortedId(score);
		return (String)_alignmentBlocks.get(queryId);
	}
	public String getAlignmentBlock(String queryId) {
		return (String)_alignmentBlocks.get(queryId);
	}
	public void putHitLines(String queryId, String output) {
		_hitLines.put(queryId,output);
	}	
	public String getHitLine(double score) {
		String queryId = getSortedId(score);
		return (String)_hitLines.get(queryId);
	}
	public String getHitLine(String queryId) {
		return (String)_hitLines.get(queryId);
	}		
	/**
	 * Takes the largest score: with scores 0.3 and 0.9 it returns 0.9. An empty map throws
	 * NoSuchElementException.
	 */
	public double getTopScore() {
		NavigableSet sortedSet = _sortedIds.descendingKeySet();
		return (Double)sortedSet.first();
	}
	public String getTemplateId() {
		return _templateId;
	}
}
