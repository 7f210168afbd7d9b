/*
 * Shows one image page of a start-up guide. Callers must call `setPageParams` before
 * `onActivityCreated`, which applies the stored image and, for page type 2, a second fixed image.
 * The root view is inflated once and reused on later `onCreateView` calls. The main image is sized
 * to a 9:16 portrait box based on screen width.
 */
package com.garlanex.app.adapter.starthome;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.garlanex.app.R;
import com.garlanex.app.util.activity.BaseFragment;
import com.garlanex.app.util.system.AppRatingHelper;

public class GuidePageFragment extends BaseFragment {
    /**
     * Cached across `onCreateView` calls so the page is inflated only once per fragment instance.
     */
    private View rootView = null;
    private int imageResId;
    private int pageType;
    /**
     * One-method callback for a guide page click.
     */
    public interface GuidePageClickListener {
        void onGuiPageClick();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (this.rootView == null) {
            // Inflated with no parent; the fragment system attaches the returned view.
            this.rootView = inflater.inflate(R.layout.item_guideage, null);
            adjustImageHeight();
        } else {
            // A view can have only one parent, so the cached root is detached from its old
            // container before being returned again. Adding a view that still has a parent throws
            // `IllegalStateException`.
            ViewGroup parent = (ViewGroup) this.rootView.getParent();
            if (parent != null) {
                parent.removeView(this.rootView);
            }
        }

        return this.rootView;
    }

    private void adjustImageHeight() {
        ImageView imageView = (ImageView) this.rootView.findViewById(R.id.imageView);
        FrameLayout.LayoutParams innerLayoutParams = (FrameLayout.LayoutParams) imageView.getLayoutParams();
        int screenWidth = AppRatingHelper.getScreenSize((Context) this.getActivity())[0];
        // Height follows a 16:9 portrait ratio from the screen width, for example 1080 * 16.0 /
        // 9.0 = 1920.0, cast to 1920.
        innerLayoutParams.height = (int) (screenWidth * 16.0 / 9.0);
        imageView.setLayoutParams(innerLayoutParams);
    }

    /**
     * Only stores the values; they take effect in `onActivityCreated`.
     */
    public void setPageParams(int imageResId, int pageType) {
        this.imageResId = imageResId;
        this.pageType = pageType;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        ImageView imageView = (ImageView) this.rootView.findViewById(R.id.imageView);
        imageView.setImageResource(this.imageResId);
        // Only page type 2 gets the extra image.
        if (this.pageType == 2) {
            showMoveImage();
        }
    }

    private void showMoveImage() {
        // Sets a fixed drawable on the second image view.
        ImageView moveImageView = (ImageView) this.rootView.findViewById(R.id.moveImageView);
        moveImageView.setImageResource(R.drawable.maka_button2);
    }
}
