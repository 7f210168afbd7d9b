package com.garlanex.app.editing.command;

import com.garlanex.app.postereditor.data.ElementData;
import com.garlanex.app.postereditor.data.PageData;

import java.util.List;

/**
 * Elements of a page moved between layers: each element's old and new index; the last element is
 * the one the user moved and the one reselected.
 */
public class OrderCommand extends DataCommand {

    private final PageData page;
    private final List<ElementData> elements;
    private final List<Integer> oldIndexes;
    private final List<Integer> newIndexes;

    public OrderCommand(PageData page, List<ElementData> elements, List<Integer> oldIndexes, List<Integer> newIndexes) {
        super(elements.isEmpty() ? page : elements.get(elements.size() - 1));
        this.page = page;
        this.elements = elements;
        this.oldIndexes = oldIndexes;
        this.newIndexes = newIndexes;
    }

    @Override
    public void undo() {
        apply(oldIndexes);
    }

    @Override
    public void redo() {
        apply(newIndexes);
    }

    private void apply(List<Integer> indexes) {
        for (int i = 0; i < elements.size(); i++) {
            elements.get(i).setIndex(indexes.get(i));
        }
        if (!elements.isEmpty()) {
            ElementData moved = elements.get(elements.size() - 1);
            page.emitOrderChanged(moved, moved.getIndex());
        }
    }
}
