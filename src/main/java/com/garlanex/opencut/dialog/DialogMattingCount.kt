/*
 * Shows a modal dialog that tells the user how many matting runs they have used today and asks
 * them to confirm. getMattingCount fetches the count in the activity's lifecycle scope. If the
 * fetch fails, it shows a toast and reports false. Otherwise it stores the count in the fragment's
 * arguments and adds the dialog. onCreateView inflates the layout, wires the buttons and lets
 * initData switch to the limit-reached state when needed. Every result goes through the single
 * static onButtonClickListener, so callers should assign it before calling getMattingCount;
 * otherwise results go to the no-op default.
 */
package com.garlanex.opencut.dialog

import android.annotation.SuppressLint
import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.Html
import android.text.Spanned
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import com.common.base.ResolveShowBugDialogFragment
import com.garlanex.opencut.R
import com.garlanex.opencut.bean.MattingCount
import com.garlanex.opencut.data.MattingRepositoryProvider
import com.garlanex.opencut.databinding.OpencutDialogMattingCountBinding
import kotlinx.coroutines.launch
import kotlin.jvm.JvmStatic

@SuppressLint("LogNotTimber")
class DialogMattingCount : ResolveShowBugDialogFragment() {
    /**
     * Assigned in onCreateView, before bindClickListeners and initData touch it.
     */
    private lateinit var binding: OpencutDialogMattingCountBinding

    // False once the daily matting limit has been reached
    private var available = true

    companion object {
        private const val TAG = "DialogMattingCount"
        const val MATTING_COUNT_KEY = "matting_count"

        @JvmStatic
        var onButtonClickListener: ((Boolean) -> Unit) = {}

        /**
         * The count travels in the arguments Bundle, so it is still there when the system
         * recreates the fragment.
         */
        private fun createInstance(count: MattingCount): DialogMattingCount {
            val fragment = DialogMattingCount()
            val bundle = Bundle()
            bundle.putSerializable(MATTING_COUNT_KEY, count)
            fragment.arguments = bundle

            return fragment
        }

        @JvmStatic
        fun getMattingCount(activity: FragmentActivity) {
            activity.lifecycleScope.launch {
                val repository = MattingRepositoryProvider.getInstance()
                val count = repository.mattingCount()
                // A null count is handled as a failed request.
                if (count == null) {
                    // A failed request is no used-up quota: the user is told and goes back as on
                    // cancel.
                    Toast.makeText(activity, R.string.opencut_failed, Toast.LENGTH_SHORT).show()
                    onButtonClickListener.invoke(false)
                    return@launch
                }
                val transaction = activity.supportFragmentManager.beginTransaction()
                val dialog = createInstance(count)
                transaction.add(dialog, TAG)
                // The coroutine may resume after the activity has saved its state, when a plain
                // commit would throw.
                transaction.commitAllowingStateLoss()
            }
        }
    }

    private val viewModel by viewModels<DialogMattingCountViewModel> {
        DialogMattingCountViewModelProvider()
    }

    /**
     * Uses the fragment's theme and a transparent window so only the layout's own background
     * shows, dimmed at half strength behind.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return Dialog(
            requireContext(),
            theme
        ).apply {
            window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            window?.setDimAmount(0.5f)
        }.also {
            // Back press and outside touches cannot dismiss the dialog, so a result always comes
            // from one of the three buttons.
            setCancelable(false)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = DataBindingUtil.inflate(
            inflater,
            R.layout.opencut_dialog_matting_count,
            container, false
        )
        bindClickListeners()
        initData()
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    private fun bindClickListeners() {
        binding.ivClose.setOnClickListener {
            onButtonClickListener.invoke(false)
            dismissAllowingStateLoss()
        }

        binding.tvCancel.setOnClickListener {
            onButtonClickListener.invoke(false)
            dismissAllowingStateLoss()
        }

        binding.tvConfirm.setOnClickListener {
            // Reports true only while quota remains; once initData clears available, confirm acts
            // like cancel.
            onButtonClickListener.invoke(available)
            dismissAllowingStateLoss()
        }
    }

    @SuppressLint("SetTextI18n")
    private fun initData() {
        // A fragment created without createInstance has no count here, and the non-null cast then
        // throws.
        val count = arguments?.getSerializable(MATTING_COUNT_KEY) as MattingCount

        var html: Spanned =
            Html.fromHtml("抠图暂时仅支持<span style=\"color : #D63A3A\">智能人像抠图</span>，确定要对图片进行抠图?")

        // With used 5 and total 5, or used 6 and total 5, the limit branch runs; with used 4 and
        // total 5 the normal prompt stays.
        if (count.used >= count.total) {
            available = false
            html =
                Html.fromHtml("您今天使用<span style=\"color : #D63A3A\">智能人像抠图</span>已达上限" + count.total + "次，请明天再来吧")
            binding.tvCancel.visibility = View.GONE
            binding.tvConfirm.text = "知道了"
        }

        binding.tvTitle.text = html
        // Shown in both states with the fetched numbers.
        binding.tvTips.text = "注：每天仅限${count.total}次，已使用${count.used}次"
    }
}
