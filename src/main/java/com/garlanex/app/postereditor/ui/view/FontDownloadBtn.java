/*
 * A pill-shaped button that shows a tip and, while a download runs, a percentage label plus an
 * overlay on the part not yet done. Progress arrives either through setDownloadProgress measured
 * against setTotal or through setDownloadSize measured against setAllSize. Each of these sets
 * progressWidth and invalidates, and onDraw paints the filled pill and then covers the span from
 * progressWidth to the right edge. reset brings back the tip, hides the percentage and clears the
 * overlay.
 */
package com.garlanex.app.postereditor.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.Html;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.garlanex.app.R;

import java.text.DecimalFormat;

public class FontDownloadBtn extends FrameLayout {
    @BindView(R.id.text)
    TextView text;
    @BindView(R.id.progress)
    TextView progress;
    private Paint paint = new Paint();
    private RectF rect = new RectF();
    private float total;
    private float allSize;
    private String tip;
    /**
     * Pixel x where the overlay starts; -1 means no progress yet.
     */
    int progressWidth = -1;
    private boolean autoDownload;

    public FontDownloadBtn(@NonNull Context context) {
        super(context);
        bindViews();
    }

    public void bindViews() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_font_download_btn, this, true);
        ButterKnife.bind(this, view);
        // A FrameLayout skips onDraw unless told otherwise, and onDraw paints the pill and overlay.
        setWillNotDraw(false);
    }

    public void reset() {
        // The tip is rendered as HTML, the same way setTip shows it.
        text.setText(Html.fromHtml(tip));
        progress.setVisibility(GONE);
        progressWidth = -1;
    }

    public void showDownloading() {
        // Only the label and the percentage visibility change here; the overlay moves once a
        // progress value arrives.
        if (autoDownload) {
            text.setText("正在自动下载");
        } else {
            text.setText("正在下载");
        }
        progress.setVisibility(VISIBLE);

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        rect.set(0, 0, getMeasuredWidth(), getMeasuredHeight());
        paint.setColor(Color.parseColor("#187CEA"));
        // A corner radius of half the height rounds both ends into semicircles.
        canvas.drawRoundRect(rect, (getMeasuredHeight() / 2f), (getMeasuredHeight() / 2f), paint);
        paint.setColor(Color.parseColor("#80FFFFFF"));
        // The overlay runs from progressWidth to the right edge, so it shrinks as progress grows;
        // at -1 its left edge equals its right edge and nothing is drawn.
        rect.set(progressWidth == -1 ? getMeasuredWidth() : progressWidth, 0, getMeasuredWidth(), getMeasuredHeight());
        canvas.drawRect(rect, paint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void setAllSize(float allSize) {
        this.allSize = allSize;
    }

    public void setDownloadProgress(float current) {
        // Percent of total: 30 of 120 gives 25.0, shown as "25.0%" with one decimal, and on a 200
        // px wide button progressWidth = (int)(200 * 25) / 100 = 50.
        float v = (current / total) * 100f;
        DecimalFormat decimalFormat = new DecimalFormat("0.0");
        String format = decimalFormat.format(v);
        progress.setText(format + "%");
        progressWidth = (int) (getMeasuredWidth() * v) / 100;
        invalidate();
    }

    public void setDownloadSize(float current) {
        // Same result as setDownloadProgress, but measured as a fraction of allSize: 50 of 200
        // gives 0.25, shown as "25.0%", and 50 px on a 200 px button.
        float v = current / allSize;
        DecimalFormat decimalFormat = new DecimalFormat("0.0");
        String format = decimalFormat.format(v * 100f);
        progress.setText(format + "%");
        // The measured width is 0 before the first measure pass, so progress set earlier draws the
        // overlay from x = 0.
        progressWidth = (int) (getMeasuredWidth() * v);
        invalidate();
    }

    public void setTip(String tip) {
        this.tip = tip;
        text.setText(Html.fromHtml(tip));
    }

    public void setTotal(float total) {
        this.total = total;
    }

    public FontDownloadBtn(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        bindViews();
    }

    public FontDownloadBtn(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        bindViews();
    }

    public void setAutoDownload(boolean autoDownload) {
        this.autoDownload = autoDownload;
    }
}
