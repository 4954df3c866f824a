/*
 * Extends the inherited CIF field search with range limits on four crystal fields: Matthews
 * density, percent solvent, growth temperature and growth pH. The constructor registers three
 * named parameters for each field: a hidden comparator fixed at "between" that carries the display
 * text, then a min and a max. reInitialize clears the eight range bounds after the parent's own
 * reset.
 */
package org.obnomex.query.simple;

import java.io.Serializable;
import java.util.TreeSet;

import org.obnomex.util.middle.PdbProperties;

/**  
 * Search on crystal density and crystal growth conditions (temperature, pH),
 * in addition to the parameters inherited from the base CifFieldsQuery.
 */
public class CrystalQuery  extends CifFieldsQuery implements Serializable {
   private static final long serialVersionUID = 1L;
   /**
    * Bounds are kept as strings, one min/max pair per field, and null is the state reInitialize
    * returns them to.
    */
   protected String densityMatthewsMin = null;
   protected String densityMatthewsMax = null;
   protected String densityPctSolMin = null;
   protected String densityPctSolMax = null;
   protected String growTempMin = null;
   protected String growTempMax  = null;
   protected String growPhMin = null;
   protected String growPhMax = null;

  @Override
  public void reInitialize () {
       super.reInitialize();
       this.densityMatthewsMin = null;
       this.densityMatthewsMax = null;
       this.densityPctSolMin = null;
       this.densityPctSolMax = null;
       this.growTempMin = null;
       this.growTempMax  = null;
       this.growPhMin = null;
       this.growPhMax = null;
   }
  public CrystalQuery () { 
    // The set is replaced rather than added to, so it holds exactly the four field prefixes listed
    // here, sorted by the TreeSet; each prefix starts the names of its three parameters below.
    this.qpnSet = new TreeSet<>();
    qpnSet.add("exptl_crystal.density_Matthews");
    qpnSet.add("exptl_crystal.density_percent_sol");
    qpnSet.add("exptl_crystal_grow.temp");
    qpnSet.add("exptl_crystal_grow.pH");
    NamedParameter np = null;
    //====exptl_crystal.density_Matthews
    np= new NamedParameter ("exptl_crystal.density_Matthews.comparator", "between", String.class, "Density (Matthews)");
    np.setHiddenOnForm(true);
    this.myQueryParmsMap.put( np.getParmName(), np); 
    // Min and max take the field values at construction time, which are still null here because
    // the field initializers have only just run.
    np= new NamedParameter ("exptl_crystal.density_Matthews.min", this.densityMatthewsMin, String.class);
    this.myQueryParmsMap.put( np.getParmName(), np); 
    np= new NamedParameter ("exptl_crystal.density_Matthews.max", this.densityMatthewsMax, String.class);
    this.myQueryParmsMap.put( np.getParmName(), np); 
    //====exptl_crystal.density_percent_sol
    np= new NamedParameter ("exptl_crystal.density_percent_sol.comparator", "between", String.class, "Density (% solvent)");
    np.setHiddenOnForm(true);
    this.myQueryParmsMap.put( np.getParmName(), np); 
    np= new NamedParameter ("exptl_crystal.density_percent_sol.min", this.densityPctSolMin, String.class);
    this.myQueryParmsMap.put( np.getParmName(), np); 
    np= new NamedParameter ("exptl_crystal.density_percent_sol.max", this.densityPctSolMax, String.class);
    this.myQueryParmsMap.put( np.getParmName(), np); 
    //====exptl_crystal_grow.temp
    np= new NamedParameter ("exptl_crystal_grow.temp.comparator", "between", String.class, "Temperature (C)");
    np.setHiddenOnForm(true);
    this.myQueryParmsMap.put( np.getParmName(), np); 
    np= new NamedParameter ("exptl_crystal_grow.temp.min", this.growTempMin, String.class);
    this.myQueryParmsMap.put( np.getParmName(), np); 
    np= new NamedParameter ("exptl_crystal_grow.temp.max", this.growTempMax, String.class);
    this.myQueryParmsMap.put( np.getParmName(), np); 
    //====exptl_crystal_grow.pH
    np= new NamedParameter ("exptl_crystal_grow.pH.comparator", "between", String.class, "pH");
    np.setHiddenOnForm(true);
    this.myQueryParmsMap.put( np.getParmName(), np); 
    np= new NamedParameter ("exptl_crystal_grow.pH.min", this.growPhMin, String.class);
    this.myQueryParmsMap.put( np.getParmName(), np); 
    np= new NamedParameter ("exptl_crystal_grow.pH.max", this.growPhMax, String.class);
    this.myQueryParmsMap.put( np.getParmName(), np); 
  }
  /** Returns the javascript link that opens the help page for this search.
   */
  @Override
  public String getHelpLink () {
    // Builds a javascript: URL that calls callHelp with the configured help location and the page
    // path; for example, a location of help gives
    // javascript:callHelp("help","advancedsearch/materialsandmethods.htm");.
    return new StringBuilder("javascript:callHelp(\"")
      .append(PdbProperties.get("robohelpLocation"))
      .append("\",\"advancedsearch/materialsandmethods.htm\");")
      .toString();
  }



}
