package kotlinx.android.synthetic.main.splash_activity

import android.app.Activity
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.garlanex.app.R

/*
 * The views of splash_activity by id, as the Kotlin Android Extensions plugin gave them: each lookup finds the
 * view with that id in the activity.
 */

val Activity.splashImage: ImageView
    get() = findViewById(R.id.splashImage)

val Activity.splashJump: TextView
    get() = findViewById(R.id.splashJump)

val Activity.ll_splash_bottom: LinearLayout
    get() = findViewById(R.id.ll_splash_bottom)

val Activity.channelLogo: ImageView
    get() = findViewById(R.id.channelLogo)
