package com.garlanex.app.h5editor.editor.render;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.AttrRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.garlanex.app.R;

/**
 * Provides a page-sized tile with add-page and add-form controls and turns its clicks into calls
 * on a LastPageClickListener. inflateContent builds the content at the given size and wires the
 * add-page image and text, the add-form text and this container itself to onClick. onClick sends
 * both add-page views to onAddPageClick, the add-form text to onAddFormClick, and anything else,
 * namely the container, to onLastPageClick. With no listener set, clicks are dropped.
 * setAddFormVisibility only takes effect once inflateContent has run.
 */
public class H5LastPageRender  extends FrameLayout implements View.OnClickListener {

    private TextView addFormView;
    private H5LastPageRender.LastPageClickListener listener;

    public H5LastPageRender(@NonNull Context context) {
        this(context, null);
    }

    public H5LastPageRender(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public H5LastPageRender(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int
            defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void inflateContent(int width, int height){
        // Calling this again stacks another inflated copy on top, and addFormView then refers to
        // the newest copy.
        View view = View.inflate(getContext(), R.layout.view_h5_last_page, null);
        LayoutParams param = new LayoutParams(width, height);
        view.setLayoutParams(param);
        ImageView ivAddPage = (ImageView) view.findViewById(R.id.iv_add_page);
        TextView tvAddPage = (TextView) view.findViewById(R.id.tv_add_page);
        addFormView = (TextView) view.findViewById(R.id.tv_add_form);
        // The container listens as well, so taps that no child consumes land in the default branch
        // of onClick.
        setOnClickListener(this);
        ivAddPage.setOnClickListener(this);
        tvAddPage.setOnClickListener(this);
        addFormView.setOnClickListener(this);
        addView(view);
    }

    @Override public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_add_page:
            case R.id.tv_add_page:
                if (listener != null) {
                    listener.onAddPageClick();
                }
                break;
            case R.id.tv_add_form:
                if (listener != null) {
                    listener.onAddFormClick();
                }
                break;
            default:
                if (listener != null) {
                    listener.onLastPageClick();
                }
        }
    }

    public void setAddFormVisibility(int visibility) {
        // Nothing happens before inflateContent has set addFormView.
        if (addFormView != null) {
            addFormView.setVisibility(visibility);
        }
    }

    public void setLastPageClickListener(H5LastPageRender.LastPageClickListener listener) {
        this.listener = listener;
    }

    public interface LastPageClickListener {
        void onAddPageClick();

        void onLastPageClick();

        void onAddFormClick();
    }
}
