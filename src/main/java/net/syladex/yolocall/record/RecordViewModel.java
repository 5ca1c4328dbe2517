/*
 * Gives the record screens LiveData queries over the call record table, plus a background save.
 */
package net.syladex.yolocall.record;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;

import java.util.List;

import net.syladex.yolocall.base.util.ThreadPoolManager;
import net.syladex.yolocall.common.db.DatabaseManager;
import net.syladex.yolocall.common.db.dao.CallRecordDao;
import net.syladex.yolocall.common.db.entity.CallRecordEntity;
import net.syladex.yolocall.record.task.CallRecordTasks;

/**
 * Exposes call record streams from the shared database DAO. Writes run on a pool thread; each saved
 * record is followed by trimming the table to its newest 100.
 */
public class RecordViewModel extends AndroidViewModel {
    private CallRecordDao callRecordDao;

    public RecordViewModel(@NonNull Application application) {
        super(application);
        // The DAO comes from the shared DatabaseManager singleton, fetched once per view model.
        callRecordDao = DatabaseManager.getInstance().callRecordDao();
    }

    public LiveData<List<CallRecordEntity>> getAllRecords() {
        return callRecordDao.observeRecentCallRecords();
    }

    /**
     * RecordFragment uses this stream when it is in missed-only mode.
     */
    public LiveData<List<CallRecordEntity>> getMissedRecords() {
        return callRecordDao.observeFilteredCallRecords();
    }

    public void saveRecord(CallRecordEntity record) {
        ThreadPoolManager.getNormalExecutor().execute(new Runnable() {
            @Override
            public void run() {
                // The insert and the trim run in order on the same pool thread, so the trim
                // already counts the new record.
                callRecordDao.insertCallRecords(record);
                CallRecordTasks.trimOldRecords();
            }
        });
    }
}
