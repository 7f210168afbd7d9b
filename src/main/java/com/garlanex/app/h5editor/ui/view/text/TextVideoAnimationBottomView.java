/*
 * A bottom panel for picking an animation for a text element. setTextData stores the element and
 * preselects the animation id held in its "element_anim" attribute. Picking an animation writes
 * the new id into that attribute and asks the editor controller to preview it. setTextData must
 * run before any pick, because the pick listener writes into elementData.
 */
package com.garlanex.app.h5editor.ui.view.text;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.garlanex.app.R;
import com.garlanex.app.postereditor.data.ElementData;
import com.garlanex.app.postereditor.editor.EditorController;
import com.garlanex.app.postereditor.editor.base.EditorHelper;
import com.garlanex.app.video.videoanim.VideoAnimatorConfigBottomView;

/**
 * 文本动画
 *
 */
public class TextVideoAnimationBottomView extends LinearLayout {

    /**
     * The embedded picker. Its selection callback is the only place this panel changes data.
     */
    private VideoAnimatorConfigBottomView animatorConfigView;

    private ElementData elementData;

    public TextVideoAnimationBottomView(@NonNull Context context) {
        this(context, null);
    }

    public TextVideoAnimationBottomView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TextVideoAnimationBottomView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {

        inflate(getContext(), R.layout.layout_text_video_animation, this);
        setOrientation(LinearLayout.VERTICAL);

        animatorConfigView = (VideoAnimatorConfigBottomView) findViewById(R.id.animate_view);
        animatorConfigView.setOnAnimatorSelectedListener(new VideoAnimatorConfigBottomView.AnimatorSelectListener() {
            @Override
            public void onAnimatorSelected(String animatorId) {
                //更新动画配置属性
                elementData.getAttrs().set("element_anim", animatorId);
                // The attribute is set before the preview starts, so the preview runs the newly
                // chosen animation.
                EditorController controller = EditorHelper.getController(getContext());
                controller.previewElementAnim();
            }
        });
    }

    public void setTextData(ElementData elementData) {

        this.elementData = elementData;

        // The picker opens on the element's stored animation id.
        animatorConfigView.setDefaultPosition(this.elementData.getAttrs().getStr("element_anim"));

    }


}
