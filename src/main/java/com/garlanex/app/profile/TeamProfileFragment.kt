/*
 * Shows the current team's logo, name, id and admin, and lets the user act on the team according
 * to their role. onViewCreated reads the current team from DefaultUserRepo and sets up click
 * handlers. Supervisors can pick a new logo (request 101), edit the name (request 100) and open
 * the admin-transfer dialog, while other members get a quit dialog instead. onActivityResult
 * updates the views at once and then saves the change through updateTeamName or updateTeamLogo.
 * Each Rx request keeps its Disposable in a field that onDestroyView disposes, and a successful
 * request posts an event on CoreEventBus.
 */
package com.garlanex.app.profile

import android.app.Activity
import android.content.Intent
import android.graphics.RectF
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.bumptech.glide.Glide
import com.common.base.net.ResponseObserver
import com.common.base.utils.RxSchedulers
import com.garlanex.app.util.remind.ToastUtil
import com.garlanex.app.R
import com.garlanex.app.event.TeamRefreshEvent
import com.garlanex.app.postereditor.editor.base.EditorHelper
import com.garlanex.app.postereditor.ui.activity.PhotoSelectActivity
import com.garlanex.app.team.create.EditTeamNameActivity
import com.garlanex.app.team.dialog.QuitTeamTipDialogFragment
import com.garlanex.app.team.dialog.TransferAdminTipDialogFragment
import com.garlanex.app.team.manage.MemberManageActivity
import com.garlanex.core.EventBus.CoreEventBus
import com.garlanex.core.base.BaseFragment
import com.garlanex.user.data.team.TeamInfoModel
import com.garlanex.user.data.user.DefaultUserRepo
import com.garlanex.user.db.bean.Team
import com.garlanex.user.event.ChangeTeamEvent
import de.hdodenhof.circleimageview.CircleImageView
import io.reactivex.disposables.Disposable

class TeamProfileFragment : BaseFragment(R.layout.profile_team_fragment, false) {

    /**
     * Each field is filled in onSubscribe of its request and disposed in onDestroyView, so that
     * observer callbacks stop once the view is gone.
     */
    private var nameDisposable: Disposable? = null
    private var logoDisposable: Disposable? = null
    private var quitDisposable: Disposable? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The repo result is destructured into the team list and the current team; if either the
        // result or the current team is null, the method returns and the views keep their layout
        // defaults with no click handlers.
        val (_, myTeam) = DefaultUserRepo.getInstance().getTeamsAndCurrentTeamDetail() ?: return
        myTeam ?: return
        Glide.with(this)
            .load(myTeam.logo)
            .placeholder(R.drawable.ic_login_default)
            .error(R.drawable.ic_login_default)
            .into(requireView().findViewById<CircleImageView>(R.id.iv_avatar))
        requireView().findViewById<TextView>(R.id.tv_name).text = myTeam.name
        requireView().findViewById<TextView>(R.id.tv_id).text = myTeam.teamUid
        requireView().findViewById<TextView>(R.id.tv_admin).text = myTeam.admin.nickname
        // The role check picks the labels, the click behaviour of the quit/transfer row, and
        // whether the avatar and name rows can be clicked at all; only this branch makes them
        // editable.
        if (DefaultUserRepo.getInstance().isSupervisorInTeam()) {
            requireView().findViewById<TextView>(R.id.tv_quit_or_transfer).text = "转移超级管理员"
            requireView().findViewById<TextView>(R.id.tv_manage).text = "团队管理"
            requireView().findViewById<RelativeLayout>(R.id.rl_quit_or_transfer).setOnClickListener {
                TransferAdminTipDialogFragment().show(
                    childFragmentManager,
                    "TransferAdminTipDialog"
                )
            }
            requireView().findViewById<ImageView>(R.id.iv_more1).visibility = View.VISIBLE
            requireView().findViewById<ImageView>(R.id.iv_more2).visibility = View.VISIBLE
            // Starts logo picking with a crop ratio of 1f, a square crop that matches the circular
            // avatar; the result comes back with request code 101.
            requireView().findViewById<RelativeLayout>(R.id.rl_avatar).setOnClickListener {
                val intent = Intent(context, PhotoSelectActivity::class.java)
                // The crop options are an Intent passed as a Parcelable extra under "crop-intent",
                // not a Bundle, despite the variable name.
                val bundle = Intent()
                bundle.putExtra(
                    "cropRatio",
                    1f
                )
                intent.putExtra(
                    "crop-intent",
                    bundle
                )
                activity?.startActivityForResult(intent, 101)
            }
            requireView().findViewById<RelativeLayout>(R.id.rl_name).setOnClickListener {
                context?.let { context ->
                    val textView = requireView().findViewById<TextView>(R.id.tv_name)
                    // Passes the name currently shown, so a second edit starts from the last
                    // edited value; request code 100 routes the result back to the name branch of
                    // onActivityResult.
                    EditTeamNameActivity.start(
                        context,
                        textView.text.toString(),
                        100
                    )
                }
            }
        } else {
            requireView().findViewById<TextView>(R.id.tv_quit_or_transfer).text = "退出该团队"
            requireView().findViewById<TextView>(R.id.tv_manage).text = "团队成员"
            requireView().findViewById<RelativeLayout>(R.id.rl_quit_or_transfer).setOnClickListener {
                val dialogFragment = QuitTeamTipDialogFragment()
                // The dialog runs this callback only when the user confirms, and only then is the
                // quit request sent.
                dialogFragment.quit = {
                    quitTeam2()
                }
                dialogFragment.show(
                    childFragmentManager,
                    "QuitTeamTipDialog"
                )
            }
            // The arrows become INVISIBLE rather than GONE, so they still take up layout space;
            // setting their end margins to 0 narrows the gap they leave.
            requireView().findViewById<ImageView>(R.id.iv_more1).visibility = View.INVISIBLE
            requireView().findViewById<ImageView>(R.id.iv_more2).visibility = View.INVISIBLE
            requireView().findViewById<ImageView>(R.id.iv_more1).layoutParams =
                (requireView().findViewById<ImageView>(R.id.iv_more1).layoutParams as RelativeLayout.LayoutParams).apply {
                    marginEnd = 0
                }
            requireView().findViewById<ImageView>(R.id.iv_more2).layoutParams =
                (requireView().findViewById<ImageView>(R.id.iv_more2).layoutParams as RelativeLayout.LayoutParams).apply {
                    marginEnd = 0
                }
        }
        // Every member gets this handler whatever their role; only the label set above differs.
        requireView().findViewById<RelativeLayout>(R.id.rl_manage).setOnClickListener {
            context?.let { context -> MemberManageActivity.start(context, "team_info") }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A null data intent ends handling even when resultCode is RESULT_OK, because both
        // branches read their values from extras.
        data ?: return
        if (resultCode == Activity.RESULT_OK) {
            // result of editing the team name
            if (requestCode == 100) {
                val name = data.getStringExtra("arg_name")
                name ?: return
                // The label changes before the server replies, so it still shows the new name if
                // the update later fails.
                requireView().findViewById<TextView>(R.id.tv_name).text = name
                updateTeamName(name)
            // result of picking and cropping a new logo
            } else if (101 == requestCode) {
                // A missing rect extra becomes an empty RectF and a missing size becomes 0, so the
                // crop math still runs with zero values instead of throwing.
                val imageRect = data.getParcelableExtra<RectF>("imageRect") ?: RectF()
                val cropRect = data.getParcelableExtra<RectF>("cropRect") ?: RectF()
                val image = data.getStringExtra("remote_path")
                val rect = EditorHelper.computeRectTransform(
                    data.getIntExtra("imageWidth", 0).toFloat(),
                    data.getIntExtra("imageHeight", 0).toFloat(),
                    cropRect.width(),
                    cropRect.height(),
                    imageRect.left,
                    imageRect.top,
                    imageRect.width(),
                    imageRect.height()
                )
                // The rect is added to the image path as crop parameters, and toInt truncates each
                // value; for example, left 10.7, top 0, width 200.9 and height 200 give
                // "x_10,y_0,w_200,h_200".
                val logo =
                    "${image}?x-oss-process=image/crop,x_${rect.left.toInt()},y_${rect.top.toInt()},w_${rect.width()
                        .toInt()},h_${rect.height().toInt()}"
                Glide.with(this)
                    .load(logo)
                    .placeholder(R.drawable.ic_login_default)
                    .error(R.drawable.ic_login_default)
                    .into(requireView().findViewById<CircleImageView>(R.id.iv_avatar))
                // The new logo is loaded into the avatar before the server confirms it, the same
                // way the name label is updated.
                updateTeamLogo(logo)
            }
        }
    }

    private fun updateTeamName(name: String) {
        val (_, myTeam) = DefaultUserRepo.getInstance().getTeamsAndCurrentTeamDetail() ?: return
        myTeam ?: return
        // Only the name changes; the current logo is sent again as it is, or as "" when the team
        // has no logo.
        DefaultUserRepo.getInstance().updateTeamInfo(myTeam.logo ?: "", name).compose(RxSchedulers.ioMain())
            .subscribe(object : ResponseObserver<TeamInfoModel>() {
                override fun onNext(t: TeamInfoModel) {
                    // The toast and the TeamRefreshEvent are both skipped when the fragment is no
                    // longer attached.
                    context?.let {
                        ToastUtil.show(it, "更新成功")
                        CoreEventBus.instance.post(TeamRefreshEvent())
                    }
                }

                // On failure only a toast is shown, and the label keeps the name set earlier in
                // onActivityResult.
                override fun onFailure(e: Throwable?) {
                    context?.let { ToastUtil.show(it, "更新失败") }
                }

                override fun onSubscribe(d: Disposable) {
                    nameDisposable = d;
                }
            })

    }

    private fun updateTeamLogo(logo: String) {
        val (_, myTeam) = DefaultUserRepo.getInstance().getTeamsAndCurrentTeamDetail() ?: return
        myTeam ?: return
        // Only the logo changes; the team's current name is sent again unchanged.
        DefaultUserRepo.getInstance().updateTeamInfo(logo, myTeam.name).compose(RxSchedulers.ioMain())
            .subscribe(object : ResponseObserver<TeamInfoModel>() {
                override fun onNext(t: TeamInfoModel) {
                    context?.let {
                        ToastUtil.show(it, "更新成功")
                        CoreEventBus.instance.post(TeamRefreshEvent())
                    }
                }

                override fun onFailure(e: Throwable?) {
                    context?.let { ToastUtil.show(it, "更新失败") }
                }

                override fun onSubscribe(d: Disposable) {
                    logoDisposable = d;
                }
            })
    }

    // Leaves the current team and switches back to the default team.
    private fun quitTeam2() {
        // Quitting needs both the team marked as default and the list entry whose teamUid matches
        // the current team; if either is missing, it returns without a request or a toast. For
        // example, with teams [A(default), B] and current team B, it calls quitTeam(B, A).
        val (teams, myTeam) = DefaultUserRepo.getInstance().getTeamsAndCurrentTeamDetail() ?: return
        var defaultTeam: Team? = null
        for (item in teams) {
            if (item.isDefaultTeam) {
                defaultTeam = item
                break
            }
        }
        var user: Team? = null
        for (item in teams) {
            if (item.teamUid == myTeam.teamUid) {
                user = item
                break
            }
        }
        if (defaultTeam == null || user == null) {
            return
        }
        // The observer keeps a reference to this fragment so it can reach its context and activity
        // and store the Disposable in quitDisposable.
        DefaultUserRepo.getInstance().quitTeam(user, defaultTeam).compose(RxSchedulers.ioMain())
            .subscribe(QuitTeamObserver(defaultTeam, this))
    }

    override fun onDestroyView() {
        nameDisposable?.dispose()
        logoDisposable?.dispose()
        quitDisposable?.dispose()
        super.onDestroyView()
    }

    /**
     * Takes the default team so that, on success, listeners are told to switch to that team by its
     * teamUid.
     */
    class QuitTeamObserver(val team: Team, val fragment: TeamProfileFragment) : ResponseObserver<Any>() {

        override fun onNext(t: Any) {
            // The toast, the ChangeTeamEvent and finishing the host activity all run only while
            // the fragment still has a context; if it is detached, none of them happens.
            fragment.context?.let {
                ToastUtil.show(it, "退出成功")
                CoreEventBus.instance.post(ChangeTeamEvent(team.teamUid))
                fragment.activity?.finish()
            }
        }

        override fun onSubscribe(d: Disposable) {
            fragment.quitDisposable = d;
        }

        override fun onFailure(e: Throwable?) {
            fragment.context?.let {  ToastUtil.show(it, "操作失败")
            }
        }
    }

}
