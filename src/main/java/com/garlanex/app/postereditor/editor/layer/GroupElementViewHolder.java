/*
 * Layer-list row for a group element. Its preview is drawn by painting each member's on-canvas
 * view into the row canvas in group-local coordinates, and the members found during that drawing
 * are remembered. Expanding appends one tile per remembered member below the group's own row, and
 * collapsing removes them. Each tile selects its member in the editor when clicked.
 */
package com.garlanex.app.postereditor.editor.layer;

import android.graphics.Canvas;
import android.view.View;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;

import com.garlanex.app.R;
import com.garlanex.app.h5editor.data.ElementGroup;
import com.garlanex.app.postereditor.data.ElementData;
import com.garlanex.app.postereditor.editor.EditorController;
import com.garlanex.app.postereditor.render.ElementRender;
import com.garlanex.app.postereditor.render.view.ElementLayout;
import com.garlanex.app.util.display.AppInfoUtils;
import com.garlanex.app.util.view.RoundedImageView;

import java.util.ArrayList;
import java.util.List;

public class GroupElementViewHolder extends OtherViewHolder{
	private boolean expanded = false;
	private View groupItemView;
	private List<ElementData> childElements = new ArrayList<>();

	public GroupElementViewHolder(View itemView, EditorController editor) {
		super(itemView, editor);
		groupItemView = itemView.findViewById(R.id.layout_group_item);
	}

	private LinearLayout getItemsContainer() {
		return (LinearLayout) itemView;
	}

	/**
	 * Undoes the group's rotation about its centre and moves the origin to the group's top-left.
	 * Each member, placed at its own x, y and rotation inside the parent layout, then lands inside
	 * the group's box.
	 */
	@Override
	protected void drawContent(Canvas canvas, ElementRender layoutRender, float displayScale) {
		if(canvas == null) {
			return;
		}

		if(layoutRender == null) {
			return;
		}

		if(layoutRender.getParent() instanceof ElementLayout == false){
			return;
		}
		ElementLayout elementLayout = (ElementLayout) layoutRender.getParent();
		if(elementData instanceof ElementGroup == false) {
			return;
		}
		ElementGroup group = (ElementGroup) elementData;
		canvas.rotate(-group.getRotate(), group.getWidth() / 2f, group.getHeight() / 2f);
		canvas.translate(-group.getLeft(), -group.getTop());

		// Rebuilt on every draw, in the group's element order, keeping only members whose view is
		// found as an ElementRender in the layout. setExpanded reads this list, so tiles reflect
		// the last drawn state.
		childElements.clear();
		for(ElementData child : group.getElements()) {
			View layout = elementLayout.findViewById(child.getViewId());
			if(layout == null) {
				continue;
			}

			if(layout instanceof ElementRender == false) {
				continue;
			}
			ElementRender render = (ElementRender) layout;
			View innerView = render.getInnerView();
			// Saving and restoring keeps one member's translation and rotation from carrying over
			// to the next member.
			int count = canvas.save();
			canvas.translate(layout.getX(), layout.getY());
			canvas.rotate(layout.getRotation(), layout.getPivotX(), layout.getPivotY());
			if(innerView != null) {
				innerView.draw(canvas);
			}else {
				layout.draw(canvas);
			}
			canvas.restoreToCount(count);
			childElements.add(child);
		}
	}

	public void setExpanded(boolean bExpand) {
		expanded = bExpand;
		RoundedImageView expandImag = itemView.findViewById(R.id.layer_expand);
		expandImag.setVisibility(View.VISIBLE);
		expandImag.setRadius(0, 0, 0, AppInfoUtils.dp(6.0F));
		expandImag.setImageDrawable(ContextCompat.getDrawable(itemView.getContext(), expanded ? R.mipmap.ic_item_layermanage_fold : R.mipmap.ic_item_layermanage_unfold));
		
		if(!expanded) {
			if(getItemsContainer().getChildCount() > 1) {//第一个是本身视图
				getItemsContainer().removeViews(1, getItemsContainer().getChildCount() - 1);
			}
		}else {
			// Tiles come from childElements, which stays empty until drawContent has run at least
			// once.
			for(ElementData child : childElements) {
				getItemsContainer().addView(createChildView(child));
			}
		}
	}

	public boolean isExpanded() {
		return expanded;
	}

	private View createChildView(ElementData childData) {
		AbsChildElementView childView;
		if("ptext".equals(childData.getType())){
			childView=new TextChildElementView(itemView.getContext());
		}else if("pic".equals(childData.getType())){
			childView=new ImageChildElementView(itemView.getContext());
		}else {
			childView = new OtherChildElementView(itemView.getContext());
		}

		childView.setData(childData);
		childView.setOnClickListener(v -> {
			editor.selectElement(childData);
		});
		// The tile starts selected only if its member is the editor's current element when the
		// tile is created; this holder sets that state nowhere else.
		childView.setSelected(childData == editor.getCurrentElement());
			return childView;
	}

	@Override
	protected int[] getItemBounds() {
		// Bounds are the group row's layout-params size less its padding. For example, a width of
		// 120 with 10 padding on each side gives 100.
		int maxWidth = groupItemView.getLayoutParams().width - groupItemView.getPaddingLeft() - groupItemView.getPaddingRight();
		int maxHeight = groupItemView.getLayoutParams().height- groupItemView.getPaddingTop() - groupItemView.getPaddingBottom();
		return new int[] { maxWidth, maxHeight };
	}

	@Override
	public void onBind(ElementData element) {
		super.onBind(element);
		// Tiles from a previous binding are dropped, then the stored expanded state is reapplied
		// so an expanded holder rebuilds its tiles.
		if(getItemsContainer().getChildCount() > 1) {//第一个是本身视图
			getItemsContainer().removeViews(1, getItemsContainer().getChildCount() - 1);
		}
		setExpanded(expanded);
	}

	@Override
	public void setSelected(boolean selected) {
		groupItemView.setSelected(selected);
	}
}
