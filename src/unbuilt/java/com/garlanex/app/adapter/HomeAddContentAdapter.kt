/*
 * Flattens a list of HomeCreateDataItem groups into siteList, putting a synthetic "title" entry
 * before each group's sites, and shows that list in a grid. In that grid, headers span four cells
 * and site cards span one. Tapping a card either opens a category screen or, for type -1 entries,
 * runs an activity-show check through JumpUtil that leads to createWork. createWork posts a create
 * request and opens the network editor with the returned URL. siteList is the shared state: every
 * position, click handler and createWork call indexes into it, so it must only change through
 * rebuildSiteList.
 */
package com.garlanex.app.adapter

import com.common.base.log.EventTracker
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.common.base.router.services.webview.JumpProvider
import com.common.base.utils.FastClickUtil
import com.common.base.utils.RxSchedulers
import com.common.base.view.ProgressDialogNew
import com.garlanex.app.JumpUtil
import com.garlanex.app.MakaApplicationLike
import com.garlanex.app.R
import com.garlanex.app.h5editor.data.CreateActivityEvent
import com.garlanex.app.neteditor.NetEditorActivity
import com.garlanex.app.postereditor.api.ApiUrl
import com.garlanex.app.presenter.login.UserManager
import com.garlanex.app.util.LoadingDialog
import com.garlanex.app.util.http.CreateActivityBody
import com.garlanex.store.HomeCreateDataItem
import com.garlanex.store.HomeCreateDataItemSite
import com.garlanex.store.ui.category.CategoryNewActivity
import com.garlanex.user.data.vip.VipService
import io.reactivex.functions.Consumer
import org.json.JSONObject

class HomeAddContentAdapter(private val context: Context, private val items: List<HomeCreateDataItem>?, private val listener: ItemClickListener?)
    : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * An entry counts as a header only by its alias being "title"; any other alias is a content
     * card.
     */
    val titleViewType = 1
    val contentViewType = 2

    /**
     * Backs every position; it is cleared and refilled in place by rebuildSiteList, never
     * replaced.
     */
    var siteList = ArrayList<HomeCreateDataItemSite>()
    /**
     * Holds the dialog from the latest createWork call, so that call's callbacks can dismiss it.
     */
    private var progressDialog: ProgressDialogNew? = null

    /**
     * Flattening at construction makes getItemCount correct before the first layout pass.
     */
    init {
        rebuildSiteList(items)
    }

    override fun getItemCount(): Int = siteList.size

    override fun getItemViewType(position: Int): Int {
        return if (siteList[position] != null && siteList[position].alias == "title") titleViewType else contentViewType
    }

    /**
     * The span lookup is installed only when the attached RecyclerView uses a GridLayoutManager.
     */
    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        val layoutManager = recyclerView.layoutManager
        if (layoutManager is GridLayoutManager) {
            layoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                override fun getSpanSize(position: Int): Int {
                    val viewType = getItemViewType(position)
                    if (viewType == titleViewType) {
                        // Headers take four spans. For example, with four columns, a group of six
                        // sites lays out as a header row, a row of four cards and a row of two.
                        // The next header does not fit the two free cells, so it starts a new row.
                        return 4
                    } else if (viewType == contentViewType) {
                    }
                    return 1
                }
            }
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is TitleViewHolder -> {
                holder.titleView.text = siteList[position].name
            }
            is ContentViewHolder -> {
                val url = ApiUrl.getImageUrl(siteList[position].card, 0)
                Glide.with(context)
                        .load(url)
                        .b()
                        .into(holder.iconView)
                holder.nameView.text = siteList[position].name

                // The tag is compared case-insensitively: "HOT" shows the hot icon, "New" shows
                // the new icon, and any other non-empty tag hides the label.
                val hotOrNew = siteList[position].tag
                if (hotOrNew.isNullOrEmpty()) {
                    holder.labelView.visibility = View.GONE
                } else {
                    holder.labelView.visibility = View.VISIBLE
                    if ("hot" == hotOrNew.toLowerCase()) {
                        holder.labelView.setImageResource(R.mipmap.icon_home_add_hot)
                    } else if ("new" == hotOrNew.toLowerCase()) {
                        holder.labelView.setImageResource(R.mipmap.icon_home_add_new)
                    } else {
                        holder.labelView.visibility = View.GONE
                    }
                }

                // The spacer appears only under the very last card of the whole list, not at the
                // end of each group.
                if (position == siteList.size - 1) {
                    holder.blockView.visibility = View.VISIBLE
                } else {
                    holder.blockView.visibility = View.GONE
                }

                holder.itemView.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(view: View?) {
                        // Rapid repeat taps are dropped before any navigation, tracking or
                        // listener call.
                        if (FastClickUtil.isFastClick()) {
                            return
                        }
                        // type -1 marks entries that create a work directly; every other type
                        // opens the category screen, with an empty string passed when card is
                        // null.
                        if (siteList[position].type != -1) {
                            CategoryNewActivity.start(context, siteList[position].name, siteList[position].alias,
                                    "home_add", siteList[position].card ?: "")
                        } else {
                            // The entry's desc is passed to the show check, and the result decides
                            // whether a notice dialog comes before creation.
                            JumpUtil().checkActivityShow("activity", siteList[position].desc, object : JumpProvider.ActivityShowListener {
                                override fun booleanShow(bean: VipService.ActivityShowBean) {
                                    // With no notice, creation starts at once. Otherwise the
                                    // dialog's first button creates the work and its second jumps
                                    // to the "busi" target.
                                    if (!bean.show) {
                                        createWork(position)
                                    } else {
                                        if (bean.show) {
                                            LoadingDialog(context).showDialog(context, bean.title, bean.message, "继续编辑",
                                                    View.OnClickListener {
                                                        //点击继续编辑
                                                        createWork(position)
                                                    },
                                                    View.OnClickListener {
                                                        JumpUtil().jump(context, "busi", "home_add", null, null)
                                                    })
                                        }
                                    }
                                }
                            })
                        }

                        // Tracking and the listener run right after the tap is handled, without
                        // waiting for the asynchronous check or creation to finish.
                        val jsonObject = JSONObject()
                        jsonObject.put("site_id", siteList[position].alias)
                        jsonObject.put("site_name", siteList[position].name)
                        EventTracker.track("creat_in_click", jsonObject)

                        // The listener always receives 1, whatever position was tapped.
                        listener?.onClick(1)
                    }

                })

            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        if (viewType == titleViewType) {
            val view = LayoutInflater.from(context).inflate(R.layout.layout_item_add_content_title, null, false)
            return TitleViewHolder(view)
        } else if (viewType == contentViewType) {
            val view = LayoutInflater.from(context).inflate(R.layout.layout_item_add_content_content, null, false)
            return ContentViewHolder(view)
        }
        // Any view type other than the two known ones falls back to the content layout.
        val view = LayoutInflater.from(context).inflate(R.layout.layout_item_add_content_content, null, false)
        return ContentViewHolder(view)
    }

    class TitleViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var titleView: TextView = itemView.findViewById(R.id.title)
    }

    class ContentViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var iconView: ImageView = itemView.findViewById(R.id.iv_icon)
        var nameView: TextView = itemView.findViewById(R.id.tv_icon_name)
        var labelView: ImageView = itemView.findViewById(R.id.iv_label)
        var blockView: View = itemView.findViewById(R.id.v_block)
    }


    /**
     * Each group adds one header entry built from its name, with alias "title" and type 0,
     * followed by all of its sites. For example, groups of two and three sites give seven entries,
     * with headers at positions 0 and 3. A null list leaves siteList empty.
     */
    fun rebuildSiteList(items: List<HomeCreateDataItem>?) {
        siteList.clear()
        items?.let {
            for (item: HomeCreateDataItem in it) {
                siteList.add(HomeCreateDataItemSite("title", "", "", item.name, "", 0))
                siteList.addAll(item.site)
            }
        }
        notifyDataSetChanged()
    }

    /**
     * Shows a dialog that cannot be cancelled, then posts a create request with platform "android"
     * and the tapped site's alias. RxSchedulers.applySchedulers handles threading for the request.
     */
    fun createWork(position: Int){
        // Each call builds a new dialog and overwrites the field, so only the latest dialog is
        // reachable from here.
        progressDialog = ProgressDialogNew(context)
        progressDialog?.setCancelable(false)
        progressDialog?.setOnCancelListener(null)
        progressDialog?.show()
        MakaApplicationLike.getAppComponent().httpApi().createActivity(UserManager.getInstance().token, CreateActivityBody("android", siteList[position].alias))
                .compose(RxSchedulers.applySchedulers<CreateActivityEvent>())
                .subscribe(object : Consumer<CreateActivityEvent> {
                    override fun accept(event: CreateActivityEvent) {
                        // A non-zero code or an empty editor_url just closes the dialog without
                        // opening anything.
                        if (event.code == 0) {
                            if (!event.data.editor_url.isNullOrEmpty()) {
                                NetEditorActivity.open(context, event.data.editor_url, "", false)
                            }
                        }
                        progressDialog?.dismiss()
                    }
                }, object : Consumer<Throwable> {
                    override fun accept(e: Throwable) {
                        // The error path also dismisses the dialog, so a failed request does not
                        // leave the non-cancellable dialog on screen.
                        progressDialog?.dismiss()
                    }
                })
    }

    /**
     * Receives a notice each time a content card is tapped.
     */
    interface ItemClickListener {
        fun onClick(position: Int)
    }

}
