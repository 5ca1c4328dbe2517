/*
 * Gson target for a server reply's "contacts" array. getContacts returns null when the key is
 * absent, and ContactRepository checks for that.
 */
package net.syladex.yolocall.common.contact;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import net.syladex.yolocall.common.db.entity.ContactLinkEntity;

public class ContactsResponse {
    @SerializedName("contacts")
    private List<ContactLinkEntity> contacts = null;

    public List<ContactLinkEntity> getContacts() {
        return contacts;
    }

    public void setContacts(List<ContactLinkEntity> contacts) {
        this.contacts = contacts;
    }
}
