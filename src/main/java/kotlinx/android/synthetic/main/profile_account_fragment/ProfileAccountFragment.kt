/*
 * Typed getters for the views of profile_account_fragment, declared three times per id. On
 * Activity they search the activity's content; on Fragment they search requireView() and throw
 * IllegalStateException when the fragment has no view; on View they search that view's own
 * subtree. None caches, so each read is a fresh search, and the receiver in scope at the call
 * picks the variant.
 */
package kotlinx.android.synthetic.main.profile_account_fragment

import android.app.Activity
import android.view.View
import androidx.fragment.app.Fragment
import com.garlanex.app.R

/*
 * The views of profile_account_fragment by id, as the Kotlin Android Extensions plugin gave them: each lookup finds the
 * view with that id in the activity, the fragment's view or the given view.
 */

val Activity.iv_avatar: android.widget.ImageView
    get() = findViewById(R.id.iv_avatar)
/**
 * Inside a Fragment an unqualified iv_avatar resolves against the fragment receiver, so it
 * searches the fragment's view and not the hosting activity.
 */
val Fragment.iv_avatar: android.widget.ImageView
    get() = requireView().findViewById(R.id.iv_avatar)
/**
 * This variant searches only the receiver and its descendants, so a view outside that subtree is
 * not found.
 */
val View.iv_avatar: android.widget.ImageView
    get() = findViewById(R.id.iv_avatar)

/**
 * rl_avatar and the other rl_ getters are declared as RelativeLayout, so an element of another
 * class with the id makes the read throw ClassCastException.
 */
val Activity.rl_avatar: android.widget.RelativeLayout
    get() = findViewById(R.id.rl_avatar)
val Fragment.rl_avatar: android.widget.RelativeLayout
    get() = requireView().findViewById(R.id.rl_avatar)
val View.rl_avatar: android.widget.RelativeLayout
    get() = findViewById(R.id.rl_avatar)

val Activity.rl_city: android.widget.RelativeLayout
    get() = findViewById(R.id.rl_city)
val Fragment.rl_city: android.widget.RelativeLayout
    get() = requireView().findViewById(R.id.rl_city)
val View.rl_city: android.widget.RelativeLayout
    get() = findViewById(R.id.rl_city)

val Activity.rl_company: android.widget.RelativeLayout
    get() = findViewById(R.id.rl_company)
val Fragment.rl_company: android.widget.RelativeLayout
    get() = requireView().findViewById(R.id.rl_company)
val View.rl_company: android.widget.RelativeLayout
    get() = findViewById(R.id.rl_company)

val Activity.rl_company_size: android.widget.RelativeLayout
    get() = findViewById(R.id.rl_company_size)
val Fragment.rl_company_size: android.widget.RelativeLayout
    get() = requireView().findViewById(R.id.rl_company_size)
val View.rl_company_size: android.widget.RelativeLayout
    get() = findViewById(R.id.rl_company_size)

val Activity.rl_industry: android.widget.RelativeLayout
    get() = findViewById(R.id.rl_industry)
val Fragment.rl_industry: android.widget.RelativeLayout
    get() = requireView().findViewById(R.id.rl_industry)
val View.rl_industry: android.widget.RelativeLayout
    get() = findViewById(R.id.rl_industry)

val Activity.rl_name: android.widget.RelativeLayout
    get() = findViewById(R.id.rl_name)
val Fragment.rl_name: android.widget.RelativeLayout
    get() = requireView().findViewById(R.id.rl_name)
val View.rl_name: android.widget.RelativeLayout
    get() = findViewById(R.id.rl_name)

/**
 * market_form_layout also declares a Fragment tv_city under the market module's R class, so the
 * import decides which one applies.
 */
val Activity.tv_city: android.widget.TextView
    get() = findViewById(R.id.tv_city)
val Fragment.tv_city: android.widget.TextView
    get() = requireView().findViewById(R.id.tv_city)
val View.tv_city: android.widget.TextView
    get() = findViewById(R.id.tv_city)

val Activity.tv_company: android.widget.TextView
    get() = findViewById(R.id.tv_company)
val Fragment.tv_company: android.widget.TextView
    get() = requireView().findViewById(R.id.tv_company)
val View.tv_company: android.widget.TextView
    get() = findViewById(R.id.tv_company)

val Activity.tv_company_size: android.widget.TextView
    get() = findViewById(R.id.tv_company_size)
val Fragment.tv_company_size: android.widget.TextView
    get() = requireView().findViewById(R.id.tv_company_size)
val View.tv_company_size: android.widget.TextView
    get() = findViewById(R.id.tv_company_size)

val Activity.tv_industry: android.widget.TextView
    get() = findViewById(R.id.tv_industry)
val Fragment.tv_industry: android.widget.TextView
    get() = requireView().findViewById(R.id.tv_industry)
val View.tv_industry: android.widget.TextView
    get() = findViewById(R.id.tv_industry)

/**
 * activity_vip_tips declares the same Activity, Fragment and View trio for tv_name, so a file
 * importing both packages' tv_name gets ambiguous calls.
 */
val Activity.tv_name: android.widget.TextView
    get() = findViewById(R.id.tv_name)
val Fragment.tv_name: android.widget.TextView
    get() = requireView().findViewById(R.id.tv_name)
val View.tv_name: android.widget.TextView
    get() = findViewById(R.id.tv_name)

/**
 * mine_old_fragment also declares Fragment.tv_uid, so importing both makes an unqualified call in
 * a fragment ambiguous.
 */
val Activity.tv_uid: android.widget.TextView
    get() = findViewById(R.id.tv_uid)
val Fragment.tv_uid: android.widget.TextView
    get() = requireView().findViewById(R.id.tv_uid)
val View.tv_uid: android.widget.TextView
    get() = findViewById(R.id.tv_uid)
