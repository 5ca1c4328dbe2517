/*
 * Declares Room access to the callrecord table. Writes replace rows that conflict. Counts and
 * short lists come back once. Observed counts and lists come back as LiveData that re-emits when
 * the table changes. Listed records are ordered by callDate: newest first for the observed lists,
 * which are capped at 100 rows, and oldest first for the one-shot list.
 */
package net.syladex.yolocall.common.db.dao;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import java.util.List;

import net.syladex.yolocall.common.db.entity.CallRecordEntity;

@Dao
public interface CallRecordDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertCallRecords(CallRecordEntity... callRecordEntities);

    @Query("SELECT COUNT(*) FROM callrecord")
    int getCallRecordCount();

    /**
     * How many records this number has, kept current as records change.
     */
    @Query("SELECT COUNT(*) FROM callrecord WHERE countryCode = :countryCode AND phoneNumber = :nationalNumber")
    LiveData<Integer> observeCallCount(int countryCode, long nationalNumber);

    @Delete
    void deleteCallRecords(CallRecordEntity... callRecordEntities);

    @Query("SELECT * FROM callrecord ORDER BY callDate DESC LIMIT 100")
    LiveData<List<CallRecordEntity>> observeRecentCallRecords();

    /**
     * Only rows whose callStatus is 3 or 5 qualify, and the 100-row cap counts only those rows.
     */
    @Query("SELECT * FROM callrecord WHERE callStatus = 3 OR callStatus = 5 ORDER BY callDate DESC LIMIT 100")
    LiveData<List<CallRecordEntity>> observeFilteredCallRecords();

    /**
     * Oldest first, with at most listCount rows; a listCount of 0 yields an empty list.
     */
    @Query("SELECT * FROM callrecord ORDER BY callDate ASC LIMIT :listCount")
    List<CallRecordEntity> getEarliestCallRecords(int listCount);
}
