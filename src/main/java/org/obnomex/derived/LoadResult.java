/*
 * Serializable record of one load run: a Long objId, a loaderClass name, a Calendar date, a
 * Character success flag, an Integer duration in milliseconds, and message, stackTrace and target
 * strings. The setters store each value unchecked. The flag's allowed characters are not fixed by
 * this class.
 */
package org.obnomex.derived;

import java.io.Serializable;
import java.util.Calendar;

public class LoadResult implements Serializable {

    private Long objId;

    protected String loaderClass;
    /**
     * Held by reference; Calendar is mutable, so changing the passed instance afterward changes
     * this record's date.
     */
    protected Calendar loadDate;
    protected Character loadSuccessful;
    /**
     * Integer milliseconds cap at 2,147,483,647, about 24.8 days; a longer duration does not fit
     * this field.
     */
    protected Integer loadTimeMilliseconds;
    protected String message;
    protected String stackTrace;
    protected String target;

    public LoadResult() {
    }

    public Long getObjId() {
        return this.objId;
    }

    public void setObjId(Long objId) {
        this.objId = objId;
    }

    public String getLoaderClass() {
        return this.loaderClass;
    }

    public void setLoaderClass(String loaderClass) {
        this.loaderClass = loaderClass;
    }

    public Calendar getLoadDate() {
        return this.loadDate;
    }

    public void setLoadDate(Calendar loadDate) {
        this.loadDate = loadDate;
    }

    public Character getLoadSuccessful() {
        return this.loadSuccessful;
    }

    public void setLoadSuccessful(Character loadSuccessful) {
        this.loadSuccessful = loadSuccessful;
    }

    public Integer getLoadTimeMilliseconds() {
        return this.loadTimeMilliseconds;
    }

    /**
     * Takes a boxed Integer, so a long elapsed time must be narrowed by the caller before it fits.
     */
    public void setLoadTimeMilliseconds(Integer loadTimeMilliseconds) {
        this.loadTimeMilliseconds = loadTimeMilliseconds;
    }

    public String getMessage() {
        return this.message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getStackTrace() {
        return this.stackTrace;
    }

    public void setStackTrace(String stackTrace) {
        this.stackTrace = stackTrace;
    }

    public String getTarget() {
        return this.target;
    }

    public void setTarget(String target) {
        this.target = target;
    }

    /**
     * Calendar's own toString is printed for loadDate, which is a long field-by-field dump rather
     * than a short date. stackTrace is inserted verbatim, so the result can run over many lines
     * when a trace is stored.
     */
    @Override
    public String toString() {
        StringBuffer buffer = new StringBuffer();
        buffer.append(getClass().getName()).append("@").append(Integer.toHexString(hashCode())).append(" [");
        buffer.append("objId").append("='").append(getObjId()).append("' ");
        buffer.append("loaderClass").append("='").append(getLoaderClass()).append("' ");
        buffer.append("loadDate").append("='").append(getLoadDate()).append("' ");
        buffer.append("loadSuccessful").append("='").append(getLoadSuccessful()).append("' ");
        buffer.append("loadTimeMilliseconds").append("='").append(getLoadTimeMilliseconds()).append("' ");
        buffer.append("message").append("='").append(getMessage()).append("' ");
        buffer.append("stackTrace").append("='").append(getStackTrace()).append("' ");
        buffer.append("target").append("='").append(getTarget()).append("' ");
        buffer.append("]");

        return buffer.toString();
    }

}
