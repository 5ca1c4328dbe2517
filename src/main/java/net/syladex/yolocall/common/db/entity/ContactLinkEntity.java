/*
 * Room table ContactEntity, holding one contact per string id. ContactData's fields are flattened
 * into the same row by @Embedded, and the @SerializedName keys let Gson map the object from JSON
 * with contact_data and contact_id.
 */
package net.syladex.yolocall.common.db.entity;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;
import androidx.room.Embedded;

import com.google.gson.annotations.SerializedName;

import net.syladex.yolocall.common.contact.ContactData;

@Entity(tableName = "ContactEntity")
public class ContactLinkEntity {

    @SerializedName("contact_data")
    @Embedded
    public ContactData contactData;

    /**
     * Room needs a non-null primary key, which is stored in the column named id.
     */
    @SerializedName("contact_id")
    @NonNull
    @PrimaryKey
    @ColumnInfo(name = "id")
    public String contactId;
}
