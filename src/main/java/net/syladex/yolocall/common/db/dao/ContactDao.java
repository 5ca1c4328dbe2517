/*
 * Declares Room access to the ContactEntity table, whose rows are keyed by a string id. Inserts
 * replace conflicting rows. Removal works by entity, by id or for the whole table. Counts by
 * national number come back once. Lookups come back as LiveData that re-emits when the table
 * changes.
 */
package net.syladex.yolocall.common.db.dao;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Update;

import java.util.List;

import net.syladex.yolocall.common.db.entity.ContactLinkEntity;

@Dao
public interface ContactDao {
    /**
     * Both conditions must match; a null name never matches, since = NULL is never true in SQL.
     */
    @Query("SELECT * FROM ContactEntity where mNationalNumber=:phone and name=:name")
    LiveData<List<ContactLinkEntity>> observeContactsByNumberAndName(long phone, String name);

    @Query("SELECT * FROM ContactEntity where id=:contactId")
    LiveData<ContactLinkEntity> observeContactById(String contactId);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertContacts(ContactLinkEntity... contacts);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertContacts(List<ContactLinkEntity> contacts);

    @Delete
    void deleteContacts(ContactLinkEntity... contacts);

    @Query("DELETE FROM ContactEntity")
    void deleteAllContacts();

    /**
     * Returns the number of rows removed, 0 when no contact has this id.
     */
    @Query("DELETE FROM ContactEntity WHERE id = :contactId")
    int deleteById(long contactId);

    @Query("SELECT * FROM ContactEntity ORDER BY name ASC")
    LiveData<List<ContactLinkEntity>> observeAllContacts();

    @Update
    void updateContact(ContactLinkEntity contactLinkEntity);

    /**
     * Only mNationalNumber is compared; the country code plays no part.
     */
    @Query("SELECT count(*) FROM ContactEntity where mNationalNumber=:phone")
    int getContactCountByNumber(long phone);
}
