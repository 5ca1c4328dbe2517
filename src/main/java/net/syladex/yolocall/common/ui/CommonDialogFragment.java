/*
 * Shows a one-button notice from plain fields. setContent and setButtonClickListener fill these
 * fields, and onViewCreated copies them into the common_dialog layout. They are not kept in
 * arguments, so they must be set on the instance before it is shown.
 */
package net.syladex.yolocall.common.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;

import net.syladex.indiacall.R;
import net.syladex.yolocall.base.widget.BaseDialogFragment;

/**
 * A notice with an optional image, a title, a text and one button. The button runs its listener
 * and closes the dialog.
 */
public class CommonDialogFragment extends BaseDialogFragment {

    private String title;
    private String message;
    private String buttonText;
    private String imageUrl;
    private View.OnClickListener buttonClickListener;

    /**
     * Any value may be null: a null title or message shows empty text, an empty button text keeps
     * the layout's own label, and an empty image URL hides the image.
     */
    public CommonDialogFragment setContent(String title, String message, String buttonText, String imageUrl) {
        this.title = title;
        this.message = message;
        this.buttonText = buttonText;
        this.imageUrl = imageUrl;
        return this;
    }

    public CommonDialogFragment setButtonClickListener(View.OnClickListener listener) {
        this.buttonClickListener = listener;
        return this;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // The layout must contain the title, message, button and image ids that onViewCreated
        // looks up and uses without null checks.
        return inflater.inflate(R.layout.common_dialog, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ((TextView) view.findViewById(R.id.common_dialog_title)).setText(title);
        ((TextView) view.findViewById(R.id.common_dialog_message)).setText(message);
        Button button = view.findViewById(R.id.common_dialog_button);
        if (!TextUtils.isEmpty(buttonText)) {
            button.setText(buttonText);
        }
        // The listener runs before dismiss, so it still sees the dialog open; with no listener the
        // button only closes it.
        button.setOnClickListener(v -> {
            if (buttonClickListener != null) {
                buttonClickListener.onClick(v);
            }
            dismiss();
        });
        ImageView image = view.findViewById(R.id.common_dialog_image);
        if (TextUtils.isEmpty(imageUrl)) {
            image.setVisibility(View.GONE);
        } else {
            // Glide.with(this) ties the load to this fragment's lifecycle, so the request ends
            // along with the dialog.
            Glide.with(this).load(imageUrl).into(image);
        }
    }
}
