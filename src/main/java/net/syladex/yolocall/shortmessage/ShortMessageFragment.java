/*
 * Fragment whose view is the layout R.layout.dt, with a private initData step run after the host
 * activity is created.
 */
package net.syladex.yolocall.shortmessage;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import net.syladex.indiacall.R;
import net.syladex.yolocall.base.base.BaseFragment;

public class ShortMessageFragment extends BaseFragment {

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.dt, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // init data
        initData();
    }

    private void initData() {

    }
}
