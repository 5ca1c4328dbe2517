/*
 * Fragment base that inflates the layout from getLayoutId() into contentView, then calls initViews
 * once the host activity is created, so initViews can already use contentView.
 */
package net.syladex.yolocall.base.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public abstract class BaseInitFragment extends BaseFragment implements LayoutFragment {

    public View contentView;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initViews(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        try {
            // Any throwable during inflation is printed and null is returned, so the fragment has
            // no view and contentView keeps its previous value.
            contentView = LayoutInflater.from(getContext()).inflate(getLayoutId(), container, false);
            return contentView;
        } catch (Throwable e) {
            e.printStackTrace();
            return null;
        }

    }
}
