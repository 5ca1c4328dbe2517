/*
 * Shows one of three credit-related cards after a call ends, picked at random each time the view
 * is set up. initView reads the callee and remaining credit from the arguments. showResultByType
 * then fills the icon, title and button for the chosen card and reports that the card was shown.
 * Each button reports the click, opens a different destination and finishes the host activity.
 */
package net.syladex.yolocall.call.result.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import java.util.Random;

import net.syladex.indiacall.R;
import net.syladex.yolocall.base.base.BaseFragment;
import net.syladex.yolocall.base.util.ActivityLauncher;
import net.syladex.yolocall.call.result.CallResultRules;
import net.syladex.yolocall.common.call.Callee;
import net.syladex.yolocall.analytics2.CallResultCardReports;
import net.syladex.yolocall.credit.dialog.CreditDialogHelper;
import net.syladex.yolocall.purchase2.DialogConfig;
import net.syladex.yolocall.home.HomeActivity;
import net.syladex.yolocall.turntable.TurntableActivity;
import com.blankj.utilcode.util.ActivityUtils;

/**
 * 通话结束后随机展示积分相关卡片的Fragment。
 */

public class ResultCreditFragment extends BaseFragment{

    private Callee callee;
    /**
     * Remaining credit passed in by the caller; it stays 0 when there are no arguments, and that
     * value then feeds the low-credit check for card 1.
     */
    private long remainingCredit;

    private ImageView iconImage;
    private TextView titleText;
    private TextView actionButton;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dp, null);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initView();
    }

    private void initView() {

        // The view only exists between onCreateView and onDestroyView; returning here leaves the
        // views null and shows no card.
        if (getView() == null) {
            return;
        }

        iconImage = getView().findViewById(R.id.mu);
        titleText = getView().findViewById(R.id.a4x);
        actionButton = getView().findViewById(R.id.v5);

        Bundle bundle = getArguments();
        if (bundle != null) {
            callee = bundle.getParcelable("extra_name_for_callee");
            remainingCredit = bundle.getLong("extra_name_for_calling_remain_credit");
        }

        // nextInt(3) yields 0, 1 or 2, so the type is 1, 2 or 3; for example 2 + 1 selects card 3.
        int rondom = new Random().nextInt(3) + 1;
        showResultByType(Math.abs(rondom));

    }

    /**
     * 根据类型显示数据
     *
     * @param rondom 卡片类型
     */
    private void showResultByType(int rondom) {

        // Case numbers map to report groups: 3 reports type 6, 2 reports type 5 and 1 reports type
        // 4. The first report of each pair marks the card as shown, and the one in the click
        // handler marks the action.
        switch (rondom) {
            case 3:
                CallResultCardReports.reportCardType6Action1(getContext());
                iconImage.setImageResource(R.mipmap.al);
                titleText.setText(R.string.ao);
                actionButton.setText(getResources().getString(R.string.gy, String.valueOf(999)));
                actionButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        CallResultCardReports.reportCardType6Action2(getContext());
                        Intent intent = new Intent(getContext(), HomeActivity.class);
                        intent.putExtra("key_extra_action", 1004);
                        ActivityLauncher.launch(getContext(), intent);
                        // finish is called after the launch, so the result screen closes once the
                        // home screen has been started.
                        getActivity().finish();
                    }
                });
                break;
            case 2:
                CallResultCardReports.reportCardType5Action1(getContext());
                iconImage.setImageResource(R.mipmap.an);
                titleText.setText(R.string.ap);
                actionButton.setText(getResources().getString(R.string.gy, String.valueOf(999)));
                actionButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        CallResultCardReports.reportCardType5Action2(getContext());
                        ActivityUtils.startActivity(TurntableActivity.class);
                        getActivity().finish();
                    }
                });
                break;
            case 1:
                CallResultCardReports.reportCardType4Action1(getContext());
                iconImage.setImageResource(R.mipmap.fl);
                // Only card 1 adapts to the balance: with low credit it shows a different title
                // and button text instead of the shared button text built with 999.
                if (CallResultRules.isCreditLow(callee, remainingCredit)) {
                    titleText.setText(R.string.aq);
                    actionButton.setText(R.string.an);
                } else {
                    titleText.setText(R.string.gv);
                    actionButton.setText(getResources().getString(R.string.gy, String.valueOf(999)));
                }
                actionButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        CallResultCardReports.reportCardType4Action2(getContext());
                        CreditDialogHelper.showCreditDialog(getActivity(), new DialogConfig());
                        getActivity().finish();
                    }
                });
                break;
            default:
                break;
        }
    }
}
