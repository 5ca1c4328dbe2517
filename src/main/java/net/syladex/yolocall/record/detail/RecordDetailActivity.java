/*
 * Shows the detail screen for a single call record. The record is read from the launching intent's
 * extras and passed, under the same key, as an argument to a RecordDetailMsgFragment placed in the
 * layout's container. The fragment is added only on a fresh start, because after recreation the
 * fragment manager restores the one it already holds.
 */
package net.syladex.yolocall.record.detail;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import net.syladex.indiacall.R;
import net.syladex.yolocall.base.util.StatusBarUtils;
import net.syladex.yolocall.common.db.entity.CallRecordEntity;
import net.syladex.yolocall.common.ui.ToolbarCommonActivity;

public class RecordDetailActivity extends ToolbarCommonActivity {
    private CallRecordEntity record;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtils.setLightStatusBar(getWindow(), true);
        // This runs before addDetailFragment so that record is set when it goes into the
        // fragment's arguments. If the intent has no extras, record stays null and the fragment
        // receives a null record.
        loadRecordFromIntent();
        setContentView(R.layout.a6);
        setToolbarTitle(getString(R.string.a9));
        if (savedInstanceState == null) {
            addDetailFragment();
        }
    }

    private void addDetailFragment() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        Fragment fragment = new RecordDetailMsgFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("EXTRA_NAME_FOR_CALL_RECORD", record);
        fragment.setArguments(bundle);
        transaction.add(R.id.qm, fragment);
        transaction.commit();
    }

    private void loadRecordFromIntent() {
        Intent intent = getIntent();
        if (intent != null && intent.getExtras() != null) {
            record = intent.getExtras().getParcelable("EXTRA_NAME_FOR_CALL_RECORD");
        }
    }
}
