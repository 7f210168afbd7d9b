/*
 * Shows the user's profile and lets each row start its own edit: photo selection with cropping for
 * the avatar, a text editor screen for name and company, dialogs for industry and city, and a
 * picker for company size. An AccountProfilePresenter is created and attached in onCreate, loads
 * the user that showUserInfo renders, and is disposed with the view. Results from the started
 * screens come back through onActivityResult, told apart by request code.
 */
package com.garlanex.app.profile

import android.app.Activity
import android.content.Intent
import android.graphics.RectF
import android.os.Bundle
import android.view.View
import com.bumptech.glide.Glide
import com.garlanex.app.util.remind.ToastUtil
import com.garlanex.app.R
import com.garlanex.app.account.profile.activity.ModifyDataActivity
import com.garlanex.app.h5editor.ui.fragment.TextPickerFragment
import com.garlanex.app.postereditor.editor.base.EditorHelper
import com.garlanex.app.postereditor.ui.activity.PhotoSelectActivity
import com.garlanex.core.base.BaseFragment
import com.garlanex.user.data.user.CompanySize
import com.garlanex.user.db.bean.User
import kotlinx.android.synthetic.main.profile_account_fragment.*

class AccountProfileFragment : BaseFragment(R.layout.profile_account_fragment), AccountProfileView {

    companion object {
        const val TAG = "AccountProfileFragment"
    }

    // Created in onCreate, so it exists before onViewCreated and onClick use it; lateinit throws
    // if it is read earlier.
    private lateinit var presenter: AccountProfilePresenter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        presenter = AccountProfilePresenter()
        presenter.attachView(this)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Every row routes to the same onClick, which branches on the clicked view's id.
        rl_avatar.setOnClickListener(this::onClick)
        rl_name.setOnClickListener(this::onClick)
        rl_industry.setOnClickListener(this::onClick)
        rl_company.setOnClickListener(this::onClick)
        rl_company_size.setOnClickListener(this::onClick)
        rl_city.setOnClickListener(this::onClick)
        // Runs on each view creation, while dispose runs on each onDestroyView, so the two stay
        // paired when the view is recreated.
        presenter.listenForChoices()

        loadData()
    }

    override fun onDestroyView() {
        // Runs before super.onDestroyView, releasing presenter work tied to this view.
        presenter.dispose()
        super.onDestroyView()
    }

    private fun loadData() {
        // The loading state comes first; showUserInfo switches to content, and hideLoading closes
        // the dialog.
        showLoading()
        presenter.loadUserInfo()
    }

    override fun showUserInfo(user: User) {
        showContent()

        // The default drawable is shown both while loading and when the avatar fails to load.
        Glide.with(this).load(user.avatar).error(R.drawable.ic_login_default).placeholder(R.drawable.ic_login_default).into(iv_avatar)

        tv_name.text = user.nickName

        tv_industry.text = user.industryName

        tv_company.text = user.companyName

        tv_company_size.text = user.companySize

        tv_uid.text = user.userId

        showLocation(user.province, user.city)
    }

    override fun retry() {
        loadData()
    }

    // Builds the location label: province A with city B gives "A-B"; an empty city, or one equal
    // to the province, gives just "A"; an empty province gives an empty label even when a city is
    // set.
    private fun showLocation(province: String, city: String) {
        val location = when {
            province.isNotEmpty() -> {
                when {
                    city.isNotEmpty() && city != province -> {
                        "$province-$city"
                    }
                    else ->  {
                        province
                    }
                }
            }
            else -> ""
        }

        tv_city.text = location
    }

    override fun showLoadError() {
        // When the fragment is detached, context is null and the toast is skipped by returning.
        ToastUtil.show(context ?: return, "获取失败，请重试")
    }

    fun onClick(view: View) {
        when(view.id) {
            R.id.rl_avatar -> {
                val intent = Intent(context, PhotoSelectActivity::class.java)
                val cropIntent = Intent().apply {
                    this.putExtra("cropRatio", 1f)
                }
                intent.putExtra("crop-intent", cropIntent)
                // Request code 1012 is matched in onActivityResult to read the crop result; a crop
                // ratio of 1f travels inside the nested crop-intent extra.
                activity?.startActivityForResult(intent, 1012)
            }
            R.id.rl_name -> {
                activity?.let {
                    // The current name is passed in, and request code 100 is matched in
                    // onActivityResult to show the returned arg_value.
                    ModifyDataActivity.start(
                        it,
                        "nickname",
                        tv_name.text.toString(),
                        "昵称",
                        "请输入昵称", 20, 100, true
                    )
                }
            }
            R.id.rl_industry -> {
                childFragmentManager.let {
                    IndustryDialog().show(it, "IndustryDialog")
                }
            }
            R.id.rl_company -> {
                activity?.let {
                    // Same editor as the name row, but keyed "company" with request code 101.
                    ModifyDataActivity.start(
                        it,
                        "company",
                        tv_company.text.toString(),
                        "公司名称",
                        "请输入公司名称", 20, 101, true
                    )
                }
            }
            R.id.rl_company_size -> {
                // The presenter fetches the sizes and calls back showCompanySizes to open the
                // picker.
                presenter.getCompanySizes()
            }
            R.id.rl_city -> {
                childFragmentManager.let {
                    CityDialog().show(it, "CityDialog")
                }
            }
            else -> {}
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Without data nothing is read, whatever the result code.
        if (data == null) {
            return
        }
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 1012) {
                // Missing rects fall back to an empty RectF and missing sizes to 0, so the
                // transform below still runs on zero values.
                val cropRect = data.getParcelableExtra<RectF>("imageRect") ?: RectF() // 原始图片框选区域
                val cutRect = data.getParcelableExtra<RectF>("cropRect") ?: RectF() // 剪切区域
                val avatarUrl = data.getStringExtra("remote_path")

                val width = data.getIntExtra("imageWidth", 0)
                val height = data.getIntExtra("imageHeight", 0)

                // The image's pixel size, the crop rect's size and the selection rect go in; only
                // the result's left, top, width and height are used below.
                val imageRectInBitmap = EditorHelper.computeRectTransform(
                    width.toFloat(),
                    height.toFloat(),
                    cutRect.width(),
                    cutRect.height(),
                    cropRect.left,
                    cropRect.top,
                    cropRect.width(),
                    cropRect.height()
                )
                // Each value is truncated by toInt, e.g. a left of 12.7 gives x_12, and the crop
                // query is appended to remote_path before it goes to the presenter.
                val url = "${avatarUrl}?x-oss-process=image/crop,x_${imageRectInBitmap.left.toInt()},y_${imageRectInBitmap.top.toInt()},w_${imageRectInBitmap.width().toInt()},h_${imageRectInBitmap.height().toInt()}"
                presenter.updateAvatar(url)
            } else if(requestCode == 100) {
                val value = data.getStringExtra("arg_value")
                // Only the label changes here; the name is not passed to the presenter.
                tv_name.text = value
            } else if (requestCode == 101) {
                val value = data.getStringExtra("arg_value")
                tv_company.text = value
            }
        }
    }

    override fun hideLoading() {
        hideDialog()
    }

    override fun showCompanySizes(companySizes: List<CompanySize>) {
        val text = tv_company_size.text.toString()
        val textList = ArrayList(companySizes.map { it.name })
        // indexOf returns -1 when the current label matches no size name, so the picker then
        // starts on the first item.
        val index = textList.indexOf(text)
        val fragment = TextPickerFragment.newInstance(textList, if(index<0) 0 else index).apply {
            setPickerCallback(object : TextPickerFragment.OnTextSelectedListener {
                override fun onTextSelected(value: String) {
                    // The chosen name goes to the presenter; the label is not set here.
                    presenter.updateCompanySize(value)
                }
            })
        }
        fragment.show(childFragmentManager, "TextPickerFragment")
        // Title text and visibility are set only after show has been called on the picker.
        fragment.apply {
            setTitleText2("请选择规模")
            setTitleVisible(true)
        }
    }
}
