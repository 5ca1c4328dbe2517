/*
 * Promotional panel shown before any second number is bought. It fills a row with six country flag
 * images and sends taps on two views into the purchase flow. Purchase first requires
 * authorization. Once authorized, it reports an analytics event and starts BuySecondNumberActivity
 * for a result from the host activity, with the request code that SecNumFragment's
 * onActivityResult reacts to.
 */
package net.syladex.yolocall.secondnumber;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import net.syladex.indiacall.R;
import net.syladex.yolocall.auth.AuthRouter;
import net.syladex.yolocall.base.base.BaseFragment;
import net.syladex.yolocall.base.util.ActivityLauncher;
import net.syladex.yolocall.base.util.StatusBarUtils;
import net.syladex.yolocall.analytics2.BuySecNumReports;
import net.syladex.yolocall.region.FlagLoader;

public class BuySecondEntranceFragment extends BaseFragment {

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        return inflater.inflate(R.layout.d1, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The flags are built here rather than in onCreateView because addCountryFlags reads
        // getView(), which is set only after onCreateView returns.
        addCountryFlags();
    }

    private void addCountryFlags() {
        // Each code is passed to FlagLoader in this order, so the flags appear in the row in the
        // same sequence.
        String[] arrays = {"US", "GB", "CA", "FR", "AU", "GE"};
        ViewGroup ll = (ViewGroup) getView().findViewById(R.id.dq);
        for (String string : arrays) {
            ImageView img = new ImageView(getContext());
            // Each flag is a 35dp square, converted to pixels for the current screen. It is
            // followed by a 12dp gap, set as both the right margin and the end margin.
            LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(StatusBarUtils.dp2px(getContext(), 35.0F),
                                                                          StatusBarUtils.dp2px(getContext(), 35.0F));
            llp.rightMargin = StatusBarUtils.dp2px(getContext(), 12.0F);
            llp.setMarginEnd(StatusBarUtils.dp2px(getContext(), 12.0F));
            img.setLayoutParams(llp);
            FlagLoader.loadFlag(getContext(), string, img);
            ll.addView(img);
        }

        // Both views lead to the same authorization-gated purchase flow.
        getView().findViewById(R.id.dp).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                buySecondNumber();
            }
        });

        getView().findViewById(R.id.dr).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                buySecondNumber();
            }
        });
    }

    private void buySecondNumber() {
        AuthRouter.requireAuth(getContext(), new AuthRouter.AuthCallback() {
            @Override
            public void onAuthorized() {
                //跳转到 second
                BuySecNumReports.reportBuySecNum(getContext(), 0, "", "", "");
                Intent intent = new Intent(getContext(), BuySecondNumberActivity.class);
                // The result goes to the host activity under REQUEST_CODE_BUY, the code
                // SecNumFragment.onActivityResult turns into a refresh.
                ActivityLauncher.startForResult(getActivity(), intent, SecNumFragment.REQUEST_CODE_BUY);
            }
        });
    }
}
