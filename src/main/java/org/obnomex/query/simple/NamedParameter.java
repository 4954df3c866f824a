package org.obnomex.query.simple;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

import org.obnomex.derived.MetadataCategory;
import org.obnomex.derived.MetadataItem;
import org.obnomex.ormapping.util.Utils;
import org.obnomex.util.web.StringUtility;

/**
 * One query parameter: its name, its current value, the value's class, a separate class that picks
 * the form layout, optional drop-down values and JavaScript event handlers. It renders its own
 * HTML form element.
 */
public class NamedParameter 
implements Serializable
{

    /**
     * class to name all the simple query parameters exactly one place
     * Holds generic information -- type of parameter, allowed values, form display, and so forth
     */


    private static final long serialVersionUID = 0x0001;
    
    
    /**
     * If Form element is disabled or not.
     * @return boolean true if it is disabled.
     */
    public boolean isDisabledOnForm() {
        return disabledOnForm;
    }

    /**
     * Set form element to disabled or not.
     * @param disabledOnForm
     */
    public void setDisabledOnForm(boolean disabledOnForm) {
        this.disabledOnForm = disabledOnForm;
    }

    /**
     * Get English name of form element.
     * @return String English name of form element.
     */
    public String getParmDisplayName() {
        return parmDisplayName;
    }

    /**
     * Set the english name for the form element.
     * @param parmDisplayName String englis name of form element.
     */
    public void setParmDisplayName(String parmDisplayName) {
        this.parmDisplayName = parmDisplayName;
    }

    /**
     * indicates whether or not the form element should be hidden on the form
     * @return true if it should be hidden
     */
    public boolean isHiddenOnForm() {
        return hiddenOnForm;
    }
    
    /**
     * Indicate whether or not the form element should be hidden on the form.
     * @param hiddenOnForm boolean indicating if form element should be hidden
     */
    public void setHiddenOnForm(boolean hiddenOnForm) {
        this.hiddenOnForm = hiddenOnForm;
    }
    
    
    /**
     * utility function to add event handlers to form entry elements (text fields, text areas, dropdowns)
     * @param sb StringBuffer we are filling out with html text
     */
    protected void addEventHandlers(StringBuffer sb) {
        // Each handler is written as on<Key>="<script>". The TreeMap keeps them sorted by event
        // name, so output order is stable.
        Iterator eventIt = null;
        eventIt = eventHandlers.keySet().iterator();
        while (eventIt.hasNext()) {
            String aKey = (String) eventIt.next();
            String someEventJavaScript = (String) eventHandlers.get(aKey);
            sb.append("on");
            sb.append(aKey);
            sb.append("=\"");
            sb.append(someEventJavaScript);
            sb.append("\" ");
        }
    }

    /**
     * & must be replaced first. Otherwise the entities made by the later replacements would be
     * escaped again, turning "<" into "&amp;lt;".
     */
    private static String escapeHtml(String s) {
        return s.replaceAll("&", "&amp;").replaceAll("<", "&lt;").replaceAll(">", "&gt;")
            .replaceAll("\"", "&quot;").replaceAll("'", "&#39;");
    }
    
    /**
     * Creates HTML for the form element of this parameter.
     * Calendar parameters also get their date picker setup script appended to scriptSb.
     */
    public void toFormHtml(final String nameSuffixIn, StringBuffer sb, StringBuffer scriptSb, 
        final int formElementNumber) {
        
        // A null suffix is treated as empty, so fullPn is just parmName.
        String nameSuffix = nameSuffixIn;
        if (nameSuffix == null) { nameSuffix = "";
        }
        
        // row is the suffix without its leading underscore, for example "_3" gives "3". It is
        // passed to the clearResults and noenter script calls.
        String row = nameSuffix;
        if (row.startsWith("_")) {
            row = row.substring(1);
        }
        
        // This writes back to the field: a null value becomes "" for good, so the equals and
        // toString calls below never see null.
        if (parmValue == null) parmValue = "";
        String fullPn = parmName + nameSuffix;

        sb.append("<div id=\"pdbParmDiv_");
        sb.append(fullPn);
        sb.append("\">");

        // Branch order decides the widget. Hidden wins over everything, then enumerated, Boolean
        // (checkbox), Calendar best type, StringBuffer best type (textarea), and finally a
        // single-line text field.
        if (isHiddenOnForm()) { // check form.hidden=true/false
            sb.append("<input type=\"hidden\" name=\"");
            sb.append(fullPn);
            sb.append("\" ");
            sb.append("id=\"");
            sb.append(fullPn);
            sb.append("\" ");
            sb.append(" value=\"");
            if (parmValue.equals("<")) {
                sb.append("&lt;");
            } else {
                sb.append(escapeHtml(parmValue.toString()));
            }
            sb.append("\" ");
            addEventHandlers(sb);
            sb.append(" >");
        } else {
        
        if (isEnumerated()) {
            // check enumeration
            Iterator avi = allowedValues.values().iterator();
            // The width is 4 px per character of the longest display label plus 50. For example, a
            // longest label of 10 characters gives 90px.
            int maxLen = 0;
            while (avi.hasNext()) {
                String aVal = (String) avi.next();
                maxLen=Math.max(maxLen,aVal.length());
            }
            sb.append("<select class=\"selectsmall\" name=\"");
            sb.append(fullPn);
            sb.append("\" id=\"");
            sb.append(fullPn);
            sb.append("\" style=\"width: ");
            sb.append((4*maxLen)+50);
            sb.append("px;\" ");
            addEventHandlers(sb);
            if (isDisabledOnForm()) {
                sb.append("disabled ");
            }
	        sb.append("onChange=\"clearResults(");
	        sb.append(row);
	        sb.append(");\" ");
            sb.append(">\n");
            // Map keys are the submitted option values and map values are the labels shown. An
            // option is selected when its key equals parmValue.
            avi = allowedValues.keySet().iterator();
            while (avi.hasNext()) {
                String aVal = (String) avi.next();
                String escapedVal = StringUtility.escapeSpecialChar(aVal, '\'');
                sb.append("<option value=\"");
                sb.append(escapedVal);
                if (aVal.equals(parmValue)) {
                    sb.append("\" selected >");
                } else {
                    sb.append("\" >");
                }
                
                aVal = (String)allowedValues.get(aVal);
                escapedVal = StringUtility.escapeSpecialChar(aVal, '\'');
                
                
                // A label of exactly "<" is shown as the &lt; entity.
                if (aVal.equals("<")) {
                    escapedVal = "&lt;";
                }
                
                
                sb.append(escapedVal);
                sb.append("</option>\n");
            }
            sb.append("</select >\n");
            
        } else if (parmValue instanceof Boolean) {
            // need a check box
            sb.append("<input type=\"checkbox\" name=\"");
            sb.append(fullPn);
            sb.append("\" id=\"");
            sb.append(fullPn);
            sb.append("\" class=\"selectsmall\" value=\"true\" ");
            if (((Boolean)parmValue).booleanValue()) {
                sb.append("checked ");
            }
            if (isDisabledOnForm()) {
                sb.append("disabled ");
            }
	        sb.append("onChange=\"clearResults(");
	        sb.append(row);
	        sb.append(");\" ");
            addEventHandlers(sb);
            sb.append(">");
        } else if (getOptimalParmType().equalsIgnoreCase("Calendar")) {
            // The div and button ids use formElementNumber plus the suffix. The Calendar.setup
            // script appended to scriptSb refers to the same "trigger" id, so both must change
            // together.
            sb.append("<div id=\"cal_div_");
            sb.append(formElementNumber);
            sb.append(nameSuffix);
            sb.append("\"><input class=\"selectsmall\" type=\"text\" id=\"");
            sb.append(fullPn);
            sb.append("\"  name=\"");
            sb.append(fullPn);
            sb.append("\" value=\"");
	        sb.append(escapeHtml(parmValue.toString()));
	        sb.append("\" onkeypress=\"return noenter(event, ");
	        sb.append(row);
	        sb.append(")\" onChange=\"clearResults(");
	        sb.append(row);
	        sb.append(");\" "); 
	        sb.append("/><button id=\"trigger");
	        sb.append(formElementNumber);
	        sb.append(nameSuffix);
	        sb.append("\">...</button></div>");

	        scriptSb.append("parent.Calendar.setup(\n {\n  inputField  : \"");
	        scriptSb.append(fullPn);  // ID of the input field
	        scriptSb.append("\", \n  ifFormat    : \"%Y-%m-%d\",\n  button      : \"trigger");
	        scriptSb.append(formElementNumber);
	        scriptSb.append(nameSuffix);
	        scriptSb.append("\"\n }\n);\n");
	        	        
        } else if (parmValueBestType == StringBuffer.class) {
            // need a multiline text area
            sb.append("<textarea class=\"selectsmall\" type=\"text\" name=\"");
            sb.append(fullPn);
            sb.append("\" id=\"");
            sb.append(fullPn);
            sb.append("\" wrap=\"physical\" cols=\"28\" rows=\"4\" ");
            if (isDisabledOnForm()) {
                sb.append("disabled ");
            }
	        sb.append("onChange=\"clearResults(");
	        sb.append(row);
	        sb.append(");\" ");
	        sb.append(row);
	        sb.append(")\" ");
            addEventHandlers(sb);
            sb.append(" >");
            sb.append(escapeHtml(parmValue.toString()));
            sb.append("</textarea>\n");
        
        } else { // default display: single line text entry
            sb.append("<input class=\"selectsmall\" type=\"text\" name=\"");
            sb.append(fullPn);
            sb.append("\" id=\"");
            sb.append(fullPn);
            sb.append("\" size=\"20\" value=\"");
            // Only double quotes are replaced in this branch. That keeps the value inside the
            // value attribute.
            if (parmValue.equals("<")) {
                sb.append("&lt;");
            } else {
                String pvString = parmValue.toString();
                pvString = pvString.replaceAll("\"","&quot;");
                sb.append(pvString);
            }
            sb.append("\" ");
            if (isDisabledOnForm()) {
                sb.append("disabled ");
            }
	        sb.append("onChange=\"clearResults(");
	        sb.append(row);
	        sb.append(");\" ");
	        sb.append(" onkeypress=\"return noenter(event, ");
	        sb.append(row);
	        sb.append(")\" ");
            addEventHandlers(sb);
            sb.append(" >");
        }// end of else default case
        
        }// end of else not hidden

        sb.append("</div>");
        
    }
    
    // parameter name -- accessor is getParmName, there is no mutator
    protected String parmName = null;

    
    // display name -- accessor is getParmDisplayName, this should return
    // a short to end user description of the parameter
    protected String parmDisplayName = null;
    
    // form support
    // hiddenOnForm indicates that the value will be communcated 
    // back to the server in a hidden form.
    protected boolean hiddenOnForm = false;
    
    // disabledOnForm indicates the value may be displayed on the form but 
    // may not be change and should not be communicated back to
    // server
    protected boolean disabledOnForm = false;
    /**
     * Get name of named parameter, differs from display name.
     * @return String name of named parameter
     */
    public String getParmName() { return parmName; }

    /**
     * Get type of named parameter.
     * @return String indicating class of parameter.
     */
    public String getParmType() { return getParmType(parmValueType); }
    
    /**
     * Get type of named parameter (best type).
     * @return String indicating class of parameter.
     */
    public String getOptimalParmType() { return getParmType(parmValueBestType); }
    

    public Class getOptimalParmTypeClass() { return parmValueBestType; }
    
    
    /**
     * utility to extract the type name from the class's getName() value
     * (won't work for arrays really)
     */
    protected static String getParmType(Class c) {
        // This returns the text after the last dot, or "unknown" for null. For example,
        // java.lang.Float gives "Float", and a String array class gives "String;".
        String ans = "unknown";
        if (c != null) {
            String cn = c.getName();
            int pos = cn.lastIndexOf('.');
            if (pos >= 0) ans = cn.substring(pos+1);
        }
        return ans;
    }
    
    
    // Item Data
    //
    // parmValueType is the class of the value
    // parmValueBestType is best representation for form layout (SQL like query creation)
    protected Object parmValue = null;
    protected Class  parmValueBestType = null; // e.g. Float
    protected Class  parmValueType = null; // e.g. String
    

    /**
     * Get the item value of named parameter.
     * @return Object item value of named parameter.
     */
    public Object getParmValue() { return parmValue; }
    
    
    /**
     * Sets the parmValue from a string, converting it to the class in parmValueType.
     * If a number cannot be parsed, the string is kept and the type becomes String.
     * @param valueString String to be converted to the class of parmValueType.
     */
    public void setParmValue(final String valueString) {
        
        // Calendar and Date values are kept as strings. For Boolean, any text starting with t or y
        // in any case (such as "Yes" or "TRUE") is true, and anything else is false. A null string
        // throws in that branch.
        if (parmValueType == String.class || parmValueType == Character.class) {
            parmValue = valueString;
        } else if (parmValueType == Boolean.class) {
            String slc = valueString.toLowerCase();
            if (slc.startsWith("t") || slc.startsWith("y")) {
                this.parmValue = Boolean.TRUE;
            } else {
                this.parmValue = Boolean.FALSE;
            }
        } else if (parmValueType == Calendar.class || parmValueType == Date.class) {
            parmValue = valueString;
        } else if (parmValueType == Float.class) {
            try { parmValue = new Float(valueString); }
            catch (NumberFormatException e) { 
                // On a parse failure the raw string is kept and parmValueType becomes String, so
                // later calls also treat input as plain text.
                e.printStackTrace();
                // set back to string and set out the parm type to String
                parmValue = valueString;
                parmValueType = String.class;
            }
        } else if (parmValueType == Double.class) {
            try { parmValue = new Double(valueString); }
            catch (NumberFormatException e) { 
                e.printStackTrace();
                // set back to string and set out the parm type to String
                parmValue = valueString;
                parmValueType = String.class;
            }            
        } else if (parmValueType == Integer.class) {
            try { parmValue = new Integer(valueString); }
            catch (NumberFormatException e) { 
                e.printStackTrace();
                // set back to string and set out the parm type to String
                parmValue = valueString;
                parmValueType = String.class;
            }            
        } else if (parmValueType == Short.class) {
            try { parmValue = new Short(valueString); }
            catch (NumberFormatException e) { 
                e.printStackTrace();
                // set back to string and set out the parm type to String
                parmValue = valueString;
                parmValueType = String.class;
            }            
        } else if (parmValueType == Long.class) {
            try { parmValue = new Long(valueString); }
            catch (NumberFormatException e) { 
                e.printStackTrace();
                // set back to string and set out the parm type to String
                parmValue = valueString;
                parmValueType = String.class;
            }
        } else if (parmValueType == BigDecimal.class) {
            try { parmValue = new BigDecimal(valueString); }
            catch (NumberFormatException e) { 
                e.printStackTrace();
                // set back to string and set out the parm type to String
                parmValue = valueString;
                parmValueType = String.class;
            }            
        } else {
            // An unlisted type always throws. A null parmValueType throws NullPointerException
            // here instead.
            System.out.println("cant set parm value: "+parmValueType.getName());
            throw new RuntimeException("cant set parm value: "+parmValueType.getName());
        }
    }
    
    /**
     * A name needs at least two dots. For example, "pdbx_nmr_software.name.value" gives category
     * "pdbx_nmr_software" and item "name". A trailing dot, or no second dot, gives null.
     */
    public MetadataItem getMetadataItem() {
        
        if (this.parmName.endsWith(".")) return null;

        
        MetadataItem mi = null;
        int pos = parmName.indexOf('.');
        if (pos>0) {
            String catName = parmName.substring(0,pos);
            String catItem = parmName.substring(pos+1);
            pos = catItem.indexOf('.');
            if (pos > 0) {
                MetadataCategory mdcat = Utils.getMetadataCategory(catName);
                if (mdcat != null) {
                    catItem = catItem.substring(0,pos);
                    mi = Utils.getMetadataItem(catItem,mdcat);
                }
            }
        }

        return mi;
        
    }
    
    //
    // Lifecycle, the name cannot be changed after construction
    public NamedParameter(final String s, final Object o, final Class c) {
        // The value's runtime class becomes parmValueType. When the value is null, the best type
        // is used instead. The display name is derived from the name unless a constructor with a
        // display name overrides it.
        parmName = s;
        parmDisplayName = StringUtility.toFormLabel(s);
        parmValue = o;
        parmValueBestType = c;
        if (o != null ) {
            parmValueType = o.getClass();
        } else {
            parmValueType = parmValueBestType;
        }
    }
    public NamedParameter(final String s, final Object o, final Class c, final String d) {
        this(s,o,c);
        parmDisplayName = d;
    }
    public NamedParameter(final String s, final Object o, final Map allowedValues, final Class c) {
        this(s,o,c);
        this.allowedValues = allowedValues;
    }
    public NamedParameter(final String s, final Object o, final Map allowedValues, final Class c, final String d) {
        this(s,o,allowedValues,c);
        parmDisplayName = d;
    }
    // values that drop down -- 
    protected Map allowedValues = null;
    /** 
     ** (E)numerated parameters have allowed values... 
     ** Boolean values are not considered enumerated, perhaps they should be
     */
    public boolean isEnumerated() {
        // Having allowed values is the only test. A Boolean parameter with allowed values renders
        // as a select, not a checkbox.
        if (this.allowedValues != null) return true;
        else return false;
    }
    public Map getAllowedValues() { return allowedValues; }
    
    
    //JavaScript event handlers, keyed by event name without the "on" prefix
    //(e.g. Blur, Change, Click, Focus, Keypress).
    // handler -- modifies the onEvent value of a form element
    protected SortedMap eventHandlers = new TreeMap();
    
    public void addEventHandler(final String eventName, final String handlerJavaScript) {
        // The event name is given without "on". Adding the same name again replaces the earlier
        // handler.
        eventHandlers.put(eventName,handlerJavaScript);
    }
    public SortedMap getEventHandlers() {
        return eventHandlers;
    }
    public void setEventHandlers(SortedMap eventHandler) {
        // The given map itself is stored, and getEventHandlers returns that same map.
        this.eventHandlers = eventHandler;
    }


    
}
