/*
 * Request body carrying a list of contact ids under the key "contact_ids". The list stays null
 * until the first addContactId call or setContactIds.
 */
package net.syladex.yolocall.common.contact;

import androidx.annotation.NonNull;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

import net.syladex.yolocall.http.BaseRequest;

public class ContactIdsRequest extends BaseRequest {
    @SerializedName("contact_ids")
    private List<String> contactIds = null;

    public List<String> getContactIds() {
        return contactIds;
    }

    public void setContactIds(List<String> contactIds) {
        this.contactIds = contactIds;
    }

    /**
     * Creates the list on the first add. It does not filter duplicates, so adding the same id
     * twice sends it twice.
     */
    public void addContactId(@NonNull String contactId) {
        if (contactIds == null) {
            contactIds = new ArrayList<>();
        }

        contactIds.add(contactId);
    }
}
