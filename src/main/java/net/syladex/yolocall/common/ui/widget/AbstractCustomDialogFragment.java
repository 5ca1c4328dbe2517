/*
 * Builds a dialog with no title bar, a transparent window background and no cancel on an outside
 * touch, and uses the view from the subclass's createContentView as its content. onCreateDialog
 * stores that view before it calls setUpViews, so subclasses can look up child views with findView
 * from then on.
 */
package net.syladex.yolocall.common.ui.widget;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;

import net.syladex.yolocall.base.widget.BaseDialogFragment;

public abstract class AbstractCustomDialogFragment extends BaseDialogFragment {

    private View contentView;

    /**
     * Returns null while there is no content view, which is the case until onCreateDialog has run.
     */
    public <T extends View> T findView(@IdRes int id) {
        if (contentView == null) {
            return null;
        }
        return contentView.findViewById(id);
    }

    public View getContentView() {
        return contentView;
    }

    /**
     * 子类必须要实现，定义弹窗的View。该View将作为Dialog的内容View
     */
    public abstract View createContentView();
    public abstract void setUpViews();

    @Override
    @NonNull
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getContext());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        contentView = createContentView();
        dialog.setContentView(contentView);
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setUpViews();
        return dialog;
    }
}
