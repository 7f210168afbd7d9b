package kotlinx.android.synthetic.main.materials_font_purchase_activity

import android.app.Activity
import android.widget.CheckBox
import android.widget.CheckedTextView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.garlanex.app.R

/*
 * The views of materials_font_purchase_activity by id, as the Kotlin Android Extensions plugin gave them: each lookup finds the
 * view with that id in the activity.
 */

val Activity.back: TextView
    get() = findViewById(R.id.back)

val Activity.cb_select_all: CheckBox
    get() = findViewById(R.id.cb_select_all)

val Activity.tv_buy: TextView
    get() = findViewById(R.id.tv_buy)

val Activity.tv_buy_vip: TextView
    get() = findViewById(R.id.tv_buy_vip)

val Activity.tv_personal: CheckedTextView
    get() = findViewById(R.id.tv_personal)

val Activity.tv_enterprise: CheckedTextView
    get() = findViewById(R.id.tv_enterprise)

val Activity.tv_tip: TextView
    get() = findViewById(R.id.tv_tip)

val Activity.rv_fonts: RecyclerView
    get() = findViewById(R.id.rv_fonts)

val Activity.tv_price: TextView
    get() = findViewById(R.id.tv_price)
