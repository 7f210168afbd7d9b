/*
 * Shows a custom alert layout with an optional title, a message and one to three buttons, on top
 * of a platform AlertDialog. The constructors and setData only store texts and the listener.
 * show() creates the dialog lazily, inflates the layout once on the first show, and rebinds the
 * current texts through updateButtons on every show. A button click cancels the dialog and then
 * reports the button index (0, 1 or 2) together with tag. Key events go to the key listener with
 * the same tag. show() casts the context to Activity, so the context must be an Activity.
 */
package com.garlanex.app.util.remind;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garlanex.app.R;
import com.garlanex.app.util.display.AppInfoUtils;

public class RemindAlertDialog implements View.OnClickListener {
	/**
	 * These constants are the same values that onClick passes as which: 0 for the left button, 1
	 * for the center button and 2 for the right button.
	 */
	public final static int BUTTON_LEFT = 0; //左侧按钮

	public final static int BUTTON_CENTER = 1; //中间按钮

	public final static int BUTTON_RIGHT = 2; //右侧按钮


	private OnDialogKeyListener keyListener;
    private AlertDialog dialog = null;

    private Context context = null;
    private View contentView;
    /**
     * Starts empty, so a dialog shown without data matches none of the branches in updateButtons.
     * All three buttons then stay visible with their layout text.
     */
    private String[] buttonTexts = new String[]{};
    private String title = null;
    private String message = null;
    private int selectedIndex = -1;
    private OnRemindItemClickListener itemClickListener = null;
    
    // 是否给弹出框做唯一性标识
    private int tag = -1;

    // 是否可以外部取消
    private boolean cancelable = false;
    /** 对话框事件的监听 */
    public interface OnDialogKeyListener {
    	/**
    	 * 返回true 消耗这个事件，不进行处理 false 不消耗这个事件
    	 */
    	public boolean onKey(DialogInterface dialog, int keyCode, int tag, KeyEvent event);
    }
    
    public interface OnRemindItemClickListener{
        void onRemindItemClick(int which, int tag);
    }

    public RemindAlertDialog(Context context, int[] buttonTextIds, int titleId, int messageId, OnRemindItemClickListener itemClickListener) {
        // A negative title id becomes an empty title, which bindText hides. A negative message id
        // becomes an empty message, which bindText leaves untouched.
        this(context, getStrings(buttonTextIds, context), titleId < 0 ? "" : context.getString(titleId), messageId >= 0 ? context.getString(messageId) : "", itemClickListener);
    }

    // 将字符串资源id数组转换为字符串数组
    private static String[] getStrings(int[] buttonTextIds, Context context) {
        // A null id array gives an empty button list rather than failing at the length check
        // below.
        if(buttonTextIds == null){
            return new String[]{};
        }
        String[] buttonTextIdsNew = new String[buttonTextIds.length];
        for(int i=0;i<buttonTextIdsNew.length;i++){
            buttonTextIdsNew[i] = context.getString(buttonTextIds[i]);
        }
        return buttonTextIdsNew;
    }

    public RemindAlertDialog(Context context, String[] buttonTexts, String title, String message, OnRemindItemClickListener itemClickListener) {
        this(context, buttonTexts, title, message, -1, itemClickListener);
    }

    public RemindAlertDialog(Context context, String[] buttonTexts, String title, String message, int selectedIndex, OnRemindItemClickListener itemClickListener) {
        // The constructor chains through the context-only constructor and then setData, so every
        // public constructor ends up in the same stored state.
        this(context);
        setData(buttonTexts, title, message, itemClickListener);
    }

    public void setTag(int tag) {
    	this.tag = tag;
    }

    /**
     * Only stores the values. A dialog that is already showing keeps its old texts, because show()
     * returns early and updateButtons runs only after that check.
     */
    public void setData(String[] buttonTexts, String title, String message, OnRemindItemClickListener itemClickListener) {
        this.buttonTexts = buttonTexts;
        this.title = title;
        this.itemClickListener = itemClickListener;
        this.message = message;
    }

    public boolean isShowing(){
        // Returns false before the first show, because the dialog is created lazily.
        return dialog != null && dialog.isShowing();
    }

    public RemindAlertDialog(Context context) {
        this.context = context;
    }

    private View findView(int id){
        return contentView.findViewById(id);
    }
    /**
     * The same content view is reused across shows, so every button and divider is made visible
     * again here. An earlier one-button show had hidden some of them with GONE.
     */
    private void updateButtons(){
        final Button leftButton = (Button)findView(R.id.leftButton);
        final Button rightButton = (Button)findView(R.id.rightButton);
        final Button centerButton = (Button) findView(R.id.centerButton);
        leftButton.setVisibility(View.VISIBLE);
        rightButton.setVisibility(View.VISIBLE);
        centerButton.setVisibility(View.VISIBLE);
        final TextView dialogTitle = (TextView) findView(R.id.title);
        final TextView messageTextView = (TextView) findView(R.id.message);
        View line1 = findView(R.id.line1); //对话框样式
        View line2 = findView(R.id.line2);
        line1.setVisibility(View.VISIBLE);
        line2.setVisibility(View.VISIBLE);
        LinearLayout.LayoutParams linearLayoutParams2 = (LinearLayout.LayoutParams)messageTextView.getLayoutParams();
        // On API 21 and above the message gets 10dp on top and 20dp below. Below API 21 it gets
        // only 16dp below.
        if(AppInfoUtils.getSdkVersion() >= Build.VERSION_CODES.LOLLIPOP){
            linearLayoutParams2.topMargin = AppInfoUtils.dpToPx(10.0F);
            linearLayoutParams2.bottomMargin = AppInfoUtils.dpToPx(20.0F);
        }else{
            linearLayoutParams2.bottomMargin = AppInfoUtils.dpToPx(16.0F);
        }
        messageTextView.setLayoutParams(linearLayoutParams2);
        // Example: for {"Cancel","OK"}, Cancel goes on the left and OK on the right, while the
        // center button and line1 are hidden. A tap on OK reports 2, not 1. Any other length,
        // including 0, matches no branch, so no new text or listener is set.
        if(buttonTexts.length == 1){
            rightButton.setVisibility(View.GONE);
            centerButton.setVisibility(View.GONE);
            leftButton.setText(buttonTexts[0]);
            leftButton.setOnClickListener(this);
            leftButton.setBackgroundResource(R.drawable.maka_button_bottom_left_right_radius_3_white);
            line1.setVisibility(View.GONE);
            line2.setVisibility(View.GONE);
        }else if(buttonTexts.length == 2){
            centerButton.setVisibility(View.GONE);
            rightButton.setText(buttonTexts[1]);
            leftButton.setText(buttonTexts[0]);
            leftButton.setOnClickListener(this);
            line1.setVisibility(View.GONE);
            rightButton.setOnClickListener(this);
            leftButton.setBackgroundResource(R.drawable.maka_button_bottom_left_radius_3_white);
            rightButton.setBackgroundResource(R.drawable.maka_button_bottom_right_radius_3_white);
        }else if(buttonTexts.length == 3){
            rightButton.setText(buttonTexts[2]);
            leftButton.setText(buttonTexts[0]);
            centerButton.setText(buttonTexts[1]);
            leftButton.setOnClickListener(this);
            rightButton.setOnClickListener(this);
            centerButton.setOnClickListener(this);
            centerButton.setBackgroundResource(R.drawable.maka_button_white);
            leftButton.setBackgroundResource(R.drawable.maka_button_bottom_left_radius_3_white);
            rightButton.setBackgroundResource(R.drawable.maka_button_bottom_right_radius_3_white);
        }
        // An empty title hides the title view. An empty message skips bindText entirely, so the
        // message view keeps whatever text it last held.
        bindText(dialogTitle, title, true);
        bindText(messageTextView, message, false);
    }

    /**
     * On API 21 and above the content fills its parent. Below that, it is the screen width minus
     * 80dp: for example, a 1080px screen at 3x density gives 1080 − 240 = 840px.
     */
    private FrameLayout.LayoutParams createContentParams(){
        if(AppInfoUtils.getSdkVersion() >= 21){
            return new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }else{
            return new FrameLayout.LayoutParams(AppInfoUtils.getScreenSize(context)[0] - AppInfoUtils.dpToPx(80.0F), ViewGroup.LayoutParams.MATCH_PARENT);
        }
    }

    /**
     * Creates the dialog once and reuses it for every later show and dismiss.
     */
    private void ensureDialog(){
        if(dialog == null){
            dialog = new AlertDialog.Builder(context).create();
        }
    }

    public void showData(String[] buttonTexts, String title, String message, int selectedIndex, OnRemindItemClickListener itemClickListener){
        setData(buttonTexts, title, message, itemClickListener);
        show();
    }

    public void show(){
        // Returns early if the dialog is already visible or the Activity is finishing. In the
        // first case, newly set data is not applied.
        if(dialog != null && dialog.isShowing()){
            return;
        }else if(((Activity)context).isFinishing()){
            return;
        }
        ensureDialog();
        // Applied on every show, so setCancelable takes effect the next time show() is called.
        dialog.setCanceledOnTouchOutside(cancelable);
        try{
            // A RuntimeException from dialog.show() is printed and swallowed. The method then
            // returns before binding any content.
            dialog.show();
        }catch(RuntimeException e){
            e.printStackTrace();
            return;
        }
        // The layout is inflated and the key listener installed only on the first successful show.
        // The listener reads keyListener and tag when each event arrives, so later setters still
        // take effect.
        if(contentView == null){
            FrameLayout.LayoutParams params = createContentParams();
            params.gravity = Gravity.CENTER;
            LayoutInflater layoutInflater = LayoutInflater.from(context);
            contentView = layoutInflater.inflate(R.layout.view_alter_dialog, null);
            dialog.setContentView(contentView, params);
            dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    if (keyListener != null) {
                        return keyListener.onKey(dialog, keyCode, tag, event);
                    }
                    // Without a key listener the event is not consumed, so back and other keys
                    // keep their default dialog handling.
                    return false;
                }
            });
        }
        updateButtons();
    }

    public void setCancelable(boolean cancelable){
        this.cancelable = cancelable;
    }

    @Override
    public void onClick(View v) {
        // Cancels the dialog first, so it closes even when no item listener is set.
        dismiss();
        if(itemClickListener == null){
        	return;
        }
        // The index comes from the view id: center gives 1, right gives 2, and anything else,
        // including the left button, gives 0.
        int selectIndex = 0;
        if(v.getId() == R.id.centerButton){
            selectIndex = 1;
        }else if(v.getId() == R.id.rightButton){
            selectIndex = 2;
        }
	    itemClickListener.onRemindItemClick(selectIndex, tag);
    }

    public void setMessage(int resId){
        // Only stores the text. It appears on the next show().
        message = context.getString(resId);
    }

    public void showMessage(String message){
        this.message = message;
        show();
    }

    /**
     * 隐藏对话框
     */
    public void dismiss(){
    	// Does nothing before the first show. After that it calls cancel(), which also closes a
    	// dialog that is not showing without error.
    	if (dialog == null) return;
        dialog.cancel();
    }
    
    /**
     * 设置对话框事件的监听
     */
    public void setKeyListener(OnDialogKeyListener keyListener) {
    	this.keyListener = keyListener;
    }
    
    /**
     * An empty or null text hides the view only when gone is true. A non-empty text always makes
     * the view visible again.
     */
    private void bindText(TextView textView, String text, boolean gone){
        if(text == null || text.length() == 0){
            if(gone){
                textView.setVisibility(View.GONE);
            }
        }else{
            textView.setVisibility(View.VISIBLE);
            textView.setText(text);
        }
    }

}
