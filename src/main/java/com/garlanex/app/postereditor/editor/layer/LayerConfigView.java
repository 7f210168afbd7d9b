/*
 * Side panel that lists the current page's elements as a reorderable layer list, with the page
 * background shown as a selectable item above it. It slides in from the right while scrolling a
 * target view so the page stays visible. Editor callbacks keep the list, the selection and the
 * scroll position in step. Drag-and-drop through an ItemTouchHelper reorders the adapter list
 * live, then commits one index move to the editor when the drag ends. A page-switch event past the
 * last page hides the panel and sets a flag that silences content updates from selection.
 */
package com.garlanex.app.postereditor.editor.layer;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.common.base.utils.WrappedLinearLayoutManager;
import com.garlanex.app.R;
import com.garlanex.app.common.imageloader.ImageLoader;
import com.garlanex.app.h5editor.data.ElementGroup;
import com.garlanex.app.h5editor.interfaces.ItemMoveListener;
import com.garlanex.app.h5editor.interfaces.ItemTouchHelperCallback;
import com.garlanex.app.h5editor.ui.activity.H5EditorActivity;
import com.garlanex.app.postereditor.api.ApiUrl;
import com.garlanex.app.postereditor.data.ElementData;
import com.garlanex.app.postereditor.data.PageData;
import com.garlanex.app.postereditor.data.ProjectData;
import com.garlanex.app.postereditor.editor.EditorController;
import com.garlanex.app.postereditor.editor.EditorPanel;
import com.garlanex.app.util.display.DensityUtil;

import java.util.ArrayList;
import java.util.List;

public class LayerConfigView implements EditorPanel, ItemMoveListener {
	private final static String TAG = "LayerConfigView";
	private final RecyclerView elementList;
	private final EditorController editor;
	private final View rootView;
	private final LayerListAdapter adapter;
	private Activity activity;
	/**
	 * Set when a page-switch index is beyond the project's pages; while it is set,
	 * onElementSelected skips onContentUpdated.
	 */
	private boolean dataChanging;
	private boolean visible;
	private int panelWidth;
	private View scrollTarget;
	private WrappedLinearLayoutManager layoutManager;
	private ObjectAnimator scrollAnimator;
	private ElementData movedElement;
	private List<ElementData> originalOrder;
	private boolean moveStarted;
	private View anchorView;
	private ImageView backgroundImage;
	private FrameLayout pageBgContainer;

	/**
	 * Layer and page changes rebuild the content, and both flags of onLayerChanged go unused.
	 */
	private final EditorController.EditorLayerListener elementListener = new EditorController.EditorLayerListener() {
		@Override
		public void onLayerChanged(boolean elementChanged, boolean reloadRequested) {
			updateContent(false);
		}

		@Override
		public void onElementSelected(ElementData element) {
			// A null selection leaves the adapter's previous selection in place but still clears
			// the page background's selected state.
			if(element != null){
				adapter.setSelectedElement(element);
			}
			if(element instanceof PageData){
				pageBgContainer.setSelected(true);
			}else{
				pageBgContainer.setSelected(false);
			}
			if (elementList != null) {
				elementList.postDelayed(() -> scrollToElement(element), 100);
			}
			PageData data = editor.getCurrentPage();
			if(data != null && dataChanging == false){
				// onContentUpdated is an empty hook here; it is told whether the page has at least
				// one content child.
				boolean enableDelete = data.getContentChildren().size() > 0;
				onContentUpdated(enableDelete);
			}
		}

		@Override
		public void onPageSelected(PageData page) {
			updateContent(false);
		}

		@Override
		public void onLayerRefreshed() {
		}
	};

	private final EditorController.EditorEventListener pageSwitchListener = new EditorController.EditorEventListener() {
		@Override
		public void onEvent(String eventId, Bundle bundle) {
				// Bundle.getInt gives 0 when "index" is absent, which counts as an existing page.
				int pageIndex = bundle.getInt("index");
				if(editor == null){
					return;
				}
				ProjectData projectData = editor.getProjectData();
				if(projectData == null){
					return;
				}
				if(pageIndex >= projectData.getPageCount()){
					hidePanel();
					onContentUpdated(false);
					dataChanging = true;
				}else{
					dataChanging = false;
				}
		}
	};

	private final RecyclerView.AdapterDataObserver dataObserver = new RecyclerView.AdapterDataObserver() {
		@Override
		public void onChanged() {
			// Only full data-set changes reach onChanged; item moves during a drag arrive as range
			// moves and do not trigger a scroll.
			if (visible == false || editor == null) {
				return;
			}
			scrollToElement(editor.getCurrentElement());
		}
	};

	public LayerConfigView(@NonNull View rootView, @NonNull View scrollTarget, @NonNull View anchorView, @NonNull EditorController controller) {
		this.rootView = rootView;
		this.scrollTarget = scrollTarget;
		this.anchorView=anchorView;
		editor = controller;
		elementList = this.rootView.findViewById(R.id.rv_editor_layer_elements);
		backgroundImage = rootView.findViewById(R.id.current_bg);
		pageBgContainer = rootView.findViewById(R.id.page_bg);

		adapter = new LayerListAdapter(this.rootView.getContext(), editor, elementList);
		// The panel starts hidden and pushed right by its own layout width, and togglePanel slides
		// it back to 0.
		this.rootView.setVisibility(View.GONE);
		panelWidth = this.rootView.getLayoutParams().width;
		this.rootView.setTranslationX(panelWidth);
		this.rootView.findViewById(R.id.close_config_ing).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				hidePanel();
			}
		});
		setupRecyclerView();

		editor.addLayerListener(elementListener);
		editor.addEventListener("EVENT_PAGE_SWITCH",pageSwitchListener);
	}

	@Override
	public void onDestroy() {
		// This removes the observer that setActivity adds. setActivity must therefore run before
		// togglePanel or updateContent, which also use activity for image loading and panel
		// height.
		adapter.unregisterAdapterDataObserver(dataObserver);
		activity = null;
	}

	private void setupRecyclerView() {
		elementList.addItemDecoration(new RecyclerView.ItemDecoration() {
				@Override
			public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
				int leftRightMargin = parent.getPaddingLeft();
				int topBottomMargin = parent.getPaddingTop();

				outRect.set(leftRightMargin, topBottomMargin, parent.getPaddingRight(), topBottomMargin);
			}

		});

			layoutManager = new WrappedLinearLayoutManager(rootView.getContext());
		elementList.setLayoutManager(layoutManager);
		elementList.setAdapter(adapter);
		ItemTouchHelper.Callback callback = new ItemTouchHelperCallback(this);
		ItemTouchHelper touchHelper = new ItemTouchHelper(callback);
		touchHelper.attachToRecyclerView(elementList);

		// A long press reported by the adapter starts a drag of that row.
		adapter.setLongPressListener((holder) -> {
			touchHelper.startDrag(holder);
		});
	}

	@Override
	public boolean togglePanel(boolean animate) {
		if (!visible) {


			// halfPanelWidth is the target width minus the panel width, so pageX reduces to half
			// the panel width. pageDistance is the gap on each side of the canvas, and the smaller
			// of the two is used. Example: target 1080, panel 400 and canvas 900 give pageX 200,
			// pageDistance 90 and scrollX 90.
			int halfPanelWidth = scrollTarget.getWidth() - panelWidth;
            int pageX =  (scrollTarget.getWidth() - halfPanelWidth) / 2;

            int pageDistance = (scrollTarget.getWidth() - editor.getCanvasWidth()) / 2;
            int scrollX = pageX < pageDistance ? pageX: pageDistance;

			if (scrollAnimator != null) {
				scrollAnimator.cancel();
			}
			scrollAnimator = ObjectAnimator.ofInt(scrollTarget, "scrollX", scrollX);
			scrollAnimator.setDuration(250).start();
			rootView.animate().translationX(0).setDuration(250).start();
			rootView.setVisibility(View.VISIBLE);
			ViewGroup.LayoutParams layoutParams=rootView.getLayoutParams();

			// In the H5 editor the panel matches the scroll target's height; otherwise it is the
			// screen height less 265 dp and the status bar.
			if (activity instanceof H5EditorActivity) {
				layoutParams.height = (int) scrollTarget.getMeasuredHeight();
			}else {
				layoutParams.height = (int) (DensityUtil.getScreenHeight()-DensityUtil.getDensity()*225-DensityUtil.getDensity()*40
						-DensityUtil.getStatusBarHeight(activity.getResources()));
			}
			rootView.setLayoutParams(layoutParams);

			visible = true;
			updateContent(animate);
		} else {
			hidePanel();
		}
		// Both branches return false.
		return false;
	}

	public boolean isShown() {
		return visible;
	}

	private void scrollToElement(ElementData element) {
		if (element == null) {
			return;
		}


		List<ElementData> elements = adapter.getElements();
		if (!visible || elements == null || layoutManager == null) {
			return;
		}
		
		// The list scrolls only when the element lies outside the visible range, so a visible row
		// does not move.
		int selectedPosition = elements.indexOf(element);

		int firstPos = layoutManager.findFirstVisibleItemPosition();
		int lastPos = layoutManager.findLastVisibleItemPosition();
		if (selectedPosition < firstPos || selectedPosition > lastPos) {
			elementList.scrollToPosition(selectedPosition);
		}
	}

	@Override
	public void setActivity(Activity activity) {
		this.activity = activity;
		adapter.registerAdapterDataObserver(dataObserver);
	}

	@Override
	public int getHeight() {
		return 0;
	}

	public void onContentUpdated(boolean hasContent) {
	}

	@Override
	public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
		return false;
	}

	@Override
	public void updateContent(boolean force) {
		// Content is rebuilt only while the panel is visible, onContentUpdated(true) runs either
		// way, and force is not used.
		if (visible) {
			PageData currentPage = editor.getCurrentPage();
			if (currentPage != null) {
				String bgPic = currentPage.getAttrs().getStr("bgpic", "");

				// A background picture is loaded over a white backing. Otherwise the page's
				// bgcolor fills the view and any earlier image is cleared.
				if (!TextUtils.isEmpty(bgPic)) {
					ImageLoader.ImageOptions options= new ImageLoader.ImageOptions();
					options.model=ApiUrl.getImageUrl(bgPic,0);
					ImageLoader.with(activity)
							.loadWithOptions(backgroundImage,options);
					backgroundImage.setBackgroundColor(Color.WHITE);
				} else {
					int color = currentPage.getAttrs().getColor("bgcolor");
					backgroundImage.setBackgroundColor(color);
					backgroundImage.setImageDrawable(null);
				}

				backgroundImage.setOnClickListener(v -> {
					editor.selectElement(editor.getCurrentPage());
				});
			}
			if (currentPage == null || currentPage.getContentChildren().size() == 0) {
				elementList.setVisibility(View.GONE);
			} else {
				elementList.setVisibility(View.VISIBLE);
			}
			adapter.setPage(currentPage);
			ElementData selectedElement = editor.getCurrentElement();
			if(selectedElement != null){
				adapter.setSelectedElement(selectedElement);
				// The delayed scroll reads the adapter's selection when it runs, 100 ms later, not
				// the element captured here.
				elementList.postDelayed(() -> scrollToElement(adapter.getSelectedElement()), 100);
			}
		}
		onContentUpdated(true);
	}

	@Override
	public void onResume() {
	}

	@Override
	public void onPause() {
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
	}

	@Override
	public void hidePanel() {
		// visible is cleared at once, so scroll and update calls stop immediately. The adapter's
		// page is cleared only after the 250 ms slide ends.
		visible = false;
		rootView.animate().translationX(rootView.getMeasuredWidth()).setDuration(250).withEndAction(new Runnable() {
			@Override
			public void run() {
				adapter.setPage((PageData) null);
				rootView.setVisibility(View.GONE);
			}
		}).start();
		if (scrollAnimator != null) {
			scrollAnimator.cancel();
		}
		scrollAnimator = ObjectAnimator.ofInt(scrollTarget, "scrollX", 0);
		scrollAnimator.setDuration(250).start();
	}

	@Override
	public void onDragFinished(int fromIndex, int toIndex) {
		// The target index must fall inside the order snapshot taken when the drag started.
		if (originalOrder == null || toIndex < 0 || toIndex > originalOrder.size() - 1) {
			return;
		}
		moveStarted = false;
		// down is true when the element moved toward the start of the list. A target group spans a
		// range of editor indices: a move toward the start takes its max index, any other move its
		// min. For example, a group spanning 3 to 5 gives 5 for a move toward the start and 3
		// otherwise.
		boolean down = originalOrder.indexOf(movedElement) > toIndex;
		boolean isGroup = movedElement instanceof ElementGroup;
		ElementData target = originalOrder.get(toIndex);
		int newIndex = target.getIndex();

		if (target instanceof ElementGroup) {
			if (down) {
				newIndex = ((ElementGroup) target).getMaxIndex();
			} else {
				newIndex = ((ElementGroup) target).getMinIndex();
			}
		}
		// moveElementToIndex takes only an index, so the dragged element is made current first.
		editor.selectElement(movedElement);
		editor.moveElementToIndex(newIndex);
		movedElement = null;
	}

	@Override
	public void onItemMove(int fromPosition, int toPosition) {
		List<ElementData> elements = adapter.getElements();
		// The first move of a drag records the dragged element and a copy of the list order; later
		// moves in the same drag only shift the live list.
		if (!moveStarted) {
			moveStarted = true;
			movedElement = elements.get(fromPosition);
			originalOrder = new ArrayList<>(elements);
		}

		// The adapter's list is changed now, and the view is notified at once.
		elements.add(toPosition, elements.remove(fromPosition));
		adapter.notifyItemMoved(fromPosition, toPosition);
	}

	@Override
	public void onDetach() {
	}
}
