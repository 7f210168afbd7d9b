// Stand-in for hongyang flowlayout-lib 1.0.x (com.zhy.view.flowlayout), which no registry serves:
// a FlowLayout of selectable tags made by a TagAdapter; a tap selects (up to maxSelectCount tags) or
// unselects the tag and reports it to the OnTagClickListener. A selected tag's views take state_checked.
package com.zhy.view.flowlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Checkable;
import android.widget.FrameLayout;

import java.util.LinkedHashSet;
import java.util.Set;

public class TagFlowLayout extends FlowLayout implements TagAdapter.OnDataChangedListener {

    public interface OnTagClickListener {
        boolean onTagClick(View view, int position, FlowLayout parent);
    }

    private TagAdapter mTagAdapter;
    private int mSelectedMax = -1;
    private final Set<Integer> mSelectedView = new LinkedHashSet<>();
    private OnTagClickListener mOnTagClickListener;

    public TagFlowLayout(Context context) {
        super(context);
    }

    public TagFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TagFlowLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setOnTagClickListener(OnTagClickListener onTagClickListener) {
        mOnTagClickListener = onTagClickListener;
    }

    public void setAdapter(TagAdapter adapter) {
        mTagAdapter = adapter;
        mTagAdapter.setOnDataChangedListener(this);
        mSelectedView.clear();
        changeAdapter();
    }

    public TagAdapter getAdapter() {
        return mTagAdapter;
    }

    /** At most this many tags selected at once; -1 for no limit. */
    public void setMaxSelectCount(int count) {
        if (mSelectedView.size() > count && count >= 0) {
            mSelectedView.clear();
            for (int i = 0; i < getChildCount(); i++) {
                setChildChecked(i, false);
            }
        }
        mSelectedMax = count;
    }

    @SuppressWarnings("unchecked")
    private void changeAdapter() {
        removeAllViews();
        TagAdapter adapter = mTagAdapter;
        Set<Integer> preChecked = adapter.getPreCheckedList();
        for (int i = 0; i < adapter.getCount(); i++) {
            View tagView = adapter.getView(this, i, adapter.getItem(i));
            TagView holder = new TagView(getContext());
            tagView.setDuplicateParentStateEnabled(true);
            ViewGroup.LayoutParams lp = tagView.getLayoutParams();
            if (lp instanceof MarginLayoutParams) {
                MarginLayoutParams margins = (MarginLayoutParams) lp;
                MarginLayoutParams outer = new MarginLayoutParams(lp.width, lp.height);
                outer.setMargins(margins.leftMargin, margins.topMargin, margins.rightMargin, margins.bottomMargin);
                holder.setLayoutParams(outer);
                tagView.setLayoutParams(new FrameLayout.LayoutParams(lp.width, lp.height));
            } else {
                // A tag view without layout params gets a wrap-content frame with no margins in
                // this stub, unlike the library, which gives the frame a 5dp margin on each side.
                holder.setLayoutParams(new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            }
            if (tagView.getParent() instanceof ViewGroup) {
                ((ViewGroup) tagView.getParent()).removeView(tagView);
            }
            holder.addView(tagView);
            addView(holder);
            if (preChecked.contains(i)) {
                mSelectedView.add(i);
                holder.setChecked(true);
                adapter.onSelected(i, tagView);
            }
            final int position = i;
            holder.setOnClickListener(v -> {
                doSelect(position);
                if (mOnTagClickListener != null) {
                    // The listener gets the tag's own view in this stub, unlike the library, which
                    // passes the surrounding frame (the TagView container).
                    mOnTagClickListener.onTagClick(tagView, position, TagFlowLayout.this);
                }
            });
        }
    }

    private void doSelect(int position) {
        TagView child = (TagView) getChildAt(position);
        if (!child.isChecked()) {
            if (mSelectedMax == 1 && mSelectedView.size() == 1) {
                Integer previous = mSelectedView.iterator().next();
                setChildChecked(previous, false);
                mSelectedView.remove(previous);
            } else if (mSelectedMax > 0 && mSelectedView.size() >= mSelectedMax) {
                return;
            }
            setChildChecked(position, true);
            mSelectedView.add(position);
        } else {
            setChildChecked(position, false);
            mSelectedView.remove(position);
        }
    }

    private void setChildChecked(int position, boolean checked) {
        View child = getChildAt(position);
        if (!(child instanceof TagView)) {
            return;
        }
        TagView tagView = (TagView) child;
        tagView.setChecked(checked);
        View content = tagView.getChildAt(0);
        if (checked) {
            mTagAdapter.onSelected(position, content);
        } else {
            mTagAdapter.unSelected(position, content);
        }
    }

    @Override
    public void onChanged() {
        mSelectedView.clear();
        changeAdapter();
    }

    /** The frame around each tag; its checked state reaches the tag's drawables. */
    private static final class TagView extends FrameLayout implements Checkable {
        private static final int[] CHECK_STATE = new int[]{android.R.attr.state_checked};
        private boolean isChecked;

        TagView(Context context) {
            super(context);
        }

        @Override
        public int[] onCreateDrawableState(int extraSpace) {
            int[] states = super.onCreateDrawableState(extraSpace + 1);
            if (isChecked) {
                mergeDrawableStates(states, CHECK_STATE);
            }
            return states;
        }

        @Override
        public void setChecked(boolean checked) {
            if (isChecked != checked) {
                isChecked = checked;
                refreshDrawableState();
            }
        }

        @Override
        public boolean isChecked() {
            return isChecked;
        }

        @Override
        public void toggle() {
            setChecked(!isChecked);
        }
    }
}
