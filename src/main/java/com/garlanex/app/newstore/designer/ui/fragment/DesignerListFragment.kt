/*
 * Shows the template list page for designers, reusing every behaviour of TemplateListFragment and
 * only changing the page title.
 */
package com.garlanex.app.newstore.designer.ui.fragment

import android.os.Bundle
import com.garlanex.app.newstore.list.TemplateListFragment

class DesignerListFragment : TemplateListFragment() {

    companion object {
        /**
         * The "type" string is the only argument set here; unlike the parent factory, no extra
         * parameters are merged in.
         */
        fun newInstance(type: String): DesignerListFragment {
            val fragment = DesignerListFragment()
            val bundle = Bundle()
            bundle.putString("type", type)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun getPageTitle() = "设计师页面"

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
