// Stand-in for MagicIndicator 1.7 (net.lucode.hackware.magicindicator), which no registry serves:
// the bounds of one title in the navigator, and of its content (the text).
package net.lucode.hackware.magicindicator.buildins.commonnavigator.model;

public class PositionData {
    public int mLeft;
    public int mTop;
    public int mRight;
    public int mBottom;
    public int mContentLeft;
    public int mContentTop;
    public int mContentRight;
    public int mContentBottom;

    public int width() {
        return mRight - mLeft;
    }
}
