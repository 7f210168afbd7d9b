package com.garlanex.app.video.videotransition;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.garlanex.app.base.BaseDialog;
import com.garlanex.debug.R;

/**
 * Dialog for confirming "use all" transition effect
 * Asks user whether to apply selected transition to all transition positions
 */
public class TransitionUseAllDialog extends BaseDialog {

    private ImageView closeButton;
    private TextView leftButton;
    private TextView rightButton;
    private UseAllListener listener;

    @Override
    protected int getLayoutId(Bundle savedInstanceState) {
        return com.garlanex.app.R.layout.dialog_transition_use_all;
    }

    @Override
    protected void initViews() {
        // Both the close and left buttons dismiss without calling the listener. Only the right
        // button confirms.
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeDialog();
            }
        });

        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeDialog();
            }
        });

        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmUseAll();
            }
        });
    }

    /**
     * Close dialog without applying to all
     */
    private void closeDialog() {
        dismissAllowingStateLoss();
    }

    /**
     * Confirm application to all transition positions
     */
    private void confirmUseAll() {
        // The listener runs before this dialog closes. dismissAllowingStateLoss lets the dialog
        // close even after the activity state has been saved.
        if (listener != null) {
            listener.onUseAll();
        }
        dismissAllowingStateLoss();
    }

    /**
     * Listener interface for use all action
     */
    public interface UseAllListener {
        /**
         * Called when user confirms to apply transition to all positions
         */
        void onUseAll();
    }

    @Override
    protected void initListeners() {
        // The close id comes from com.garlanex.debug.R, while the layout and the other two ids come
        // from com.garlanex.app.R.
        closeButton = (ImageView) findViewById(R.id.iv_close);
        leftButton = (TextView) findViewById(com.garlanex.app.R.id.tv_left);
        rightButton = (TextView) findViewById(com.garlanex.app.R.id.tv_right);
    }

    /**
     * Set listener for use all action
     * @param listener Use all event listener
     */
    public void setOnDialogResumeListener(UseAllListener listener) {
        // Sets the use-all listener. It may be replaced at any time before the confirm tap.
        this.listener = listener;
    }
}
