/*
 * Shows TemplateModel items as TemplateItemView layouts through BucketListAdapter, with a third
 * argument of 3 unless one is given. Clicking a view opens its template in WebViewActivity.
 */
package com.garlanex.app.designer.adapter;

import android.content.Context;
import android.view.View;

import com.garlanex.app.adapter.BucketListAdapter;
import com.garlanex.app.model.homepage.store.TemplateModel;
import com.garlanex.app.ui.homepage.WebViewActivity;
import com.garlanex.app.util.system.SystemUtil;
import com.garlanex.app.view.homepage.TemplateItemView;

import java.util.List;

public class DesignerTemplateAdapter extends BucketListAdapter<TemplateModel> 
	implements View.OnClickListener{
	
	public DesignerTemplateAdapter(Context context,
			List<TemplateModel> list) {
		this(context, list, 3);
	}
	
	public DesignerTemplateAdapter(Context context,
			List<TemplateModel> list, int size) {
		super(context, list, size);
	}

	@Override
	protected View newView(int position, TemplateModel element) {
		// The TemplateItemView is stored as the view's tag, which bindView and onClick read back
		// to reach it and its data.
		TemplateItemView templateItemView = new TemplateItemView(getContext());
		View view = templateItemView.getLayout() ;
		view.setOnClickListener(this);
		// Adds 10 dp of padding, converted to pixels, on the left and right; top and bottom stay
		// 0.
		int margin = SystemUtil.dipToPx(10);
		view.setPadding(margin, 0, margin, 0);
		view.setTag(templateItemView);
		return view;
	}

	@Override
	protected void bindView(View view, int position, TemplateModel element) {
		TemplateItemView templateItemView = (TemplateItemView) view.getTag();
		templateItemView.setViewData(element);
	}

	@Override
	public void onClick(View v) {
		Object tag = v.getTag() ;
		// Only views carrying a TemplateItemView tag, as made in newView, open a template.
		if(tag instanceof TemplateItemView){
			TemplateItemView templateItemView = (TemplateItemView) tag ;
			TemplateModel templateModel = templateItemView.getData();
            WebViewActivity.open(getContext(), templateModel, 6);
		}
	}

}
