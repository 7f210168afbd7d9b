package kotlinx.android.synthetic.main.team_member_manage_activity

import android.app.Activity
import android.view.View
import androidx.fragment.app.Fragment
import com.garlanex.app.R

/*
 * The views of team_member_manage_activity by id, as the Kotlin Android Extensions plugin gave them: each lookup finds the
 * view with that id in the activity, the fragment's view or the given view.
 */

val Activity.iv_back: android.widget.ImageView
    get() = findViewById(R.id.iv_back)
val Fragment.iv_back: android.widget.ImageView
    get() = requireView().findViewById(R.id.iv_back)
val View.iv_back: android.widget.ImageView
    get() = findViewById(R.id.iv_back)

val Activity.iv_operation: android.widget.ImageView
    get() = findViewById(R.id.iv_operation)
val Fragment.iv_operation: android.widget.ImageView
    get() = requireView().findViewById(R.id.iv_operation)
val View.iv_operation: android.widget.ImageView
    get() = findViewById(R.id.iv_operation)

val Activity.tv_cancel: android.widget.TextView
    get() = findViewById(R.id.tv_cancel)
val Fragment.tv_cancel: android.widget.TextView
    get() = requireView().findViewById(R.id.tv_cancel)
val View.tv_cancel: android.widget.TextView
    get() = findViewById(R.id.tv_cancel)

val Activity.tv_title: android.widget.TextView
    get() = findViewById(R.id.tv_title)
val Fragment.tv_title: android.widget.TextView
    get() = requireView().findViewById(R.id.tv_title)
val View.tv_title: android.widget.TextView
    get() = findViewById(R.id.tv_title)
