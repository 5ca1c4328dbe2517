/*
 * Dialog fragment whose close control dismisses it. Each dismissal then asks AdCatFullHelper to
 * show an ad for the "ad_scenes_spin" scene.
 */
package net.syladex.yolocall.turntable.dialog;

import android.os.Bundle;
import android.view.View;

import net.syladex.indiacall.R;
import net.syladex.yolocall.base.widget.BaseInitDialogFragment;
import net.syladex.yolocall.common.ad.helper.AdCatFullHelper;
import net.syladex.yolocall.utils.BaseInjector;

public class TurntableDialog extends BaseInitDialogFragment {

    @Override
    public void onInit(Bundle savedInstanceState) {
        BaseInjector.inject(this);
        setupCloseButton();
    }

    private void setupCloseButton() {
        getView().findViewById(R.id.he).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // The ad request follows super.dismiss(), so the close button and any other call to
        // dismiss end with the "ad_scenes_spin" scene.
        AdCatFullHelper.showAd(getContext(),"ad_scenes_spin");
    }

    @Override
    public int getLayoutId() {
        return R.layout.cl;
    }
}
