/*
 * Extension properties that find super_fragment's views by id in com.garlanex.app.R. Each is
 * offered on an Activity, on a Fragment through requireView(), and on a View, which is searched
 * along with its descendants. Many names and types match senior_fragment's, and both files read
 * the same R class, so identical names resolve to the same id and differ only by package; the
 * import at the call site picks one. Nothing is cached, and a missing id or a view of another
 * class throws inside the getter instead of returning null.
 */
package kotlinx.android.synthetic.main.super_fragment

import android.app.Activity
import android.view.View
import androidx.fragment.app.Fragment
import com.garlanex.app.R

/*
 * The views of super_fragment by id, as the Kotlin Android Extensions plugin gave them: each lookup finds the
 * view with that id in the activity, the fragment's view or the given view.
 */

val Activity.banner_senior_vip: View
    get() = findViewById(R.id.banner_senior_vip)
/**
 * Throws IllegalStateException through requireView() when the fragment has no view, so reads in
 * callbacks that can run after onDestroyView need a guard.
 */
val Fragment.banner_senior_vip: View
    get() = requireView().findViewById(R.id.banner_senior_vip)
/**
 * The View form reaches these views inside an inflated copy of the layout. It returns the view
 * itself when its own id matches, and otherwise the first match in a depth-first walk of its
 * children.
 */
val View.banner_senior_vip: View
    get() = findViewById(R.id.banner_senior_vip)

/**
 * Typed as plain View, as in senior_fragment. Calling subclass methods requires a cast at the call
 * site, and a mismatch shows up at that cast.
 */
val Activity.ctv_protocol: View
    get() = findViewById(R.id.ctv_protocol)
val Fragment.ctv_protocol: View
    get() = requireView().findViewById(R.id.ctv_protocol)
val View.ctv_protocol: View
    get() = findViewById(R.id.ctv_protocol)

val Activity.iv_question: android.widget.ImageView
    get() = findViewById(R.id.iv_question)
val Fragment.iv_question: android.widget.ImageView
    get() = requireView().findViewById(R.id.iv_question)
val View.iv_question: android.widget.ImageView
    get() = findViewById(R.id.iv_question)

/**
 * senior_fragment has no ll_exchanger, so code that uses it must import it from this package.
 */
val Activity.ll_exchanger: android.widget.LinearLayout
    get() = findViewById(R.id.ll_exchanger)
val Fragment.ll_exchanger: android.widget.LinearLayout
    get() = requireView().findViewById(R.id.ll_exchanger)
val View.ll_exchanger: android.widget.LinearLayout
    get() = findViewById(R.id.ll_exchanger)

val Activity.ll_money_container: android.widget.LinearLayout
    get() = findViewById(R.id.ll_money_container)
val Fragment.ll_money_container: android.widget.LinearLayout
    get() = requireView().findViewById(R.id.ll_money_container)
val View.ll_money_container: android.widget.LinearLayout
    get() = findViewById(R.id.ll_money_container)

val Activity.ll_tips1: android.widget.LinearLayout
    get() = findViewById(R.id.ll_tips1)
val Fragment.ll_tips1: android.widget.LinearLayout
    get() = requireView().findViewById(R.id.ll_tips1)
val View.ll_tips1: android.widget.LinearLayout
    get() = findViewById(R.id.ll_tips1)

/**
 * Shares R.id.rv_money with senior_fragment. If both layouts sit in one window, the Activity form
 * returns whichever match findViewById reaches first, so the Fragment or View form is needed to
 * scope the lookup.
 */
val Activity.rv_money: androidx.recyclerview.widget.RecyclerView
    get() = findViewById(R.id.rv_money)
val Fragment.rv_money: androidx.recyclerview.widget.RecyclerView
    get() = requireView().findViewById(R.id.rv_money)
val View.rv_money: androidx.recyclerview.widget.RecyclerView
    get() = findViewById(R.id.rv_money)

/**
 * The getter returns only the view. While the hierarchy is unchanged it returns the same instance
 * on each read, so reading it again does not reset any adapter or layout manager set earlier.
 */
val Activity.rv_upgrade: androidx.recyclerview.widget.RecyclerView
    get() = findViewById(R.id.rv_upgrade)
val Fragment.rv_upgrade: androidx.recyclerview.widget.RecyclerView
    get() = requireView().findViewById(R.id.rv_upgrade)
val View.rv_upgrade: androidx.recyclerview.widget.RecyclerView
    get() = findViewById(R.id.rv_upgrade)

val Activity.tv_buy: android.widget.TextView
    get() = findViewById(R.id.tv_buy)
val Fragment.tv_buy: android.widget.TextView
    get() = requireView().findViewById(R.id.tv_buy)
val View.tv_buy: android.widget.TextView
    get() = findViewById(R.id.tv_buy)

val Activity.tv_buy_or_trial: android.widget.TextView
    get() = findViewById(R.id.tv_buy_or_trial)
val Fragment.tv_buy_or_trial: android.widget.TextView
    get() = requireView().findViewById(R.id.tv_buy_or_trial)
val View.tv_buy_or_trial: android.widget.TextView
    get() = findViewById(R.id.tv_buy_or_trial)

val Activity.tv_last_vip: android.widget.TextView
    get() = findViewById(R.id.tv_last_vip)
val Fragment.tv_last_vip: android.widget.TextView
    get() = requireView().findViewById(R.id.tv_last_vip)
val View.tv_last_vip: android.widget.TextView
    get() = findViewById(R.id.tv_last_vip)

val Activity.tv_most_buyer: android.widget.TextView
    get() = findViewById(R.id.tv_most_buyer)
val Fragment.tv_most_buyer: android.widget.TextView
    get() = requireView().findViewById(R.id.tv_most_buyer)
val View.tv_most_buyer: android.widget.TextView
    get() = findViewById(R.id.tv_most_buyer)

val Activity.tv_open_receipt: android.widget.TextView
    get() = findViewById(R.id.tv_open_receipt)
val Fragment.tv_open_receipt: android.widget.TextView
    get() = requireView().findViewById(R.id.tv_open_receipt)
val View.tv_open_receipt: android.widget.TextView
    get() = findViewById(R.id.tv_open_receipt)

val Activity.tv_open_receipt2: android.widget.TextView
    get() = findViewById(R.id.tv_open_receipt2)
val Fragment.tv_open_receipt2: android.widget.TextView
    get() = requireView().findViewById(R.id.tv_open_receipt2)
val View.tv_open_receipt2: android.widget.TextView
    get() = findViewById(R.id.tv_open_receipt2)

val Activity.tv_origin_money: android.widget.TextView
    get() = findViewById(R.id.tv_origin_money)
val Fragment.tv_origin_money: android.widget.TextView
    get() = requireView().findViewById(R.id.tv_origin_money)
val View.tv_origin_money: android.widget.TextView
    get() = findViewById(R.id.tv_origin_money)

val Activity.tv_other: android.widget.TextView
    get() = findViewById(R.id.tv_other)
val Fragment.tv_other: android.widget.TextView
    get() = requireView().findViewById(R.id.tv_other)
val View.tv_other: android.widget.TextView
    get() = findViewById(R.id.tv_other)

val Activity.tv_other2: android.widget.TextView
    get() = findViewById(R.id.tv_other2)
val Fragment.tv_other2: android.widget.TextView
    get() = requireView().findViewById(R.id.tv_other2)
val View.tv_other2: android.widget.TextView
    get() = findViewById(R.id.tv_other2)

val Activity.tv_price_each: android.widget.TextView
    get() = findViewById(R.id.tv_price_each)
val Fragment.tv_price_each: android.widget.TextView
    get() = requireView().findViewById(R.id.tv_price_each)
val View.tv_price_each: android.widget.TextView
    get() = findViewById(R.id.tv_price_each)

val Activity.tv_protocol: android.widget.TextView
    get() = findViewById(R.id.tv_protocol)
val Fragment.tv_protocol: android.widget.TextView
    get() = requireView().findViewById(R.id.tv_protocol)
val View.tv_protocol: android.widget.TextView
    get() = findViewById(R.id.tv_protocol)

val Activity.tv_upgrade: android.widget.TextView
    get() = findViewById(R.id.tv_upgrade)
val Fragment.tv_upgrade: android.widget.TextView
    get() = requireView().findViewById(R.id.tv_upgrade)
val View.tv_upgrade: android.widget.TextView
    get() = findViewById(R.id.tv_upgrade)

val Activity.tv_upgrade_protocol: android.widget.TextView
    get() = findViewById(R.id.tv_upgrade_protocol)
val Fragment.tv_upgrade_protocol: android.widget.TextView
    get() = requireView().findViewById(R.id.tv_upgrade_protocol)
val View.tv_upgrade_protocol: android.widget.TextView
    get() = findViewById(R.id.tv_upgrade_protocol)

val Activity.tv_upgrade_receipt: android.widget.TextView
    get() = findViewById(R.id.tv_upgrade_receipt)
val Fragment.tv_upgrade_receipt: android.widget.TextView
    get() = requireView().findViewById(R.id.tv_upgrade_receipt)
val View.tv_upgrade_receipt: android.widget.TextView
    get() = findViewById(R.id.tv_upgrade_receipt)

/**
 * Typed as plain View, so the getter checks only that some view carries this id. Callers that need
 * a specific class cast it themselves, and a mismatch surfaces at that cast rather than here.
 */
val Activity.vs_upgrade: View
    get() = findViewById(R.id.vs_upgrade)
val Fragment.vs_upgrade: View
    get() = requireView().findViewById(R.id.vs_upgrade)
val View.vs_upgrade: View
    get() = findViewById(R.id.vs_upgrade)
