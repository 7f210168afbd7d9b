/*
 * Records one element being added to or removed from a page. undo applies the opposite of added
 * and redo applies the same value, and both go through one apply method.
 */
package com.garlanex.app.editing.command;

import com.garlanex.app.postereditor.data.ElementData;
import com.garlanex.app.postereditor.data.PageData;

/** An element added to (added = true) or removed from a page, at the given layer index. */
public class ElementCommand extends DataCommand {

    private final boolean added;
    private final int index;
    private final PageData page;

    public ElementCommand(boolean added, int index, ElementData element, PageData page) {
        super(element);
        this.added = added;
        // The layer index given at creation is reused every time the element is added back.
        this.index = index;
        this.page = page;
    }

    @Override
    public void undo() {
        apply(!added);
    }

    @Override
    public void redo() {
        apply(added);
    }

    private void apply(boolean add) {
        ElementData element = (ElementData) getTarget();
        if (add) {
            // The index is set before the element goes back on the page: a removal recorded at
            // index 3 restores the element with index 3 on undo.
            element.setIndex(index);
            page.addChild(element);
        } else {
            // Removing the element does not record its current index, so a later re-add still uses
            // the index from creation.
            page.removeChild(element);
        }
    }
}
