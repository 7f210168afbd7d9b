/*
 * Swaps a project's whole page list: undo restores the old pages and redo the new ones. Each swap
 * clears the list, adds the pages without notice, and then sends one page-change notice.
 */
package com.garlanex.app.editing.command;

import com.garlanex.app.postereditor.data.PageData;
import com.garlanex.app.postereditor.data.ProjectData;

import java.util.ArrayList;
import java.util.List;

/** All pages of the project replaced by a template's pages. */
public class ReplacePagesCommand extends DataCommand {

    private final ProjectData project;
    private final List<PageData> oldPages;
    private final List<PageData> newPages;

    public ReplacePagesCommand(ProjectData project, List<PageData> oldPages, List<PageData> newPages) {
        // The target is the first new page, or null if there are no new pages.
        super(newPages.isEmpty() ? null : newPages.get(0));
        this.project = project;
        // Copying the lists means later changes to the caller's lists do not change what is
        // restored; the page objects themselves are shared.
        this.oldPages = new ArrayList<>(oldPages);
        this.newPages = new ArrayList<>(newPages);
    }

    @Override
    public void undo() {
        apply(oldPages);
    }

    @Override
    public void redo() {
        apply(newPages);
    }

    private void apply(List<PageData> pages) {
        // This clears the list that getPages returns, and sends no notice.
        project.getPages().clear();
        for (PageData page : pages) {
            project.addPageNotNotification(page);
        }
        // No notice is sent for an empty list, so undoing to zero pages changes the project
        // silently.
        if (!pages.isEmpty()) {
            project.notificationPageChange(pages.get(0));
        }
    }
}
