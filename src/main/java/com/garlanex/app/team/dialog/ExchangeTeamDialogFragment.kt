/*
 * Shows a bottom-anchored dialog listing the user's teams, with the current team marked, and lets
 * the user switch to a team or start creating one. In onViewCreated it reads the team list and
 * current team detail from DefaultUserRepo, then builds an ExchangeTeamRecyclerAdapter whose click
 * listener either calls switchToTeam or opens CannotExchangeToTeamDialogFragment. The create
 * button first asks the repo for the team form status and then launches either the info-completion
 * screen or the create-team screen. Both network requests run through RxSchedulers.ioToMain. Their
 * disposables are stored in fields so that onDestroyView can cancel them.
 */
package com.garlanex.app.team.dialog

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.common.base.net.ResponseObserver
import com.common.base.net.ServerResponseException
import com.common.base.utils.RxSchedulers
import com.common.core.extensions.autoCleared
import com.common.core.util.AppProcessUtil
import com.garlanex.app.util.remind.ToastUtil
import com.garlanex.app.R
import com.garlanex.app.team.create.CreateTeamActivity
import com.garlanex.app.team.info.CompleteTeamInfoActivity
import com.garlanex.core.base.BaseDialogFragment
import com.garlanex.user.data.team.TeamFormStatus
import com.garlanex.user.data.user.DefaultUserRepo
import com.garlanex.user.db.bean.Team
import com.common.base.log.EventTracker
import io.reactivex.disposables.Disposable

class ExchangeTeamDialogFragment : BaseDialogFragment(R.layout.team_dialog_exchange_team, false) {

    private val recyclerAdapterDelegate = autoCleared<ExchangeTeamRecyclerAdapter>()
    private var recyclerAdapter by recyclerAdapterDelegate
    /**
     * Holds only the most recent switch subscription, so onDestroyView can cancel it.
     */
    private var changeTeamDisposable: Disposable? = null
    private var checkFormDisposable: Disposable? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Called before super.onCreateView, because window features must be requested before the
        // dialog's content is set.
        dialog?.requestWindowFeature(Window.FEATURE_NO_TITLE)
        // A transparent window background lets the layout's own shape show instead of the default
        // dialog frame.
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    override fun onDestroyView() {
        // Cancelling both requests here keeps their callbacks from toasting, launching screens or
        // calling dismiss after the view is gone.
        changeTeamDisposable?.dispose()
        checkFormDisposable?.dispose()
        super.onDestroyView()
    }

    override fun onStart() {
        super.onStart()
        dialog?.window?.let {
            val params = it.attributes
            // Pins the sheet to the bottom at full width. Its height is 437dp converted to pixels
            // by dp2px, applied once the dialog window exists in onStart.
            params.gravity = Gravity.BOTTOM
            params.width = ViewGroup.LayoutParams.MATCH_PARENT
            params.height = AppProcessUtil.dp2px(437f)
            it.attributes = params
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().findViewById<ImageView>(R.id.iv_close).setOnClickListener {
            dismiss()
        }
        requireView().findViewById<RecyclerView>(R.id.rv_teams).layoutManager = LinearLayoutManager(context)
        // The pair holds the team list first and the current TeamDetail second. A null result
        // leaves nothing to show, so the dialog closes and setup returns before any adapter is
        // built.
        val teamAndCurrentTeam = DefaultUserRepo.getInstance().getTeamsAndCurrentTeamDetail() ?: let { dismiss(); return }

        val debugInfo = "currentTeamId = ${teamAndCurrentTeam.second.teamUid}, teams = ${teamAndCurrentTeam.first}"
        // The current team detail lets the adapter tick the matching row. The listener gets the
        // adapter so it can look up the tapped Team by position.
        recyclerAdapter = ExchangeTeamRecyclerAdapter(teamAndCurrentTeam.first, teamAndCurrentTeam.second).also { adapter ->
            adapter.onItemClickListener = TeamItemClickListener(adapter, this)
        }
        requireView().findViewById<RecyclerView>(R.id.rv_teams).adapter = recyclerAdapter

        requireView().findViewById<TextView>(R.id.tv_create_team).setOnClickListener {
            EventTracker.trackEvent("create_team_click")

            // The form status decides which screen team creation starts from.
            DefaultUserRepo.getInstance().checkFormStatus()
                .compose(RxSchedulers.ioToMain())
                .subscribe(object : ResponseObserver<TeamFormStatus>() {
                    override fun onSubscribe(d: Disposable) {
                        checkFormDisposable = d
                    }

                    override fun onNext(t: TeamFormStatus) {
                        // If the form was not submitted, the info-completion screen opens;
                        // otherwise creation opens directly. A null context returns early, so the
                        // dialog is not dismissed.
                        if (!t.hasSubmit) context?.let { CompleteTeamInfoActivity.LAUNCHER.start(it) } ?: return
                        else context?.let { CreateTeamActivity.start(it) } ?: return
                        dismiss()
                    }

                    // On a failed status check it falls back to the create-team screen and leaves
                    // the dialog open.
                    override fun onFailure(e: Throwable?) {
                        context?.let { CreateTeamActivity.start(it) }
                    }
                })
        }
    }

    private fun switchToTeam(team: Team) {
        // The response body is typed as Any and never read; only success or failure matters.
        DefaultUserRepo.getInstance().changeToTeam(team.teamUid).compose(RxSchedulers.ioToMain()).subscribe(object : ResponseObserver<Any>() {
            override fun onSubscribe(d: Disposable) {
                changeTeamDisposable = d
            }

            override fun onNext(t: Any) {
                // The toast and dismiss run only while the fragment still has a context.
                context?.let {
                    ToastUtil.showToast(it, "切换成功")
                    dismiss()
                }
            }

            override fun onFailure(e: Throwable?) {
                // A server error shows the server's message, or an empty one if it has none. Other
                // errors show the fixed failure text, and a null error shows nothing.
                if (e != null) {
                    if (e is ServerResponseException) ToastUtil.showToast(context ?: return, e.message ?: "")
                    else ToastUtil.showToast(context ?: return, "切换未成功")
                }
            }
        })
    }

    /**
     * Reads rows from teamAdapter rather than the callback's adapter argument, and calls back into
     * the fragment it holds.
     */
    private class TeamItemClickListener(private val teamAdapter: ExchangeTeamRecyclerAdapter, private val fragment: ExchangeTeamDialogFragment) : BaseQuickAdapter.OnItemClickListener {
        override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
            // Switchable teams trigger the switch request. Otherwise an explanatory dialog opens
            // on the child fragment manager under a fixed tag.
            if (teamAdapter.data[position].canSwitchTo) fragment.switchToTeam(teamAdapter.data[position])
            else CannotExchangeToTeamDialogFragment().show(fragment.childFragmentManager, "CannotExchangeToTeam")
        }
    }
}
