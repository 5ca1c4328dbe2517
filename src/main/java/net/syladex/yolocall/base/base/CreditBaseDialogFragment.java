/*
 * Dialog fragment base that inflates getLayoutId(), calls initViews once the view exists, and
 * reports itself to the hosting activity through BackHandledInterface. The host is captured in
 * onCreate. The fragment registers as the selected one in onStart and clears the selection with
 * null on dismiss, so between onStart and dismiss the host holds this fragment.
 */
package net.syladex.yolocall.base.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import net.syladex.yolocall.base.widget.BaseDialogFragment;

public abstract class CreditBaseDialogFragment extends BaseDialogFragment implements LayoutFragment {

    private BackHandledInterface hostCallback;

    public View contentView;

    @Override
    public void dismiss() {
        super.dismiss();
        // Runs after super.dismiss and uses the hostCallback captured in onCreate.
        hostCallback.setSelectedFragment(null);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fails fast with ClassCastException when the host activity does not implement
        // BackHandledInterface, so later calls on hostCallback have a target.
        if (!(getActivity() instanceof BackHandledInterface)) {
            throw new ClassCastException("Hosting Activity must implement BackHandledInterface");
        } else {
            this.hostCallback = (BackHandledInterface) getActivity();
        }
    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflates with the inflater's context and does not attach to the container; the fragment
        // manager attaches the returned view.
        contentView = LayoutInflater.from(inflater.getContext()).inflate(getLayoutId(),container,false);
        return contentView;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    @Override
    public void onResume() {
        super.onResume();
    }


    @Override
    public void onStart() {
        super.onStart();
        // Mark this fragment as the selected Fragment.
        hostCallback.setSelectedFragment(this);
    }

    /**
     * If you return <code>true</code> it means this fragment handled back press
     * itself. Otherwise return <code>false</code>.
     *
     * @return true if you want to handle back press yourself
     */
    public boolean onBackPressed() {
        // By default the fragment does not consume back; subclasses override this and return true
        // to handle back themselves.
        return false;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after onCreateView, so contentView is already inflated when initViews is called.
        initViews(savedInstanceState);
    }
}
