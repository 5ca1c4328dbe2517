/*
 * Holds a shared enabled flag, true by default, and a preference key string.
 */
package net.syladex.yolocall.state;

public class PrefKeys {
    public static boolean enabled = true;

    /**
     * CustomDid
     */
    public static final String DID_KEY = "sp_key_base_custom_did";

}
