/*
 * Collects one MeshNode per descriptor record into meshNodes, keyed by the record's name, and
 * fills in only the node's scope note, tree numbers and name; every other callback is empty. Three
 * fields carry state between calls: currentNode is the record being read, and inName and
 * inSeeRelated mark whether calls fall inside a descriptor name or a see-related list.
 * start_DescriptorRecord must come before any scope note, tree number or string callback, since
 * those write to currentNode without a null check.
 */
package org.obnomex.query.ontology;

import java.util.HashMap;
import java.util.Map;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class MeshHandlerImpl implements MeshHandler
{
  
  /**
   * Maps each record's name to its MeshNode, with an initial capacity of 3000.
   */
  Map meshNodes = new HashMap(3000);
  public final static boolean DEBUG = false;

  
  public void start_ConceptRelation(Attributes meta)
		throws SAXException {
  }

  public void end_ConceptRelation()
		throws SAXException {
  }

  public void handle_QualifierUI(String data, Attributes meta)
		throws SAXException {
  }

  public void start_DescriptorReferredTo(Attributes meta)
		throws SAXException {
  }

  public void end_DescriptorReferredTo()
		throws SAXException {
  }

  public void start_SeeRelatedDescriptor(Attributes meta)
		throws SAXException {
  }

  public void end_SeeRelatedDescriptor()
		throws SAXException {
  }

  public void handle_ConsiderAlso(String data, Attributes meta)
		throws SAXException {
  }

  public void start_PharmacologicalAction(Attributes meta)
		throws SAXException {
  }

  public void end_PharmacologicalAction()
		throws SAXException {
  }

  public void start_SemanticTypeList(Attributes meta)
		throws SAXException {
  }

  public void end_SemanticTypeList()
		throws SAXException {
  }

  public void start_ECOUT(Attributes meta)
		throws SAXException {
  }

  public void end_ECOUT()
		throws SAXException {
  }

  public void handle_RelatedRegistryNumber(String data, Attributes meta)
		throws SAXException {
  }

  public void start_ConceptName(Attributes meta)
		throws SAXException {
  }

  public void end_ConceptName()
		throws SAXException {
  }

  public void handle_ThesaurusID(String data, Attributes meta)
		throws SAXException {
  }

  public void start_PharmacologicalActionList(Attributes meta)
		throws SAXException {
  }

  public void end_PharmacologicalActionList()
		throws SAXException {
  }

  public void handle_DescriptorUI(String data, Attributes meta)
		throws SAXException {
  }

  public void start_EntryCombinationList(Attributes meta)
		throws SAXException {
  }

  public void end_EntryCombinationList()
		throws SAXException {
  }

  public void handle_TermUI(String data, Attributes meta)
		throws SAXException {
  }

  public void handle_RelationAttribute(String data, Attributes meta)
		throws SAXException {
  }

  public void start_SemanticType(Attributes meta)
		throws SAXException {
  }

  public void end_SemanticType()
		throws SAXException {
  }

  public void handle_Concept1UI(String data, Attributes meta)
		throws SAXException {
  }

  public void start_ThesaurusIDlist(Attributes meta)
		throws SAXException {
  }

  public void end_ThesaurusIDlist()
		throws SAXException {
  }

  public void handle_Annotation(String data, Attributes meta)
		throws SAXException {
  }

  public void start_DescriptorRecordSet(Attributes meta)
		throws SAXException {
  }

  public void end_DescriptorRecordSet()
		throws SAXException {
  }

  public void start_ConceptList(Attributes meta)
		throws SAXException {
  }

  public void end_ConceptList()
		throws SAXException {
  }

  public void handle_SemanticTypeName(String data, Attributes meta)
		throws SAXException {
  }
  
  /**
   * A plain flag set by start_DescriptorName and cleared by end_DescriptorName, so it is true
   * inside every DescriptorName element wherever it sits. inSeeRelated and the null-name check
   * narrow which of those elements supplies the name.
   */
  protected boolean inName = false;

  public void start_DescriptorName(Attributes meta)
		throws SAXException {
	  inName = true;
  }

  public void end_DescriptorName()
		throws SAXException {
	  inName = false;
  }

  public void start_RelatedRegistryNumberList(Attributes meta)
		throws SAXException {
  }

  public void end_RelatedRegistryNumberList()
		throws SAXException {
  }

  public void handle_SemanticTypeUI(String data, Attributes meta)
		throws SAXException {
  }

  public void start_Term(Attributes meta)
		throws SAXException {
  }

  public void end_Term()
		throws SAXException {
  }

  public void handle_RunningHead(String data, Attributes meta)
		throws SAXException {
  }

  public void handle_EntryVersion(String data, Attributes meta)
		throws SAXException {
  }

  public void handle_Abbreviation(String data, Attributes meta)
		throws SAXException {
  }

  public void start_Concept(Attributes meta)
		throws SAXException {
  }

  public void end_Concept()
		throws SAXException {
  }

  public void start_TreeNumberList(Attributes meta)
		throws SAXException {
  }

  public void end_TreeNumberList()
		throws SAXException {
  }

  public void handle_SortVersion(String data, Attributes meta)
		throws SAXException {
  }

  public void handle_ScopeNote(String data, Attributes meta)
		throws SAXException {
	// Overwrites any earlier note, so if a record had two scope notes only the last one would
	// stay.
	currentNode.scopeNote = data;
  }

  public void start_ECIN(Attributes meta)
		throws SAXException {
  }

  public void end_ECIN()
		throws SAXException {
  }

  public void start_ConceptRelationList(Attributes meta)
		throws SAXException {
  }

  public void end_ConceptRelationList()
		throws SAXException {
  }

  public void handle_RecordAuthorizer(String data, Attributes meta)
		throws SAXException {
  }

  public void handle_TreeNumber(String data, Attributes meta)
		throws SAXException {
	// Adds each tree number to the node's collection, one call per element.
	currentNode.treeNumbers.add(data);
  }

  public void handle_OnlineNote(String data, Attributes meta)
		throws SAXException {
  }

  public void handle_PreviousIndexing(String data, Attributes meta)
		throws SAXException {
  }

  /**
   * Takes the first string seen while inName is true and inSeeRelated is false, as long as the
   * node's name is still null; later strings are dropped. For example, a String "A" inside
   * DescriptorName followed by "B" in a term leaves the name as "A", because the second call finds
   * inName false.
   */
  public void handle_String(String data, Attributes meta)
		throws SAXException {
	//if name not set yet, take the string inside the descriptor name (outside see-related lists)
	if ((currentNode.name == null) && inName && (! inSeeRelated)) {
	   // Stores the name as bytes in the platform default charset.
	   currentNode.setName(data.getBytes());
	}
	//else ignore
  }

  public void handle_Concept2UI(String data, Attributes meta)
		throws SAXException {
  }

  public void start_EntryCombination(Attributes meta)
		throws SAXException {
  }

  public void end_EntryCombination()
		throws SAXException {
  }

  public void handle_CASN1Name(String data, Attributes meta)
		throws SAXException {
  }

  public void start_PreviousIndexingList(Attributes meta)
		throws SAXException {
  }

  public void end_PreviousIndexingList()
		throws SAXException {
  }

  public void start_AllowableQualifier(Attributes meta)
		throws SAXException {
  }

  public void end_AllowableQualifier()
		throws SAXException {
  }

  public void handle_ConceptUI(String data, Attributes meta)
		throws SAXException {
  }

  public void handle_ConceptUMLSUI(String data, Attributes meta)
		throws SAXException {
  }

  /**
   * Starts at 1 and is taken by each start_DescriptorRecord, so the first record gets 1 and the
   * third gets 3. Records later replaced in meshNodes still use up a number.
   */
  int nodeNumber = 1;
  
  /**
   * Not cleared at end_DescriptorRecord, so callbacks that arrive after a record ends and before
   * the next one begins still change the node already stored.
   */
  protected MeshNode currentNode = null;

  public void start_DescriptorRecord(Attributes meta)
		throws SAXException {
	currentNode = new MeshNode(nodeNumber++);
  }

  public void end_DescriptorRecord()
		throws SAXException {
    // Keyed by whatever getName() returns once the record's strings have been seen. A later record
    // with the same name replaces this entry, so the map can hold fewer nodes than records read.
    meshNodes.put(currentNode.getName(), currentNode);
  }

  public void handle_Day(String data, Attributes meta)
		throws SAXException {
  }

  public void start_RecordOriginatorsList(Attributes meta)
		throws SAXException {
  }

  public void end_RecordOriginatorsList()
		throws SAXException {
  }

  public void handle_RecordOriginator(String data, Attributes meta)
		throws SAXException {
  }

  public void start_QualifierReferredTo(Attributes meta)
		throws SAXException {
  }

  public void end_QualifierReferredTo()
		throws SAXException {
  }

  public void start_TermList(Attributes meta)
		throws SAXException {
  }

  public void end_TermList()
		throws SAXException {
  }

  public void start_AllowableQualifiersList(Attributes meta)
		throws SAXException {
  }

  public void end_AllowableQualifiersList()
		throws SAXException {
  }
  
  /**
   * True between start_SeeRelatedList and end_SeeRelatedList; handle_String uses it to skip
   * descriptor names found in that list.
   */
  protected boolean inSeeRelated = false;

  public void start_SeeRelatedList(Attributes meta)
		throws SAXException {
    inSeeRelated = true;
  }

  public void end_SeeRelatedList()
		throws SAXException {
    inSeeRelated = false;
  }

  public void handle_PublicMeSHNote(String data, Attributes meta)
		throws SAXException {
  }

  public void handle_RecordMaintainer(String data, Attributes meta)
		throws SAXException {
  }

  public void start_QualifierName(Attributes meta)
		throws SAXException {
  }

  public void end_QualifierName()
		throws SAXException {
  }
  

}
