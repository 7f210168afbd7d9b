package com.garlanex.app.di.module;

import android.app.Activity;

import androidx.fragment.app.Fragment;

/** Provides the fragment that a screen part's objects are made for, and its activity. */
public class FragmentModule {
    private final Fragment fragment;

    public FragmentModule(Fragment fragment) {
        this.fragment = fragment;
    }

    public Fragment provideFragment() {
        return fragment;
    }

    public Activity provideActivity() {
        return fragment.getActivity();
    }
}
