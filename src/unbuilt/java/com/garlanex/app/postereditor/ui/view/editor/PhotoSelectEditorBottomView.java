/*
 * Puts three image sources behind three tabs: a phone folder grid, the user's own images and
 * picture categories. Tapping a tab highlights it and hides every other panel. The constructor
 * looks up the children in initViews, so the listener setters can forward straight to the child
 * panels once construction has finished. The first tab starts highlighted, but each panel keeps
 * its inflated visibility until a tab is tapped.
 */
package com.garlanex.app.postereditor.ui.view.editor;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.garlanex.app.R;

/**
 * 编辑页选取图片
 */
public class PhotoSelectEditorBottomView extends ConstraintLayout {
    /**
     * The pairs used by selectTab are firstTab with phoneFolderView, secondTab with mineImageView,
     * and cateTab with cateView.
     */
    private TabTextView firstTab,secondTab,cateTab;

    private MobileFolderGridBottomView phoneFolderView;
    private MyImageBottomView mineImageView;
    private PictureCateBottomView cateView;

    public PhotoSelectEditorBottomView(@NonNull Context context) {
        this(context, null);
    }

    public void setCatePictureSelectedListener(PictureCateInfoBottomView.CatePictureSelectListener listener){
        // cateView is found in the constructor, so this can be called right after construction.
        cateView.setOnCatePictureSelectedListener(listener);
    }

    public void setMyImageSelectedListener(MyImageBottomView.OnImageUrlSelectedListener listener){
        mineImageView.setOnMyImageSelectedListener(listener);
    }

    public void setPhonePictureSelectedListener(MobileFolderGridBottomView.ImageSelectListener listener){
        phoneFolderView.setOnSelectImageListener(listener);
    }

    public PhotoSelectEditorBottomView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PhotoSelectEditorBottomView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private  void initViews(){

        inflate(getContext(), R.layout.layout_photo_select_editor_bottom,this);
        firstTab = findViewById(R.id.tv_my);
        secondTab = findViewById(R.id.tv_add);
        cateTab = findViewById(R.id.tv_cate);

        phoneFolderView = findViewById(R.id.layout_phone_add);
        mineImageView = findViewById(R.id.layout_mine);
        cateView = findViewById(R.id.layout_cate);
        firstTab.setOnClickListener(tabClickListener);
        secondTab.setOnClickListener(tabClickListener);
        cateTab.setOnClickListener(tabClickListener);
        // All three tabs share the same light blue highlight for their text and marker.
        int showColor = ContextCompat.getColor(getContext(),R.color.light_blue);
        firstTab.setOnShowColor(showColor);
        secondTab.setOnShowColor(showColor);
        cateTab.setOnShowColor(showColor);
        // Only the highlight is set here; no panel visibility is changed until the first tap.
        firstTab.setIsShow(true);
    }


    /**
     * Field initializers run before the constructor body calls initViews, so this listener is
     * already non-null when it is attached to the tabs.
     */
    private OnClickListener tabClickListener = new OnClickListener() {
        @Override
        public void onClick(View view) {
            // Clicks from other views are ignored, so selectTab always receives one of the three
            // tabs.
            if(view == firstTab || view == secondTab|| view == cateTab){
                selectTab(view);
            }
        }
    };

    /**
     * Each pair is set from one comparison, so exactly one tab is highlighted and exactly one
     * panel is VISIBLE. Tapping cateTab, for example, clears the other two tabs and sets
     * phoneFolderView and mineImageView to GONE.
     */
    private void selectTab(View view) {
        boolean isFirstTab= view==firstTab;
        firstTab.setIsShow(isFirstTab);
        phoneFolderView.setVisibility(isFirstTab?View.VISIBLE:View.GONE);
        boolean isUpload = view==secondTab;
        secondTab.setIsShow(isUpload);
        mineImageView.setVisibility(isUpload?View.VISIBLE:View.GONE);
        boolean isSearch = view==cateTab;
        cateTab.setIsShow(isSearch);
        cateView.setVisibility(isSearch?View.VISIBLE:View.GONE);
    }

}
