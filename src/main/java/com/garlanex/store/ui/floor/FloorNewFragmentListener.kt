/*
 * Turns the user actions reported by the floor list adapter into navigation, floor and template
 * reloads, and analytics events for the store floor screen. Each override reads state held by
 * FloorNewFragment (site id and name, page type, floor list, presenter, jump provider) and writes
 * some back (floorPosition, pendingTemplate, pageNumber, progressDialog). The "more" button and
 * template handlers first send their tracking maps, then fill RefTracker's reference fields, and
 * only then start navigation. Data requests go through the fragment's floorPresenter, and caller
 * callbacks are handed on to it.
 */
package com.garlanex.store.ui.floor

import android.os.Bundle
import android.text.TextUtils
import com.common.base.ClickTracker
import com.common.base.MakaLogEventBean
import com.common.base.MakaLogManagerNew
import com.garlanex.store.ui.search.ForwardTracker
import com.common.base.log.EventTracker
import com.common.base.LogIdProvider.InstanceIdHelper
import com.common.base.RefTracker
import com.common.base.view.ProgressDialogNew
import com.garlanex.store.bean.HotKeyTemplateData
import com.garlanex.store.data.FloorBean
import com.garlanex.store.data.RedirectInfoBean
import com.garlanex.store.data.SiteBean
import com.garlanex.store.data.TagBean
import com.garlanex.store.data.TemplateBean
import com.garlanex.store.data.WebCardBean
import com.garlanex.store.ui.category.CategoryNewActivity
import com.common.base.log.EventTracker as NewEventTracker

/**
 * Holds the adapter, whose floorList is read by the "more" button handler, and the fragment, whose
 * floor list, presenter and tracking state are read and written by the other handlers.
 */
class FloorNewFragmentListener(
    private val recyclerAdapter: HomeFloorsRecyclerAdapter,
    private val floorFragment: FloorNewFragment
) : HomeFloorsRecyclerAdapter.FloorActionListener {

    //对应服务器楼层标签
    val posterKey = "poster"
    /**
     * The key returned by getKeyByCode for spec codes 317 to 319.
     */
    val makaKey = "maka"
    /**
     * The key returned by getKeyByCode for spec codes 320 to 322.
     */
    val videoKey = "video"
    /**
     * The key returned by getKeyByCode for the 3000 range of spec codes listed there. Only
     * posterKey is compared against in this class.
     */
    val newVideoKey = "new_video"

    /**
     * Redirects with the tapped content's redirect_info. present_name is passed both as the first
     * and the third argument, and type and id are passed as strings. A null contents list gives a
     * null redirect_info to redirectFloor.
     */
    override fun onTagSelected(contentIndex: Int, tag: TagBean, floorBean: FloorBean) {
        floorFragment.redirectFloor(
            floorBean.present_name, floorBean.type.toString(), floorBean.present_name,
            floorBean.id.toString(), floorBean.spec_list,
            tag.contents?.get(contentIndex)?.redirect_info
        )
    }

    /**
     * Finds the redirect via project[projectIndex].project_meta[metaIndex]. Either list being null
     * yields a null redirect_info rather than an exception.
     */
    override fun onProjectClick(metaIndex: Int, projectIndex: Int, floorBean: FloorBean) {

        floorFragment.redirectFloor(
            floorBean.present_name, floorBean.type.toString(), floorBean.present_name,
            floorBean.id.toString(), floorBean.spec_list,
            floorBean.project?.get(projectIndex)?.project_meta?.get(metaIndex)?.redirect_info
        )
    }

    /**
     * floorPosition must be stored on the fragment first, because the rows lookups below, and
     * later work by the fragment, index by floorFragment.floorPosition rather than by the
     * parameter.
     */
    override fun onTagProjectClick(
        index: Int,
        tagType: Int,
        tag: TagBean,
        floorPosition: Int,
        objectOrder: Int,
        floor_group_alias: String
    ) {
        // Every later rows lookup in this method goes through this field. A position outside rows
        // makes those lookups throw, because get on the list is not null-safe.
        floorFragment.floorPosition = floorPosition
        // Marks the tapped tag as the row's selection for both tag types. A null floorList or rows
        // makes the whole assignment a no-op.
        floorFragment.floorList?.rows?.get(floorFragment.floorPosition)?.selectedTag = tag.key

        //标签埋点
        MakaLogEventBean(
            "click", "floor_tag_btn", tag.key, tag.label, "floor",
            floor_group_alias, "", "", "", tag.key
        )
        // tagType 1 requests floors keyed by the tag key, and tagType 2 first stores tag.filter on
        // the row, then passes the tag key in the third argument slot. Any other tagType sends no
        // event and loads nothing, but pendingTemplate is still set below.
        if (tagType == 1) {
            // page_id is blank on the home site. The event_id is created here and also written
            // back onto the tag through also, so the tag keeps the id of its latest click.
            val map: LinkedHashMap<String, String?> = linkedMapOf(
                Pair("event_type", "click"),
                Pair("page_type", floorFragment.getSitePageType()),
                Pair("page_id", if (floorFragment.siteId == "home") "" else floorFragment.siteId),
                Pair(
                    "page_inst_id",
                    InstanceIdHelper.instance.getInstanceId(floorFragment.getSitePageType())
                ),
                Pair("parent_type", "floor_tag_btn_area"),
                Pair("parent_id", "floor_tag_btn_area_id_" + floor_group_alias),
                Pair(
                    "parent_inst_id",
                    floorFragment.floorList?.rows?.get(floorFragment.floorPosition)?.floor_tag_btn_area_inst_id
                ),
                Pair("object_type", "floor_tag_btn"),
                Pair("object_id", tag.key),
                Pair("object_inst_id", tag.object_inst_id),
                Pair(
                    "event_id",
                    InstanceIdHelper.instance.getObjectEventId("floor_tag_btn")
                        .also { tag.event_id = it }),
                Pair("object_order", "${objectOrder}")
            )
            // The event is sent before the load request, so the click is recorded even if loading
            // fails.
            MakaLogManagerNew.logNew(map)
            // index is passed as a string, the tag key fills the second slot, and the three
            // trailing arguments are empty or zero.
            floorFragment.floorPresenter.loadFloorByTag(index.toString(), tag.key, "", "", "", 0)
        } else if (tagType == 2) {
            // The filter is stored on the row before the load, and the click event below uses
            // tag.filter rather than the key as object_id.
            floorFragment.floorList?.rows?.get(floorFragment.floorPosition)?.filter = tag.filter
            val map: LinkedHashMap<String, String?> = linkedMapOf(
                Pair("event_type", "click"),
                Pair("page_type", floorFragment.getSitePageType()),
                Pair("page_id", if (floorFragment.siteId == "home") "" else floorFragment.siteId),
                Pair(
                    "page_inst_id",
                    InstanceIdHelper.instance.getInstanceId(floorFragment.getSitePageType())
                ),
                Pair("parent_type", "floor_tag_btn_area"),
                Pair("parent_id", "floor_tag_btn_area_id_" + floor_group_alias),
                Pair(
                    "parent_inst_id",
                    floorFragment.floorList?.rows?.get(floorFragment.floorPosition)?.floor_tag_btn_area_inst_id
                ),
                Pair("object_type", "floor_tag_btn"),
                Pair("object_id", tag.filter),
                Pair("object_inst_id", tag.object_inst_id),
                Pair(
                    "event_id",
                    InstanceIdHelper.instance.getObjectEventId("floor_tag_btn")
                        .also { tag.event_id = it }),
                Pair("object_order", "${objectOrder}")
            )
            // Same event shape as for tagType 1, except that object_id is the filter.
            MakaLogManagerNew.logNew(map)
            // The tag key goes in the third argument position here, not the second as for tagType
            // 1.
            floorFragment.floorPresenter.loadFloorByTag(index.toString(), "", tag.key, "", "", 0)

        }
        // Set after either branch, and also when tagType matches neither.
        floorFragment.pendingTemplate = true
    }

    /**
     * Intentionally does nothing; floor "more" taps are handled by onMoreClick.
     */
    override fun onFloorMoreClick(floorName: String?, floorIndex: Int, floorId: String?, filter: Int) {

    }

    /**
     * Asks for the next batch of floors, using the adapter's current item count as the offset. For
     * example, 12 items request from 12L, and a null adapter passes a null offset.
     */
    override fun onLoadMore() {
        // pageNumber is set to 2 on every call rather than incremented.
        floorFragment.pageNumber = 2
        // For a null siteId the elvis falls back to "home". An empty siteId is passed through as
        // it is.
        if (floorFragment.siteId.isNullOrEmpty()) {
            floorFragment.floorPresenter.loadFloors(
                floorFragment.siteId ?: "home",
                "",
                floorFragment.homeFloorsRecyclerAdapter?.itemCount?.toLong()
            )
        } else {
            floorFragment.floorPresenter.loadFloors(
                floorFragment.siteId,
                "",
                floorFragment.homeFloorsRecyclerAdapter?.itemCount?.toLong()
            )
        }
    }

    /**
     * A null filer_type becomes "", while filter and sub_filter stay nullable. [count] is the
     * floor's index (the adapter's posIndex), not an offset: the templates load from the first.
     */
    override fun onLoadTemplates(
        block: (ArrayList<TemplateBean>) -> Unit,
        count: Int,
        filer_type: String?,
        filter: String?,
        sub_filter: String?
    ) {
        // The type and filters are forwarded with two empty string arguments and a fixed 0L
        // offset. The callback is wrapped in a lambda that hands the list straight to block.
        floorFragment.floorPresenter.loadTemplates(
            filer_type ?: "", filter, sub_filter, "", "",
            0L,
            { templateList -> block(templateList) }
        )

    }

    /**
     * Pure pass-through: all paging, query and profile arguments and the result callback go
     * unchanged to the presenter, which reports data and an error code through block.
     */
    override fun onHotKeyRequest(
        floorId: String, filter_id: String, maxLogId: Long,
        q: String, platform: String?, piece: String?, language: String?,
        channelId: String?, platformCategory: String?, iFrom: String?, sex: String?,
        philosophy: String?,
        block: (data: HotKeyTemplateData, errorCode: Int) -> Unit
    ) {
        floorFragment.floorPresenter.requestHotKey(
            floorId, filter_id, maxLogId, q, platform, piece, language, channelId,
            platformCategory, iFrom, sex, philosophy, block
        )
    }

    /**
     * Same redirect pattern as onTagSelected, but it uses the floor's own redirect_info.
     */
    override fun onFloorClick(position: Int, floorBean: FloorBean) {
        floorFragment.redirectFloor(
            floorBean.present_name, floorBean.type.toString(), floorBean.present_name,
            floorBean.id.toString(), floorBean.spec_list, floorBean.redirect_info
        )
    }

    /**
     * Handles the "more" button. Floor types "1", "7" and "8" log and route by redirect_type, "2"
     * opens the topic center, and any other value (including null) does nothing.
     */
    override fun onMoreClick(
        title: String?,
        floorType: String?,
        floor_group_alias: String?,
        position: Int,
        redirect_info: RedirectInfoBean?
    ) {
        // A hard cast, so a getPageTypeBlock result that is not a String throws
        // ClassCastException. It runs before the floorType switch, so it applies even to type "2".
        val pageType = recyclerAdapter.getPageTypeBlock() as String
        when (floorType) {
            "1", "7", "8" -> {
                // Guards against an empty list, but not against a position outside a non-empty
                // list, which throws on the indexing below.
                if (recyclerAdapter.floorList == null || recyclerAdapter.floorList.size == 0) {
                    return
                } else {
                    val redirectInfo: RedirectInfoBean
                    // Only type "7" may use the caller's redirect_info. For types "1" and "8", or
                    // a null argument, the redirect comes from floorList[position].
                    if (floorType == "7" && redirect_info != null) {
                        redirectInfo = redirect_info
                    } else {
                        redirectInfo = recyclerAdapter.floorList[position].redirect_info
                    }
                    //埋点
                    val map: LinkedHashMap<String, String?> = linkedMapOf(
                        Pair("event_type", "click"),
                        Pair("page_type", pageType),
                        Pair(
                            "page_id", if (floorFragment.siteId.equals("home")) ""
                            else floorFragment.siteId
                        ),
                        Pair("page_inst_id", InstanceIdHelper.instance.getInstanceId(pageType)),
                        Pair("parent_type", "floor"),
                        Pair("parent_id", "${recyclerAdapter.floorList[position].id}"),
                        Pair(
                            "parent_inst_id",
                            recyclerAdapter.floorList[position].floor_inst_id
                        ),
                        Pair("object_type", "floor_more_btn"),
                        Pair(
                            "object_id",
                            "floor_more_btn_id_" + recyclerAdapter.floorList[position].floor_group_alias
                        ),
                        Pair(
                            "object_inst_id",
                            recyclerAdapter.floorList[position].floor_inst_id
                        ),
                        Pair(
                            "event_id",
                            recyclerAdapter.floorList[position].floor_more_btn_event_id
                        ),
                        Pair("object_order", "$position")
                    )
                    // The click is logged and the RefTracker reference is filled for every
                    // redirect_type, including 0, which navigates nowhere.
                    MakaLogManagerNew.logNew(map)
                    RefTracker.setRefPageType(pageType)
                    // Same rule as page_id above: the home site is reported as an empty id.
                    RefTracker.setRefPageId(if (!floorFragment.siteId.equals("home")) floorFragment.siteId else "")
                    RefTracker.setRefPageInstId(
                        InstanceIdHelper.instance.getInstanceId(
                            pageType
                        )
                    )
                    // Reuses the object id, instance id and event id sent in the log map, so the
                    // reference matches the logged click.
                    RefTracker.setRefObjectId("floor_more_btn_id_" + recyclerAdapter.floorList[position].floor_group_alias)
                    RefTracker.setRefObjectInstId(recyclerAdapter.floorList[position].floor_inst_id)
                    RefTracker.setRefObjectType("floor_more_btn")
                    RefTracker.setRefEventId(recyclerAdapter.floorList[position].floor_more_btn_event_id)
                    //埋点
                    when (redirectInfo.redirect_type) {
                        // No navigation; only the logging and reference above take effect.
                        0 -> {
                        }
                        // Opens the category screen for the site alias with the "special" type and
                        // the "topic" mode.
                        1 -> {
                            CategoryNewActivity.start(
                                floorFragment.requireContext(),
                                "",
                                redirectInfo.site_alias,
                                "special",
                                "", "topic"
                            )
                            // Builds a legacy event bean with the app route for the site alias.
                            MakaLogEventBean(
                                "click", "floor_more_btn", redirectInfo.site_alias,
                                "", "floor", recyclerAdapter.floorList[position].floor_group_alias, "app_route",
                                "maka://store/site?alias=${redirectInfo.site_alias}", "", "", ""
                            )
                        }
                        // Builds a search route from the keyword, the first_spec category, the
                        // floor's present_name and the site alias. The values are concatenated
                        // into the query string as they are.
                        2 -> {
                            val url =
                                "maka://home/search/newSearch?instance_method=createNewSearch&keywords=" + redirectInfo.keyword + "&store_category=" + redirectInfo.first_spec + "&floor_title=${recyclerAdapter.floorList[position].present_name}&floor_alias=${redirectInfo.site_alias}"
                            // The route string is handed to jumpProvider.showMessage, the same
                            // call used for web URLs in type 3.
                            floorFragment.jumpProvider.showMessage(
                                floorFragment.requireContext(),
                                url
                            )
                            MakaLogEventBean(
                                "click", "floor_more_btn", redirectInfo.site_alias,
                                "", "floor", recyclerAdapter.floorList[position].floor_group_alias, "app_route",
                                "maka://home/search/newSearch", redirectInfo.keyword, "", ""
                            )
                        }
                        // Opens the server-provided redirect_url as it is.
                        3 -> {
                            floorFragment.jumpProvider.showMessage(
                                floorFragment.requireContext(),
                                redirectInfo.redirect_url
                            )
                            MakaLogEventBean(
                                "click", "floor_more_btn", redirectInfo.site_alias,
                                "", "floor", recyclerAdapter.floorList[position].floor_group_alias, "url",
                                redirectInfo.redirect_url, "", "", ""
                            )
                        }
                        // Opens the template center for this floor's name, id and spec_list. The
                        // else branch below does the same for unknown redirect types.
                        4 -> {
                            TemplateCenterActivity.start(
                                floorFragment.requireContext(), recyclerAdapter.floorList[position].present_name,
                                recyclerAdapter.floorList[position].id.toString(), recyclerAdapter.floorList[position].spec_list
                            )

                            MakaLogEventBean(
                                "click", "floor_more_btn", redirectInfo.site_alias,
                                "", "floor", recyclerAdapter.floorList[position].floor_group_alias, "app_route",
                                "maka://store/site?alias=${redirectInfo.site_alias}", "", "", ""
                            )
                        }
                        // Same as type 1 except that the category screen gets the "channel" mode
                        // instead of "topic".
                        5 -> {
                            CategoryNewActivity.start(
                                floorFragment.requireContext(),
                                "",
                                redirectInfo.site_alias,
                                "special",
                                "", "channel"
                            )
                            MakaLogEventBean(
                                "click", "floor_more_btn", redirectInfo.site_alias,
                                "", "floor", recyclerAdapter.floorList[position].floor_group_alias, "app_route",
                                "maka://store/site?alias=${redirectInfo.site_alias}", "", "", ""
                            )
                        }
                        else -> {
                            // Any redirect_type not listed above falls back to the template
                            // center, like type 4.
                            TemplateCenterActivity.start(
                                floorFragment.requireContext(), recyclerAdapter.floorList[position].present_name,
                                recyclerAdapter.floorList[position].id.toString(),
                                recyclerAdapter.floorList[position].spec_list
                            )
                            MakaLogEventBean(
                                "click", "floor_more_btn", redirectInfo.site_alias,
                                "", "floor", recyclerAdapter.floorList[position].floor_group_alias, "app_route",
                                "maka://store/site?alias=${redirectInfo.site_alias}", "", "", ""
                            )
                        }
                    }
                }
            }
            "2" -> {
                // Type "2" skips the empty-list guard and all tracking.
                TopicCenterActivity.start(floorFragment.requireContext())
            }
            else -> {
            }
        }
    }

    /**
     * position is the floor index and itemPosition the template's index within that floor. Both
     * are reported one-based in the older events, for example position 0 gives floor_index "1".
     */
    override fun onTemplateClick(
        itemType: Int, title: String?, floorId: String?, filer_id: String?,
        template: TemplateBean, position: Int, itemPosition: Int
    ) {

        // The same map serves two events: it goes out with template_id for the click, then is
        // edited for the create event.
        val map: HashMap<String, String> =
            hashMapOf(
                Pair("page_type", floorFragment.pageType),
                Pair("item_type", "template"),
                Pair("floor_index", (position + 1).toString()),
                Pair("floor_name", title ?: ""),
                Pair("location_num", (itemPosition + 1).toString()),
                Pair("template_id", template.template_id)
            )
        EventTracker.get(floorFragment.context).trackClickEvent("mall_floor_click", map)
        // The key rename runs after trackClickEvent, so the click carries template_id and the
        // create event carries source_template_id for the same value.
        map.remove("template_id")
        map["source_template_id"] = template.template_id
        EventTracker.get(floorFragment.context).trackCreateEvent("mall_work_create", map)

        // Properties for the newer tracker. An empty siteName makes forward_page_name the fixed
        // home-page label.
        val templateClickParams: MutableMap<String, Any?> =
            hashMapOf(
                Pair("floor_id", floorId ?: ""),
                Pair("floor_name", title ?: ""),
                Pair("floor_operator", filer_id ?: ""),
                Pair("floor_order", (position + 1).toString()),
                Pair("forward_module", "楼层区"),
                Pair(
                    "forward_page_name",
                    if (TextUtils.isEmpty(floorFragment.siteName)) "模板首页" else floorFragment.siteName
                ),
                Pair("forward_page_type", floorFragment.getSitePageType()),
                Pair("site_id", floorFragment.siteId),
                Pair("site_name", floorFragment.siteName),
                Pair("floor_mode", ""),
                Pair("floor_type", "template"),
            )
        NewEventTracker.trackNew("template_click", templateClickParams)
        // ref_object_order is sent as an Int here, while the other events use strings.
        ForwardTracker.track(mapOf("ref_object_type" to "template", "ref_object_id" to (title ?: ""),
            "ref_object_order" to position + 1,
            "ref_site" to if (!TextUtils.isEmpty(floorFragment.siteName)) floorFragment.siteName else "模板首页",
            "ref_page_type" to floorFragment.getSitePageType(), "ref_module" to "楼层区"))
        // Site reference fields are added only when a site name exists.
        if (!TextUtils.isEmpty(floorFragment.siteName)) {
            ForwardTracker.track(mapOf("ref_site_id" to floorFragment.siteId, "ref_site_name" to floorFragment.siteName))
        }
        // Codes that map to posterKey (every code not listed in getKeyByCode) log the editor
        // route, and the others log the template detail route.
        if (getKeyByCode(template.spec_id) == posterKey) {
            MakaLogEventBean(
                "click", "template", template.template_id, "$itemPosition", "floor", floorId,
                "app_route", "maka://store/editor?templateId=" + template.template_id,
                null, floorFragment.homeFloorsRecyclerAdapter?.data!![position]?.filter
            )
        } else {
            MakaLogEventBean(
                "click",
                "template",
                template.template_id,
                "$itemPosition",
                "floor",
                floorId,
                "app_route",
                "maka://store/temlate/detail?templateId=" + template.template_id,
                null,
                floorFragment.homeFloorsRecyclerAdapter?.data!![position]?.filter
            )
        }
        // itemType 12 skips the newer click event and leaves RefTracker unchanged, so the
        // reference keeps its previous values.
        if (itemType != 12) {//埋点
            // The parent is the floor's tag page, identified by that floor's filter and
            // floor_tag_page_inst_id.
            val map: LinkedHashMap<String, String?> = linkedMapOf(
                Pair("event_type", "click"),
                Pair("page_type", floorFragment.getSitePageType()),
                Pair("page_id", if (floorFragment.siteId.equals("home")) "" else floorFragment.siteId),
                Pair(
                    "page_inst_id",
                    InstanceIdHelper.instance.getInstanceId(floorFragment.getSitePageType())
                ),
                Pair("parent_type", "floor_tag_page"),
                Pair(
                    "parent_id",
                    floorFragment.homeFloorsRecyclerAdapter?.data!![position]?.filter
                ),
                Pair(
                    "parent_inst_id",
                    floorFragment.homeFloorsRecyclerAdapter?.data!![position]?.floor_tag_page_inst_id
                ),
                Pair("object_type", "template"),
                Pair("object_id", template.template_id),
                Pair("object_inst_id", template.object_inst_id),
                Pair(
                    "event_id",
                    InstanceIdHelper.instance.getObjectEventId("template")
                ),
                Pair("object_order", "$itemPosition")
            )
            MakaLogManagerNew.logNew(map)
            RefTracker.setRefPageType(floorFragment.getSitePageType())
            RefTracker.setRefPageId(if (floorFragment.siteId.equals("home")) "" else floorFragment.siteId)
            RefTracker.setRefObjectId(template.template_id)
            RefTracker.setRefObjectInstId(template.object_inst_id)
            RefTracker.setRefObjectType("template")
            // The event id is fetched again from InstanceIdHelper rather than reused from the map
            // above.
            RefTracker.setRefEventId(InstanceIdHelper.instance.getObjectEventId("template"))
            RefTracker.setRefPageInstId(
                InstanceIdHelper.instance.getInstanceId(
                    floorFragment.getSitePageType()
                )
            )
        }
        val jumpProvider = floorFragment.jumpProvider

        val extraParams = floorFragment.paramMap
        // The forward event id comes from the fragment's paramMap and falls back to "" when the
        // map is null or the value is not a String.
        jumpProvider.canOpenPage(
            floorFragment.requireActivity(), template.template_id, extraParams?.get("forward_event_id") as? String
                ?: "", false, template.editor_type, Bundle().apply {
                // The bundle carries the floor title, the one-based floor index, and a keyword
                // made of the site name and the template's filer_name joined by "-".
                putString("bundle_item_title", title)
                putInt("bundle_item_position", position + 1)
                putString(
                    "key_word",
                    floorFragment.siteName + "-" + template.filer_name
                )
            }
        )
        // The dialog is made non-cancelable, so only the delayed dismiss below closes it.
        floorFragment.progressDialog = ProgressDialogNew(floorFragment.requireContext())
        floorFragment.progressDialog?.setCancelable(false)
        floorFragment.progressDialog?.setOnCancelListener(null)
        floorFragment.handler.postDelayed({
            if (floorFragment.paused) {
                return@postDelayed
            }
        }, 1000)
        // Dismisses the dialog 3000 ms after the click. The safe call means no action if
        // progressDialog has been cleared by then.
        floorFragment.handler.postDelayed({
            floorFragment.progressDialog?.dismiss()
        }, 3000)
    }


    /**
     * Handles a tap on a site item: it logs the click and opens that site's category screen.
     */
    override fun onSiteClick(
        title: String?,
        floorId: String?,
        filer_id: String?,
        site: SiteBean,
        position: Int,
        itemPosition: Int
    ) {
        // The same map, unchanged, is sent as both the click event and the create event.
        val map: HashMap<String, String> =
            hashMapOf(
                Pair("page_type", floorFragment.pageType),
                Pair("item_type", "special"),
                Pair("item_id", site.alias ?: ""),
                Pair("item_name", site.name ?: ""),
                Pair("floor_id", floorId ?: ""),
                Pair("floor_operator", filer_id ?: ""),
                Pair("floor_index", "${position + 1}"),
                Pair("floor_name", title ?: ""),
                Pair("location_num", "${itemPosition + 1}")
            )

        EventTracker.get(floorFragment.context).trackClickEvent("mall_floor_click", map)
        EventTracker.get(floorFragment.context).trackCreateEvent("mall_work_create", map)

        // In this newer event floor_operator is always empty, even when filer_id is given.
        val templateClickParams: MutableMap<String, Any?> =
            hashMapOf(
                Pair("floor_id", floorId ?: ""),
                Pair("floor_name", title ?: ""),
                Pair("floor_operator", ""),
                Pair("floor_order", (position + 1).toString()),
                Pair("forward_module", "楼层区"),
                Pair(
                    "forward_page_name",
                    if (TextUtils.isEmpty(floorFragment.siteName)) "模板首页" else floorFragment.siteName
                ),
                Pair("forward_page_type", floorFragment.getSitePageType()),
                Pair("site_id", floorFragment.siteId),
                Pair("site_name", floorFragment.siteName),
                Pair("floor_mode", ""),
                Pair("floor_type", "special"),
            )
        NewEventTracker.trackNew("template_click", templateClickParams)

        // Null site fields become empty strings. The site's card value is passed as the fifth
        // argument, and the mode is "topic".
        CategoryNewActivity.start(
            floorFragment.requireContext(),
            site.name ?: "",
            site.alias ?: "",
            "special",
            site.card ?: "", "topic"
        )
    }


    /**
     * Handles a tap on a web card: it logs the click, marks VIP clicks in ClickTracker, then opens
     * the card URL.
     */
    override fun onWebCardClick(
        title: String?,
        floorId: String?,
        filer_id: String?,
        card: WebCardBean,
        position: Int,
        itemPosition: Int
    ) {
        val map: HashMap<String, String> =
            hashMapOf(
                Pair("page_type", floorFragment.pageType),
                Pair("item_type", "card"),
                Pair("floor_index", (position + 1).toString()),
                Pair("floor_name", title ?: ""),
                Pair("floor_id", floorId ?: ""),
                Pair("floor_operator", filer_id ?: ""),
                Pair("location_num", (itemPosition + 1).toString())
            )
        EventTracker.get(floorFragment.context).trackClickEvent("mall_floor_click", map)
        EventTracker.get(floorFragment.context).trackCreateEvent("mall_work_create", map)

        // Unlike the template and site handlers, a siteName equal to "home" also falls back to the
        // fixed home-page label.
        val templateClickParams: MutableMap<String, Any?> =
            hashMapOf(
                Pair("floor_id", floorId ?: ""),
                Pair("floor_name", title ?: ""),
                Pair("floor_operator", ""),
                Pair("floor_order", (position + 1).toString()),
                Pair("forward_module", "楼层区"),
                Pair(
                    "forward_page_name",
                    if (!TextUtils.isEmpty(floorFragment.siteName) && floorFragment.siteName != "home") floorFragment.siteName else "模板首页"
                ),
                Pair("forward_page_type", floorFragment.getSitePageType()),
                Pair("site_id", floorFragment.siteId),
                Pair("site_name", floorFragment.siteName),
                Pair("floor_mode", ""),
                Pair("floor_type", "card"),
            )
        NewEventTracker.trackNew("template_click", templateClickParams)

        // Matching ignores case because of lowercase, so "VIP" counts too. A null redirect_url
        // throws here through !!.
        if (card.redirect_url!!.lowercase().contains("vip")) {
            // Pages other than "home" record the site name and the "site_floor" click type. The
            // home page records "home" and "home_floor".
            if (floorFragment.pageType != "home" && !TextUtils.isEmpty("from")) {
                ClickTracker.instance.setActivityName(floorFragment.siteName)
                ClickTracker.instance.setClickType("site_floor")
            } else {
                ClickTracker.instance.setActivityName("home")
                ClickTracker.instance.setClickType("home_floor")
            }
        }
        // Opens the card URL whether or not it matched the VIP check.
        floorFragment.jumpProvider.showMessage(floorFragment.requireContext(), card.redirect_url!!)

    }

    /**
     * Intentionally does nothing when a floor is exposed.
     */
    override fun onFloorExposed(position: Int, floorBean: FloorBean) {

    }

    /**
     * Maps a template spec code to a key. For example 318 gives "maka", 3101 gives "new_video",
     * and an unlisted code such as 100 falls through to "poster". The result is never null,
     * despite the nullable return type.
     */
    fun getKeyByCode(code: Int): String? {
        return when (code) {
            317, 318, 319 -> makaKey
            320, 321, 322 -> videoKey
            3000, 3001 -> newVideoKey
            3100, 3101, 3102, 3004, 3005, 3006 -> newVideoKey
            else -> posterKey
        }
    }
}
