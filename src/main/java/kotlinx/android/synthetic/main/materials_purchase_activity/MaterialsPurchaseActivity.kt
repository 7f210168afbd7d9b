/*
 * Typed getters for the views of materials_purchase_activity, each calling the activity's
 * findViewById on every read with no caching. A read made before setContentView, or while a layout
 * without the id is shown, finds no view for it.
 */
package kotlinx.android.synthetic.main.materials_purchase_activity

import android.app.Activity
import android.view.View
import android.webkit.WebView
import android.widget.CheckBox
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.garlanex.app.R

/*
 * The views of materials_purchase_activity by id, as the Kotlin Android Extensions plugin gave them: each lookup finds the
 * view with that id in the activity.
 */

val Activity.back: TextView
    get() = findViewById(R.id.back)

val Activity.view_loading: FrameLayout
    get() = findViewById(R.id.view_loading)

val Activity.view_error: LinearLayout
    get() = findViewById(R.id.view_error)

/**
 * This is the platform android.webkit.WebView, while the webview getter for
 * activity_common_webview_new returns a different WebView class, so the two views are not
 * interchangeable.
 */
val Activity.preview_webView: WebView
    get() = findViewById(R.id.preview_webView)

val Activity.tv_buy_once: TextView
    get() = findViewById(R.id.tv_buy_once)

val Activity.open_one_purchase: TextView
    get() = findViewById(R.id.open_one_purchase)

val Activity.tv_vip: TextView
    get() = findViewById(R.id.tv_vip)

val Activity.open_vip_for_free: TextView
    get() = findViewById(R.id.open_vip_for_free)

val Activity.tv_draft: TextView
    get() = findViewById(R.id.tv_draft)

val Activity.tv_h5_share: TextView
    get() = findViewById(R.id.tv_h5_share)

val Activity.tv_material_unlock: TextView
    get() = findViewById(R.id.tv_material_unlock)

val Activity.block: View
    get() = findViewById(R.id.block)

val Activity.vip_purchase_rv: RecyclerView
    get() = findViewById(R.id.vip_purchase_rv)

val Activity.rv_materials: RecyclerView
    get() = findViewById(R.id.rv_materials)

/**
 * Declared CheckBox, so an element of another class carrying this id makes the read throw
 * ClassCastException.
 */
val Activity.cb_protocol: CheckBox
    get() = findViewById(R.id.cb_protocol)

val Activity.tv_receipt: TextView
    get() = findViewById(R.id.tv_receipt)

val Activity.cv_open_vip_for_free: FrameLayout
    get() = findViewById(R.id.cv_open_vip_for_free)

val Activity.tv_desc: TextView
    get() = findViewById(R.id.tv_desc)
