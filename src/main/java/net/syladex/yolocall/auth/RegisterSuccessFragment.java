/*
 * Shows a dialog, which cannot be cancelled, with the coin balance from RewardManager. It closes
 * only through its close button, or immediately when the balance is zero.
 */
package net.syladex.yolocall.auth;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import net.syladex.indiacall.R;
import net.syladex.yolocall.common.ui.widget.AbstractCustomDialogFragment;
import net.syladex.yolocall.purchase2.RewardManager;

public class RegisterSuccessFragment extends AbstractCustomDialogFragment {

    private TextView rewardText;

    public RegisterSuccessFragment() {
        setCancelable(false);
    }

    @Override
    public void setUpViews() {
        findView(R.id.a5c).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RegisterSuccessFragment.this.dismiss();
            }
        });

        rewardText = findView(R.id.a5d);
        initData();
    }

    /**
     * A zero balance dismisses the dialog before anything is filled in. Otherwise the balance is
     * inserted into R.string.gy, so 50 becomes "50", and the double reward is switched off.
     */
    private void initData() {
        long coin = RewardManager.getInstance().getCoinBalance();
        if (coin == 0) {
            this.dismiss();
            return;
        }
        rewardText.setText(getResources().getString(R.string.gy, String.valueOf(coin)));
        RewardManager.getInstance().setDoubleRewardEnabled(false);
    }

    @Override
    public View createContentView() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.cg, null);
        return view;
    }


}
