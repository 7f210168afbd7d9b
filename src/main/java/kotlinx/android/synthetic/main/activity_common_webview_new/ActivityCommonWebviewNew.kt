package kotlinx.android.synthetic.main.activity_common_webview_new

import android.app.Activity
import android.widget.FrameLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.garlanex.app.R
import com.tencent.smtt.sdk.WebView

/*
 * The views of activity_common_webview_new by id, as the Kotlin Android Extensions plugin gave them: each lookup finds
 * the view with that id in the activity.
 */

val Activity.root: ConstraintLayout
    get() = findViewById(R.id.root)

val Activity.layout_common_title: RelativeLayout
    get() = findViewById(R.id.layout_common_title)

val Activity.fl_common_back: FrameLayout
    get() = findViewById(R.id.fl_common_back)

val Activity.tv_common_title: TextView
    get() = findViewById(R.id.tv_common_title)

val Activity.webview: WebView
    get() = findViewById(R.id.webview)
