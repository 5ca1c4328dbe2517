/*
 * Hosts the call confirmation as a full-width dialog anchored at the bottom, whose content is a
 * ViewFlipper. onCreate reads the callee from the arguments, onCreateView inflates the layout with
 * no title and a transparent background, and onActivityCreated sizes the window and wires up the
 * flipper and both controllers. The two controllers share the same callee and root view. When a
 * VPN is connected and the user has not opted out, the flipper stays on its first child with the
 * VPN actions; otherwise it advances straight away.
 */
package net.syladex.yolocall.call.confirm;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ViewFlipper;

import androidx.annotation.Nullable;

import net.syladex.indiacall.R;
import net.syladex.yolocall.base.cache.CacheHelper;
import net.syladex.yolocall.base.widget.BaseDialogFragment;
import net.syladex.yolocall.common.call.Callee;

public class CallConfirmDialogFragment extends BaseDialogFragment {
    private Callee callee;
    private ViewFlipper viewFlipper;

    /**
     * Advances the flipper, then opens the system VPN settings screen.
     */
    private void goToNextStep() {
        viewFlipper.showNext();
        CallConfirmUtils.openVpnSettings(getContext());
    }

    private void readArguments() {
        Bundle arguments = getArguments();
        if (arguments != null) {
            // The callee stays null when no arguments were supplied.
            callee = arguments.getParcelable("extra_name_for_callee");
        }
    }

    private void initView(View view) {
        viewFlipper = view.findViewById(R.id.a7j);

        if (CallConfirmUtils.needsVpnConfirm()) {
            setupActions(view);
        } else {
            viewFlipper.showNext();
        }

        // Both controllers are built after the flipper step is chosen, and both bind to the
        // fragment's view.
        new CallConfirmController(this, callee, getView()).initialize();
        new OwnNumberListController(this, callee, getView()).initialize();
    }

    private void initWindowParams() {
        Window window = getDialog().getWindow();
        if (window == null) {
            return;
        }
        WindowManager.LayoutParams params = window.getAttributes();
        // Anchors the window at the bottom, full width and as tall as its content.
        params.gravity = Gravity.BOTTOM;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initWindowParams();
        initView(getView());
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        readArguments();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // does not attach to container
        return inflater.inflate(R.layout.c0, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private void setupActions(View view) {
        // The checkbox writes the cached flag that needsVpnConfirm reads, so ticking it skips this
        // step in later dialogs.
        CheckBox vpnNotify = view.findViewById(R.id.f6);
        vpnNotify.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    CacheHelper.put("sp_key_call_call_confirm_vpn_not_notify", true);
                } else {
                    CacheHelper.put("sp_key_call_call_confirm_vpn_not_notify", false);
                }
            }
        });

        // One action only flips, with animation; the other flips and also opens the VPN settings.
        View actions = view.findViewById(R.id.a7o);

        actions.findViewById(R.id.a2u).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CallConfirmUtils.flipWithAnimation(viewFlipper);
            }
        });

        actions.findViewById(R.id.a6n).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goToNextStep();
            }
        });
    }

}
