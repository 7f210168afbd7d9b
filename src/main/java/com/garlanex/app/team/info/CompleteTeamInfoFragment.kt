/*
 * Collects name, company, industry, company size, city and WeChat, then submits them through
 * CompleteTeamInfoPresenter, which is attached in onCreate. onViewCreated prefills fields from the
 * logged-in user and adds a watcher to each required field that shows or hides its tip. It also
 * routes the picker rows to dialogs or to the presenter. The CompleteTeamInfoView overrides below
 * fill fields, open the size picker and handle submit results. isAddMember and addMemberTag come
 * from the arguments set in newInstance. On success they decide whether an event is posted or
 * CreateTeamActivity is opened.
 */
package com.garlanex.app.team.info

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.text.HtmlCompat
import com.garlanex.app.util.remind.ToastUtil
import com.garlanex.app.R
import com.garlanex.app.event.UserInfoEvent
import com.garlanex.app.h5editor.ui.fragment.TextPickerFragment
import com.garlanex.app.profile.CityDialog
import com.garlanex.app.profile.IndustryDialog
import com.garlanex.app.team.create.CreateTeamActivity
import com.garlanex.core.EventBus
import com.garlanex.core.base.BaseFragment
import com.garlanex.user.data.user.CompanySize
import com.garlanex.user.data.user.DefaultUserRepo
import com.garlanex.user.data.user.UpdateUserBuilder
import com.garlanex.user.db.bean.User

class CompleteTeamInfoFragment : BaseFragment(R.layout.team_complete_info_fragment,
    false
), CompleteTeamInfoView {

    companion object Factory{
        private const val ARG_FOR_ADD_MEMBER = "arg_for_add_member"
        private const val ARG_ADD_MEMBER_TAG = "arg_add_member_tag"
        /**
         * The keys must match the ones read in onCreate. The tag is carried unchanged to the
         * UserInfoEvent posted on success.
         */
        fun newInstance(forAddMember: Boolean, addMemberTag: String): CompleteTeamInfoFragment {
            val fragment = CompleteTeamInfoFragment()
            val bundle = Bundle()
            bundle.putBoolean(ARG_FOR_ADD_MEMBER, forAddMember)
            bundle.putString(ARG_ADD_MEMBER_TAG,addMemberTag)
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * Set from the arguments in onCreate. When true, a successful submit posts UserInfoEvent with
     * addMemberTag instead of opening CreateTeamActivity.
     */
    private var isAddMember = false
    private var addMemberTag: String = ""
    /**
     * Created and attached in onCreate and detached in onDestroyView. It is lateinit, so nothing
     * may use it before onCreate runs.
     */
    private lateinit var presenter: CompleteTeamInfoPresenter

    /**
     * 读取表单
     */
    private fun readFormAndBuildUser(): UpdateUserBuilder? {
        // Industry, size and city are TextViews, not typed fields. Their text comes from prefill
        // or from showIndustry, showCompanySize and showCity.
        val name = requireView().findViewById<EditText>(R.id.et_name).text.toString()
        val company = requireView().findViewById<EditText>(R.id.et_company).text.toString()
        val industry = requireView().findViewById<TextView>(R.id.et_industry).text.toString()
        val companySize = requireView().findViewById<TextView>(R.id.et_company_size).text.toString()
        val city = requireView().findViewById<TextView>(R.id.et_city).text.toString()
        val wechat = requireView().findViewById<EditText>(R.id.et_wechat).text.toString()

        // Every required field is checked before returning, so all missing-field tips appear in
        // one pass rather than only the first. The result is null if any of name, company,
        // industry, size or city is empty. WeChat is optional and may be an empty string. The test
        // is isEmpty, so a value made only of spaces passes.
        var invalid = false

        if (name.isEmpty()) {
            requireView().findViewById<TextView>(R.id.tv_name_tip).visibility = View.VISIBLE
            invalid = true
        }

        if (company.isEmpty()) {
            requireView().findViewById<TextView>(R.id.tv_company_tip).visibility = View.VISIBLE
            invalid = true
        }

        if (industry.isEmpty()) {
            requireView().findViewById<TextView>(R.id.tv_industry_tip).visibility = View.VISIBLE
            invalid = true
        }

        if (companySize.isEmpty()) {
            requireView().findViewById<TextView>(R.id.tv_company_size_tip).visibility = View.VISIBLE
            invalid = true
        }

        if (city.isEmpty()) {
            requireView().findViewById<TextView>(R.id.tv_city_tip).visibility = View.VISIBLE
            invalid = true
        }

        if (invalid) {
            return null
        }

        // The fixed source "team_create" and isAccountId(false) are sent on both the create-team
        // path and the add-member path.
        return UpdateUserBuilder()
            .source("team_create")
            .isAccountId(false)
            .nickname(name)
            .company(company)
            .companySize(companySize)
            .city(city)
            .wechat(wechat)
    }

    /**
     * context is null once the fragment is detached, and in that case the toast is skipped.
     */
    override fun showLoadError() {
        context?.apply {
            ToastUtil.show(this, "获取失败，请重试")
        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        presenter = CompleteTeamInfoPresenter()
        presenter.attach(this)
        // getBoolean defaults to false for a missing key. The elvis operator covers a null
        // arguments bundle, for example when the fragment is built without newInstance.
        isAddMember = arguments?.getBoolean(ARG_FOR_ADD_MEMBER) ?: false
        addMemberTag = arguments?.getString(ARG_ADD_MEMBER_TAG) ?: ""
    }

    /**
     * The view callbacks call requireView, which throws when no view exists, so the presenter is
     * detached together with the view.
     */
    override fun onDestroyView() {
        presenter.detach()
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The labels come from HTML string resources, parsed with FROM_HTML_MODE_COMPACT so their
        // markup appears as styled text.
        requireView().findViewById<TextView>(R.id.tv_name).text = HtmlCompat.fromHtml(getString(R.string.team_complete_name), HtmlCompat.FROM_HTML_MODE_COMPACT)
        requireView().findViewById<TextView>(R.id.tv_company).text = HtmlCompat.fromHtml(getString(R.string.team_complete_company), HtmlCompat.FROM_HTML_MODE_COMPACT)
        requireView().findViewById<TextView>(R.id.tv_industry).text = HtmlCompat.fromHtml(getString(R.string.team_complete_industry), HtmlCompat.FROM_HTML_MODE_COMPACT)
        requireView().findViewById<TextView>(R.id.tv_company_size).text = HtmlCompat.fromHtml(getString(R.string.team_complete_company_size), HtmlCompat.FROM_HTML_MODE_COMPACT)
        requireView().findViewById<TextView>(R.id.tv_city).text = HtmlCompat.fromHtml(getString(R.string.team_complete_city), HtmlCompat.FROM_HTML_MODE_COMPACT)

        // Each required field gets the same kind of watcher: empty text shows its tip and any text
        // hides it. A tip raised by readFormAndBuildUser therefore clears as soon as the user
        // fills that field.
        requireView().findViewById<EditText>(R.id.et_name).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                if (s == null || s.isEmpty()) {
                    requireView().findViewById<TextView>(R.id.tv_name_tip).visibility = View.VISIBLE
                } else {
                    requireView().findViewById<TextView>(R.id.tv_name_tip).visibility = View.GONE
                }
            }
        })

        requireView().findViewById<EditText>(R.id.et_company).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                if (s == null || s.isEmpty()) {
                    requireView().findViewById<TextView>(R.id.tv_company_tip).visibility = View.VISIBLE
                } else {
                    requireView().findViewById<TextView>(R.id.tv_company_tip).visibility = View.GONE
                }
            }
        })

        // Industry, size and city cannot be typed into. Their watchers fire when showIndustry,
        // showCompanySize, showCity or fillUserInfo set the text.
        requireView().findViewById<TextView>(R.id.et_industry).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                if (s == null || s.isEmpty()) {
                    requireView().findViewById<TextView>(R.id.tv_industry_tip).visibility = View.VISIBLE
                } else {
                    requireView().findViewById<TextView>(R.id.tv_industry_tip).visibility = View.GONE
                }
            }
        })

        requireView().findViewById<TextView>(R.id.et_company_size).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                if (s == null || s.isEmpty()) {
                    requireView().findViewById<TextView>(R.id.tv_company_size_tip).visibility = View.VISIBLE
                } else {
                    requireView().findViewById<TextView>(R.id.tv_company_size_tip).visibility = View.GONE
                }
            }
        })

        requireView().findViewById<TextView>(R.id.et_city).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                if (s == null || s.isEmpty()) {
                    requireView().findViewById<TextView>(R.id.tv_city_tip).visibility = View.VISIBLE
                } else {
                    requireView().findViewById<TextView>(R.id.tv_city_tip).visibility = View.GONE
                }
            }
        })

        // Prefill runs after the watchers are registered, so prefilled values pass through them
        // and hide any matching tip. A null login user leaves the form blank.
        val loginUser = DefaultUserRepo.getInstance().loginUser
        if (loginUser != null) {
            fillUserInfo(loginUser)
        }

        requireView().findViewById<LinearLayout>(R.id.ll_industry).setOnClickListener {
            IndustryDialog().show(childFragmentManager, "IndustryDialog")
        }
        // The size row does not open a picker itself; it calls the presenter.
        // showCompanySizePicker is the view method that opens the list of sizes.
        requireView().findViewById<LinearLayout>(R.id.ll_company_size).setOnClickListener {
            presenter.getCompanySizes()
        }
        requireView().findViewById<LinearLayout>(R.id.ll_city).setOnClickListener {
            CityDialog().show(childFragmentManager, "CityDialog")
        }

        requireView().findViewById<TextView>(R.id.tv_commit).setOnClickListener {
            // A null builder means validation failed and the tips are already showing, so nothing
            // is submitted.
            val builder = readFormAndBuildUser()
            if (builder != null) {
                presenter.submit(builder)
            }
        }
    }

    override fun showCompanySizePicker(companySizes: MutableList<CompanySize>) {
        val currentCompanySize = requireView().findViewById<TextView>(R.id.et_company_size).text.toString()

        val sizeArr = mutableListOf<String>()
        for (companySize in companySizes) {
            sizeArr.add(companySize.name)
        }
        // indexOf returns -1 when the current text is empty or is not one of the names, and that
        // falls back to the first option. For example, names [A, B, C] with "B" showing give index
        // 1, and with "" showing give 0.
        var index = sizeArr.indexOf(currentCompanySize)
        if (index < 0) {
            index = 0
        }

        val companySizePicker = TextPickerFragment.newInstance(ArrayList<String>(sizeArr), index)
        companySizePicker.setPickerCallback(object : TextPickerFragment.OnTextSelectedListener {
            override fun onTextSelected(text: String) {
                // The chosen name goes to the presenter rather than straight into the field.
                // showCompanySize is the view method that writes a size into the field.
                presenter.selectCompanySize(text)
            }
        })
        companySizePicker.show(childFragmentManager, "TextPickerFragment")
        companySizePicker.setTitleText2("请选择规模")
        companySizePicker.setTitleVisible(true)
    }

    override fun showCity(city: String) {
        requireView().findViewById<TextView>(R.id.et_city).text = city
    }

    override fun showCompanySize(companySize: String) {
        requireView().findViewById<TextView>(R.id.et_company_size).text = companySize
    }

    override fun showIndustry(industry: String) {
        requireView().findViewById<TextView>(R.id.et_industry).text = industry
    }

    override fun showSubmitError() {
        context?.apply {
            ToastUtil.show(this, "提交失败")
        }
    }

    override fun onSubmitSuccess() {
        // Add-member flow: post UserInfoEvent with the tag from the arguments. Create flow: open
        // CreateTeamActivity. If context is null here, the method returns before the activity is
        // finished.
        if (isAddMember) {
            EventBus.getInstance().post(UserInfoEvent(addMemberTag))
        } else {
            val context = context ?: return
            CreateTeamActivity.start(context)
        }
        activity?.apply {
            finish()
        }
    }

    override fun fillUserInfo(user: User) {
        // Only non-blank stored values are written, so a blank profile entry leaves that field as
        // it is instead of clearing it.
        if (user.nickName.isNotBlank()) {
            requireView().findViewById<EditText>(R.id.et_name).setText(user.nickName)
        }
        if (user.companyName.isNotBlank()) {
            requireView().findViewById<EditText>(R.id.et_company).setText(user.companyName)
        }
        if (user.industryName.isNotBlank()) {
            requireView().findViewById<TextView>(R.id.et_industry).setText(user.industryName)
        }
        if (user.companySize.isNotBlank()) {
            requireView().findViewById<TextView>(R.id.et_company_size).setText(user.companySize)
        }
        if (user.city.isNotBlank()) {
            requireView().findViewById<TextView>(R.id.et_city).setText(user.city)
        }
        if (user.weChat.isNotBlank()) {
            requireView().findViewById<EditText>(R.id.et_wechat).setText(user.weChat)
        }
    }
}
