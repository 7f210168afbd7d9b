package com.garlanex.app.util.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.garlanex.app.R;

/**
 * The title bar of the older screens: a back button on the left, a title in the middle (or two title tabs, each
 * with its indicator), and a right button that shows a text or an image.
 */
public class NavigationBarView extends FrameLayout {
    private final View leftView;
    private final TextView title;
    private final View titleButtons;
    private final TextView titleLeftButton;
    private final TextView titleRightButton;
    private final View titleLeftButtonTop;
    private final View titleRightButtonTop;
    private final View rightView;
    private final TextView rightTextView;
    private final ImageView rightImageView;

    public NavigationBarView(Context context) {
        this(context, null);
    }

    public NavigationBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.maka_navigation_bar_view, this, true);
        leftView = findViewById(R.id.navigation_left);
        title = findViewById(R.id.navigation_title);
        titleButtons = findViewById(R.id.navigation_title_buttons);
        titleLeftButton = findViewById(R.id.navigation_title_left);
        titleRightButton = findViewById(R.id.navigation_title_right);
        titleLeftButtonTop = findViewById(R.id.navigation_title_left_top);
        titleRightButtonTop = findViewById(R.id.navigation_title_right_top);
        rightView = findViewById(R.id.navigation_right);
        rightTextView = findViewById(R.id.navigation_right_text);
        rightImageView = findViewById(R.id.navigation_right_image);
    }

    public View getLeftView() {
        return leftView;
    }

    public View getRightView() {
        return rightView;
    }

    public TextView getRightTextView() {
        return rightTextView;
    }

    public TextView getTitle() {
        return title;
    }

    public void setTitle(String text) {
        title.setText(text);
        title.setVisibility(VISIBLE);
        titleButtons.setVisibility(GONE);
    }

    /** Shows the text on the right button in place of its image. */
    public void setRightTextView(String text) {
        rightTextView.setText(text);
        rightTextView.setVisibility(VISIBLE);
        rightImageView.setVisibility(GONE);
    }

    /** Shows the image on the right button in place of its text. */
    public void setRightImageButton(Drawable drawable) {
        rightImageView.setImageDrawable(drawable);
        rightImageView.setVisibility(VISIBLE);
        rightTextView.setVisibility(GONE);
    }

    public TextView getTitleLeftButton() {
        return titleLeftButton;
    }

    public TextView getTitleRightButton() {
        return titleRightButton;
    }

    public View getTitleLeftButtonTop() {
        return titleLeftButtonTop;
    }

    public View getTitleRightButtonTop() {
        return titleRightButtonTop;
    }

    /** The title tabs replace the title; the left tab starts selected. */
    public void setTitleLeftButton(String text) {
        titleLeftButton.setText(text);
        showTitleButtons();
    }

    public void setTitleRightButton(String text) {
        titleRightButton.setText(text);
        showTitleButtons();
    }

    private void showTitleButtons() {
        title.setVisibility(GONE);
        titleButtons.setVisibility(VISIBLE);
    }
}
