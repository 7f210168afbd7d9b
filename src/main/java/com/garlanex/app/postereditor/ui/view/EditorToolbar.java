/*
 * A white 42dp-high bar that turns taps on back, undo, redo, copy, layer and save into
 * ToolbarListener callbacks. It also opens a popup for moving the selected element to the top, up,
 * down or bottom. The popup's views are looked up once, on its first show, and their enabled look
 * is refreshed from the EditorController's current element and page. Each branch of the click
 * handler acts only once a listener is set. The level button is disabled while the popup is open
 * and re-enabled shortly after it closes.
 */
package com.garlanex.app.postereditor.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.AttrRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.garlanex.app.R;
import com.garlanex.app.h5editor.data.ElementGroup;
import com.garlanex.app.postereditor.data.ElementData;
import com.garlanex.app.postereditor.data.PageData;
import com.garlanex.app.postereditor.editor.EditorController;
import com.garlanex.app.util.display.DensityUtil;
import com.garlanex.app.util.log.core.Logger;
import com.garlanex.app.util.remind.TipPopup;

import java.util.HashSet;

public class EditorToolbar extends FrameLayout implements View.OnClickListener {

    /**
     * Filled once, by the static block below, when the class loads.
     */
    public static final HashSet<String> SPECIAL_ELEMENT_TYPES = new HashSet<>();
    private View revokedBtn;
    private View redoBtn;
    private View copyBtn;
    private View levelBtn;
    private View layerBtn;
    private TextView saveBtn;
    /**
     * Supplies the selected element and page for the level popup; while it is null,
     * updateLevelStatus leaves the popup entries as they were.
     */
    private EditorController editorController;
    private TipPopup levelPopup;
    /**
     * This field and the level entry views below stay null until the first showLevelPopup call, so
     * setLevelStatus must not run before that.
     */
    private View levelPopupView;
    private View levelTopBtn;
    private ImageView levelTopIcon;
    private TextView levelTopText;
    private View levelUpBtn;
    private ImageView levelUpIcon;
    private TextView levelUpText;
    private View levelDownBtn;
    private ImageView levelDownIcon;
    private TextView levelDownText;
    private View levelBottomBtn;
    private ImageView levelBottomIcon;
    private TextView levelBottomText;

    static {
        SPECIAL_ELEMENT_TYPES.add("relay");
        SPECIAL_ELEMENT_TYPES.add("lotteryScratch");
        SPECIAL_ELEMENT_TYPES.add("lotteryTiger");
    }

    /**
     * The toolbar forwards every user action through these callbacks and edits no element itself.
     */
    public interface ToolbarListener {
        void onRevokedClick();

        void onRedoClick();

        void onCopyClick();

        void onDownClick();

        void onUpClick();

        void onTopClick();

        void onBottomClick();

        void onLayerClick(View view);

        void onSaveClick();

        void onBackClick();

        void onEditorStateChanged(boolean canEdit);

        /**
         * The poster toolbar (MakaEditorToolbar) tells whether the element it shows is locked;
         * this toolbar has no lock button, so its screens need not hear it.
         */
        default void onLockChanged(boolean locked) {
        }
    }

    /**
     * Runs when the popup closes: the level button, made unclickable when the popup opened,
     * becomes clickable again 200 ms later rather than at once, posted through the button so it
     * runs on the UI thread.
     */
    private PopupWindow.OnDismissListener dismissListener = new PopupWindow.OnDismissListener() {
        @Override
        public void onDismiss() {
            if (levelBtn != null) {
                levelBtn.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        levelBtn.setClickable(true);
                    }
                }, 200);
            }

        }
    };

    private ToolbarListener toolbarListener;

    public EditorToolbar(@NonNull Context context) {
        this(context, null);
    }

    public EditorToolbar(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EditorToolbar(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    private static final String TAG = "EditorToolbar";

    private void initViews(Context context) {
        // Default params for when the toolbar is built in code: full width and 42dp high.
        setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dpToPx(42)));
        setBackgroundColor(0xffffffff);
        // With this as the root, inflate attaches the layout to the toolbar and returns the
        // toolbar, so the lookups below search the inflated children.
        View view = inflate(context, R.layout.view_editor_toolbar, this);
        view.findViewById(R.id.fl_editor_back).setOnClickListener(this);
        revokedBtn = view.findViewById(R.id.tv_editor_revoked);
        revokedBtn.setOnClickListener(this);
        redoBtn = view.findViewById(R.id.tv_editor_redo);
        redoBtn.setOnClickListener(this);
        copyBtn = view.findViewById(R.id.tv_editor_copy);
        copyBtn.setOnClickListener(this);
        levelBtn = view.findViewById(R.id.tv_editor_level);
        levelBtn.setOnClickListener(this);
        layerBtn = view.findViewById(R.id.tv_editor_layer);
        layerBtn.setOnClickListener(this);
        saveBtn = (TextView) view.findViewById(R.id.tv_editor_save);
        saveBtn.setOnClickListener(this);
        initLevelPopup();
    }

    private void initLevelPopup() {
        // Only the popup is created here; its content views are fetched lazily in showLevelPopup.
        levelPopup = new TipPopup(R.layout.item_editor_level, getContext());
    }

    /**
     * isMaxLevel governs the top and up entries and isMinLevel the down and bottom entries; true
     * means the move is allowed, giving the normal icon, the normal text colour and clickability,
     * while false gives the disabled icon and colour and no clicks.
     */
    private void setLevelStatus(boolean isMaxLevel, boolean isMinLevel) {
        int enableColor = getResources().getColor(R.color.gray_editor_level_text_normal);
        int disableColor = getResources().getColor(R.color.gray_editor_level_text_disable);
        levelTopBtn.setClickable(isMaxLevel);
        levelTopIcon.setImageResource(isMaxLevel ? R.drawable.ic_editor_top : R.drawable.ic_editor_top_disable);
        levelTopText.setTextColor(isMaxLevel ? enableColor : disableColor);

        levelUpBtn.setClickable(isMaxLevel);
        levelUpIcon.setImageResource(isMaxLevel ? R.drawable.ic_editor_up : R.drawable.ic_editor_up_disable);
        levelUpText.setTextColor(isMaxLevel ? enableColor : disableColor);

        levelDownBtn.setClickable(isMinLevel);
        levelDownIcon.setImageResource(isMinLevel ? R.drawable.ic_editor_down : R.drawable.ic_editor_down_disable);
        levelDownText.setTextColor(isMinLevel ? enableColor : disableColor);

        levelBottomBtn.setClickable(isMinLevel);
        levelBottomIcon.setImageResource(isMinLevel ? R.drawable.ic_editor_bottom : R.drawable.ic_editor_bottom_disable);
        levelBottomText.setTextColor(isMinLevel ? enableColor : disableColor);
    }


    public View getLayerBtn() {
        return layerBtn;
    }

    public View getRedo() {
        return redoBtn;
    }

    public View getRevoked() {
        return revokedBtn;
    }

    public View getSave() {
        return saveBtn;
    }

    @Override
    public void onClick(View v) {
        // One handler serves both the bar buttons and the popup entries, which are told apart by
        // view id.
        int viewId = v.getId();
        if (viewId == R.id.fl_editor_back) {
            Logger.log(TAG, "on back click");
            if (toolbarListener != null) {
                toolbarListener.onBackClick();
            }
        } else if (viewId == R.id.tv_editor_revoked) {
            Logger.log(TAG, "on revoked click");
            if (toolbarListener != null) {
                toolbarListener.onRevokedClick();
            }
        } else if (viewId == R.id.tv_editor_redo) {
            Logger.log(TAG, "on redo click");
            if (toolbarListener != null) {
                toolbarListener.onRedoClick();
            }
        } else if (viewId == R.id.tv_editor_copy) {
            Logger.log(TAG, "on copy click");
            if (toolbarListener != null) {
                toolbarListener.onCopyClick();
            }
        } else if (viewId == R.id.tv_editor_level) {
            Logger.log(TAG, "on level click");
            if (toolbarListener != null) {
                // Made unclickable before the popup shows, so a second tap does nothing while it
                // is open; dismissListener turns it back on.
                levelBtn.setClickable(false);
                showLevelPopup(v);
            }
        } else if (viewId == R.id.tv_editor_layer) {
            Logger.log(TAG, "on layer click");
            if (toolbarListener != null) {
                toolbarListener.onLayerClick(v);
            }
        } else if (viewId == R.id.tv_editor_save) {
            Logger.log(TAG, "on save click");
            if (toolbarListener != null) {
                toolbarListener.onSaveClick();
            }


        } else if (viewId == R.id.ll_editor_level_top) { //置顶
            Logger.log(TAG, "on top click");
            if (toolbarListener != null) {
                toolbarListener.onTopClick();
                // Set directly without asking the controller: after a move to the top, top and up
                // are disabled and down and bottom enabled.
                setLevelStatus(false, true);
            }

        } else if (viewId == R.id.ll_editor_level_up) { //上移
            Logger.log(TAG, "on up click");
            if (toolbarListener != null) {
                toolbarListener.onUpClick();
                // Recomputed from the controller, whose current element must already carry its new
                // index when onUpClick returns, or the entries show the old position.
                updateLevelStatus();
            }
        } else if (viewId == R.id.ll_editor_level_down) { //下移
            Logger.log(TAG, "on down click");
            if (toolbarListener != null) {
                toolbarListener.onDownClick();
                updateLevelStatus();
            }

        } else if (viewId == R.id.ll_editor_level_bottom) { //置底
            Logger.log(TAG, "on bottom click");
            if (toolbarListener != null) {
                toolbarListener.onBottomClick();
                // Set directly: after a move to the bottom, top and up are enabled and down and
                // bottom disabled.
                setLevelStatus(true, false);
            }

        }
    }

    public void setCanRedo(boolean can) {
        // Both flags are set, so the button stops taking taps and also shows its disabled state.
        redoBtn.setClickable(can);
        redoBtn.setEnabled(can);
    }

    public void setCanUndo(boolean can) {
        revokedBtn.setClickable(can);
        revokedBtn.setEnabled(can);
    }

    public void setCopyEnable(boolean enable) {
        copyBtn.setEnabled(enable);
        copyBtn.setClickable(enable);
    }

    public void setEditorController(EditorController editorController) {
        this.editorController = editorController;
    }

    public void setLevelEnable(boolean enable) {
        levelBtn.setEnabled(enable);
        levelBtn.setClickable(enable);
    }

    public void setToolbarListener(ToolbarListener listener) {
        this.toolbarListener = listener;
    }

    /**
     * 显示层级弹窗
     */
    private void showLevelPopup(View view) {
        levelPopup.show(view, -DensityUtil.dpToPx(38), -14, true);
        levelPopup.setOnDismissListener(dismissListener);

        // The popup content is looked up and wired only on the first show; later shows reuse these
        // references.
        if (levelPopupView == null) {
            levelPopupView = levelPopup.getContentView();
            levelTopBtn = levelPopupView.findViewById(R.id.ll_editor_level_top);
            levelTopIcon = (ImageView) levelPopupView.findViewById(R.id.iv_editor_level_top);
            levelTopText = (TextView) levelPopupView.findViewById(R.id.tv_editor_level_top);
            levelTopBtn.setOnClickListener(this);

            levelUpBtn = levelPopupView.findViewById(R.id.ll_editor_level_up);
            levelUpIcon = (ImageView) levelPopupView.findViewById(R.id.iv_editor_level_up);
            levelUpText = (TextView) levelPopupView.findViewById(R.id.tv_editor_level_up);
            levelUpBtn.setOnClickListener(this);

            levelDownBtn = levelPopupView.findViewById(R.id.ll_editor_level_down);
            levelDownIcon = (ImageView) levelPopupView.findViewById(R.id.iv_editor_level_down);
            levelDownText = (TextView) levelPopupView.findViewById(R.id.tv_editor_level_down);
            levelDownBtn.setOnClickListener(this);

            levelBottomBtn = levelPopupView.findViewById(R.id.ll_editor_level_bottom);
            levelBottomIcon = (ImageView) levelPopupView.findViewById(R.id.iv_editor_level_bottom);
            levelBottomText = (TextView) levelPopupView.findViewById(R.id.tv_editor_level_bottom);
            levelBottomBtn.setOnClickListener(this);
        }

        // Refreshed on every show because the selection may have changed since the last one.
        updateLevelStatus();
    }

    private void updateLevelStatus() {

        if (editorController == null) {
            return;
        }
        ElementData selectedElement = editorController.getCurrentElement();
        PageData pageData = editorController.getCurrentPage();
        // Without a selected element or a page, the entries keep whatever state they last had.
        if (selectedElement == null || pageData == null) {
            return;
        }
        // A grouped element may only move within its group's index range, and an ungrouped plain
        // element within 0 up to the page's top index.
        ElementGroup group = selectedElement.getParentGroup();
        int selectedIndex = selectedElement.getIndex();
        int minZIndex;
        int maxZIndex;
        if (group != null) {
            minZIndex = group.getMinIndex();
            maxZIndex = group.getMaxIndex();
        } else if (selectedElement instanceof ElementGroup) {
            maxZIndex = ((ElementGroup) selectedElement).getMaxIndex();
            minZIndex = pageData.getTopIndex();
            setLevelStatus(maxZIndex < minZIndex, selectedIndex > (0) ? true : false);
            return;
        } else {
            minZIndex = 0;
            maxZIndex = pageData.getTopIndex();
        }
        // Example: with a range of 0 to 5, index 5 disables top and up and enables down and
        // bottom, and index 0 does the reverse.
        boolean isMaxLevel = selectedIndex < maxZIndex; //置顶 , 上移
        boolean isMinLevel = selectedIndex > minZIndex; //置底, 下移
        setLevelStatus(isMaxLevel, isMinLevel);
    }
}
