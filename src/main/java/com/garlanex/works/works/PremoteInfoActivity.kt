/*
 * Shows one project's promotion plans. The project comes from the launching intent or, if absent,
 * from the jump provider once it is found by workId. initView runs only after project is set: it
 * fills the cover, title and badges, then requests FissionData through the same provider for the
 * inner PromoteAdapter. The start-promotion button leads through a permission callback to either
 * an upgrade dialog or a stored web URL. Tapping a plan row stores an invitation URL carrying that
 * plan's plan_id.
 */
package com.garlanex.works.works

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.common.base.router.core.RouterManager
import com.common.base.router.services.webview.JumpProvider
import com.common.base.template.bean.MyProjectModel
import com.garlanex.app.util.display.DensityUtil as DensityUtils
import com.garlanex.app.video.videoselect.SpaceItemDecoration
import com.garlanex.app.util.display.DensityUtil
import com.google.android.material.imageview.ShapeableImageView
import com.garlanex.core.config.AppConfig
import com.garlanex.works.R
import com.garlanex.works.adapter.FoldersAndWorksResultNewAdapter
import com.garlanex.works.domain.bean.FissionBody
import com.garlanex.works.domain.bean.FissionData
import com.garlanex.works.domain.repository.RepositoryProvider
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import java.text.SimpleDateFormat
import java.util.Date

/**
 * 推广详情页
 */
class PremoteInfoActivity : AppCompatActivity() {

    /**
     * Compared against each plan's plan_status in onBindViewHolder; any other status keeps the
     * time-based visibility computed before the when.
     */
    companion object {
        /*
         * 活动为新建状态
         */
        const val STATUS_NEW_CREATED = "new_created"

        /*
         * 活动被创建者终止
         */
        const val STATUS_OWNER_STOPPED = "owner_stopped"

        /*
         * 活动已结束
         */
        const val STATUS_ENDED = "ended"
    }

    private val repository by lazy { RepositoryProvider.provideWorksRepository() }
    /**
     * Stays null until the intent extra or the provider callback supplies it; initView reads it
     * only through safe calls, so missing fields show as empty text or hidden views.
     */
    private var project: MyProjectModel? = null

    private var workId: String? = null
    private var jumpProvider: JumpProvider? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.works_activity_premote_info)
        // The non-null cast requires the router to return a JumpProvider for this path, otherwise
        // onCreate throws.
        jumpProvider = RouterManager.getInstance().build("/provider/jumpProvider").navigation() as JumpProvider
        project = intent.getParcelableExtra("data")
        workId = intent.getStringExtra("workId")

        // Without a project in the intent, the callback is registered inside a post on the back
        // view, so it is added after the view is attached; initView then runs only if the result
        // is a MyProjectModel, and any other result leaves the screen unfilled.
        project?.let {
            initView()
        } ?: if (project == null) findViewById<ImageView>(R.id.back).post {
            jumpProvider?.addObjectCallback(workId, object : JumpProvider.ObjectCallback {
                override fun onObjectResult(result: Any?) {
                    if (result is MyProjectModel) {
                        project = result
                        initView()
                    }
                }
            })
        } else {

        }
    }

    private fun initView() {
        findViewById<ImageView>(R.id.back).setOnClickListener {
            finish()
        }
        //设置项目图片
        var workImgUrl = project?.showImageUrl
        // Only URLs ending in .png, .jpg or .jpeg get the OSS processing query appended, e.g.
        // "a.jpg" becomes "a.jpg?x-oss-process=..."; any other URL, including one that already has
        // a query, loads unchanged.
        workImgUrl?.takeIf {
            it.endsWith(".png") || it.endsWith(".jpg") || it.endsWith(".jpeg")
        }?.let {
            workImgUrl = "$it?x-oss-process=image/resize,w_500/crop,h_889/rounded-corners,r_10"
        }
        // Glide rounds the corners by 4dp converted to pixels and shows the placeholder while
        // loading or when the URL is null.
        Glide.with(this@PremoteInfoActivity)
            .load(workImgUrl)
            .transform(
                RoundedCorners(
                    DensityUtil.dp2px(
                        this@PremoteInfoActivity,
                        4f
                    )
                )
            )
            .placeholder(R.mipmap.works_ic_placeholder)
            .into(findViewById<ShapeableImageView>(R.id.iv_cover))

        findViewById<TextView>(R.id.tv_content).text =
            project?.title ?: ""

        //设置是会员还是下线
        findViewById<ImageView>(R.id.iv_vip).visibility =
            if (project?.isVipFree == true) View.VISIBLE else View.GONE
        // The offline label shows only when isOnline is explicitly false; null is treated like
        // online, just as the VIP icon needs isVipFree to be exactly true.
        findViewById<TextView>(R.id.tv_offline).visibility =
            if (project?.isOnline == false) View.VISIBLE else View.GONE

        // The adapter must be a PromoteAdapter before the request below, because onNext casts the
        // current adapter to that type.
        findViewById<RecyclerView>(R.id.recyclerview).adapter =
            PromoteAdapter()
        findViewById<RecyclerView>(R.id.recyclerview).layoutManager =
            LinearLayoutManager(this@PremoteInfoActivity)
        findViewById<RecyclerView>(R.id.recyclerview).addItemDecoration(
            SpaceItemDecoration(
                DensityUtils.dp2px(
                    this@PremoteInfoActivity,
                    8f
                )
            )
        )

        // The body sends workId or an empty string, and uid parsed as Int; a missing or
        // non-numeric uid such as "abc" becomes 0.
        jumpProvider?.requestObject(FissionBody(project?.workId ?: "", (project?.uid ?: "0").toIntOrNull() ?: 0, "", arrayListOf()),  object : Observer<Any>{
                override fun onComplete() {

                }

                override fun onSubscribe(d: Disposable) {

                }

                override fun onNext(t: Any) {
                    // Only FissionData results replace the adapter's data, and the whole list is
                    // redrawn with notifyDataSetChanged.
                    if (t is FissionData){
                        t.toString()
                        findViewById<RecyclerView>(R.id.recyclerview).adapter.let {
                            (it as PromoteAdapter).data = t
                            it.notifyDataSetChanged()
                        }
                    }
                }

                // Errors are only printed, so the list keeps its previous data, or stays empty.
                override fun onError(e: Throwable) {
                    e.printStackTrace()
                }

            })
        //满足推广状态时显示发起推广按钮
        val promoteStatus = FoldersAndWorksResultNewAdapter.CampaignStatusResolver.resolve(project)
        // The button is made visible only when the resolver returns 2 or 0; for other values it
        // keeps the visibility set in the layout.
        if (promoteStatus == 2 || promoteStatus == 0
        ) {
            findViewById<TextView>(R.id.tv_add_promote).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_add_promote).setOnClickListener {
                // Each tap calls addBooleanCallback. False opens a dialog whose "再想想" button does
                // nothing and whose other button opens the "busi"/"premote" page; true stores the
                // promotion URL built from the web host, uid and workId.
                jumpProvider?.addBooleanCallback(object : JumpProvider.BooleanCallback {
                    override fun onBooleanResult(allowed: Boolean) {
                        if (!allowed) {
                            jumpProvider?.showDialogWithButtons(this@PremoteInfoActivity, null, "创建推广，您需要升级到商业版会员以上", "再想想",
                                View.OnClickListener {

                                },
                                View.OnClickListener {
                                    jumpProvider
                                        ?.openPageWithData(

                                            this@PremoteInfoActivity,
                                            "busi",
                                            "premote",
                                            null,
                                            null
                                        )
                                })
                        } else {
                            jumpProvider?.storeValue(this@PremoteInfoActivity, "${AppConfig.Companion.getInstance().webHost()}mk-store-7/promotion?uid=${project?.uid}&from=app&works_id=${project?.workId}")

                        }
                    }

                })


            }
        }

    }

    /**
     * Builds the same kind of URL as the promotion button but with the promotioninvitation path
     * and plan_id added; a row without a plan_id passes an empty string.
     */
    fun openPromotionInvitation(plan_id: String){
        jumpProvider?.let {
            it.storeValue(this,"${AppConfig.Companion.getInstance().webHost()}mk-store-7/promotioninvitation?uid=${project?.uid}&from=app&works_id=${project?.workId}&plan_id=${plan_id}")
        }
    }


    object DateFormatter {
        /**
         * Expects milliseconds and builds a new SimpleDateFormat per call with the default locale
         * and time zone.
         */
        fun formatDate(time: Long): String{
            return SimpleDateFormat("yyyy-MM-dd").format(Date(time))
        }
    }

    /**
     * Inner, so rows can call the activity's openPromotionInvitation and read project.
     */
    inner class PromoteAdapter : RecyclerView.Adapter<PromoteAdapter.ViewHolder>() {

        /**
         * Null until onNext assigns it, so the list starts with zero rows.
         */
        var data: FissionData? = null

        inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
            /**
             * These are nullable, so if an id is absent from the row layout that view's updates
             * are skipped instead of failing.
             */
            var titleView: TextView? = itemView.findViewById(R.id.title)
            var timeLineView: TextView? = itemView.findViewById(R.id.tv_time_line)
            var promoteView: TextView? = itemView.findViewById(R.id.tv_prmote)
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            return ViewHolder(
                LayoutInflater.from(parent.context).inflate(
                    R.layout.works_adaper_premote_item,
                    parent,
                    false
                )
            )
        }

        override fun getItemCount(): Int {
            // The row count comes from the size of result.list, and each row reads list at the same position.
            return data?.result?.list?.size?:0
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            val bean = data?.result?.list?.get(position)
            var showPromote = false
            // Plan times are in seconds, so now is divided by 1000 here and times are multiplied
            // by 1000 before formatting.
            val currentTime = System.currentTimeMillis()/1000
            val avaliavleTime = bean?.stopped_time?:bean?.end_time
            // By default the label shows when begin_time (0 if missing) is at or before now and
            // stopped_time, or end_time if stopped_time is null, is at or after now; e.g. begin
            // 100, end 200, now 150 gives true.
            showPromote = bean?.begin_time?:0L <= currentTime && (avaliavleTime ?: 0) >= currentTime

            holder.timeLineView?.text = "${DateFormatter.formatDate((bean?.end_time?:currentTime)*1000)} 已结束"
            holder.titleView?.text = bean?.plan_name ?: ""
            // The status can override that: new_created always shows the label, owner_stopped
            // hides it and dates by stopped_time, and ended hides it and uses stopped_time only if
            // non-zero and earlier than end_time, e.g. stopped 150 and end 200 gives 150, while
            // stopped 0 gives 200.
            when (bean?.plan_status) {
                STATUS_NEW_CREATED -> {
                    showPromote = true
                    holder.timeLineView?.text = "${DateFormatter.formatDate((bean?.end_time?:currentTime)*1000)} 已结束"
                }
                STATUS_OWNER_STOPPED -> {
                    showPromote = false
                    holder.timeLineView?.text = "${DateFormatter.formatDate((bean?.stopped_time?:currentTime)*1000)} 已结束"
                }
                STATUS_ENDED -> {
                    showPromote = false
                    holder.timeLineView?.text = "${DateFormatter.formatDate((
                            (if ((bean?.stopped_time ?: 0L) != 0L && (bean?.stopped_time
                                    ?: 0L) < (bean?.end_time ?: 0L)
                            ) bean?.stopped_time else bean?.end_time)
                                ?: currentTime
                            )*1000)} 已结束"
                }
                else -> {

                }
            }
            // The promote label and the end-date line are mutually exclusive.
            holder.promoteView?.visibility = if (showPromote) View.VISIBLE else View.GONE
            holder.timeLineView?.visibility = if(showPromote) View.GONE else View.VISIBLE
            (holder.titleView?.parent as? View)?.setOnClickListener{
                openPromotionInvitation(bean?.plan_id?:"")
            }
        }

    }


}
