/*
 * Shows a popup listing local image folders for SelectPictureActivity, one row per map entry with
 * the folder's last path segment, its image count and a thumbnail of its first image. The popup
 * height is derived from the screen height minus the status bar and fixed offsets, capped at
 * 320dp, and show() places it above the anchor view. Tapping a row dismisses the popup and reports
 * the full folder key to the OnItemSelectListener; if none is set, the tap does nothing.
 */
package com.garlanex.app.util.remind;

import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import com.garlanex.app.R;
import com.garlanex.app.ui.createproject.SelectPictureActivity;
import com.garlanex.app.util.system.ScreenUtil;

import java.util.List;
import java.util.Map;

/**
 * LocalFolderDialog
 * <p></p>
 * 对话框
 */
public class LocalFolderDialog implements View.OnClickListener{

    private SelectPictureActivity mContext;

    private PopupWindow mPopWindow;

    private ScrollView mScrollView;

    private int mHeight;

    private OnItemSelectListener onItemSelectListener;


    public LocalFolderDialog(SelectPictureActivity context, Map<String, List<String>> folders) {
        this.mContext = context;
        mPopWindow= new PopupWindow(context);
        mPopWindow.setWidth(ScreenUtil.getWidthPixels());

        ViewGroup layout =(ViewGroup) View.inflate(context, R.layout.view_local_folder, null);
        mScrollView = (ScrollView)layout.getChildAt(0);
        mPopWindow.setContentView(layout);

        // When ismIsOne() is false a further 150dp is subtracted. Example at density 3 with a
        // 1920px screen and a 72px status bar: 1920 - 72 - 264 = 1584px, which the next line caps
        // at 320dp = 960px.
        if(context.ismIsOne()){
            mHeight = ScreenUtil.getHeightPixels() - ScreenUtil.getStateBarHeight(context.getResources())- ScreenUtil.dpToPx(88);
        }else{
            mHeight = ScreenUtil.getHeightPixels() - ScreenUtil.getStateBarHeight(context.getResources())- ScreenUtil.dpToPx(88)- ScreenUtil.dpToPx(150);
        }
        mHeight = mHeight < ScreenUtil.dpToPx(320)?mHeight:ScreenUtil.dpToPx(320);
        mPopWindow.setHeight(mHeight);

        // A transparent background drawable together with outside-touchable and focusable lets a
        // touch outside the popup or a back press close it.
        mPopWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
        mPopWindow.setOutsideTouchable(true);
        mPopWindow.setFocusable(true);

        // The layout must nest a LinearLayout as the first child of the ScrollView, which is the
        // first child of the root; otherwise these casts fail.
        LinearLayout linearLayout = (LinearLayout) mScrollView.getChildAt(0);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ScreenUtil.dpToPx(80));
        for(Map.Entry<String, List<String>> entryFolder:folders.entrySet()){
            View view = View.inflate(context, R.layout.item_folder_view, null);
            view.setLayoutParams(params);

            TextView name = (TextView)view.findViewById(R.id.name);
            TextView number = (TextView)view.findViewById(R.id.number);
            ImageView image = (ImageView)view.findViewById(R.id.image);

            String nameKey = entryFolder.getKey();
            // Keeps only the text after the last '/', so "/sdcard/DCIM/Camera" shows "Camera"; a
            // key without a slash is shown whole.
            name.setText(nameKey.substring(nameKey.lastIndexOf("/")+1, nameKey.length()));
            number.setText("("+entryFolder.getValue().size()+")");

            if(entryFolder.getValue()!=null&&entryFolder.getValue().size()>0){
                mContext.getmImageLoader().
                        loadLocalImage(entryFolder.getValue().get(0),
                                ScreenUtil.dpToPx(70), ScreenUtil.dpToPx(70), image);
            }

            // The full path key travels in the tag, so onClick can report it without looking up
            // the row again.
            view.setTag(entryFolder.getKey());
            view.setOnClickListener(this);
            linearLayout.addView(view);
        }

    }

    public void show(View view){
        // showAsDropDown places the popup below the anchor, and the negative y offset moves it up
        // by its own height plus 40dp, e.g. -(960 + 120) = -1080px at density 3.
        mPopWindow.showAsDropDown(view, 0, -(mHeight+ScreenUtil.dpToPx(40)));
    }

    @Override
    public void onClick(View v) {
        // The popup is dismissed before the listener runs, and only when a listener is set.
        String folder = (String) v.getTag();
        if(onItemSelectListener !=null){
            mPopWindow.dismiss();
            onItemSelectListener.onItemSelect(folder);
        }
    }

    public interface OnItemSelectListener{
        void onItemSelect(String folder);
    }

    public LocalFolderDialog.OnItemSelectListener getOnItemSelectListener() {
        return onItemSelectListener;
    }

    public void setOnItemSelectListener(LocalFolderDialog.OnItemSelectListener onItemSelectListener) {
        this.onItemSelectListener = onItemSelectListener;
    }
}
