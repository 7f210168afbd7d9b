/*
 * An empty activity that any code can start through the static open helper, which builds an
 * explicit intent for this class from the given Context.
 */
package com.garlanex.app.ui.homepage;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.PersistableBundle;

public class TestActivity extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState, PersistableBundle persistentState) {
        super.onCreate(savedInstanceState, persistentState);
    }

    public static void open(Context context) {
        context.startActivity(new Intent(context, TestActivity.class));
    }
}
