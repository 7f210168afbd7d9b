// Stand-in for Zhihu Matisse 0.5 (com.zhihu.matisse), which no registry serves:
// told when the "original" box is checked or cleared.
package com.zhihu.matisse.listener;

public interface OnCheckedListener {
    void onCheck(boolean isChecked);
}
