/*
 * A bottom panel that inflates its settings layout, binds a header and two rows, and responds to a
 * tap on either row with the same dialog, which says that the question bank and style are edited
 * on the web. All three constructors end in the three-argument one, so initView runs once per
 * instance.
 */
package com.garlanex.app.postereditor.ui.view.editor;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.garlanex.app.R;
import com.garlanex.app.common.dialog.CustomTwoAlertDialog;

public class ExamBottomView extends FrameLayout {
    @BindView(R.id.header)
    BottomTabHeader header;
    @BindView(R.id.question)
    LinearLayout question;
    @BindView(R.id.style)
    LinearLayout style;

    public ExamBottomView(@NonNull Context context) {
        // Chains through the two-argument constructor to the three-argument one, which does the
        // setup.
        this(context, null);
    }

    private void initView() {
        // The layout must be inflated before ButterKnife.bind, because binding looks up the header
        // and rows among the inflated children.
        inflate(getContext(), R.layout.layout_exam_setting, this);
        ButterKnife.bind(this);
        header.showHeaderLine();
        question.setOnClickListener(view -> showWebEditDialog());
        style.setOnClickListener(view -> showWebEditDialog());
    }

    public void setTitle(String title) {
        // Each call adds another tab through header.addTab and clears nothing, so calling it twice
        // leaves two tabs.
        header.addTab(title, null, false);
    }

    public ExamBottomView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void showWebEditDialog() {
        CustomTwoAlertDialog customTwoAlertDialog = new CustomTwoAlertDialog(getContext());
        customTwoAlertDialog.setTitle("去网页端编辑");
        customTwoAlertDialog.setMessage("答题组件端题库与样式，需要去网页端编辑（https://web-editor.example）");
        customTwoAlertDialog.setNegativeButton("我知道了", (dialog, which) -> dialog.dismiss());
        // The positive button gets an empty label and no listener, so the only handler is the
        // negative button, which dismisses the dialog.
        customTwoAlertDialog.setPositiveButton("", null);
        customTwoAlertDialog.show();
    }


    public ExamBottomView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }
}
