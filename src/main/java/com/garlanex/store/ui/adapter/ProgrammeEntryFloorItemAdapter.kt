/*
 * Shows a floor's projects as a vertical list of sections, each with a title, an optional "more"
 * link and a nested two-column grid of image cards. The outer adapter binds one section per entry
 * in floorBean.project and gives each section a card adapter built for that section's index. The
 * card adapter reads that project's project_meta list and loads each image with Glide. Clicks go
 * out through the constructor callbacks: moreListener gets the section index, and clickListener
 * gets the card index, the section index and the whole FloorBean.
 */
package com.garlanex.store.ui.adapter

import android.content.Context
import android.graphics.Rect
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.common.base.view.GlideRoundedCornersTransform
import com.garlanex.store.R
import com.garlanex.store.data.FloorBean

class ProgrammeEntryFloorItemAdapter(val context: Context,val floorBean: FloorBean,val clickListener:(index:Int,position:Int,item: FloorBean)->Unit,val moreListener:(position:Int)->Unit) : RecyclerView.Adapter<ProgrammeEntryFloorItemAdapter.ViewHolder>() {

    override fun getItemCount(): Int {
        // A null project list gives zero sections, so nothing is inflated.
        return floorBean.project?.size ?:0
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {


        holder.titleView?.apply {
            text = floorBean.project?.get(position)?.scene_title
        }

        holder.moreView?.setOnClickListener {
            moreListener.invoke(position)
        }

        // The link is hidden only when redirect_type is exactly 0; a null project or redirect_info
        // compares unequal to 0 and leaves it visible.
        holder.moreView?.visibility = if (floorBean.project?.get(position)?.redirect_info?.redirect_type == 0) View.GONE else View.VISIBLE

        holder.recyclerView?.apply {
            // A new layout manager and card adapter are set on every bind, so a recycled holder
            // always shows the cards of the section now at this position.
            layoutManager = GridLayoutManager(this@ProgrammeEntryFloorItemAdapter.context,2)
            adapter = ProgrammeEntryFloorItemCardItemAdapter(position,floorBean)
        }

        // The decoration is added only while the nested list has none; without this check each
        // rebind of a recycled holder would stack another decoration and widen the gaps.
        if (holder.recyclerView?.itemDecorationCount == 0){
            holder.recyclerView?.apply {
                addItemDecoration(object: RecyclerView.ItemDecoration(){
                    override fun getItemOffsets(
                        outRect: Rect,
                        view: View,
                        parent: RecyclerView,
                        state: RecyclerView.State
                    ) {
                        val adapterContext = this@ProgrammeEntryFloorItemAdapter.context
                        // Even card positions (left column) get right spacing and odd ones get
                        // left spacing, each sw_px_4, which together give sw_px_8 between columns;
                        // positions above 1, that is from the second row on, also get sw_px_8 on
                        // top. For example, position 3 gets left sw_px_4 and top sw_px_8.
                        if (parent.getChildAdapterPosition(view) % 2 == 0) {
                            outRect.right = adapterContext.resources.getDimensionPixelSize(R.dimen.sw_px_4)
                        } else if (parent.getChildAdapterPosition(view) % 2 != 0) {
                            outRect.left = adapterContext.resources.getDimensionPixelSize(R.dimen.sw_px_4)
                        }
                        if (parent.getChildAdapterPosition(view) > 1) outRect.top = adapterContext.resources.getDimensionPixelSize(R.dimen.sw_px_8)
                    }
                })
            }
        }


    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(context).inflate(R.layout.store_recycler_item_parent_programe_floor_item,parent,false))
    }

    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        var recyclerView: RecyclerView? = view.findViewById<RecyclerView>(R.id.cv_list)
        var titleView: TextView? = view.findViewById<TextView>(R.id.tv_entry_little_title)
        var moreView: TextView? = view.findViewById<TextView>(R.id.tv_entry_more)

    }

    /**
     * The constructor's position is the section index; inside onBindViewHolder the parameter of
     * the same name shadows it, so this.position is needed to reach the section.
     */
    inner class ProgrammeEntryFloorItemCardItemAdapter(val position:Int,val floorBean: FloorBean): RecyclerView.Adapter<ProgrammeEntryFloorItemCardItemAdapter.ViewHolder>() {

        override fun getItemCount(): Int {
            return floorBean.project?.get(position)?.project_meta?.size ?: 0
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            val item = floorBean.project?.get(this.position)?.project_meta?.get(position)
            if (holder.itemView is ImageView) {


                // 判断gif
                var isGif = item?.image_url?.contains(".gif")
                var url = item?.image_url
                // Only URLs ending in .png, .jpg or .jpeg, or containing .gif, get a processing
                // query. For a GIF, "&" is used if a query already exists, otherwise "?". For a
                // static image the query is always joined with "?", so "a/b.png" becomes
                // "a/b.png?x-oss-process=image/resize,w_500/crop,h_889/rounded-corners,r_10".
                if (
                    item?.image_url!!.endsWith(".png") ||
                    item.image_url!!.endsWith(".jpg") ||
                    item.image_url!!.endsWith(".jpeg") || isGif == true) {
                    if (isGif == true) {
                        // The resize suffix is added to a local copy, so the load below gets the
                        // changed URL and the stored image_url stays as it was.
                        url = item.image_url + (if (item.image_url!!.contains("?")) "&" else "?") + "x-oss-process=image/resize,w_200"
                    } else
                        url = item.image_url + "?x-oss-process=image/resize,w_500/crop,h_889/rounded-corners,r_10"
                }

                // A URL with no host is taken as relative and gets the fixed base URL prepended.
                val uri = Uri.parse(url)
                if (uri.host.isNullOrEmpty()) {
                    url = "https://res.cdn.example/" + url
                }

                // GIFs load through asGif so they animate; both branches use the same centerCrop
                // and a rounded-corner transform with radius sw_px_8.
                if (isGif == true) {
                    Glide.with(context)
                            .asGif()
                            .load(url)
                            .apply(RequestOptions()
                                    .apply {
                                        centerCrop()
                                        transform(
                                                GlideRoundedCornersTransform(
                                                        context.resources.getDimensionPixelSize(R.dimen.sw_px_8),
                                                        GlideRoundedCornersTransform.CornerType.ALL
                                                )
                                        )
                                    }).into(holder.itemView as ImageView)
                } else {
                    Glide.with(context).
                            load(url)
                            .apply(RequestOptions()
                                    .apply {
                                        centerCrop()
                                        transform(
                                                GlideRoundedCornersTransform(
                                                        context.resources.getDimensionPixelSize(R.dimen.sw_px_8),
                                                        GlideRoundedCornersTransform.CornerType.ALL
                                                )
                                        )
                                    }).into(holder.itemView as ImageView)
                }

                // The card index comes first, then the section index.
                holder.itemView.setOnClickListener {
                    clickListener.invoke(position,this.position,this.floorBean)
                }

            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            // Each card takes half of the parent width left after one sw_px_8 gap. For example,
            // with a parent of 1000 px and sw_px_8 at 16 px, w is 492 and h is 294 after
            // truncation.
            val w = (parent.measuredWidth - context.resources.getDimensionPixelSize(R.dimen.sw_px_8)) / 2
            val h = (w * 0.5988024f).toInt()
            return ViewHolder(ImageView(context).apply {
                layoutParams = ViewGroup.LayoutParams(w,h)
            })
        }

        /**
         * The holder keeps no view references; binding works on itemView directly.
         */
        inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {

        }
    }
}
