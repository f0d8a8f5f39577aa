/*
 * Holds eight public String fields, ADFName, AppTag, AppPriorityName, ADFNameLen, AppTaglen,
 * AppPriorityNamelen, PrioritySym and ICParaIndex, with a getter and setter for each. Nothing here
 * parses or checks the values, and because the fields are public, callers can also read and write
 * them directly.
 */
package com.elvotro.protol.android.pboc.data;

/**
 * ADF data
 *
 *
 */
public class ADFData {
    /**
     * Fields are declared in between the accessors. Each accessor reads or writes the field whose
     * name matches its own.
     */
    public String ADFName;
    public String getADFName() {
        return ADFName;
    }
    public void setADFName(String ADFName) {
        this.ADFName = ADFName;
    }
    public String getAppTag() {
        return AppTag;
    }
    public void setAppTag(String appTag) {
        AppTag = appTag;
    }
    public String getAppPriorityName() {
        return AppPriorityName;
    }
    public void setAppPriorityName(String appPriorityName) {
        AppPriorityName = appPriorityName;
    }
    public String AppTag;
    public String AppPriorityName;
    public String ADFNameLen;
    public String getADFNameLen() {
        return ADFNameLen;
    }
    /**
     * The parameter name differs from the field only in case, so the bare field name on the left
     * refers to the field.
     */
    public void setADFNameLen(String aDFNameLen) {
        ADFNameLen = aDFNameLen;
    }
    public String getAppTaglen() {
        return AppTaglen;
    }
    public void setAppTaglen(String appTaglen) {
        AppTaglen = appTaglen;
    }
    public String getAppPriorityNamelen() {
        return AppPriorityNamelen;
    }
    public void setAppPriorityNamelen(String appPriorityNamelen) {
        AppPriorityNamelen = appPriorityNamelen;
    }
    public String getPrioritySym() {
        return PrioritySym;
    }
    public void setPrioritySym(String prioritySym) {
        PrioritySym = prioritySym;
    }

    public String AppTaglen;
    public String AppPriorityNamelen;
    public String PrioritySym;
    public String ICParaIndex;
    public String getICParaIndex() {
        return ICParaIndex;
    }
    public void setICParaIndex(String iCParaIndex) {
        ICParaIndex = iCParaIndex;
    }
}
