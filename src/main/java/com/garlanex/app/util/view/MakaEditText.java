package com.garlanex.app.util.view;

import android.content.Context;
import android.text.InputFilter;
import android.util.AttributeSet;
import android.widget.EditText;

// 针对EditText 添加限制
public class MakaEditText extends EditText {

	public MakaEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initFilter();
	}

	public MakaEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		initFilter();
	}

	public MakaEditText(Context context) {
		super(context);
		initFilter();
	}

	private void initFilter(){
		MakaInputFilter makaInputFilter = new MakaInputFilter();
		// setFilters replaces every filter set before, including one from XML attributes such as
		// maxLength applied by the super constructor, so those are kept and this one is appended.
		InputFilter[] oldFilters = getFilters();
		InputFilter[] filters = new InputFilter[oldFilters.length + 1];
		System.arraycopy(oldFilters, 0, filters, 0, oldFilters.length);
		filters[oldFilters.length] = makaInputFilter;
		setFilters(filters);
	}

}
