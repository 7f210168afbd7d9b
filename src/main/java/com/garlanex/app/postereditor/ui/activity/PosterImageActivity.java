/*
 * Shows the activity_poster_image layout and does nothing else; it keeps no state and handles no
 * input.
 */
package com.garlanex.app.postereditor.ui.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.garlanex.app.R;

public class PosterImageActivity extends AppCompatActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_poster_image);
    }
}
