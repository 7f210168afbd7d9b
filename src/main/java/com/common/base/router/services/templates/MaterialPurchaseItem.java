package com.common.base.router.services.templates;

/**
 * One row of a purchase list: a material to buy, whether the user may tick it (enabled), whether it is ticked
 * (selected), and the group title shown above it (empty for rows inside a group).
 */
public class MaterialPurchaseItem {

    private final boolean enabled;
    private boolean selected;
    private String title;
    private final MaterialPurchase purchase;

    public MaterialPurchaseItem(boolean enabled, boolean selected, String title, MaterialPurchase purchase) {
        this.enabled = enabled;
        this.selected = enabled && selected;
        this.title = title;
        this.purchase = purchase;
    }

    public boolean isEnabled() {
        return enabled;
    }

    /** Only an enabled row can be ticked. */
    public boolean isSelectable() {
        return enabled;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = enabled && selected;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public MaterialPurchase getPurchase() {
        return purchase;
    }

    public MaterialPurchase getMaterial() {
        return purchase;
    }
}
