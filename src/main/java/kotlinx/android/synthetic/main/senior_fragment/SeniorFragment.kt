/*
 * Extension properties that find senior_fragment's views by id in com.garlanex.app.R. Each is
 * offered on three receivers: an Activity searches its window, a Fragment searches requireView(),
 * and a View searches itself and its descendants. No getter caches its result, so each read walks
 * the hierarchy again; keep the result in a local when a view is used repeatedly. Each property is
 * declared non-null, so a missing id makes the getter throw instead of yielding null.
 */
package kotlinx.android.synthetic.main.senior_fragment

import android.app.Activity
import android.view.View
import androidx.fragment.app.Fragment
import com.garlanex.app.R

/*
 * The views of senior_fragment by id, as the Kotlin Android Extensions plugin gave them: each lookup finds the
 * view with that id in the activity, the fragment's view or the given view.
 */

val Activity.banner_senior_vip: View
    get() = findViewById(R.id.banner_senior_vip)
/**
 * Throws IllegalStateException from requireView() outside the span from onCreateView to
 * onDestroyView. Callbacks that can outlive the view need to check getView() first.
 */
val Fragment.banner_senior_vip: View
    get() = requireView().findViewById(R.id.banner_senior_vip)
/**
 * The View form suits a view inflated from this layout, including one not attached to an activity.
 * It returns the view itself if its own id matches, else the first match in a depth-first walk of
 * its children.
 */
val View.banner_senior_vip: View
    get() = findViewById(R.id.banner_senior_vip)

/**
 * Typed as plain View, so the getter checks only that some view carries the id, and subclass
 * methods need a cast at the call site.
 */
val Activity.ctv_protocol: View
    get() = findViewById(R.id.ctv_protocol)
val Fragment.ctv_protocol: View
    get() = requireView().findViewById(R.id.ctv_protocol)
val View.ctv_protocol: View
    get() = findViewById(R.id.ctv_protocol)

/**
 * The properties below name their widget types in full instead of importing them. The declared
 * return type decides the cast, so changing a view's class in the layout needs a matching change
 * here, or reads throw ClassCastException.
 */
val Activity.iv_question: android.widget.ImageView
    get() = findViewById(R.id.iv_question)
val Fragment.iv_question: android.widget.ImageView
    get() = requireView().findViewById(R.id.iv_question)
val View.iv_question: android.widget.ImageView
    get() = findViewById(R.id.iv_question)

val Activity.ll_ctv: android.widget.LinearLayout
    get() = findViewById(R.id.ll_ctv)
val Fragment.ll_ctv: android.widget.LinearLayout
    get() = requireView().findViewById(R.id.ll_ctv)
val View.ll_ctv: android.widget.LinearLayout
    get() = findViewById(R.id.ll_ctv)

val Activity.ll_tips: android.widget.LinearLayout
    get() = findViewById(R.id.ll_tips)
val Fragment.ll_tips: android.widget.LinearLayout
    get() = requireView().findViewById(R.id.ll_tips)
val View.ll_tips: android.widget.LinearLayout
    get() = findViewById(R.id.ll_tips)

/**
 * super_fragment declares a same-named rv_money against the same R class, so both resolve to one
 * id constant. Which property a caller gets depends only on the package it imports.
 */
val Activity.rv_money: androidx.recyclerview.widget.RecyclerView
    get() = findViewById(R.id.rv_money)
val Fragment.rv_money: androidx.recyclerview.widget.RecyclerView
    get() = requireView().findViewById(R.id.rv_money)
val View.rv_money: androidx.recyclerview.widget.RecyclerView
    get() = findViewById(R.id.rv_money)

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

val Activity.tv_open_receipt: android.widget.TextView
    get() = findViewById(R.id.tv_open_receipt)
val Fragment.tv_open_receipt: android.widget.TextView
    get() = requireView().findViewById(R.id.tv_open_receipt)
val View.tv_open_receipt: android.widget.TextView
    get() = findViewById(R.id.tv_open_receipt)

val Activity.tv_price_each: android.widget.TextView
    get() = findViewById(R.id.tv_price_each)
val Fragment.tv_price_each: android.widget.TextView
    get() = requireView().findViewById(R.id.tv_price_each)
val View.tv_price_each: android.widget.TextView
    get() = findViewById(R.id.tv_price_each)

val Activity.tv_price_tip: android.widget.TextView
    get() = findViewById(R.id.tv_price_tip)
val Fragment.tv_price_tip: android.widget.TextView
    get() = requireView().findViewById(R.id.tv_price_tip)
val View.tv_price_tip: android.widget.TextView
    get() = findViewById(R.id.tv_price_tip)

val Activity.tv_protocol: android.widget.TextView
    get() = findViewById(R.id.tv_protocol)
val Fragment.tv_protocol: android.widget.TextView
    get() = requireView().findViewById(R.id.tv_protocol)
val View.tv_protocol: android.widget.TextView
    get() = findViewById(R.id.tv_protocol)
