/*
 * Splits a call's remote URI into a display name and a SIP address once, at construction, and
 * exposes both through getters.
 */
package net.syladex.yolocall.core.utils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.pjsip.pjsua2.CallInfo;

public class RemoteUriParser {

    private final Pattern quotedUriPattern;
    private final Pattern plainUriPattern;
    private String displayName;
    private String sipAddress;
    private static final String UNKNOWN = "Unknown";

    public RemoteUriParser(CallInfo info) {
        // The first pattern needs a leading quoted name and a trailing '>': "Desk" <sip:1001@host>
        // gives the name Desk and the address 1001@host. The second pattern drops the name, so
        // <sip:1001@host> gives 1001@host for both.
        this.quotedUriPattern = Pattern.compile("^\"([^\"]+).*?sip:(.*?)>$");
        this.plainUriPattern = Pattern.compile("^.*?sip:(.*?)>$");
        String remoteUri = info.getRemoteUri();
        if (remoteUri != null && !remoteUri.isEmpty()) {
            Matcher matcher = this.quotedUriPattern.matcher(remoteUri);
            if (matcher.matches()) {
                this.displayName = matcher.group(1);
                this.sipAddress = matcher.group(2);
            } else {
                matcher = this.plainUriPattern.matcher(remoteUri);
                if (matcher.matches()) {
                    this.sipAddress = matcher.group(1);
                    this.displayName = this.sipAddress;
                } else {
                    // A URI without a trailing '>', such as sip:1001@host, matches neither pattern
                    // and falls back to Unknown.
                    this.sipAddress = "Unknown";
                    this.displayName = "Unknown";
                }
            }
        } else {
            this.sipAddress = "Unknown";
            this.displayName = "Unknown";
        }
    }

    public String getDisplayName() {
        return this.displayName;
    }

    public String getSipAddress() {
        return this.sipAddress;
    }
}
