/*
 * Shows a bottom-anchored dialog that lists team member roles from the user repository and reports
 * the role the user taps through onSelect, then dismisses. The role alias given to newInstance is
 * read in onCreate and used to pre-mark the matching role once the list arrives. While loading,
 * the window has a fixed height. After data arrives it switches to wrap-content. The subscription
 * is held in disposable and disposed in onDestroyView, where onSelect is also reset to a no-op.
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
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.common.base.net.ResponseObserver
import com.common.base.utils.RxSchedulers
import com.common.core.extensions.AutoClearedValues
import com.garlanex.app.R
import com.garlanex.core.base.BaseDialogFragment
import com.garlanex.user.data.team.MemberRole
import com.garlanex.user.data.user.DefaultUserRepo

import io.reactivex.disposables.Disposable

class UpdateRoleDialogFragment : BaseDialogFragment(R.layout.team_dialog_update_role) {
    companion object FACTORY {
        private const val ROLE_ALIAS_ARG = "arg_role_alias"

        /**
         * Create the dialog through this factory. onCreate calls requireNotNull on the role
         * argument, so an instance built without it throws IllegalArgumentException.
         */
        fun newInstance(role: String): UpdateRoleDialogFragment {
            val fragment = UpdateRoleDialogFragment()
            val bundle = Bundle()
            bundle.apply {
                putString(ROLE_ALIAS_ARG, role)
            }
            fragment.arguments = bundle
            return fragment
        }
    }

    private var disposable: Disposable? = null
    private var recyclerAdapter: RoleRecyclerAdapter? by AutoClearedValues.autoCleared(this)

    private var roleAlias: String = ""
    /**
     * Assigned by the caller after construction. The default lambda ignores the selection.
     */
    var onSelect: (MemberRole) -> Unit = { }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        roleAlias = requireNotNull(arguments?.getString(ROLE_ALIAS_ARG))
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Called before super inflates the layout, because window features must be requested
        // before content is added.
        dialog?.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        return super.onCreateView(inflater, container, savedInstanceState)
    }

    override fun onDestroyView() {
        disposable?.dispose()

        // Dropping the caller's lambda here means a destroyed view no longer keeps a reference to
        // it.
        onSelect = {}
        super.onDestroyView()
    }

    override fun onStart() {
        super.onStart()

        dialog?.window?.let {
            val attributes = it.attributes.apply {
                this.gravity = Gravity.BOTTOM
                this.width = WindowManager.LayoutParams.MATCH_PARENT
                // This fixed height applies during loading. onNext replaces it with WRAP_CONTENT
                // once roles arrive.
                this.height = resources.getDimensionPixelSize(R.dimen.sw_px_196)
            }
            it.attributes = attributes
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        view.findViewById<TextView>(R.id.tv_cancel).setOnClickListener {
            dismiss()
        }

        view.findViewById<ImageView>(R.id.iv_role_desc).setOnClickListener {
            RoleDescDialogFragment().show(childFragmentManager, "RoleDescDialog")
        }

        view.findViewById<RecyclerView>(R.id.rv_roles).run {
            layoutManager = LinearLayoutManager(this@UpdateRoleDialogFragment.context)
            recyclerAdapter = RoleRecyclerAdapter().apply {
                // The listener holds both the adapter, to flip selection flags, and the fragment,
                // to deliver onSelect and dismiss.
                onItemClickListener = UpdateRoleDialogFragment.ItemClickListener(this, this@UpdateRoleDialogFragment)
            }
            this.adapter = recyclerAdapter
        }

        loadRoles()
    }

    private fun loadRoles() {
        showLoading()

        DefaultUserRepo.getInstance().getAllRoles()
            .compose(RxSchedulers.applySchedulers())
            .subscribe(object : ResponseObserver<List<MemberRole>>() {

                override fun onSubscribe(d: Disposable) {
                    // Kept so onDestroyView can dispose it. Each retry overwrites the reference
                    // with the newest subscription.
                    disposable = d
                }

                override fun onNext(t: List<MemberRole>) {
                    showContent()
                    dialog?.window?.let {
                        val attributes = it.attributes.apply {
                            this.height = WindowManager.LayoutParams.WRAP_CONTENT
                        }
                        it.attributes = attributes
                    }
                    // "super-user" is never offered, and "admin" is offered only to supervisors.
                    // For example, with roles [super-user, admin, member], a supervisor sees admin
                    // and member, and anyone else sees only member.
                    val data = mutableListOf<MemberRole>()
                    // Supervisors may also assign the admin role
                    if (DefaultUserRepo.getInstance().isSupervisorInTeam()) {
                        t.forEach { if (it.role != "super-user") {
                            data.add(it)
                        } }
                    } else {
                        t.forEach { if (it.role != "super-user" && it.role != "admin") {
                            data.add(it)
                        } }
                    }
                    // Only the first match is marked. If roleAlias was filtered out, as "admin" is
                    // for a non-supervisor, nothing starts selected.
                    data.find { it.role == roleAlias }?.select = true
                    recyclerAdapter?.setNewData(data)
                }

                override fun onFailure(e: Throwable?) {
                    this@UpdateRoleDialogFragment.showError()
                }

            })
    }

    /**
     * Runs the same load path again, so the loading state, the height switch and the filtering all
     * repeat.
     */
    override fun retry() {
        loadRoles()
    }

    private class ItemClickListener(
        private val recyclerAdapter: RoleRecyclerAdapter,
        private val fragment: UpdateRoleDialogFragment
    ) : BaseQuickAdapter.OnItemClickListener {
        override fun onItemClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>?, view: View?, position: Int) {
            // Tapping the role that is already selected does nothing, and the dialog stays open.
            if (!(recyclerAdapter.data[position] as MemberRole).select) {
                val previous = recyclerAdapter.data.indexOfFirst { (it as MemberRole).select }
                if (previous >= 0) {
                    (recyclerAdapter.data[previous] as MemberRole).select = false
                    // The previous item and the new one are each refreshed with payload 100, so
                    // the adapter receives a partial-change notification instead of a full rebind.
                    recyclerAdapter.notifyItemChanged(previous, 100)
                }
                (recyclerAdapter.data[position] as MemberRole).select = true
                recyclerAdapter.notifyItemChanged(position, 100)

                // The callback fires before dismiss, while onSelect still holds the caller's
                // lambda, since onDestroyView replaces it later.
                fragment.onSelect(recyclerAdapter.data[position] as MemberRole)

                fragment.dismiss()
            }
        }
    }
}
