/*
 * Bottom panel that edits an element's entrance, emphasis and exit animations, stored under
 * "elementAnimations" in the current element's JSON as "animation_in", an "animation_on" array and
 * "animation_out". loadAnimations must run first: it parses the three slots into approachModel,
 * emphasizeModel and leaveModel, writes defaults for missing slots, then selects the entrance tab.
 * Tab clicks refill the shared items list with a clear entry plus the provider's animations and
 * highlight the stored choice. Item clicks copy the choice into the showing tab's model, preview
 * it on the current render and write it back through setAnimationToDrawer. setupAnim rebinds the
 * two sliders so duration and delay edits go to the showing tab's model.
 */
package com.garlanex.app.h5editor.ui.view.text;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.reflect.TypeToken;
import com.garlanex.app.R;
import com.garlanex.app.h5editor.adapter.ItemBinder;
import com.garlanex.app.h5editor.adapter.MultiTypeAdapter;
import com.garlanex.app.h5editor.adapter.MultiTypeViewHolder;
import com.garlanex.app.h5editor.animate.ElementAnimator;
import com.garlanex.app.h5editor.ui.view.AnimationPagerBottomView;
import com.garlanex.app.h5editor.ui.view.AnimationProvider;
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
import com.common.base.gson.GsonHelper;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class TextCommonAnimationBottomView extends FrameLayout implements View.OnClickListener {

    /**
     * After any tab click, position 0 holds the Integer 0 clear entry and later positions hold
     * AnimationModel entries. The adapter shares this list, so every change must be followed by a
     * notify call.
     */
    private List<Object> items = new ArrayList<>();// RecyclerView数据
    private RecyclerView animationList;
    private TabTextView approachTab;
    private TabTextView emphasizeTab;
    private TabTextView leaveTab;

    private Adapter adapter;
    private LinearLayoutManager layoutManager;
    private LinearLayout settingLayout;
    /**
     * Created on the first preview and reused afterwards; each later preview only retargets it.
     */
    private ElementAnimator animator;

    private AnimationProvider animationRepository = new AnimationProvider();
    /**
     * In-memory copies of the element's three slots; loadAnimations replaces them, and the item
     * and slider handlers change them before they are written back.
     */
    private AnimationModel approachModel;
    private AnimationModel leaveModel;
    private AnimationOnModel emphasizeModel;
    private SeekBar delayTimeSeekBar;
    private TextView delayTimeText;
    private SeekBar animTimeSeekBar;
    private TextView animTimeText;
    /**
     * No-op defaults let the seek bar callbacks run safely before setupAnim installs the per-tab
     * listeners.
     */
    private OnAnimationTimeChangedListener onAnimationTimeChangedListener = new OnAnimationTimeChangedListener() {
        @Override
        public void onAnimationTimeChangeFinished() {

        }

        @Override
        public void onAnimationTimeChanged(long time) {

        }
    };
    private OnDelayTimeChangedListener onDelayTimeChangedListener = new OnDelayTimeChangedListener() {
        @Override
        public void onDelayTimeChangeFinished() {

        }

        @Override
        public void onDelayTimeChanged(long time) {

        }
    };

    public TextCommonAnimationBottomView(@NonNull Context context) {
        this(context, null);
    }

    public TextCommonAnimationBottomView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);

    }

    private void initViews() {
        inflate(getContext(), R.layout.layout_text_common_animation, this);

        approachTab = (TabTextView) findViewById(R.id.approach);
        emphasizeTab = (TabTextView) findViewById(R.id.emphasize);
        leaveTab = (TabTextView) findViewById(R.id.leave);

        approachTab.setIndicatorHeight(0);
        emphasizeTab.setIndicatorHeight(0);
        leaveTab.setIndicatorHeight(0);

        int onShowColor = ContextCompat.getColor(getContext(), R.color.light_blue);
        leaveTab.setOnShowColor(onShowColor);
        emphasizeTab.setOnShowColor(onShowColor);
        approachTab.setOnShowColor(onShowColor);
        approachTab.setShowPoint(false);//Point的显示和隐藏
        emphasizeTab.setShowPoint(false);
        leaveTab.setShowPoint(false);

        // The recycler and adapter are built before the tab listeners are attached, so the adapter
        // exists by the time any tab click rebuilds the list.
        initRecyclerView();

        approachTab.setOnClickListener(this);
        emphasizeTab.setOnClickListener(this);
        leaveTab.setOnClickListener(this);

        animTimeSeekBar = (SeekBar) findViewById(R.id.progress_anim);
        delayTimeSeekBar = (SeekBar) findViewById(R.id.progress_delay);
        animTimeText = (TextView) findViewById(R.id.tv_anim_time);
        delayTimeText = (TextView) findViewById(R.id.tv_delay_time);
        settingLayout = (LinearLayout) findViewById(R.id.animation_setting);

        // setMin exists only from API 26; on older versions the bar keeps its default lower bound.
        // Both bars span 100 steps of 0.1 s, so 0 to 10 s.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            animTimeSeekBar.setMin(0);
        }
        animTimeSeekBar.setMax(100);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            delayTimeSeekBar.setMin(0);
        }
        delayTimeSeekBar.setMax(100);
        animTimeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only user drags are forwarded. setProgress from setAnimationTime also reaches
                // this callback with fromUser false, so programmatic updates never feed back into
                // the model. Progress 25 shows "2.5s" and reports 2500 ms.
                if (fromUser) {
                    DecimalFormat df = new DecimalFormat("0.0");
                    animTimeText.setText(df.format(progress / 10f) + "s");
                    onAnimationTimeChangedListener.onAnimationTimeChanged(progress * 100);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                //开始拖动滚动条
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Releasing the thumb is the commit point: the per-tab listener replays the
                // preview and stores the model.
                onAnimationTimeChangedListener.onAnimationTimeChangeFinished();
            }
        });

        delayTimeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    DecimalFormat df = new DecimalFormat("0.0");
                    delayTimeText.setText(df.format(progress / 10f) + "s");
                    // Same mapping as the duration bar: progress 7 shows "0.7s" and reports 700
                    // ms.
                    onDelayTimeChangedListener.onDelayTimeChanged(progress * 100L);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                //开始拖动滚动条
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                onDelayTimeChangedListener.onDelayTimeChangeFinished();
            }
        });
    }

    private void initRecyclerView() {
        animationList = (RecyclerView) findViewById(R.id.recyclerview);
        animationList.setNestedScrollingEnabled(false);
        layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        animationList.setLayoutManager(layoutManager);
        adapter = new Adapter(items);
        animationList.setAdapter(adapter);
        // Items are bound by runtime class: AnimationModel entries show an image and a name, and
        // the Integer clear entry uses a static layout with nothing to bind.
        adapter.registerDataTypes(
                new ItemBinder<AnimationModel>(AnimationModel.class, R.layout.item_animation_no_header) {
                    @Override
                    public void bind(AnimationModel item, MultiTypeViewHolder holder) {
                        holder.setImageResource(R.id.iv_animation_background, item.getImageRes());
                        holder.setText(R.id.tv_animation_name, item.getName());
                    }
                },
                new ItemBinder<Integer>(Integer.class, R.layout.item_animation__noheader_clear) {
                    @Override
                    public void bind(Integer item, MultiTypeViewHolder holder) { }
                }
        );

        // Runs only when a cell other than the selected one is tapped, because the adapter routes
        // taps on the selected cell to its settings listener, which stays a no-op here. The model
        // that is edited depends on the tab marked shown; if none is, no model changes, but the
        // settings panel is still toggled.
        adapter.setOnItemClickListener(position -> {

            Object object = items.get(position);

            if (object instanceof AnimationModel) {
                AnimationModel item = (AnimationModel) object;
                if (approachTab.isShowing()) {
                    approachModel.copy(item);
                    // enable is set after copy, so the stored slot is active whatever flag the
                    // list entry carried.
                    approachModel.setEnable(true);
                    applyAnimation(approachModel);
                    setAnimationToDrawer(approachModel, "animation_in");
                } else if (emphasizeTab.isShowing()) {
                    emphasizeModel.copy(item);
                    emphasizeModel.setEnable(true);
                    applyAnimation(emphasizeModel);
                    setAnimationToDrawer(emphasizeModel, "animation_on");
                } else if (leaveTab.isShowing()) {
                    leaveModel.copy(item);
                    leaveModel.setEnable(true);
                    applyAnimation(leaveModel);
                    setAnimationToDrawer(leaveModel, "animation_out");
                }
                // Refreshes the sliders from the newly chosen model; for example a speed of 1000
                // ms shows "1.0s" at progress 10.
                setupAnim();
                settingLayout.setVisibility(VISIBLE);
            } else if (object instanceof Integer) {
                // The clear entry only disables the slot; the other fields stay stored, and
                // findSelectedIndex returns 0 for a disabled model until another animation is
                // picked.
                if (approachTab.isShowing()) {
                    approachModel.setEnable(false);
                    setAnimationToDrawer(approachModel, "animation_in");
                } else if (emphasizeTab.isShowing()) {
                    emphasizeModel.setEnable(false);
                    setAnimationToDrawer(emphasizeModel, "animation_on");
                } else if (leaveTab.isShowing()) {
                    leaveModel.setEnable(false);
                    setAnimationToDrawer(leaveModel, "animation_out");
                }
                settingLayout.setVisibility(GONE);
            }

        });
    }

    public TextCommonAnimationBottomView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    /**
     * Tracks one selected position and routes taps: a tap on the selected cell goes to the
     * settings listener, and a tap elsewhere moves the selection and then calls the click
     * listener. Every cell is forced to 56 by 72 dp.
     */
    public static class Adapter extends MultiTypeAdapter {
        private AnimationPagerBottomView.OnAnimationItemSelectedListener onItemSelectedListener = position -> {
        };
        private AnimationPagerBottomView.OnAnimationItemClickListener onItemClickListener = position -> {
        };
        /**
         * Starts at 0, the clear entry, until setSelectedPosition is called.
         */
        private int selectedPosition;
        private int itemWidth = DensityUtil.dp2px(56.0F);
        private int itemHeight = DensityUtil.dp2px(72.0F);

        public Adapter(List<Object> items) {
            super(items);
        }

        public void setOnItemSelectedListener(AnimationPagerBottomView.OnAnimationItemSelectedListener listener) {
            this.onItemSelectedListener = listener;
        }

        /**
         * Both the old and the new position are notified, so the old cell rebinds unselected and
         * the new one selected; when they are equal the same cell is notified twice.
         */
        public void setSelectedPosition(int position) {
            int old = this.selectedPosition;
            this.selectedPosition = position;
            notifyItemChanged(old);
            notifyItemChanged(position);
        }

        public void setOnItemClickListener(AnimationPagerBottomView.OnAnimationItemClickListener listener) {
            this.onItemClickListener = listener;
        }

        @Override
        public void onBindViewHolder(MultiTypeViewHolder holder, int position) {
            super.onBindViewHolder(holder, position);
            // The click handler reads the selected state back, so it must be set here on every
            // bind, including rebinds of recycled views.
            holder.itemView.setSelected(position == selectedPosition);
            holder.itemView.setOnClickListener(v -> {
                if (holder.itemView.isSelected()) {
                    onItemSelectedListener.onItemSettings(position);
                } else {
                    setSelectedPosition(position);
                    onItemClickListener.onItemSelected(position);
                }
            });
        }

        @Override
        protected void applyLayoutParams(RecyclerView.LayoutParams lp) {
            super.applyLayoutParams(lp);
            // Overrides whatever size the base class set, using pixel values converted once when
            // the adapter is created.
            lp.width = itemWidth;
            lp.height = itemHeight;
        }
    }

    /**
     * Called by tab taps and by loadAnimations with approachTab. The list is rebuilt as the clear
     * entry plus the provider's list, then the stored choice is highlighted. Index 0 means the
     * slot is disabled or its show value is not in the list, so the settings are hidden; an
     * enabled entrance whose show matches the third provider entry gives index 3 and shows them.
     */
    @Override
    public void onClick(View v) {
        // setHeader must run first, because setupAnim below and later item clicks pick their model
        // from whichever tab is marked shown.
        setHeader(v.getId());
        int index = 0;
        switch (v.getId()) {
            case R.id.approach:
                items.clear();
                items.add(0);// Clear Button
                items.addAll(animationRepository.getApproachAnimations());
                adapter.notifyDataSetChanged();
                index = findSelectedIndex(approachModel);
                adapter.setSelectedPosition(index);
                break;
            case R.id.emphasize:
                items.clear();
                items.add(0);// Clear Button
                items.addAll(animationRepository.getEmphasizeAnimations());
                adapter.notifyDataSetChanged();
                index = findSelectedIndex(emphasizeModel);
                adapter.setSelectedPosition(index);
                break;
            case R.id.leave:
                items.clear();
                items.add(0);// Clear Button
                items.addAll(animationRepository.getLeaveAnimations());
                adapter.notifyDataSetChanged();
                index = findSelectedIndex(leaveModel);
                adapter.setSelectedPosition(index);
                break;
        }
        if (index == 0) {
            settingLayout.setVisibility(GONE);
        } else {
            setupAnim();
            settingLayout.setVisibility(VISIBLE);
        }

    }

    /**
     * 设置动画持续时间
     */
    public void setAnimationTime(long time) {
        // Takes milliseconds: 1500 shows "1.5s" and sets progress 15. Programmatic setProgress
        // reaches onProgressChanged with fromUser false, so no model update follows.
        DecimalFormat df = new DecimalFormat("0.0");
        animTimeText.setText(df.format(time / 1000f) + "s");
        animTimeSeekBar.setProgress((int) time / 100);
    }

    /**
     * 设置动画延时播放时间
     */
    public void setDelayTime(long time) {
        // Same mapping as setAnimationTime; 300 ms shows "0.3s" at progress 3.
        DecimalFormat df = new DecimalFormat("0.0");
        delayTimeText.setText(df.format(time / 1000f) + "s");
        delayTimeSeekBar.setProgress((int) (time / 100));
    }

    public void setHeader(int checkedId) {
        // Exactly one tab is marked shown for one of the three tab ids; any other id marks none,
        // which leaves item clicks and setupAnim without a target model.
        approachTab.setIsShow(checkedId == R.id.approach);
        emphasizeTab.setIsShow(checkedId == R.id.emphasize);
        leaveTab.setIsShow(checkedId == R.id.leave);
    }

    /**
     * 渲染动画效果
     */
    private void applyAnimation(AnimationModel animationModel) {
        // Nothing plays when there is no current render or it has no children. The animator is
        // built from the first render seen and afterwards only retargeted, so one animator serves
        // every element this view previews.
        EditorController editorController = EditorHelper.getController(getContext());
        FrameLayout currentElement = editorController.getCurrentRender();
        if (currentElement != null && currentElement.getChildCount() > 0) {
            if (animator == null) {
                animator = ElementAnimator.create(currentElement, animationModel);
            }
            animator.setTarget(currentElement)
                    .setAnimation(animationModel)
                    .start();
            if (currentElement instanceof GroupRender){
                ToastUtil.show("已选择"+animationModel.getName());
            }
        }
    }

    /**
     * Returns the list position of the first AnimationModel whose show equals the model's, or 0,
     * the clear entry, when the model is null, disabled or unmatched. The items must already be
     * rebuilt for the current tab.
     */
    private int findSelectedIndex(AnimationModel animationOnModel) {
        int index = 0;
        if (animationOnModel != null && animationOnModel.getEnable() == true) {
            for (Object object : items) {
                if (object instanceof AnimationModel) {
                    AnimationModel model = (AnimationModel) object;
                    if (model.getShow().equals(animationOnModel.getShow())) {
                        index = items.indexOf(object);
                        break;
                    }
                }
            }
        }
        return index;
    }

    public void loadAnimations() {

        EditorController editor = EditorHelper.getController(getContext());
        // Needs a current element on the editor. Each slot is parsed when present and otherwise
        // replaced by a default model whose JSON is put into animations; saveAnimations records
        // whether anything was added, so setAttribute runs only then.
        JsonObject2 animations = editor.getCurrentElement().getJSONObject().optJSONObject("elementAnimations");

        boolean saveAnimations = false;
        if (animations == null) {
            animations = new JsonObject2();// Default
            saveAnimations = true;
        }

        // Resetting the models keeps values from a previously loaded element from surviving when a
        // slot is missing or unreadable.
        approachModel = null;
        emphasizeModel = null;
        leaveModel = null;
        JsonObject2 animationIn = animations.optJSONObject("animation_in");
        boolean hasAnimationIn = animationIn != null;
        if (hasAnimationIn) {
            // If parsing fails, the model stays null, and the default below is used only when
            // that value is null.
            try {
                approachModel = GsonHelper.getGson().fromJson(animationIn.toString(), AnimationModel.class);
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
            saveAnimations = true;
        }

        // Emphasis is stored as an array and only its first entry becomes emphasizeModel. An empty
        // array is treated like a missing one and replaced by a one-entry default.
        JsonArray2 animationOnIn = animations.optJSONArray("animation_on");
        boolean hasAnimationOnIn = animationOnIn != null;
        if (hasAnimationOnIn) {
            List<AnimationOnModel> models = GsonHelper.getGson().fromJson(animationOnIn.toString(), new TypeToken<List<AnimationOnModel>>() {
            }.getType());
            if (!models.isEmpty()) {
                try {
                    emphasizeModel = models.get(0);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        if (emphasizeModel == null) {
            emphasizeModel = new AnimationOnModel();
            JsonArray2 tmpArray = new JsonArray2();
            try {
                tmpArray.put(new JsonObject2(GsonHelper.getGson().toJson(emphasizeModel)));
                animations.put("animation_on", tmpArray);
            } catch (Exception e) {
                e.printStackTrace();
            }
            saveAnimations = true;
        }

        JsonObject2 animationOut = animations.optJSONObject("animation_out");
        boolean hasAnimationOut = animationOut != null;
        if (hasAnimationOut) {
            try {
                leaveModel = GsonHelper.getGson().fromJson(animationOut.toString(), AnimationModel.class);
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
            saveAnimations = true;
        }

        if (saveAnimations) {
            editor.setAttribute("elementAnimations", animations);//设置动画
        }
        // onClick marks the entrance tab shown and fills the list; setupAnim then binds the
        // sliders to approachModel. The order matters because setupAnim chooses its target from
        // the tab marked shown.
        onClick(approachTab);//更新列表数据
        setupAnim();
    }

    /*** 设置&重置动画展示页面 */
    private void setupAnim() {

        // Needs loadAnimations to have run, since approachModel is read before any tab check. The
        // duration slider is first set from it; when a tab is shown, that tab's values overwrite
        // it. Each call replaces both listeners, so drags update the shown tab's model and
        // releasing the thumb previews and stores it.
        setAnimationTime(approachModel.getSpeed());
        if (approachTab.isShowing()) {
            setAnimationTime(approachModel.getSpeed());
            setDelayTime(approachModel.getDelay());
            setOnAnimationTimeChangedListener(new OnAnimationTimeChangedListener() {
                @Override
                public void onAnimationTimeChanged(long time) {
                    // Only the in-memory model changes during a drag; the element's JSON is
                    // updated when the thumb is released.
                    approachModel.setSpeed(time);
                }

                @Override
                public void onAnimationTimeChangeFinished() {
                    applyAnimation(approachModel);
                    setAnimationToDrawer(approachModel, "animation_in");
                }
            });
            setOnDelayTimeChangedListener(new OnDelayTimeChangedListener() {
                @Override
                public void onDelayTimeChanged(long time) {
                    approachModel.setDelay(time);
                }

                @Override
                public void onDelayTimeChangeFinished() {
                    applyAnimation(approachModel);
                    setAnimationToDrawer(approachModel, "animation_in");
                }
            });
        } else if (emphasizeTab.isShowing()) {
            setAnimationTime(emphasizeModel.getSpeed());
            setDelayTime(emphasizeModel.getDelay());
            setOnAnimationTimeChangedListener(new OnAnimationTimeChangedListener() {
                @Override
                public void onAnimationTimeChanged(long time) {
                    emphasizeModel.setSpeed(time);
                }

                @Override
                public void onAnimationTimeChangeFinished() {
                    applyAnimation(emphasizeModel);
                    setAnimationToDrawer(emphasizeModel, "animation_on");
                }
            });
            setOnDelayTimeChangedListener(new OnDelayTimeChangedListener() {
                @Override
                public void onDelayTimeChanged(long time) {
                    emphasizeModel.setDelay(time);
                }

                @Override
                public void onDelayTimeChangeFinished() {
                    applyAnimation(emphasizeModel);
                    setAnimationToDrawer(emphasizeModel, "animation_on");
                }
            });
        } else if (leaveTab.isShowing()) {
            setAnimationTime(leaveModel.getSpeed());
            setDelayTime(leaveModel.getDelay());
            setOnAnimationTimeChangedListener(new OnAnimationTimeChangedListener() {
                @Override
                public void onAnimationTimeChanged(long time) {
                    leaveModel.setSpeed(time);
                }

                @Override
                public void onAnimationTimeChangeFinished() {
                    applyAnimation(leaveModel);
                    setAnimationToDrawer(leaveModel, "animation_out");
                }
            });
            setOnDelayTimeChangedListener(new OnDelayTimeChangedListener() {
                @Override
                public void onDelayTimeChanged(long time) {
                    leaveModel.setDelay(time);
                }

                @Override
                public void onDelayTimeChangeFinished() {
                    applyAnimation(leaveModel);
                    setAnimationToDrawer(leaveModel, "animation_out");
                }
            });
        }
    }

    /**
     * Writes show, speed, delay and enable into the named slot of the element's
     * "elementAnimations", creating the object or slot when absent. The whole object is always
     * stored back with setAttribute, even after a JSONException or for an unknown slot name, which
     * leaves the object as it was read.
     */
    private void setAnimationToDrawer(AnimationModel animationModel, String toWhere) {
        EditorController editor = EditorHelper.getController(getContext());
        JsonObject2 animations = editor.getCurrentElement().getJSONObject().optJSONObject("elementAnimations");

        if (animations == null) {
            animations = new JsonObject2();// Default
        }
        switch (toWhere) {
            case "animation_in":
                JsonObject2 animationIn = animations.optJSONObject("animation_in");
                if (animationIn == null) {
                    animationIn = new JsonObject2();// Default
                }
                try {
                    animationIn.put("show", animationModel.getShow());
                    animationIn.putLong("speed", animationModel.getSpeed());
                    animationIn.putLong("delay", animationModel.getDelay());
                    animationIn.putBoolean("enable", animationModel.getEnable());
                    editor.setDirty(true);
                    animations.put("animation_in", animationIn);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case "animation_on":
                // This slot needs an AnimationOnModel because of the casts below; the loop count
                // and loop flag are stored only here. When the array has an entry, its first entry
                // is updated, otherwise one is appended, so this method never adds a second entry.
                JsonArray2 animationOnIn = animations.optJSONArray("animation_on");
                if (animationOnIn == null) {
                    animationOnIn = new JsonArray2();// Default
                }
                try {
                    JsonObject2 modelJs;
                    if (animationOnIn.length() > 0) {
                        modelJs = animationOnIn.getJSONObject(0);
                    } else {
                        modelJs = new JsonObject2();// First Init
                    }
                    modelJs.put("show", animationModel.getShow());
                    modelJs.putLong("speed", animationModel.getSpeed());
                    modelJs.putLong("delay", animationModel.getDelay());
                    modelJs.putBoolean("enable", animationModel.getEnable());
                    modelJs.putLong("iteration_count", ((AnimationOnModel) animationModel).getLoopCount());
                    modelJs.putBoolean("enable_loop", ((AnimationOnModel) animationModel).getEnableLoop());
                    if (animationOnIn.length() == 0) {
                        animationOnIn.put(modelJs);
                    }
                    animations.put("animation_on", animationOnIn);
                    editor.setDirty(true);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case "animation_out":
                JsonObject2 animationOut = animations.optJSONObject("animation_out");
                if (animationOut == null) {
                    animationOut = new JsonObject2();// Default
                }
                try {
                    animationOut.put("show", animationModel.getShow());
                    animationOut.putLong("speed", animationModel.getSpeed());
                    animationOut.putLong("delay", animationModel.getDelay());
                    animationOut.putBoolean("enable", animationModel.getEnable());
                    animations.put("animation_out", animationOut);
                    editor.setDirty(true);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
        }
        editor.setAttribute("elementAnimations", animations);//设置动画
    }

    /**
     * 设置时间进度监听器
     */
    public void setOnAnimationTimeChangedListener(OnAnimationTimeChangedListener listener) {
        // Replaced on every setupAnim call; only the latest listener receives seek bar events.
        this.onAnimationTimeChangedListener = listener;
    }

    /**
     * 设置延时进度监听器
     */
    public void setOnDelayTimeChangedListener(OnDelayTimeChangedListener listener) {
        this.onDelayTimeChangedListener = listener;
    }

    /**
     * Times are in milliseconds, 100 ms per slider step; the changed callback fires for each user
     * move and the finished callback once when the thumb is released.
     */
    public interface OnAnimationTimeChangedListener {
        void onAnimationTimeChanged(long time);

        void onAnimationTimeChangeFinished();
    }

    public interface OnDelayTimeChangedListener {
        void onDelayTimeChanged(long time);

        void onDelayTimeChangeFinished();
    }
}
