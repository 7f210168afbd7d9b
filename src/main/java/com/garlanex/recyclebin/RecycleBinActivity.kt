/*
 * Shows the user's recycle-bin works in a paged list, lets them pick items and delete or recover
 * them, and sets tip texts by membership level. onCreate binds the layout, wires the click
 * handlers and the list, and then loads page 0. Later pages load as the list scrolls. The fields
 * total, totalPage, pageIndex and selectedIds are shared by the load, selection and action
 * callbacks. Every delete or recover that succeeds reloads from page 0.
 */
package com.garlanex.recyclebin

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.blankj.utilcode.util.ToastUtils
import com.common.base.ClickTracker
import com.common.base.router.core.RouterManager
import com.common.base.router.services.webview.JumpProvider
import com.common.core.statusbar.StatusBarUtil
import com.garlanex.recyclebin.data.RecycleBinAdapter
import com.garlanex.recyclebin.data.RecycleBinReq
import com.garlanex.recyclebin.data.VipLevel
import com.garlanex.recyclebin.databinding.ActivityRecycleBinBinding
import com.garlanex.recyclebin.dialog.DialogDeleteRecycleBin
import kotlinx.coroutines.launch

@SuppressLint("SetTextI18n", "LogNotTimber") class RecycleBinActivity : AppCompatActivity() {

    private lateinit var binding: ActivityRecycleBinBinding
    /**
     * total and totalPage are replaced from each fetched page's pagination and fall back to 0 when
     * it is missing. pageIndex is zero-based and holds the page most recently requested.
     */
    private var total = 0
    private var totalPage = 0
    private var pageIndex = 0

    private val jumpProvider: JumpProvider by lazy(LazyThreadSafetyMode.NONE) {
        RouterManager.getInstance().build("/provider/jumpProvider").navigation() as JumpProvider
    }
    private val listAdapter: RecycleBinAdapter by lazy { RecycleBinAdapter() }

    private val recycleBinViewModel by viewModels<RecycleBinViewModel> {
        RecycleBinViewModelProvider()
    }

    /**
     * Ids of the checked works. This list is passed to the delete and recover calls and is emptied
     * whenever the selection UI resets.
     */
    private var selectedIds = arrayListOf<String>()

    private fun initListView() {
        // A checked, non-empty id that is not yet in the list is added. Any other combination
        // removes the id, which does nothing when it is absent.
        listAdapter.selector = { checked, id ->
            if (checked && !id.isNullOrEmpty() && !selectedIds.contains(id)) {
                selectedIds.add(id)
            } else {
                selectedIds.remove(id)
            }
            if (selectedIds.isEmpty()) {
                resetSelectionUi()
            } else {
                binding.tvWorksCount.text = "已选择 ${selectedIds.size} 个作品"
                binding.tvDelete.text = "删除"
                binding.tvRecover.text = "恢复"
            }
        }
        listAdapter.setOnLoadMoreListener(
            {
                // The index is increased before it is checked. With totalPage = 3, refresh loads
                // 0, then scrolling fetches 1 and 2, and the next attempt reaches 3 and ends
                // paging. With totalPage = 0, the first attempt ends paging at once.
                pageIndex++
                if (pageIndex >= totalPage) {
                    listAdapter.loadMoreEnd()
                } else {
                    lifecycleScope.launch {
                        recycleBinViewModel.fetchRecycleBin(pageIndex).let {
                            total = it.pagination?.total ?: 0
                            totalPage = it.pagination?.totalPage ?: 0
                            it.works?.let { works -> listAdapter.addData(works) }
                        }
                        // Signals the adapter that this page is done, so it can raise the
                        // load-more callback again for the next page.
                        listAdapter.loadMoreComplete()
                    }
                }
            },
            binding.rvRecycleBin
        )
        binding.rvRecycleBin.adapter = listAdapter
        binding.rvRecycleBin.layoutManager =
            LinearLayoutManager(
                this,
                LinearLayoutManager.VERTICAL,
                false
            )
    }

    /**
     * Used after a non-empty reload and when the selection empties. It shows the total from the
     * latest fetch.
     */
    private fun resetSelectionUi() {
        selectedIds.clear()
        binding.tvWorksCount.text = "共 $total 个作品"
        binding.tvDelete.text = "全部删除"
        binding.tvRecover.text = "全部恢复"
    }

    private fun refreshListView() {
        // Restarting at 0 makes the next load-more request page 1.
        pageIndex = 0
        lifecycleScope.launch {
            recycleBinViewModel.fetchRecycleBin(pageIndex).let {
                // An empty result clears the list and selection, shows the empty view, and hides
                // the bottom bar and the select toggle.
                if (it.works.isNullOrEmpty()) {
                    listAdapter.setNewData(arrayListOf())
                    selectedIds.clear()
                    binding.llEmpty.visibility = View.VISIBLE
                    binding.llBottom.visibility = View.GONE
                    binding.tvSelector.visibility = View.GONE
                } else {
                    binding.llEmpty.visibility = View.GONE
                    binding.tvSelector.visibility = View.VISIBLE
                    total = it.pagination?.total ?: 0
                    totalPage = it.pagination?.totalPage ?: 0
                    // New data replaces the whole list, so the old selection is reset as well.
                    listAdapter.setNewData(it.works)
                    resetSelectionUi()
                }
            }
        }
    }

    private fun openJump(id: String) {
        jumpProvider.openPageWithJsonTail(this, VipLevel.isNoVip(), id, null, null)
    }

    private fun initView() {
        binding.tvExtendTime.setOnClickListener {
            ClickTracker.setPage("bin")
            ClickTracker.trackClick("bin_center_tips")
            openJump("works_recycle_bin_empty")
        }
        binding.flTips.setOnClickListener {
            ClickTracker.setPage("bin")
            ClickTracker.trackClick("bin_top_tips")
            openJump("works_recycle_bin_top")
        }
        binding.ivBack.setOnClickListener {
            finish()
        }
        // isActivated records whether select mode is on. The adapter gets the new state before the
        // flag flips: inactive → bar shown, text "取消", showSelector(true), then activated.
        binding.tvSelector.setOnClickListener {
            binding.tvSelector.let {
                if (it.isActivated) {
                    binding.llBottom.visibility = View.GONE
                    it.text = "选择"
                    resetSelectionUi()
                } else {
                    binding.llBottom.visibility = View.VISIBLE
                    it.text = "取消"
                }
                listAdapter.showSelector(!it.isActivated)
                it.isActivated = !it.isActivated
            }
        }
        binding.tvDelete.setOnClickListener {
            val log = "${binding.tvDelete.text}: ${RecycleBinReq(works_ids = selectedIds)}"
            DialogDeleteRecycleBin.newInstance().apply {
                // Runs only when the dialog is confirmed. On an exception the coroutine shows a
                // failure toast and returns, so the list is not reloaded.
                onClickListener = {
                    this@RecycleBinActivity.lifecycleScope.launch {
                        try {
                            recycleBinViewModel.deleteRecycleBin(selectedIds)
                        } catch (e: Exception) {
                            ToastUtils.showShort("删除失败")
                            return@launch
                        }
                        // refreshListView starts its own coroutine, so the success toast can
                        // appear before the reload finishes. The selector stays shown on the
                        // adapter afterwards.
                        refreshListView()
                        listAdapter.showSelector(true)
                        ToastUtils.showShort("删除成功")
                    }
                }
            }.show(supportFragmentManager, "RecycleBinDeleteDialog")
        }
        // Recovery runs right away without a confirm dialog. Its failure and success handling
        // matches delete.
        binding.tvRecover.setOnClickListener {
            val log = "${binding.tvRecover.text}: ${RecycleBinReq(works_ids = selectedIds)}"
            lifecycleScope.launch {
                try {
                    recycleBinViewModel.recoverRecycleBin(selectedIds)
                } catch (e: Exception) {
                    ToastUtils.showShort("恢复失败")
                    return@launch
                }
                refreshListView()
                listAdapter.showSelector(true)
                ToastUtils.showShort("恢复成功")
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        StatusBarUtil.setLightMode(this, true)

        // The binding must exist before initView and initListView touch its views. The adapter is
        // attached before the first refresh fills it.
        binding = DataBindingUtil.setContentView(this, R.layout.activity_recycle_bin)
        binding.lifecycleOwner = this

        initView()
        initListView()
        refreshListView()
    }

    /**
     * The level texts are set again on every resume, so a level change made on a page opened from
     * here shows on return. A level that matches no branch keeps the layout's defaults.
     */
    override fun onResume() {
        super.onResume()
        when {
            VipLevel.isSuperVip() -> {
                binding.flTips.visibility = View.GONE
                binding.tvExtendTime.visibility = View.GONE
                binding.tvDesc.text = "你删除的作品都会出现在这里"
            }
            VipLevel.isSeniorVip() -> {
                binding.tvTips.text = "回收站作品 30 天后会被自动清除"
                binding.tvDesc.text = "你删除的作品都会出现在这里\n30天后将会自动删除"
                binding.tvExtendTime.text = "开通超级会员可永久保存"
            }
            VipLevel.isBusiVip() -> {
                binding.flTips.visibility = View.GONE
                binding.tvExtendTime.visibility = View.GONE
                binding.tvDesc.text = "你删除的作品都会出现在这里"
            }
        }
    }

    companion object {
        private const val TAG = "RecycleBinActivity"

        /**
         * Starts this screen from any Context with a plain explicit intent.
         */
        fun start(context: Context) {
            context.startActivity(
                Intent(context, RecycleBinActivity::class.java)
            )
        }
    }
}
