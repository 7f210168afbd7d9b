/*
 * Shows SubjectModel items through BucketListAdapter. Each item is a SubjectItemView padded 10dp
 * on the left, top and right, and bindView passes the model to it.
 */
package com.garlanex.app.adapter;

import android.content.Context;
import android.view.View;

import com.garlanex.app.model.homepage.store.SubjectModel;
import com.garlanex.app.util.system.ScreenUtil;
import com.garlanex.app.view.homepage.SubjectItemView;

import java.util.ArrayList;
import java.util.List;

/**
 *主题Adapter
 */
public class SubjectAdapter extends BucketListAdapter<SubjectModel> {
    private Context mContext;

    /**
     * Starts with an empty ArrayList, so the adapter has a list to work on before any data
     * arrives.
     */
    public SubjectAdapter(Context ctx) {
        super(ctx, new ArrayList<SubjectModel>());
        mContext = ctx;
    }

    public SubjectAdapter(Context context, List<SubjectModel> list) {
        super(context,list);
        mContext=context;
    }

    @Override
    protected View newView(int position, SubjectModel model) {
        View view = new SubjectItemView(mContext);
        // Bottom padding is 0, so only the top edge separates stacked items vertically.
        view.setPadding(ScreenUtil.dpToPx(10f), ScreenUtil.dpToPx(10f), ScreenUtil.dpToPx(10f), 0);
        return view;
    }

    @Override
    protected void bindView(View view, int position, SubjectModel data) {
        // The cast relies on the view being a SubjectItemView, as newView creates.
        SubjectItemView viewSubject = (SubjectItemView) view;
        viewSubject.setData(data);
    }
}
