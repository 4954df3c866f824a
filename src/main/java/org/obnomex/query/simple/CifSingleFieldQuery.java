/*
 * Builds one row of an mmCIF search form and turns its submitted parameters back into a query.
 * untimedExecute reads the category, item, comparator and values from the parameter map, packs
 * them into mmcifParms and then hands off to the base query. toFormHtml splits mmcifParms again to
 * preselect the category, item, comparator and entered values when the form is redrawn. Parameters
 * are keyed as category.item.comparator, .value, .min or .max. processCifItemsJsArray writes a
 * category's item names as a JavaScript array for the page's scripts.
 */
package org.obnomex.query.simple;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

import org.obnomex.derived.MetadataCategory;
import org.obnomex.derived.MetadataItem;
import org.obnomex.util.error.SearchException;
import org.obnomex.util.web.StringUtility;

public class CifSingleFieldQuery extends CifFieldsQuery
				 implements Serializable 
{
	private static final long serialVersionUID = 1L;

   /**
    * Turns the first parameter key, "category.item.suffix", into mmcifParms, the parts
    * category, item, "between", min, max or category, item, comparator, value joined by line
    * breaks, then runs the base query. Keys with no dot after index 1 leave mmcifParms unchanged.
    */
   public void untimedExecute()
	   throws SearchException
   {
		String cifCatName = null;
		String cifItemName = null;
		String fullItemName = null;
		String akey = null;
		String akeypart = null;
		NamedParameter aNamedParameter = null;

		//Get cifCategories NamedParameters
		Iterator qfit = myQueryParmsMap.keySet().iterator();
		Object aKey = null;
		if (qfit.hasNext())
		{
			aKey = qfit.next ();
			aNamedParameter = (NamedParameter)myQueryParmsMap.get(aKey);
			akey = aNamedParameter.parmName;
			int pos = akey.indexOf('.');
			if (pos > 1) {
				cifCatName = akey.substring(0,pos).trim();
				// Example: key "refine.ls_R_factor.min" gives category "refine" and then
				// "ls_R_factor.min " here, so the second dot at index 11 yields item
				// "ls_R_factor".
				akeypart = akey.substring(pos + 1) + " ";
				pos = akeypart.indexOf('.');             
				if (pos > 1) {               
					cifItemName = akeypart.substring(0,pos).trim();
					fullItemName = cifCatName + "." + cifItemName + ".comparator";
					// The comparator parameter must be in the map with a non-null value, because
					// its value is turned into a string without a null test.
					aNamedParameter =(NamedParameter)myQueryParmsMap.get(fullItemName);
					String comp = ((aNamedParameter.getParmValue()).toString());
					// The test ignores case, so "Between" also takes the two-bound path; every
					// other comparator uses the single .value parameter.
					if (comp.equalsIgnoreCase("between"))  {
						fullItemName = cifCatName + "." + cifItemName + ".min";
						aNamedParameter = (NamedParameter)myQueryParmsMap.get(fullItemName);
						// A missing bound becomes a single space, keeping the string at five parts
						// for toFormHtml.
						String min = " ";
						if (aNamedParameter != null) {

							min = (aNamedParameter.getParmValue()).toString();
						}
						fullItemName = cifCatName + "." + cifItemName + ".max";
						aNamedParameter = (NamedParameter)myQueryParmsMap.get(fullItemName);
						String max = " ";
						if (aNamedParameter != null) {

							max = (aNamedParameter.getParmValue()).toString();
						}
						// Parts are joined by line breaks, which a form's text field cannot hold, so
						// a min of "1.5" is read back whole.
						setMmcifParms ( cifCatName + "\n" + cifItemName + "\nbetween\n" + min + "\n" + max   );
					} else {
						fullItemName = cifCatName + "." + cifItemName + ".value";
						aNamedParameter = (NamedParameter)myQueryParmsMap.get(fullItemName);
						// Unlike the bounds, the .value parameter and its value must both be
						// present.
						String value  = (aNamedParameter.getParmValue()).toString();
						setMmcifParms ( cifCatName + "\n" + cifItemName + "\n" + comp + "\n" + value);
					}
				}
			}
		}

	    // Runs even when the key did not parse, in which case mmcifParms keeps whatever it held
	    // before.
	    super.untimedExecute();  
   }
 
   /**
    * Line-break-joined selection state, written by untimedExecute or setMmcifParms and split by
    * toFormHtml; null means nothing is selected yet.
    */
   protected String mmcifParms = null;
 
   public String getMmcifParms(){
	return mmcifParms;
   }
      
   public void setMmcifParms(String mmcifParms){
	this.mmcifParms = mmcifParms;
   }


	/**
	 * Category list order: categories after "atom_site" first, then those before it; "atom_site"
	 * itself and classes outside org.obnomex.ormapping are excluded. If "atom_site" is absent, the
	 * first loop adds nothing and the second adds all.
	 */
	public void toFormHtml(String nameSuffixIn, StringBuffer sb, StringBuffer scriptSb)
	{
		// In the first pass, adding turns on at the "atom_site" entry and stays on, so only the
		// entries after it are collected.
		List mycats = new ArrayList();
		ListIterator avi = mdcats.listIterator();
		boolean adding = false;
		while (avi.hasNext())
		{
			MetadataCategory mdc = (MetadataCategory)avi.next();
			String aVal = mdc.getCategoryName();
			if (!adding)
			{
				if (aVal.equalsIgnoreCase("atom_site"))
				{
					adding = true;
				}
			}
			else
			{
				if (mdc.getClassName().startsWith("org.obnomex.ormapping."))
				{
			   	mycats.add(mdc);
				}
			}
		}
		// The second pass collects from the start and stops at "atom_site". Example: A, atom_site,
		// B, C yields mycats B, C, A.
		avi = mdcats.listIterator();
		adding = true;
		while (avi.hasNext())
		{
			MetadataCategory mdc = (MetadataCategory)avi.next();
			String aVal = mdc.getCategoryName();
			if (!adding)
			{
				continue;
			}

			if (aVal.equalsIgnoreCase("atom_site"))
			{
				break;
			}
			if (mdc.getClassName().startsWith("org.obnomex.ormapping."))
			{
		   	mycats.add(mdc);
			}
		}

		String[] parmsIn = new String[0];
		String nameSuffix = nameSuffixIn;
		String pn =  null;
		String selectedCatName = null;
		MetadataCategory selectedCat = null;
		MetadataItem selectedItem = null;

		//initialize selections if any
		if (getMmcifParms() != null)
		{
			// Index 0 is the category, 1 the item, 2 the comparator, 3 the value or minimum, and 4
			// the maximum; each later read checks the length before indexing.
			parmsIn = (getMmcifParms()).split("\n");
			selectedCatName = parmsIn[0];
		}

		//select mmCIF category 
		pn = "cifCategory" + nameSuffix;
		// row is the suffix without a leading underscore, e.g. "_2" becomes "2". It goes into
		// script calls and element ids, and it is parsed with Integer.parseInt once an item is
		// selected, so it must then be a whole number.
		String row = nameSuffix;
		if (row.startsWith("_"))
		{
			row = row.substring(1);
		}

		sb.append("<table id=\"" + "myParmTable" + nameSuffix + "\">\n");
		sb.append(" <tbody id=\"" + "myParmTbody" + nameSuffix + "\">\n");
		avi = mycats.listIterator();
		// The width comes from the longest category name: 4 px per character plus 50, so a
		// 20-character name gives 130 px. The item select reuses this width.
		int maxLen = 0;
		while (avi.hasNext())
		{
			MetadataCategory mdc = (MetadataCategory)avi.next();
			String aVal = mdc.getCategoryName();
			maxLen = Math.max(maxLen, aVal.length());		
		}

		sb.append("  <tr>\n");
		sb.append("   <td class=\"selectsmall\" style=\"text-align: right;\">");
		sb.append("mmCIF Category");
		sb.append("</td>\n   <td nowrap style=\"text-align: left;\">");

		sb.append("<select class=\"selectsmall\" ");
		sb.append("name=\"");
		sb.append(pn);
		sb.append("\" id=\"");
		sb.append(pn);
		sb.append("\" style=\"width: ");
		sb.append(4 * maxLen + 50);
		sb.append("px;\" ");
		sb.append("onChange=\"cifCatChange(");
		sb.append(row);
		sb.append(");\" ");
		sb.append(">\n");

		// The prompt option appears only when nothing was restored, so a restored category shows
		// as the chosen entry.
		if (selectedCatName == null)
		{
			sb.append("<option value=\"\" >Please Select an mmCIF Category...</option>\n");
		}

		avi = mycats.listIterator();
		while (avi.hasNext())
		{
			MetadataCategory mdc = (MetadataCategory)avi.next();
			String aVal = mdc.getCategoryName();
		        // The escaped name serves as both the option value and its label, while the
		        // comparison below uses the raw name.
		        String escapedVal = StringUtility.escapeSpecialChar(aVal,'\'');		
			sb.append("<option value=\"");
			sb.append(escapedVal);
			sb.append("\" ");
			// A case-insensitive match marks the option selected and keeps its category for the
			// item list; with a null selectedCatName nothing matches.
			if (aVal.equalsIgnoreCase(selectedCatName))
			{
				selectedCat = mdc;
				sb.append("selected ");
			}
			sb.append(">");
			sb.append(escapedVal);
			sb.append("</option>\n");
		}

		sb.append("</select >\n");
		sb.append("</td>");
		sb.append("\n  </tr>\n");




		//Select mmCIF item
		pn = "cifItem" + nameSuffix;
		sb.append("  <tr>\n");
		sb.append("   <td class=\"selectsmall\" style=\"text-align: right;\">");
		sb.append("mmCIF Item");
		sb.append("</td>\n   <td nowrap style=\"text-align: left;\">");

		sb.append("<select class=\"selectsmall\" ");
		// The item list stays disabled until a category has been restored.
		if (selectedCatName == null)
		{
			sb.append("disabled ");
		}
		sb.append("name=\"");
		sb.append(pn);
		sb.append("\" id=\"");
		sb.append(pn);
		sb.append("\" style=\"width: ");
		sb.append( 4 * maxLen + 50);
		sb.append("px;\" ");
		sb.append("onChange=\"cifItemChange(");
		sb.append(row);
		sb.append(");\" ");
		sb.append(">\n");

		// Items are listed only when the restored category name matched one in mycats; a stored
		// name not in the list leaves the single blank option.
		if (selectedCat != null)
		{
			sb.append("<option value=\"\" >Please Select an mmCIF Item...</option>\n");
			List mditems = selectedCat.getMetadataItems();
			avi = mditems.listIterator();
			while (avi.hasNext())
			{
				MetadataItem mdi = (MetadataItem)avi.next();
				sb.append("<option value=\"");
				sb.append(mdi.getItemName());
				sb.append("\" ");
				// The length check stops a one-part mmcifParms from being read past its end.
				if (parmsIn.length > 1 && mdi.getItemName().equalsIgnoreCase(parmsIn[1]))
				{
					selectedItem = mdi;
					sb.append(" selected ");
				}
				sb.append(" >");
				sb.append(mdi.getItemName());
				sb.append("</option>\n");
			}
		}
		else
		{
			sb.append("<option value=\"");
			sb.append(" ");
			sb.append("\" >");
			sb.append(" ");
			sb.append("</option>\n");
		}

		sb.append("</select >\n");
		sb.append("</td>");
		sb.append("\n  </tr>\n");
	
			//insert table row for input value
		sb.append("  <tr>\n");
		Class mdiClass = null;
	
		//now add more parms based on data type for selected mmCIF Item
		NamedParameter np = null;
		if ( selectedItem != null)
		{
			try
			{
				// An item's data type must be a loadable class name; otherwise rendering stops
				// with a RuntimeException wrapping the ClassNotFoundException.
				mdiClass = Class.forName(selectedItem.getDataType());
			}
			catch (ClassNotFoundException e)
			{
				throw new RuntimeException("bad class name in metadata!",e);
			}
			String comparatorValue = null;
			if (parmsIn.length > 2)
			{
				 comparatorValue = parmsIn[2];
			}

			// Any type other than java.lang.String ignores the stored comparator and uses a hidden
			// "between" one, so such items always get a range. Strings get a visible choice from
			// stringComparatorEnum, preset to the stored comparator or to null.
			if (!(selectedItem.getDataType()).equalsIgnoreCase("java.lang.String"))
			{
				comparatorValue = "between";
				np = new NamedParameter(selectedCat.getCategoryName() + "." 
									  + selectedItem.getItemName()
									  + ".comparator",comparatorValue,
										String.class,"");
				np.setHiddenOnForm(true);

			}else
			{
					np = new NamedParameter(selectedCat.getCategoryName() + "." 
										  + selectedItem.getItemName()
										  + ".comparator",comparatorValue,
											stringComparatorEnum,String.class,"");
			}
			sb.append("   <td class=\"selectsmall\" colspan=\"2\" nowrap style=\"text-align: center;\">");
			// The comparator widget fills a two-column row, and the value inputs follow in the new
			// row opened below.
			np.toFormHtml(nameSuffix, sb,scriptSb, Integer.parseInt(row));
			sb.append("   </td>");
			sb.append("  </tr>\n");
			sb.append("  <tr>\n");

			String aVal = null;

			// Date items get their min, max or value inputs built with Calendar as the parameter
			// class.
			if (mdiClass.equals(Date.class))
			{
				mdiClass = Calendar.class;
			}
	
			// A null comparator, as when a string item has no stored one, takes the single-value
			// branch.
			if (comparatorValue != null && comparatorValue.equalsIgnoreCase("between"))
			{    
				String minVal = null;
				// The bounds stay null when mmcifParms holds fewer parts, for example after a
				// newly chosen item.
				if (parmsIn.length > 3)
				{
						minVal = parmsIn[3];
			  	}
 	   		String maxVal = null;
 			  	if (parmsIn.length > 4)
			   	{
					    maxVal = parmsIn[4];
			   	}
	 			np = new NamedParameter(selectedCat.getCategoryName() + "." 
										  + selectedItem.getItemName()
										  + ".min",
										  minVal,mdiClass,"");
				sb.append("   <td class=\"selectsmall\" nowrap style=\"text-align: right;\">");
				sb.append("Between:&nbsp;&nbsp;");
				sb.append("   </td>");
				sb.append("   <td class=\"selectsmall\" nowrap style=\"text-align: left;\">");
				np.toFormHtml(nameSuffix, sb,scriptSb, Integer.parseInt(row));
				sb.append("   </td>");
				sb.append("  </tr>\n");
				sb.append("  <tr>\n");
				np = new NamedParameter(selectedCat.getCategoryName() + "." 
									  + selectedItem.getItemName()
									  + ".max",
									  maxVal,mdiClass,"");
				sb.append("   <td class=\"selectsmall\" nowrap style=\"text-align: right;\">");
				sb.append("&nbsp;&nbsp;and&nbsp;&nbsp;");
				sb.append("   </td>");
				sb.append("   <td class=\"selectsmall\" nowrap style=\"text-align: left;\">");
				np.toFormHtml(nameSuffix, sb,scriptSb, Integer.parseInt(row));
				sb.append("   </td>");
			} else {
			
				// Index 3 holds the single value. With parts category, item, comparator and "abc",
				// the input is preset to "abc".
				if (parmsIn.length > 3)
				{
					aVal = parmsIn[3];
				}

				np = new NamedParameter(selectedCat.getCategoryName() + "." 
										  + selectedItem.getItemName()+ ".value" ,aVal,mdiClass,"");
				sb.append("   <td class=\"selectsmall\" nowrap style=\"text-align: right;\">");
				sb.append("mmCIF value:&nbsp;&nbsp;");
				sb.append("   </td>");
				sb.append("   <td class=\"selectsmall\" nowrap style=\"text-align: left;\">");
				np.toFormHtml(nameSuffix, sb,scriptSb, Integer.parseInt(row));
				sb.append("   </td>");

			} 
		}else {
			// With no item selected, a disabled placeholder text input named pdbParm_mmCif_ plus
			// the row sits in a div whose id also ends in the row.
			sb.append("<td class=\"selectsmall\" nowrap style=\"text-align: right;\">");
			sb.append("mmCIF Value");
			sb.append("</td>\n   <td nowrap style=\"text-align: left;\">");
			sb.append("<div id=\"pdbParmDiv_mmCif_");
			sb.append(row);
			sb.append("\">");
			pn  = "pdbParm_mmCif_"+row;
			sb.append("<input class=\"selectsmall\" disabled ");
			sb.append("type=\"text\" ");
			sb.append("name=\"");
			sb.append(pn);
			sb.append("\" id=\"");
			sb.append(pn);
			sb.append("\" size=\"20\" value=\"\" ");
			sb.append("onChange=\"clearResults(");
			sb.append(row);
			sb.append(");\" ");
			sb.append(" onkeypress=\"return noenter(event, ");
			sb.append(row);
			sb.append(")\" ");
			sb.append(" >");
			sb.append("</div>");
			sb.append("</td>");
		}


		// Closes the row holding the value inputs or the placeholder, then the table.
		sb.append("\n  </tr>\n");
		sb.append("</tbody></table>");
	}

	/**
	 * Writes one assignment per call: items x and y of category cell give parent.cell__items=
	 * ['x','y']; followed by a line break. A category with no items gives an empty array, and
	 * names are inserted as they are between single quotes.
	 */
	public static void processCifItemsJsArray(MetadataCategory mdc, StringBuffer sb)
	{
		String arrayName = "parent." + mdc.getCategoryName() + "__items";
		sb.append(arrayName);
		sb.append("= [");
		Iterator it = mdc.getMetadataItems().iterator();
		MetadataItem mdi = null;
		while (it.hasNext())
		{
			sb.append("'");
			mdi = (MetadataItem)it.next();
			sb.append(mdi.getItemName());
			// The comma goes only between entries, so the last name is closed without one.
			if (it.hasNext())
			{
				sb.append("',");
			}
			else
			{
				sb.append("'");
			}
		}
		sb.append("];\n");


	}
}
