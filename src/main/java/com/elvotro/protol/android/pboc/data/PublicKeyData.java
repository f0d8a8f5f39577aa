/*
 * Plain holder of eleven public String fields (used, dwState, RID, pkIndx, expireDate, hashId,
 * pkMethod, pkModLen, reserved, pkExp and pkMod), each with one getter and setter. No conversion
 * or validation happens here, and the public fields can be used directly without the accessors.
 */
package com.elvotro.protol.android.pboc.data;

/**
 * Public key data
 *
 *
 */
public class PublicKeyData {
    public String used;
    public String getUsed() {
        return used;
    }
    public void setUsed(String used) {
        this.used = used;
    }
    public String getDwState() {
        return dwState;
    }
    public void setDwState(String dwState) {
        this.dwState = dwState;
    }
    public String getRID() {
        return RID;
    }
    /**
     * The parameter rID differs from the field RID only in case, so the assignment reaches the
     * field without needing this.
     */
    public void setRID(String rID) {
        RID = rID;
    }

    public String getPkIndx() {
        return pkIndx;
    }
    public void setPkIndx(String pkIndx) {
        this.pkIndx = pkIndx;
    }
    public String getExpireDate() {
        return expireDate;
    }
    public void setExpireDate(String expireDate) {
        this.expireDate = expireDate;
    }
    public String getHashId() {
        return hashId;
    }
    public void setHashId(String hashId) {
        this.hashId = hashId;
    }
    public String getPkMethod() {
        return pkMethod;
    }
    public void setPkMethod(String pkMethod) {
        this.pkMethod = pkMethod;
    }
    public String getPkModLen() {
        return pkModLen;
    }
    public void setPkModLen(String pkModLen) {
        this.pkModLen = pkModLen;
    }
    public String getReserved() {
        return reserved;
    }
    public void setReserved(String reserved) {
        this.reserved = reserved;
    }
    public String getPkExp() {
        return pkExp;
    }
    public void setPkExp(String pkExp) {
        this.pkExp = pkExp;
    }
    public String getPkMod() {
        return pkMod;
    }
    public void setPkMod(String pkMod) {
        this.pkMod = pkMod;
    }

    /**
     * Every value is kept as a string, including pkModLen and expireDate. Nothing checks pkModLen
     * against pkMod.
     */
    public String dwState;
    public String RID;

    public String pkIndx;
    public String expireDate;
    public String hashId;
    public String pkMethod;
    public String pkModLen;
    public String reserved;

    public String pkExp;
    public String pkMod;

}
