/*
 * Edits one element's entrance, emphasis and exit animations in a bottom panel with three tabs
 * over a horizontal list. loadAnimations reads the element's "elementAnimations" JSON into three
 * models, saves defaults for any that are missing, then opens the entrance tab. Each tab click
 * rebuilds the list as a clear row followed by that tab's templates and highlights the current
 * choice. Tapping an unselected row copies it into the showing tab's model, previews it and writes
 * it back; tapping the selected row opens a time panel whose handlers change that model's speed or
 * delay.
 */
package com.garlanex.app.h5editor.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.common.base.gson.GsonHelper;
import com.google.gson.reflect.TypeToken;
import com.garlanex.app.R;
import com.garlanex.app.h5editor.adapter.ItemBinder;
import com.garlanex.app.h5editor.adapter.MultiTypeAdapter;
import com.garlanex.app.h5editor.adapter.MultiTypeViewHolder;
import com.garlanex.app.h5editor.animate.ElementAnimator;
import com.garlanex.app.postereditor.editor.EditorController;
import com.garlanex.app.postereditor.editor.base.EditorHelper;
import com.garlanex.app.postereditor.model.AnimationModel;
import com.garlanex.app.postereditor.model.AnimationOnModel;
import com.garlanex.app.postereditor.render.GroupRender;
import com.garlanex.app.postereditor.ui.view.editor.TabTextView;
import com.garlanex.app.util.display.DensityUtil;
import com.garlanex.app.util.json.JSONException;
import com.garlanex.app.util.json.JsonArray2;
import com.garlanex.app.util.json.JsonObject2;
import com.garlanex.app.util.remind.ToastUtil;
import com.garlanex.app.view.editor.EditorViewProvider;

import java.util.ArrayList;
import java.util.List;

/**
 * desc:动画效果底部pager
 */
public class AnimationNoHeaderBottomView extends FrameLayout implements View.OnClickListener {


    /**
     * Backing list shared with the adapter; after a tab click index 0 holds the Integer clear row
     * and the rest are that tab's AnimationModel templates.
     */
    private List<Object> items = new ArrayList<>();
    private TabTextView approachView;
    private TabTextView emphasizeView;
    private TabTextView leaveView;
    private RecyclerView recyclerView;
    private Adapter adapter;
    /**
     * Current models for the element, null until loadAnimations runs; they are package-visible so
     * the change handlers below can read them on every call.
     */
    AnimationModel approachModel;
    /**
     * Kept as AnimationOnModel because the emphasis entry also carries a loop count and a loop
     * flag.
     */
    AnimationOnModel emphasizeModel;
    AnimationModel leaveModel;

    private AnimationProvider animationProvider = new AnimationProvider();
    private LinearLayoutManager linearLayoutManager;
    //预览动画的播放器
    private ElementAnimator player;

    public AnimationNoHeaderBottomView(@NonNull Context context) {
        this(context, null);
    }

    public AnimationNoHeaderBottomView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AnimationNoHeaderBottomView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        inflate(getContext(), R.layout.layout_animation_no_header, this);
        approachView = findViewById(R.id.approach);
        emphasizeView = findViewById(R.id.emphasize);
        leaveView = findViewById(R.id.leave);
        // All three tabs share one highlight color and point marker; which tab isShowing later
        // decides which model a list tap edits.
        int showColor = ContextCompat.getColor(getContext(), R.color.light_blue);
        leaveView.setOnShowColor(showColor);
        emphasizeView.setOnShowColor(showColor);
        approachView.setOnShowColor(showColor);
        approachView.setShowPoint(true);
        emphasizeView.setShowPoint(true);
        leaveView.setShowPoint(true);
        initRecyclerView();
        approachView.setOnClickListener(this);
        emphasizeView.setOnClickListener(this);
        leaveView.setOnClickListener(this);
    }

    private void initRecyclerView() {
        recyclerView = findViewById(R.id.recyclerview);
        recyclerView.setNestedScrollingEnabled(false);
        linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(LinearLayout.HORIZONTAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        adapter = new Adapter(items);
        recyclerView.setAdapter(adapter);
        // Two row types: AnimationModel rows show a thumbnail and name, and the Integer row is the
        // clear item with nothing to bind.
        adapter.registerDataTypes(
                new ItemBinder<AnimationModel>(AnimationModel.class, R.layout.item_animation_no_header) {
                    @Override
                    public void bind(AnimationModel model, MultiTypeViewHolder holder) {
                        holder.setImageResource(R.id.iv_animation_background, model.getImageRes());
                        holder.setText(R.id.tv_animation_name, model.getName());
                    }
                },
                new ItemBinder<Integer>(Integer.class, R.layout.item_animation__noheader_clear) {
                    @Override
                    public void bind(Integer integer, MultiTypeViewHolder holder) {
                    }
                });
        // Runs when an unselected row is tapped. The showing tab picks the target: a template row
        // is copied into that model, enabled, previewed and saved under its JSON key; the clear
        // row only sets enable to false and saves, leaving the last show, speed and delay in the
        // model.
        adapter.setOnItemClickListener((AnimationPagerBottomView.OnAnimationItemClickListener) position -> {
            Object data = items.get(position);
            if (data instanceof AnimationModel) {
                AnimationModel model = (AnimationModel) data;
                if (approachView.isShowing()) {
                    approachModel.copy(model);
                    approachModel.setEnable(true);
                    previewAnimation(approachModel);
                    setAnimationToDrawer(approachModel, "animation_in");
                } else if (emphasizeView.isShowing()) {
                    emphasizeModel.copy(model);
                    emphasizeModel.setEnable(true);
                    previewAnimation(emphasizeModel);
                    setAnimationToDrawer(emphasizeModel, "animation_on");
                } else if (leaveView.isShowing()) {
                    leaveModel.copy(model);
                    leaveModel.setEnable(true);
                    previewAnimation(leaveModel);
                    setAnimationToDrawer(leaveModel, "animation_out");
                }
            } else if (data instanceof Integer) {
                //clear
                if (approachView.isShowing()) {
                    approachModel.setEnable(false);
                    setAnimationToDrawer(approachModel, "animation_in");
                } else if (emphasizeView.isShowing()) {
                    emphasizeModel.setEnable(false);
                    setAnimationToDrawer(emphasizeModel, "animation_on");
                } else if (leaveView.isShowing()) {
                    leaveModel.setEnable(false);
                    setAnimationToDrawer(leaveModel, "animation_out");
                }
            }
        });

        // Runs when the already-selected row is tapped again. Only a template row opens the time
        // panel, fetched from the editor view provider and filled with the title, speed and delay
        // of the showing tab's model, plus a speed and delay handler pair bound to that same model
        // and key.
        adapter.setOnTimeSettingListener((AnimationPagerBottomView.OnAnimationItemSelectedListener) position -> {
            Object data = items.get(position);
            if (data instanceof AnimationModel) {
                AnimationTimeSettingBottomView timeSettingView = (AnimationTimeSettingBottomView) EditorViewProvider.from(getContext())
                        .getView(AnimationTimeSettingBottomView.class);
                timeSettingView.setAnimationTime(approachModel.getSpeed());
                if (approachView.isShowing()) {
                    timeSettingView.setTitle(approachModel.getName());
                    timeSettingView.setAnimationTime(approachModel.getSpeed());
                    timeSettingView.setDelayTime(approachModel.getDelay());
                    timeSettingView.setOnAnimationTimeChangedListener(new SpeedChangeHandler(this));
                    timeSettingView.setOnDelayTimeChangedListener(new DelayChangeHandler(this));
                } else if (emphasizeView.isShowing()) {
                    timeSettingView.setTitle(emphasizeModel.getName());
                    timeSettingView.setAnimationTime(emphasizeModel.getSpeed());
                    timeSettingView.setDelayTime(emphasizeModel.getDelay());
                    timeSettingView.setOnAnimationTimeChangedListener(new OutSpeedChangeHandler(this));
                    timeSettingView.setOnDelayTimeChangedListener(new OutDelayChangeHandler(this));
                } else if (leaveView.isShowing()) {
                    timeSettingView.setTitle(leaveModel.getName());
                    timeSettingView.setAnimationTime(leaveModel.getSpeed());
                    timeSettingView.setDelayTime(leaveModel.getDelay());
                    timeSettingView.setOnAnimationTimeChangedListener(new LeaveSpeedChangeHandler(this));
                    timeSettingView.setOnDelayTimeChangedListener(new LeaveDelayChangeHandler(this));
                }
            }
        });
    }


    /**
     * Keeps a single selected position; that row's item view is marked selected and shows the
     * iv_selected badge when its layout has one.
     */
    public static class Adapter extends MultiTypeAdapter {

        /**
         * No-op defaults, so the click lambda has a listener to call even before the setters run.
         */
        private AnimationPagerBottomView.OnAnimationItemSelectedListener onTimeSettingListener = new AnimationPagerBottomView.OnAnimationItemSelectedListener() {
            @Override
            public void onItemSettings(int position) {
            }
        };
        private AnimationPagerBottomView.OnAnimationItemClickListener onItemClickListener = new AnimationPagerBottomView.OnAnimationItemClickListener() {
            @Override
            public void onItemSelected(int position) {
            }
        };
        /**
         * Starts at 0, the clear row, until setSelectedPosition changes it.
         */
        private int selectedPosition;
        /**
         * Fixed row size converted from dp to pixels, applied to every row through
         * applyLayoutParams.
         */
        private int thumbWidth = DensityUtil.dp2px(56.0F);
        private int thumbHeight = DensityUtil.dp2px(72.0F);


        public Adapter(List<Object> items) {
            super(items);
        }

        public void setOnTimeSettingListener(AnimationPagerBottomView.OnAnimationItemSelectedListener l) {
            onTimeSettingListener = l;
        }


        /**
         * Rebinds both the old and the new row so the highlight moves; when both positions are
         * equal the same row is rebound twice.
         */
        public void setSelectedPosition(int selectedPosition) {
            int lastSelected = this.selectedPosition;
            this.selectedPosition = selectedPosition;
            notifyItemChanged(lastSelected);
            notifyItemChanged(selectedPosition);
        }

        public void setOnItemClickListener(AnimationPagerBottomView.OnAnimationItemClickListener l) {
            onItemClickListener = l;
        }

        @Override
        public void onBindViewHolder(final MultiTypeViewHolder holder, final int position) {
            super.onBindViewHolder(holder, position);
            holder.itemView.setSelected(position == selectedPosition);
            View view = holder.getView(R.id.iv_selected);
            if (view != null) {
                view.setVisibility(position == selectedPosition ? View.VISIBLE : View.GONE);
            }
            // The position is captured at bind time and isSelected reflects the last bind, so a
            // first tap on a row selects it and a second tap opens its time settings.
            holder.itemView.setOnClickListener(v -> {
                if (holder.itemView.isSelected()) {
                    onTimeSettingListener.onItemSettings(position);
                } else {
                    setSelectedPosition(position);
                    onItemClickListener.onItemSelected(position);
                }
            });
        }

        @Override
        protected void applyLayoutParams(RecyclerView.LayoutParams params) {
            super.applyLayoutParams(params);
            params.width = thumbWidth;
            params.height = thumbHeight;
        }
    }

    /**
     * Also called from loadAnimations with the entrance tab to fill the list initially.
     */
    @Override
    public void onClick(View v) {
        // Header state is set before the list is rebuilt, because later row taps branch on which
        // tab isShowing.
        setHeader(v.getId());
        switch (v.getId()) {
            case R.id.approach:
                items.clear();
                // Integer 0 at the front is the clear row; indexOfModel returns 0 to select it.
                items.add(0);
                items.addAll(animationProvider.getApproachAnimations());
                // The full reload comes before setSelectedPosition, so the selection notifies
                // refer to the new list.
                adapter.notifyDataSetChanged();
                int selectedIndex = indexOfModel(approachModel);
                adapter.setSelectedPosition(selectedIndex);
                break;
            case R.id.emphasize:
                items.clear();
                items.add(0);
                items.addAll(animationProvider.getEmphasizeAnimations());
                adapter.notifyDataSetChanged();
                selectedIndex = indexOfModel(emphasizeModel);
                adapter.setSelectedPosition(selectedIndex);
                break;
            case R.id.leave:
                items.clear();
                items.add(0);
                items.addAll(animationProvider.getLeaveAnimations());
                adapter.notifyDataSetChanged();
                selectedIndex = indexOfModel(leaveModel);
                adapter.setSelectedPosition(selectedIndex);
                break;
        }
    }

    public void setHeader(int id) {
        approachView.setIsShow(id == R.id.approach);
        emphasizeView.setIsShow(id == R.id.emphasize);
        leaveView.setIsShow(id == R.id.leave);
    }

    /**
     * 列表中找到对应动画位置
     */
    private int indexOfModel(AnimationModel model) {
        // Matches on the show value only. A null or disabled model selects row 0, the clear row;
        // an enabled entrance model whose show equals the third template's yields index 3, because
        // clear sits at 0. When no template matches, 0 is returned as well.
        if (model == null || !model.getEnable()) {
            return 0;
        }
        for (Object object : items) {
            if (object instanceof AnimationModel) {
                AnimationModel animationModel = (AnimationModel) object;
                if (animationModel.getShow().equals(model.getShow())) {
                    return items.indexOf(object);
                }
            }
        }
        return 0;
    }


    /**
     * Must run before any tab or row click, since those handlers dereference the three models
     * without null checks.
     */
    public void loadAnimations() {
        EditorController controller = EditorHelper.getController(getContext());
        // Null when the element has never stored animations; a fresh object is then built and
        // saved.
        JsonObject2 animations = controller.getCurrentElement().getJSONObject().optJSONObject("elementAnimations");
        boolean needSave = false;
        approachModel = null;
        emphasizeModel = null;
        leaveModel = null;
        if (animations == null) {
            animations = new JsonObject2();
            needSave = true;
        }
        JsonObject2 approach = animations.optJSONObject("animation_in");
        if (approach != null) {
            // A parse failure leaves approachModel null, so a default model replaces it and is
            // written back just as if the key were missing.
            try {
                approachModel = GsonHelper.getGson().fromJson(approach.toString(), AnimationModel.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (approachModel == null) {
            approachModel = new AnimationModel();
            try {
                animations.put("animation_in", new JsonObject2(GsonHelper.getGson().toJson(approachModel, AnimationModel.class)));
            } catch (Exception e) {
                e.printStackTrace();
            }
            needSave = true;
        }


        // Emphasis is stored as an array and only its first entry is used; an empty or missing
        // array falls through to a default.
        JsonArray2 emp = animations.optJSONArray("animation_on");
        if (emp != null) {
            List<AnimationOnModel> list = GsonHelper.getGson().fromJson(emp.toString(),
                    new TypeToken<List<AnimationOnModel>>() {
                    }.getType());
            if (!list.isEmpty()) {
                try {
                    emphasizeModel = list.get(0);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        // The default emphasis entry is wrapped in a one-element array to keep the stored shape.
        if (emphasizeModel == null) {
            emphasizeModel = new AnimationOnModel();
            JsonArray2 jsonArray = new JsonArray2();
            try {
                jsonArray.put(new JsonObject2(GsonHelper.getGson().toJson(emphasizeModel)));
                animations.put("animation_on", jsonArray);
            } catch (Exception e) {
                e.printStackTrace();
            }
            needSave = true;
        }
        JsonObject2 leave = animations.optJSONObject("animation_out");
        if (leave != null) {
            try {
                leaveModel = GsonHelper.getGson().fromJson(leave.toString(), AnimationModel.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (leaveModel == null) {
            leaveModel = new AnimationModel();
            try {
                animations.put("animation_out", new JsonObject2(GsonHelper.getGson().toJson(leaveModel, AnimationModel.class)));
            } catch (Exception e) {
                e.printStackTrace();
            }
            needSave = true;
        }
        // Writes only when at least one default was filled in, so an element that already has all
        // three entries is not modified on load.
        if (needSave) {
            controller.setAttribute("elementAnimations", animations);
        }
        // Opens the entrance tab, which fills the list and selects the stored entrance effect.
        onClick(approachView);
    }

    /**
     * 预览动画效果
     */
    final void previewAnimation(AnimationModel model) {
        // Nothing is previewed when there is no current render or it has no children.
        FrameLayout rootView = EditorHelper.getController(getContext()).getCurrentRender();
        if (rootView == null || rootView.getChildCount() <= 0) {
            return;
        }
        // The animator is created once and reused; each call retargets it to the current render
        // and model before starting.
        if (player == null) {
            player = ElementAnimator.create(rootView, model);
        }
        player.setTarget(rootView).setAnimation(model).start();
        // A group render also gets a toast naming the chosen effect.
        if (rootView instanceof GroupRender) {
            ToastUtil.show("已选择" + model.getName());
        }
    }

    /**
     * 将选择的动画效果 存储到model中
     */
    final void setAnimationToDrawer(AnimationModel model, String showFlag) {
        // Each branch updates the stored entry for its key, or a new one, with show, speed, delay
        // and enable; the controller is marked dirty and the animations object is set back on the
        // element.
        EditorController controller = EditorHelper.getController(getContext());
        JsonObject2 animations = controller.getCurrentElement().getJSONObject().optJSONObject("elementAnimations");
        if (animations == null) {
            animations = new JsonObject2();
        }
        switch (showFlag) {
            case "animation_in":
                JsonObject2 animation_in = animations.optJSONObject("animation_in");
                if (animation_in == null) {
                    animation_in = new JsonObject2();
                }
                try {
                    animation_in.put("show", model.getShow());
                    animation_in.putValue("speed", model.getSpeed());
                    animation_in.putValue("delay", model.getDelay());
                    animation_in.putValue("enable", model.getEnable());
                    controller.setDirty(true);
                    animations.put("animation_in", animation_in);
                } catch (JSONException ignore) {
                    ignore.printStackTrace();
                }
                break;
            case "animation_on":
                // Only the first array entry is written, and it is appended only when the array
                // was empty, so repeated calls keep a single entry.
                JsonArray2 animation_onArray = animations.optJSONArray("animation_on");
                if (animation_onArray == null) {
                    animation_onArray = new JsonArray2();
                }
                try {
                    JsonObject2 animation_on;
                    if (animation_onArray.length() > 0) {
                        animation_on = animation_onArray.getJSONObject(0);
                    } else {
                        animation_on = new JsonObject2();
                    }
                    animation_on.put("show", model.getShow());
                    animation_on.putValue("speed", model.getSpeed());
                    animation_on.putValue("delay", model.getDelay());
                    animation_on.putValue("enable", model.getEnable());
                    // Callers must pass an AnimationOnModel for this key, as these casts require;
                    // the emphasis model is what the shown callers pass.
                    animation_on.putValue("iteration_count", ((AnimationOnModel) model).getLoopCount());
                    animation_on.putValue("enable_loop", ((AnimationOnModel) model).getEnableLoop());
                    if (animation_onArray.length() == 0) {
                        animation_onArray.put(animation_on);
                    }
                    animations.put("animation_on", animation_onArray);
                    controller.setDirty(true);
                } catch (JSONException ignore) {
                    ignore.printStackTrace();
                }
                break;
            case "animation_out":
                JsonObject2 animation_out = animations.optJSONObject("animation_out");
                if (animation_out == null) {
                    animation_out = new JsonObject2();
                }
                try {
                    animation_out.put("show", model.getShow());
                    animation_out.putValue("speed", model.getSpeed());
                    animation_out.putValue("delay", model.getDelay());
                    animation_out.putValue("enable", model.getEnable());
                    animations.put("animation_out", animation_out);
                    controller.setDirty(true);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
                default:
                    break;
        }

        // Runs for every key, after the switch has placed the updated entry into animations.
        controller.setAttribute("elementAnimations", animations);
    }

    /**
     * The entrance effect's speed from the time panel: each change is previewed, the value is
     * written to the element when the finger lifts.
     */
    static class SpeedChangeHandler implements AnimationTimeSettingBottomView.OnAnimationChangedListener {
        /**
         * The handler holds the panel rather than a model, so it reads whichever model the panel
         * holds at the moment of each change.
         */
        final AnimationNoHeaderBottomView view;

        SpeedChangeHandler(AnimationNoHeaderBottomView view) {
            this.view = view;
        }

        /**
         * Subclasses override model and key together to target the emphasis or exit effect; the
         * two must name the same effect.
         */
        AnimationModel model() {
            return view.approachModel;
        }

        String key() {
            return "animation_in";
        }

        @Override
        public void onAnimationChanged(long time) {
            // Each intermediate value changes the model in memory and replays the preview; nothing
            // is written to the element until tracking stops.
            model().setSpeed(time);
            view.previewAnimation(model());
        }

        @Override
        public void onTrackingStopped() {
            view.setAnimationToDrawer(model(), key());
        }
    }

    /** The emphasis effect's speed. */
    static class OutSpeedChangeHandler extends SpeedChangeHandler {
        OutSpeedChangeHandler(AnimationNoHeaderBottomView view) {
            super(view);
        }

        /**
         * AnimationOnModel is assignable to AnimationModel, so the emphasis model passes through
         * the base handler; its key makes setAnimationToDrawer also write the loop fields.
         */
        @Override
        AnimationModel model() {
            return view.emphasizeModel;
        }

        @Override
        String key() {
            return "animation_on";
        }
    }

    /** The exit effect's speed. */
    static class LeaveSpeedChangeHandler extends SpeedChangeHandler {
        LeaveSpeedChangeHandler(AnimationNoHeaderBottomView view) {
            super(view);
        }

        /**
         * Exit variant: speed changes go to the exit model and are saved under "animation_out".
         */
        @Override
        AnimationModel model() {
            return view.leaveModel;
        }

        @Override
        String key() {
            return "animation_out";
        }
    }

    /** The entrance effect's delay, previewed and written as the speed is. */
    static class DelayChangeHandler implements AnimationTimeSettingBottomView.OnDelayChangedListener {
        final AnimationNoHeaderBottomView view;

        DelayChangeHandler(AnimationNoHeaderBottomView view) {
            this.view = view;
        }

        /**
         * Delay counterpart of the speed handler; subclasses swap model and key the same way.
         */
        AnimationModel model() {
            return view.approachModel;
        }

        String key() {
            return "animation_in";
        }

        @Override
        public void onDelayChanged(long time) {
            // The delay is kept in memory and previewed on each change, then persisted by
            // onTrackingStopped.
            model().setDelay(time);
            view.previewAnimation(model());
        }

        @Override
        public void onTrackingStopped() {
            view.setAnimationToDrawer(model(), key());
        }
    }

    /** The emphasis effect's delay. */
    static class OutDelayChangeHandler extends DelayChangeHandler {
        OutDelayChangeHandler(AnimationNoHeaderBottomView view) {
            super(view);
        }

        /**
         * Emphasis variant, saved under "animation_on" together with its loop fields.
         */
        @Override
        AnimationModel model() {
            return view.emphasizeModel;
        }

        @Override
        String key() {
            return "animation_on";
        }
    }

    /** The exit effect's delay. */
    static class LeaveDelayChangeHandler extends DelayChangeHandler {
        LeaveDelayChangeHandler(AnimationNoHeaderBottomView view) {
            super(view);
        }

        /**
         * Exit variant, saved under "animation_out".
         */
        @Override
        AnimationModel model() {
            return view.leaveModel;
        }

        @Override
        String key() {
            return "animation_out";
        }
    }
}
