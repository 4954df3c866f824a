/*
 * Defines a search over four NMR software CIF fields: name, classification, version and authors.
 * The constructor lists each field in qpnSet and adds one comparator and one value NamedParameter
 * per field to myQueryParmsMap. Their names are the field name plus ".comparator" or ".value".
 * reInitialize clears the four value holders after the superclass reset.
 */
package org.obnomex.query.simple;

import java.io.Serializable;
import java.util.TreeSet;

import org.obnomex.util.middle.PdbProperties;

/**
 * Simple query for NMR software information.
 */
public class NmrSoftwareQuery
    extends CifFieldsQuery
    implements Serializable
{

    //
    // Serializable interface needs the following field to support multiple serializable versions
    //
    private static final long serialVersionUID = 0x0001;

    public void reInitialize() {
    super.reInitialize();
    swName=null;
    swClass=null;
    swVersion=null;
    swAuthors=null;
}

    // Data
    protected String swName   = null;
    protected String swClass = null;
    protected String swVersion = null;
    protected String swAuthors = null;

  /**
   * Constructor.
   */
  public NmrSoftwareQuery() {
    // qpnSet is replaced rather than added to, so only these four fields are listed. As a TreeSet
    // it iterates in name order: authors, classification, name, version.
    qpnSet = new TreeSet();
    qpnSet.add("pdbx_nmr_software.name");
    qpnSet.add("pdbx_nmr_software.classification");
    qpnSet.add("pdbx_nmr_software.version");
    qpnSet.add("pdbx_nmr_software.authors");
    NamedParameter np = null;
    // Each comparator starts at "contains" and uses the same enumerated choice map. Its display
    // name, e.g. "Name", is the label for the field's pair.
    np = new NamedParameter("pdbx_nmr_software.name.comparator", "contains",
                            stringComparatorEnum, String.class, "Name");
    myQueryParmsMap.put(np.getParmName(), np);
    // swName is null at this point, so the value parameter's type falls back to String.class in
    // the NamedParameter constructor.
    np = new NamedParameter("pdbx_nmr_software.name.value", swName, String.class);
    myQueryParmsMap.put(np.getParmName(), np);
    np = new NamedParameter("pdbx_nmr_software.classification.comparator", "contains",
                            stringComparatorEnum, String.class, "Classification");
    myQueryParmsMap.put(np.getParmName(), np);
    np = new NamedParameter("pdbx_nmr_software.classification.value", swClass, String.class);
    myQueryParmsMap.put(np.getParmName(), np);
    np = new NamedParameter("pdbx_nmr_software.version.comparator", "contains",
                            stringComparatorEnum, String.class, "Version");
    myQueryParmsMap.put(np.getParmName(), np);
    np = new NamedParameter("pdbx_nmr_software.version.value", swVersion, String.class);
    myQueryParmsMap.put(np.getParmName(), np);
    np = new NamedParameter("pdbx_nmr_software.authors.comparator", "contains",
                            stringComparatorEnum, String.class, "Authors");
    myQueryParmsMap.put(np.getParmName(), np);
    np = new NamedParameter("pdbx_nmr_software.authors.value", swAuthors, String.class);
    myQueryParmsMap.put(np.getParmName(), np);
  }


  public String getHelpLink() {
    return "javascript:callHelp(\""+PdbProperties.get("robohelpLocation")+"\",\"advancedsearch/materialsandmethods.htm\");";
  }

}
