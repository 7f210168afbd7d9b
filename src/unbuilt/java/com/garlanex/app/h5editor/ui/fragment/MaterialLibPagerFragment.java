/*
 * Shows a two-tab material library, with recommended and own materials, inside a bottom sheet that
 * the caller places in a CoordinatorLayout. attachToActivity has to run first: it inflates the
 * sheet container, sizes it to the content height minus the status bar, adds this fragment into it
 * and creates the behavior that showSheet, expandSheet and hideSheet use. Each state change
 * resizes this fragment's root view and is passed on to any page that implements
 * SheetStateListener. Material picks and expand requests arrive over RxBus, and onDestroy disposes
 * those subscriptions.
 */
package com.garlanex.app.h5editor.ui.fragment;

import android.Manifest;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.anthonycr.grant.PermissionsManager;
import com.anthonycr.grant.PermissionsResultAction;
import com.common.core.statusbar.StatusBarUtil;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.garlanex.app.R;
import com.garlanex.app.adapter.FragmentAdapter;
import com.garlanex.app.h5editor.ui.adapter.MaterialLibGridAdapter;
import com.garlanex.app.postereditor.utils.KeyboardUtils;
import com.garlanex.app.util.display.DensityUtil;
import com.garlanex.app.util.event.RxBus;
import com.garlanex.app.util.remind.ToastUtil;
import com.garlanex.app.util.view.tablayout.TabLayout;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

public class MaterialLibPagerFragment extends Fragment {

    public static MaterialLibPagerFragment newInstance() {
        MaterialLibPagerFragment fragment = new MaterialLibPagerFragment();
        return fragment;
    }

    /**
     * The sheet is made hideable again here, because showSheet turns that off; the soft keyboard
     * is closed first.
     */
    public void hideSheet() {
        if (getActivity() != null) {
            KeyboardUtils.hideSoftKeyboard(getActivity());
        }
        sheetBehavior.setHideable(true);
        sheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
    }

    private List<Fragment> pages = new ArrayList<>();
    /**
     * By default the close button hides the sheet. setCloseListener replaces this, and the button
     * reads the field at click time, so a later replacement still takes effect.
     */
    private View.OnClickListener closeListener = view -> {
        hideSheet();
    };
    private View sheetView;
    /**
     * Both stay null until their subscribe call runs, which is why onDestroy checks for null
     * before disposing.
     */
    private Disposable selectSubscription, expandSubscription;
    private BottomSheetBehavior sheetBehavior;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_material_lib_pager, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (selectSubscription != null && !selectSubscription.isDisposed()) {
            selectSubscription.dispose();
        }
        if (expandSubscription != null && !expandSubscription.isDisposed()) {
            expandSubscription.dispose();
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.findViewById(R.id.img_close).setOnClickListener(v -> closeListener.onClick(v));
        pages.add(RecommendMaterialLibFragment.newInstance());
        pages.add(MyMaterialLibFragment.newInstance());
        // Uses this fragment's child manager, so the pages live and restore with this fragment.
        FragmentAdapter adapter = new FragmentAdapter(getChildFragmentManager(), pages);
        TabLayout tabLayout = view.findViewById(R.id.tab_layout);
        ViewPager viewPager = view.findViewById(R.id.viewpager);
        viewPager.setAdapter(adapter);
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setSelectedTabIndicatorWidth(DensityUtil.dp2px(25.0F));
        // Each ExpandSheetEvent posted on RxBus expands the sheet.
        expandSubscription = RxBus.getInstance().subscribe(ExpandSheetEvent.class, event -> expandSheet());
        // Nothing happens when the permission is granted; a denial shows a toast and finishes the
        // host activity.
        PermissionsManager.getInstance().requestPermissionsIfNecessaryForResult(getActivity(), new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new PermissionsResultAction() {
            @Override
            public void onGranted() {

            }

            @Override
            public void onDenied(String s) {
                ToastUtil.showToast("拒绝外部存储权限会导致该功能无法使用，请在手机设置中打开demoapp的存储权限");
                if (getActivity()!=null) {
                    getActivity().finish();
                }
            }
        });
    }

    // 促发显示sheet 弹窗
    public void showSheet() {
        if (sheetView.getVisibility() != View.VISIBLE) {
            sheetView.setVisibility(View.VISIBLE);
        }
        // Collapsing runs on the main looper 50 ms after the view is made visible, and hideable is
        // turned off so the sheet cannot be swiped away until hideSheet turns it back on.
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            sheetBehavior.setHideable(false);
            sheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
        }, 50);
    }

    public void expandSheet() {
        sheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
    }

    public void attachToActivity(AppCompatActivity activity, CoordinatorLayout parent) {
        //将底部弹窗容器添加到父布局中
        View view = LayoutInflater.from(activity).inflate(R.layout.layout_bottom_sheet_fragment_container, parent, false);
        parent.addView(view);
        sheetView = view;

        //获取内容区域的高度，减去状态栏的高度，并设置弹窗的高度
        int sheetHeight = activity.findViewById(android.R.id.content).getHeight() - StatusBarUtil.getStatusBarHeight(activity);
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        layoutParams.height = sheetHeight;
        view.setLayoutParams(layoutParams);

        //将当前fragment添加至到activity中
        activity.getSupportFragmentManager().beginTransaction().add(R.id.layout_bottom, this).commitAllowingStateLoss();
        // Kept out of sight until showSheet, and the behavior also starts hidden.
        sheetView.setVisibility(View.GONE);

        //初始化BottomSheetBehavior
        //设置状态监听
        sheetBehavior = BottomSheetBehavior.from(view);
        sheetBehavior.setPeekHeight(sheetHeight / 2);
        sheetBehavior.setHideable(true);
        sheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
        sheetBehavior.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(@NonNull View bottomSheet, int newState) {
                View localView = getView();
                if (localView != null) {
                    // Expanded or dragging, the root takes the full sheet height. Collapsed, it
                    // shrinks to the part still on screen, so with a 1060 px peek the root becomes
                    // 1060 px tall and the pages fit the peeked area.
                    if (newState == BottomSheetBehavior.STATE_EXPANDED || newState == BottomSheetBehavior.STATE_DRAGGING) {
                        ViewGroup.LayoutParams lp = localView.getLayoutParams();
                        lp.height = sheetHeight;
                        localView.setLayoutParams(lp);
                    } else if (newState == BottomSheetBehavior.STATE_COLLAPSED) {
                        Rect rect = new Rect();
                        localView.getLocalVisibleRect(rect);
                        int pageHeight = rect.bottom - rect.top;
                        ViewGroup.LayoutParams lp = localView.getLayoutParams();
                        lp.height = pageHeight;
                        localView.setLayoutParams(lp);
                    }
                }
                // Pages are told about the change even when this fragment has no view yet.
                for (Fragment page : pages) {
                    if (page instanceof SheetStateListener) {
                        ((SheetStateListener) page).onSheetStateChanged(newState);
                    }
                }
            }

            @Override
            public void onSlide(@NonNull View bottomSheet, float slideOffset) {

            }
        });
    }

    public void setCloseListener(View.OnClickListener listener) {
        closeListener = listener;
    }

    public void bindSelectListener(MaterialSelectListener materialSelectListener) {
        // Passes each MaterialClickEvent's image url and jump target to the listener until
        // onDestroy disposes the subscription.
        selectSubscription = RxBus.getInstance().subscribe(MaterialLibGridAdapter.MaterialClickEvent.class, materialClickEvent -> {
            materialSelectListener.onMaterialSelected(materialClickEvent.getImageUrl(), materialClickEvent.getJumpTarget());
        });
    }

    public interface MaterialSelectListener {
        /**
         * pageId receives the event's jump target.
         */
        void onMaterialSelected(String image, String pageId);
    }

    /**
     * Carries no data; posting it on RxBus is the signal to expand.
     */
    public static class ExpandSheetEvent {

    }

    public interface SheetStateListener {
        void onSheetStateChanged(int state);
    }
}
