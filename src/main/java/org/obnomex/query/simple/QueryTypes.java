/*
 * Holds three fixed lookup tables for the search form: each search type to its ordered list of sub
 * type (query class) names, each sub type back to its type, and each sub type to its prompt text.
 * A static block fills the type table, derives the reverse table from it, fills the prompts and
 * then wraps all three in unmodifiable views, so every table is complete before any method reads
 * it. The instance getters read the tables directly. The four static generators turn them into
 * JavaScript array declarations whose order follows insertion order, because every table is a
 * LinkedHashMap.
 */
package org.obnomex.query.simple;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** 
 *  Maps the high level search types to their sub types (query classes)
 *  and the prompts shown for them.
 */

public class QueryTypes {
    protected static Map typesToSubTypes = new LinkedHashMap();
    /**
     * Never filled by hand: it is derived in the static block from typesToSubTypes, so a sub type
     * listed under two types keeps only the type visited last.
     */
    protected static Map subTypesToTypes = new LinkedHashMap();
    /**
     * Has one entry for every sub type listed in typesToSubTypes, and its put order decides the
     * order of getJsPromptArray output.
     */
    protected static Map subTypePrompts = new LinkedHashMap();

    static {
        // Each group is stored as an unmodifiable view, and the map's insertion order is the order
        // of types in the generated script.
        List subTypes = new ArrayList();
        subTypes.add("StructureIdQuery");
        subTypes.add("PubmedIdQuery");
        subTypes.add("SwissProtIdQuery");
        subTypes.add("GenBankIdQuery");
        subTypes.add("PirIdQuery");
        subTypes.add("EntityIdQuery");
        typesToSubTypes.put("ID Search for Structures", Collections.unmodifiableList(subTypes));

        // A fresh list is needed before each group, because the stored view reads through to the
        // old list; adding to that list would change the previous type's sub types.
        subTypes = new ArrayList();
        subTypes.add("SGProjectQuery");
        typesToSubTypes.put("Structural Genomics", Collections.unmodifiableList(subTypes));

        subTypes = new ArrayList();
        subTypes.add("StructTitleQuery");
        subTypes.add("StructDescQuery");
        subTypes.add("MoleculeNameQuery");
        subTypes.add("StructureAuthorQuery");
        subTypes.add("DepositDateQuery");
        subTypes.add("ReleaseDateQuery");
        subTypes.add("LastLoadQuery");
        subTypes.add("ExpTypeQuery");
        subTypes.add("ChainTypeQuery");
        subTypes.add("HoldingsQuery");
        typesToSubTypes.put("Structure Summary", Collections.unmodifiableList(subTypes));

        subTypes = new ArrayList();
        subTypes.add("AdvancedKeywordQuery");
        subTypes.add("PubMedQuery");
        subTypes.add("TreeQuery_15");
        subTypes.add("StructureKeywordsQuery");
        typesToSubTypes.put("Keyword", Collections.unmodifiableList(subTypes));

        subTypes = new ArrayList();
        subTypes.add("SecondaryStructureQuery");
        subTypes.add("CloseContactsQuery");
        subTypes.add("TreeQuery_11");
        subTypes.add("TreeQuery_12");
        typesToSubTypes.put("Structure Features", Collections.unmodifiableList(subTypes));

        subTypes = new ArrayList();
        subTypes.add("SequenceQuery");
        subTypes.add("StructureVariantQuery");
        subTypes.add("MotifQuery");
        subTypes.add("SequenceLengthQuery");
        subTypes.add("NumberOfChainsQuery");
        subTypes.add("TreeQuery_13");
        typesToSubTypes.put("Sequence Features", Collections.unmodifiableList(subTypes));

        subTypes = new ArrayList();
        subTypes.add("LigandNameQuery");
        subTypes.add("LigandIdQuery");
        subTypes.add("SmilesQuery");
        subTypes.add("NoLigandQuery");
        typesToSubTypes.put("Ligand", Collections.unmodifiableList(subTypes));

        subTypes = new ArrayList();
        subTypes.add("TreeQuery_1");
        subTypes.add("TreeQuery_3");
        subTypes.add("TreeQuery_4");
        subTypes.add("TreeQuery_5");
        subTypes.add("TreeQuery_6");
        // ChainTypeQuery is also under "Structure Summary", and this type is put later, so the
        // reverse table maps ChainTypeQuery to "Biology &amp; Chemistry".
        subTypes.add("ChainTypeQuery");
        subTypes.add("MolecularWeightQuery");
        subTypes.add("SourceOrganismQuery");
        subTypes.add("ExpressionOrganismQuery");
        subTypes.add("OcaQuery");
        subTypes.add("EnzymeClassificationQuery");
        // The "&amp;" stays in the key for HTML output; the JavaScript generators strip "amp;" so
        // the script sees a bare "&".
        typesToSubTypes.put("Biology &amp; Chemistry", Collections.unmodifiableList(subTypes));

        subTypes = new ArrayList();
        subTypes.add("ExpTypeQuery");
        subTypes.add("ResolutionQuery");
        subTypes.add("SpaceGroupQuery");
        subTypes.add("XrayRefinementQuery");
        subTypes.add("XrayDiffrnSourceQuery");
        subTypes.add("XrayReflnsQuery");
        subTypes.add("XrayCellQuery");
        subTypes.add("CrystalQuery");
        subTypes.add("XraySoftwareQuery");
        subTypes.add("EmAssemblyQuery");
        typesToSubTypes.put("Materials &amp; Methods", Collections.unmodifiableList(subTypes));
        subTypes = new ArrayList();
        subTypes.add("CitationTwoQuery");
        subTypes.add("PubMedQuery");
        typesToSubTypes.put("Primary Publication", Collections.unmodifiableList(subTypes));

        // Walks every type and its sub types in insertion order. For a repeated sub type the later
        // put replaces the value, but the key keeps its first position. For example, PubMedQuery
        // sits right after AdvancedKeywordQuery yet maps to "Primary Publication", and
        // ExpTypeQuery maps to "Materials &amp; Methods".
        Iterator subTypeIt = null;
        Iterator it = typesToSubTypes.keySet().iterator();
        while (it.hasNext()) {
            String typeName = (String) it.next();
            subTypeIt = ((List) typesToSubTypes.get(typeName)).iterator();
            while (subTypeIt.hasNext()) {
                String subTypeName = (String) subTypeIt.next();
                subTypesToTypes.put(subTypeName, typeName);
            }
        }

        // This put order, not the order in typesToSubTypes, is what getJsPromptArray emits;
        // ChainTypeQuery and ExpTypeQuery appear here only among the later groups.
        subTypePrompts.put("StructureIdQuery", "PDB ID(s)");
        subTypePrompts.put("PubmedIdQuery", "PubMed ID(s)");
        subTypePrompts.put("SwissProtIdQuery", "Swiss-Prot ID(s)");
        subTypePrompts.put("GenBankIdQuery", "Genbank ID(s)");
        subTypePrompts.put("PirIdQuery", "PIR ID(s)");
        subTypePrompts.put("EntityIdQuery", "PDB Entity ID(s)");
        subTypePrompts.put("SGProjectQuery", "Structural Genomics Project");
        subTypePrompts.put("StructTitleQuery", "Structure Title");
        subTypePrompts.put("StructDescQuery", "Structure Description");
        subTypePrompts.put("MoleculeNameQuery", "Molecule Name");
        subTypePrompts.put("StructureAuthorQuery", "Author Name");
        subTypePrompts.put("DepositDateQuery", "Deposit Date");
        subTypePrompts.put("ReleaseDateQuery", "Release Date");
        subTypePrompts.put("LastLoadQuery", "Latest Release");
        subTypePrompts.put("HoldingsQuery", "PDB Holdings");
        subTypePrompts.put("AdvancedKeywordQuery", "Advanced");
        subTypePrompts.put("StructureKeywordsQuery", "Author Assigned");
        subTypePrompts.put("TreeQuery_15", "Medical Subject Headings");
        subTypePrompts.put("SecondaryStructureQuery", "Secondary Structure");
        subTypePrompts.put("CloseContactsQuery", "Disulphides");
        subTypePrompts.put("TreeQuery_11", "SCOP Classification");
        subTypePrompts.put("TreeQuery_12", "CATH Classification");
        subTypePrompts.put("SequenceQuery", "Sequence (Blast/Fasta)");
        subTypePrompts.put("StructureVariantQuery", "Sequence (Non/)Variants");
        subTypePrompts.put("MotifQuery", "Motif");
        subTypePrompts.put("SequenceLengthQuery", "Chain Length");
        subTypePrompts.put("NumberOfChainsQuery", "Number Of Chains");
        subTypePrompts.put("TreeQuery_13", "in a Genome Location");
        subTypePrompts.put("LigandNameQuery", "Ligand Name");
        subTypePrompts.put("LigandIdQuery", "Ligand ID");
        subTypePrompts.put("SmilesQuery", "Smiles");
        subTypePrompts.put("NoLigandQuery", "Has Ligand(s)");
        subTypePrompts.put("TreeQuery_1", "Taxonomy");
        subTypePrompts.put("TreeQuery_3", "Enzyme Classification");
        subTypePrompts.put("TreeQuery_4", "Biological Process (GO)");
        subTypePrompts.put("TreeQuery_5", "Cell Component (GO)");
        subTypePrompts.put("TreeQuery_6", "Molecular Function (GO)");
        subTypePrompts.put("ChainTypeQuery", "Molecule / Chain Type");
        subTypePrompts.put("MolecularWeightQuery", "Molecular Weight");
        subTypePrompts.put("SourceOrganismQuery", "Source Organism");
        subTypePrompts.put("ExpressionOrganismQuery", "Expression Organism");
        subTypePrompts.put("OcaQuery", "Gene/Function (via OCA&copy;)");
        subTypePrompts.put("EnzymeClassificationQuery", "EC Number");
        subTypePrompts.put("ExpTypeQuery", "Experimental Method");
        subTypePrompts.put("ResolutionQuery", "X-Ray Resolution &Aring;");
        subTypePrompts.put("SpaceGroupQuery", "Space Group");
        subTypePrompts.put("XrayRefinementQuery", "X-Ray Refinement R Factors");
        subTypePrompts.put("XrayCellQuery", "X-Ray Cell Dimensions");
        subTypePrompts.put("XrayDiffrnSourceQuery", "X-Ray Diffraction");
        subTypePrompts.put("XrayReflnsQuery", "X-Ray Reflections");
        subTypePrompts.put("XraySoftwareQuery", "X-Ray Software");
        subTypePrompts.put("CrystalQuery", "Crystal Properties");
        subTypePrompts.put("EmAssemblyQuery", "EM Assembly");
        subTypePrompts.put("CitationTwoQuery", "Citation");
        subTypePrompts.put("PubMedQuery", "in PubMed");
        // Wrapping comes after every table is filled and the reverse table is derived; from here
        // on a put through these fields throws UnsupportedOperationException.
        subTypePrompts = Collections.unmodifiableMap(subTypePrompts);
        subTypesToTypes = Collections.unmodifiableMap(subTypesToTypes);
        typesToSubTypes = Collections.unmodifiableMap(typesToSubTypes);
    }

    /**
     * Prints the four JavaScript declarations under the names searchtypes, type2st, prompts and
     * st2type.
     */
    public static void main(String args[]) {
        System.out.println(getJsTypesArray("searchtypes"));
        System.out.println(getJsSubTypesArray("type2st"));
        System.out.println(getJsPromptArray("prompts"));
        System.out.println(getJsTypeFromSubTypesArray("st2type"));
        // This literal refers to the four variable names passed above, so renaming an argument
        // needs the same change here. Under its own runtime condition it appends an "Other" type,
        // whose only sub type is CifSingleFieldQuery, to all four arrays.
        System.out.println("var rutgers=getP('rutgers');if (rutgers==1){\tsearchtypes[searchtypes.length]=\"Other\";\ttype2st['Other'] = ['CifSingleFieldQuery'];\tprompts['CifSingleFieldQuery'] = 'Any mmCIF Item';\tst2type['CifSingleFieldQuery'] = 'Other';}");

    }

    /**
     * Returns null for an unknown sub type. A sub type listed twice gets the later type, still in
     * its "&amp;" form, e.g. "Materials &amp; Methods" for ExpTypeQuery.
     */
    public String getType(String subType) {
        return (String) subTypesToTypes.get(subType);
    }

    /**
     * Gives an unmodifiable list in form order, or null; the type must be passed as stored, e.g.
     * "Biology &amp; Chemistry".
     */
    public List getSubTypes(String type) {
        return (List) typesToSubTypes.get(type);
    }

    public String getPrompt(String subType) {
        return (String) subTypePrompts.get(subType);
    }

    /**
     * Builds one array literal of type names in insertion order, e.g. var searchtypes = ['ID
     * Search for Structures',...,'Primary Publication']; ending with a newline.
     */
    public static String getJsTypesArray(String arrayName) {
        StringBuffer sb = new StringBuffer();
        sb.append("var ");
        sb.append(arrayName);
        sb.append(" = [");

        Iterator it = typesToSubTypes.keySet().iterator();
        while (it.hasNext()) {
            String tName = (String) it.next();
            sb.append("'");
            // Removes "amp;" so "Biology &amp; Chemistry" becomes "Biology & Chemistry"; this must
            // match the keys written by getJsSubTypesArray and getJsTypeFromSubTypesArray.
            sb.append((tName.replaceAll("amp;", "")));
            // A comma follows every name but the last, so the literal has no trailing comma.
            if (it.hasNext()) {
                sb.append("',");
            } else {
                sb.append("'");
            }
        }
        sb.append("];\n");
        return sb.toString();
    }

    /**
     * Writes one line per type, e.g. type2st['Ligand'] =
     * ['LigandNameQuery','LigandIdQuery','SmilesQuery','NoLigandQuery'];
     */
    public static String getJsSubTypesArray(String arrayName) {
        StringBuffer sb = new StringBuffer();
        sb.append("var ");
        sb.append(arrayName);
        sb.append(" = new Array();\n");

        Iterator it = typesToSubTypes.keySet().iterator();
        while (it.hasNext()) {
            String typeName = (String) it.next();
            List stList =  (List) typesToSubTypes.get(typeName);
            sb.append(arrayName);
            sb.append("['");
            // Uses the same "amp;" removal as getJsTypesArray, so these keys match the names in
            // the types array.
            sb.append((typeName.replaceAll("amp;", "")));
            sb.append("'] = [");
            Iterator stIt  = stList.iterator();
            while (stIt.hasNext()) {
                String stName = (String) stIt.next();
                sb.append("'");
                sb.append(stName);
                if (stIt.hasNext()) {
                    sb.append("',");
                } else {
                    sb.append("'");
                }
            }
            sb.append("];\n");
        }
        return sb.toString();

    }

    /**
     * Prompts keep their HTML entities such as "&copy;" and "&Aring;" because the page renders
     * them as HTML.
     */
    public static String getJsPromptArray(String arrayName) {
        // Writes one line per sub type, e.g. prompts['SmilesQuery'] = 'Smiles'; each prompt goes
        // between single quotes exactly as stored.
        StringBuffer sb = new StringBuffer();
        sb.append("var ");
        sb.append(arrayName);
        sb.append(" = new Array();\n");
        Iterator it = subTypePrompts.keySet().iterator();
        while (it.hasNext()) {
            String stName = (String) it.next();
            sb.append(arrayName);
            sb.append("['");
            sb.append(stName);
            sb.append("'] = '");
            sb.append(subTypePrompts.get(stName));
            sb.append("';\n");
        }
        return sb.toString();


    }

    /**
     * Writes the reverse table, e.g. st2type['ChainTypeQuery'] = 'Biology & Chemistry'; "amp;" is
     * removed only from the type, so values match the keys written by getJsSubTypesArray.
     */
    public static String getJsTypeFromSubTypesArray(String arrayName) {
        StringBuffer sb = new StringBuffer();
        sb.append("var ");
        sb.append(arrayName);
        sb.append(" = new Array();\n");

        Iterator it = subTypesToTypes.keySet().iterator();
        while (it.hasNext()) {
            String stName = (String) it.next();
            sb.append(arrayName);
            sb.append("['");
            sb.append(stName);
            sb.append("'] = '");
            sb.append(((String) subTypesToTypes.get(stName)).replaceAll("amp;", ""));
            sb.append("';\n");
        }

        return sb.toString();


    }

}
