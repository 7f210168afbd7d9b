package com.common.core.fragments;

/**
 * An activity that asks the fragment it shows ({@link BackHandedFragment}) first when the back key is pressed.
 */
public interface FragmentHost {
    void setSelectedFragment(BackHandedFragment fragment);
}
