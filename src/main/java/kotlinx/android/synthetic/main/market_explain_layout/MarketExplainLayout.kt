package kotlinx.android.synthetic.main.market_explain_layout

import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.garlanex.market.R

/*
 * The views of market_explain_layout by id, as the Kotlin Android Extensions plugin gave them: each lookup finds the
 * view with that id in the fragment.
 */

val Fragment.iv_close: ImageView
    get() = requireView().findViewById(R.id.iv_close)

val Fragment.tv_cancel_radar: TextView
    get() = requireView().findViewById(R.id.tv_cancel_radar)

val Fragment.tv_contents: TextView
    get() = requireView().findViewById(R.id.tv_contents)

val Fragment.tv_enter_radar: TextView
    get() = requireView().findViewById(R.id.tv_enter_radar)

val Fragment.tv_tip: TextView
    get() = requireView().findViewById(R.id.tv_tip)

val Fragment.tv_welcome: TextView
    get() = requireView().findViewById(R.id.tv_welcome)
