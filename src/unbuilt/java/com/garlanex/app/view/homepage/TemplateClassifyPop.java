/*
 * Shows a floating menu of four classification choices and reports which one is picked. show opens
 * the window and, on its first call only, collects the four TextViews, tags each with its index
 * and registers this object as their click handler. The index links each view to the matching key
 * in VALUE. A click stores the key in the static templateClassify, moves the green highlight,
 * notifies each registered listener, records a statistics event for the free choice and closes the
 * window.
 */
package com.garlanex.app.view.homepage;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.garlanex.app.R;
import com.garlanex.app.util.activity.MakaCommonActivity;
import com.garlanex.app.util.file.ClickClearRepeat;
import com.garlanex.app.util.remind.FloatWindow;
import com.garlanex.app.util.system.ScreenUtil;

import java.util.HashSet;
import java.util.Set;

public class TemplateClassifyPop implements View.OnClickListener {

    /**
     * Keys are in the same order as the views in mTextList and their tags, so index i means the
     * same choice in both.
     */
    private static final String[] VALUE = {"default", "latest", "hot", "free"};

    public static final String LATEST = "latest";
    public static final String HOT = "hot";
    public static final String FREE = "free";

    /**
     * Static, so the last clicked key is seen by every instance and outlives this popup; it starts
     * as "default".
     */
    public static String templateClassify = "default";

    /**
     * 分类选择监听
     */
    public interface OnClassifyChangedListener {
        /**
         * 当分类改变是回调此方法
         * @param classify 当前分类名称的key
         * @param classifyName 分类的名称
         */
        void onClassifyChanged(String classify, String classifyName);
    }

    private Context mContext;
    private TextView[] mTextList = new TextView[4];
    private TextView mCurrentTextView;

    private FloatWindow mFloatWindow;
    /**
     * A HashSet keeps a listener only once however often it is added, and notifies in no fixed
     * order.
     */
    private Set<OnClassifyChangedListener> mOnClassifyChangedListeners;

    public TemplateClassifyPop(Context context) {
        mContext = context;
        mOnClassifyChangedListeners = new HashSet<>();
        mFloatWindow = new FloatWindow(R.layout.template_classify, context, ScreenUtil.dpToPx(80), ScreenUtil.dpToPx(350));
    }

    public void show(View parent) {
        mFloatWindow.show(parent);
        // The menu views are looked up after the window has been shown; later calls reuse them and
        // keep the current highlight.
        if(mTextList[0] == null) {
            mTextList[0] = (TextView) mFloatWindow.getContextView().findViewById(R.id.select_default);
            mTextList[1] = (TextView) mFloatWindow.getContextView().findViewById(R.id.select_latest);
            mTextList[2] = (TextView) mFloatWindow.getContextView().findViewById(R.id.select_hot);
            mTextList[3] = (TextView) mFloatWindow.getContextView().findViewById(R.id.select_free);
            mCurrentTextView = mTextList[0];
            for(int i = 0; i < mTextList.length; i++) {
                mTextList[i].setOnClickListener(this);
                mTextList[i].setTag(i);
            }
        }
    }


    /**
     * A key not found in VALUE leaves the selection unchanged.
     */
    public void setSelect(String classify) {
        for(int i = 0; i < VALUE.length; i++) {
            if(classify.equals(VALUE[i])) {
                setSelect(i);
                break;
            }
        }
    }

    public void addClassifyChangedListener(OnClassifyChangedListener listener) {
        if(listener != null) {
            mOnClassifyChangedListeners.add(listener);
        }
    }

    public void removeClassifyChangedListener(OnClassifyChangedListener listener) {
        if(listener != null) {
            mOnClassifyChangedListeners.remove(listener);
        }
    }

    /**
     * Relies on show having filled mTextList; the previous choice goes back to white and the new
     * one turns green.
     */
    public void setSelect(int i) {
        if (mCurrentTextView != null) {
            mCurrentTextView
                    .setTextColor(mContext.getResources().getColor(R.color.maka_font_color_white));
        }
        mCurrentTextView = mTextList[i];
        mCurrentTextView.setTextColor(mContext.getResources()
                .getColor(R.color.maka_color_green));
    }

    @Override
    public void onClick(View v) {
        TextView textView = (TextView)v;
        Integer i = (Integer) v.getTag();
        templateClassify = VALUE[i];
        setSelect(i);
        String classifyName = textView.getText().toString();
        dispatchClassifyChanged(templateClassify, classifyName);
        // 友盟统计
        if ("免费".equals(classifyName)) {
            // Reached only when the label text equals the free label, not by checking the key; the
            // context must then be a MakaCommonActivity.
            MakaCommonActivity activity = (MakaCommonActivity) mContext;
            activity.addUmengClickStatistics("TemplateStore_Free_ClickKey");
            new ClickClearRepeat().click("TemplateStore_Free_User_ClickKey", activity);
        }
        // The window closes only after every listener has run.
        mFloatWindow.close();
    }

    /**
     * 分发分类改变的事件
     * @param classify 改变的分类
     * @param classifyName 分类的名称
     */
    private void dispatchClassifyChanged(String classify, String classifyName) {
        for(OnClassifyChangedListener listener : mOnClassifyChangedListeners) {
            listener.onClassifyChanged(classify, classifyName);
        }
    }
}
