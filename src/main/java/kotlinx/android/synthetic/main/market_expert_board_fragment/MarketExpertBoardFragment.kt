/*
 * Typed getters for the views of market_expert_board_fragment. Each read searches the fragment's
 * view through requireView() again, so reads throw IllegalStateException while the fragment has no
 * view and work only between onCreateView and onDestroyView.
 */
package kotlinx.android.synthetic.main.market_expert_board_fragment

import android.view.View
import android.widget.CheckedTextView
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.garlanex.market.R

/*
 * The views of market_expert_board_fragment by id, as the Kotlin Android Extensions plugin gave them: each lookup finds the
 * view with that id in the fragment.
 */

val Fragment.ctv_date_filter: CheckedTextView
    get() = requireView().findViewById(R.id.ctv_date_filter)

/**
 * No lookup is cached: each read walks the view tree again, so keep a view in a local when it is
 * used repeatedly.
 */
val Fragment.ctv_work_filter: CheckedTextView
    get() = requireView().findViewById(R.id.ctv_work_filter)

val Fragment.iv_close: ImageView
    get() = requireView().findViewById(R.id.iv_close)

val Fragment.rl_bottom_tip: RelativeLayout
    get() = requireView().findViewById(R.id.rl_bottom_tip)

val Fragment.rv_left_board: RecyclerView
    get() = requireView().findViewById(R.id.rv_left_board)

val Fragment.rv_right_board: RecyclerView
    get() = requireView().findViewById(R.id.rv_right_board)

/**
 * The declared type is a cast target: if the layout's element with this id is not a
 * SwipeRefreshLayout, the read throws ClassCastException.
 */
val Fragment.srl_content: SwipeRefreshLayout
    get() = requireView().findViewById(R.id.srl_content)

val Fragment.tv_intent: TextView
    get() = requireView().findViewById(R.id.tv_intent)

val Fragment.tv_tip_desc: TextView
    get() = requireView().findViewById(R.id.tv_tip_desc)

val Fragment.view_shadow: View
    get() = requireView().findViewById(R.id.view_shadow)
