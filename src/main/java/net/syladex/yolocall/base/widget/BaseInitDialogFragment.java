/*
 * Inflates the subclass's layout without attaching it, then runs setup only after the view exists:
 * onInit first, then the optional initializer with the root view. The initializer must be set
 * before onViewCreated runs, because it is read only there.
 */
package net.syladex.yolocall.base.widget;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Inflates getLayoutId, then calls onInit and, if one was set, the ViewInitializer with the
 * inflated view.
 */
public abstract class BaseInitDialogFragment extends BaseDialogFragment {

    /**
     * Lets a caller fill in the inflated view from outside, without subclassing; initView receives
     * the root returned by onCreateView.
     */
    public interface ViewInitializer {
        void initView(View view);
    }

    private ViewInitializer viewInitializer;

    public abstract int getLayoutId();

    public abstract void onInit(Bundle savedInstanceState);

    public void setViewInitializer(ViewInitializer viewInitializer) {
        this.viewInitializer = viewInitializer;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment adds the returned view to its container
        // itself.
        return inflater.inflate(getLayoutId(), container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // onInit runs before the initializer, so whatever it prepares is already in place when
        // initView is called.
        onInit(savedInstanceState);
        if (viewInitializer != null) {
            viewInitializer.initView(view);
        }
    }
}
