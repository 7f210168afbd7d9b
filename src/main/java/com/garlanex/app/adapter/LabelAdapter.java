/*
 * Shows a list of LabelModel entries as fixed-size text cells and paints the selected one with
 * green text and a green frame. Each cell is a quarter of the screen width less 60 dp wide and 30
 * dp tall; these sizes are computed once in the constructor and shared by every row. getView
 * checks each row against the LabelModel given to setSelectedLabel and the name given to
 * setmSelectName. A separate label id is only stored and returned.
 */
package com.garlanex.app.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.garlanex.app.R;
import com.garlanex.app.model.homepage.LabelModel;
import com.garlanex.app.util.system.ScreenUtil;

import java.util.List;

public class LabelAdapter extends BaseAdapter {
    private static final String TAG = LabelAdapter.class.getSimpleName();

    private Activity mContext;
    private String mSelectLabelId;
    private List<LabelModel> mLabels;

    private LabelModel mSelectedLabel;
    /**
     * 行业名
     */
    private String mSelectName;
    private AbsListView.LayoutParams itemLayoutParams;
    private FrameLayout.LayoutParams textLayoutParam;

    public LabelAdapter(Activity context, String selectLabel, List<LabelModel> labels) {
        mContext = context;
        mSelectLabelId = selectLabel;
        mLabels = labels;


        // Worked example: on a 1080 px wide screen where dpToPx(60) yields 180, the width is (1080
        // - 180) / 4 = 225 px, and integer division drops any remainder.
        int w = (ScreenUtil.getWidthPixels() - ScreenUtil.dpToPx(60)) / 4;
        int h = ScreenUtil.dpToPx(30);
        itemLayoutParams = new AbsListView.LayoutParams(w, h);
        // The text gets the same size as its cell and is centred inside its FrameLayout parent.
        textLayoutParam = new FrameLayout.LayoutParams(w, h);
        textLayoutParam.gravity = Gravity.CENTER;
    }

    @Override
    public int getCount() {
        return mLabels != null ? mLabels.size() : 0;
    }

    @Override
    public LabelModel getItem(int position) {
        return mLabels == null ? null : mLabels.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A fresh view is inflated on every call and convertView is not reused, so no highlight
        // from an earlier row can carry over; only matching rows are recoloured.
        View view = View.inflate(mContext, R.layout.item_industry_view, null);
        LabelModel labelModel = getItem(position);
        if (labelModel != null) {
            view.setLayoutParams(itemLayoutParams);
            TextView label = (TextView) view.findViewById(R.id.label);
            label.setText(mLabels.get(position).getName());
            label.setLayoutParams(textLayoutParam);
            label.setTag(position);

            // A row counts as selected when it equals mSelectedLabel or its name equals
            // mSelectName. TextUtils.equals treats two nulls as equal, so a null mSelectName also
            // matches a label whose name is null.
            if (labelModel.equals(mSelectedLabel) || TextUtils.equals(mSelectName, labelModel.getName())) {
                label.setTextColor(mContext.getResources().getColor(R.color.maka_color_green));
                label.setBackgroundResource(R.drawable.maka_rect_frame_green);
            }
        }

        return view;
    }

    public String getSelectLabel() {
        return mSelectLabelId;
    }

    /**
     * Only the id changes here; getView does not read it, though the list is still redrawn.
     */
    public void setSelectLabel(String labelId) {
        mSelectLabelId = labelId;

        notifyDataSetChanged();
    }

    public void setmSelectName(String name) {
        mSelectName = name;
    }

    public LabelModel getSelectedLabel() {
        return mSelectedLabel;
    }

    public void setSelectedLabel(LabelModel selectedLabel) {
        this.mSelectedLabel = selectedLabel;
        notifyDataSetChanged();
    }
}
