/*
 * A pjsua2 Buddy with public fields for the contact's number, its BuddyConfig and display details.
 * SipAccount.createBuddy creates it and fills phoneNumber and config. The library's buddy-state
 * callback is overridden to do nothing.
 */
package net.syladex.yolocall.core.utils;

import java.util.Calendar;

import net.syladex.yolocall.base.i18n.phonenumber.PhoneNumber;

import org.pjsip.pjsua2.Buddy;
import org.pjsip.pjsua2.BuddyConfig;
import org.pjsip.pjsua2.BuddyInfo;
import org.pjsip.pjsua2.pjsip_evsub_state;
import org.pjsip.pjsua2.pjsua_buddy_status;

public class PresenceBuddy extends Buddy {

    public long lastUpdated;
    public Calendar updatedAt;
    public PhoneNumber phoneNumber;
    public String note;

    public String address;

    public String callerName;

    public BuddyConfig config;


    @Override
    public void onBuddyState() {

    }


    /**
     * Maps presence to a label: "?" if the info can't be read, empty unless the subscription is
     * active, otherwise the server's status text ("Online" when blank), "Offline" or "Unknown".
     */
    String getStatusText2() {
        BuddyInfo bi;
        try {
            bi = this.getInfo();
        } catch (Exception e) {
            return "?";
        }

        if (bi.getSubState() == pjsip_evsub_state.PJSIP_EVSUB_STATE_ACTIVE) {
            if (bi.getPresStatus().getStatus() == pjsua_buddy_status.PJSUA_BUDDY_STATUS_ONLINE) {
                String statusText = bi.getPresStatus().getStatusText();
                if (statusText == null || statusText.length() == 0) {
                    statusText = "Online";
                }
                return statusText;
            } else if (bi.getPresStatus().getStatus() == pjsua_buddy_status.PJSUA_BUDDY_STATUS_OFFLINE) {
                return "Offline";
            } else {
                return "Unknown";
            }
        } else {
            return "";
        }

    }

}
