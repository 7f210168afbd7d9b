/*
 * Typed getters for the views of mine_old_fragment, one per id, each searching the fragment's view
 * through requireView() whenever it is read. No result is stored, so a read after the view is
 * recreated finds the new view, and a read outside the view lifecycle throws IllegalStateException
 * instead of returning an old view.
 */
package kotlinx.android.synthetic.main.mine_old_fragment

import androidx.fragment.app.Fragment
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView
import com.garlanex.app.R

/*
 * The views of mine_old_fragment by id, as the Kotlin Android Extensions plugin gave them: each lookup finds the
 * view with that id in the fragment.
 */

val Fragment.iv_bg: ImageView
    get() = requireView().findViewById(R.id.iv_bg)

/**
 * Typed as plain View, so only View members are reachable without a cast, and any element class in
 * the layout satisfies it.
 */
val Fragment.view_padding: View
    get() = requireView().findViewById(R.id.view_padding)

val Fragment.fl_service: FrameLayout
    get() = requireView().findViewById(R.id.fl_service)

val Fragment.iv_service: ImageView
    get() = requireView().findViewById(R.id.iv_service)

val Fragment.iv_messages: ImageView
    get() = requireView().findViewById(R.id.iv_messages)

/**
 * Though named like an image, this getter is declared as View, so image methods need an explicit
 * cast.
 */
val Fragment.iv_messages_dot: View
    get() = requireView().findViewById(R.id.iv_messages_dot)

val Fragment.iv_settings: ImageView
    get() = requireView().findViewById(R.id.iv_settings)

/**
 * profile_account_fragment also declares Fragment.iv_avatar, so the import decides which of the
 * two getters a given call resolves to.
 */
val Fragment.iv_avatar: ImageView
    get() = requireView().findViewById(R.id.iv_avatar)

val Fragment.ll_name: LinearLayout
    get() = requireView().findViewById(R.id.ll_name)

val Fragment.tv_nickname: TextView
    get() = requireView().findViewById(R.id.tv_nickname)

val Fragment.tv_uid: TextView
    get() = requireView().findViewById(R.id.tv_uid)

/**
 * Each logo getter from here through iv_logo_team_super is a separate tree search, so code
 * touching all seven pays seven lookups per pass.
 */
val Fragment.iv_logo_h5: ImageView
    get() = requireView().findViewById(R.id.iv_logo_h5)

val Fragment.iv_logo_poster: ImageView
    get() = requireView().findViewById(R.id.iv_logo_poster)

val Fragment.iv_logo_video: ImageView
    get() = requireView().findViewById(R.id.iv_logo_video)

val Fragment.iv_logo_senior: ImageView
    get() = requireView().findViewById(R.id.iv_logo_senior)

val Fragment.iv_logo_super: ImageView
    get() = requireView().findViewById(R.id.iv_logo_super)

val Fragment.iv_logo_team_senior: ImageView
    get() = requireView().findViewById(R.id.iv_logo_team_senior)

val Fragment.iv_logo_team_super: ImageView
    get() = requireView().findViewById(R.id.iv_logo_team_super)

val Fragment.ll_vip: LinearLayout
    get() = requireView().findViewById(R.id.ll_vip)

val Fragment.iv_vip: ImageView
    get() = requireView().findViewById(R.id.iv_vip)

val Fragment.tv_vip_name: TextView
    get() = requireView().findViewById(R.id.tv_vip_name)

val Fragment.tv_desc: TextView
    get() = requireView().findViewById(R.id.tv_desc)

/**
 * Declared as the androidx CardView, so the layout element must be that class or a subclass, or
 * the read throws ClassCastException.
 */
val Fragment.cv_open_vip_page: CardView
    get() = requireView().findViewById(R.id.cv_open_vip_page)

val Fragment.tv_open_vip_page: TextView
    get() = requireView().findViewById(R.id.tv_open_vip_page)

val Fragment.tv_works: TextView
    get() = requireView().findViewById(R.id.tv_works)

val Fragment.tv_templates: TextView
    get() = requireView().findViewById(R.id.tv_templates)

val Fragment.tv_collections: TextView
    get() = requireView().findViewById(R.id.tv_collections)

val Fragment.tv_mine_garbage: TextView
    get() = requireView().findViewById(R.id.tv_mine_garbage)

/**
 * Unlike its neighbours this getter is camel-cased, and its id keeps the same spelling.
 */
val Fragment.tvMyData: TextView
    get() = requireView().findViewById(R.id.tvMyData)

val Fragment.tv_recycle_bin: TextView
    get() = requireView().findViewById(R.id.tv_recycle_bin)

val Fragment.tv_wallet: TextView
    get() = requireView().findViewById(R.id.tv_wallet)

val Fragment.tv_payment: TextView
    get() = requireView().findViewById(R.id.tv_payment)

val Fragment.tv_acts: TextView
    get() = requireView().findViewById(R.id.tv_acts)

val Fragment.tv_designer_recruit: TextView
    get() = requireView().findViewById(R.id.tv_designer_recruit)

val Fragment.tv_zan: TextView
    get() = requireView().findViewById(R.id.tv_zan)

val Fragment.tv_card_conversion: TextView
    get() = requireView().findViewById(R.id.tv_card_conversion)

val Fragment.tv_helper: TextView
    get() = requireView().findViewById(R.id.tv_helper)

val Fragment.tv_suggestion: TextView
    get() = requireView().findViewById(R.id.tv_suggestion)

val Fragment.tv_share: TextView
    get() = requireView().findViewById(R.id.tv_share)

val Fragment.tv_cooperation: TextView
    get() = requireView().findViewById(R.id.tv_cooperation)

val Fragment.rl_assistant: RelativeLayout
    get() = requireView().findViewById(R.id.rl_assistant)

/**
 * The search runs inside whatever view the fragment has, so on a fragment whose view lacks this id
 * it finds nothing, and this getter only suits fragments inflated from this layout.
 */
val Fragment.rv_recyclerview: RecyclerView
    get() = requireView().findViewById(R.id.rv_recyclerview)
