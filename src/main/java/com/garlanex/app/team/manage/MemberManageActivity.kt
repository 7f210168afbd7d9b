/*
 * Hosts the member list screen. It adds MemberManageFragment to the container once, logs a
 * page-view event tagged with the caller, then asks the user repository whether the user is a team
 * admin. The answer decides the title and what the operation button opens. Admins get a dialog
 * whose delete and edit-role callbacks put the fragment into selection mode; everyone else gets a
 * dialog with no callbacks. setSelectMode saves the current title and restoreTitleBar puts it
 * back, so restoreTitleBar shows an empty title unless setSelectMode ran first. The repository
 * subscription is kept so that onDestroy can dispose it.
 */
package com.garlanex.app.team.manage

import com.common.base.log.EventTracker
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import com.common.base.net.ResponseObserver
import com.common.base.utils.RxSchedulers
import com.common.core.util.ScreenUtils
import com.garlanex.app.R
import com.garlanex.app.team.dialog.MembersOperationDialogFragment
import com.garlanex.core.base.BaseActivity
import com.garlanex.user.data.user.DefaultUserRepo
import io.reactivex.disposables.Disposable
import kotlinx.android.synthetic.main.team_member_manage_activity.*
import org.json.JSONObject

class MemberManageActivity : BaseActivity() {

    companion object Launcher {
        /**
         * The from tag travels under "bundle_from" and is logged later as the event's forward id.
         */
        fun start(context: Context, from: String) {
            val intent = Intent(context, MemberManageActivity::class.java)
            intent.putExtra("bundle_from", from)
            context.startActivity(intent)
        }
    }

    private var titleCache: String = ""
    private var subscription: Disposable? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.team_member_manage_activity)
        ScreenUtils.StatusBarUtil.setStatusBarMode(this, true)
        iv_back.setOnClickListener {
            finish()
        }
        // If the activity was started without this extra, from is null, and JSONObject.put with a
        // null value leaves the key out of the event.
        val from = intent.getStringExtra("bundle_from")
        EventTracker.track("team_management_page_view", JSONObject().apply {
            put("forward_event_id", from)
        })
        val fragmentManager = supportFragmentManager
        // After recreation the fragment manager restores the existing fragment, so checking first
        // avoids adding a second copy.
        var fragment = fragmentManager.findFragmentById(R.id.fragment_container)
        if (fragment == null) {
            fragment = MemberManageFragment()
            fragmentManager.beginTransaction()
                .add(R.id.fragment_container, fragment)
                .commit()
        }
        // Until this request answers, iv_operation has no click listener and the title is whatever
        // the layout sets.
        refreshAdmin()
    }

    private fun refreshAdmin() {
        DefaultUserRepo.getInstance().isAdminInTeam().compose(RxSchedulers.applySchedulers()).subscribe(object : ResponseObserver<Boolean>() {

            // The disposable is stored so onDestroy can cancel the request before callbacks reach
            // views of a finished activity.
            public override fun onSubscribe(d: Disposable) {
                subscription = d
            }

            override fun onNext(t: Boolean) {
                if (t) {
                    showDialogAdmin()
                } else {
                    showDialog()
                }
            }

            // A failed check is treated as non-admin, so errors fall back to the dialog without
            // callbacks.
            public override fun onFailure(throwable: Throwable?) {
                showDialog()
            }
        })
    }

    private fun showDialogAdmin() {
        tv_title.text = "团队管理"
        iv_operation.setOnClickListener {
            // true requests the admin dialog. The flag passed to changeToEditMode picks the mode:
            // false for removing members, true for editing roles.
            MembersOperationDialogFragment.Factory.newInstance(true).apply {
                onDelete = { //踢出成员
                    val fragment = supportFragmentManager.findFragmentById(R.id.fragment_container)
                    if (fragment is MemberManageFragment) {
                        fragment.changeToEditMode(false)
                    }
                }
                onEditRole = { //修改角色
                    val fragment = supportFragmentManager.findFragmentById(R.id.fragment_container)
                    if (fragment is MemberManageFragment) {
                        fragment.changeToEditMode(true)
                    }
                }
            }.show(supportFragmentManager, "DeleteMembersDialog")
        }

        // The cancel action is wired only on the admin path; it asks the fragment to leave
        // selection mode.
        tv_cancel.setOnClickListener {
            val fragment = supportFragmentManager.findFragmentById(R.id.fragment_container)
            if (fragment is MemberManageFragment) {
                fragment.exitSelectionMode()
            }
        }
    }

    private fun showDialog() {
        tv_title.text = "团队成员"
        iv_operation.setOnClickListener {
            // false gives the dialog with no delete or edit-role callbacks, so it cannot start
            // selection mode.
            MembersOperationDialogFragment.Factory.newInstance(false)
                    .show(supportFragmentManager, "DeleteMembersDialog")
        }
    }

    /**
     * Reverses setSelectMode: it shows the operation button again, hides cancel, and restores the
     * saved title.
     */
    fun restoreTitleBar() {
        tv_cancel.visibility = View.GONE
        iv_operation.visibility = View.VISIBLE
        tv_title.text = titleCache

    }

    override fun onDestroy() {
        // Disposed before super.onDestroy so no response is delivered during teardown.
        subscription?.dispose()
        super.onDestroy()
    }


    /**
     * The title is saved before anything changes. In delete mode the title stays as it is; only
     * role editing replaces it, and restoreTitleBar later puts the saved text back.
     */
    fun setSelectMode(isEditRole: Boolean) {
        tv_cancel.visibility = View.VISIBLE
        iv_operation.visibility = View.GONE
        titleCache = tv_title.text.toString()
        if (isEditRole) {
            tv_title.text = "批量修改角色"
        }
    }

}
