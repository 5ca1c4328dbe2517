/*
 * Dialog that prompts the user to buy credits, with a close button and a button that opens the
 * purchase page. When its views are set up it records the current time under a cache key and
 * reports an entrance event. The purchase button reports a second event before launching the page.
 * Back presses and outside taps cannot dismiss it.
 */
package net.syladex.yolocall.purchase.fragment;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import net.syladex.indiacall.R;
import net.syladex.yolocall.base.cache.CacheHelper;
import net.syladex.yolocall.base.widget.BaseDialogFragment;
import net.syladex.yolocall.analytics2.BuyCreditsReportUtils;
import net.syladex.yolocall.purchase.PurchaseLauncher;

public class PurchaseRemindDialogFragment extends BaseDialogFragment {
    public PurchaseRemindDialogFragment() {
        // Set in the constructor so that only the two buttons can close the dialog.
        setCancelable(false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        initWindowParams();
        initListeners();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The title feature has to be requested before content is attached to the dialog window,
        // which is why it happens here and not in onActivityCreated.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        return inflater.inflate(R.layout.cf, container, false);
    }

    private void initListeners() {
        getView().findViewById(R.id.a2p).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        getView().findViewById(R.id.a55).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reports action 1 first, then opens the purchase page, then closes the dialog.
                BuyCreditsReportUtils.reportCreditsEntranceAction(getContext(), 3, 1);
                PurchaseLauncher.openPurchasePage(getActivity());
                dismiss();
            }
        });
        // The show time is stored and action 0 is reported each time onActivityCreated runs.
        initData();
        BuyCreditsReportUtils.reportCreditsEntranceAction(getContext(), 3, 0);
    }

    private void initData() {
        // Stores the epoch milliseconds of this showing.
        CacheHelper.put("sp_key_purchase_purchase_remain_last_show_ts", System.currentTimeMillis());
    }

    private void initWindowParams() {
        Window window = getDialog().getWindow();
        // Without a window the default layout is kept.
        if (window == null) {
            return;
        }
        WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.gravity = Gravity.CENTER;
        // Full width and content height, centered on screen.
        attributes.width = ViewGroup.LayoutParams.MATCH_PARENT;
        attributes.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setAttributes(attributes);
    }
}
