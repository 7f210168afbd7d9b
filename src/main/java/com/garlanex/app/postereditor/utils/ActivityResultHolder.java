package com.garlanex.app.postereditor.utils;

import android.content.Intent;

/** A screen's result kept until the editor's panels are there to take it. */
public class ActivityResultHolder {

    public final int requestCode;
    public final int resultCode;
    public final Intent data;

    public ActivityResultHolder(int requestCode, int resultCode, Intent data) {
        this.requestCode = requestCode;
        this.resultCode = resultCode;
        this.data = data;
    }
}
