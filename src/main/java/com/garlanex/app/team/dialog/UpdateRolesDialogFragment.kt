/*
 * A bottom-anchored dialog that loads the team's member roles, lets the user pick one, and hands
 * that role to the caller through onSelect when OK is tapped. onViewCreated wires the cancel and
 * OK buttons and a single-choice list adapter, then calls loadRoles. loadRoles fetches the roles
 * on an IO thread, filters them by whether the current user is a team supervisor, and fills the
 * adapter on the main thread. onDestroyView cancels a pending request and resets onSelect, and
 * retry runs the load again.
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
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.common.base.net.BaseObserver
import com.common.base.utils.RxUtils
import com.common.core.extensions.autoCleared
import com.garlanex.app.R
import com.garlanex.core.base.BaseDialogFragment
import com.garlanex.user.data.team.MemberRole
import com.garlanex.user.data.user.DefaultUserRepo

import io.reactivex.disposables.Disposable

class UpdateRolesDialogFragment : BaseDialogFragment(R.layout.team_dialog_update_roles) {

  /**
   * Holds the role request's subscription so onDestroyView can cancel a load that is still
   * running.
   */
  private var disposable: Disposable? = null

  private var recyclerAdapter by autoCleared<RolesRecyclerAdapter>()

  /**
   * Receives the chosen role just before the dialog dismisses itself, and defaults to a no-op.
   */
  var onSelect: (MemberRole) -> Unit = {}

  override fun onCreateView(
    inflater: LayoutInflater,
    container: ViewGroup?,
    savedInstanceState: Bundle?,
  ): View? {
    dialog?.requestWindowFeature(Window.FEATURE_NO_TITLE)
    dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    return super.onCreateView(inflater, container, savedInstanceState)
  }

  override fun onDestroyView() {
    disposable?.dispose()
    // Resetting to a no-op drops the caller's lambda along with the view.
    onSelect = {}
    super.onDestroyView()
  }

  override fun onStart() {
    super.onStart()
    dialog?.window?.let { window ->
      val attributes = window.attributes
      attributes.gravity = Gravity.BOTTOM
      attributes.width = ViewGroup.LayoutParams.MATCH_PARENT
      // Fixed height while roles load; onNext switches the window to WRAP_CONTENT once data
      // arrives.
      attributes.height = resources.getDimensionPixelSize(R.dimen.sw_px_196)
      window.attributes = attributes
    }
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    requireView().findViewById<TextView>(R.id.tv_cancel).setOnClickListener {
      this.dismiss()
    }

    val tvOk = requireView().findViewById<TextView>(R.id.tv_ok)
    // OK stays disabled until some role is selected, and the click listener below re-checks this.
    tvOk.isEnabled = false
    requireView().findViewById<RecyclerView>(R.id.rv_roles).apply {
      layoutManager = LinearLayoutManager(this@UpdateRolesDialogFragment.context)
    }
    val adapter = RolesRecyclerAdapter().apply {
      // Single choice: selecting one role clears any other selection
      setOnItemClickListener { _, _, position ->
        this@apply.data.forEachIndexed { index, any ->
          val memberRole = any as MemberRole
          // With roles A, B, C and B selected, tapping C clears B and selects C. Tapping C again
          // unselects it, leaving nothing selected, which disables OK.
          if (index != position) {
            if (memberRole.select) {
              memberRole.select = false
              notifyItemChanged(index, 100)
            }
          } else {
            memberRole.select = !memberRole.select
            notifyItemChanged(index, 100)
          }
        }

        val selectItem = this@apply.data.firstOrNull {
          it.select
        }
        val tvOkInternal = requireView().findViewById<TextView>(R.id.tv_ok)
        // Keeps OK enabled only while a selection exists.
        tvOkInternal.isEnabled = selectItem != null
      }
    }

    requireView().findViewById<TextView>(R.id.tv_ok).setOnClickListener {
      val selectItem = adapter.data.firstOrNull {
        it.select
      } ?: return@setOnClickListener
      onSelect.invoke(selectItem)
      this.dismiss()
    }

    recyclerAdapter = adapter
    requireView().findViewById<RecyclerView>(R.id.rv_roles).adapter = recyclerAdapter
    loadRoles()
  }

  private fun loadRoles() {
    this.showLoading()
    DefaultUserRepo.getInstance().getAllRoles()
      .compose(RxUtils.ioToMain())
      .subscribe(object : BaseObserver<List<MemberRole>>() {
        override fun onSubscribe(d: Disposable) {
          disposable = d
        }

        override fun onFailure(e: Throwable?) {
          this@UpdateRolesDialogFragment.showError()
        }

        override fun onNext(t: List<MemberRole>) {
          this@UpdateRolesDialogFragment.showContent()
          dialog?.window?.let { window ->
            val attributes = window.attributes
            attributes.height = ViewGroup.LayoutParams.WRAP_CONTENT
            window.attributes = attributes
          }
          val data = arrayListOf<MemberRole>()
          // Supervisors see every role except "super-user". Everyone else also loses "admin".
          if (DefaultUserRepo.getInstance().isSupervisorInTeam()) {
            t.forEach {
              if (it.role != "super-user") {
                data.add(it)
              }
            }
          } else {
            t.forEach {
              if (it.role != "super-user" && it.role != "admin") {
                data.add(it)
              }
            }
          }
          recyclerAdapter?.setNewData(data)
        }
      })
  }

  /**
   * Starts the request over and shows the loading state again.
   */
  override fun retry() {
    loadRoles()
  }
}
