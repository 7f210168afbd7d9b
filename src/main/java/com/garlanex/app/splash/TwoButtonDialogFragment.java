/*
 * Shows a two-button dialog the user cannot cancel, whose title, message and button labels
 * optionally override the layout's text. A tap reports 1 for confirm or 0 for cancel to
 * OnDialogButtonListener. Callers call setTitleAndMessage, setButtonTexts and setListener on the
 * instance from newInstance before showing it, since onViewCreated copies the stored strings into
 * the views once. The values live in plain fields, not in the argument Bundle.
 */
package com.garlanex.app.splash;

import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.garlanex.app.R;

public class TwoButtonDialogFragment extends DialogFragment {

    private static final String TAG = "PrivateProtocolDialogFr";


    /**
     * Read at click time, so it may be set any time before a tap.
     */
    private OnDialogButtonListener listener;
    private String title;
    private String message;
    private TextView titleView;
    private TextView messageView;
    private String okText;
    private String cancelText;

    public interface OnDialogButtonListener {
        void onClick(int whichBtn);
    }


    /**
     * The empty Bundle is never read; the setters below carry all content.
     */
    public static TwoButtonDialogFragment newInstance() {
        TwoButtonDialogFragment fragment = new TwoButtonDialogFragment();
        Bundle bundle = new Bundle();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * A null argument keeps the earlier value, so either label can be changed alone. An empty
     * string is stored but ignored when binding.
     */
    public void setButtonTexts(String cancel, String ok) {
        if (cancel != null) {
            cancelText = cancel;
        }
        if (ok != null) {
            okText = ok;
        }
    }

    /**
     * Same null rule as setButtonTexts: null keeps the earlier title or message.
     */
    public void setTitleAndMessage(String title, String message) {
        if (title != null) {
            this.title = title;
        }
        if (message != null) {
            this.message = message;
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_fragment_two_button, container, false);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onStart() {
        try {
            // Window settings are applied before super.onStart shows the dialog, and failures are
            // printed rather than thrown.
            getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            WindowManager.LayoutParams layoutParams = getDialog().getWindow().getAttributes();
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            getDialog().getWindow().setAttributes(layoutParams);
            // Outside taps and the back key are ignored, so only the buttons close it.
            getDialog().setCanceledOnTouchOutside(false);
            getDialog().setCancelable(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onStart();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // These ids come from com.garlanex.search.R and com.garlanex.work.R and must exist in
        // dialog_fragment_two_button.
        titleView = view.findViewById(com.garlanex.search.R.id.tv_title);
        messageView = view.findViewById(R.id.message);
        TextView confirmView = view.findViewById(com.garlanex.work.R.id.tv_ok);
        TextView tvCancel = view.findViewById(com.garlanex.work.R.id.tv_cancel);

        // A null or empty value leaves the layout's default text in place; for example,
        // setTitleAndMessage("", "Hi") changes only the message.
        if (this.title != null && !this.title.isEmpty()) {
            titleView.setText(this.title);
        }
        if (this.message != null && !this.message.isEmpty()) {
            messageView.setText(this.message);
        }
        if (this.cancelText != null && !this.cancelText.isEmpty()) {
            tvCancel.setText(this.cancelText);
        }
        if (this.okText != null && !this.okText.isEmpty()) {
            confirmView.setText(this.okText);
        }
        confirmView.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both the callback and the dismiss sit inside the null check. With no listener a
                // tap does nothing, and because the dialog cannot be cancelled it stays open.
                if (listener != null) {
                    listener.onClick(1);
                    TwoButtonDialogFragment.this.dismiss();
                }
            }
        });
        tvCancel.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // Cancel reports 0, and the listener runs before dismiss.
                    listener.onClick(0);
                    TwoButtonDialogFragment.this.dismiss();
                }
            }
        });

    }

    public void setListener(OnDialogButtonListener listener) {
        this.listener = listener;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {

    }

}
