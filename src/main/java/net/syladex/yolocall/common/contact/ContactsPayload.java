/*
 * Body for the contacts/add call. It holds contact entities under the key "contacts", in a list
 * created lazily on the first addContact.
 */
package net.syladex.yolocall.common.contact;

import androidx.annotation.Nullable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

import net.syladex.yolocall.common.db.entity.ContactLinkEntity;
import net.syladex.yolocall.http.BaseRequest;

public class ContactsPayload extends BaseRequest {
    @SerializedName("contacts")
    private List<ContactLinkEntity> contacts = null;

    @Nullable
    public ContactLinkEntity getFirstContact() {
        if (contacts == null || contacts.size() == 0)
            return null;
        else
            return contacts.get(0);
    }

    public void addContact(ContactLinkEntity contactLink) {
        if (contacts == null) {
            contacts = new ArrayList<>();
        }

        contacts.add(contactLink);
    }
}
