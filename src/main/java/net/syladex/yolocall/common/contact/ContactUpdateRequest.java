/*
 * Body for the contacts/update call in ContactRepository. It carries the id under "contact_id" and
 * the contact fields under "contact_data". Both stay null until set.
 */
package net.syladex.yolocall.common.contact;

import com.google.gson.annotations.SerializedName;

import net.syladex.yolocall.http.BaseRequest;

public class ContactUpdateRequest extends BaseRequest {
    @SerializedName("contact_id")
    private String contactId = null;

    @SerializedName("contact_data")
    private ContactData contactData = null;

    public void setContactId(String contactId) {
        this.contactId = contactId;
    }

    public String getContactId() {
        return contactId;
    }

    public ContactData getContactData() {
        return contactData;
    }

    public void setContactData(ContactData contactData) {
        this.contactData = contactData;
    }
}
