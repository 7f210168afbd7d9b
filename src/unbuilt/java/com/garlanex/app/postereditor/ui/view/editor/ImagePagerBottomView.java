/*
 * A three-tab picker of picture sources: a phone folder grid, the user's own images and a category
 * list. After inflation it looks up the tabs and their panes; selecting a tab shows its pane and
 * hides the other two, and highlights the tab with setIsShow. Selection listeners are forwarded
 * straight to the child panes, so they take effect as soon as they are set. Each time the view
 * becomes visible it runs the check for whether the selected element's group exists on the current
 * page.
 */
package com.garlanex.app.postereditor.ui.view.editor;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.garlanex.app.R;
import com.garlanex.app.postereditor.data.JSONData;
import com.garlanex.app.postereditor.data.PageData;
import com.garlanex.app.postereditor.editor.base.EditorHelper;
import com.garlanex.app.postereditor.editor.EditorController;

public class ImagePagerBottomView extends ConstraintLayout {

    /**
     * Tab headers; their order matches the indexes accepted by setIndex.
     */
    private TabTextView tabPhone;
    private TabTextView tabMine;
    private TabTextView tabCate;

    /**
     * Panes shown one at a time, each paired with the tab above it.
     */
    private MobileFolderGridBottomView phonePager;
    private MyImageBottomView minePager;
    private PictureCateBottomView catePager;

    public ImagePagerBottomView(@NonNull Context context) {
        this(context, null);
    }

    /**
     * Called when this view or an ancestor changes visibility, so the group check runs again
     * whenever the picker comes back on screen.
     */
    @Override
    protected void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if(visibility == VISIBLE) {
            isGroupMissing();
        }

    }

    /**
     * Maps 0 to the phone tab, 1 to the mine tab and 2 to the category tab; any other index is
     * ignored and leaves the current selection in place.
     */
    public void setIndex(int index) {
        switch (index) {
            case 0:
                selectTab(tabPhone);
                break;
            case 1:
                selectTab(tabMine);
                break;
            case 2:
                selectTab(tabCate);
                break;
        }
    }

    /**
     * Forwarded immediately, so the listener is stored by the category pane and not by this view.
     */
    public void setOnCatePictureSelectedListener(PictureCateInfoBottomView.CatePictureSelectListener listener) {
        catePager.setOnCatePictureSelectedListener(listener);
    }

    public void setOnMyImageSelectedListener(MyImageBottomView.OnImageUrlSelectedListener listener) {
        minePager.setOnMyImageSelectedListener(listener);
    }

    public void setPhonePictureSelectedListener(MobileFolderGridBottomView.ImageSelectListener listener) {
        phonePager.setOnSelectImageListener(listener);
    }

    public ImagePagerBottomView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Returns true when there is no current page or no current element; otherwise it looks up the
     * element's "groupId" on the page and reports whether no group matched.
     */
    private boolean isGroupMissing() {
        // 判断选中元素所属的组是否存在于当前页
        EditorController controller = EditorHelper.getController(getContext());
        PageData pageData = controller.getCurrentPage();
        if(pageData == null) {
            return true;
        } else {
            JSONData json = controller.getCurrentElement();
            if(json == null) {
                return true;
            } else {
                int groupId = json.getAttrs().getInt("groupId");
                return pageData.findGroupById(groupId) == null;
            }
        }
    }

    public ImagePagerBottomView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    /**
     * The inflated layout must contain all six ids looked up below.
     */
    private void initViews() {
        ViewGroup.inflate(getContext(), R.layout.layout_image_pager_bottom, this);

        tabPhone = findViewById(R.id.tv_mobile);
        tabMine = findViewById(R.id.tv_mine);
        tabCate = findViewById(R.id.tv_cate);

        phonePager = findViewById(R.id.layout_phone_pager);
        minePager = findViewById(R.id.layout_mine);
        catePager = findViewById(R.id.layout_cate);

        tabPhone.setOnClickListener(tabClickListener);
        tabMine.setOnClickListener(tabClickListener);
        tabCate.setOnClickListener(tabClickListener);

        // Each tab uses the light_blue color when it is shown as selected.
        int showColor = ContextCompat.getColor(getContext(), R.color.light_blue);
        tabPhone.setOnShowColor(showColor);
        tabMine.setOnShowColor(showColor);
        tabCate.setOnShowColor(showColor);

        // The phone tab is selected by default.
        setIndex(0);
    }

    /**
     * The guard limits selection to the three tabs, because selectTab with any other view would
     * hide every pane.
     */
    private View.OnClickListener tabClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if(v == tabPhone || v == tabMine || v == tabCate) {
                selectTab(v);
            }
        }
    };

    /**
     * Each tab is compared in turn, so exactly one pane stays visible. For example,
     * selectTab(tabMine) hides the phone pane, shows the mine pane and hides the category pane.
     */
    private void selectTab(View tab) {
        boolean selected = tab == tabPhone;
        tabPhone.setIsShow(selected);
        phonePager.setVisibility(selected ? View.VISIBLE : View.GONE);

        selected = tab == tabMine;
        tabMine.setIsShow(selected);
        minePager.setVisibility(selected ? View.VISIBLE : View.GONE);

        selected = (tab == tabCate);
        tabCate.setIsShow(selected);
        catePager.setVisibility(selected ? VISIBLE : GONE);
    }
}
