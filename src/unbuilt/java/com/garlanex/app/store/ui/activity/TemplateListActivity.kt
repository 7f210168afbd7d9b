/*
 * Shows a paged list of templates with a filter bar, pull-to-refresh and an optional header image,
 * acting as the view for TemplateListPresenter. Callers open it through the companion starters,
 * which put the launch arguments into Intent extras. initData attaches the view to the presenter
 * and passes it that Intent, and the presenter then calls back into the view methods to set the
 * title, build the list, fill or append rows and switch views on or off. User events such as
 * refresh, load-more, filter changes, toolbar taps, header taps and activity results all go
 * straight to the presenter.
 */
package com.garlanex.app.store.ui.activity

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.view.View
import android.widget.ImageView
import com.common.base.template.bean.TemplateModel
import com.garlanex.app.R
import com.garlanex.app.adapter.LoadMoreAdapter
import com.garlanex.app.base.BaseActivity
import com.garlanex.app.mvp.view.TemplateListView
import com.garlanex.app.mvp.presenter.TemplateListPresenter
import com.garlanex.app.common.imageloader.ImageLoader
import com.garlanex.app.store.model.TemplateSetInfoModel
import com.garlanex.app.store.ui.adapter.TemplateListAdapter
import com.garlanex.app.store.ui.view.recyclerview.LoadingMoreFooter
import com.garlanex.app.util.display.DensityUtil
import kotlinx.android.synthetic.main.activity_template_list.*
import javax.inject.Inject

class TemplateListActivity : BaseActivity(), TemplateListView {

    companion object {
        const val KEY_TITLE = "title"
        const val KEY_TYPE = "type"
        const val KEY_FROM_EDITOR = "from_editor"
        const val KEY_KEYWORDS = "keywords"
        const val KEY_ID = "id"
        const val KEY_SET_INFO = "set_info"
        const val KEY_ALIAS = "alias"
        const val KEY_DESIGNER_UID = "designer_uid"

        /**
         * When requestCode is greater than 0, from_editor is set to true, and if the context is an
         * Activity the list is opened with startActivityForResult so a result can come back.
         * Otherwise it is a plain start. For example, requestCode 0 gives from_editor false and
         * calls startActivity. A context that is not an Activity gets FLAG_ACTIVITY_NEW_TASK,
         * which Android requires when starting an activity from outside an activity.
         */
        @JvmStatic fun startWithKeywords(context: Context, title: String?, type: String, requestCode: Int, keywords: String?) {

            val intent = Intent(context, TemplateListActivity::class.java)
            intent.putExtra(KEY_TITLE, title)
            intent.putExtra(KEY_TYPE, type)
            intent.putExtra(KEY_FROM_EDITOR, requestCode > 0)
            intent.putExtra(KEY_KEYWORDS, keywords)
            if (context !is Activity)
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)

            if (requestCode > 0 && context is Activity)
                context.startActivityForResult(intent, requestCode)
            else
                context.startActivity(intent)
        }

        /**
         * Uses the same launch rules as startWithKeywords, but passes an id, set info, alias and
         * designer uid instead of keywords. setInfo goes into the Intent as an extra, so
         * TemplateSetInfoModel must be Parcelable or Serializable for putExtra to accept it.
         */
        @JvmStatic fun startWithSetInfo(context: Context, title: String?, type: String, requestCode: Int, id: String? = "",
                                        setInfo: TemplateSetInfoModel? = null, alias: String? = "", designerUid: String = "") {

            val intent = Intent(context, TemplateListActivity::class.java)
            intent.putExtra(KEY_ID, id)
            intent.putExtra(KEY_SET_INFO, setInfo)
            intent.putExtra(KEY_TITLE, title)
            intent.putExtra(KEY_TYPE, type)
            intent.putExtra(KEY_ALIAS, alias)
            intent.putExtra(KEY_FROM_EDITOR, requestCode > 0)
            intent.putExtra(KEY_DESIGNER_UID, designerUid)
            if (context !is Activity)
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)

            if (requestCode > 0 && context is Activity)
                context.startActivityForResult(intent, requestCode)
            else
                context.startActivity(intent)
        }
    }

    /**
     * Filled by mActivityComponent in initInjector, so it cannot be used before that runs.
     */
    @Inject lateinit var presenter: TemplateListPresenter

    /**
     * Set only in initMemberPromoteView, so calling loadPromoteImage before the header exists
     * throws UninitializedPropertyAccessException.
     */
    private lateinit var memberPromoteImage: ImageView

    /**
     * Stays null until setupList runs. The list update methods use safe calls, so before then they
     * do nothing.
     */
    var adapter: TemplateListAdapter? = null

    override fun loadPromoteImage(promoteImage: String?) {
        ImageLoader.with(this).loadObject(this, promoteImage, memberPromoteImage)
    }

    // 底部进度加载
    private val loadMoreView by lazy { LoadingMoreFooter(this@TemplateListActivity) }
    /**
     * Returns a single footer that is created lazily and reused. initView adds it to the list, and
     * the load-more callbacks change its state.
     */
    fun getLoadingMoreFooter(): LoadingMoreFooter {
        return loadMoreView
    }

    override fun initMemberPromoteView() {
        val memberPromoteView = View.inflate(this, R.layout.view_member_promote, null)
        memberPromoteImage = memberPromoteView.findViewById<View>(R.id.memberPromoteImage) as ImageView
        val screenWidth = DensityUtil.screenWidth()
        // Keeps the banner at a fixed ratio of the screen width. For example, 1080 px gives
        // 184.32, which toInt truncates to 184 px.
        val promoteHeight = screenWidth * 0.17066666f
        memberPromoteImage.apply {
            layoutParams.width = screenWidth
            layoutParams.height = promoteHeight.toInt()
            setOnClickListener { presenter.onMemberPromoteClick() }
        }
        templateList.addHeaderView(memberPromoteView)
    }

    override fun setToolbarTitle(title: String) = toolbar.setTitle(title)

    override fun setRefreshing(refreshing: Boolean) {
        refreshLayout.isRefreshing = refreshing
    }

    override fun clearList() { adapter?.clear() }

    override fun showTemplates(templates: List<TemplateModel>) { adapter?.setData(templates) }

    override fun appendTemplates(templates: List<TemplateModel>) { adapter?.appendData(templates) }

    /**
     * The adapter also acts as the item click listener. Load-more asks the presenter for the next
     * page with isRefresh = false, while pull-to-refresh calls loadTemplates with its default
     * argument.
     */
    override fun setupList(type: String, fromEditor: Boolean) {
        adapter = TemplateListAdapter(this, fromEditor, type)
        templateList.adapter = adapter
        templateList.onItemClickListener = adapter
        adapter?.setOnLoadMoreListener(object : LoadMoreAdapter.LoadMoreListener {
            override fun onLoadMore() {
                presenter.loadTemplates(isRefresh = false)
            }
        })
    }

    override fun showFilter(type: String, from: String) {
        templateFilter.requestTemplates(type, from)
    }

    /**
     * The view is attached before handleIntent so the presenter can call back into this activity
     * while it reads the extras.
     */
    override fun initData() {
        super.initData()
        presenter.attachView(this)
        presenter.handleIntent(intent)
    }

    override fun initInjector() {
        super.initInjector()
        mActivityComponent.inject(this)
    }

    override fun initView() {
        super.initView()
        setTitle("模版集合列表页面")
        // The footer is added here, before setupList sets the adapter.
        templateList.addFooterView(getLoadingMoreFooter())
        toolbar.setOnRightImageListener {
            presenter.onRightImageClick()
        }
        refreshLayout.setOnRefreshListener {
            presenter.loadTemplates()
        }
        templateFilter.setOnFilterChangedListener {
            presenter.applyFilters(it)
        }
    }

    override fun setLoadingMoreVisible(visible: Boolean) {
        getLoadingMoreFooter().setLoadingView(visible)
    }

    /**
     * Switches the footer to its no-data state once the presenter finds no more pages.
     */
    override fun stopLoadMore() = getLoadingMoreFooter().showNoData()

    override fun setFilterNoDataVisibility(visibility: Int) {
        filterNoData.visibility = visibility
    }

    override fun setListVisibility(visibility: Int) {
        templateList.visibility = visibility
    }

    override fun getLayoutId(): Int = R.layout.activity_template_list

    override fun hideDialog() {

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        presenter.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * The filter's presenter and this screen's presenter are released before the base class
     * finishes destroying the activity.
     */
    override fun onDestroy() {
        templateFilter.destroyPresenter()
        presenter.destroy()
        super.onDestroy()
    }

    override fun setFilterVisibility(visibility: Int) {
        templateFilter.visibility = visibility
    }

    override fun hideLoadingView() {
        adapter?.hideLoading()
    }

    override fun showDialog(cancelListener: DialogInterface.OnCancelListener?) {

    }
}
