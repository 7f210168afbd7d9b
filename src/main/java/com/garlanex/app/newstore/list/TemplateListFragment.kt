/*
 * Shows templates in a three-column grid whose content is driven by a TemplatePresenter that calls
 * back through TemplateListView. The fragment keeps one list that the adapter reads directly.
 * setTemplates replaces that list and appendTemplates extends it, and each then refreshes the
 * adapter and the footer. Scrolling near the end makes the adapter ask the presenter for more.
 * Pull-to-refresh asks it to reload. The presenter can be set before or after the view exists,
 * because attachView runs in whichever of setPresenter and onViewCreated comes second.
 */
package com.garlanex.app.newstore.list

import android.content.DialogInterface
import android.graphics.Rect
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import androidx.core.view.isVisible
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.common.base.template.bean.TemplateModel
import com.garlanex.app.R
import com.garlanex.app.base.BaseFragment
import com.garlanex.app.newstore.list.contract.TemplateListView
import com.garlanex.app.newstore.list.contract.TemplatePresenter
import com.garlanex.app.postereditor.utils.DimenUtils
import com.garlanex.app.store.base.adapter.wrapper.HeaderAndFooterWrapper
import com.garlanex.app.util.display.DensityUtil
import kotlinx.android.synthetic.main.fragment_template_list.*
import kotlin.math.roundToInt

open class TemplateListFragment : BaseFragment(), TemplateListView {

    companion object {
        /**
         * The entries of params are copied after "type", so a "type" key inside params replaces
         * the given type.
         */
        fun newInstance(type: String, params: Bundle?): TemplateListFragment {
            val fragment = TemplateListFragment()
            val bundle = Bundle()
            bundle.putString("type", type)
            if (params != null) {
                bundle.putAll(params)
            }
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * This stays null until setPresenter is called. Every use is null-safe, so without a
     * presenter, refresh, load-more and visibility calls do nothing.
     */
    private var presenter: TemplatePresenter? = null
    private var loadMoreView: View? = null
    /**
     * The adapter holds this same list object, so changes made here must be followed by
     * notifyDataSetChanged to appear.
     */
    private val templates = mutableListOf<TemplateModel>()

    /**
     * Subclasses return their own title, which initViews passes to the adapter as the template
     * source.
     */
    protected open fun getPageTitle(): String {
        return ""
    }

    override fun setTemplates(templates: List<TemplateModel>, total: Int) {
        this.templates.clear()
        this.templates.addAll(templates)
        recyclerView?.adapter?.notifyDataSetChanged()

        // 只有数据不为0时才显示列表
        recyclerView?.isVisible = !(total <= 0 && templates.isEmpty())

        updateLoadingState()
    }

    override fun appendTemplates(templates: List<TemplateModel>) {
        this.templates.addAll(templates)
        recyclerView?.adapter?.notifyDataSetChanged()
        updateLoadingState()
    }

    override fun showDialog(onCancel: DialogInterface.OnCancelListener?) {
    }

    override fun hideDialog() {
    }

    override fun showError(msg: String) {
    }

    override fun setRefreshing(refreshing: Boolean) {
        refreshLayout?.setRefreshing(refreshing)
    }

    override fun isUserVisible() = userVisibleHint

    /**
     * The footer shows the spinner while the presenter reports loading. Otherwise it shows the
     * no-more-data view. With no presenter, null == true is false, so the no-more-data view is
     * shown.
     */
    private fun updateLoadingState() {
        if (presenter?.isLoading() == true) {
            loadMoreView?.findViewById<View>(R.id.loading_view)?.visibility = View.VISIBLE
            loadMoreView?.findViewById<View>(R.id.no_more_data_view)?.visibility = View.GONE
        } else {
            loadMoreView?.findViewById<View>(R.id.loading_view)?.visibility = View.GONE
            loadMoreView?.findViewById<View>(R.id.no_more_data_view)?.visibility = View.VISIBLE
        }
    }

    override fun setUserVisibleHint(visible: Boolean) {
        super.setUserVisibleHint(visible)
        // Only a change to visible is passed on. Becoming hidden does not notify the presenter.
        if (visible) {
            presenter?.onUserVisible()
        }
    }

    override fun initViews() {
        super.initViews()
        // Without an attached activity the method returns here, and the recycler view gets no
        // adapter, layout manager or listeners.
        val adapter = activity?.let {
            TemplateRecyclerAdapter(it, templates, getPageTitle())
        } ?: return
        // 设置预加载数
        adapter.preloadCount = 5
        adapter.setOnLoadMoreListener {
            presenter?.loadMore()
        }
        refreshLayout?.setOnRefreshListener {
            presenter?.refresh()
        }
        recyclerView?.layoutManager = GridLayoutManager(context, 3, LinearLayoutManager.VERTICAL, false)
        val wrapper = HeaderAndFooterWrapper(adapter)
        // The footer is added to the wrapper before the wrapper is set on the recycler view.
        addLoadMoreView(wrapper)
        recyclerView?.adapter = wrapper
        recyclerView?.addItemDecoration(object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                val layoutDirection = parent.layoutManager ?: return
                // The position is counted in the wrapper, so it includes any header rows.
                val pos = layoutDirection.getPosition(view)
                if (pos < wrapper.headersCount) {
                    outRect.bottom = 0
                } else {
                    outRect.bottom = DimenUtils.dpToPx(19f)     // 上下间距19dp
                }
                // If dpToPx(10f) gave 30, space would be 10. Positions where pos % 3 is 1 would
                // get 5px extra left, those where pos % 3 is 2 would get 10px, and those where pos
                // % 3 is 0 would get none.
                val space = (DensityUtil.dpToPx(10f) / 3f).roundToInt()   // 左右间距平分
                if (pos % 3 == 1) {
                    outRect.left = outRect.left + space / 2
                } else if ((pos + 1) % 3 == 0) {
                    outRect.left = outRect.left + space
                }
            }
        })
    }

    protected open fun addLoadMoreView(adapter: HeaderAndFooterWrapper) {

        // The recycler view is passed only so the footer gets matching layout params. It is not
        // attached here.
        loadMoreView = LayoutInflater.from(context)
                .inflate(R.layout.view_newstore_load_more_view, recyclerView, false)

        loadMoreView?.findViewById<ImageView>(R.id.loading_image).let { loadingView ->
            context?.let {
                val request = Glide.with(it)
                        .load(R.drawable.uikit_newstore_loading_more)
                // The footer is added only when a context exists and the layout contains the
                // loading image. Otherwise loadMoreView is inflated but never shown.
                if (loadingView != null) {
                    request.into(loadingView)
                    adapter.addFootView(loadMoreView!!)
                }
            }
        }
    }

    override fun getLayoutId() = R.layout.fragment_template_list

    override fun onDestroyView() {
        super.onDestroyView()
        // The presenter reference is kept, so a later onViewCreated attaches it again.
        presenter?.detachView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        presenter?.attachView(this)
    }

    override fun setPresenter(presenter: TemplatePresenter) {
        this.presenter = presenter
        if (view != null) {
            this.presenter?.attachView(this)
        }
    }
}
