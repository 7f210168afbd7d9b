/*
 * A full-width dialog anchored to the bottom of the screen that lists label names in two columns.
 * The label whose name matches the given name is shown in a highlight color. Tapping a label moves
 * the highlight to it, passes its LabelModel to the OnSelectLabel listener if one is set, and
 * dismisses the dialog. setListData rebuilds both columns and can be called again on the same
 * dialog.
 */
package com.garlanex.app.view.createproject.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garlanex.app.R;
import com.garlanex.app.model.homepage.LabelModel;
import com.garlanex.app.util.display.DensityUtil;

import java.util.List;

public class LabelDialog extends Dialog implements View.OnClickListener {
    /**
     * Ensures only the first label whose name matches is highlighted across both columns;
     * setListData resets it before rebuilding.
     */
    private boolean mClassifychoosed;
    private LinearLayout mList1;
    private LinearLayout mList2;
    private TextView mChoosedTextView;
    private List<LabelModel> mLabelList;
    private Context mContext;
    private OnSelectLabel mSelectLabel;
    private int mHeight;

    public LabelDialog(Context context, List<LabelModel> labelList, String labelName) {
        // initView builds the rows here, before any listener can be set, so callers attach one
        // afterwards with setmSelectLabel.
        super(context, R.style.maka_share_dialog_style);
        mContext=context;
        initView(labelList, labelName);
    }


    /**
     * 生成标签的文本列表
     */
    private void addViewForClassifyList(LinearLayout linearLayout, List<LabelModel> list, String labelName) {

        // A single params instance is shared by every row in the column, each being match-parent
        // wide and 46dp tall.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dpToPx(46.0F));
        for (int i = 0; i < list.size(); i++) {

            TextView textView = new TextView(mContext);
            textView.setLayoutParams(layoutParams);
            textView.setText(list.get(i).getName());
            textView.setTextSize(16);
            textView.setGravity(Gravity.CENTER);
            // Names are compared with equals, so a null labelName highlights nothing.
            if (!mClassifychoosed && labelName != null && labelName.equals(list.get(i).getName())) {
                textView.setTextColor(Color.parseColor("#42C2B3"));
                mChoosedTextView = textView;
                mClassifychoosed = true;
            } else {
                textView.setTextColor(Color.parseColor("#9B9B9B"));
            }
            // The tag carries the model, so onClick can tell which label was tapped without
            // keeping an index.
            textView.setTag(list.get(i));
            textView.setOnClickListener(this);
            linearLayout.addView(textView);
        }
    }

    /**
     * 初始化视图
     */
    private void initView(List<LabelModel> list, String labelName) {
        setContentView(R.layout.popwindow_classify_list);
        mList1 = findViewById(R.id.list_classify0);
        mList2 = findViewById(R.id.list_classify1);
        // 窗口高度为屏幕高度减去状态栏高度和44dp
        mHeight = DensityUtil.getScreenHeight() - DensityUtil.getStatusBarHeight(mContext.getResources()) - DensityUtil.dpToPx(44.0F);

        Window window = getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        // 设置窗口宽度
        layoutParams.width = DensityUtil.getScreenWidth();
        // 设置显示位置
        window.setGravity(Gravity.BOTTOM);
        // 设置显示动画
        window.setWindowAnimations(R.style.maka_select_classify_open);
        // 设置窗口高度
        layoutParams.height = mHeight;
        // Applies the width and height set above; without this call the changes to the attributes
        // object are not used.
        window.setAttributes(layoutParams);
        setListData(list, labelName);
    }

    public OnSelectLabel getmSelectLabel() {
        return mSelectLabel;
    }

    @Override
    public void onClick(View v) {
        // Only label rows carry a LabelModel tag, so clicks from other views are ignored.
        if (v.getTag() != null && v.getTag() instanceof LabelModel) {
            // The previous row goes back to gray before the tapped row is highlighted, so at most
            // one row shows the highlight color.
            if (mChoosedTextView != null) {
                mChoosedTextView.setTextColor(Color.parseColor("#9B9B9B"));
            }
            LabelModel mLabelModel = (LabelModel) v.getTag();
            if (mSelectLabel != null) {
                mSelectLabel.selectLabel(mLabelModel);
            }
            mChoosedTextView = (TextView) v;
            mChoosedTextView.setTextColor(Color.parseColor("#42C2B3"));

            this.dismiss();
        }
    }

    public void setListData(List<LabelModel> list, String labelName) {
        // Clearing the flag and both columns makes a reload replace the rows rather than add to
        // them.
        mClassifychoosed = false;
        mLabelList = list;
        mList1.removeAllViews();
        mList2.removeAllViews();
        if (mLabelList != null && mLabelList.size() > 0) {
            // Integer division puts the smaller half in the first column, e.g. 5 labels split into
            // 2 and 3; a null or empty list leaves both columns empty.
            int size = mLabelList.size() / 2;
            addViewForClassifyList(mList1, mLabelList.subList(0, size), labelName);
            addViewForClassifyList(mList2, mLabelList.subList(size, mLabelList.size()), labelName);
        }
    }

    public void setmSelectLabel(OnSelectLabel mSelectLabel) {
        this.mSelectLabel = mSelectLabel;
    }

    /**
     * Receives the tapped label's model just before the dialog dismisses itself.
     */
    public interface OnSelectLabel {
        void selectLabel(LabelModel labelModel);
    }
}
