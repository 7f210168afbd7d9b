/*
 * A panel that shows one template's title, a grid of its page previews and a button to use the
 * whole template. Call setTemplateModel after construction: it binds the views and builds the
 * grid. Until then the bound fields are null. Tapping a preview passes its 0-based position to the
 * listener. The button first asks for confirmation and then passes REPLACE_ALL_INDEX instead, so a
 * single listener callback carries both page picks and whole-template replacement.
 */
package com.garlanex.app.postereditor.ui.view.editor;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.common.base.template.bean.TemplateModel;
import com.garlanex.app.R;
import com.garlanex.app.common.dialog.CustomTwoAlertDialog;
import com.garlanex.app.h5editor.utils.EventTracker;
import com.garlanex.app.postereditor.ui.adapter.EditorTemplateAdapter;
import com.garlanex.app.util.display.DensityUtil;
import com.garlanex.app.view.editor.RecyclerScrollHelper;

public class TemplateDetailView extends LinearLayout {

    /**
     * A negative index cannot clash with a grid position, which starts at 0.
     * TemplateMineView.applyTemplate treats any index below 0 as whole-template replacement.
     */
    public static int REPLACE_ALL_INDEX = -2;

    /**
     * Starts as 3 dp, and populate overwrites it with the pixel value. The item decoration reads
     * this field each time it lays out an item.
     */
    private int spacing = 3;

    /**
     * A no-op default, so preview and confirm clicks never call a null listener before setListener
     * runs.
     */
    private TemplateSelectListener listener = (index) -> {

    };
    private TemplateModel templateModel;
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.recycler)
    RecyclerView recycler;
    @BindView(R.id.confirm)
    TextView confirm;

    private EditorTemplateAdapter adapter;
    private GridLayoutManager layoutManager;
    private RecyclerScrollHelper exposureHelper;

    public TemplateDetailView(Context context) {
        this(context, null);
    }

    public TemplateDetailView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TemplateDetailView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Only inflates here; the views are bound later in populate.
        inflate(getContext(), R.layout.layout_editor_template_detail, this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (exposureHelper != null) {
            exposureHelper.release();
        }
    }

    @Override
    protected void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // The bound views are still null before the first setTemplateModel, so visibility changes
        // before then are ignored.
        if (recycler == null) return;
        recycler.setNestedScrollingEnabled(visibility == VISIBLE);
        if (visibility == GONE) {
            // Reacts only to GONE, not to INVISIBLE.
            exposureHelper.onHidden();
        }
    }

    public void setListener(TemplateSelectListener listener) {
        this.listener = listener;
    }

    public void setTemplateModel(TemplateModel templateModel) {
        this.templateModel = templateModel;
        populate();
    }

    interface TemplateSelectListener {
        void onTemplateSelected(int index);
    }

    private void populate() {
        // Binding happens here rather than in the constructor, which is why the fields above are
        // null until a model is set.
        ButterKnife.bind(this);
        spacing = DensityUtil.dp2px((float) spacing);

        title.setText(templateModel.getTitle());
        if (templateModel.getPrice() > 0) {
            confirm.setText("使用整套模板 ￥" + templateModel.getPrice());
        } else {
            confirm.setText("使用整套模板");
        }

        // Example: a 1080x1920 page keeps 4 columns, and a 1920x1080 page drops to 2. Equal width
        // and height stays at 4.
        int columnCount = 4;
        if (templateModel.getPageWidth() > templateModel.getPageHeight()) {
            columnCount = 2;
        }

        layoutManager = new GridLayoutManager(getContext(), columnCount, GridLayoutManager.VERTICAL, false);
        recycler.setLayoutManager(layoutManager);

        recycler.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                // At the default 3 dp, each cell gets 3 dp on the left and right and 6 dp above.
                outRect.left = spacing;
                outRect.right = spacing;
                outRect.top = spacing * 2;
            }
        });

        adapter = new EditorTemplateAdapter(templateModel.getPagePreviews());
        // The adapter gets the same column count as the layout manager, so both work from one grid
        // width.
        adapter.setColumnCount(columnCount);
        adapter.setDesignSize(templateModel.getPageWidth(), templateModel.getPageHeight());
        recycler.setAdapter(adapter);
        adapter.setOnItemClickListener(new ItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // The adapter position is forwarded unchanged as the page index.
                listener.onTemplateSelected(position);
            }
        });

        confirm.setOnClickListener(view -> {
            showReplaceConfirm();
        });

        exposureHelper = new RecyclerScrollHelper(recycler);
    }

    private void showReplaceConfirm() {
        CustomTwoAlertDialog dialog = new CustomTwoAlertDialog(getContext());
        dialog.setTitle("当前页面替换");
        dialog.setMessage("将会替换当前作品的所有内容，是否继续操作？");
        // The negative button is the one that confirms. It dismisses the dialog first and then
        // reports REPLACE_ALL_INDEX. The positive button only dismisses.
        dialog.setNegativeButton("确定替换", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                listener.onTemplateSelected(REPLACE_ALL_INDEX);
            }
        });
        dialog.setPositiveButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        // The event is logged when the dialog opens, whatever the user then picks.
        EventTracker.getInstance().track("editor_quit_confirm_popup", 0, "", "");
        dialog.show();
    }
}
