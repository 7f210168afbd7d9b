/*
 * Adapts a list of image URL strings for a banner. Each page inflates one layout containing an
 * ImageView, and Glide loads that page's URL into it.
 */
package com.garlanex.app.member

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.garlanex.app.R
import com.youth.banner.adapter.BannerAdapter

class VipBannerAdapter(benefits: MutableList<String>) :
    BannerAdapter<String, VipBannerAdapter.ViewHolder>(benefits) {

    class ViewHolder(context: Context, item: View) : RecyclerView.ViewHolder(item) {
        val imageView: ImageView = item.findViewById(R.id.image)
    }

    /**
     * Exposes the adapter's current data as read-only and returns an empty list when mDatas is
     * null.
     */
    val benefits: List<String>
        get() = mDatas ?: emptyList()

    override fun onBindView(holder: ViewHolder, url: String?, position: Int, size: Int) {
        // A null url skips loading entirely, so nothing is requested for that page.
        url?.let {
            Glide.with(holder.imageView)
                .load(it)
                .into(holder.imageView)
        }
    }

    override fun onCreateHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.vip_purchase_recycler_item_banner, parent, false)

        return ViewHolder(parent.context, view)
    }
}
