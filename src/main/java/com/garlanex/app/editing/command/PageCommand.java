package com.garlanex.app.editing.command;

import com.garlanex.app.postereditor.data.PageData;
import com.garlanex.app.postereditor.data.ProjectData;

/** A page added to (added = true) or removed from the project, at the position it had. */
public class PageCommand extends DataCommand {

    private final ProjectData project;
    private final boolean added;
    private int position;

    public PageCommand(ProjectData project, PageData page, boolean added) {
        super(page);
        this.project = project;
        this.added = added;
        // an added page stands in the project already; a removed one is gone, it goes back at the end
        int index = project.getPages().indexOf(page);
        this.position = index >= 0 ? index : project.getPageCount();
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
        PageData page = (PageData) getTarget();
        if (add) {
            project.insertPage(page, Math.min(position, project.getPageCount()));
        } else {
            position = project.getPages().indexOf(page);
            project.removePage(page);
        }
    }
}
