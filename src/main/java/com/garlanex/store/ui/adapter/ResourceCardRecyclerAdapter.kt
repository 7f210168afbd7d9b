/*
 * Renders a list of ResourceDataCotnent items as image cards in a RecyclerView and routes taps on
 * them. onCreateViewHolder inflates the card layout and records its declared width.
 * onBindViewHolder then either stretches cards to share the screen when there are at most two, or
 * restores that recorded width. It also sizes the image by the JumpProvider's privacyConsent flag,
 * loads it with Glide and installs a click listener. Each tap first sends an analytics map through
 * MakaLogManagerNew, then dispatches on click_type to the JumpProvider, CategoryNewActivity or
 * ChannelPresenter, and updateCardList swaps the whole list and rebinds every card.
 */
package com.garlanex.store.ui.adapter

import android.content.Context
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.ToastUtils
import com.bumptech.glide.Glide
import com.common.base.LogIdProvider
import com.common.base.MakaLogEventBean
import com.common.base.MakaLogManagerNew
import com.common.base.router.core.RouterManager
import com.common.base.router.services.webview.JumpProvider
import com.garlanex.app.util.display.DensityUtil as DensityUtils
import com.garlanex.store.R
import com.garlanex.store.ResourceDataCotnent
import com.garlanex.store.ui.category.CategoryNewActivity
import com.garlanex.store.ui.home.ChannelPresenter
import java.util.Locale

/**
 * The initial list is kept by reference; cardList is only reassigned through updateCardList.
 */
class ResourceCardRecyclerAdapter(
    private val context: Context,
    webCardList: List<ResourceDataCotnent>
) : RecyclerView.Adapter<ResourceCardRecyclerAdapter.CardViewHolder>() {

    /**
     * Holds only the card's image view; the item view itself is sized and made clickable in
     * onBindViewHolder.
     */
    class CardViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * Looked up once per holder, so rebinding a recycled holder reuses the same view.
         */
        var image: ImageView = itemView.findViewById(R.id.iv_image)
    }

    /**
     * Read by getItemCount and onBindViewHolder; its size also decides between the stretched and
     * fixed-width layouts.
     */
    private var cardList: List<ResourceDataCotnent> = webCardList

    // Item width from the layout, restored when cards are no longer stretched.
    private var itemWidth = ViewGroup.LayoutParams.WRAP_CONTENT

    /**
     * Resolved eagerly through the router when the adapter is built; the cast throws if the route
     * yields anything other than a JumpProvider. Only its privacyConsent flag is read here, on
     * every bind.
     */
    private val jumpProvider: JumpProvider =
        RouterManager.getInstance().build("/provider/jumpProvider").navigation() as JumpProvider
    var clickListener: OnCardClickListener? = null

    // 页面信息
    private var pageType: String? = "home"
    /**
     * Nullable; the analytics map falls back to an empty string when it is null.
     */
    private var pageId: String? = ""

    var enabled = false

    /**
     * Callback shape for a tap, carrying the tapped item and its adapter position.
     */
    interface OnCardClickListener {
        fun onCardClick(data: ResourceDataCotnent, position: Int)
    }

    /**
     * With zero items onBindViewHolder is never called, so the division by cardList.size there
     * never sees zero.
     */
    override fun getItemCount(): Int {
        return cardList.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CardViewHolder {
        // Inflated with the parent but not attached, so the view gets layout params from the
        // parent while RecyclerView attaches it itself.
        val view = LayoutInflater.from(context).inflate(R.layout.store_resource_card_item, parent, false)
        // Overwrites itemWidth with the layout's declared width on each creation; the fixed-width
        // branch of onBindViewHolder reuses it to undo a stretch left on a recycled view.
        itemWidth = view.layoutParams.width
        return CardViewHolder(view)
    }

    /**
     * Replaces the list reference and rebinds all cards; if the count crosses two, every card
     * switches layout mode on that rebind.
     */
    fun updateCardList(webCardList: List<ResourceDataCotnent>) {
        cardList = webCardList
        notifyDataSetChanged()
    }

    /**
     * One presenter per adapter, used only for coupon_code taps.
     */
    private val couponHelper = ChannelPresenter();

    /**
     * A second provider from the same route, created on first tap. LazyThreadSafetyMode.NONE skips
     * locking, so the first read must come from one thread; the reads here all happen in click
     * listeners, which Android runs on the main thread.
     */
    private val jumpProviderLazy by lazy(LazyThreadSafetyMode.NONE) {
        RouterManager.getInstance().build("/provider/jumpProvider").navigation() as JumpProvider
    }

    override fun onBindViewHolder(holder: CardViewHolder, position: Int) {
        val content = cardList[position];
        val resourceId = content.resource_id

        // With one or two cards, each card takes an equal share of the screen width minus size + 1
        // gaps of sw_px_15. Example with a 1080 px screen and a 30 px gap: two cards give (1080 -
        // 3 * 30) / 2 = 495 px each, and one card gives (1080 - 2 * 30) / 1 = 1020 px.
        if (cardList.size <= 2) {
            val marginEnd = context.resources.getDimensionPixelSize(R.dimen.sw_px_15)
            holder.itemView.layoutParams.width =
                (DensityUtils.getScreenWidth(context) - (cardList.size + 1) * marginEnd) / cardList.size

            val layoutParams = holder.itemView.layoutParams as? RecyclerView.LayoutParams
            // Position 0 gets gaps on both sides and position 1 only at its end, so the three gaps
            // counted above lie as margin, card, margin, card, margin. Margins are set on every
            // bind because a recycled view may still carry the other branch's values.
            layoutParams?.apply {
                if (position == 0) {
                    setMarginStart(context.resources.getDimensionPixelSize(R.dimen.sw_px_15))
                    setMarginEnd(context.resources.getDimensionPixelSize(R.dimen.sw_px_15))
                }
                if (position == 1) {
                    setMarginStart(0)
                    setMarginEnd(context.resources.getDimensionPixelSize(R.dimen.sw_px_15))
                }
            }
        } else {
            // Restores the recorded layout width, undoing a stretch from an earlier bind when the
            // list had two or fewer items.
            holder.itemView.layoutParams.width = itemWidth
            val layoutParams = holder.itemView.layoutParams as? RecyclerView.LayoutParams
            layoutParams?.apply {
                // Only the first card gets a leading sw_px_12 margin while every card gets a
                // trailing one, so neighbours are separated by exactly one margin.
                setMarginStart(if (position == 0) context.resources.getDimensionPixelSize(R.dimen.sw_px_12) else 0)
                setMarginEnd(context.resources.getDimensionPixelSize(R.dimen.sw_px_12))
            }
        }

        // Shows the ic_vip mipmap until content.image has loaded.
        Glide.with(context)
            .load(content.image)
            .placeholder(R.mipmap.ic_vip)
            .into(holder.image)

        // Without privacy consent the image is sw_px_165 by sw_px_68, with it sw_px_150 by
        // sw_px_80; the flag is read on each bind, so a change takes effect when cards are
        // rebound.
        val provider = jumpProvider
        holder.image.layoutParams.width =
            context.resources.getDimensionPixelOffset(
                if (!provider.privacyConsent) R.dimen.sw_px_165 else R.dimen.sw_px_150
            )

        holder.image.layoutParams.height =
            context.resources.getDimensionPixelOffset(
                if (!provider.privacyConsent) R.dimen.sw_px_68 else R.dimen.sw_px_80
            )
            
        // The listener captures content and position from this bind; notifyDataSetChanged in
        // updateCardList rebinds, so they follow the current list.
        holder.itemView.setOnClickListener {
            // Analytics are sent before any dispatch, so every tap is logged, even when click_type
            // matches no branch or the url target is null.
            val commonParams = mutableMapOf<String, String>()
            commonParams["event_type"] = "click"
            commonParams["page_type"] = "site_channel"
            commonParams["page_id"] = pageId ?: ""
            commonParams["parent_type"] = "site_channel"
            commonParams["parent_id"] = pageId ?: ""
            commonParams["object_type"] = "app_card"
            commonParams["object_id"] = content.resource_id
            commonParams["object_order"] = position.toString()
            // Instance ids come from LogIdProvider keyed by site_channel, and a fresh event id is
            // created for each tap.
            commonParams["page_inst_id"] = LogIdProvider.getInstance().getPageInstId("site_channel")
            commonParams["object_inst_id"] = content.object_inst_id ?: ""
            commonParams["parent_inst_id"] = content.parent_inst_id ?: ""
            commonParams["event_id"] = LogIdProvider.getInstance().createEventId("app_card")
            
            MakaLogManagerNew.logNew(commonParams)

            // click_content is read once here; the when below does nothing for click_types other
            // than url, activity, search and coupon_code, leaving only the analytics event.
            val clickContent = content.click_content

            // 处理不同类型的点击事件
            when (content.click_type) {
                "url" -> {
                    // A null url target stops here, after the analytics map has already been sent.
                    if (clickContent == null) return@setOnClickListener
                    // Lowercasing makes the vipactivity and is_super checks case-insensitive; the
                    // store-site check below uses the original string and stays case-sensitive.
                    val clickContentLower = clickContent.lowercase(Locale.getDefault())
                    if (clickContentLower.contains("vipactivity")) {
                        // On the home page the bean uses object_id app_home_icon and parent_id
                        // "home"; elsewhere it uses channel_icon and pageId. The same split
                        // repeats in every branch below.
                        if (pageType == "home") {
                            MakaLogEventBean(
                                event_type = "click",
                                object_type = "resource",
                                object_id = "app_home_icon",
                                object_order = position.toString(),
                                parent_type = pageType,
                                parent_id = "home",
                                toward_type = "app_route",
                                toward_val = "maka://home/vip/vipActivity",
                                resource_id = resourceId,
                            )
                        } else {
                            MakaLogEventBean(
                                event_type = "click",
                                object_type = "resource",
                                object_id = "channel_icon",
                                object_order = position.toString(),
                                parent_type = pageType,
                                parent_id = pageId,
                                toward_type = "app_route",
                                toward_val = "maka://home/vip/vipActivity",
                                resource_id = resourceId,
                            )
                        }

                        // is_super selects the false flag and any other vipactivity link the true
                        // flag, both with home_banner as the source.
                        if (clickContentLower.contains("is_super")) {
                            jumpProviderLazy.openPageWithJsonTail(context, false, "home_banner", null, null)
                        } else {
                            jumpProviderLazy.openPageWithJsonTail(context, true, "home_banner", null, null)
                        }
                    } else if (clickContent.startsWith("maka://store/site") && clickContent.contains("channel")) {
                        val uri = Uri.parse(clickContent)
                        val alias = uri.getQueryParameter("alias")
                        alias?.let { CategoryNewActivity.start(context, "", it, "", "", "") }

                        if (pageType == "home") {
                            MakaLogEventBean(
                                event_type = "click",
                                object_type = "resource",
                                object_id = "app_home_icon",
                                object_order = position.toString(),
                                parent_type = pageType,
                                parent_id = "home",
                                toward_type = "app_route",
                                toward_val = clickContent,
                                resource_id = resourceId,
                            )
                        } else {
                            MakaLogEventBean(
                                event_type = "click",
                                object_type = "resource",
                                object_id = "channel_icon",
                                object_order = position.toString(),
                                parent_type = pageType,
                                parent_id = pageId,
                                toward_type = "app_route",
                                toward_val = clickContent,
                                resource_id = resourceId,
                            )
                        }
                    } else {
                        // Any other url text is handed to showMessage unchanged.
                        jumpProviderLazy.showMessage(context, clickContent)
                        if (pageType == "home") {
                            MakaLogEventBean(
                                event_type = "click",
                                object_type = "resource",
                                object_id = "app_home_icon",
                                object_order = position.toString(),
                                parent_type = pageType,
                                parent_id = "home",
                                toward_type = "app_route",
                                toward_val = clickContent,
                                resource_id = resourceId,
                            )
                        } else {
                            MakaLogEventBean(
                                event_type = "click",
                                object_type = "resource",
                                object_id = "channel_icon",
                                object_order = position.toString(),
                                parent_type = pageType,
                                parent_id = pageId,
                                toward_type = "app_route",
                                toward_val = clickContent,
                                resource_id = resourceId,
                            )
                        }
                    }
                }
                "activity" -> {
                    // This branch requires click_content; a null value throws at the !! before any
                    // navigation.
                    var clickContentLower = clickContent!!.lowercase(Locale.getDefault())
                    // The vipactivity test mirrors the url branch but passes gold_resource as the
                    // source.
                    if (clickContentLower.contains("vipactivity")) {
                        clickContentLower = clickContent.lowercase(Locale.getDefault())
                        if (clickContentLower.contains("is_super")) {
                            jumpProviderLazy.openPageWithJsonTail(context, false, "gold_resource", null, null)
                        } else {
                            jumpProviderLazy.openPageWithJsonTail(context, true, "gold_resource", null, null)
                        }
                        if (pageType == "home") {
                            MakaLogEventBean(
                                event_type = "click",
                                object_type = "resource",
                                object_id = "app_home_icon",
                                object_order = position.toString(),
                                parent_type = pageType,
                                parent_id = "home",
                                toward_type = "app_route",
                                toward_val = "maka://home/vip/vipActivity",
                                resource_id = resourceId,
                            )
                        } else {
                            MakaLogEventBean(
                                event_type = "click",
                                object_type = "resource",
                                object_id = "channel_icon",
                                object_order = position.toString(),
                                parent_type = pageType,
                                parent_id = pageId,
                                toward_type = "app_route",
                                toward_val = "maka://home/vip/vipActivity",
                                resource_id = resourceId,
                            )
                        }
                    } else {
                        clickContentLower = clickContent.lowercase(Locale.getDefault())
                        // site is tested before channel, so content holding both words opens the
                        // category page with the card's name, resource_id and image.
                        if (clickContentLower.contains("site")) {
                            CategoryNewActivity.start(context, content.name, content.resource_id, "category", content.image)
                            if (pageType == "home") {
                                MakaLogEventBean(
                                    event_type = "click",
                                    object_type = "resource",
                                    object_id = "app_home_icon",
                                    object_order = position.toString(),
                                    parent_type = pageType,
                                    parent_id = "home",
                                    toward_type = "app_route",
                                    toward_val = content.click_content,
                                    resource_id = resourceId,
                                )
                            } else {
                                MakaLogEventBean(
                                    event_type = "click",
                                    object_type = "resource",
                                    object_id = "channel_icon",
                                    object_order = position.toString(),
                                    parent_type = pageType,
                                    parent_id = pageId,
                                    toward_type = "app_route",
                                    toward_val = content.click_content,
                                    resource_id = resourceId,
                                )
                            }
                        } else {
                            clickContentLower = clickContent.lowercase(Locale.getDefault())
                            // Channel links show a toast and open the channel page by resource_id,
                            // not by an alias parsed from the link.
                            if (clickContentLower.contains("channel")) {
                                ToastUtils.showShort("去到频道内页")
                                CategoryNewActivity.start(context, "", content.resource_id, "", "", "")
                                if (pageType == "home") {
                                    MakaLogEventBean(
                                        event_type = "click",
                                        object_type = "resource",
                                        object_id = "app_home_icon",
                                        object_order = position.toString(),
                                        parent_type = pageType,
                                        parent_id = "home",
                                        toward_type = "app_route",
                                        toward_val = content.click_content,
                                        resource_id = resourceId,
                                    )
                                } else {
                                    MakaLogEventBean(
                                        event_type = "click",
                                        object_type = "resource",
                                        object_id = "channel_icon",
                                        object_order = position.toString(),
                                        parent_type = pageType,
                                        parent_id = pageId,
                                        toward_type = "app_route",
                                        toward_val = content.click_content,
                                        resource_id = resourceId,
                                    )
                                }
                            } else {
                                // Anything else is passed to showMessage as written.
                                clickContent.let { jumpProviderLazy.showMessage(context, it) }
                                if (pageType == "home") {
                                    MakaLogEventBean(
                                        event_type = "click",
                                        object_type = "resource",
                                        object_id = "app_home_icon",
                                        object_order = position.toString(),
                                        parent_type = pageType,
                                        parent_id = "home",
                                        toward_type = "app_route",
                                        toward_val = content.click_content,
                                        resource_id = resourceId,
                                    )
                                } else {
                                    MakaLogEventBean(
                                        event_type = "click",
                                        object_type = "resource",
                                        object_id = "channel_icon",
                                        object_order = position.toString(),
                                        parent_type = pageType,
                                        parent_id = pageId,
                                        toward_type = "app_route",
                                        toward_val = content.click_content,
                                        resource_id = resourceId,
                                    )
                                }
                            }
                        }
                    }
                }
                "search" -> {
                    // A null target skips showMessage here instead of throwing.
                    clickContent?.let { jumpProviderLazy.showMessage(context, it) }
                    if (pageType == "home") {
                        MakaLogEventBean(
                            event_type = "click",
                            object_type = "resource",
                            object_id = "app_home_icon",
                            object_order = position.toString(),
                            parent_type = pageType,
                            parent_id = "home",
                            toward_type = "app_route",
                            toward_val = "maka://home/search/newSearch",
                            resource_id = resourceId,
                        )
                    } else {
                        MakaLogEventBean(
                            event_type = "click",
                            object_type = "resource",
                            object_id = "channel_icon",
                            object_order = position.toString(),
                            parent_type = pageType,
                            parent_id = pageId,
                            toward_type = "app_route",
                            toward_val = "maka://home/search/newSearch",
                            resource_id = resourceId,
                        )
                    }
                }
                "coupon_code" -> {
                    // Coupon codes require click_content; ChannelPresenter.handleCode receives it
                    // as is, and a null value throws at the !!.
                    couponHelper.handleCode(clickContent!!)
                    if (pageType == "home") {
                        MakaLogEventBean(
                            event_type = "click",
                            object_type = "resource",
                            object_id = "app_home_icon",
                            object_order = position.toString(),
                            parent_type = pageType,
                            parent_id = "home",
                            toward_type = "app_route",
                            toward_val = "maka://home/vip/vipActivity",
                            resource_id = resourceId,
                        )
                    } else {
                        MakaLogEventBean(
                            event_type = "click",
                            object_type = "resource",
                            object_id = "channel_icon",
                            object_order = position.toString(),
                            parent_type = pageType,
                            parent_id = pageId,
                            toward_type = "app_route",
                            toward_val = "maka://home/vip/vipActivity",
                            resource_id = resourceId,
                        )
                    }
                }

            }
        }

    }
}
