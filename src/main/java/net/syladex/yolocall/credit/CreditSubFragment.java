/*
 * When the views are set up, shows the cat name from the signed-in profile and the balance text
 * from CreditDialogHelper, and hands the earn button to the helper, which opens the credit home.
 */
package net.syladex.yolocall.credit;

import android.os.Bundle;
import android.widget.TextView;

import net.syladex.indiacall.R;
import net.syladex.yolocall.base.base.CreditBaseDialogFragment;
import net.syladex.yolocall.common.auth.AuthManager;
import net.syladex.yolocall.common.auth.profile.UserProfile;
import net.syladex.yolocall.credit.dialog.CreditDialogHelper;

/**
 * The page of the credit cat home: the user's cat and the credit balance, with a way on to the
 * credit tab.
 */
public class CreditSubFragment extends CreditBaseDialogFragment {

    @Override
    public int getLayoutId() {
        return R.layout.credit_sub_fragment;
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        TextView catView = contentView.findViewById(R.id.credit_sub_cat);
        TextView balanceView = contentView.findViewById(R.id.credit_sub_balance);
        UserProfile profile = AuthManager.getInstance(getContext()).getUserProfile();
        // Without a profile the cat name keeps the layout's text.
        if (profile != null) {
            catView.setText(profile.getCatName());
        }
        // Set once here, so the balance does not follow later changes while the page is shown.
        balanceView.setText(CreditDialogHelper.getCreditHintText());
        // The activity is taken at click time, not when the views are set up.
        contentView.findViewById(R.id.credit_sub_earn).setOnClickListener(v -> CreditDialogHelper.openHome(requireActivity()));
    }
}
