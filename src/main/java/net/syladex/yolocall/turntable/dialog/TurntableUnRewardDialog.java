/*
 * Dialog fragment with two controls: one runs a click listener from the caller, the other
 * dismisses the dialog. Listeners are bound once in onInit, so setClickListener must be called
 * before the dialog initializes or the listener is never attached.
 */
package net.syladex.yolocall.turntable.dialog;

import android.os.Bundle;
import android.view.View;

import net.syladex.indiacall.R;
import net.syladex.yolocall.base.widget.BaseInitDialogFragment;
import net.syladex.yolocall.utils.BaseInjector;

public class TurntableUnRewardDialog extends BaseInitDialogFragment {

    private View.OnClickListener clickListener;


    private void bindClickListeners() {
        // Returns early when the view is not yet created, which leaves both controls unbound.
        if (getView() == null) {
            return;
        }
        // With no listener set, the xa control gets no click handler.
        if (clickListener != null) {
            getView().findViewById(R.id.xa).setOnClickListener(clickListener);
        }

        getView().findViewById(R.id.a67).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }

    @Override
    public void onInit(Bundle savedInstanceState) {
        BaseInjector.inject(this);
        bindClickListeners();
    }


    public void setClickListener(View.OnClickListener listener) {
        clickListener = listener;
    }

    @Override
    public int getLayoutId() {
        return R.layout.cm;
    }
}
