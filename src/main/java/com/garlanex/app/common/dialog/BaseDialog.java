package com.garlanex.app.common.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;

/**
 * Base of the app's themed dialogs (alert, permission hint, progress). A dialog built on an
 * activity is owned by it, so subclasses can check whether their activity is finishing.
 */
public class BaseDialog extends Dialog {

    public BaseDialog(Context context, int themeResId) {
        super(context, themeResId);
        if (context instanceof Activity) {
            setOwnerActivity((Activity) context);
        }
    }
}
