/*
 * Tip dialog about team seat limits. onViewCreated picks the message and the OK action from three
 * inputs: whether the user is a supervisor in the team, whether the current team has its own
 * teamVip, and the user's highestUserVip. Wording also switches on
 * MakaConfigUtils.isInAbGroup("vip_position"). A supervisor whose team lacks teamVip but who holds
 * a personal VIP gets an upgrade prompt that opens a page through openPageWithDoubleFlag. Other
 * supervisor cases use updateTipContent, whose button opens a page through openPageWithJsonTail,
 * and non-supervisors get text with a single button that only dismisses.
 */
package com.garlanex.app.team.dialog

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.ImageView
import android.widget.TextView
import com.garlanex.app.JumpUtil
import com.garlanex.app.R
import com.garlanex.app.util.config.MakaConfigUtils
import com.garlanex.core.base.BaseDialogFragment
import com.garlanex.user.data.user.DefaultUserRepo

class NoSeatTipDialogFragment : BaseDialogFragment(R.layout.team_dialog_no_seat_tip, false) {

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Must come before content is set on the dialog, because window features cannot be
        // requested afterwards.
        dialog?.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    /**
     * Shared fallback for supervisor cases. It sets the content and button text according to the
     * config check and wires tv_ok to open a page; this listener does not call dismiss, so the
     * dialog stays open underneath.
     */
    private fun updateTipContent() {
        if (MakaConfigUtils.isInAbGroup("vip_position")) {
            requireView().findViewById<TextView>(R.id.tv_content).text =
                "你所在的团队成员数已经超过团队购买的席位数量，请购买更高级别的会员"
            requireView().findViewById<TextView>(R.id.tv_ok).text = "好的"
        } else {
            requireView().findViewById<TextView>(R.id.tv_content).text =
                "当前账号团队席位已达到上限，请先完成扩容再添加成员"
            requireView().findViewById<TextView>(R.id.tv_ok).text = "去扩容"
        }
        requireView().findViewById<TextView>(R.id.tv_ok).setOnClickListener {
            val jumpUtil = JumpUtil()
            // If the fragment has no context when clicked, nothing happens.
            context?.let { jumpUtil.openPageWithJsonTail(it, false, "", null, null) }
        }
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Close and cancel are wired before any branching, so they always dismiss; cancel is later
        // hidden for non-supervisors.
        requireView().findViewById<ImageView>(R.id.iv_close).setOnClickListener {
            dismiss()
        }
        requireView().findViewById<TextView>(R.id.tv_cancel).setOnClickListener {
            dismiss()
        }

        if (DefaultUserRepo.getInstance().isSupervisorInTeam()){
            // If this call returns null, or no team in the list matches, no text is set and the
            // layout's own text and button stay as inflated.
            DefaultUserRepo.getInstance().getTeamsAndCurrentTeamDetail()?.let {(teams, teamDetail)->
                val userTeam = teams.firstOrNull {
                    it.teamUid == teamDetail.teamUid
                }
                userTeam?.let {
                    // A team without its own VIP must be upgraded before members can be added
                    if (it.teamVip==null){
                        // Example: team without teamVip and a user whose highestUserVip has
                        // customerVipName X gives the upgrade message naming X; a null
                        // highestUserVip gives the fallback instead.
                        val highestUserVip = DefaultUserRepo.getInstance().highestUserVip
                        if (highestUserVip==null){
                            updateTipContent()
                        }else{
                            if (MakaConfigUtils.isInAbGroup("vip_position")) {
                                requireView().findViewById<TextView>(R.id.tv_content).text =
                                    "当前账号为${highestUserVip.customerVipName}，添加成员前需要先升级为商家版，升级后团队成员将和你享有同样的会员权益"
                            } else {
                                requireView().findViewById<TextView>(R.id.tv_content).text =
                                    "当前账号为${highestUserVip.customerVipName}，添加成员前需要先升级为企业版，升级后团队成员将和你享有同样的会员权益"
                            }

                            requireView().findViewById<TextView>(R.id.tv_ok).text="去升级"
                            // tv_desc is revealed only on this upgrade path.
                            requireView().findViewById<TextView>(R.id.tv_desc).visibility=View.VISIBLE
                            requireView().findViewById<TextView>(R.id.tv_ok).setOnClickListener {
                                val jumpUtil = JumpUtil()
                                // Dismiss runs only when a context exists, right after the page is
                                // opened.
                                context?.let { c->
                                    jumpUtil.openPageWithDoubleFlag(c,false,true, "", null, null, null)
                                    dismiss()
                                }
                            }
                        }
                    }else{
                        // The team already has its own teamVip, so the seat-limit fallback
                        // applies.
                        updateTipContent()
                    }
                }
            }

        }else{

            // Non-supervisor path: the text asks the user to contact the supervisor instead of
            // offering a purchase or upgrade action.
            if (MakaConfigUtils.isInAbGroup("vip_position")) {
                requireView().findViewById<TextView>(R.id.tv_content).text =
                    "你所在的团队成员数已经超过团队购买的席位数量，请联系超管购买更高级别的会员"
            } else {
                requireView().findViewById<TextView>(R.id.tv_content).text =
                    "你所在的团队成员数已超过团队购买的席位数量，请联系超管购买更多席位"
            }

            // Cancel is hidden because tv_ok now only dismisses, which leaves one button that
            // closes the dialog.
            requireView().findViewById<TextView>(R.id.tv_cancel).visibility=View.GONE
            requireView().findViewById<TextView>(R.id.tv_ok).text="好的"
            requireView().findViewById<TextView>(R.id.tv_ok).setOnClickListener {
               dismiss()
            }
        }
    }
}
