/*
 * The contact id is kept in the arguments bundle, so it comes back when the system recreates the
 * sheet through the empty constructor. onStart pins the window to the bottom at full width. Button
 * clicks and a cancel both go to the listener. The listener is held only in a field, so after
 * recreation it is null until set again, and until then clicks do nothing.
 */
package net.syladex.yolocall.contact.widget;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import net.syladex.indiacall.R;
import net.syladex.yolocall.base.widget.BaseDialogFragment;

/**
 * Bottom sheet with the actions on one contact: edit, delete, or close. The host gets the choice
 * through its Listener and dismisses the sheet itself.
 */
public class BottomDialog extends BaseDialogFragment implements View.OnClickListener {

    public interface Listener {
        void onDeleteContact();

        void onEditContact();

        void onDismissSheet();
    }

    private static final String ARG_CONTACT_ID = "contact_id";

    private Listener listener;

    /**
     * Used when the system recreates the fragment; the arguments are restored for it.
     */
    public BottomDialog() {
    }

    public BottomDialog(String contactId) {
        Bundle args = new Bundle();
        args.putString(ARG_CONTACT_ID, contactId);
        setArguments(args);
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public String getContactId() {
        // Null when the sheet was made without arguments.
        return getArguments() == null ? null : getArguments().getString(ARG_CONTACT_ID);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.contact_bottom_dialog, container, false);
        view.findViewById(R.id.contact_edit).setOnClickListener(this);
        view.findViewById(R.id.contact_delete).setOnClickListener(this);
        view.findViewById(R.id.contact_cancel).setOnClickListener(this);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Both dialog and window are checked before use, as either can be missing.
        if (getDialog() != null && getDialog().getWindow() != null) {
            getDialog().getWindow().setGravity(Gravity.BOTTOM);
            // Full width, with the height taken from the content.
            getDialog().getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        }
    }

    @Override
    public void onClick(View v) {
        if (listener == null) {
            return;
        }
        int id = v.getId();
        if (id == R.id.contact_edit) {
            listener.onEditContact();
        } else if (id == R.id.contact_delete) {
            listener.onDeleteContact();
        } else {
            listener.onDismissSheet();
        }
    }

    @Override
    public void onCancel(@NonNull DialogInterface dialog) {
        super.onCancel(dialog);
        // Back or a tap outside also reports onDismissSheet, so the host gets one callback however
        // the sheet is closed.
        if (listener != null) {
            listener.onDismissSheet();
        }
    }
}
