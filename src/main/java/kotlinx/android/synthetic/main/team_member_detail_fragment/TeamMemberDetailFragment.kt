package kotlinx.android.synthetic.main.team_member_detail_fragment

import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.garlanex.app.R

/*
 * The views of team_member_detail_fragment by id, as the Kotlin Android Extensions plugin gave them: each lookup
 * finds the view with that id in the fragment.
 */

val Fragment.iv_avatar: ImageView
    get() = requireView().findViewById(R.id.iv_avatar)

val Fragment.tv_name: TextView
    get() = requireView().findViewById(R.id.tv_name)

val Fragment.tv_remark: TextView
    get() = requireView().findViewById(R.id.tv_remark)

val Fragment.tv_phone: TextView
    get() = requireView().findViewById(R.id.tv_phone)

val Fragment.tv_role: TextView
    get() = requireView().findViewById(R.id.tv_role)

val Fragment.rl_remark: RelativeLayout
    get() = requireView().findViewById(R.id.rl_remark)

val Fragment.rl_role: RelativeLayout
    get() = requireView().findViewById(R.id.rl_role)

val Fragment.rl_delete: RelativeLayout
    get() = requireView().findViewById(R.id.rl_delete)
