/*
 * Swaps one page of the project for another and updates the editor model's extra data along with
 * it. redo moves from the old page to the new one with the new extra data, and undo does the
 * reverse. Both go through apply, which first writes the extra data and stores the model, then
 * replaces the page at its current position.
 */
package com.garlanex.app.editing.command;

import com.garlanex.app.postereditor.api.EditorDbHelper;
import com.garlanex.app.postereditor.data.PageData;
import com.garlanex.app.postereditor.data.ProjectData;
import com.garlanex.app.postereditor.model.EditorModel;

import java.io.Serializable;
import java.util.HashMap;

/**
 * One page replaced by a template's page: the page at the index and the work's template data
 * (extra data, saved with the model) go back and forth together.
 */
public class TemplateCommand extends DataCommand {

    private final EditorModel model;
    private final HashMap<String, Serializable> oldExtra;
    private final HashMap<String, Serializable> newExtra;
    private final ProjectData project;
    private final PageData oldPage;
    private final PageData newPage;
    /**
     * This is the fallback position, used when the page to remove is not in the project.
     */
    private final int index;

    public TemplateCommand(EditorModel model, HashMap<String, Serializable> oldExtra, HashMap<String, Serializable> newExtra,
                           ProjectData project, PageData oldPage, PageData newPage, int index) {
        super(newPage);
        this.model = model;
        this.oldExtra = oldExtra;
        this.newExtra = newExtra;
        this.project = project;
        this.oldPage = oldPage;
        this.newPage = newPage;
        this.index = index;
    }

    @Override
    public void undo() {
        apply(newPage, oldPage, oldExtra);
    }

    @Override
    public void redo() {
        apply(oldPage, newPage, newExtra);
    }

    private void apply(PageData from, PageData to, HashMap<String, Serializable> extra) {
        // A null extra map leaves the model and its stored record untouched, so only the page swap
        // happens.
        if (extra != null) {
            model.setExtraData(extra);
            EditorDbHelper.getInstance().update(model);
        }
        // The position is looked up on every call, so the swap follows the page if other edits
        // have moved it.
        int position = project.getPages().indexOf(from);
        if (position < 0) {
            // Nothing is removed in this case; the new page is only inserted.
            position = index;
        } else {
            project.removePage(from);
        }
        // The position is clamped to the page count: with 3 pages and a fallback index of 5, the
        // page goes in at 3, the end. After a removal the count drops first: with 4 pages and from
        // at 3, the count becomes 3 and the page goes back in at 3, the same spot.
        project.insertPage(to, Math.min(position, project.getPageCount()));
    }
}
