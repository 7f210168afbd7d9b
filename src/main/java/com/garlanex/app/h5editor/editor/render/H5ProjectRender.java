/*
 * Shows a project's pages in a horizontally paged ViewPager that is fed by an H5EditorPageAdapter.
 * createInnerView builds the pager, and setData then creates the adapter over the project data, so
 * adapter stays null until data is set. onMeasure fits the first page into the available area and
 * scales the whole project once. A page selection is posted, then delayed 300 ms, before
 * firePageInserted tells listeners about it. PageScrollListener moves the left and right edges of
 * the front and next page renders while the user swipes.
 */
package com.garlanex.app.h5editor.editor.render;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.viewpager.widget.ViewPager;

import com.garlanex.app.R;
import com.garlanex.app.config.DimenConstants;
import com.garlanex.app.h5editor.animate.AddNewPageTransformer;
import com.garlanex.app.h5editor.ui.activity.H5EditorActivity;
import com.garlanex.app.h5editor.ui.adapter.H5EditorPageAdapter;
import com.garlanex.app.postereditor.data.PageData;
import com.garlanex.app.postereditor.data.ProjectData;
import com.garlanex.app.postereditor.editor.base.EditorHelper;
import com.garlanex.app.postereditor.editor.insert.LinkInfoProvider;
import com.garlanex.app.postereditor.render.BaseProjectRender;
import com.garlanex.app.postereditor.render.PageRender;
import com.garlanex.app.util.display.AppInfoUtils;
import com.garlanex.app.view.createproject.view.MakaViewPager;

import java.util.List;

public class H5ProjectRender extends BaseProjectRender {


	private static final String TAG4 = "H5ProjectRender";
	H5EditorPageAdapter adapter;
	ViewPager pager;
	/**
	 * The default of 20 is replaced by dp2px(6) in createInnerView. It is used both as the pager's
	 * side padding and in the page width that onMeasure computes.
	 */
	int pagePaddingH = 20;
	int pageMarginSide = (int) 18;
	int pageTopOffset = (int) 15;
	float transformScale = -1;

	public H5ProjectRender(Context context) {
		super(context);
		pageMarginSide = AppInfoUtils.dp2px(18.0f);
		pageTopOffset = AppInfoUtils.dp2px(15.0f);
	}

	/**
	 * Acts only when the host is an H5EditorActivity with no page manager layout in its hierarchy.
	 * It then refreshes link info, re-notifies the adapter and asks the controller to check the
	 * page count. PageInsertTask calls it when the last page is selected.
	 */
	final void refreshPageManager() {


		if(getContext() instanceof H5EditorActivity) {
			boolean isShowing = ((H5EditorActivity) getContext()).findViewById(R.id.page_manager_layout) != null;
			if (!isShowing) {

				LinkInfoProvider.update(EditorHelper.getController(getContext()));

				adapter.notifyDataSetChanged();

				EditorHelper.getController(getContext()).checkPageCount();
			}
		}

	}


	@Override
	public void release() {
		if(adapter == null)
			return;
		adapter.notifyDataSetChanged();
	}

	/**
	 * Returns null only when the pager has not been created yet.
	 */
	public PageRender getCurrentPageRender() {
		if(pager == null)
			return null;
		return adapter.getItem(pager.getCurrentItem());
	}

	/**
	 * Returns the measured width of the container holding the current page, or 0 when the adapter
	 * has no container at that index.
	 */
	public int getPageRenderWidth() {
		int frontPosition = pager.getCurrentItem();
		FrameLayout frameLayout = adapter.getRenderAt(frontPosition);

		if (frameLayout != null) {
			return   frameLayout.getMeasuredWidth();
		}
		return 0;
	}

	@Override
	public List<PageRender> getPageRenders() {
		return adapter.getAllPageRenders();
	}

	@Override
	public FrameLayout.LayoutParams getRenderLayoutParams() {
		return new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT
		);
	}

	public ViewPager getViewPager() {
		return pager;
	}

	public int getViewSize() {
		return adapter.getCount();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		int heightMode = MeasureSpec.getMode(heightMeasureSpec);

		// Runs only when the parent fixes the height and there is at least one page to size
		// against.
		if (heightMode == MeasureSpec.EXACTLY && getData().getPageCount() > 0) {


			// For example, with a width spec of 1080, pagePaddingH 18 and pageMarginSide 54,
			// pageWidth = 1080 - 36 - 108 = 936.
			int realHeight = MeasureSpec.getSize(heightMeasureSpec) - pageTopOffset ;
			int pageWidth = MeasureSpec.getSize(widthMeasureSpec) - 2 * pagePaddingH - 2 * pageMarginSide;


			float height = getData().getPageAt(0).getPageHeight();
			float width = getData().getPageAt(0).getPageWidth();

			float scale;
			// The two aspect ratios are compared to decide which side limits the page. For area
			// 936x1500 and page 640x1008, 0.624 < 0.635, so the width limits: scale = 936/640 =
			// 1.4625 and scaledWidth = 936.
			if ((float) (pageWidth * 1d / realHeight) > (float) (width * 1d / height)) {
				scale = realHeight / height;
			} else {
				scale = pageWidth / width;
			}
			int scaledWidth = (int) (scale * width);

			// A canvas width of zero or less marks unscaled data. setCanvasWidth then records the
			// scale so later measure passes skip rescaling. Nothing happens when scale is exactly
			// 1.
			if (scale != 1 && getData().getCanvasWidth() <= 0) {

				DimenConstants.updateScale(scaledWidth, width);

				getData().setCanvasWidth(scaledWidth);
				getData().scale(scale);

				// Each page is notified so its render picks up the scaled values.
				for (PageData page : ((ProjectData) getData()).getPages()) {
					page.notifyDataChange();
				}

			}

		}
	}

	@Override
	public void onPageAdded(PageData page,int pageNo) {
		if(adapter == null)
			return;
		adapter.notifyDataSetChanged();
		// setCurrentItem to the index that is already current would not change the selection, so
		// the pager jumps to 0 and back to force onPageSelected.
		if(pageNo == pager.getCurrentItem()) {
			//刷新一下才能显示出来
			pager.setCurrentItem(0);
			pager.setCurrentItem(pageNo);
		} else {
			pager.setCurrentItem(pageNo);
		}
	}

	@Override
	public void onPageRemoved(final PageData page) {
		if(adapter == null) return;
		adapter.removePageRender(page); // 删除渲染器缓存
		adapter.notifyDataSetChanged();
	}

	/**
	 * Stored so that an adapter created later in setData also receives it. It is also fired on
	 * every touch-down on the pager.
	 */
	private View.OnClickListener pageClickListener;


	public void setH5PageRenderClickListener(View.OnClickListener lis) {
		pageClickListener = lis;
		if (adapter != null) {
			adapter.setItemClickListener(lis);
		}
	}




	private H5LastPageRender.LastPageClickListener lastPageClickListener;

	public void setOnLastPageClickListener(H5LastPageRender.LastPageClickListener lis) {
		lastPageClickListener = lis;
		if (adapter != null) {
			adapter.setLastPageClickListener(lastPageClickListener);
		}
	}

	public void setTransformScale(float scale) {
		this.transformScale = scale;
	}

	/**
	 * Each call builds a new adapter, and the pager must already exist. Page 0's insertion is
	 * posted so it runs on a later main-loop pass, after setAdapter.
	 */
	@Override
	public void setData(ProjectData data) {
		super.setData(data);
		if (data != null) {
			adapter = new H5EditorPageAdapter(getContext(), data, getProjectFiles());
			adapter.setLastPageClickListener(lastPageClickListener);
			adapter.setItemClickListener(pageClickListener);
			pager.setAdapter(adapter);
			pager.post(new Runnable() {
				@Override
				public void run() {
					PageRender render = adapter.getItem(0);
					firePageInserted(0,render);
				}
			});
		}
	}

	@Override
	protected View createInnerView(Context context) {
		pagePaddingH = AppInfoUtils.dp2px(6.0f);
		setClipChildren(false);
		pager = new MakaViewPager(context);
		// A limit of 1 keeps the neighbouring pages instantiated, so PageScrollListener can find
		// the container at position+1.
		pager.setOffscreenPageLimit(1);
		pager.setClipChildren(false);
		pager.setPageTransformer(true,new AddNewPageTransformer( adapter));
		pager.setPadding(pagePaddingH, pageTopOffset, pagePaddingH,0);
		pager.addOnPageChangeListener(new PageScrollListener());
		pager.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Returning false below lets the pager still handle the swipe. The click listener
				// therefore fires at the start of every press, including presses that become
				// swipes.
				if(event.getAction() == MotionEvent.ACTION_DOWN ){
					if(pageClickListener != null ) {
						pageClickListener.onClick(pager);
					}
				}



				return false;
			}
		});

		return pager;
	}

	@Override
	public PageRender createPageRender(PageData page) {
		return  adapter.getRenderOfPage(page) ;
	}


	@Override
	public PageRender addPage(PageData page) {
		return adapter.selectPageRender(page);
	}


	/**
	 * Selects pageNo and ignores an out-of-range index. If the page is already current,
	 * setCurrentItem would not fire onPageSelected, so it notifies the adapter and fires the
	 * insertion directly.
	 */
	@Override
	public void removePage(int pageNo) {
		if(pageNo > adapter.getCount() -1  || pageNo < 0)
			return;

		if(pager.getCurrentItem() == pageNo) { //当选中当前页时，不会有通知刷新
			adapter.notifyDataSetChanged();
			firePageInserted(pageNo,adapter.getItem(pageNo));
		} else {
			pager.setCurrentItem(pageNo);
		}
	}

	/**
	 * Keeps the previous offset so each callback can tell which way the swipe is moving.
	 */
	class PageScrollListener implements ViewPager.OnPageChangeListener {

		private float lastPositionOffset = -1;

		PageScrollListener() {

		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			FrameLayout front = adapter.getRenderAt(position);
			FrameLayout behind = adapter.getRenderAt(position+1);
			// The first callback has nothing to compare with, so it only records the offset.
			if(lastPositionOffset == -1) {
				lastPositionOffset = positionOffset;
				return;
			}
			int distance ;
			if(lastPositionOffset < positionOffset) {//右滑
				if(front != null) {
					// The container is expected to hold a PageRender child tagged "H5PageRender".
					PageRender current = (PageRender) front.findViewWithTag("H5PageRender");
					int pageWidth = current.getPageWidth();
					float a = 0.5f;
					// The integer division happens before adding 0.5. With container 1080 and page
					// 936, offSet = 72 + 0.5 = 72.5. At positionOffset 0.5, left = 72 + 36.25,
					// which truncates to 108.
					float offSet = (front.getWidth() - current.getPageWidth())/2 + a;
					int left = (int)((int) offSet + offSet * positionOffset);

					current.setLeft(left);
					current.setRight(left+pageWidth);
				}

				if(behind != null) {
					PageRender next = (PageRender) behind.findViewWithTag("H5PageRender");
					int pageWidth = next.getPageWidth();

					float a = 0.5f;
					float offSet = (behind.getWidth() - pageWidth)/2 + a;
					// The next page slides in from 0 toward its centred left. At 0.5, left = 36.
					int left = (int)(offSet * positionOffset);

					next.setLeft(left);
					next.setRight(left+pageWidth);

				}
			} else {
				if(front != null) {
					PageRender current = (PageRender) front.findViewWithTag("H5PageRender");
					int pageWidth = current.getPageWidth();
					distance = front.getWidth() - current.getPageWidth() ;
					float a = 0.5f;
					float offSet = (front.getWidth() - current.getPageWidth())/2 + a;
					// With distance 144 and positionOffset 0.5, left = 144 - 36.25, which
					// truncates to 107.
					int left = (int)(distance - offSet * (1.0f - positionOffset)) ;
					current.setLeft(left);
					current.setRight(left+pageWidth);
				}
				if(behind != null) {
					PageRender next = (PageRender) behind.findViewWithTag("H5PageRender");
					int pageWidth = next.getPageWidth();
					float a = 0.5f;
					float offSet = (behind.getWidth() - pageWidth)/2 + a;
					// At 0.5, left = 72 - 36.25, which truncates to 35.
					int left = (int)((int) offSet - offSet * (1.0f - positionOffset));
					next.setLeft(left);
					next.setRight(left+pageWidth);
				}
			}
			lastPositionOffset = positionOffset;


		}

		@Override
		public void onPageSelected(int position) {
			// Posted so the selection handling runs after the pager finishes its current callback.
			pager.post(new PageSelectTask(position));
		}

		@Override
		public void onPageScrollStateChanged(int state) {
		}

		/**
		 * The position is captured when the selection happens. The render is looked up when the
		 * task runs, then handed to the delayed insert task.
		 */
		class PageSelectTask implements Runnable {

			final int position;

			PageSelectTask(int pos) {
				position = pos;
			}

			@Override
			public void run() {

				PageRender pageRender = adapter.getItem(position);

				// wait before handling the newly selected page
				postDelayed(new PageInsertTask(pageRender), 300);
			}
			class PageInsertTask implements Runnable {

				final PageRender pageRender;

				PageInsertTask(PageRender render) {
					this.pageRender = render;
				}

				@Override
				public void run() {

					adapter.setCurrentPage(position);

					// When the last item is selected, the page count is below the project maximum
					// and the edit type is not "new_video", the page manager is refreshed.
					if (position == adapter.getCount() - 1) {

						if(adapter.getCount() < getData().getMaxPage()) {
							if(!"new_video".equals(EditorHelper.getController(getContext()).getEditorModel().getEditType())) {
								refreshPageManager();
							}
						}
					}

					// Listeners are told about the selected page whether or not the page manager
					// was refreshed.
					firePageInserted(position,this.pageRender);
				}
			}
		}
	}

}
