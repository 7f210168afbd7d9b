/*
 * Typed getters for the views of market_vip_try_layout, each resolving its id inside the
 * fragment's view through requireView() on every read. They throw IllegalStateException outside
 * the fragment's view lifecycle and cost a tree search each time.
 */
package kotlinx.android.synthetic.main.market_vip_try_layout

import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.garlanex.market.widget.CountdownButton
import com.garlanex.market.R

/*
 * The views of market_vip_try_layout by id, as the Kotlin Android Extensions plugin gave them: each lookup finds the
 * view with that id in the fragment.
 */

val Fragment.et_code: EditText
    get() = requireView().findViewById(R.id.et_code)

val Fragment.et_company: EditText
    get() = requireView().findViewById(R.id.et_company)

val Fragment.et_name: EditText
    get() = requireView().findViewById(R.id.et_name)

val Fragment.et_phone: EditText
    get() = requireView().findViewById(R.id.et_phone)

val Fragment.iv_close: ImageView
    get() = requireView().findViewById(R.id.iv_close)

val Fragment.ll_code_container: LinearLayout
    get() = requireView().findViewById(R.id.ll_code_container)

val Fragment.ll_company_size: LinearLayout
    get() = requireView().findViewById(R.id.ll_company_size)

/**
 * ll_company_size and ll_company_sizes are distinct ids, so picking the wrong one still compiles
 * but reaches a different view.
 */
val Fragment.ll_company_sizes: LinearLayout
    get() = requireView().findViewById(R.id.ll_company_sizes)

val Fragment.ll_phone_container: LinearLayout
    get() = requireView().findViewById(R.id.ll_phone_container)

val Fragment.tv_company_size: TextView
    get() = requireView().findViewById(R.id.tv_company_size)

/**
 * Declared as CountdownButton, so the element with this id must be that class or a subclass, or
 * the read throws ClassCastException.
 */
val Fragment.tv_get_phone_code: CountdownButton
    get() = requireView().findViewById(R.id.tv_get_phone_code)

val Fragment.tv_has_bind_phone: TextView
    get() = requireView().findViewById(R.id.tv_has_bind_phone)

val Fragment.tv_try_now: TextView
    get() = requireView().findViewById(R.id.tv_try_now)
