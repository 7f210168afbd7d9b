/*
 * Shows a static map image whose URL is built by ApiUrl.getMapImageUrl from zoom, latitude,
 * longitude and the element's size. updatePath starts a load only while attached and only with
 * valid inputs, and a loaded image goes into the EditorImageView inner view. loadState moves
 * between idle, loading, loaded and failed. Detaching cancels the load and recycles the bitmap,
 * and coming back on screen while idle can load again.
 */
package com.garlanex.app.h5editor.editor.render;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.View;

import com.garlanex.app.postereditor.api.ApiUrl;
import com.garlanex.app.postereditor.data.DataAttrs;
import com.garlanex.app.postereditor.data.ElementData;
import com.garlanex.app.postereditor.render.ElementRender;
import com.garlanex.app.postereditor.resource.callback.ResourceCallback;
import com.garlanex.app.postereditor.ui.view.EditorImageView;
import com.garlanex.app.util.log.core.Logger;

public class MapRender extends ElementRender<ElementData> {

	private static final String TAG6 = "MapRender";
	private static final int STATE_IDLE = 0;
	private static final int STATE_LOADING = 1;
	private static final int STATE_LOADED = 2;
	private static final int STATE_FAILED = 3;

	private int loadState = STATE_IDLE;
	private AsyncTask loadTask;
	private Bitmap bitmap;
	private String mapUrl;

	private int zoomLevel;
	private float latitude;
	private float longitude;

	private EditorImageView imageView;

	public MapRender(Context context) {
		super(context);
	}

	private RectF inRect;

	/**
	 * Builds a rectangle from inleft/intop plus inw/inh, or returns null when there is no element
	 * data.
	 */
	private RectF getInRect() {

		ElementData elementData = getData();

		if (elementData == null) return null;

		RectF rect = new RectF();
		rect.left = elementData.getAttrs().getFloat("inleft");
		rect.top = elementData.getAttrs().getFloat("intop");
		rect.right = rect.left + elementData.getAttrs().getFloat("inw");
		rect.bottom = rect.top + elementData.getAttrs().getFloat("inh");

		return rect;
	}

	private void updatePath() {

		// No load is started while detached; onAttachedToWindow calls this again once attached.
		if(getWindowToken() == null) {

			return;

		}
		DataAttrs attrs = getData().getAttrs();
		zoomLevel = attrs.getInt("zoom");
		latitude = attrs.getFloat("latlng.lat");
		longitude = attrs.getFloat("latlng.lng");

		final float scale = getData().getDeviceScale();

		// Attribute sizes are divided by the device scale. For example, w 750 at scale 1.5
		// requests 500.
		int w = (int) (attrs.getInt("w") / scale);
		int h = (int) (attrs.getInt("h") / scale);

		// Latitude and longitude must both be non-zero. Zero skips loading; negative (south, west) loads.
		if (zoomLevel > 0
				&& latitude != 0
				&& longitude != 0
				&& height > 0
				&& width > 0
				&& w > 0 && h > 0 && getProjectFiles() != null && getData() != null) {
			loadState = STATE_LOADING;
			// Any earlier request is cancelled without interrupting it, so only the newest URL's
			// result is expected.
			if (loadTask != null) loadTask.cancel(false);
			final int max = 1680;
			final int min = 50;
			// The requested width is capped at 1680 and forced to 50 when the view is narrower
			// than 50. The height is capped at 1200, or set to 50 when the view is shorter than
			// 50. So 2000 becomes 1680.
			if (w > max) {
				w = max;
			} else {
				w = width < 50 ? min : w;
			}
			if (h > 1200) {
				h = 1200;
			} else if (height < 50) {
				h =  min ;
			}

			inRect = getInRect();

			mapUrl = ApiUrl.getMapImageUrl(latitude, longitude, zoomLevel, w, h);
			// Both outcomes clear loadTask. A failure removes the URL from the cache so a retry
			// does not reuse a bad entry.
			loadTask = getProjectFiles().loadBitmap(mapUrl, 0, null, new ResourceCallback<Bitmap>() {
				@Override
				public void onComplete(Bitmap bitmap) {
					loadTask = null;

					Logger.info(TAG6, "map image loaded -----");

					if (bitmap == null) {

						Logger.error(TAG6, "download failed:" + mapUrl);

						getProjectFiles().removeCache(mapUrl);

						setLoadFailed();
						invalidate();
					} else {

						loadState = STATE_LOADED;
						MapRender.this.setImageBitmap(bitmap);
					}
				}

				@Override
				public void onError(String errMsg, int errCode) {
					loadTask = null;

					Logger.error(TAG6, "map url load failed, url = " + mapUrl);

					getProjectFiles().removeCache(mapUrl);

					setLoadFailed();
					invalidate();
				}
			});
		}

	}

	/**
	 * Releases the bitmap only if the view is still off screen when the task runs.
	 */
	private Runnable releaseRunnable = new Runnable() {
		@Override
		public void run() {
			if (!isOutScreen()) return;
			releaseBitmap();
		}
	};

	/**
	 * Clears the field before recycling and resets the state to idle, which allows
	 * onOutScreenChanged to reload later.
	 */
	private void releaseBitmap() {
		Bitmap bmp = bitmap;
		bitmap = null;
		if (bmp != null && !bmp.isRecycled()) {
			bmp.recycle();
		}

		System.gc();
		loadState = STATE_IDLE;

		Logger.debug(TAG6, "releaseImage");
	}

	private void setImageBitmap(Bitmap bitmap) {

		loadState = STATE_LOADED;
		imageView.setBitmap(bitmap);
		requestLayout();
		// The redraw is skipped while the element is updating.
		if(!isUpdating()) {
			postInvalidate();
		}
	}

	private void setLoadFailed() {
		loadState = STATE_FAILED;
	}


	/**
	 * Retries the load once editing ends, picking up any changed attributes.
	 */
	@Override
	public void deactivate() {
		super.deactivate();
		updatePath();
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		updatePath();
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Cancels a pending load and frees the image memory while the view is off the window.
		if(loadTask != null) {
			loadTask.cancel(false);
			loadTask = null;
		}
		releaseBitmap();
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);

		imageView.layout(0, 0, getWidth(), getHeight());
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		imageView.requestLayout();
		requestLayout();
		imageView.layout(0,0,w,h);
	}

	@Override
	protected void setupAttribute(String name, DataAttrs value) {
		// Each key stores its value and calls updatePath. updatePath rereads all three values from
		// the attributes.
		switch (name) {
			case "zoom":
				zoomLevel = value.getInt(name);
				Logger.debug(TAG6, "zoom = " + zoomLevel);
				updatePath();
				break;
			case "latlng.lat":
				latitude = value.getFloat(name);
				Logger.debug(TAG6, "lat = " + latitude);
				updatePath();
				break;
			case "latlng.lng":
				longitude = value.getFloat(name);
				Logger.debug(TAG6, "lng = " + longitude);
				updatePath();
				break;
			default:
				super.setupAttribute(name, value);
		}
	}

	@Override
	protected View createInnerView(Context context) {
		imageView = new EditorImageView(context);

		return imageView;
	}

	@Override
	protected void onOpacityChanged(int opacity) {
		// Maps the 0–255 opacity to the 0–1 view alpha, so 128 gives about 0.5.
		imageView.setAlpha(opacity/255f);
		invalidate();
	}

	@Override
	protected void onOutScreenChanged(boolean isOut) {
		Logger.debug(TAG6, "outScreen=" + isOut);

		// Cancels any pending delayed release first.
		removeCallbacks(releaseRunnable);

		// Reloads only when the view is back on screen, idle, has a known URL and has no bitmap.
		// The loaded and failed states do not retry here.
		if (!isOut) {
			if (loadState == STATE_IDLE) {
				if(!TextUtils.isEmpty(mapUrl) && bitmap == null) {
					updatePath();
					return;
				}
			}
		}

	}
}
