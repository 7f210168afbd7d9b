/*
 * Extension properties that find store_home_container_fragment's views by id in
 * com.garlanex.store.R. Each works on three receivers: an Activity, a Fragment through
 * requireView(), and any View, which searches itself and its descendants. Every read repeats the
 * search, and a missing id throws rather than returning null.
 */
package kotlinx.android.synthetic.main.store_home_container_fragment

import android.app.Activity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.common.core.view.textbanner.TextBanner
import com.garlanex.store.R

/*
 * The views of store_home_container_fragment by id, as the Kotlin Android Extensions plugin gave them: each lookup finds the
 * view with that id in the activity, the fragment's view or the given view.
 */

val Activity.banner_search: TextBanner
    get() = findViewById(R.id.banner_search)

/**
 * This has the same name and type as the property in search_activity, but it resolves against the
 * store module's R. The import at the call site picks the package, and so the R class used.
 */
val Fragment.banner_search: TextBanner
    get() = requireView().findViewById(R.id.banner_search)

val View.banner_search: TextBanner
    get() = findViewById(R.id.banner_search)

val Activity.category: ImageButton
    get() = findViewById(R.id.category)

val Fragment.category: ImageButton
    get() = requireView().findViewById(R.id.category)

val View.category: ImageButton
    get() = findViewById(R.id.category)

val Activity.fl_login: FrameLayout
    get() = findViewById(R.id.fl_login)

/**
 * Like every Fragment form here, this throws IllegalStateException from requireView() when the
 * fragment has no view, for example after onDestroyView.
 */
val Fragment.fl_login: FrameLayout
    get() = requireView().findViewById(R.id.fl_login)

val View.fl_login: FrameLayout
    get() = findViewById(R.id.fl_login)

val Activity.fl_purchase_vip: FrameLayout
    get() = findViewById(R.id.fl_purchase_vip)

val Fragment.fl_purchase_vip: FrameLayout
    get() = requireView().findViewById(R.id.fl_purchase_vip)

val View.fl_purchase_vip: FrameLayout
    get() = findViewById(R.id.fl_purchase_vip)

val Activity.ll_search: LinearLayout
    get() = findViewById(R.id.ll_search)

val Fragment.ll_search: LinearLayout
    get() = requireView().findViewById(R.id.ll_search)

val View.ll_search: LinearLayout
    get() = findViewById(R.id.ll_search)

val Activity.tv_preference: TextView
    get() = findViewById(R.id.tv_preference)

val Fragment.tv_preference: TextView
    get() = requireView().findViewById(R.id.tv_preference)

val View.tv_preference: TextView
    get() = findViewById(R.id.tv_preference)

/**
 * Typed as plain View, so only View's API is available without a cast.
 */
val Activity.view_padding: View
    get() = findViewById(R.id.view_padding)

val Fragment.view_padding: View
    get() = requireView().findViewById(R.id.view_padding)

val View.view_padding: View
    get() = findViewById(R.id.view_padding)
