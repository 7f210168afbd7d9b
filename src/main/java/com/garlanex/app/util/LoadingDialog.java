package com.garlanex.app.util;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

/**
 * The app's waiting indicator and its small message dialogs, all bound to one context: a spinner
 * while work runs (cancelable, with an optional cancel listener), a tip that explains why a
 * permission is asked, and two-button questions.
 */
public class LoadingDialog {
    private final Context context;
    private ProgressDialog loading;
    private AlertDialog tip;
    private DialogInterface.OnCancelListener cancelListener;
    private boolean cancelable = true;

    public LoadingDialog(Context context) {
        this.context = context;
    }

    public void setOnCancelListener(DialogInterface.OnCancelListener listener) {
        this.cancelListener = listener;
        if (loading != null) {
            loading.setOnCancelListener(listener);
        }
    }

    public void setCancelListener(DialogInterface.OnCancelListener listener) {
        setOnCancelListener(listener);
    }

    public Dialog getDialog() {
        return loading;
    }

    /** Whether a back press may cancel the spinner (it may unless set otherwise). */
    public void setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
        if (loading != null) {
            loading.setCancelable(cancelable);
        }
    }

    public boolean isShowing() {
        return loading != null && loading.isShowing();
    }

    /** Shows the spinner; a back press cancels it and calls the listener. */
    public void show(DialogInterface.OnCancelListener listener) {
        if (listener != null) {
            cancelListener = listener;
        }
        if (loading == null) {
            loading = new ProgressDialog(context);
            loading.setCanceledOnTouchOutside(false);
        }
        loading.setCancelable(cancelable);
        loading.setOnCancelListener(cancelListener);
        if (!loading.isShowing()) {
            loading.show();
        }
    }

    public void show() {
        show((DialogInterface.OnCancelListener) null);
    }

    public void showLoading(DialogInterface.OnCancelListener listener) {
        show(listener);
    }

    public void showDialog(DialogInterface.OnCancelListener listener) {
        show(listener);
    }

    /** Shows the spinner with a line of text under it. */
    public void showWithMessage(String message) {
        show();
        loading.setMessage(message);
    }

    public void dismiss() {
        if (loading != null && loading.isShowing()) {
            loading.dismiss();
        }
    }

    public void close() {
        dismiss();
    }

    public void hide() {
        dismiss();
    }

    public void hideLoading() {
        dismiss();
    }

    public void dismissLoading() {
        dismiss();
    }

    public void dismissDialog() {
        dismiss();
        dismissTip();
    }

    /** A message without buttons, e.g. why a permission is about to be asked for. */
    public void showTip(String message) {
        dismissTip();
        tip = new AlertDialog.Builder(context).setMessage(message).setCancelable(true).create();
        tip.show();
    }

    public void showMessage(String message) {
        showTip(message);
    }

    /** Shows why a permission is about to be asked for (the neteditor and web screens' form). */
    public void show(String message) {
        showPermissionTip(message);
    }

    public void showPermissionTip(String message) {
        showTip(message);
    }

    public void dismissTip() {
        if (tip != null && tip.isShowing()) {
            tip.dismiss();
        }
        tip = null;
    }

    public void hideTip() {
        dismissTip();
    }

    public void dismissMessage() {
        dismissTip();
    }

    public void dismissPermissionTip() {
        dismissTip();
    }

    /** A question with a negative and a positive button, texts given as string resources. */
    public AlertDialog showConfirmDialog(int title, int message, int negative, int positive,
                                         DialogInterface.OnClickListener onNegative, DialogInterface.OnClickListener onPositive) {
        return showAlert(context.getString(title), context.getString(message), context.getString(negative),
                context.getString(positive), onNegative, onPositive);
    }

    public AlertDialog showDialog(int title, int message, int negative, int positive,
                                  DialogInterface.OnClickListener onNegative, DialogInterface.OnClickListener onPositive) {
        return showConfirmDialog(title, message, negative, positive, onNegative, onPositive);
    }

    public AlertDialog showAlert(String title, String message, String negative, String positive,
                                 DialogInterface.OnClickListener onNegative, DialogInterface.OnClickListener onPositive) {
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setNegativeButton(negative, onNegative)
                .setPositiveButton(positive, onPositive)
                .create();
        dialog.show();
        return dialog;
    }

    /**
     * A question whose first button carries the given text and the first listener; the second
     * button is the plain confirmation. Both close the dialog before their listener runs.
     */
    public AlertDialog showDialog(Context owner, String title, String message, String button,
                                  final View.OnClickListener onButton, final View.OnClickListener onConfirm) {
        final AlertDialog dialog = new AlertDialog.Builder(owner != null ? owner : context)
                .setTitle(title)
                .setMessage(message)
                .setNegativeButton(button, null)
                .setPositiveButton(android.R.string.ok, null)
                .create();
        dialog.show();
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setOnClickListener(click(dialog, onButton));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(click(dialog, onConfirm));
        return dialog;
    }

    public AlertDialog showConfirmDialog(Context owner, String title, String message, String button,
                                         View.OnClickListener onButton, View.OnClickListener onConfirm) {
        return showDialog(owner, title, message, button, onButton, onConfirm);
    }

    public AlertDialog showDialogWithButtons(Context owner, String title, String message, String button,
                                             View.OnClickListener onButton, View.OnClickListener onConfirm) {
        return showDialog(owner, title, message, button, onButton, onConfirm);
    }

    private static View.OnClickListener click(final Dialog dialog, final View.OnClickListener listener) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (listener != null) {
                    listener.onClick(v);
                }
            }
        };
    }
}
