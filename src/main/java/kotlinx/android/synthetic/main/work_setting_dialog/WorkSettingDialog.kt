/*
 * Typed view accessors for the work_setting_dialog layout, resolved against the R class imported
 * above. Each id has an Activity form and a Fragment form but no View form, so a view inflated
 * apart from an activity or fragment has to be searched with findViewById directly. Every read
 * repeats the search. On a DialogFragment, the Fragment forms reach the view that the fragment
 * returned from onCreateView through requireView(). They throw IllegalStateException before that
 * view exists or after it is destroyed.
 */
package kotlinx.android.synthetic.main.work_setting_dialog

import android.app.Activity
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.garlanex.work.R

/*
 * The views of work_setting_dialog by id, as the Kotlin Android Extensions plugin gave them: each lookup finds the
 * view with that id in the activity, the fragment's view or the given view.
 */

val Activity.tv_online: TextView
    get() = findViewById(R.id.tv_online)

val Fragment.tv_online: TextView
    get() = requireView().findViewById(R.id.tv_online)

val Activity.tv_copy: TextView
    get() = findViewById(R.id.tv_copy)

val Fragment.tv_copy: TextView
    get() = requireView().findViewById(R.id.tv_copy)

val Activity.tv_delete: TextView
    get() = findViewById(R.id.tv_delete)

val Fragment.tv_delete: TextView
    get() = requireView().findViewById(R.id.tv_delete)

val Activity.tv_setting: TextView
    get() = findViewById(R.id.tv_setting)

val Fragment.tv_setting: TextView
    get() = requireView().findViewById(R.id.tv_setting)

val Activity.tv_folder: TextView
    get() = findViewById(R.id.tv_folder)

val Fragment.tv_folder: TextView
    get() = requireView().findViewById(R.id.tv_folder)

val Activity.tv_convert_normal_video: TextView
    get() = findViewById(R.id.tv_convert_normal_video)

val Fragment.tv_convert_normal_video: TextView
    get() = requireView().findViewById(R.id.tv_convert_normal_video)

val Activity.tv_convert_bg_video: TextView
    get() = findViewById(R.id.tv_convert_bg_video)

val Fragment.tv_convert_bg_video: TextView
    get() = requireView().findViewById(R.id.tv_convert_bg_video)

val Activity.tv_video_submit_template: TextView
    get() = findViewById(R.id.tv_video_submit_template)

val Fragment.tv_video_submit_template: TextView
    get() = requireView().findViewById(R.id.tv_video_submit_template)

/**
 * The declared type sets the cast: the view at diy_template has to be a FrameLayout or a subclass
 * of it. A different widget at that id fails with ClassCastException when this property is read,
 * not when the layout is inflated.
 */
val Activity.diy_template: FrameLayout
    get() = findViewById(R.id.diy_template)

val Fragment.diy_template: FrameLayout
    get() = requireView().findViewById(R.id.diy_template)

val Activity.tv_diy_template: TextView
    get() = findViewById(R.id.tv_diy_template)

val Fragment.tv_diy_template: TextView
    get() = requireView().findViewById(R.id.tv_diy_template)

/**
 * Typed as plain View, so any widget class at disable_cover is accepted, and callers get only View
 * members such as visibility and click handling.
 */
val Activity.disable_cover: View
    get() = findViewById(R.id.disable_cover)

val Fragment.disable_cover: View
    get() = requireView().findViewById(R.id.disable_cover)

val Activity.tv_cancle: TextView
    get() = findViewById(R.id.tv_cancle)

val Fragment.tv_cancle: TextView
    get() = requireView().findViewById(R.id.tv_cancle)
