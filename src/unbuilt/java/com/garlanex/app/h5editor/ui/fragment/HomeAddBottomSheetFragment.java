/*
 * Shows a bottom sheet dialog with a four-column grid of create items, sized to almost the full
 * screen height, fully expanded and not draggable. Tapping an item dismisses the sheet half a
 * second later. The close icon hides the sheet through its behavior and posts a BottomSheetEvent
 * on the core bus. onStart sizes the sheet only once per instance, guarded by sheetShown, which
 * onDestroy clears.
 */
package com.garlanex.app.h5editor.ui.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.garlanex.app.R;
import com.garlanex.app.adapter.HomeAddContentAdapter;
import com.garlanex.app.main.event.BottomSheetEvent;
import com.garlanex.core.EventBus.CoreEventBus;
import com.garlanex.store.HomeCreateDataItem;

import java.util.ArrayList;
import java.util.List;

public class HomeAddBottomSheetFragment extends BottomSheetDialogFragment {

    private View rootView;
    private BottomSheetDialog dialog;
    /**
     * A boxed Boolean, so it starts as false to keep the unboxing in onStart from failing.
     */
    private Boolean sheetShown = false;
    private RecyclerView recycler;
    private RecyclerView.Adapter adapter;
    /**
     * This list object is handed to the adapter; updateItems refills it in place.
     */
    private List<HomeCreateDataItem> items = new ArrayList<>();

    public HomeAddBottomSheetFragment() {
    }

    /**
     * Copies the given models, so later changes to the caller's list do not reach the sheet.
     */
    public HomeAddBottomSheetFragment(List<HomeCreateDataItem> models) {
        items = new ArrayList<>(models);
    }

    private void initRecycler(View view) {
        recycler = view.findViewById(R.id.rv_add);
        GridLayoutManager layoutManager = new GridLayoutManager(requireContext(), 4);
        recycler.setLayoutManager(layoutManager);
        adapter = new HomeAddContentAdapter(requireContext(), items, position -> {
            // dismissAllowingStateLoss does not throw if the host's state has already been saved
            // by the time the 500 ms delay runs out.
            new Handler().postDelayed(this::dismissAllowingStateLoss, 500);
        });
        recycler.setAdapter(adapter);
    }

    /**
     * Needs onCreateView to have run, since the adapter is created there; the cast holds because
     * initRecycler assigns only a HomeAddContentAdapter.
     */
    public void updateItems(List<HomeCreateDataItem> updatedItems) {
        items.clear();
        items.addAll(updatedItems);
        // The adapter shows rows built from the items, so they are rebuilt (which also notifies).
        ((HomeAddContentAdapter) adapter).rebuildSiteList(items);
    }

    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        setStyle(BottomSheetDialogFragment.STYLE_NO_TITLE, R.style.BottomDialogSheet);
        return new BottomSheetDialog(getContext(), R.style.BottomDialogSheet);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.popup_home_add, container, false);
        initRecycler(rootView);
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        sheetShown = false;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Returns early once the sheet is set up, so coming back from the background does not
        // reapply size and state.
        if (sheetShown) return;

        dialog = (BottomSheetDialog) getDialog();
        // design_bottom_sheet is the Material library's sheet container inside a
        // BottomSheetDialog; if it is not found, sheetShown stays false and the next onStart tries
        // again.
        FrameLayout bottomSheet = dialog.getDelegate().findViewById(R.id.design_bottom_sheet);
        if (bottomSheet != null) {
            CoordinatorLayout.LayoutParams layoutParams = (CoordinatorLayout.LayoutParams) bottomSheet.getLayoutParams();
            // Height and peek get the same value, so collapsed and expanded look the same, and
            // with dragging off the user cannot pull it down.
            layoutParams.height = getSheetHeight();
            bottomSheet.setLayoutParams(layoutParams);
            BottomSheetBehavior behavior = BottomSheetBehavior.from(bottomSheet);
            behavior.setPeekHeight(getSheetHeight());
            behavior.setDraggable(false);
            behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
            ImageView closeView = rootView.findViewById(com.garlanex.debug.R.id.iv_close);
            closeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    behavior.setState(BottomSheetBehavior.STATE_HIDDEN);
                    // Hides through the behavior instead of dismissing the dialog, then reports
                    // the close on the core bus.
                    CoreEventBus.Holder.getInstance().post(new BottomSheetEvent(null, true));
                }
            });
            sheetShown = true;
        }
    }

    protected int getSheetHeight() {
        // Screen height in pixels minus 25 px, for example 2400 gives 2375.
        return getResources().getDisplayMetrics().heightPixels - 25;
    }
}
