/*
 * Holds the shared fields that every JSON POST body carries, and Gson binds each one to a short
 * wire name through @SerializedName. Request classes extend it and add their own fields, as
 * SecNumRepository's Query does, so the shared and the specific fields serialize into one flat
 * object. The setters only store values and check nothing.
 */
package net.syladex.yolocall.http;

import com.google.gson.annotations.SerializedName;

/**
 * <p>Description: The common fields of every POST body. ApiClient fills them just before the
 * request is serialized; uid and token only while a user is signed in. </p>
 */
public class BaseRequest {

    @SerializedName("did")      private String did;
    @SerializedName("cnl")      private String cnl;
    @SerializedName("mcc")      private String mcc;
    @SerializedName("mnc")      private String mnc;
    @SerializedName("lang")     private String lang;
    @SerializedName("cv")       private String cv;
    /** Seconds since the epoch, 10 digits. */
    @SerializedName("ts")       private String ts;
    @SerializedName("pkg")      private String pkg;
    @SerializedName("uid")      private String uid;
    @SerializedName("token")    private String token;
    /**
     * Both booleans default to false, so a body built without calling setIsRooted or setIsVPNUsed
     * reports neither flag as true.
     */
    @SerializedName("rooted")   private boolean isRooted;
    @SerializedName("vpn")      private boolean isVPNUsed;

    public void setDid(String did) {
        this.did = did;
    }

    public void setCnl(String cnl) {
        this.cnl = cnl;
    }

    public void setMcc(String mcc) {
        this.mcc = mcc;
    }

    public void setMnc(String mnc) {
        this.mnc = mnc;
    }

    public void setLang(String lang) {
        this.lang = lang;
    }

    public void setCv(String cv) {
        this.cv = cv;
    }

    public void setTs(String ts) {
        this.ts = ts;
    }

    public void setPkg(String pkg) {
        this.pkg = pkg;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setIsRooted(boolean isRooted) {
        this.isRooted = isRooted;
    }

    public void setIsVPNUsed(boolean isVPNUsed) {
        this.isVPNUsed = isVPNUsed;
    }
}
