/*
 * Test screen for route jumps. After setting its layout, it looks up a jump provider by path
 * through the router. Each button then passes one fixed in-app link to the provider's showMessage.
 * The links cover search, store category, secondary category, classify, tag and floor targets,
 * most with query parameters. The help dialog and first-open key fill the base class contract.
 */
package com.garlanex.debug

import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import com.common.base.router.core.RouterManager
import com.common.base.router.services.webview.JumpProvider
import kotlinx.android.synthetic.main.activity_router_test.*

class RouterTestActivity : DebugBaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_router_test)
        Toaster.show(this, "路由跳转测试")
        // The result is cast straight to JumpProvider, so a null or differently typed result
        // throws here, before any button is wired.
        val jumpProvider = RouterManager.getInstance().build("/provider/jumpProvider").navigation() as JumpProvider
        // Every listener reuses the one provider fetched above, with this activity as the context.
        btn_search.setOnClickListener {
            jumpProvider.showMessage(this, "maka://home/search/newSearch?industry=gerenf&store_category=newh5&store_secondary_category=scfanyeH5&price=free&sort=sales_volume")
        }
        btn_category.setOnClickListener {
            jumpProvider.showMessage(this, "maka://home/store/category?categoryId=2149&categoryName=玩转H5&categoryAlias=newh5")
        }
        btn_category_1.setOnClickListener {
            jumpProvider.showMessage(this, "maka://home/store/secondaryCategory?industry=gerenf&store_category=newh5&store_secondary_category=scfanyeH5&price=free&sort=sales_volume")
        }
        btn_classify.setOnClickListener {
            jumpProvider.showMessage(this, "maka://home/store/classify")
        }
        btn_tag.setOnClickListener {
            jumpProvider.showMessage(this, "maka://home/store/tag?tagId=0&tagName=H5&industry=gerenf&store_category=newh5&store_secondary_category=scfanyeH5&price=free&sort=sales_volume")
        }
        btn_floor.setOnClickListener {
            jumpProvider.showMessage(this, "maka://home/store/floor?floorTitle=好的吗&price=free&sort=sales_volume")
        }
    }

    override fun showHelpDialog() {
        AlertDialog.Builder(this)
                .setTitle("帮助什么帮助")
                .setCancelable(false)
                .setMessage("帮什么帮，我没什么可帮助你的~")
                .setPositiveButton("再见", null)
                .show()
    }

    // Differs from the main screen's key, so this help shows once on its own.
    override fun getFirstOpenKey(): String {
        return "is_first_open_router"
    }
}
