/*
 * Keeps one shared set of remembered facet selections and turns facet tag lists into the tag
 * groups shown by a filter popup. buildPopWindowData reads which groups may be shown from the
 * first selected hot-word meta entry. It then picks the groups for the requested entry type
 * (topType). While the popup is open, applySelectedNames restores earlier choices onto the facet
 * tags, and captureSelectedNames stores the current ones. dispatchSelection walks the built
 * groups, joins the ids of the selected tags, and passes them to the callback for the group type
 * that was used.
 */
package com.garlanex.store.utils

import com.garlanex.store.bean.Facets
import com.garlanex.store.bean.FilterTag
import com.garlanex.store.data.HotWordBean
import com.garlanex.store.data.HotWordMetaBean

class BuildHotKeyPopWindowData {

    /**
     * The seven name fields hold the tag names last stored by captureSelectedNames.
     * applySelectedNames matches against them, and clearSelectedNames sets them back to null, so
     * they last across popup openings through the shared instance.
     */
    var sceneName: String? = null
    var industryName: String? = null
    var styleName: String? = null
    var colorName: String? = null
    var categoryName: String? = null
    var sortName: String? = null
    var specName: String? = null

    companion object {
        /**
         * Created on first access under a lock, so every caller that uses instance shares the same
         * remembered names.
         */
        val instance: BuildHotKeyPopWindowData by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) {
            BuildHotKeyPopWindowData()
        }
    }

    /**
     * The six flags are copied from the selected hot-word meta. filterList holds only the groups
     * built for one topType, in the order they were added.
     */
    data class HotKeyPopWindowData(
        var scene_show: Boolean = true,
        var industry_show: Boolean = true,
        var color_show: Boolean = true,
        var style_show: Boolean = true,
        var spec_show: Boolean = true,
        var sort_show: Boolean = true,
        var filterList: ArrayList<HotKeyListData> = ArrayList()
    )

    /**
     * top_type is the popup entry type (0 to 3). second_type stays 0 for types 0 and 1. For types
     * 2 and 3 it tells the groups apart: 100 style, 101 color, 102 the group built from category,
     * 103 sort, 104 spec.
     */
    data class HotKeyListData(
        var tagList: List<FilterTag> = ArrayList(),
        var title: String = "",
        var top_type: Int = 0,
        var second_type: Int = 0
    ) {
        /**
         * Read-only views of tagList and title. They return the same objects, not copies.
         */
        val tags: List<FilterTag> get() = tagList
        val titleText: String get() = title
    }

    /**
     * 根据数据源构建弹窗中所需的数据
     * @param data 数据源
     * @param topType 进入弹窗的类型 0-场景 1-行业 2-风格色彩 3-分类排序规格。对应上层View的点击
     * @param facets 用于弹窗选中的数据源 场景行业风格色彩分类排序规格
     */
    fun buildPopWindowData(
        data: HotWordBean?,
        topType: Int,
        facets: Facets?
    ): HotKeyPopWindowData {
        // Every flag starts true, so when data or hot_word_meta is null, or no meta entry is
        // selected, every group is allowed.
        val hotKeyListData = ArrayList<HotKeyListData>()

        var sceneShow = true
        var industryShow = true
        var colorShow = true
        var styleShow = true
        var specShow = true
        //    售卖状态单独控制 和分类在一起
        var sortShow = true
        data?.hot_word_meta?.apply {
            for (meta: HotWordMetaBean in this) {
                // Only the first selected meta entry counts, because of the break. Any later
                // selected entries are ignored.
                if (meta.selected) {
                    //    显示与否由选中的热词元数据决定
                    HotKeyPopWindowData()
                    sceneShow = meta.scene
                    industryShow = meta.industry
                    colorShow = meta.color
                    styleShow = meta.style
                    specShow = meta.spec
                    // Sort and category share this one flag, and both meta fields must be true.
                    // For example, order_by = true with free = false hides both the sort group and
                    // the category group.
                    sortShow = meta.order_by && meta.free
                    break
                }
            }
        }

        // Any topType outside 0 to 3 leaves hotKeyListData empty, but the flags are still
        // returned.
        when (topType) {
            0 -> {
                //    场景
                facets?.scene_tag?.apply {
                    // The group is skipped when the list is null or when its flag is false. An
                    // empty list still adds a group with no tags.
                    if (sceneShow) hotKeyListData.add(
                        HotKeyListData(
                            this,
                            "",
                            topType
                        )
                    )
                }
            }
            1 -> {
                //    行业
                facets?.industry_tag?.apply {
                    if (industryShow) hotKeyListData.add(
                        HotKeyListData(
                            this,
                            "",
                            topType
                        )
                    )
                }
            }
            2 -> {
                //    风格
                facets?.style_tag?.apply {
                    // Style is added before color, so in type 2 the style group comes first in
                    // filterList.
                    if (styleShow) hotKeyListData.add(
                        HotKeyListData(
                            this,
                            "风格",
                            topType,
                            100
                        )
                    )
                }
                //    颜色
                facets?.color_tag?.apply {
                    if (colorShow) hotKeyListData.add(
                        HotKeyListData(
                            this,
                            "颜色",
                            topType,
                            101
                        )
                    )
                }
            }
            3 -> {
                //    规格
                if (specShow)
                    // The flag is checked before the null check here. Either one alone is enough
                    // to leave the spec group out.
                    facets?.spec?.apply {
                        hotKeyListData.add(HotKeyListData(this, "分类", topType, 104))
                    }

                //    分类 价格  这个控制是同一个控制
                if (sortShow) {
                    // Sort is added before category. Both depend on sortShow, so either both
                    // groups are allowed or neither is.
                    facets?.sort_tag?.apply {
                        hotKeyListData.add(
                            HotKeyListData(
                                this,
                                "排序",
                                topType,
                                103
                            )
                        )
                    }
                    facets?.category?.apply {
                        hotKeyListData.add(
                            HotKeyListData(
                                this,
                                "价格",
                                topType,
                                102
                            )
                        )
                    }
                }


            }
        }

        //    最终构建的数据

        return HotKeyPopWindowData(
            sceneShow,
            industryShow,
            colorShow,
            styleShow,
            specShow,
            sortShow,
            hotKeyListData
        )
    }


    /**
     * 临时应用
     */
    fun applySelectedNames(facets: Facets?) {
        // Marks a tag as selected only when its name equals the stored name. Every other tag in
        // the group is unselected. A group whose stored name matches nothing ends up with no
        // selection.
        facets?.scene_tag?.apply {
            forEach {
                it.selected = it.name == sceneName
            }
        }
        facets?.industry_tag?.apply {
            forEach {
                it.selected = it.name == industryName
            }
        }
        facets?.style_tag?.apply {
            forEach {
                it.selected = it.name == styleName
            }
        }
        facets?.color_tag?.apply {
            forEach {
                it.selected = it.name == colorName
            }
        }
        // index counts the matches. If the stored category name matched nothing, the first tag
        // becomes selected, so a non-empty category list always has a default. An empty list is
        // left as it is.
        facets?.category?.apply {
            var index = 0
            forEach {
                it.selected = it.name == categoryName
                if (it.selected) index++
            }
            if (index == 0 && size > 0) {
                get(0).selected = true
            }
        }
        // Uses the same rule as category: with no name match, the first sort tag is selected.
        facets?.sort_tag?.apply {
            var index = 0
            forEach {
                it.selected = it.name == sortName
                if (it.selected) index++
            }
            if (index == 0 && size > 0) {
                get(0).selected = true
            }
        }
        facets?.spec?.apply {
            forEach {
                it.selected = it.name == specName
            }
        }
    }


    /**
     * 点击确认，应用
     */
    fun captureSelectedNames(facets: Facets?) {
        // Stores the name of the first selected tag in each group. If a group has no selected tag,
        // or its list is null, the name stored before is kept rather than cleared.
        facets?.scene_tag?.apply { firstOrNull { it.selected }?.apply { sceneName = name } }
        facets?.industry_tag?.apply { firstOrNull { it.selected }?.apply { industryName = name } }
        facets?.style_tag?.apply { firstOrNull { it.selected }?.apply { styleName = name } }
        facets?.color_tag?.apply { firstOrNull { it.selected }?.apply { colorName = name } }
        facets?.category?.apply { firstOrNull { it.selected }?.apply { categoryName = name } }
        facets?.sort_tag?.apply { firstOrNull { it.selected }?.apply { sortName = name } }
        facets?.spec?.apply { firstOrNull { it.selected }?.apply { specName = name } }
    }

    /**
     * 重置选中状态
     */
    fun deselectAllTags(facets: Facets?) {
        // Only clears the selected flags on the tags. The stored names stay, so a later
        // applySelectedNames can bring them back.
        facets?.scene_tag?.apply { forEach { it.selected = false } }
        facets?.industry_tag?.apply { forEach { it.selected = false } }
        facets?.style_tag?.apply { forEach { it.selected = false } }
        facets?.color_tag?.apply { forEach { it.selected = false } }
        facets?.category?.apply { forEach { it.selected = false } }
        facets?.sort_tag?.apply { forEach { it.selected = false } }
        facets?.spec?.apply { forEach { it.selected = false } }
    }


    /**
     * 点击确认
     */
    fun dispatchSelection(
        data: HotKeyPopWindowData?, isReset: Boolean,
        sceneBlock: (scene: String?) -> Unit,
        industryBlock: (industry: String?) -> Unit,
        colorStyleBlock: (style: String?, color: String?) -> Unit,
        categorySortBlock: (category: String?, sort: String?, spec: String? ) -> Unit,
        reFreshClickState: ((topType: Int?, position: Int?) -> Unit)
    ) {
        // Each value collects the ids of selected tags for one group, joined by commas, or stays
        // null when nothing in that group is selected.
        var sceneValue: String? = null
        var industryValue: String? = null
        var styleValue: String? = null
        var colorValue: String? = null
        var categoryValue: String? = null
        var sortValue: String? = null
        var specValue: String? = null

        // Holds the top_type of the last group in filterList that has a selected tag. If no group
        // has one, it stays 0, and the non-reset path calls sceneBlock(null).
        var tType = 0 //    注意这里体现的topType 0-场景 1-行业 2-风格色彩 3-分类排序规格
        if (data == null)
            return
        data.apply {
            // Groups with no selected tag are skipped entirely, so they neither change tType nor
            // call reFreshClickState.
            filterList.forEach {
                it.tagList.firstOrNull { tag -> tag.selected }?.also { tag ->
                    if (tag.selected) {
                        tType = it.top_type
                        when (it.top_type) {
                            0 -> {
                                it.tagList.forEachIndexed { i1, t1 ->
                                    if (t1.selected) {
                                        // For types 0 and 1, the callback gets the top_type and
                                        // the tag index. For types 2 and 3, it gets the
                                        // second_type code (100 to 104) instead, so the receiver
                                        // must handle both kinds of value.
                                        reFreshClickState(it.top_type, i1)
                                        if (sceneValue == null)
                                            // An empty or null first id becomes null, so the next
                                            // selected id starts the list again. Ids after the
                                            // first are appended as they are. For example,
                                            // selected ids "a" then "b" give "a,b".
                                            sceneValue = t1.id.let { t -> if (t.isNullOrEmpty()) null else t }
                                        else sceneValue = "$sceneValue,${t1.id}"
                                    }
                                }
                            }
                            1 -> {
                                it.tagList.forEachIndexed { i1, t1 ->
                                    if (t1.selected) {
                                        reFreshClickState(it.top_type, i1)
                                        if (industryValue == null)
                                            industryValue = t1.id.let { t -> if (t.isNullOrEmpty()) null else t }
                                        else industryValue = "$industryValue,${t1.id}"
                                    }
                                }
                            }
                            2 -> {
                                // A group is assigned by its second_type code, not by its title. A
                                // type-2 group with any code other than 100 or 101 is ignored.
                                if (it.second_type == 100) {
                                    it.tagList.forEachIndexed { i1, t1 ->
                                        if (t1.selected) {
                                            reFreshClickState(it.second_type, i1)
                                            if (styleValue == null)
                                                styleValue = t1.id.let { t -> if (t.isNullOrEmpty()) null else t }
                                            else styleValue = "$styleValue,${t1.id}"
                                        }
                                    }
                                } else if (it.second_type == 101) {
                                    it.tagList.forEachIndexed { i1, t1 ->
                                        if (t1.selected) {
                                            reFreshClickState(it.second_type, i1)
                                            if (colorValue == null)
                                                colorValue = t1.id.let { t -> if (t.isNullOrEmpty()) null else t }
                                            else colorValue = "$colorValue,${t1.id}"
                                        }
                                    }
                                }
                            }
                            3 -> {
                                if (it.second_type == 102) {
                                    it.tagList.forEachIndexed { i1, t1 ->
                                        if (t1.selected) {
                                            reFreshClickState(it.second_type, i1)
                                            if (categoryValue == null)
                                                categoryValue =
                                                    t1.id.let { t -> if (t.isNullOrEmpty()) null else t }
                                            else categoryValue = "$categoryValue,${t1.id}"
                                        }
                                    }
                                } else if (it.second_type == 103) {
                                    it.tagList.forEachIndexed { i1, t1 ->
                                        if (t1.selected) {
                                            reFreshClickState(it.second_type, i1)
                                            // Unlike the other groups, the first sort id is kept
                                            // as it is, including an empty string, rather than
                                            // turned into null.
                                            sortValue = if (sortValue == null) t1.id else "$sortValue,${t1.id}"
                                        }
                                    }
                                }else if (it.second_type == 104) {
                                    it.tagList.forEachIndexed { i1, t1 ->
                                        if (t1.selected) {
                                            reFreshClickState(it.second_type, i1)
                                            if (specValue == null)
                                                specValue = t1.id.let { t -> if (t.isNullOrEmpty()) null else t }
                                            else specValue = "$specValue,${t1.id}"
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }

            // On reset, scene, industry, style and color are sent as null, and spec is sent as
            // null. Category and sort still pass on whatever is selected in the groups, and then
            // the stored names are cleared.
            if (isReset) {
                //    场景
                sceneBlock(null)
                //    行业
                industryBlock(null)
                //    风格、颜色
                colorStyleBlock(null, null)
                //    给分类、售卖方式赋值
                categorySortBlock(categoryValue, sortValue, null)
                //    重置选中状态值
                clearSelectedNames()
            } else {
                // Without reset, only the callback for tType runs. Values collected for other
                // types in the same pass are dropped.
                when (tType) {
                    0 -> {
                        //    场景
                        sceneBlock(sceneValue)
                    }
                    1 -> {
                        //    行业
                        industryBlock(industryValue)
                    }
                    2 -> {
                        //    风格、颜色
                        colorStyleBlock(styleValue, colorValue)
                    }
                    3 -> {
                        //    给分类、售卖方式赋值
                        categorySortBlock(categoryValue, sortValue, specValue)
                    }
                }
            }
        }
    }

    /**
     * 清除选中状态值
     */
    fun clearSelectedNames() {
        // Called after a reset dispatch. Afterwards applySelectedNames finds no stored name, so
        // every group loses its selection except category and sort, which fall back to their first
        // tag.
        sceneName = null
        industryName = null
        styleName = null
        colorName = null
        categoryName = null
        sortName = null
        specName = null
    }
}
