/*
 * Runs the top toolbar of the poster editor: it inflates its own layout, stores its buttons by
 * view id, and switches their visibility and enabled state between element editing and browsing
 * through setEditing. Callers attach behaviour through setButtonClick and setToolbarListener. The
 * layer (tier) popup calls back into that listener, then asks the shared EditorController for the
 * current element and page so it can grey out moves past the top or bottom. Several flags set from
 * outside, such as logoHidden and showPlayButton, only take effect the next time setEditing runs.
 * The toolbar also drives the play/pause Lottie icon and two tip popups.
 */
package com.garlanex.app.postereditor.ui.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import com.airbnb.lottie.LottieAnimationView;
import com.garlanex.app.R;
import com.garlanex.app.h5editor.data.ElementGroup;
import com.garlanex.app.h5editor.utils.EventTracker;
import com.garlanex.app.postereditor.data.ElementData;
import com.garlanex.app.postereditor.data.PageData;
import com.garlanex.app.postereditor.editor.EditorController;
import com.garlanex.app.postereditor.editor.base.EditorHelper;
import com.garlanex.app.postereditor.ui.view.EditorToolbar;
import com.garlanex.app.util.config.MakaConfigUtils;
import com.garlanex.app.util.display.DensityUtil;
import com.garlanex.app.util.remind.TipPopup;
import com.garlanex.app.util.remind.ToastUtil;
import com.garlanex.app.view.editor.CheckableTextView;
import com.garlanex.user.data.user.DefaultUserRepo;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

/**
 *      * <p>
 *      * description: 自定义编辑器的Toolbar View
 *      * <p>
 *
 */
public class MakaEditorToolbar extends FrameLayout implements View.OnClickListener {

    /**
     * Class-wide set of three type strings, filled once by the static block when the class loads;
     * it is public and mutable, so any code can change what it holds.
     */
    public static final HashSet<String> specialTypes = new HashSet<>();

    static {
        specialTypes.add("relay");
        specialTypes.add("lotteryScratch");
        specialTypes.add("lotteryTiger");
    }

    private LottieAnimationView playAnimation;//播放动画
    private LinearLayout playLayout;
    /**
     * Read only by setEditing(false), so setShowPlay has to come before that call to change the
     * play button.
     */
    private boolean showPlayButton = false;
    /**
     * Holds the buttons by view id and is filled once in onFinishInflate; setButtonEnable and
     * setButtonVisibility silently ignore ids not stored here, and the bulk loops in setEditing
     * touch only these views.
     */
    private HashMap<Integer, View> buttonViews = new HashMap<>();
    /**
     * The same view as the tier entry of buttonViews; it is made unclickable while the level menu
     * is open.
     */
    private View tierView;
    /**
     * Created lazily once and reused; its content view is bound a single time in showLevelMenu.
     */
    private TipPopup levelTips;
    /**
     * Non-null only while a lock tip is on screen; showLockTip uses it to avoid stacking tips.
     */
    private TipPopup lockTips;
    /**
     * These level menu views stay null until showLevelMenu first runs, so setLevelStatus must not
     * be reached before that.
     */
    private View levelMenuView;
    private View levelTopView;
    private ImageView levelTopIcon;
    private TextView levelTopText;
    private View levelUpView;
    private ImageView levelUpIcon;
    private TextView levelUpText;
    private View levelDownView;
    private ImageView levelDownIcon;
    private TextView levelDownText;
    private View levelBottomView;
    private ImageView levelBottomIcon;
    private TextView levelBottomText;
    private EditorToolbar.ToolbarListener toolbarListener;
    private String editorType;
    private boolean logoHidden;
    private boolean recoverEnabled;

    private PopupWindow.OnDismissListener dismissListener = new PopupWindow.OnDismissListener() {
        @Override
        public void onDismiss() {
            // Keeps the tier button unclickable for 200 ms after the menu closes instead of
            // re-enabling it at once.
            if (tierView != null) {
                tierView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        tierView.setClickable(true);
                    }
                }, 200);
            }
        }
    };

    public MakaEditorToolbar(@NonNull Context context) {
        this(context, null);
    }

    public MakaEditorToolbar(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MakaEditorToolbar(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Child lookups happen in onFinishInflate, which the framework calls only when this view
        // is inflated from XML; built from code, buttonViews stays empty.
        LayoutInflater.from(context).inflate(R.layout.layout_maka_editor_toolbar, this, true);
    }

    /**
     * Enables or greys out the four level menu items as two pairs: top decides the "to top" and
     * "up" items, and bottom decides "down" and "to bottom". Each item changes its clickability,
     * icon and text color together.
     */
    private void setLevelStatus(boolean top, boolean bottom) {
        int normalTextColor = getResources().getColor(R.color.gray_editor_level_text_normal);
        int disabledTextColor = getResources().getColor(R.color.gray_editor_level_text_disable);
        levelTopView.setClickable(top);
        levelTopIcon.setImageResource(top ? R.drawable.ic_editor_top : R.drawable.ic_editor_top_disable);
        levelTopText.setTextColor(top ? normalTextColor : disabledTextColor);
        levelUpView.setClickable(top);
        levelUpIcon.setImageResource(top ? R.drawable.ic_editor_up : R.drawable.ic_editor_up_disable);
        levelUpText.setTextColor(top ? normalTextColor : disabledTextColor);
        levelDownView.setClickable(bottom);
        levelDownIcon.setImageResource(bottom ? R.drawable.ic_editor_down : R.drawable.ic_editor_down_disable);
        levelDownText.setTextColor(bottom ? normalTextColor : disabledTextColor);
        levelBottomView.setClickable(bottom);
        levelBottomIcon.setImageResource(bottom ? R.drawable.ic_editor_bottom : R.drawable.ic_editor_bottom_disable);
        levelBottomText.setTextColor(bottom ? normalTextColor : disabledTextColor);
    }


    public View getVipView() {
        return findViewById(R.id.member);
    }

    @Override
    public void onClick(View v) {
        // Handles only the four level menu items; every other button gets its listener through
        // setButtonClick.
        switch (v.getId()) {
            case R.id.ll_editor_level_top:
                //置顶
                EditorToolbar.ToolbarListener listener = toolbarListener;
                if (listener != null) {
                    listener.onTopClick();
                    //置顶
                    setLevelStatus(false, true);
                    ToastUtil.show("图层置顶");
                }
                break;
            case R.id.ll_editor_level_up:
                //上移一层
                if (toolbarListener != null) {
                    toolbarListener.onUpClick();
                    ToastUtil.show("图层上移");
                    // Up and down can land anywhere between the limits, so the state is recomputed
                    // from the controller.
                    updateLevelStatus();
                }
                break;
            case R.id.ll_editor_level_down:
                //下移
                if (toolbarListener != null) {
                    toolbarListener.onDownClick();
                    ToastUtil.show("图层下移");
                    updateLevelStatus();
                }
                break;
            case R.id.ll_editor_level_bottom:
                //置底
                if (toolbarListener != null) {
                    toolbarListener.onBottomClick();
                    //置底
                    setLevelStatus(true, false);
                    ToastUtil.show("图层置底");
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Each button is stored under its id so the map-based helpers and the bulk loops in
        // setEditing can reach it.
        TextView delete = (TextView) findViewById(R.id.delete);
        setDrawable(R.id.delete);
        buttonViews.put(R.id.delete, delete);
        TextView tier = (TextView) findViewById(R.id.tier);
        buttonViews.put(R.id.tier, tier);
        tierView = tier;
        setDrawable(R.id.tier);
        buttonViews.put(R.id.copy, (TextView) findViewById(R.id.copy));
        setDrawable(R.id.copy);
        buttonViews.put(R.id.clip, (TextView) findViewById(R.id.clip));
        setDrawable(R.id.clip);
        buttonViews.put(R.id.lock, (CheckableTextView) findViewById(R.id.lock));
        setDrawable(R.id.lock);
        buttonViews.put(R.id.redo, (TextView) findViewById(R.id.redo));
        setDrawable(R.id.redo);
        buttonViews.put(R.id.undo, (TextView) findViewById(R.id.undo));
        setDrawable(R.id.undo);
        ImageView okImageView = (ImageView) findViewById(R.id.confirm);
        // DrawableCompat applies the light blue tint to the confirm icon.
        Drawable drawable = DrawableCompat.wrap(okImageView.getDrawable());
        DrawableCompat.setTint(drawable, ContextCompat.getColor(okImageView.getContext(), R.color.light_blue));
        buttonViews.put(R.id.confirm, okImageView);
        ImageView backImageView = (ImageView) findViewById(R.id.back);
        buttonViews.put(R.id.back, backImageView);
        TextView preview = (TextView) findViewById(R.id.preview);
        buttonViews.put(R.id.preview, preview);

        // member and play_layout are stored as well, so the bulk visibility loops in setEditing
        // show or hide them along with the buttons.
        buttonViews.put(R.id.member, findViewById(R.id.member));

        playAnimation = findViewById(R.id.play);
        playAnimation.setImageResource(R.mipmap.ic_play);
        playLayout = (LinearLayout) findViewById(R.id.play_layout);

        buttonViews.put(R.id.play_layout, playLayout);

        ImageView vipImage = findViewById(R.id.member_image);
        // vip_position is checked first, so a user in both groups gets the person logo; with
        // neither group the layout's own image stays.
        if (MakaConfigUtils.isInAbGroup("vip_position")) {
            vipImage.setImageResource(R.mipmap.vip_logo_person);
        } else if (MakaConfigUtils.isInAbGroup("vip_strengthen_monthly_price") && DefaultUserRepo.getInstance().isInTeam()) {
            vipImage.setImageResource(R.mipmap.team_remove_logo);
        }
        // recover gets its top drawable here but is not put into buttonViews.
        setDrawable(R.id.recover);
    }

    /**
     * Falls back to findViewById for ids not in buttonViews, such as recover; an id that is
     * missing from the layout too makes findViewById return null.
     */
    public void setButtonClick(@IdRes int buttonId, View.OnClickListener listener) {
        View button = buttonViews.get(buttonId);
        if (button != null) {
            button.setOnClickListener(listener);
        } else {
            findViewById(buttonId).setOnClickListener(listener);
        }
    }

    /**
     * Ids not in buttonViews are ignored without error.
     */
    public void setButtonEnable(@IdRes int buttonId, boolean isEnable) {
        View button = buttonViews.get(buttonId);
        if (button != null) {
            button.setEnabled(isEnable);
        }
    }

    public void setButtonVisibility(@IdRes int buttonId, int visibility) {
        View button = buttonViews.get(buttonId);
        if (button != null) {
            button.setVisibility(visibility);
        }
    }

    /**
     * Sets a 20 dp square icon as the top compound drawable of a TextView. The id must be one of
     * the cases below and must name a TextView; any other id leaves resId at 0, which getDrawable
     * cannot resolve.
     */
    public void setDrawable(@IdRes int id) {
        TextView text = (TextView) findViewById(id);
        int resId = 0;
        switch (id) {
            case R.id.delete:
                resId = R.drawable.ic_selector_editor_delete;
                break;
            case R.id.copy:
                resId = R.drawable.ic_selector_editor_copy;
                break;
            case R.id.clip:
                resId = R.drawable.ic_selector_editor_clip;
                break;
            case R.id.tier:
                resId = R.drawable.ic_selector_editor_tier;
                break;
            case R.id.lock:
                resId = R.drawable.ic_selector_editor_lock;
                break;
            case R.id.undo:
                resId = R.drawable.ic_selector_editor_undo;
                break;
            case R.id.redo:
                resId = R.drawable.ic_selector_editor_redo;
                break;
            case R.id.recover:
                resId = R.mipmap.ic_editor_toolbar_recover;
                break;
            default:
                break;
        }
        Drawable drawable = getResources().getDrawable(resId);
        // Bounds are set by hand because setCompoundDrawables, unlike the WithIntrinsicBounds
        // variant, uses the drawable's bounds as given.
        int size = DensityUtil.dp2px(20.0F);
        drawable.setBounds(0, 0, size, size);
        text.setCompoundDrawables(null, drawable, null, null);
    }

    /**
     * Switches the toolbar between editing an element and browsing. When isEditing is true,
     * element must be non-null, because it is dereferenced before any null check, and
     * toolbarListener must be set for anything other than a PageData.
     */
    public void setEditing(boolean isEditing, ElementData element) {
        if (isEditing) {
            // 当前正在编辑状态
            if (element instanceof PageData) {
                // 页面状态
                for (Map.Entry<Integer, View> entry : buttonViews.entrySet()) {
                    setButtonVisibility(entry.getKey(), View.GONE);
                }
                String bgpic = element.getAttrs().getStr("bgpic");
                if (!TextUtils.isEmpty(bgpic)) {
                    if (bgpic.toLowerCase().endsWith(".gif")) {
                        setButtonVisibility(R.id.clip, View.GONE);
                    } else {
                        setButtonVisibility(R.id.clip, View.GONE);
                    }
                } else {
                    setButtonVisibility(R.id.clip, View.GONE);
                }
                setButtonVisibility(R.id.delete, View.VISIBLE);
                setButtonVisibility(R.id.confirm, View.VISIBLE);
                setButtonVisibility(R.id.undo, View.VISIBLE);
                setButtonVisibility(R.id.redo, View.VISIBLE);
                setButtonVisibility(R.id.preview, View.VISIBLE);
                if(recoverEnabled){
                    setButtonVisibility(R.id.recover, View.VISIBLE);
                }else {
                    setButtonVisibility(R.id.recover, View.GONE);
                }
                return;
            } else if ((element.getAttrs().getBool("layer.isLock", false))) {
                // 被锁住的元素只保留撤销、锁定、恢复、确认和返回按钮可用
                for (Map.Entry<Integer, View> entry : buttonViews.entrySet()) {
                    Integer key = entry.getKey();
                    if(key.equals(R.id.undo)) {
                        continue;
                    }
                    if (key.equals(R.id.lock) || key.equals(R.id.recover)|| key.equals(R.id.confirm) || key.equals(R.id.back)) {
                        continue;
                    }
                    // Undo is skipped by the enable loops in both branches, so its enabled state
                    // stays under outside control.
                    setButtonEnable(entry.getKey(), false);
                }
                // For a locked element the lock button is left unchecked and the listener is told
                // the lock is on; showLockTip returns early while a tip is already up, so only one
                // appears.
                CheckableTextView lockButton = (CheckableTextView) buttonViews.get(R.id.lock);
                lockButton.setChecked(false);
                toolbarListener.onLockChanged(true);
                showLockTip(lockButton);
            } else {
                for (Map.Entry<Integer, View> entry : buttonViews.entrySet()) {
                    Integer key = entry.getKey();
                    if(key.equals(R.id.undo)) {
                        continue;
                    }
                    if (key.equals(R.id.lock)|| key.equals(R.id.recover)) {
                        continue;
                    }
                    setButtonEnable(entry.getKey(), true);
                }
                // For an unlocked element the pattern flips: the button is checked and
                // onLockChanged receives false.
                CheckableTextView lockButton = (CheckableTextView) buttonViews.get(R.id.lock);
                lockButton.setChecked(true);
                toolbarListener.onLockChanged(false);

            }
            // Every stored view, including back, member and play_layout, is made visible first;
            // the lines below then hide member, play and back and keep confirm and delete shown.
            for (Map.Entry<Integer, View> entry : buttonViews.entrySet()) {
                setButtonVisibility(entry.getKey(), View.VISIBLE);
            }
            setButtonVisibility(R.id.member, View.GONE);
            playLayout.setVisibility(View.GONE);
            setButtonVisibility(R.id.confirm, View.VISIBLE);
            setButtonVisibility(R.id.delete, View.VISIBLE);
            setButtonVisibility(R.id.back, View.GONE);
            // For pictures clip is also disabled; on every path through this block clip ends up
            // hidden.
            if (element != null) {
                if (element.getType().equals("pic")) {
                    if (element.getAttrs().getBool("layer.isLock", false)) {
                        setButtonEnable(R.id.clip, false);
                    } else {
                        setButtonEnable(R.id.clip, false);
                    }
                    element.getAttrs().getStr("picid");
                    boolean needWeixin = element.getAttrs().getBool("needWeixin", false);
                    if (needWeixin) {
                        setButtonVisibility(R.id.clip, View.GONE);
                    } else {
                        setButtonVisibility(R.id.clip, View.GONE);
                    }
                } else {
                    setButtonVisibility(R.id.clip, View.GONE);
                }

            }
            // The lock button is hidden while a member of a group is selected: only whole
            // elements are locked.
            if(EditorHelper.getController(getContext()).getSelectedSubElement()!=null){
                setButtonVisibility(R.id.lock, View.GONE);
            }else {
                setButtonVisibility(R.id.lock, View.VISIBLE);
            }
        } else {
            //关闭锁定提示气泡
            if (lockTips != null) {
                lockTips.dismiss();
                lockTips = null;
            }
            // Browsing starts with every stored view hidden, then shows undo, redo, back and
            // preview.
            for (Map.Entry<Integer, View> entry : buttonViews.entrySet()) {
                setButtonVisibility(entry.getKey(), View.GONE);
            }
            setButtonVisibility(R.id.undo, View.VISIBLE);
            setButtonVisibility(R.id.redo, View.VISIBLE);
            setButtonVisibility(R.id.back, View.VISIBLE);
            setButtonVisibility(R.id.preview, View.VISIBLE);
            if(recoverEnabled){
                // recover is not in buttonViews, so it is shown or hidden through findViewById
                // rather than setButtonVisibility.
                findViewById(R.id.recover).setVisibility(View.VISIBLE);
            }else {
                findViewById(R.id.recover).setVisibility(View.GONE);
            }
            // Example: editorType "poster", logoHidden false and recoverEnabled false leave
            // recover GONE, so member is shown; with recoverEnabled true, recover is VISIBLE and
            // member stays hidden.
            if ("poster".equals(editorType) && !logoHidden) {
                // 无恢复按钮时，显示去水印按钮
                if (findViewById(R.id.recover).getVisibility() == GONE) {
                    setButtonVisibility(R.id.member, View.VISIBLE);
                } else {
                    setButtonVisibility(R.id.member, View.GONE);
                }
            } else {
                setButtonVisibility(R.id.member, View.GONE);
            }
            if (showPlayButton) {
                playLayout.setVisibility(View.VISIBLE);
            } else {
                playLayout.setVisibility(View.GONE);
            }
        }
        // Reached by element editing and by browsing, but not by page editing, which returned
        // earlier.
        setButtonEnable(R.id.preview, true);
    }

    public void setHideLogo(boolean isHide) {
        // Only stored here; setEditing reads it on its next call. Each call with false records a
        // show event for the watermark button.
        logoHidden = isHide;
        if (!isHide) {
            EventTracker.getInstance().onEvent("editor_dewatermark_top", "show");
        }
    }

    public void setPause() {
        // Cancelling after pausing stops the animation, so isPlaying then reads false; the static
        // play icon replaces the animation frame.
        playAnimation.pauseAnimation();
        playAnimation.cancelAnimation();
        playAnimation.setImageResource(R.mipmap.ic_play);

    }

    public void setPlay() {
        // Loads the pause animation from raw resources on every call and starts it.
        playAnimation.setAnimation(R.raw.pause);
        playAnimation.playAnimation();

    }

    public void setShowPlay(boolean showPlay) {
        this.showPlayButton = showPlay;
    }


    public boolean isPlaying() {
        // Reflects the Lottie animation state, not any media playback.
        return playAnimation.isAnimating();
    }



    public void setToolbarListener(EditorToolbar.ToolbarListener toolbarListener) {
        this.toolbarListener = toolbarListener;
    }

    /**
     * Shows at most one lock tip at a time, anchored with fixed offsets, and closes it after 2000
     * ms.
     */
    public void showLockTip(View anchor) {
        if (lockTips != null) {
            return;
        }
        lockTips = new TipPopup(R.layout.tips_locked, this.getContext(), -2, -2, false);
        lockTips.show(anchor, -DensityUtil.dp2px(38.0F), -14, true);
        // The timer compares against this captured instance, so if setEditing closed the tip and a
        // newer one was shown within the 2 seconds, the old timer leaves the new tip alone.
        final TipPopup shownTip = lockTips;
        this.postDelayed(new Runnable() {
            public void run() {
                if (lockTips != shownTip) {
                    return;
                }
                if (lockTips != null) {
                    lockTips.dismiss();
                }
                lockTips = null;
            }
        }, 2000);
    }

    /**
     * Requires onFinishInflate to have run, since tierView is used here. The tier button stays
     * unclickable until dismissListener restores it.
     */
    public void showLevelMenu(View anchor) {
        if (levelTips == null) {
            levelTips = new TipPopup(R.layout.item_editor_level, this.getContext());
        }
        tierView.setClickable(false);
        levelTips.show(anchor, -DensityUtil.dp2px(38.0F), -14, true);
        levelTips.setOnDismissListener(dismissListener);
        // The popup is reused, so its item views are looked up and wired to this class's onClick
        // only on the first showing.
        if (levelMenuView == null) {
            levelMenuView = levelTips.getContentView();
            levelTopView = levelMenuView.findViewById(R.id.ll_editor_level_top);
            levelTopIcon = (ImageView) levelMenuView.findViewById(R.id.iv_editor_level_top);
            levelTopText = (TextView) levelMenuView.findViewById(R.id.tv_editor_level_top);
            levelTopView.setOnClickListener(this);
            levelUpView = levelMenuView.findViewById(R.id.ll_editor_level_up);
            levelUpIcon = (ImageView) levelMenuView.findViewById(R.id.iv_editor_level_up);
            levelUpText = (TextView) levelMenuView.findViewById(R.id.tv_editor_level_up);
            levelUpView.setOnClickListener(this);
            levelDownView = levelMenuView.findViewById(R.id.ll_editor_level_down);
            levelDownIcon = (ImageView) levelMenuView.findViewById(R.id.iv_editor_level_down);
            levelDownText = (TextView) levelMenuView.findViewById(R.id.tv_editor_level_down);
            levelDownView.setOnClickListener(this);
            levelBottomView = levelMenuView.findViewById(R.id.ll_editor_level_bottom);
            levelBottomIcon = (ImageView) levelMenuView.findViewById(R.id.iv_editor_level_bottom);
            levelBottomText = (TextView) levelMenuView.findViewById(R.id.tv_editor_level_bottom);
            levelBottomView.setOnClickListener(this);
        }
        // The state is recomputed on every showing because the selected element may have changed
        // in between.
        updateLevelStatus();
    }

    /**
     * Derives the level menu state from the controller's current element: "up" is allowed while
     * its index is below the upper limit and "down" while it is above the lower one. Nothing
     * changes when there is no current element or page.
     */
    private void updateLevelStatus() {
        EditorController controller = EditorHelper.getController(getContext());
        ElementData layer = controller.getCurrentElement();
        PageData currentPageData = controller.getCurrentPage();
        if (layer != null && currentPageData != null) {
            ElementGroup parents = layer.getParentGroup();
            int selfIdx = layer.getIndex();
            int minIdx = 0;
            int maxIdx = currentPageData.getTopIndex();
            // For an element inside a group, the limits come from the group's min and max indices
            // rather than from the page.
            if (parents != null) {
                minIdx = parents.getMinIndex();
                maxIdx = parents.getMaxIndex();
            } else {
                // Example: a top-level group whose max index is 4, on a page whose top index is 6,
                // can go up because 4 < 6; it can go down when its own index is above 0.
                if (layer instanceof ElementGroup) {
                    setLevelStatus(((ElementGroup) layer).getMaxIndex() < maxIdx, selfIdx > 0);
                    return;
                }
            }
            // Example: a top-level element at index 3 on a page with top index 5 enables both
            // pairs; at index 5 the upward pair is disabled, and at index 0 the downward pair.
            setLevelStatus(selfIdx < maxIdx, selfIdx > minIdx);
        }
    }

    /**
     * Stores the type for setEditing and relabels preview; only "poster" gets the export label,
     * and any other value, null included, gets the preview label. Needs preview to have been
     * stored by onFinishInflate.
     */
    public void setType(String postType) {
        editorType = postType;
        TextView previewView = (TextView) buttonViews.get(R.id.preview);
        if ("poster".equals(editorType)) {
            previewView.setText("导出");
        } else {
            previewView.setText("预览");
        }
    }

    /**
     * recover is shown only while delete is hidden, as setEditing(false) leaves it; while an
     * element is being edited recover stays hidden whatever the flag says. If recover becomes
     * visible, member is hidden so the two do not show together.
     */
    public void setRecoverEnabled(boolean recoverEnabled) {
        this.recoverEnabled = recoverEnabled;
        View delete = findViewById(R.id.delete);
        View recover = findViewById(R.id.recover);
        if(delete.getVisibility()==View.GONE){
            recover.setVisibility(recoverEnabled ? View.VISIBLE:View.GONE);
        }else {
            recover.setVisibility(View.GONE);
        }
        if (recoverEnabled && recover.getVisibility() == VISIBLE && findViewById(R.id.member).getVisibility() == VISIBLE) {
            setButtonVisibility(R.id.member, GONE);
        }
    }

}
