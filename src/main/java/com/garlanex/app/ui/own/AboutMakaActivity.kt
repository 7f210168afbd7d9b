/*
 * Builds the about screen: it inflates the layout through data binding and gives each row its own
 * click listener. Each listener hands off elsewhere: to the settings about screen, a web page in
 * the shared web view screen, the app market, or a share dialog. The only state is the binding,
 * which onCreate must assign before any listener can read it. Other code starts the screen through
 * the companion open, which works from any Context.
 */
package com.garlanex.app.ui.own

import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.databinding.DataBindingUtil
import com.garlanex.app.R
import com.garlanex.app.databinding.ActivityAboutMakaBinding
import com.garlanex.app.presenter.homepage.MakaShareDialog
import com.garlanex.app.presenter.homepage.MakaShareView
import com.garlanex.app.store.ui.activity.CommonWebViewActivity
import com.garlanex.app.util.display.AppInfoUtils
import com.garlanex.core.config.AppConfig

class AboutMakaActivity : AppCompatActivity() {
    /**
     * Assigned once in onCreate; the share listener reads binding.root at click time, after that
     * assignment has happened.
     */
    private lateinit var binding: ActivityAboutMakaBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must run before the listeners below, because every listener target is a view field of
        // the binding returned here.
        binding = DataBindingUtil.setContentView(this, R.layout.activity_about_maka)

        binding.versionLayout.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                goVersionPage()
            }
        })

        binding.rootLayout.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                // Opens a fixed cooperation page with a localized title taken from string
                // resources.
                CommonWebViewActivity.open(
                    this@AboutMakaActivity,
                    "https://viewer.acme-h5.example/k/E8IXNRL0",
                    getString(R.string.maka_business_cooperation)
                )
            }
        })
        binding.encourageLayout.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                AppInfoUtils.openAppMarket(this@AboutMakaActivity)
            }
        })
        binding.shareLayout.setOnClickListener(object : View.OnClickListener {

            override fun onClick(view: View?) {
                val shareParams = MakaShareView.ShareParams()
                // The app icon is decoded into a new bitmap on every tap and used as the share
                // cover.
                shareParams.cover = BitmapFactory.decodeResource(this@AboutMakaActivity.resources, R.drawable.ic_app_icon)
                shareParams.title = "那些逆天的营销，原来都是这么玩出来的！"
                shareParams.description = "ACME，简单、强大的H5创作平台"
                shareParams.url = "https://www.acme-h5.example/home/download.html"
                shareParams.shareType = "native"

                // The share info is set before showFromView, so the dialog has its content when it
                // appears over the root view.
                MakaShareDialog(this@AboutMakaActivity, false).apply {
                    setShareInfo(shareParams)
                    showFromView(this@AboutMakaActivity.binding.root)
                }
            }
        })
        binding.teamLayout.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                // The page address is built by appending a fixed path to the base URL of the
                // currently selected server config, so it follows whichever environment is active.
                CommonWebViewActivity.open(
                    this@AboutMakaActivity,
                    AppConfig.serverConfig.current().baseUrl + "nwap/activity/20200528011",
                    getString(R.string.maka_template_designer_recruit)
                )

            }
        })
        binding.feedbackLayout.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                // Unlike the other web rows, this one uses openPost, and its title is a literal
                // rather than a string resource.
                CommonWebViewActivity.openPost(
                    this@AboutMakaActivity,
                    "https://support.qq.com/products/162011/",
                    "意见反馈"
                )
            }
        })
    }

    private fun goVersionPage() {
        // The version row shows nothing itself and only forwards to the settings about screen.
        SettingAboutActivity.open(this);
    }

    companion object {
        fun open(activity: Context) {
            val intent = Intent()
            // An explicit class intent with no extras, so the screen needs no input.
            intent.setClass(activity, AboutMakaActivity::class.java)
            activity.startActivity(intent)
        }
    }


}
