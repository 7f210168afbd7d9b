/*
 * Extension properties that find store_home_fragment's views by id in com.garlanex.store.R, on an
 * Activity or, through requireView(), on a Fragment. Nothing is cached, so each read repeats
 * findViewById. A missing id or a view of another class throws inside the getter.
 */
package kotlinx.android.synthetic.main.store_home_fragment

import android.app.Activity
import android.widget.ImageView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.common.base.view.UnscrollViewPager
import com.garlanex.store.R
import com.garlanex.store.bean.Advertising.AdvertisementsBean.AdvertisementListBean
import com.garlanex.store.view.DispatchFrameLayout
import com.garlanex.store.view.MySwipeRefreshLayout
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.tabs.TabLayout
import com.youth.banner.Banner
import com.youth.banner.adapter.BannerImageAdapter

/*
 * The views of store_home_fragment by id, as the Kotlin Android Extensions plugin gave them: each lookup finds the
 * view with that id in the activity or in the fragment's view.
 */

val Activity.appbar: AppBarLayout
    get() = findViewById(R.id.appbar)

val Fragment.appbar: AppBarLayout
    get() = requireView().findViewById(R.id.appbar)

/**
 * The type arguments name the banner's item and adapter types, but generics are erased. The cast
 * therefore checks only that the view is a Banner; a Banner set up with other types passes here
 * and fails later where its items are used.
 */
val Activity.banner: Banner<AdvertisementListBean, BannerImageAdapter<AdvertisementListBean>>
    get() = findViewById(R.id.banner)

val Fragment.banner: Banner<AdvertisementListBean, BannerImageAdapter<AdvertisementListBean>>
    get() = requireView().findViewById(R.id.banner)

/**
 * DispatchFrameLayout and MySwipeRefreshLayout are the store module's own view classes. The layout
 * must declare those classes, or subclasses, for these ids.
 */
val Activity.fl_main: DispatchFrameLayout
    get() = findViewById(R.id.fl_main)

val Fragment.fl_main: DispatchFrameLayout
    get() = requireView().findViewById(R.id.fl_main)

val Activity.iv_floating_right: ImageView
    get() = findViewById(R.id.iv_floating_right)

val Fragment.iv_floating_right: ImageView
    get() = requireView().findViewById(R.id.iv_floating_right)

val Activity.rv_navigators: RecyclerView
    get() = findViewById(R.id.rv_navigators)

val Fragment.rv_navigators: RecyclerView
    get() = requireView().findViewById(R.id.rv_navigators)

val Activity.rv_recommends: RecyclerView
    get() = findViewById(R.id.rv_recommends)

val Fragment.rv_recommends: RecyclerView
    get() = requireView().findViewById(R.id.rv_recommends)

val Activity.swipe_refresh: MySwipeRefreshLayout
    get() = findViewById(R.id.swipe_refresh)

val Fragment.swipe_refresh: MySwipeRefreshLayout
    get() = requireView().findViewById(R.id.swipe_refresh)

val Activity.tab: TabLayout
    get() = findViewById(R.id.tab)

val Fragment.tab: TabLayout
    get() = requireView().findViewById(R.id.tab)

/**
 * This has the same name and type as the property in store_home_container_fragment_new_1 and
 * resolves the same R.id.viewPager constant. Only the imported package tells them apart.
 */
val Activity.viewPager: UnscrollViewPager
    get() = findViewById(R.id.viewPager)

val Fragment.viewPager: UnscrollViewPager
    get() = requireView().findViewById(R.id.viewPager)
