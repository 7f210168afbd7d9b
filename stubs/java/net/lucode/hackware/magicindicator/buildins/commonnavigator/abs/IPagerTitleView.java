// Stand-in for MagicIndicator 1.7 (net.lucode.hackware.magicindicator), which no registry serves:
// one title of the navigator, told when it is selected and how far it is being left or entered.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

public interface IPagerTitleView {
    void onSelected(int index, int totalCount);

    void onDeselected(int index, int totalCount);

    void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight);

    void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight);
}
