/*
 * Gson maps one call entry of the JSON to this bean: the type code at the top level and, nested
 * under "record", the other party's number and the call's time.
 */
package net.syladex.yolocall.secondnumber.bean;

import com.google.gson.annotations.SerializedName;

/**
 * A call on a second number. type: 1 incoming, 2 outgoing, 3 missed.
 */
public class CallRecordBean {

    /**
     * A field missing from the JSON reads as 0.
     */
    @SerializedName("type")
    private int type;

    @SerializedName("record")
    private Record record;

    public int getType() {
        return type;
    }

    public Record getRecord() {
        return record;
    }

    public static class Record {

        @SerializedName("number")
        private String number;

        /** Milliseconds. */
        @SerializedName("time")
        private long time;

        public String getNumber() {
            return number;
        }

        public long getTime() {
            return time;
        }
    }
}
