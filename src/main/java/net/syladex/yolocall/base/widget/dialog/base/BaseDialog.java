package net.syladex.yolocall.base.widget.dialog.base;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import androidx.fragment.app.FragmentActivity;

/**
 * A plain dialog over getLayoutId on a transparent, untitled window. After the layout is set the
 * hooks run in this order: onCreated, initViews, initView, initData, bindViews, bindContent.
 * Subclasses override the ones they use.
 */
public abstract class BaseDialog extends Dialog {

    protected FragmentActivity activity;

    public BaseDialog(FragmentActivity activity) {
        super(activity);
        this.activity = activity;
        setOwnerActivity(activity);
    }

    public abstract int getLayoutId();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(getLayoutId());
        if (getWindow() != null) {
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        onCreated();
        initViews();
        initView();
        initData();
        bindViews();
        bindContent();
    }

    /**
     * The root of the dialog's content, the view that the enter animations run on.
     */
    public View getContentView() {
        return null;
    }

    public View getAnimationView() {
        return getContentView();
    }

    public void onCreated() {
    }

    public void initViews() {
    }

    public void initView() {
    }

    public void initData() {
    }

    public void bindViews() {
    }

    public void bindContent() {
    }
}
