/*
 * Draws a text element as a button: centred text at 1.5 line spacing over borderDrawable, whose
 * fill, border and corner radius come from data attributes. Its height never drops below the
 * height recorded from the first "h" value.
 */
package com.garlanex.app.h5editor.editor.render;

import android.content.Context;
import android.graphics.Canvas;

import com.garlanex.app.postereditor.data.DataAttrs;
import com.garlanex.app.postereditor.render.TextRender;

public class LinkButtonRender extends TextRender {

	private static final String TAG5 = "LinkButtonRender";
	/**
	 * Taken from the first "h" while it is still zero or less, so later "h" values do not raise or
	 * lower it.
	 */
	private int minHeight = 0;

	public LinkButtonRender(Context context) {
		super(context);

		lineHeightMultiple = 1.5f;
		setTextAlign("center");
		setTextVAlign("middle");
		invalidate();
	}

	/**
	 * The radius is a percentage of half the height. For h = 80 and borderradius = 50, the radius
	 * is 80*50/200 = 20.
	 */
	private void setBorderRadius(float borderradius, int h) {
		setBorderRadius(h * borderradius / 200);
		invalidate();
	}

	@Override
	protected void onOpacityChanged(int opacity) {
		borderDrawable.setAlpha(opacity);
		super.onOpacityChanged(opacity);
	}

	@Override
	public void reset() {
		super.reset();
		editorView.layout(0,0,getMeasuredWidth(),getMeasuredHeight());
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

		// Measuring at the fixed width with an AT_MOST height of 65536 gives the text its natural
		// height. That height is raised to minHeight, and editorView is then remeasured exactly at
		// the final size.
		int mh = MeasureSpec.makeMeasureSpec(65536,MeasureSpec.AT_MOST);
		int mw = MeasureSpec.makeMeasureSpec(width,MeasureSpec.EXACTLY);
		measureChildren(mw,mh);
		int h = Math.max(editorView.getMeasuredHeight(),minHeight);
		setMeasuredDimension(width, h);
		setHeight(h);
		editorView.measure(MeasureSpec.makeMeasureSpec(width,MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(h,MeasureSpec.EXACTLY));
	}

	@Override
	protected void onPreDraw(Canvas c) {
	}

	@Override
	public void updateLineSpacing(float lineSpacing) {

	}

	@Override
	protected void setupAttribute(String name, DataAttrs value) {
		switch (name) {
			case "text":
				setContent(value.getStr(name));
				break;
			case "bgcolor":
			case "bgColor":
				borderDrawable.setBgColor(value.getColor(name));
				invalidate();
				break;
			// The radius depends on the height, so "h" is read from the same attributes here.
			case "borderradius": {
				float offset = value.getFloat(name);
				int h = (int) value.getDimen("h");
				setBorderRadius(offset, h);
			}
			break;
			case "border-width": {
				float width = value.getDimen(name);
				borderDrawable.setBorderWidth(width);
				invalidate();
			}
			break;
			case "border-color": {
				int borderColor = value.getColor(name);
				borderDrawable.setBorderColor(borderColor);
				invalidate();
				break;
			}
			// A new height re-applies the stored borderradius so the corners stay proportional.
			case "h": {
				int h = (int) value.getDimen(name);
				if (minHeight <= 0) minHeight = h;
				setHeight(h);
				float offset = value.getFloat("borderradius");
				setBorderRadius(offset, h);
			}
			break;
			default:
				super.setupAttribute(name, value);
				break;
		}
	}
}
