package kotlinx.android.synthetic.main.activity_fragment_container

import android.app.Activity
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.garlanex.app.R

/*
 * The views of activity_fragment_container by id, as the Kotlin Android Extensions plugin gave them: each lookup
 * finds the view with that id in the activity.
 */

val Activity.tv_title: TextView
    get() = findViewById(R.id.tv_title)

val Activity.iv_back: ImageView
    get() = findViewById(R.id.iv_back)

val Activity.rl_toolbar: RelativeLayout
    get() = findViewById(R.id.rl_toolbar)
