package kotlinx.android.synthetic.main.dialog_fragment_dont_buy_font

import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.garlanex.app.R

/*
 * The views of dialog_fragment_dont_buy_font by id, as the Kotlin Android Extensions plugin gave them: each lookup finds the
 * view with that id in the fragment's view.
 */

val Fragment.iv_close: ImageView
    get() = requireView().findViewById(R.id.iv_close)

val Fragment.tv_buy: TextView
    get() = requireView().findViewById(R.id.tv_buy)

val Fragment.tv_dont_buy: TextView
    get() = requireView().findViewById(R.id.tv_dont_buy)
