/*
 * A horizontal LinearLayout that keeps one ellipsizing TextView from pushing its siblings out of
 * an exactly sized width. Before the normal measure pass, it measures every visible child and adds
 * up their widths and margins. If the total overflows, it lowers that TextView's max width by the
 * overflow. It does nothing when a child has a weight, when there is more than one ellipsizing
 * TextView, or when there is none.
 */
package com.garlanex.app.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public class EllipsizeLayout extends LinearLayout {

    public EllipsizeLayout(final Context context){
        this(context, null);
    }

    public EllipsizeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec){
        // Only an exact width gives a fixed budget to fit the children into; in other cases the
        // layout measures as a plain LinearLayout.
        if(getOrientation() == HORIZONTAL && MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.EXACTLY){
            final int childCount = getChildCount();

            // Despite its name, a nonzero value means "give up and leave the children as they
            // are".
            int weightedNone = 0;
            int ellipsizeCount = 0;
            int ellipsizeChildIndex = -1;
            int totalWidth = 0;

            // stops once a weighted child or a second ellipsized TextView is found
            for(int i=0; i<childCount && weightedNone == 0; ++i){
                View child = getChildAt(i);

                if(child == null || child.getVisibility() == GONE){
                    continue;
                }

                if(child instanceof TextView){
                    TextView textView = (TextView) child;

                    if(textView.getEllipsize() != null){
                        if(ellipsizeCount == 0){
                            // Clears any cap from an earlier pass so that the measurement below
                            // reflects the full text width.
                            textView.setMaxWidth(Integer.MAX_VALUE);
                            ellipsizeChildIndex = i;
                        } else {
                            weightedNone = 1;
                        }
                        ++ellipsizeCount;
                    }
                }

                LinearLayout.LayoutParams lp = (LayoutParams) child.getLayoutParams();
                if (lp.weight > 0) {
                    weightedNone = 1;
                }
                // widthUsed is 0, so each child is measured against the full width, not the space
                // left after earlier siblings.
                measureChildWithMargins(child, widthMeasureSpec,
                        0, heightMeasureSpec, 0);
                totalWidth += child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            }

            // Also gives up if no ellipsizing TextView was found or if every child measured zero
            // wide.
            weightedNone |= ellipsizeCount != 0 && totalWidth != 0 ? 0 : 1;
            int widthSize = MeasureSpec.getSize(widthMeasureSpec);
            // Example: width 300, total 360, TextView measured 200, giving max width 200 - 60 =
            // 140; an overflow larger than the TextView's width clamps to 0.
            if(weightedNone == 0 && totalWidth > widthSize){
                final View child = getChildAt(ellipsizeChildIndex);
                int maxWidth = child.getMeasuredWidth() - (totalWidth - widthSize);
                ((TextView) child).setMaxWidth(maxWidth < 0 ? 0 : maxWidth);
            }
        }
        // Runs after the cap is set, so the real layout pass uses the reduced max width.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
