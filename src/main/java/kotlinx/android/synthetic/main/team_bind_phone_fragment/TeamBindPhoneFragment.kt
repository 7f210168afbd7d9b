/*
 * Typed view accessors for the team_bind_phone_fragment layout, three per id: one on Activity, one
 * on Fragment and one on View. None of them holds state or a cache, so every read of a property
 * runs a fresh findViewById search, and a caller that uses one view often can keep it in a local.
 * The Fragment forms go through requireView(). They therefore work only while the fragment has a
 * view, and throw IllegalStateException before onCreateView or after onDestroyView.
 */
package kotlinx.android.synthetic.main.team_bind_phone_fragment

import android.app.Activity
import android.view.View
import androidx.fragment.app.Fragment
import com.garlanex.app.R

/*
 * The views of team_bind_phone_fragment by id, as the Kotlin Android Extensions plugin gave them: each lookup finds the
 * view with that id in the activity, the fragment's view or the given view.
 */

val Activity.et_code: android.widget.EditText
    get() = findViewById(R.id.et_code)
val Fragment.et_code: android.widget.EditText
    get() = requireView().findViewById(R.id.et_code)
/**
 * The View form searches the subtree rooted at the receiver, the receiver included. It therefore
 * reaches views of a layout that was inflated on its own and is not attached to this activity or
 * fragment, such as a dialog's or a list item's view.
 */
val View.et_code: android.widget.EditText
    get() = findViewById(R.id.et_code)

val Activity.et_phone: android.widget.EditText
    get() = findViewById(R.id.et_phone)
val Fragment.et_phone: android.widget.EditText
    get() = requireView().findViewById(R.id.et_phone)
val View.et_phone: android.widget.EditText
    get() = findViewById(R.id.et_phone)

val Activity.iv_clear: android.widget.ImageView
    get() = findViewById(R.id.iv_clear)
val Fragment.iv_clear: android.widget.ImageView
    get() = requireView().findViewById(R.id.iv_clear)
val View.iv_clear: android.widget.ImageView
    get() = findViewById(R.id.iv_clear)

val Activity.tv_bind: android.widget.TextView
    get() = findViewById(R.id.tv_bind)
val Fragment.tv_bind: android.widget.TextView
    get() = requireView().findViewById(R.id.tv_bind)
val View.tv_bind: android.widget.TextView
    get() = findViewById(R.id.tv_bind)

val Activity.tv_code_tip: android.widget.TextView
    get() = findViewById(R.id.tv_code_tip)
val Fragment.tv_code_tip: android.widget.TextView
    get() = requireView().findViewById(R.id.tv_code_tip)
val View.tv_code_tip: android.widget.TextView
    get() = findViewById(R.id.tv_code_tip)

val Activity.tv_get_code: android.widget.TextView
    get() = findViewById(R.id.tv_get_code)
val Fragment.tv_get_code: android.widget.TextView
    get() = requireView().findViewById(R.id.tv_get_code)
val View.tv_get_code: android.widget.TextView
    get() = findViewById(R.id.tv_get_code)

val Activity.tv_phone_tip: android.widget.TextView
    get() = findViewById(R.id.tv_phone_tip)
val Fragment.tv_phone_tip: android.widget.TextView
    get() = requireView().findViewById(R.id.tv_phone_tip)
val View.tv_phone_tip: android.widget.TextView
    get() = findViewById(R.id.tv_phone_tip)
