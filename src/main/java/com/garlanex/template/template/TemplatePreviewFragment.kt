/*
 * Shows a vertical list of template page images with a loading and error state, a bottom button
 * bar and, for poster templates, an info strip with title, size and price. newInstance packs the
 * image URLs, template and ids into arguments that onCreate reads back; onViewCreated then wires
 * the views, builds the adapter and calls loadImage, which appends one resized URL per page. Each
 * bound row fetches its bitmap through Glide, sizes its card from the bitmap's aspect ratio and
 * schedules a debounced pass that fixes the container height and reports it through
 * onHeightChanged. The host supplies button texts, visibility and click handling through
 * BottomBtnStatus, and the two price-design methods log show and click events.
 */
package com.garlanex.template.template

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.common.base.LogIdProvider
import com.common.base.MakaLogManagerNew
import com.common.base.router.core.RouterManager
import com.common.base.router.services.webview.JumpProvider
import com.common.base.template.bean.TemplateModel
import com.common.ktex.autoCleared
import com.garlanex.template.R
import com.garlanex.template.domain.bean.ImageBean
import com.common.base.log.EventTracker

class TemplatePreviewFragment : Fragment() {

    /**
     * Filled in onCreate from the "images" argument, or an empty list when it is absent, so it
     * must not be read before onCreate.
     */
    private lateinit var images: ArrayList<String>
    private var templateMoney: String? = null

    private var pageId: String? = ""
    private var buttonStatus: BottomBtnStatus? = null

    /**
     * Host-supplied state for the two bottom buttons: the visibility fields take View visibility
     * constants, and the callbacks run when tv_try or tv_change is tapped.
     */
    interface BottomBtnStatus {
        val tryText: String
        val tryVisibility: Int
        val changeText: String
        val changeVisibility: Int

        fun onTryClicked()
        fun onChangeClicked()
    }

    private var template: TemplateModel? = null
    private var pendingLoadIndex: Int = 0
    private var retryCount = 0
    /**
     * Set only in onDestroy; loadImage and the Glide callback check it so no more rows are added
     * or bound once the fragment is destroyed.
     */
    private var destroyed = false
    /**
     * Nullable, so every use goes through ?. and does nothing while no adapter is held.
     */
    private var previewAdapter: BaseQuickAdapter<ImageBean, BaseViewHolder>? by autoCleared()
    /**
     * Resolved through the router when the fragment is constructed, not on first use; the cast
     * throws if the route yields another type.
     */
    private val jumpProvider = RouterManager.getInstance()
        .build("/provider/jumpProvider")
        .navigation() as JumpProvider

    /**
     * Receives the computed container height each time the delayed layout pass in onViewCreated
     * runs.
     */
    var onHeightChanged : ((Int) -> Unit)? = null

    /**
     * Call before onViewCreated: visibility and texts are copied from this object only there,
     * while the click listeners read the field at click time, so a later call changes clicks but
     * not what is shown.
     */
    fun setBottomBtnStatus(buttomBtnStatus: BottomBtnStatus) {
        buttonStatus = buttomBtnStatus
    }


    companion object Factory {
        /**
         * The bundle keys written here must match the ones onCreate reads; template travels as a
         * Parcelable.
         */
        fun newInstance(
            images: ArrayList<String>,
            template: TemplateModel,
            money: String
            , pageId: String,
            template_id: String,
            template_type: String
        ): TemplatePreviewFragment {
            val fragment = TemplatePreviewFragment()
            val arguments = Bundle()
            arguments.putStringArrayList("images", images)
            arguments.putString("arg_template_money", money)
            arguments.putString("page_id", pageId)
            arguments.putString("template_id", template_id)
            arguments.putString("template_type", template_type)
            arguments.putParcelable("template", template)
            fragment.arguments = arguments
            return fragment
        }
    }

    /**
     * Appends one row per URL by recursing on index + 1, so the depth equals images.size; e.g. two
     * URLs add rows 0 and 1 and the call with index 2 returns. An empty list returns at once,
     * before the loading panel is shown.
     */
    private fun loadImage(index: Int) {
        if (destroyed) return
        if (index >= images.size) return
        // Only the first call switches from the error panel to the loading panel, which is what
        // lets the refresh button restart a failed load.
        if (index == 0) {
            view?.findViewById<LinearLayout>(R.id.ll_error)?.visibility =
                View.GONE
            view?.findViewById<LinearLayout>(R.id.ll_loading)?.visibility =
                View.VISIBLE
        }
        // Appends an image-processing query to each URL asking for a resize to width 1224 with the
        // limit flag set; the URL must not already carry a query string.
        val url = "${images[index]}?x-oss-process=image/resize,w_1224,limit_1"
        // Rows are added with zero sizes; the real size is set in convert once the bitmap arrives.
        previewAdapter?.addData(ImageBean(url, 0, 0))
        loadImage(index = index + 1)
    }

    private var templateType :String?= ""
    private var variant = ""

    private var templateId :String?= ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Missing arguments leave images empty and the other fields null; getParcelable yields
        // null when the key is absent.
        images = arguments?.getStringArrayList("images") ?: arrayListOf()
        templateMoney = arguments?.getString("arg_template_money")
        pageId = arguments?.getString("page_id")
        templateId = arguments?.getString("template_id")
        templateType = arguments?.getString("template_type")
        template = arguments?.getParcelable("template")

        // variant is fixed to "A" here, so the poster branches depend only on templateType and
        // every check for variant != "A" is false.
        variant = "A"
        // trackParams is a property initialised at construction, so it already exists here even
        // though it is declared below; templateType is recorded as "poster" whatever the argument
        // says.
        trackParams.put("templateType", "poster")
        trackParams.put("templateID", templateId?:"")
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.template_preview_fragment, container, false)
    }

    override fun onDestroy() {
        // Flag is set before super.onDestroy so callbacks arriving later see it.
        destroyed = true
        super.onDestroy()
    }

    override fun onPause() {
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
    }

    /**
     * Shared by both price-design event calls; filled once in onCreate.
     */
    private val trackParams = HashMap<String, Any>()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Fits the container height to the list and the button bar, then reports it
        val runnable = Runnable {
            val rootView = this@TemplatePreviewFragment.view
            // Runs later from a post, so the view may already be gone; a null root skips the whole
            // pass.
            if (rootView != null && rootView.findViewById<RecyclerView>(R.id.rv_preview) != null) {
                val rvPreview = rootView.findViewById<RecyclerView>(R.id.rv_preview)

                val yourSelectedHeight = rvPreview.measuredHeight.toString() + "  " + rvPreview.minimumHeight.toString()
                // The poster path raises minimumHeight to the summed card heights, so this picks
                // whichever is larger of that and what the list actually measured.
                val recyclerViewHeight = if (rvPreview.minimumHeight > rvPreview.measuredHeight) {
                    rvPreview.minimumHeight
                } else {
                    rvPreview.measuredHeight
                }

                val tryContainer = rootView.findViewById<LinearLayout>(R.id.cv_container_tv_try)
                val height = (
                        recyclerViewHeight
                                + tryContainer.measuredHeight
                                + ((tryContainer.layoutParams as? ViewGroup.MarginLayoutParams)?.topMargin ?: 0)
                                + ((tryContainer.layoutParams as? ViewGroup.MarginLayoutParams)?.bottomMargin ?: 0)
                        )

                rootView.findViewById<LinearLayout>(R.id.ll_container).layoutParams.height = height
                onHeightChanged?.invoke(height)
                // The list is kept INVISIBLE until here so it still takes part in measuring while
                // the loading panel is on top.
                rvPreview.visibility = View.VISIBLE
                rootView.findViewById<LinearLayout>(R.id.ll_loading).visibility = View.GONE
            }
        }

        // Removing the pending runnable before posting it again makes bursts of calls collapse
        // into one pass 200 ms after the last; runCatching swallows the exception requireView
        // throws once the view is gone.
        fun reFreshLayout() {
            runCatching {
                requireView().findViewById<RecyclerView>(R.id.rv_preview)?.removeCallbacks(runnable)
                requireView().findViewById<RecyclerView>(R.id.rv_preview)?.postDelayed(runnable, 200)
            }
        }

        // After 200 ms, rewires the layout for poster templates: hides the close button and bottom
        // bar, shows the info strip, and switches the container and list to wrap their content.
        requireView().findViewById<LinearLayout>(R.id.ll_container).postDelayed({
            try {
                // Any exception in this block, including requireView after the view is destroyed,
                // is caught and ignored.
                if (templateType == "poster" && variant == "A") {
                    // Uses the view passed to onViewCreated, not requireView; the close button is
                    // hidden but still gets a back-press listener.
                    view.findViewById<ImageView>(R.id.iv_close)?.let{
                        it.visibility = View.GONE
                        it.setOnClickListener {
                            requireActivity().onBackPressed()
                        }
                    }

                    //底部按钮栏隐藏
                    requireView().findViewById<LinearLayout>(R.id.cv_container_tv_try_bottom_container).visibility =
                        View.GONE

                    //底部信息条展示
                    requireView().findViewById<androidx.constraintlayout.widget.ConstraintLayout>(R.id.cl_bottom_title_container).visibility =
                        View.VISIBLE
                    //模板名称 模板规格 模板价格
                    requireView().findViewById<TextView>(R.id.tv_bottom_title).text =
                        template?.title
                    // Falls back to 1080*1920 when the template or its sizes are null.
                    requireView().findViewById<TextView>(R.id.tv_bottom_info).text =
                        "手机海报${template?.pageWidth ?: 1080}*${template?.pageHeight ?: 1920} px"
                    // price is truncated by toInt, so 9.9 shows as "¥9"; a null template or price
                    // shows "¥0".
                    requireView().findViewById<TextView>(R.id.tv_bottom_price).text =
                        "¥${template?.price?.toInt() ?: 0}"

                    //跳转价格说明
                    requireView().findViewById<TextView>(R.id.tv_bottom_price_tips)
                        .setOnClickListener {
                            // Opens the template_detail page with the boolean flag set true; the
                            // click-through from cl_top_container passes false.
                            jumpProvider.openPageWithJsonTail(
                                requireContext(),
                                true,
                                "template_detail",
                                null,
                                null
                            )
                        }
                    //隐藏价格
                    if (requireView().findViewById<TextView>(R.id.tv_bottom_price).text.toString() == "¥0"
                        || !jumpProvider.isTablet() || (template?.isOwner == true)
                    ) {
                        requireView().findViewById<TextView>(R.id.tv_bottom_price).visibility =
                            View.GONE
                    }

                    //去掉默认容器高度
                    requireView().findViewById<androidx.constraintlayout.widget.ConstraintLayout>(R.id.fl_container).layoutParams.height =
                        ViewGroup.LayoutParams.WRAP_CONTENT

                    //取消按钮与父类底部约束
                    (requireView().findViewById<LinearLayout>(R.id.cv_container_tv_try).layoutParams as ConstraintLayout.LayoutParams).bottomToBottom =
                        ConstraintSet.UNSET
                    //取消recyclerview高度,并设置 MinimumHeight
                    (requireView().findViewById<RecyclerView>(R.id.rv_preview).layoutParams as ConstraintLayout.LayoutParams).height =
                        ViewGroup.LayoutParams.WRAP_CONTENT
                    // Gives the wrapped list a minimum height while it is still empty; each poster
                    // row later overwrites this with the summed card heights.
                    requireView().findViewById<RecyclerView>(R.id.rv_preview).minimumHeight =
                        resources.getDimensionPixelOffset(R.dimen.sw_px_100)
                }
            } catch (e: Throwable) {

            }
        }, 200)

        // INVISIBLE rather than GONE so the list is still measured for the height pass.
        requireView().findViewById<RecyclerView>(R.id.rv_preview).visibility =View.INVISIBLE

        requireView().findViewById<RecyclerView>(R.id.rv_preview).layoutManager =WrapLinearLayoutManager(context)
        previewAdapter = object : BaseQuickAdapter<ImageBean, BaseViewHolder>(
            R.layout.template_item_image,
            arrayListOf()
        ) {
            // The item is stored as the row's tag so the Glide callback can tell whether this
            // holder still shows the same item when the bitmap arrives.
            override fun convert(helper: BaseViewHolder, item: ImageBean?) {
                // The context and item checks skip binding when the fragment is detached or the
                // item is null.
                if (context == null) return
                if (item == null) return
                helper.itemView.tag = item
                runCatching {
                    // Glide is tied to the fragment; runCatching swallows anything thrown while
                    // starting the request.
                    Glide.with(this@TemplatePreviewFragment)
                        .asBitmap()
                        .load(item.url)
                        .into(object : SimpleTarget<Bitmap>() {
                            // A single failed page is enough to switch the whole fragment to the
                            // error panel, from which tv_refresh reloads all pages.
                            override fun onLoadFailed(errorDrawable: Drawable?) {
                                super.onLoadFailed(errorDrawable)
                                this@TemplatePreviewFragment.view?.findViewById<LinearLayout>(R.id.ll_error)?.visibility =
                                    View.VISIBLE
                                this@TemplatePreviewFragment.view?.findViewById<LinearLayout>(R.id.ll_loading)?.visibility =
                                    View.GONE
                            }

                            override fun onResourceReady(
                                resource: Bitmap,
                                transition: Transition<in Bitmap>?
                            ) {
                                if (destroyed || resource.isRecycled) {
                                    return
                                }
                                // The holder may have been rebound to another page meanwhile.
                                if (helper.itemView.tag !== item) {
                                    return
                                }
                                // Falls back to createBitmap only when the copy throws
                                val copyResult = runCatching { resource.copy(Bitmap.Config.ARGB_8888, true) }
                                val tempBitmap = if (copyResult.isFailure) runCatching {
                                    Bitmap.createBitmap(
                                        resource,
                                        0,
                                        0,
                                        resource.width,
                                        resource.height
                                    )
                                }.getOrNull() else copyResult.getOrNull()

                                if (tempBitmap == null || tempBitmap.isRecycled) {
                                    return
                                }

                                // Height left for a row outside the poster path: the container's
                                // measured height minus the try container's top and bottom margins
                                // minus the list's top padding, e.g. 1600 - 24 - 24 - 40 = 1512.
                                val flContainerHeight = requireView().findViewById<androidx.constraintlayout.widget.ConstraintLayout>(R.id.fl_container).measuredHeight
                                val cvContainerTvTryTopMargin = (requireView().findViewById<LinearLayout>(R.id.cv_container_tv_try).layoutParams as? ViewGroup.MarginLayoutParams)?.topMargin ?:0
                                val cvContainerTvTryBottomMargin = (requireView().findViewById<LinearLayout>(R.id.cv_container_tv_try).layoutParams as? ViewGroup.MarginLayoutParams)?.bottomMargin ?:0
                                val rvPreviewRowPaddingTop = flContainerHeight - cvContainerTvTryTopMargin - cvContainerTvTryBottomMargin - requireView().findViewById<RecyclerView>(R.id.rv_preview).paddingTop


                                //海报模板特殊处理
                                if (templateType == "poster" && variant == "A"){

                                    val w = tempBitmap.width.toFloat() / tempBitmap.height.toFloat()
                                    val recyclerListWidth = (requireView().findViewById<RecyclerView>(R.id.rv_preview).measuredWidth
                                            - requireView().findViewById<RecyclerView>(R.id.rv_preview).paddingLeft
                                            - requireView().findViewById<RecyclerView>(R.id.rv_preview).paddingRight)

                                    val width =  recyclerListWidth - resources.getDimensionPixelOffset(R.dimen.sw_px_32)
                                    // w is width over height, so a 1080x1920 page (w = 0.5625) on
                                    // a 1000 px card gives 1000 / 0.5625 ≈ 1777.8, which toInt
                                    // truncates to 1777.
                                    val height = width / w

                                    helper.getView<CardView>(R.id.cv_container).layoutParams.width = width
                                    helper.getView<CardView>(R.id.cv_container).layoutParams.height = height.toInt()
                                    helper.getView<CardView>(R.id.cv_container).minimumHeight = height.toInt()

                                    (helper.getView<CardView>(R.id.cv_container).layoutParams as androidx.constraintlayout.widget.ConstraintLayout.LayoutParams).setMargins(0,resources.getDimensionPixelOffset((R.dimen.sw_px_16)),0,0)

                                    helper.getView<ImageView>(R.id.iv_preview).setImageBitmap(tempBitmap)

                                    //重设recyclerview高度
                                    requireView().findViewById<RecyclerView>(R.id.rv_preview).
                                        minimumHeight = (height.toInt() + resources.getDimensionPixelOffset(R.dimen.sw_px_16)) *
                                            images.size
                                }else{


                                    // Non-poster rows are sized by height instead: the card is
                                    // tempRow tall and as wide as the aspect ratio requires, e.g.
                                    // a 1080x1920 bitmap with tempRow 1476 gives 0.5625 * 1476 =
                                    // 830.25, so 830 px wide.
                                    val tempRow = rvPreviewRowPaddingTop  - resources.getDimensionPixelOffset(R.dimen.sw_px_36)
                                    val previewWidth = (tempBitmap.width.toFloat() / tempBitmap.height.toFloat() * tempRow)
                                    val previewHeight = tempRow

                                    (helper.getView<CardView>(R.id.cv_container).layoutParams as androidx.constraintlayout.widget.ConstraintLayout.LayoutParams).setMargins(0,resources.getDimensionPixelOffset((R.dimen.sw_px_36)),0,0)

                                    helper.getView<CardView>(R.id.cv_container).layoutParams.height = previewHeight
                                    helper.getView<CardView>(R.id.cv_container).layoutParams.width = previewWidth.toInt()
                                    helper.getView<ImageView>(R.id.iv_preview).layoutParams.height = previewHeight
                                    helper.getView<ImageView>(R.id.iv_preview).layoutParams.width = previewWidth.toInt()
                                    // The row itself takes the full available height, leaving the
                                    // top margin set above as space above the card.
                                    helper.itemView.layoutParams.height = rvPreviewRowPaddingTop
                                    helper.getView<ImageView>(R.id.iv_preview).scaleType = ImageView.ScaleType.CENTER_CROP
                                    helper.getView<ImageView>(R.id.iv_preview)?.setImageBitmap(tempBitmap)
                                }

                                // After 100 ms the image is relaid out, the list redrawn, and
                                // reFreshLayout schedules the height pass 200 ms later, so each
                                // loaded page leads to a fresh container height.
                                helper.getView<ImageView>(R.id.iv_preview)
                                    .postDelayed(object : Runnable {
                                    override fun run() {
                                        helper.getView<ImageView>(R.id.iv_preview)
                                            .requestLayout()
                                        this@TemplatePreviewFragment.view?.findViewById<RecyclerView>(R.id.rv_preview)
                                            ?.invalidate()
                                        reFreshLayout()
                                    }
                                }, 100)



                            }
                        })
                }
            }
        }
        // The adapter must be attached before loadImage runs at the end of this method, or the
        // rows added there would not be shown.
        requireView().findViewById<RecyclerView>(R.id.rv_preview).adapter = previewAdapter


        Glide.with(this)
            .load(R.mipmap.template_loading)
            .into(requireView().findViewById<ImageView>(R.id.iv_loading))
        // Clears all rows before reloading, since loadImage always appends; loadImage(0) then
        // hides the error panel and shows loading.
        requireView().findViewById<TextView>(R.id.tv_refresh).setOnClickListener {
            previewAdapter?.setNewData(arrayListOf())
            loadImage(0)
        }
        // isFree holds only when freeTemplate.type is 1; a null template or freeTemplate gives
        // false.
        val isFree = (template?.freeTemplate?.type == 1)
        // With variant fixed to "A" neither of the first two branches runs, so both tv_tip and
        // cl_top_container end up GONE.
        if (templateMoney != null && templateMoney!="¥0" && variant != "A") {
            requireView().findViewById<TextView>(R.id.tv_tip).visibility =
                View.GONE
            requireView().findViewById<androidx.constraintlayout.widget.ConstraintLayout>(R.id.cl_top_container).visibility =
                View.INVISIBLE
            if (isFree){
                requireView().findViewById<TextView>(R.id.tv_middle).text = "原价${this.templateMoney},可免费解锁使用"
                requireView().findViewById<TextView>(R.id.iv_right).text = "去解锁"
            }else{
                requireView().findViewById<TextView>(R.id.tv_middle).text = "单个模板${this.templateMoney},开通会员全场免费"
            }
        } else {
            if (templateMoney!=null && templateMoney== "¥0" && jumpProvider.isTablet() && variant != "A" ) {
                requireView().findViewById<TextView>(R.id.tv_tip).visibility =
                    View.VISIBLE
                requireView().findViewById<androidx.constraintlayout.widget.ConstraintLayout>(R.id.cl_top_container).visibility =
                    View.GONE
            } else {
                requireView().findViewById<TextView>(R.id.tv_tip).visibility =
                    View.GONE
                requireView().findViewById<androidx.constraintlayout.widget.ConstraintLayout>(R.id.cl_top_container).visibility =
                    View.GONE
            }

        }
        // A tap first logs the click event and then opens the template_detail page.
        requireView().findViewById<androidx.constraintlayout.widget.ConstraintLayout>(R.id.cl_top_container)
            .setOnClickListener {
                clickPriceDesign()
                jumpProvider.openPageWithJsonTail(
                    requireContext(),
                    false,
                    "template_detail",
                    null,
                    null
                )
        }
        if (!jumpProvider.isTablet()) {
            requireView().findViewById<androidx.constraintlayout.widget.ConstraintLayout>(R.id.cl_top_container).visibility = View.GONE
        }

        // cl_top_container is hidden here whatever the branches above set.
        requireView().findViewById<androidx.constraintlayout.widget.ConstraintLayout>(R.id.cl_top_container).visibility = View.GONE
        // If no BottomBtnStatus was set, both buttons are GONE and their texts empty.
        view.findViewById<androidx.cardview.widget.CardView>(R.id.cl_change).visibility = buttonStatus?.changeVisibility ?: View.GONE
        view.findViewById<androidx.cardview.widget.CardView>(R.id.cv_try).visibility = buttonStatus?.tryVisibility ?: View.GONE
        view.findViewById<TextView>(R.id.tv_change).text = buttonStatus?.changeText ?: ""
        view.findViewById<TextView>(R.id.tv_try).text = buttonStatus?.tryText ?: ""
        view.findViewById<TextView>(R.id.tv_change).setOnClickListener {
            buttonStatus?.onChangeClicked()
        }

        view.findViewById<TextView>(R.id.tv_try).setOnClickListener {
            buttonStatus?.onTryClicked()
        }
        // Starts appending rows only after the adapter and listeners are in place.
        loadImage(0)
    }

    /**
     * eventId and priceInstanceId are overwritten by every show or click call, so they hold the
     * ids of the most recent one.
     */
    var eventId: String = ""
    var priceInstanceId: String = ""

    /**
     * Builds the show record: fresh instance ids for the price element, pageId reused as page,
     * parent and object id, and the current template_page instance id as both parent and page
     * instance; then sends the map and a show_price_design event with trackParams.
     */
    fun showPriceDesign(){

        //展示 templateType 展示 templateId
        val logParams = mutableMapOf<String, String?>()

        // Both ids come from separate createInstanceId calls with the same key, so they are not
        // assumed to be equal.
        priceInstanceId = LogIdProvider.InstanceIdHelper.getInstance().createInstanceId("template_price_design")
        eventId = LogIdProvider.InstanceIdHelper.getInstance().createInstanceId("template_price_design")

        //记录新日志 show_price_design
        logParams["event_type"] = "show" //事件
        logParams["page_type"] = "template_page" //页面类型
        logParams["page_id"] = pageId
        logParams["parent_type"] = "template_page"
        logParams["parent_id"] = pageId
        logParams["object_type"] = "price_design" //  价格主题
        logParams["object_id"] = pageId
        logParams["object_inst_id"] = priceInstanceId
        // Reads the existing instance id of template_page instead of creating one, tying this
        // record to the page's own log entries.
        logParams["parent_inst_id"] =  com.common.base.LogIdProvider.InstanceIdHelper.getInstance().getInstanceId("template_page") //跟新日志保持一致
        logParams["event_id"] = eventId
        logParams["page_inst_id"] = LogIdProvider.InstanceIdHelper.getInstance().getInstanceId("template_page") //页面id
        // Only one price element exists here, so its order is always "0".
        logParams["object_order"] = "0" //object的序号

        //记录新日志
        MakaLogManagerNew.logNew(logParams)

        EventTracker.onEvent("show_price_design", trackParams)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Same record as showPriceDesign with event_type "click"; called from the cl_top_container
     * listener before the detail page opens.
     */
    fun clickPriceDesign(){
        //点击 templateId 页面类型 页面id 模板id templateType templateId
        val logParams = mutableMapOf<String, String?>()

        priceInstanceId = LogIdProvider.InstanceIdHelper.getInstance().createInstanceId("template_price_design")
        eventId = LogIdProvider.InstanceIdHelper.getInstance().createInstanceId("template_price_design")

        //记录新日志 click_price_design
        logParams["event_type"] = "click" //事件
        logParams["page_type"] = "template_page" //页面类型
        logParams["page_id"] = pageId
        logParams["parent_type"] = "template_page"
        logParams["parent_id"] = pageId
        logParams["object_type"] = "price_design" //  价格主题
        logParams["object_id"] = pageId
        logParams["object_inst_id"] = priceInstanceId
        logParams["parent_inst_id"] =  com.common.base.LogIdProvider.InstanceIdHelper.getInstance().getInstanceId("template_page") //跟新日志保持一致
        logParams["event_id"] = eventId
        logParams["page_inst_id"] = LogIdProvider.InstanceIdHelper.getInstance().getInstanceId("template_page") //页面id
        logParams["object_order"] = "0" //object的序号

        MakaLogManagerNew.logNew(logParams)

        // Sends the same trackParams built in onCreate, so show and click events carry identical
        // templateType and templateID.
        EventTracker.onEvent("click_price_design", trackParams)
    }
}
