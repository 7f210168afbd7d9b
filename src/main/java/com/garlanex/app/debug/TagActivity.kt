/*
 * Debug screen that fills a FlowTabLayout with a fixed list of keyword Suggestions, mixing short
 * Latin labels with long Chinese ones. Each item is inflated from flow_tab_layout_item and its
 * name view gets the keyword. Tapping the name shows a toast with the keyword and cnt.
 */
package com.garlanex.app.debug

import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.common.core.statusbar.StatusBarUtil
import com.garlanex.app.R
import com.garlanex.app.base.BaseActivity
import com.garlanex.app.util.remind.ToastUtil
import com.garlanex.store.data.search.Suggestions
import com.garlanex.store.view.FlowTabLayout

class TagActivity : BaseActivity() {
    override fun getLayoutId(): Int {
        return R.layout.activity_layout_tag
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        StatusBarUtil.setImmersive(this, true)
        val keys = ArrayList<Suggestions>()
        keys.add(Suggestions("java"))
        keys.add(Suggestions("javaEE"))
        keys.add(Suggestions("javaME"))
        keys.add(Suggestions("c"))
        keys.add(Suggestions("php"))
        keys.add(Suggestions("ios"))
        keys.add(Suggestions("c++"))
        keys.add(Suggestions("c#"))
        keys.add(Suggestions("Android"))

        keys.add(Suggestions("好悬安达市多所"))
        keys.add(Suggestions("天啊啊啊啊啊"))
        keys.add(Suggestions("有哦督爆123阿斯达萨奥术大师大"))
        keys.add(Suggestions("阿斯达傻傻的"))
        keys.add(Suggestions("啊是啊啊啊啊啊所多奥术大师大所多"))
        keys.add(Suggestions("是爱仕达多"))

        findViewById<FlowTabLayout>(R.id.flowtab).let {
            // Horizontal and vertical gaps both come from the same sw_px_12 dimension, converted
            // to whole pixels.
            it.setHorizontalSpacing(resources.getDimensionPixelOffset(R.dimen.sw_px_12));
            it.setVerticalSpacing(resources.getDimensionPixelOffset(R.dimen.sw_px_12));
            it.setAdapter(keys, R.layout.flow_tab_layout_item, object : FlowTabLayout.ItemBinder<Any>() {
                override fun bind(item: Any, holder: FlowTabLayout.ViewHolder, inflate: View, i: Int): View {
                    // The binder is typed Any, so an item that is not a Suggestions is returned as
                    // inflated, with no text and no click handler.
                    if (item is Suggestions) {
                        holder.setText(R.id.name, item.keyword)
                        (holder.findView(R.id.name) as TextView?)?.setOnClickListener { ToastUtil.d("click ${item.keyword}  id : ${item.cnt}") }
                    }
                    // The inflated view passed in is returned unchanged; bind only fills in its
                    // contents.
                    return inflate
                }
            })
        }
    }
}
