/*
 * Holds one template entry from a template list, with its spec, price, media and listing fields,
 * and is Serializable so it can be passed as a whole. Two getters lazily fill the instance and
 * event IDs: when a backing field is null or empty they ask InstanceIdHelper for a new "template"
 * ID and store it in that field before returning it.
 */
package com.garlanex.store.data

import com.common.base.LogIdProvider.InstanceIdHelper
import com.common.base.template.bean.FreeTemplate
import java.io.Serializable
import java.math.BigDecimal

//模板列表中的模板
data class TemplateBean(
    var template_id: String,//模板ID
    var spec_id: Int,//模板对应的规格id
    var spec_name: String,//spec_name 模板对应的规格 名称
    var spec_alias: String,//spec_alias 模板对应的规格 别名
    var height: Int,//模板对应规格
    var width: Int,//模板对应规格
    var price: BigDecimal,//模板对应的价格
    var title: String,//模板标题
    var type: String,//模板类型
    var preview_img: String, //预览图
    var thumbnail: String,//封面图
    var page_num: Int,//页数
    var duration: Int,//视频时长
    var details: String,//描述
    var charge_type: Int,//收费类型
    var exposed: Boolean,//true 的时候，模板对用户可见
    var free_template: FreeTemplate? = null,//限免描述
    var show_sale_num: Int = -1,
    var online_time: String = "",
    var first_online_time: String = "",//首次上架时间
    var update_time: String = "",//更新时间
    var rank: String = "",
    var from: Int = -1,
    var object_inst_id: String? = "",
    var event_id: String? = "",
    var editor_type: String? = null,//编辑器类型
    var filer_name: String? = null
    ) : Serializable {
    //为空时生成新的ID并保存
    val objectInstId: String?
        get() {
            // Null and empty both count as missing, so a bean built with the default "" gets an ID
            // on its first read.
            if (object_inst_id == null || object_inst_id!!.isEmpty()) {
                // Because the ID is written back into a constructor property, equals, hashCode,
                // toString and copy of this data class include it after the first read.
                object_inst_id =
                    InstanceIdHelper.getInstance().generateId("template")
            }
            return object_inst_id
        }

    //为空时生成新的ID并保存
    val eventId: String?
        get() {
            // This works like objectInstId but separately, so the two IDs come from separate
            // generateId calls even though both use the "template" tag.
            if (event_id == null || event_id!!.isEmpty()) {
                event_id =
                    InstanceIdHelper.getInstance().generateId("template")
            }
            return event_id
        }
}
