/*
 * Defines a search over two NMR sample detail CIF fields, contents and solvent system. The
 * constructor lists both field names in qpnSet. For each field it adds a comparator parameter and
 * a value parameter to myQueryParmsMap, keyed by parameter name.
 */
package org.obnomex.query.simple;

import java.io.Serializable;
import java.util.TreeSet;

import org.obnomex.util.middle.PdbProperties;

/**
 ** Simple query
 **
 */
public class NmrSampleDetailsQuery 
    extends CifFieldsQuery
    implements Serializable
{

    private static final long serialVersionUID = 0x0001;
    
    public void reInitialize() {
        super.reInitialize();
        contents = null;
        solventSys = null;
    }

    // Data
    protected String contents   = null;
    protected String solventSys = null;

  /**
   * Constructor
   */
  public NmrSampleDetailsQuery() {
    qpnSet = new TreeSet();
    qpnSet.add("pdbx_nmr_sample_details.contents");
    qpnSet.add("pdbx_nmr_sample_details.solvent_system");
    NamedParameter np = null;
    // The comparator is enumerated over stringComparatorEnum, so the form renders it as a
    // drop-down with the "contains" key preselected. Its display name labels the field's pair.
    np = new NamedParameter("pdbx_nmr_sample_details.contents.comparator", "contains", 
        stringComparatorEnum, String.class, "Contents");
    myQueryParmsMap.put(np.getParmName(),np);
    // contents is still null here, so NamedParameter falls back to String.class as the value type
    // and the form shows an empty single-line text box.
    np = new NamedParameter("pdbx_nmr_sample_details.contents.value",contents,String.class);
    myQueryParmsMap.put(np.getParmName(),np);

    np = new NamedParameter("pdbx_nmr_sample_details.solvent_system.comparator", "contains", 
        stringComparatorEnum, String.class, "Solvent System");
    myQueryParmsMap.put(np.getParmName(),np);
    np = new NamedParameter("pdbx_nmr_sample_details.solvent_system.value",solventSys,String.class);
    myQueryParmsMap.put(np.getParmName(),np);
  }


  public String getHelpLink() {
    return "javascript:callHelp(\""+PdbProperties.get("robohelpLocation")+"\",\"advancedsearch/materialsandmethods.htm\");";
  }

}
