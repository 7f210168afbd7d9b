package kotlinx.android.synthetic.main.market_form_layout

import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.garlanex.market.R

/*
 * The views of market_form_layout by id, as the Kotlin Android Extensions plugin gave them: each lookup finds the
 * view with that id in the fragment.
 */

val Fragment.iv_close: ImageView
    get() = requireView().findViewById(R.id.iv_close)

val Fragment.iv_profile: ImageView
    get() = requireView().findViewById(R.id.iv_profile)

val Fragment.ll_content: LinearLayout
    get() = requireView().findViewById(R.id.ll_content)

val Fragment.tv_card_enter: TextView
    get() = requireView().findViewById(R.id.tv_card_enter)

val Fragment.tv_city: TextView
    get() = requireView().findViewById(R.id.tv_city)

val Fragment.tv_name: TextView
    get() = requireView().findViewById(R.id.tv_name)

val Fragment.tv_title: TextView
    get() = requireView().findViewById(R.id.tv_title)
