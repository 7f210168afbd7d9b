package im.maka.uilib.view.pagedview;

/**
 * Page change callbacks; each receives the current page index and the index that comes next.
 */
public interface PagedViewListener {
    /**
     * @param fromPageIndex Current Page Index
     * @param toPageIndex   The Page index which will be set in next
     */
    void onScrollToPage(int fromPageIndex, int toPageIndex);

    /**
     * @param fromPageIndex Current Page Index
     * @param toPageIndex   The Page index which will be set in next
     */
    void onSetToPage(int fromPageIndex, int toPageIndex);
}
