/*
 * Extension properties that find store_search_filter_fragment's views by id in
 * com.garlanex.store.R, on an Activity or, through requireView(), on a Fragment. Each read
 * searches the hierarchy again, and a missing id or a mismatched class throws inside the getter.
 */
package kotlinx.android.synthetic.main.store_search_filter_fragment

import android.app.Activity
import android.view.View
import android.widget.FrameLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.garlanex.store.R

/*
 * The views of store_search_filter_fragment by id, as the Kotlin Android Extensions plugin gave them: each lookup finds the
 * view with that id in the activity or in the fragment's view.
 */

val Activity.filter_others: TextView
    get() = findViewById(R.id.filter_others)

/**
 * requireView() throws IllegalStateException when the fragment's view has not been created yet or
 * has already been destroyed.
 */
val Fragment.filter_others: TextView
    get() = requireView().findViewById(R.id.filter_others)

val Activity.filter_price: TextView
    get() = findViewById(R.id.filter_price)

val Fragment.filter_price: TextView
    get() = requireView().findViewById(R.id.filter_price)

val Activity.filter_second_category: TextView
    get() = findViewById(R.id.filter_second_category)

val Fragment.filter_second_category: TextView
    get() = requireView().findViewById(R.id.filter_second_category)

val Activity.filter_sort: TextView
    get() = findViewById(R.id.filter_sort)

val Fragment.filter_sort: TextView
    get() = requireView().findViewById(R.id.filter_sort)

val Activity.filters: RelativeLayout
    get() = findViewById(R.id.filters)

val Fragment.filters: RelativeLayout
    get() = requireView().findViewById(R.id.filters)

/**
 * Here fragment is a view id naming a FrameLayout, not a Fragment. search_activity declares the
 * same name and type against its own module's R, so the import decides which one applies.
 */
val Activity.fragment: FrameLayout
    get() = findViewById(R.id.fragment)

val Fragment.fragment: FrameLayout
    get() = requireView().findViewById(R.id.fragment)

val Activity.view_shadow: View
    get() = findViewById(R.id.view_shadow)

val Fragment.view_shadow: View
    get() = requireView().findViewById(R.id.view_shadow)
