/*
 * A dialog fragment that inflates its own layout and closes when a card view in it is tapped. Once
 * its activity is created, it hands one text view from that layout to a listener. setListener must
 * be called before onActivityCreated runs, or the text view is never delivered.
 */
package net.syladex.yolocall.browser.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.DialogFragment;

import net.syladex.indiacall.R;
import net.syladex.yolocall.utils.BaseInjector;

public class HistoryDialog extends DialogFragment {

    private TextViewListener listener;


    private void bindDismissButton() {
        // getView() returns the view from onCreateView, so this only works from onActivityCreated
        // or later.
        CardView dismissView = (CardView) getView().findViewById(R.id.he);
        dismissView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public void setListener(TextViewListener listener) {
        this.listener = listener;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        BaseInjector.inject(this);
        bindDismissButton();
        // With no listener, the text view keeps whatever the layout gives it.
        if (listener != null) {
            TextView historyTextView = (TextView) getView().findViewById(R.id.a2v);
            listener.onTextViewReady(historyTextView);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflates with the fragment's context rather than the passed inflater, attaching to no
        // parent.
        return LayoutInflater.from(getContext()).inflate(R.layout.c_, container, false);
    }

    /**
     * Receives the dialog's text view once it exists, so the caller can fill it.
     */
    public interface TextViewListener {
        void onTextViewReady(TextView textView);
    }
}
