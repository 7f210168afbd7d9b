/*
 * Coordinates the checks that run before the add-member screen opens, keeping one starter per tag
 * that survives between calls. attach records the fragment and current team, then either verifies
 * the team form first (default team on a personal account) or goes straight to checkInfos.
 * checkInfos loads the first member page together with the admin's member info, and
 * MembersInfoObserver routes the result to a seat-limit dialog, a first-member tip, phone binding
 * or AddMemberActivity. Every subscription lands in one CompositeDisposable, which release
 * disposes, so callers should pair getOrCreate/attach with release for the same tag.
 */
package com.garlanex.app.team.member

import android.content.DialogInterface
import androidx.fragment.app.Fragment
import com.common.base.net.ResponseObserver
import com.common.base.utils.RxSchedulers
import com.garlanex.app.event.UserInfoEvent
import com.garlanex.app.team.bind.BindPhoneActivity
import com.garlanex.app.team.dialog.FirstAddMemberTipDialogFragment
import com.garlanex.app.team.dialog.NoSeatTipDialogFragment
import com.garlanex.app.team.info.CompleteTeamInfoActivity
import com.garlanex.app.team.member.add.AddMemberActivity
import com.garlanex.app.util.LoadingDialog
import com.garlanex.core.EventBus
import com.garlanex.user.data.team.MemberDetail
import com.garlanex.user.data.team.MembersModel
import com.garlanex.user.data.team.TeamFormStatus
import com.garlanex.user.data.user.DefaultUserRepo
import com.garlanex.user.db.bean.TeamDetail
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Action
import io.reactivex.functions.BiFunction

/**
 * The private constructor forces creation through getOrCreate, so each tag maps to at most one
 * live starter.
 */
class AddMemberStarter private constructor(
    private val tag: String,
    private val from: String
) {
    private var fragment: Fragment? = null
    /**
     * Remembered so a later UserInfoEvent can rerun checkInfos without calling attach again.
     */
    private var teamDetail: TeamDetail? = null
    private val disposables = CompositeDisposable()
    /**
     * Built once from the first attached fragment's context; later attaches reuse it until release
     * clears it.
     */
    private var progressDialog: LoadingDialog? = null

    init {
        disposables.add(
            EventBus.instance
                .toObservable(UserInfoEvent::class.java)
                .compose(RxSchedulers.scheduler())
                .subscribe({
                    // Only events carrying this starter's tag trigger a recheck, and nothing
                    // happens before attach has stored a team.
                    if (it.tag == tag) {
                        teamDetail?.let { team ->
                            checkInfos(fragment, team)
                        }
                    }
                }, { })
        )
    }

    /**
     * The fragment may be null; context-dependent steps further down then quietly skip their
     * navigation.
     */
    fun attach(fragment: Fragment?) {
        this.fragment = fragment
        if (progressDialog == null) {
            progressDialog = LoadingDialog(fragment?.context)
        }
        val pair = DefaultUserRepo.getInstance().getTeamsAndCurrentTeamDetail()
        // If the repository has no current team, no check runs and no loading dialog appears.
        pair?.let {
            teamDetail = it.second
            if (it.second.isDefaultTeam && it.second.isPersonalAccount) {//默认团队的话，需要检查团队信息是否完善
                DefaultUserRepo
                    .getInstance()
                    .checkFormStatus()
                    .compose(RxSchedulers.scheduler())
                    .subscribe(TeamFormObserver(it.second, this, fragment))
            } else {
                checkInfos(fragment, it.second)
            }
        }
    }

    private fun checkInfos(fragment: Fragment?, team: TeamDetail) {
        // zip emits only after both requests succeed, fetching 10 members from offset 0 plus the
        // admin's detail; the loading dialog shows on subscribe and is dismissed on completion,
        // error or disposal.
        Observable.zip(
            DefaultUserRepo.getInstance().getMembers(
                0,
                10,
                null
            ),
            DefaultUserRepo.getInstance().getMemberInfo(team.admin.accountId),
            MembersZipper
        ).compose(RxSchedulers.scheduler())
            .doOnSubscribe { progressDialog?.show(NoopCancelListener) }
            .doFinally(Action { progressDialog?.dismiss() })
            .subscribe(MembersInfoObserver(this, team, fragment))
    }

    /**
     * Passed to the loading dialog so cancelling it triggers no extra action.
     */
    private object NoopCancelListener : DialogInterface.OnCancelListener {
        override fun onCancel(dialog: DialogInterface?) {

        }
    }

    private object MembersZipper :
        BiFunction<MembersModel, MemberDetail, Pair<MembersModel, MemberDetail>> {
        override fun apply(t1: MembersModel, t2: MemberDetail): Pair<MembersModel, MemberDetail> {
            return Pair(t1, t2)
        }
    }

    private class TeamFormObserver(
        val detail: TeamDetail,
        val starter: AddMemberStarter,
        val fragment: Fragment?
    ) : ResponseObserver<TeamFormStatus>() {
        override fun onSubscribe(d: Disposable) {
            // Adding the subscription here lets release cancel a pending form check.
            starter.disposables.add(d)
        }

        override fun onNext(status: TeamFormStatus) {
            if (status.hasSubmit) {//成功了就走原逻辑
                starter.checkInfos(fragment, detail)
            } else {

                // Without a context the flow stops here and waits for a matching UserInfoEvent to
                // resume.
                val context = fragment?.context ?: return
                CompleteTeamInfoActivity.LAUNCHER.startWithMemberTag(
                    context,
                    true,
                    starter.tag
                )
            }
        }

        /**
         * A failed form check does not block the user; it falls through to the member checks.
         */
        override fun onFailure(e: Throwable?) {
            starter.checkInfos(fragment, detail)
        }
    }

    private class MembersInfoObserver(
        val starter: AddMemberStarter,
        val detail: TeamDetail,
        val fragment: Fragment?
    ) : ResponseObserver<Pair<MembersModel, MemberDetail>>() {
        override fun onSubscribe(d: Disposable) {
            starter.disposables.add(d)
        }

        override fun onNext(result: Pair<MembersModel, MemberDetail>) {
            // The seat limit is checked before the fetched data, so a full team always stops here.
            if (detail.isOverSeats) {//席位已满
                val dialog = NoSeatTipDialogFragment()
                fragment?.childFragmentManager?.let { fm ->
                    dialog.show(fm, "NoSeatTipDialog")
                }
                return
            }

            // total comes from the member response, so total 1 shows the tip dialog while total 2
            // opens the screen directly.
            if (result.first.total < 2) {//成员数 < 2
                val dialog = FirstAddMemberTipDialogFragment()
                dialog.onOk = {
                    val phone = result.second.profile?.phone

                    fragment?.context?.let {
                        // Only an empty phone goes to binding; phone "" opens BindPhoneActivity,
                        // while a null profile or phone reaches AddMemberActivity.
                        if (phone?.isEmpty() == true) {
                            BindPhoneActivity.start(it)
                        } else {
                            AddMemberActivity.start(it, starter.from)
                        }
                    }
                }
                val fm = fragment?.childFragmentManager ?: return
                dialog.show(fm, "FirstAddMember")
            } else {
                val phone = result.second.profile?.phone
                val context = fragment?.context ?: return

                // 用户没绑定手机先绑定手机
                if (phone?.isEmpty() == true) {
                    BindPhoneActivity.start(context)
                } else {
                    AddMemberActivity.start(context, starter.from)
                }
            }
        }

        override fun onFailure(e: Throwable?) {
            // On a failed fetch the seat check still applies, but the phone check is skipped and
            // the add screen opens directly.
            if (detail.isOverSeats) {//席位已满
                val dialog = NoSeatTipDialogFragment()
                fragment?.childFragmentManager?.let { fm ->
                    dialog.show(fm, "NoSeatTipDialog")
                }
                return
            }
            val context = fragment?.context ?: return
            AddMemberActivity.start(context, starter.from)
        }

    }

    companion object {
        /**
         * Keyed by tag; release leaves the key mapped to null, so the next getOrCreate builds a
         * fresh starter.
         */
        private val starters = LinkedHashMap<String, AddMemberStarter?>()

        fun getOrCreate(
            tag: String,
            from: String
        ): AddMemberStarter {
            // An existing starter keeps its original from value even when a different one is
            // passed.
            return starters[tag]
                ?: AddMemberStarter(
                    tag,
                    from
                ).apply {
                    starters[tag] = this
                }
        }

        /**
         * Disposes the event subscription and any pending requests, so this instance stops
         * reacting; an unknown tag is ignored.
         */
        fun release(tag: String) {
            val starter = starters[tag]
            starter?.disposables?.dispose()
            starter?.progressDialog = null
            starters[tag] = null
        }
    }

}
