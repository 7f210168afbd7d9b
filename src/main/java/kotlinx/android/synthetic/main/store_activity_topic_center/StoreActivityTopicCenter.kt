/*
 * Extension properties that resolve store_activity_topic_center's views by id in
 * com.garlanex.store.R, on an Activity or, through requireView(), on a Fragment. Each read repeats
 * the findViewById search. A missing id or a view of another class fails inside the getter.
 */
package kotlinx.android.synthetic.main.store_activity_topic_center

import android.app.Activity
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.garlanex.store.R
import com.garlanex.store.view.MySwipeRefreshLayout
import com.google.android.material.appbar.AppBarLayout
import com.youth.banner.Banner

/*
 * The views of store_activity_topic_center by id, as the Kotlin Android Extensions plugin gave them: each lookup finds the
 * view with that id in the activity or in the fragment's view.
 */

val Activity.appbar: AppBarLayout
    get() = findViewById(R.id.appbar)

val Fragment.appbar: AppBarLayout
    get() = requireView().findViewById(R.id.appbar)

/**
 * Banner<*, *> uses star projections, so callers do not know the item or adapter types.
 * store_home_fragment declares the same id with concrete type arguments; those are erased at run
 * time and the cast does not check them.
 */
val Activity.banner: Banner<*, *>
    get() = findViewById(R.id.banner)

val Fragment.banner: Banner<*, *>
    get() = requireView().findViewById(R.id.banner)

val Activity.btn_back: FrameLayout
    get() = findViewById(R.id.btn_back)

val Fragment.btn_back: FrameLayout
    get() = requireView().findViewById(R.id.btn_back)

val Activity.btn_search: LinearLayout
    get() = findViewById(R.id.btn_search)

val Fragment.btn_search: LinearLayout
    get() = requireView().findViewById(R.id.btn_search)

val Activity.cv_banner: CardView
    get() = findViewById(R.id.cv_banner)

val Fragment.cv_banner: CardView
    get() = requireView().findViewById(R.id.cv_banner)

val Activity.rv_topic_grid: RecyclerView
    get() = findViewById(R.id.rv_topic_grid)

val Fragment.rv_topic_grid: RecyclerView
    get() = requireView().findViewById(R.id.rv_topic_grid)

/**
 * MySwipeRefreshLayout is the store module's own view class. The layout must declare that class,
 * or a subclass, for this id, or the cast in the getter fails.
 */
val Activity.swipe_refresh: MySwipeRefreshLayout
    get() = findViewById(R.id.swipe_refresh)

val Fragment.swipe_refresh: MySwipeRefreshLayout
    get() = requireView().findViewById(R.id.swipe_refresh)

val Activity.tv_more: TextView
    get() = findViewById(R.id.tv_more)

val Fragment.tv_more: TextView
    get() = requireView().findViewById(R.id.tv_more)
