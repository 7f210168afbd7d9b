/*
 * Provides a white vertical settings panel for an image element, including an opacity slider and a
 * link button. The H5-only section is shown for "maka" and "video" projects, and the link button
 * hands the current link data to a LinkBottomView. The SeekBar maps 0–100 to opacity 0.0–1.0.
 * setOpacity pushes a value into the bar and its label, while user drags update the label and
 * notify the registered listener. Each time the panel becomes visible, the alpha row is shown only
 * if the current element's groupId matches no group on the current page.
 */
package com.garlanex.app.postereditor.ui.view.editor;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.garlanex.app.R;
import com.garlanex.app.h5editor.model.LinkInfo;
import com.garlanex.app.postereditor.data.JSONData;
import com.garlanex.app.postereditor.data.PageData;
import com.garlanex.app.postereditor.editor.EditorController;
import com.garlanex.app.postereditor.editor.base.EditorHelper;
import com.garlanex.app.postereditor.editor.insert.LinkInfoProvider;
import com.garlanex.app.view.editor.EditorViewProvider;

import java.text.DecimalFormat;

public class ImageSettingBottomView extends LinearLayout {
    /**
     * Starts as a no-op, so the seek bar can call it before any listener is registered.
     */
    private OnAlphaChangedListener alphaListener = alpha -> {};
    private View linkButton;

    public ImageSettingBottomView(Context context) {
        this(context, null);
    }

    /**
     * Also returns true when there is no current page or no selected element. Example: if the
     * element's groupId is 5 and the page has group 5, this returns false and the alpha row is
     * hidden.
     */
    private boolean isOutsideGroup() {
        EditorController controller = EditorHelper.getController(getContext());
        PageData pageData = controller.getCurrentPage();
        if (pageData == null) return true;
        JSONData selectedElement = controller.getCurrentElement();
        if (selectedElement == null) return true;
        int groupId = selectedElement.getAttrs().getInt("groupId");
        return pageData.findGroupById(groupId) == null;
    }

    @Override
    protected void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if(visibility == VISIBLE){
            refreshAlphaVisibility();
        }
    }

    public interface OnAlphaChangedListener{
        void onAlphaChanged(float alpha);
    }

    public void setOnAlphaChangedListener(OnAlphaChangedListener onAlphaChangedListener){
        this.alphaListener = onAlphaChangedListener;
    }

    public ImageSettingBottomView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ImageSettingBottomView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * Expects 0–1 and truncates after scaling: 0.456 gives the label "45" and progress 45. A
     * programmatic setProgress reports fromUser false, so the value is not echoed back to
     * alphaListener.
     */
    public void setOpacity(float opacity){
        DecimalFormat format = new DecimalFormat("0.0");
        alphaText.setText(String.valueOf((int)(opacity * 100)));
        progressBar.setProgress((int) (opacity * 100));
    }
    private TextView alphaText;
    private SeekBar progressBar;
    private void initView() {
        inflate(getContext(), R.layout.layout_image_setting_bottom, this);
        setBackgroundColor(Color.WHITE);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);

        // The project type is read once when the panel is built, so both the visibility of the H5
        // section and the link button's enabled state stay fixed afterwards.
        String editType = EditorHelper.getController(getContext()).getProjectData().getType();
        boolean isMaka = "maka".equals(editType) || "video".equals(editType);
        findViewById(R.id.layout_h5_only).setVisibility(isMaka ? VISIBLE : GONE);
        linkButton = findViewById(R.id.link);
        linkButton.setEnabled(!"video".equals(editType));
        linkButton.setOnClickListener(v -> {
           LinkBottomView linkBottomView = (LinkBottomView) EditorViewProvider.getInstance(getContext()).getView(LinkBottomView.class);
            EditorController controller = EditorHelper.getController(getContext());
            LinkInfo linkInfo = LinkInfoProvider.getLinkInfo(getContext());
            // If no LinkInfo is available, the link panel is neither filled nor given a listener.
            if(linkInfo != null){
                linkBottomView.setLinkInfo(linkInfo, controller.getProjectData().getPageCount());

                // The listener is replaced on every click, and each LinkInfo the link panel emits
                // is written straight to the controller.
                linkBottomView.setOnLinkInfoChangedListener(retInfo -> {
                    controller.setLinkInfo(retInfo);
                });
            }
        });

        alphaText = (TextView) findViewById(R.id.tv_alpha);
        progressBar = (SeekBar) findViewById(R.id.progress);

        // setMin exists only from API 26; on older versions the bar keeps its default minimum.
        if(android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            progressBar.setMin(0);
        }
        progressBar.setMax(100);
        progressBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only drags by the user are reported. Example: progress 37 shows "37" and sends
                // alpha 0.37.
                if(fromUser) {
                    DecimalFormat format = new DecimalFormat("0.0");
                    alphaText.setText(String.valueOf(progress));
                    alphaListener.onAlphaChanged((float) progress / 100);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

    }

    private void refreshAlphaVisibility(){
        boolean outsideGroup = isOutsideGroup();
        findViewById(R.id.layout_alpha).setVisibility(outsideGroup ? VISIBLE : GONE);

    }
}
