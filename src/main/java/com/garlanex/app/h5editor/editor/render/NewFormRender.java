/*
 * An element render with no inner view of its own. All attribute handling is left to the base
 * ElementRender.
 */
package com.garlanex.app.h5editor.editor.render;

import android.content.Context;
import android.view.View;

import com.garlanex.app.postereditor.data.DataAttrs;
import com.garlanex.app.postereditor.data.ElementData;
import com.garlanex.app.postereditor.render.ElementRender;

public class NewFormRender extends ElementRender<ElementData> {
	public NewFormRender(Context context) {
		super(context);
	}

	@Override
	protected void setupAttribute(String name, DataAttrs value) {
		super.setupAttribute(name, value);
	}

	@Override
	protected View createInnerView(Context context) {
		return null;
	}
}
