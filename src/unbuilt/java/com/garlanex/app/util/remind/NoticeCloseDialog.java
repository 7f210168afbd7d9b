/*
 * Creates at construction a FloatWindow from the alert-dialog layout, sized 270 by 180 dp, and
 * keeps it with the context in fields.
 */
package com.garlanex.app.util.remind;

import android.content.Context;

import com.garlanex.app.R;
import com.garlanex.app.util.system.ScreenUtil;

public class NoticeCloseDialog {

    private FloatWindow mFloatWindow;

    private Context mContext;

    public NoticeCloseDialog(Context context){
        this.mContext = context;
        mFloatWindow = new FloatWindow(R.layout.view_alter_dialog, context,
                ScreenUtil.dpToPx(270), ScreenUtil.dpToPx(180));
    }
}
