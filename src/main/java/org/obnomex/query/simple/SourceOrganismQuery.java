/*
 * Searches two source-organism fields through the CifFieldsQuery machinery: the natural source
 * scientific name and the genetically manipulated source scientific name. The constructor
 * registers both field names in qpnSet and puts a comparator and a value NamedParameter for each
 * field into myQueryParmsMap, keyed by parameter name, so the form shows all four inputs.
 * Comparators default to "like", and reInitialize returns both fields to that default with null
 * values.
 */
package org.obnomex.query.simple;

import java.io.Serializable;
import java.util.TreeSet;

import org.obnomex.util.middle.PdbProperties;

public class SourceOrganismQuery extends CifFieldsQuery implements Serializable {
    private static final long serialVersionUID = 1L;
    @Override
    public void reInitialize() {
        super.reInitialize();
        natSource = null;
        natSourceComparator = "like";
        genManipSource = null;
        genManipSourceComparator = "like";
    }

	public SourceOrganismQuery() {
		super();
		
        // A fresh set holds exactly the two field names this query covers.
        qpnSet = new TreeSet();
		qpnSet.add("entity_src_nat.pdbx_organism_scientific");
		qpnSet.add("entity_src_gen.pdbx_gene_src_scientific_name");
        
		NamedParameter np = null;
		
		// each one has to have a special NamedParameter made so the parms will show up
		// on the form.
		np = new NamedParameter("entity_src_nat.pdbx_organism_scientific.comparator", this.natSourceComparator, stringComparatorNoNegationEnum, String.class, "Natural Source");
		myQueryParmsMap.put(np.getParmName(), np);
		np = new NamedParameter("entity_src_nat.pdbx_organism_scientific.value", this.natSource, String.class, "Natural Source");
		myQueryParmsMap.put(np.getParmName(), np);
		
		np = new NamedParameter("entity_src_gen.pdbx_gene_src_scientific_name.comparator", this.genManipSourceComparator, stringComparatorNoNegationEnum, String.class, " Genetically Manipulated Source");
		myQueryParmsMap.put(np.getParmName(), np);
		np = new NamedParameter("entity_src_gen.pdbx_gene_src_scientific_name.value", this.genManipSource, String.class, " Genetically Manipulated Source");
		myQueryParmsMap.put(np.getParmName(), np);
		
		// Histograms are switched on for this query as soon as it is constructed.
		showParamHistograms();
	}

	protected String 	natSource = null;
	protected String natSourceComparator= "like";
	protected String 	genManipSource= null;
	protected String genManipSourceComparator= "like";

	/**
	 * @see org.obnomex.query.simple.QueryBase#getHelpLink()
	 */
	@Override
	public String getHelpLink() {
		return "javascript:callHelp(\"" + PdbProperties.get("robohelpLocation") + "\",\"advancedsearch/biologyandchemistry.htm\");";
	} // end getHelpLink()


} // end class SourceOrganismQuery
