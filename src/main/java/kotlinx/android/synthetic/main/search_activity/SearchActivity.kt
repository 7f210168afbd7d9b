/*
 * Extension properties that look up search_activity's views by id in com.garlanex.search.R, so
 * callers write toolbar or et_search in place of a findViewById call. Each Activity getter
 * searches the activity's window, and each Fragment getter first goes through requireView(). No
 * result is cached, so every read walks the view tree again. Because every property is declared
 * non-null, a missing id throws inside the getter instead of returning null, and so does a view of
 * another class.
 */
package kotlinx.android.synthetic.main.search_activity

import android.app.Activity
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.common.core.view.textbanner.TextBanner
import com.garlanex.search.R

/*
 * The views of search_activity by id, as the Kotlin Android Extensions plugin gave them: each lookup finds the
 * view with that id in the activity, the fragment's view or the given view.
 */

val Activity.toolbar: Toolbar
    get() = findViewById(R.id.toolbar)

/**
 * requireView() throws IllegalStateException when the fragment has no view, which is before
 * onCreateView returns and after onDestroyView. Read this only while the view exists.
 */
val Fragment.toolbar: Toolbar
    get() = requireView().findViewById(R.id.toolbar)

val Activity.ll_search_box: LinearLayout
    get() = findViewById(R.id.ll_search_box)

val Fragment.ll_search_box: LinearLayout
    get() = requireView().findViewById(R.id.ll_search_box)

val Activity.et_search: EditText
    get() = findViewById(R.id.et_search)

val Fragment.et_search: EditText
    get() = requireView().findViewById(R.id.et_search)

/**
 * TextBanner comes from the common core module. This id resolves in the search module's R, while
 * store_home_container_fragment declares a banner_search of the same type against the store
 * module's R.
 */
val Activity.banner_search: TextBanner
    get() = findViewById(R.id.banner_search)

val Fragment.banner_search: TextBanner
    get() = requireView().findViewById(R.id.banner_search)

val Activity.btn_clear: ImageView
    get() = findViewById(R.id.btn_clear)

val Fragment.btn_clear: ImageView
    get() = requireView().findViewById(R.id.btn_clear)

val Activity.btn_cancel: TextView
    get() = findViewById(R.id.btn_cancel)

val Fragment.btn_cancel: TextView
    get() = requireView().findViewById(R.id.btn_cancel)

val Activity.fragment: FrameLayout
    get() = findViewById(R.id.fragment)

val Fragment.fragment: FrameLayout
    get() = requireView().findViewById(R.id.fragment)

val Activity.rv_search: RecyclerView
    get() = findViewById(R.id.rv_search)

val Fragment.rv_search: RecyclerView
    get() = requireView().findViewById(R.id.rv_search)

val Activity.rv_suggest_keywords: RecyclerView
    get() = findViewById(R.id.rv_suggest_keywords)

val Fragment.rv_suggest_keywords: RecyclerView
    get() = requireView().findViewById(R.id.rv_suggest_keywords)
