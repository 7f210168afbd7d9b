/*
 * Opens the designer page route on click, passing the template's designerInfo.uid as a string
 * under "designer_id".
 */
package com.garlanex.template.template

import android.os.Bundle
import android.view.View
import com.common.base.router.core.RouterManager
import com.common.base.template.bean.TemplateModel

/**
 * 打开设计师主页
 */
class DesignerClickListener(private val template: TemplateModel) : View.OnClickListener {
    override fun onClick(v: View?) {
        RouterManager.instance.build("/designer/designerActivity")
            .with(Bundle().apply {
                putString("designer_id", template.designerInfo.uid.toString())
            }).navigation()
    }
}
