/*
 * Exercises the Room DAOs behind the call-record and contact lists through the DatabaseManager
 * singleton. Writes and plain-value reads go through the imported query helper, and LiveData
 * results are read with value(), which waits for the first delivery. Each test derives its phone
 * number, and its contact id, from System.nanoTime(), so that rows left in the same database by
 * other tests can be told apart or filtered out.
 */
package net.syladex.yolocall.common.db;

import static net.syladex.yolocall.AppDriver.*;
import static net.syladex.yolocall.call.CallTestSupport.*;
import static org.junit.Assert.*;

import androidx.lifecycle.LiveData;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import net.syladex.yolocall.base.i18n.phonenumber.PhoneNumber;
import net.syladex.yolocall.common.contact.ContactData;
import net.syladex.yolocall.common.db.dao.CallRecordDao;
import net.syladex.yolocall.common.db.dao.ContactDao;
import net.syladex.yolocall.common.db.entity.CallRecordEntity;
import net.syladex.yolocall.common.db.entity.ContactLinkEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The Room queries the record and contact lists rest on (the hand-written DAO implementations). */
@RunWith(RobolectricTestRunner.class)
public class DatabaseQueriesTest {

    /** Missed calls are the unanswered (3) and declined (5) incoming ones, newest first; a deleted record leaves both lists. */
    @Test
    public void missedFilterOrderAndDelete() {
        CallRecordDao dao = DatabaseManager.getInstance().callRecordDao();
        // The offset keeps the number within 2015550160..2015551159; statuses() drops every record
        // whose number differs, so other runs' rows don't disturb the expected lists.
        long number = 2015550160L + System.nanoTime() % 1000;
        // One record for each status 1 to 5.
        for (int status = 1; status <= 5; status++) {
            CallRecordEntity record = new CallRecordEntity();
            record.nationalNumber = number;
            record.countryCode = 1;
            record.regionCode = "US";
            record.status = status;
            // callDate grows with status, so status 5 is the newest record; this is why both
            // expected lists start at 5.
            record.callDate = System.currentTimeMillis() + status;
            query(() -> {
                dao.insertCallRecords(record);
                return null;
            });
        }
        assertEquals(List.of(5, 3), statuses(dao.observeFilteredCallRecords(), number));
        assertEquals(List.of(5, 4, 3, 2, 1), statuses(dao.observeRecentCallRecords(), number));
        // All five inserted records of this number are counted.
        assertEquals(5, (int) value(dao.observeCallCount(1, number)));

        // The records come newest first (5, 4, 3), so index 2 is the status-3 record; the next
        // assertion guards that order before the delete relies on it.
        CallRecordEntity missed = records(number).get(2);
        assertEquals(3, missed.status);
        query(() -> {
            dao.deleteCallRecords(missed);
            return null;
        });
        // Deleting the status-3 record removes it from the missed list and from the recent list
        // alike.
        assertEquals(List.of(5), statuses(dao.observeFilteredCallRecords(), number));
        assertEquals(List.of(5, 4, 2, 1), statuses(dao.observeRecentCallRecords(), number));
    }

    /** A record's call-back finds its contact by number and name; counting by number and deleting by id. */
    @Test
    public void contactSearchCountAndDeleteById() {
        ContactDao dao = DatabaseManager.getInstance().contactDao();
        long number = 2015550170L + System.nanoTime() % 1000;
        // A numeric string below 10^8, so that Long.parseLong can turn it back into the long that
        // deleteById takes.
        String id = String.valueOf(System.nanoTime() % 100000000);
        ContactLinkEntity contact = new ContactLinkEntity();
        contact.contactId = id;
        contact.contactData = new ContactData("Fay", new PhoneNumber("US", 1, number), "fay-screen");
        query(() -> {
            dao.insertContacts(contact);
            return null;
        });

        List<ContactLinkEntity> found = value(dao.observeContactsByNumberAndName(number, "Fay"));
        assertEquals(1, found.size());
        assertEquals("fay-screen", found.get(0).contactData.getCallScreenId());
        assertEquals("US", found.get(0).contactData.getPhoneNumber().getRegionCode());
        // Both the number and the name must match; the same number under another name finds
        // nothing.
        assertTrue(value(dao.observeContactsByNumberAndName(number, "Gus")).isEmpty());
        assertEquals(1, (int) query(() -> dao.getContactCountByNumber(number)));

        // deleteById returns the number of rows removed, which is 1 for the single contact
        // inserted.
        assertEquals(1, (int) query(() -> dao.deleteById(Long.parseLong(id))));
        assertEquals(0, (int) query(() -> dao.getContactCountByNumber(number)));
        // value() can return null here, because its "not yet delivered" marker is the class object
        // and not null.
        assertNull(value(dao.observeContactById(id)));
    }

    /**
     * Keeps only this test's number, in the order the list delivers.
     */
    private static List<Integer> statuses(LiveData<List<CallRecordEntity>> list, long number) {
        List<Integer> statuses = new ArrayList<>();
        for (CallRecordEntity record : value(list)) {
            if (record.nationalNumber == number) {
                statuses.add(record.status);
            }
        }
        return statuses;
    }

    /** The first value a Room LiveData delivers to an observer. */
    private static <T> T value(LiveData<T> data) {
        // The class object marks "nothing delivered yet", so that a delivered null still counts as
        // a value and ends the wait.
        AtomicReference<Object> seen = new AtomicReference<>(DatabaseQueriesTest.class);
        // observeForever needs no lifecycle owner; the value arrives asynchronously, which is why
        // the wait follows.
        data.observeForever(seen::set);
        waitFor(() -> seen.get() != DatabaseQueriesTest.class);
        @SuppressWarnings("unchecked")
        T value = (T) seen.get();
        return value;
    }
}
