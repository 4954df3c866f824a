/*
 * Defines the callbacks for reading MeSH descriptor XML one element at a time. An element that
 * contains other elements gets a start_ method that receives its attributes and an end_ method
 * with no arguments. An element that holds text gets one handle_ method that receives that text
 * and its attributes. MeshHandlerImpl tracks its place in the document through these calls, so
 * they must arrive in document order; any method may throw SAXException to stop the parse.
 */
package org.obnomex.query.ontology;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Every method returns void, so an implementation keeps what it reads in its own fields;
 * MeshHandlerImpl fills a map of nodes.
 */
public interface MeshHandler 
{
  /**
   * Pairs like this one receive attributes on start and nothing on end, since the end of an
   * element carries no data.
   */
  public void start_ConceptRelation(Attributes meta)
		throws SAXException;

  public void end_ConceptRelation()
		throws SAXException;

  public void handle_QualifierUI(String data, Attributes meta)
		throws SAXException;

  public void start_DescriptorReferredTo(Attributes meta)
		throws SAXException;

  public void end_DescriptorReferredTo()
		throws SAXException;

  public void start_SeeRelatedDescriptor(Attributes meta)
		throws SAXException;

  public void end_SeeRelatedDescriptor()
		throws SAXException;

  public void handle_ConsiderAlso(String data, Attributes meta)
		throws SAXException;

  public void start_PharmacologicalAction(Attributes meta)
		throws SAXException;

  public void end_PharmacologicalAction()
		throws SAXException;

  public void start_SemanticTypeList(Attributes meta)
		throws SAXException;

  public void end_SemanticTypeList()
		throws SAXException;

  public void start_ECOUT(Attributes meta)
		throws SAXException;

  public void end_ECOUT()
		throws SAXException;

  public void handle_RelatedRegistryNumber(String data, Attributes meta)
		throws SAXException;

  public void start_ConceptName(Attributes meta)
		throws SAXException;

  public void end_ConceptName()
		throws SAXException;

  public void handle_ThesaurusID(String data, Attributes meta)
		throws SAXException;

  public void start_PharmacologicalActionList(Attributes meta)
		throws SAXException;

  public void end_PharmacologicalActionList()
		throws SAXException;

  public void handle_DescriptorUI(String data, Attributes meta)
		throws SAXException;

  public void start_EntryCombinationList(Attributes meta)
		throws SAXException;

  public void end_EntryCombinationList()
		throws SAXException;

  public void handle_TermUI(String data, Attributes meta)
		throws SAXException;

  public void handle_RelationAttribute(String data, Attributes meta)
		throws SAXException;

  public void start_SemanticType(Attributes meta)
		throws SAXException;

  public void end_SemanticType()
		throws SAXException;

  public void handle_Concept1UI(String data, Attributes meta)
		throws SAXException;

  public void start_ThesaurusIDlist(Attributes meta)
		throws SAXException;

  public void end_ThesaurusIDlist()
		throws SAXException;

  public void handle_Annotation(String data, Attributes meta)
		throws SAXException;

  /**
   * Brackets the whole record set; MeshHandlerImpl builds nothing at this level.
   */
  public void start_DescriptorRecordSet(Attributes meta)
		throws SAXException;

  public void end_DescriptorRecordSet()
		throws SAXException;

  public void start_ConceptList(Attributes meta)
		throws SAXException;

  public void end_ConceptList()
		throws SAXException;

  public void handle_SemanticTypeName(String data, Attributes meta)
		throws SAXException;

  /**
   * MeshHandlerImpl takes a record's name from handle_String calls that fall between these two
   * calls.
   */
  public void start_DescriptorName(Attributes meta)
		throws SAXException;

  public void end_DescriptorName()
		throws SAXException;

  public void start_RelatedRegistryNumberList(Attributes meta)
		throws SAXException;

  public void end_RelatedRegistryNumberList()
		throws SAXException;

  public void handle_SemanticTypeUI(String data, Attributes meta)
		throws SAXException;

  /**
   * Term strings also arrive through handle_String. MeshHandlerImpl does not track this pair, so
   * it relies on the descriptor name flag alone to ignore them.
   */
  public void start_Term(Attributes meta)
		throws SAXException;

  public void end_Term()
		throws SAXException;

  public void handle_RunningHead(String data, Attributes meta)
		throws SAXException;

  public void handle_EntryVersion(String data, Attributes meta)
		throws SAXException;

  public void handle_Abbreviation(String data, Attributes meta)
		throws SAXException;

  public void start_Concept(Attributes meta)
		throws SAXException;

  public void end_Concept()
		throws SAXException;

  public void start_TreeNumberList(Attributes meta)
		throws SAXException;

  public void end_TreeNumberList()
		throws SAXException;

  public void handle_SortVersion(String data, Attributes meta)
		throws SAXException;

  /**
   * Carries a whole scope note; MeshHandlerImpl keeps the last one it receives for the current
   * record.
   */
  public void handle_ScopeNote(String data, Attributes meta)
		throws SAXException;

  public void start_ECIN(Attributes meta)
		throws SAXException;

  public void end_ECIN()
		throws SAXException;

  public void start_ConceptRelationList(Attributes meta)
		throws SAXException;

  public void end_ConceptRelationList()
		throws SAXException;

  public void handle_RecordAuthorizer(String data, Attributes meta)
		throws SAXException;

  /**
   * Called once per tree number element; a record can have several, and MeshHandlerImpl keeps each
   * one.
   */
  public void handle_TreeNumber(String data, Attributes meta)
		throws SAXException;

  public void handle_OnlineNote(String data, Attributes meta)
		throws SAXException;

  public void handle_PreviousIndexing(String data, Attributes meta)
		throws SAXException;

  /**
   * Carries the text of a String element whatever its parent element is. The receiver has to tell
   * names, terms and other strings apart from the start_ and end_ calls it has seen.
   */
  public void handle_String(String data, Attributes meta)
		throws SAXException;

  public void handle_Concept2UI(String data, Attributes meta)
		throws SAXException;

  public void start_EntryCombination(Attributes meta)
		throws SAXException;

  public void end_EntryCombination()
		throws SAXException;

  public void handle_CASN1Name(String data, Attributes meta)
		throws SAXException;

  public void start_PreviousIndexingList(Attributes meta)
		throws SAXException;

  public void end_PreviousIndexingList()
		throws SAXException;

  public void start_AllowableQualifier(Attributes meta)
		throws SAXException;

  public void end_AllowableQualifier()
		throws SAXException;

  public void handle_ConceptUI(String data, Attributes meta)
		throws SAXException;

  public void handle_ConceptUMLSUI(String data, Attributes meta)
		throws SAXException;

  /**
   * Brackets one descriptor record. MeshHandlerImpl creates a node on start and stores it on end,
   * so every handle_ call that fills a node has to come between these two calls.
   */
  public void start_DescriptorRecord(Attributes meta)
		throws SAXException;

  public void end_DescriptorRecord()
		throws SAXException;

  public void handle_Day(String data, Attributes meta)
		throws SAXException;

  public void start_RecordOriginatorsList(Attributes meta)
		throws SAXException;

  public void end_RecordOriginatorsList()
		throws SAXException;

  public void handle_RecordOriginator(String data, Attributes meta)
		throws SAXException;

  public void start_QualifierReferredTo(Attributes meta)
		throws SAXException;

  public void end_QualifierReferredTo()
		throws SAXException;

  public void start_TermList(Attributes meta)
		throws SAXException;

  public void end_TermList()
		throws SAXException;

  public void start_AllowableQualifiersList(Attributes meta)
		throws SAXException;

  public void end_AllowableQualifiersList()
		throws SAXException;

  /**
   * Brackets the see-related list. MeshHandlerImpl uses it so that descriptor names inside this
   * list are not taken as the record's own name.
   */
  public void start_SeeRelatedList(Attributes meta)
		throws SAXException;

  public void end_SeeRelatedList()
		throws SAXException;

  public void handle_PublicMeSHNote(String data, Attributes meta)
		throws SAXException;

  public void handle_RecordMaintainer(String data, Attributes meta)
		throws SAXException;

  public void start_QualifierName(Attributes meta)
		throws SAXException;

  public void end_QualifierName()
		throws SAXException;

}
