/*
 * Shows a paged banner of site entries, where each page is one list of SiteBean drawn as a
 * five-column grid inside its own RecyclerView. onCreateHolder makes an empty RecyclerView for
 * each page, and onBindView gives it layout, a fresh grid adapter and that page's data. A click
 * listener made for each page maps a tapped cell back to bannerList by page index and cell
 * position. It then opens the category screen and reports the click to two trackers.
 */
package com.garlanex.store.ui.adapter

import com.common.base.log.EventTracker as NewTracker
import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.common.base.log.EventTracker
import com.garlanex.store.data.SiteBean
import com.garlanex.store.ui.category.CategoryNewActivity
import com.garlanex.store.ui.home.NavigatorsNewRecyclerAdapter
import com.youth.banner.adapter.BannerAdapter
import org.json.JSONObject
import java.util.HashMap

class HomeNavigatorBannerAdapter(
    var mContext: Context,
    var bannerList: ArrayList<List<SiteBean>>
) : BannerAdapter<List<SiteBean>, HomeNavigatorBannerAdapter.HomeNavigatorHolder>(bannerList) {
    /**
     * Number of items counted per banner page when a page index and cell position become one flat
     * location number; only its integer value, 10, is used.
     */
    private var PER_ITEMS = 10.0
    override fun onBindView(
        holder: HomeNavigatorHolder?,
        data: List<SiteBean>?,
        position: Int,
        size: Int
    ) {
        //渲染RecyclerView
        holder?.recyclerView?.layoutParams =
            ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        holder?.recyclerView?.layoutManager = GridLayoutManager(mContext,5)
        val navigatorsNewRecyclerAdapter = NavigatorsNewRecyclerAdapter()
        // A new inner adapter and listener are made on every bind, and the listener keeps this
        // bind's page position so a click reads the matching sublist of bannerList.
        navigatorsNewRecyclerAdapter.setOnItemClickListener(ItemClickListener(navigatorsNewRecyclerAdapter,this@HomeNavigatorBannerAdapter,position))
        holder?.recyclerView?.adapter = navigatorsNewRecyclerAdapter
        //渲染数据
        navigatorsNewRecyclerAdapter.setNewData(data)
    }

    override fun onCreateHolder(parent: ViewGroup?, viewType: Int): HomeNavigatorHolder {
        //初始化布局即可
        val recyclerView = RecyclerView(mContext)
        // The holder starts as a bare RecyclerView with no layout manager or adapter; all of that
        // is applied in onBindView.
        return HomeNavigatorHolder(recyclerView,bannerList)
    }

    class HomeNavigatorHolder(var recyclerView: RecyclerView,var bannerList: List<List<SiteBean>>?):RecyclerView.ViewHolder(recyclerView)
    private  class ItemClickListener(private  val navigatorAdapter : NavigatorsNewRecyclerAdapter,private val bannerAdapter: HomeNavigatorBannerAdapter,val bannerIndex : Int): BaseQuickAdapter.OnItemClickListener{

        override fun onItemClick(
            adapter: BaseQuickAdapter<Any, BaseViewHolder>?,
            view: View,
            position: Int
        ) {
           val siteBean =  navigatorAdapter.getItem(position) as? SiteBean
            // The entry is read again from bannerList, not from the inner adapter, so bannerIndex
            // and position must match the data the page was bound with; a null name skips both
            // navigation and tracking.
            if(siteBean !=null && bannerAdapter.bannerList[bannerIndex] != null && bannerAdapter.bannerList[bannerIndex][position].name != null){
                CategoryNewActivity.start(
                    bannerAdapter.mContext,
                    bannerAdapter.bannerList[bannerIndex][position]?.name ?:"",bannerAdapter.bannerList[bannerIndex][position].alias ?:"","category",bannerAdapter.bannerList[bannerIndex][position].card ?:"")
                //埋点
                val params =  HashMap<String, String>()
                params["item_type"] = "special"
                params["item_name"] = if (siteBean.name.isNullOrEmpty()) "" else siteBean.name.toString()
                params["item_id"] = if (siteBean.alias.isNullOrEmpty()) "" else siteBean.alias.toString() //item id alias
                // Page-major and one-based: bannerIndex 1 and position 2 give 10 * 1 + 2 + 1 = 13.
                params["location_num"] = (bannerAdapter.PER_ITEMS.toInt() * bannerIndex + position + 1).toString() //在首页位置序号, 从1开始
                // The same click is sent twice, once here as a string map and once below as JSON
                // with site_id and site_name.
                EventTracker.getInstance(bannerAdapter.mContext).onEvent("mall_first_item_click", params)
                val jsonObject = JSONObject()
                jsonObject.put("site_id", siteBean.alias)
                jsonObject.put("site_name", siteBean.name)
                NewTracker.track("category_click", jsonObject)

            }
        }
    }
}
