/*
 * Shows a row of six filter buttons above a template list, each of which opens a drop-down popup
 * of tags. The presenter loads tags and pushes them in through the FilterViewContract setters,
 * which fill the six tag lists. A click on a button builds a popup over the matching list and
 * routes the picked tag back to the presenter. applyFilters marks tags from a key-to-alias map,
 * and reset returns every list and label to its default. The open popup and the selected state of
 * the buttons are shared: dismissing the popup clears every button and forgets the popup.
 */
package com.garlanex.app.store.ui.view.filter

import android.content.Context
import android.content.DialogInterface
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import com.garlanex.app.R
import com.garlanex.app.store.model.TemplateTagModel
import com.garlanex.app.filter.template.contract.view.FilterViewContract
import com.garlanex.app.filter.template.presenter.TemplateFilterPresenter
import kotlinx.android.synthetic.main.view_template_filter.*

/**
 * 模板筛选组件
 *
 */
class TemplateFilterView @JvmOverloads constructor(context: Context?, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : LinearLayout(context, attrs, defStyleAttr), View.OnClickListener, FilterViewContract {

	/**
	 * 标签数据
	 */
	private val sceneTags = ArrayList<TemplateTagModel.SecondTag>()
	// Each list holds the tags of one button, filled by a set...List call and read both by the
	// popup built in onClick and by applyFilters.
	private val styleTags = ArrayList<TemplateTagModel.SecondTag>()
	private val colorTags = ArrayList<TemplateTagModel.SecondTag>()
	private val durationTags = ArrayList<TemplateTagModel.SecondTag>()
	private val priceTags = ArrayList<TemplateTagModel.SecondTag>()
	private val orderTags = ArrayList<TemplateTagModel.SecondTag>()

	// Holds at most one open popup; clearSelectedState sets it back to null when that popup is
	// dismissed.
	private var popupWindow: TemplateFilterPopupWindow? = null
	// The inflated layout, used as the anchor so each popup drops down below the whole filter bar.
	private val rootView: View

	// Told about every button click, before the popup is toggled.
	interface FilterClickListener {
		fun onFilterItemClick(v: View)
	}

	var filterClickListener: FilterClickListener? = null

	/**
	 * 是否来自素材商店 默认不是
	 */
	private var isFromStore = false

	private val presenter: TemplateFilterPresenter = TemplateFilterPresenter()

	init {
		layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
		// Inflating with this view as parent attaches the layout as children, so the synthetic
		// view accessors used below resolve.
		rootView = View.inflate(context, R.layout.view_template_filter, this)
		filterScene.setOnClickListener(this)
		filterStyle.setOnClickListener(this)
		filterColor.setOnClickListener(this)
		filterDuration.setOnClickListener(this)
		filterPrice.setOnClickListener(this)
		filterSale.setOnClickListener(this)


		//控制显示不显示
		filterScene.visibility = View.VISIBLE
		filterStyleText.text = "风格"
		filterColorView.visibility = View.GONE
		filterDurationText.text = "时长"
		filterPriceText.text = "价格"
		filterSaleText.text = "销量"

		// Attached last, after the listeners and labels are set up, so the views exist before the
		// presenter can call back.
		presenter.attach(this)
	}

	// Reads the presenter's current filter map; reset empties the map the presenter exposes.
	val selectedParams: HashMap<String, String>
		get() = presenter.selectedParams

	override fun setSceneList(list: List<TemplateTagModel.SecondTag>) {
		sceneTags.clear()
		sceneTags.addAll(list)
	}

	override fun setStyleList(list: List<TemplateTagModel.SecondTag>) {
		styleTags.clear()
		styleTags.addAll(list)
	}

	// Replacing the color tags also returns the color icon to the default drawable with circle
	// drawing off; drawAll is not used here.
	override fun setColorList(list: List<TemplateTagModel.SecondTag>, drawAll: Boolean) {
		colorTags.clear()
		colorTags.addAll(list)
		filterColorView.isDrawColorCircle = false
		filterColorView.setImageResource(R.drawable.ic_filter_color)
	}

	override fun setDurationList(list: List<TemplateTagModel.SecondTag>) {
		durationTags.clear()
		durationTags.addAll(list)
	}

	override fun setPriceList(list: List<TemplateTagModel.SecondTag>) {
		priceTags.clear()
		priceTags.addAll(list)
	}

	override fun setOrderList(list: List<TemplateTagModel.SecondTag>) {
		orderTags.clear()
		orderTags.addAll(list)
	}

	/**清除当前的数据*/
	override fun clearTagLists() {
		styleTags.clear()
		colorTags.clear()
		priceTags.clear()
		orderTags.clear()
		durationTags.clear()
	}

	override fun setFilterSceneText(name: String?) {
		filterSceneText.text = name
	}

	override fun setFilterStyleText(name: String?) {
		filterStyleText.text = name
	}

	override fun setFilterDurationText(name: String?) {
		filterDurationText.text = name
	}

	override fun setFilterDurationVisibility(visibility: Int) {
		filterDuration.visibility = visibility
	}

	override fun setFilterPriceText(name: String?) {
		filterPriceText.text = name
	}

	override fun setFilterSaleText(name: String?) {
		filterSaleText.text = name
	}

	// This view shows no dialog, so both dialog calls do nothing.
	override fun showDialog(cancelListener: DialogInterface.OnCancelListener?) = Unit

	override fun hideDialog() = Unit

	private fun setViewsSelected(visible: Boolean, vararg views: View) {
		views.forEach {
			it.isSelected = visible
		}
	}

	// A second click on an already selected button only closes its popup. Otherwise any open popup
	// is closed and a new one is built for the clicked button.
	override fun onClick(v: View) {
		filterClickListener?.onFilterItemClick(v)
		if (v.isSelected) {
			popupWindow?.dismiss()
			return
		}
		// If the old popup's dismiss handler fires inside dismiss, it clears all buttons before
		// the new button is marked selected.
		popupWindow?.dismiss()
		// Always true here, since a selected view returned above.
		val selected = !v.isSelected

		when (v.id) {
			R.id.filterScene -> {
				popupWindow = TemplateFilterPopupWindow(context, 1).apply {
					setViewsSelected(selected, filterScene, filterSceneArrow)
					this.setItemSelectListener { selectInfo ->
						presenter.selectScene(selectInfo)
					}
					setData(sceneTags)
				}
			}

			R.id.filterStyle -> {
				popupWindow = TemplateFilterPopupWindow(context).apply {
					setViewsSelected(selected, filterStyle, filterStyleArrow)
					this.setItemSelectListener { selectInfo ->
						presenter.selectStyle(selectInfo)
					}
					setData(styleTags)
				}
			}

			R.id.filterColor -> {
				popupWindow = TemplateFilterPopupWindow(context, 2).apply {
					setViewsSelected(selected, filterColor, filterColorArrow)
					this.setItemSelectListener { selectInfo ->
						if (selectInfo.colorRes > 0) {
							filterColorView.isDrawColorCircle = false
							filterColorView.setImageResource(selectInfo.colorRes)
						} else {
							filterColorView.isDrawColorCircle = true
							filterColorView.color = selectInfo.name
						}
						presenter.selectColor(selectInfo)
					}
					setData(colorTags)
				}
			}

			R.id.filterDuration -> {
				popupWindow = TemplateFilterPopupWindow(context).apply {
					setViewsSelected(selected, filterDuration, filterDurationArrow)
					this.setItemSelectListener { selectInfo ->
						presenter.selectDuration(selectInfo)
					}
					setData(durationTags)
				}
			}

			R.id.filterPrice -> {

				popupWindow = TemplateFilterPopupWindow(context).apply {
					setViewsSelected(selected, filterPrice, filterPriceArrow)
					this.setItemSelectListener { selectInfo ->
						presenter.selectPrice(selectInfo)
					}
					setData(priceTags)
				}
			}

			R.id.filterSale -> {
				popupWindow = TemplateFilterPopupWindow(context).apply {
					setViewsSelected(selected, filterSale, filterSaleArrow)

					this.setItemSelectListener { selectInfo ->
						presenter.selectSale(selectInfo)
					}
					setData(orderTags)
				}
			}

			else -> {
			}
		}

		// Closing the popup by any route clears every button and arrow and drops the popup
		// reference.
		popupWindow?.setDismissListener {
			clearSelectedState()
		}
		popupWindow?.showAsDropDown(rootView, 0, 0)
	}

	private fun clearSelectedState() {
		filterScene.isSelected = false
		filterSceneArrow.isSelected = false
		filterStyle.isSelected = false
		filterStyleArrow.isSelected = false
		filterColor.isSelected = false
		filterColorArrow.isSelected = false
		filterDuration.isSelected = false
		filterDurationArrow.isSelected = false
		filterPrice.isSelected = false
		filterPriceArrow.isSelected = false
		filterSale.isSelected = false
		filterSaleArrow.isSelected = false
		popupWindow = null
	}

	// Each known key picks one tag list. The tags whose alias equals the value become selected,
	// and the others are cleared. Keys that are not handled are ignored.
	override fun applyFilters(filters: HashMap<String, String>) {
		filters.entries.forEach {
			val key = it.key
			val value = it.value
			when (key) {
				"scene" -> {
					// return@lit only ends this lambda call, so later tags are still cleared.
					// Example: for value "x" and aliases [a, x, b], the result is [false, true,
					// false] and the label takes the name of the x tag. With no match, all tags
					// are cleared and the label is left unchanged.
					sceneTags.forEach lit@{ sceneTag ->
						sceneTag.isSelected = false
						if (value == sceneTag.alias) {
							sceneTag.isSelected = true
							setFilterSceneText(sceneTag.name)
							return@lit
						}
					}
				}
				"style" -> {
					styleTags.forEach lit@{ styleTag ->
						styleTag.isSelected = false
						if (value == styleTag.alias) {
							styleTag.isSelected = true
							setFilterStyleText(styleTag.name)
							return@lit
						}
					}
				}
				"color" -> {
					colorTags.forEach lit@{ colorTag ->
						colorTag.isSelected = false
						if (value == colorTag.alias) {
							colorTag.isSelected = true
							// Same icon rule as a color tag picked in the popup.
							if (colorTag.colorRes > 0) {
								filterColorView.isDrawColorCircle = false
								filterColorView.setImageResource(colorTag.colorRes)
							} else {
								filterColorView.isDrawColorCircle = true
								filterColorView.color = colorTag.name
							}
							return@lit
						}
					}
				}
				"duration" -> {
					durationTags.forEach lit@{ durationTag ->
						durationTag.isSelected = false
						if (value == durationTag.alias) {
							durationTag.isSelected = true
							setFilterDurationText(durationTag.name)
							return@lit
						}
					}
				}
				"price" -> {
					priceTags.forEach lit@{ priceTag ->
						priceTag.isSelected = false
						if (value == priceTag.alias) {
							priceTag.isSelected = true
							setFilterPriceText(priceTag.name)
							return@lit
						}
					}
				}
				"sort" -> {
					// The "sort" key drives the sale button and its order tags.
					orderTags.forEach lit@{ orderTag ->
						orderTag.isSelected = false
						if (value == orderTag.alias) {
							orderTag.isSelected = true
							setFilterSaleText(orderTag.name)
							return@lit
						}
					}
				}
			}
		}
	}

	/**
	 * 过滤筛选
	 */
	fun requestTemplates(type: String, from: String = TemplateFilterView.DEFAULT_FROM, tabId: String = "", filter: String = "") {
		// Example: requestTemplates("poster", "other") hides both duration and price and sets
		// isFromStore to false. With the default from, isFromStore is true.
		filterDuration.visibility = if (type == "video") View.VISIBLE else View.GONE
		filterPrice.visibility = if (type == "poster" || type == "graphicf") View.GONE else View.VISIBLE
		isFromStore = TemplateFilterView.DEFAULT_FROM == from
		presenter.requestTemplates(type, isFromStore, tabId, filter)
	}

	/**重置筛选状态*/
	override fun reset() {
		sceneTags.forEach {
			it.isSelected = false
		}
		styleTags.forEach {
			it.isSelected = false
		}
		colorTags.forEach {
			it.isSelected = false
		}
		durationTags.forEach {
			it.isSelected = false
		}
		priceTags.forEach {
			it.isSelected = false
		}
		orderTags.forEach {
			it.isSelected = false
		}
		// Only the first scene tag and the first color tag come back selected; every other list
		// ends with nothing selected.
		if (sceneTags.isNotEmpty()) {
			sceneTags[0].isSelected = true
		}
		if (colorTags.isNotEmpty()) {
			colorTags[0].isSelected = true
		}
		filterSceneText.text = "场景"
		filterStyleText.text = "风格"
		filterDurationText.text = "时长"
		filterPriceText.text = "价格"
		filterSaleText.text = "销量"
		// Emptying the presenter's map drops every active filter; the button labels were restored
		// above.
		presenter.selectedParams.clear()
	}

	// Dismissing runs the dismiss handler, which clears the button states.
	fun dismissPopup() {
		popupWindow?.dismiss()
	}

	/**
	 * 释放Presenter
	 */
	fun destroyPresenter() {
		// Call when the view is done with, so the presenter releases this view.
		presenter.destroy()
	}

	fun setOnFilterChangedListener(listener: (HashMap<String, String>) -> Unit) {
		// The listener is stored on the presenter, which calls it with its filter map.
		presenter.onFilterChangedListener = listener
	}

	companion object {
		private const val TAG = "TemplateFilterView"
		const val DEFAULT_TYPE = "template"
		/**
		 * Used as the default source in requestTemplates and compared there to set isFromStore.
		 */
		const val DEFAULT_FROM = "store"
	}




}
