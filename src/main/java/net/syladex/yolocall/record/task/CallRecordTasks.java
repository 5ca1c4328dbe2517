/*
 * Deletes call records on a shared background executor. Both methods return immediately, and the
 * database work runs later on a pool thread.
 */
package net.syladex.yolocall.record.task;

import java.util.List;

import net.syladex.yolocall.base.util.ThreadPoolManager;
import net.syladex.yolocall.common.db.DatabaseManager;
import net.syladex.yolocall.common.db.dao.CallRecordDao;
import net.syladex.yolocall.common.db.entity.CallRecordEntity;

public class CallRecordTasks {

    /**
     * Deletes the earliest call records so that at most 100 are kept.
     */
    public static void trimOldRecords() {
        ThreadPoolManager.getNormalExecutor().execute(new Runnable() {
            @Override
            public void run() {
                CallRecordDao dao = DatabaseManager.getInstance().callRecordDao();
                int count = dao.getCallRecordCount();
                // With 130 records, spanCount is 130 - 100 = 30, and that number is passed to the
                // earliest-records query. With 100 or fewer records, spanCount is 0, and the
                // resulting list is still passed on to the delete as an array.
                int spanCount = count < 100 ? 0 : count - 100;
                List<CallRecordEntity> earliestCallRecords = dao.getEarliestCallRecords(spanCount);
                dao.deleteCallRecords(earliestCallRecords.toArray(new CallRecordEntity[earliestCallRecords.size()]));
            }
        });
    }

    public static void deleteRecord(final CallRecordEntity record) {
        ThreadPoolManager.getNormalExecutor().execute(new Runnable() {
            @Override
            public void run() {
                // The single record is wrapped in an array to reuse the same DAO delete as the
                // trimming task.
                DatabaseManager.getInstance().callRecordDao().deleteCallRecords(new CallRecordEntity[]{record});
            }
        });
    }
}
