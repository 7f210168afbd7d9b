/*
 * Bottom panel that lets the user choose entry, emphasis and exit animations for the editor's
 * current element and stores them in that element's "elementAnimations" JSON attribute.
 * loadAnimations reads that attribute into inAnimation, onAnimation and outAnimation, adds a
 * default model for any missing part, and then switches to the approach tab. The RadioGroup
 * listener refills the items list for the checked tab and highlights the stored choice. A tap
 * copies a preset into the matching field, previews it with playAnimation and saves it with
 * setAnimationToDrawer. A second tap opens AnimationTimeSettingBottomView, whose sliders edit the
 * same field's speed and delay.
 */
package com.garlanex.app.h5editor.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.common.base.gson.GsonHelper;
import com.google.gson.reflect.TypeToken;
import com.garlanex.app.R;
import com.garlanex.app.h5editor.adapter.ItemBinder;
import com.garlanex.app.h5editor.adapter.MultiTypeAdapter;
import com.garlanex.app.h5editor.adapter.MultiTypeViewHolder;
import com.garlanex.app.h5editor.animate.ElementAnimator;
import com.garlanex.app.postereditor.editor.base.EditorHelper;
import com.garlanex.app.postereditor.editor.EditorController;
import com.garlanex.app.postereditor.model.AnimationModel;
import com.garlanex.app.postereditor.model.AnimationOnModel;
import com.garlanex.app.postereditor.render.GroupRender;
import com.garlanex.app.util.display.DensityUtil;
import com.garlanex.app.util.json.JSONException;
import com.garlanex.app.util.json.JsonArray2;
import com.garlanex.app.util.json.JsonObject2;
import com.garlanex.app.util.remind.ToastUtil;
import com.garlanex.app.view.editor.EditorViewProvider;
import com.garlanex.app.view.editor.RecyclerScrollHelper;

import java.util.ArrayList;
import java.util.List;

public class AnimationPagerBottomView extends ConstraintLayout implements EditorViewProvider.BottomPanelListener {

    /**
     * These keys are both the selector in setAnimationToDrawer and the property names inside
     * "elementAnimations"; the on key holds a JSON array, while the in and out keys hold single
     * objects.
     */
    public static final String KEY_ANIMATION_ON = "animation_on";
    public static final String KEY_ANIMATION_IN = "animation_in";
    public static final String KEY_ANIMATION_OUT = "animation_out";

    private View backView;
    private RecyclerView recyclerView;
    private AnimationAdapter adapter;

    private RadioButton approachRadio;
    private RadioButton emphasizeRadio;
    private RadioButton leaveRadio;

    /**
     * Rows the adapter shows. The listeners index it by adapter position, so it is refilled before
     * each notifyDataSetChanged.
     */
    private List<Object> items = new ArrayList<>();
    private AnimationProvider listProvider = new AnimationProvider();
    private RecyclerScrollHelper controller;
    private ElementAnimator animateHelper;

    /**
     * Working models for the current element's three animations. They stay null until
     * loadAnimations runs, and the select and settings listeners dereference them, so that call
     * has to come first. Presets are copied into these objects rather than replacing them.
     */
    AnimationModel inAnimation;
    AnimationOnModel onAnimation;
    AnimationModel outAnimation;

    public AnimationPagerBottomView(Context context) {
        this(context, null);
    }

    public AnimationPagerBottomView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AnimationPagerBottomView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        inflate(getContext(), R.layout.layout_animation_pager_bottom, this);
        setBackgroundColor(Color.WHITE);

        backView = findViewById(org.opencv.R.id.back);
        backView.setOnClickListener(v -> EditorViewProvider.from(getContext()).back());
        approachRadio = findViewById(R.id.approach);
        emphasizeRadio = findViewById(R.id.emphasize);
        leaveRadio = findViewById(R.id.leave);
        initRecycler();

        // The leading Integer 0 item is the "no animation" entry
        ((RadioGroup) findViewById(R.id.radiogroup)).setOnCheckedChangeListener((group, checkedId) -> {
            // Each branch rebuilds items for its tab and then looks up the stored model among the
            // new rows. notifyDataSetChanged has to come before updateSelected so the index refers
            // to the refilled list. For example, with the in animation disabled the index is 0 and
            // the clear entry is highlighted.
            if (checkedId == approachRadio.getId()) {
                items.clear();
                items.add(0);
                items.addAll(listProvider.getApproachAnimations());
                adapter.notifyDataSetChanged();
                int index = findSelectedIndex(inAnimation);
                adapter.updateSelected(index);
            } else if (checkedId == emphasizeRadio.getId()) {
                items.clear();
                items.add(0);
                items.addAll(listProvider.getEmphasizeAnimations());
                adapter.notifyDataSetChanged();
                int index = findSelectedIndex(onAnimation);
                adapter.updateSelected(index);
            } else if (checkedId == leaveRadio.getId()) {
                items.clear();
                items.add(0);
                items.addAll(listProvider.getLeaveAnimations());
                adapter.notifyDataSetChanged();
                int index = findSelectedIndex(outAnimation);
                adapter.updateSelected(index);
            }
        });
        // Built after initRecycler because it wraps the recyclerView that method assigns. It is
        // reset when the panel becomes GONE and released on detach.
        controller = new RecyclerScrollHelper(recyclerView);
    }

    private void initRecycler() {
        recyclerView = findViewById(R.id.recyclerview);
        // Four spans match itemSize in the adapter, which is a quarter of the screen width.
        recyclerView.setLayoutManager(new StaggeredGridLayoutManager(4, StaggeredGridLayoutManager.VERTICAL));
        adapter = new AnimationAdapter(items);
        recyclerView.setAdapter(adapter);
        // There are two view types: AnimationModel presets show their image and name, while the
        // Integer row has its own layout and binds nothing.
        adapter.registerDataTypes(
                new ItemBinder<AnimationModel>(AnimationModel.class, R.layout.item_render_animation) {
                    @Override
                    public void bind(AnimationModel item, MultiTypeViewHolder holder) {
                        holder.setImageResource(R.id.iv_animation_background, item.getImageRes());
                        holder.setText(R.id.tv_animation_name, item.getName());
                    }
                },
                new ItemBinder<Integer>(Integer.class, R.layout.item_render_animation_clear) {
                    @Override
                    public void bind(Integer item, MultiTypeViewHolder holder) {
                    }
                });
        // Runs on the first tap of an unselected row. A preset is copied into the field for the
        // checked tab, enabled, previewed and saved. The Integer row only clears the enable flag,
        // so the previous show, speed and delay values stay in the field and in the JSON.
        adapter.setSelectListener(position -> {
            Object o = items.get(position);
            if (o instanceof AnimationModel) {
                AnimationModel model = (AnimationModel) o;
                if (approachRadio.isChecked()) {
                    inAnimation.copy(model);
                    inAnimation.setEnable(true);
                    playAnimation(inAnimation);
                    setAnimationToDrawer(inAnimation, KEY_ANIMATION_IN);
                } else if (emphasizeRadio.isChecked()) {
                    onAnimation.copy(model);
                    onAnimation.setEnable(true);
                    playAnimation(onAnimation);
                    setAnimationToDrawer(onAnimation, KEY_ANIMATION_ON);
                } else if (leaveRadio.isChecked()) {
                    outAnimation.copy(model);
                    outAnimation.setEnable(true);
                    playAnimation(outAnimation);
                    setAnimationToDrawer(outAnimation, KEY_ANIMATION_OUT);
                }
            } else if (o instanceof Integer) {
                if (approachRadio.isChecked()) {
                    inAnimation.setEnable(false);
                    setAnimationToDrawer(inAnimation, KEY_ANIMATION_IN);
                } else if (emphasizeRadio.isChecked()) {
                    onAnimation.setEnable(false);
                    setAnimationToDrawer(onAnimation, KEY_ANIMATION_ON);
                } else if (leaveRadio.isChecked()) {
                    outAnimation.setEnable(false);
                    setAnimationToDrawer(outAnimation, KEY_ANIMATION_OUT);
                }
            }
        });
        // Runs when the already selected row is tapped again; the Integer row is ignored. It opens
        // the time panel seeded with the checked tab's title, speed and delay. Each slider move
        // updates the field and replays the preview, and the JSON is written only when the finger
        // lifts.
        adapter.setSettingsListener(position -> {
            if (items.get(position) instanceof AnimationModel) {
                AnimationTimeSettingBottomView view = (AnimationTimeSettingBottomView) EditorViewProvider.from(getContext()).show(AnimationTimeSettingBottomView.class);
                view.setAnimationTime(inAnimation.getSpeed());
                if (approachRadio.isChecked()) {
                    view.setTitle(inAnimation.getName());
                    view.setAnimationTime(inAnimation.getSpeed());
                    view.setDelayTime(inAnimation.getDelay());
                    view.setOnAnimationTimeChangedListener(new AnimationTimeSettingBottomView.OnAnimationChangedListener() {
                        @Override
                        public void onAnimationChanged(long time) {
                            inAnimation.setSpeed(time);
                            playAnimation(inAnimation);
                        }

                        @Override
                        public void onTrackingStopped() {
                            setAnimationToDrawer(inAnimation, KEY_ANIMATION_IN);
                        }
                    });
                    view.setOnDelayTimeChangedListener(new AnimationTimeSettingBottomView.OnDelayChangedListener() {
                        @Override
                        public void onDelayChanged(long time) {
                            inAnimation.setDelay(time);
                            playAnimation(inAnimation);
                        }

                        @Override
                        public void onTrackingStopped() {
                            setAnimationToDrawer(inAnimation, KEY_ANIMATION_IN);
                        }
                    });
                } else if (emphasizeRadio.isChecked()) {
                    view.setTitle(onAnimation.getName());
                    view.setAnimationTime(onAnimation.getSpeed());
                    view.setDelayTime(onAnimation.getDelay());
                    view.setOnAnimationTimeChangedListener(new AnimationTimeSettingBottomView.OnAnimationChangedListener() {
                        @Override
                        public void onAnimationChanged(long time) {
                            onAnimation.setSpeed(time);
                            playAnimation(onAnimation);
                        }

                        @Override
                        public void onTrackingStopped() {
                            setAnimationToDrawer(onAnimation, KEY_ANIMATION_ON);
                        }
                    });
                    view.setOnDelayTimeChangedListener(new AnimationTimeSettingBottomView.OnDelayChangedListener() {
                        @Override
                        public void onDelayChanged(long time) {
                            onAnimation.setDelay(time);
                            playAnimation(onAnimation);
                        }

                        @Override
                        public void onTrackingStopped() {
                            setAnimationToDrawer(onAnimation, KEY_ANIMATION_ON);
                        }
                    });
                } else if (leaveRadio.isChecked()) {
                    view.setTitle(outAnimation.getName());
                    view.setAnimationTime(outAnimation.getSpeed());
                    view.setDelayTime(outAnimation.getDelay());
                    view.setOnAnimationTimeChangedListener(new AnimationTimeSettingBottomView.OnAnimationChangedListener() {
                        @Override
                        public void onAnimationChanged(long time) {
                            outAnimation.setSpeed(time);
                            playAnimation(outAnimation);
                        }

                        @Override
                        public void onTrackingStopped() {
                            setAnimationToDrawer(outAnimation, KEY_ANIMATION_OUT);
                        }
                    });
                    view.setOnDelayTimeChangedListener(new AnimationTimeSettingBottomView.OnDelayChangedListener() {
                        @Override
                        public void onDelayChanged(long time) {
                            outAnimation.setDelay(time);
                            playAnimation(outAnimation);
                        }

                        @Override
                        public void onTrackingStopped() {
                            setAnimationToDrawer(outAnimation, KEY_ANIMATION_OUT);
                        }
                    });
                }
            }
        });
    }

    /**
     * Previews model on the editor's current render view and is skipped when there is no view or
     * it has no children. One ElementAnimator is created lazily, then retargeted and given the new
     * model on every call, so a single helper serves all three tabs. For a GroupRender it also
     * shows a toast that includes the model's name.
     */
    final void playAnimation(AnimationModel model) {
        FrameLayout view = EditorHelper.getController(getContext()).getCurrentRender();
        if (view != null && view.getChildCount() > 0) {
            if (animateHelper == null) {
                animateHelper = ElementAnimator.create(view, model);
            }
            animateHelper.setTarget(view).setAnimation(model).start();
            if (view instanceof GroupRender) {
                ToastUtil.show("已选择" + model.getName());
            }
        }
    }

    /**
     * Returns the row of the first preset whose show value equals that of shape, scanning the
     * current items. It falls back to 0, the clear entry, when shape is null or disabled, or when
     * no preset of the current tab matches. It must run after items has been refilled for the tab
     * being shown.
     */
    private int findSelectedIndex(AnimationModel shape) {
        if (shape != null && shape.getEnable()) {
            for (Object item : items) {
                if (item instanceof AnimationModel) {
                    if (((AnimationModel) item).getShow().equals(shape.getShow())) {
                        return items.indexOf(item);
                    }
                }
            }
        }
        return 0;
    }


    /**
     * Merges model into the element's "elementAnimations" object under key and writes the whole
     * object back with setAttribute. In and out are single objects that are created when absent.
     * Fields other than the ones put below are left as they were read.
     */
    final void setAnimationToDrawer(AnimationModel model, String key) {
        EditorController controller = EditorHelper.getController(getContext());
        JsonObject2 attribute = controller.getCurrentElement().getJSONObject();
        JsonObject2 animationsObject = attribute.optJSONObject("elementAnimations");
        if (animationsObject == null) {
            animationsObject = new JsonObject2();
        }
        // A key other than the three constants changes nothing here, but setAttribute still runs
        // with the object as it was read.
        switch (key) {
            case KEY_ANIMATION_IN: {
                JsonObject2 animationInObject = animationsObject.optJSONObject(KEY_ANIMATION_IN);
                if (animationInObject == null) {
                    animationInObject = new JsonObject2();
                }
                try {
                    animationInObject.put("show", model.getShow());
                    animationInObject.putValue("speed", model.getSpeed());
                    animationInObject.putValue("delay", model.getDelay());
                    animationInObject.putValue("enable", model.getEnable());
                    // The dirty flag is set only when every put before it succeeded; a
                    // JSONException skips it.
                    controller.setDirty(true);
                    animationsObject.put(KEY_ANIMATION_IN, animationInObject);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            }
            case KEY_ANIMATION_ON: {
                JsonArray2 animationOnObject = animationsObject.optJSONArray(KEY_ANIMATION_ON);
                if (animationOnObject == null) {
                    animationOnObject = new JsonArray2();
                }
                try {
                    JsonObject2 item;
                    // Only entry 0 of the emphasis array is edited here; any later entries are
                    // left untouched.
                    if (animationOnObject.length() > 0) {
                        item = animationOnObject.getJSONObject(0);
                    } else {
                        item = new JsonObject2();
                    }
                    item.put("show", model.getShow());
                    item.putValue("speed", model.getSpeed());
                    item.putValue("delay", model.getDelay());
                    item.putValue("enable", model.getEnable());
                    // The casts require model to be an AnimationOnModel for this key; onAnimation
                    // is the field passed with it.
                    item.putValue("iteration_count", ((AnimationOnModel) model).getLoopCount());
                    item.putValue("enable_loop", ((AnimationOnModel) model).getEnableLoop());
                    // The item is appended only when the array started empty, so repeated calls do
                    // not add one entry per call.
                    if (animationOnObject.length() == 0) {
                        animationOnObject.put(item);
                    }
                    animationsObject.put(KEY_ANIMATION_ON, animationOnObject);
                    controller.setDirty(true);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            }
            case KEY_ANIMATION_OUT: {
                JsonObject2 animationOutObject = animationsObject.optJSONObject(KEY_ANIMATION_OUT);
                if (animationOutObject == null) {
                    animationOutObject = new JsonObject2();
                }
                try {
                    animationOutObject.put("show", model.getShow());
                    animationOutObject.putValue("speed", model.getSpeed());
                    animationOutObject.putValue("delay", model.getDelay());
                    animationOutObject.putValue("enable", model.getEnable());
                    animationsObject.put(KEY_ANIMATION_OUT, animationOutObject);
                    controller.setDirty(true);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            }
        }
        controller.setAttribute("elementAnimations", animationsObject);
    }

    /**
     * Rebuilds the three model fields from the current element's "elementAnimations", so it has to
     * be called for each element before the panel is used. Any part that is missing or fails to
     * parse is replaced by a default model whose JSON is added to the attribute. The changed flag
     * records whether anything was added, so setAttribute runs only in that case.
     */
    public void loadAnimations() {
        EditorController controller = EditorHelper.getController(getContext());
        JsonObject2 attribute = controller.getCurrentElement().getJSONObject();
        JsonObject2 animationsObject = attribute.optJSONObject("elementAnimations");
        boolean changed = false;
        if (animationsObject == null) {
            animationsObject = new JsonObject2();
            changed = true;
        }
        // Clearing the fields first means models from a previously edited element are not carried
        // over when this element lacks them.
        inAnimation = null;
        onAnimation = null;
        outAnimation = null;
        JsonObject2 animationInObject = animationsObject.optJSONObject(KEY_ANIMATION_IN);
        if (animationInObject != null) {
            try {
                inAnimation = GsonHelper.getGson().fromJson(animationInObject.toString(), AnimationModel.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (inAnimation == null) {
            inAnimation = new AnimationModel();
            changed = true;
            try {
                animationsObject.put(KEY_ANIMATION_IN, new JsonObject2(GsonHelper.getGson().toJson(inAnimation, AnimationModel.class)));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        JsonArray2 animationOnArray = animationsObject.optJSONArray(KEY_ANIMATION_ON);
        if (animationOnArray != null) {
            // Emphasis is stored as an array, and only its first element is used, matching the
            // entry 0 that setAnimationToDrawer edits.
            List<AnimationOnModel> models = GsonHelper.getGson().fromJson(animationOnArray.toString(), new TypeToken<List<AnimationOnModel>>() {
            }.getType());
            if (!models.isEmpty()) {
                try {
                    onAnimation = models.get(0);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        if (onAnimation == null) {
            onAnimation = new AnimationOnModel();
            changed = true;
            JsonArray2 jsonArray = new JsonArray2();
            try {
                JsonObject2 jsonObject = new JsonObject2(GsonHelper.getGson().toJson(onAnimation));
                jsonArray.put(jsonObject);
                animationsObject.put(KEY_ANIMATION_ON, jsonArray);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        JsonObject2 animationOutObject = animationsObject.optJSONObject(KEY_ANIMATION_OUT);
        if (animationOutObject != null) {
            try {
                outAnimation = GsonHelper.getGson().fromJson(animationOutObject.toString(), AnimationModel.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (outAnimation == null) {
            outAnimation = new AnimationModel();
            changed = true;
            try {
                animationsObject.put(KEY_ANIMATION_OUT, new JsonObject2(GsonHelper.getGson().toJson(outAnimation, AnimationModel.class)));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (changed) {
            controller.setAttribute("elementAnimations", animationsObject);
        }
        // Checking the approach tab runs the RadioGroup listener, which fills the list with entry
        // animations and marks the stored selection. If it is already checked, the selection is
        // refreshed here.
        if (approachRadio.isChecked()) {
            adapter.updateSelected(findSelectedIndex(inAnimation));
        } else {
            approachRadio.setChecked(true);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Frees the scroll helper when the panel leaves the window.
        controller.release();
    }

    @Override
    protected void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // Visibility can change while recyclerView is still unset, and the rest is skipped until
        // initRecycler has assigned it.
        if (recyclerView == null) {
            return;
        }
        // Nested scrolling is on only while the panel is visible. Becoming GONE resets the scroll
        // helper, while INVISIBLE leaves it as it is.
        recyclerView.setNestedScrollingEnabled(visibility == View.VISIBLE);
        if (visibility == View.GONE) {
            controller.reset();
        }
    }

    /**
     * Fired when an already selected row is tapped; the view uses it to open the time settings
     * panel.
     */
    public interface OnAnimationItemSelectedListener {
        void onItemSettings(int position);
    }

    /**
     * Fired when an unselected row is tapped, after the highlight has moved to that row.
     */
    public interface OnAnimationItemClickListener {
        void onItemSelected(int position);
    }

    /**
     * Keeps one selected position and turns each tap into either a select or a settings callback.
     * Both listeners start as no-op lambdas, so taps before they are set do nothing.
     */
    private static class AnimationAdapter extends MultiTypeAdapter {

        private OnAnimationItemSelectedListener settingsListener = position -> {
        };

        private OnAnimationItemClickListener selectListener = position -> {
        };

        private int selectedPosition;

        /**
         * Cells are square and a quarter of the screen width, matching the four spans; a screen
         * width of 1080 gives 270 by 270 cells.
         */
        private int itemSize = DensityUtil.getScreenWidth() / 4;

        /**
         * Both the old and new positions are rebound so the previous highlight is cleared and the
         * new one is drawn. When the two are equal, the same row is rebound twice.
         */
        private void updateSelected(int position) {
            int last = selectedPosition;
            selectedPosition = position;
            notifyItemChanged(last);
            notifyItemChanged(position);
        }

        public AnimationAdapter(List<Object> list) {
            super(list);
        }

        public void setSettingsListener(OnAnimationItemSelectedListener settingsListener) {
            this.settingsListener = settingsListener;
        }

        public void setSelectListener(OnAnimationItemClickListener selectListener) {
            this.selectListener = selectListener;
        }

        @Override
        protected void applyLayoutParams(RecyclerView.LayoutParams lp) {
            super.applyLayoutParams(lp);
            lp.width = lp.height = itemSize;
        }

        @Override
        public void onBindViewHolder(MultiTypeViewHolder holder, int position) {
            super.onBindViewHolder(holder, position);
            // The selected state drives both the tap behaviour below and the iv_selected marker;
            // the null check covers layouts without that view.
            holder.itemView.setSelected(position == selectedPosition);
            final View imageView = holder.getView(R.id.iv_selected);
            if (imageView != null) {
                imageView.setVisibility(position == selectedPosition ? VISIBLE : GONE);
            }
            // The listener is attached again on every bind and reads isSelected at tap time. The
            // first tap on a row therefore selects it, and a second tap opens its settings.
            holder.itemView.setOnClickListener(v -> {
                if (holder.itemView.isSelected()) {
                    settingsListener.onItemSettings(position);
                } else {
                    updateSelected(position);
                    selectListener.onItemSelected(position);
                }
            });
        }
    }

}
