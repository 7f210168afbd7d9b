/*
 * A PagedView with circulation enabled that advances one page every mSwitchInterval milliseconds
 * while auto-scroll is on. A Handler runnable snaps to the next page and reschedules itself, so
 * one pending post keeps the chain going. A touch down pauses scrolling. Touch up or cancel
 * resumes it only if it was running when the touch began.
 */
package com.garlanex.app.util.view;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.garlanex.app.util.view.pagedview.PagedView;

public class BannerView extends PagedView{
	
	/**
	 * The no-argument Handler uses the looper of the thread that constructs the view.
	 */
	private Handler mHandler = new Handler();
	
	private boolean mStartAutoScroll;
	
	/**
	 * 4 * 1000 gives a default interval of 4000 ms.
	 */
	private int mSwitchInterval = 4 * 1000; 
	
	private boolean mStarted;
	
	private Runnable mAutoScrollRunnable = new Runnable() {
		
		@Override
		public void run() {
			// Relies on init's circulation setting for what happens past the last page.
			int nextIndex = getCurrentPage() + 1;
			snapToPage(nextIndex);
			autoScrollToNext();
		}
	};

	public BannerView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public BannerView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public BannerView(Context con) {
		super(con);
	}
	
	private void autoScrollToNext(){
		if(mStartAutoScroll){
			// Removing any pending post first keeps at most one runnable queued. Repeated calls
			// therefore restart the delay instead of stacking extra advances.
			mHandler.removeCallbacks(mAutoScrollRunnable);
			mHandler.postDelayed(mAutoScrollRunnable, mSwitchInterval);
		}
	}
	
	@Override
	protected void init() {
		super.init();
		setAllowCirculate(true);
	}
	
	public void start(){
		// A second start while running is ignored, so the delay is not reset.
		if(mStartAutoScroll){
			return;
		}
		mStartAutoScroll = true;
		autoScrollToNext();
	}
	
	public void stop(){
		mHandler.removeCallbacks(mAutoScrollRunnable);
		mStartAutoScroll = false;
	}

	public int getSwitchInterval() {
		return mSwitchInterval;
	}

	public void setSwitchInterval(int mSwitchInterval) {
		// The new interval applies from the next scheduling onward, not to a post already queued.
		this.mSwitchInterval = mSwitchInterval;
	}
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// Remembers whether scrolling was on, so lifting a finger never starts a banner
				// that was stopped.
				mStarted = mStartAutoScroll;
				stop();
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				if(mStarted){
					start();
				}
				break;
		}
		return super.dispatchTouchEvent(ev);
	}

}
