/*
 * Holds the intent extra key that carries a call record between screens.
 */
package net.syladex.yolocall.record;

public class RecordExtras {
    public static final String callRecordExtraKey = "EXTRA_NAME_FOR_CALL_RECORD";
}
