/*
 * Supplies the tab titles and the underline indicator for a MagicIndicator common navigator, one
 * tab per site in the shared selected-sites list. The fragment, selected index, site list and flag
 * arrive as Ref boxes shared with the caller, so the caller's later changes to them are seen here.
 * The adapter hands those same boxes, through IndicatorState, to the action, listener and title
 * view it creates. HomeContainerFragmentNewOne.isUseDefaultSites(f) chooses between an
 * icon-and-text item with a custom indicator and a bold color-transition text title with a plain
 * line indicator.
 */
package com.garlanex.store.ui.home

import android.content.Context
import android.graphics.Color
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.garlanex.store.R
import com.garlanex.store.data.SiteBean
import com.garlanex.store.view.StoreHomeIndicator

import kotlin.jvm.internal.Ref

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.CommonPagerTitleView

internal class SiteIndicatorAdapter(
    private val f: HomeContainerFragmentNewOne,
    private val currentSelectedSiteIndexRef: Ref.IntRef,
    private val selectedSitesRef: Ref.ObjectRef<ArrayList<SiteBean>>,
    private val isFrist: Ref.BooleanRef
) : CommonNavigatorAdapter(), IndicatorState {
    // The title action, listener and view below take this adapter as their IndicatorState.
    override val fragment: HomeContainerFragmentNewOne get() = f
    override val selectedIndex: Ref.IntRef get() = currentSelectedSiteIndexRef
    override val sites: Ref.ObjectRef<ArrayList<SiteBean>> get() = selectedSitesRef
    override val pending: Ref.BooleanRef get() = isFrist

    /**
     * The count is read from the list at call time, so swapping the list inside selectedSitesRef
     * only changes the tab count once the navigator asks again.
     */
    override fun getCount() = selectedSitesRef.element.size
    /**
     * One TitleSelectAction is built per call and shared by whichever click forwarder is attached
     * below. The index must fall within the current list, or element[index] throws.
     */
    override fun getTitleView(context: Context?, index: Int): IPagerTitleView {
        val action = TitleSelectAction(this, index)
        // The style is chosen again for each tab and again in getIndicator, so titles and
        // indicator match only while this check gives the same answer across calls.
        if (HomeContainerFragmentNewOne.isUseDefaultSites(f)) {
            val view = CommonPagerTitleView(context).apply {
                setContentView(R.layout.store_home_indicator_item)
            }.apply {
                val tv = findViewById<TextView>(R.id.tv_content)
                val iv = findViewById<ImageView>(R.id.iv_icon)
                val cl = findViewById<ConstraintLayout>(R.id.cl_root)
                tv.text = selectedSitesRef.element[index].name
                // Two- and three-character titles get extra horizontal padding
                val dp = when (selectedSitesRef.element[index].name?.length) {
                    2 -> {
                        f.resources.getDimensionPixelOffset(R.dimen.sw_px_8)
                    }
                    3 -> {
                        f.resources.getDimensionPixelOffset(R.dimen.sw_px_4)
                    }
                    else -> {
                        0
                    }
                }
                tv.setPadding(dp, 0, dp, 0)
                // Plain weight and this color set the unselected starting look;
                // TitleSelectionListener, attached below, is what changes them when selection
                // moves.
                tv.paint.isFakeBoldText = false
                tv.setTextColor(Color.parseColor("#CCFFFFFF"))
                // requireActivity throws if the fragment is not attached, so tabs must be built
                // while it is. Glide loads the site image into iv asynchronously.
                Glide.with(f.requireActivity())
                    .load(selectedSitesRef.element[index].image)
                    .apply(
                        RequestOptions().apply {
                            b()
                            b(f.resources.getDrawable(R.drawable.ic_recommend_unselect))
                            d(f.resources.getDrawable(R.drawable.ic_recommend_unselect))
                        }
                    )
                    .into(iv)
                // The listener gets the adapter as IndicatorState plus the title view and its
                // three children, so selection styling for this style lives there, not here.
                setOnPagerTitleChangeListener(
                    TitleSelectionListener(
                        this@SiteIndicatorAdapter,
                        this,
                        cl,
                        tv,
                        iv
                    )
                )
                setOnClickListener(TitleClickForwarder(action))
            }
            return view
        }
        else {
            // This adapter is passed as the view's IndicatorState, together with the context given
            // twice. Color changes between normalColor and selectedColor are handled inside that
            // view.
            val view = BoldColorTransitionTitleView(this, context, context).apply {
                normalColor = Color.parseColor("#1A1A1A")
                selectedColor = Color.parseColor("#1A87FF")
                text = selectedSitesRef.element[index].name
                setPadding(
                    f.resources.getDimensionPixelSize(R.dimen.sw_px_13),
                    0,
                    f.resources.getDimensionPixelSize(R.dimen.sw_px_13),
                    f.resources.getDimensionPixelSize(R.dimen.sw_px_8)
                )
                textSize = 16f
                // This style uses TitleTapForwarder instead of TitleClickForwarder, but both wrap
                // the same action for this index.
                setOnClickListener(TitleTapForwarder(action))
            }
            return view
        }
    }

    override fun getIndicator(context: Context): IPagerIndicator {
        if (HomeContainerFragmentNewOne.isUseDefaultSites(f)) {
            val indicator = StoreHomeIndicator(context).apply {
                // MODE_EXACTLY draws the line at lineWidth rather than stretching it to the
                // title's width.
                mode = LinePagerIndicator.MODE_EXACTLY
                lineHeight = f.resources.getDimensionPixelSize(R.dimen.sw_px_8).toFloat()
                lineWidth = f.resources.getDimensionPixelSize(R.dimen.sw_px_16).toFloat()
                setPadding(
                    0,
                    f.resources.getDimensionPixelSize(R.dimen.sw_px_4),
                    0,
                    0
                )
                setColors(Color.parseColor("#FFFFFF"))
            }
            return indicator
        }else{
            // This branch pairs with the bold text titles, and its line color matches their
            // selectedColor.
            val indicator = LinePagerIndicator(context).apply {
                mode = LinePagerIndicator.MODE_EXACTLY
                lineHeight = f.resources.getDimensionPixelSize(R.dimen.sw_px_2).toFloat()
                lineWidth = f.resources.getDimensionPixelSize(R.dimen.sw_px_16).toFloat()
                roundRadius = f.resources.getDimensionPixelSize(R.dimen.sw_px_1).toFloat()
                setPadding(
                    f.resources.getDimensionPixelSize(R.dimen.sw_px_15),
                    f.resources.getDimensionPixelSize(R.dimen.sw_px_8),
                    f.resources.getDimensionPixelSize(R.dimen.sw_px_15),
                    0
                )
                setColors(Color.parseColor("#1A87FF"))
            }
            return indicator
        }
    }
}
