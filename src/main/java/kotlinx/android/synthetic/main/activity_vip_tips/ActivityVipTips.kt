package kotlinx.android.synthetic.main.activity_vip_tips

import android.app.Activity
import android.view.View
import androidx.fragment.app.Fragment
import com.garlanex.app.R

/*
 * The views of activity_vip_tips by id, as the Kotlin Android Extensions plugin gave them: each lookup finds the
 * view with that id in the activity, the fragment's view or the given view.
 */

val Activity.tv_name: android.widget.TextView
    get() = findViewById(R.id.tv_name)
val Fragment.tv_name: android.widget.TextView
    get() = requireView().findViewById(R.id.tv_name)
val View.tv_name: android.widget.TextView
    get() = findViewById(R.id.tv_name)

val Activity.tv_renewal: android.widget.TextView
    get() = findViewById(R.id.tv_renewal)
val Fragment.tv_renewal: android.widget.TextView
    get() = requireView().findViewById(R.id.tv_renewal)
val View.tv_renewal: android.widget.TextView
    get() = findViewById(R.id.tv_renewal)

val Activity.tv_time: android.widget.TextView
    get() = findViewById(R.id.tv_time)
val Fragment.tv_time: android.widget.TextView
    get() = requireView().findViewById(R.id.tv_time)
val View.tv_time: android.widget.TextView
    get() = findViewById(R.id.tv_time)

val Activity.toolbar: androidx.appcompat.widget.Toolbar
    get() = findViewById(R.id.toolbar)
