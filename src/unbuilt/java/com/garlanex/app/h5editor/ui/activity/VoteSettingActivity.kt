/*
 * Runs the vote settings screen as a passive view: each edit, row tap and toolbar action is
 * forwarded to the injected VoteSettingPresenter, which sends text, images, visibility and enabled
 * state back through the VoteSettingView setters. Setup happens in initData, where listeners are
 * registered, then the presenter is attached and given the launch intent carrying the JSON and
 * vote count extras. Crop results from onActivityResult go to the presenter, and onDestroy
 * releases the presenter before the activity is torn down.
 */
package com.garlanex.app.h5editor.ui.activity

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.text.Editable
import android.text.TextWatcher
import android.view.View

import com.garlanex.app.R
import com.garlanex.app.base.BaseActivity
import com.garlanex.app.h5editor.presenter.VoteSettingPresenter
import com.garlanex.app.util.LoadingDialog
import com.garlanex.app.mvp.view.VoteSettingView
import kotlinx.android.synthetic.main.activity_vote_setting.*

import javax.inject.Inject

class VoteSettingActivity : BaseActivity(), VoteSettingView {

    companion object {

        /**
         * Keys under which start stores the JSON string and the vote count; the whole intent is
         * later passed to the presenter's loadFromIntent.
         */
        const val EXTRA_JSON = "json"
        const val EXTRA_VOTE_NUM = "vote_num"

        // Starts for a result only when a positive request code is given.
        @JvmStatic
        fun start(activity: Activity?, json: String, voteNum: Int, requestCode: Int = 0) {
            val intent = Intent(activity, VoteSettingActivity::class.java)
            intent.putExtra(EXTRA_JSON, json)
            intent.putExtra(EXTRA_VOTE_NUM, voteNum)
            // With the default 0 or any negative code the screen opens plainly, so the caller gets
            // no onActivityResult; with a null activity both branches do nothing.
            if (requestCode > 0) {
                activity?.startActivityForResult(intent, requestCode)
            } else {
                activity?.startActivity(intent)
            }
        }
    }

    @Inject lateinit var mPresenter: VoteSettingPresenter
    /**
     * Created on the first showDialog or hideDialog call, so a dismiss before any show still
     * builds the dialog first.
     */
    private val mDialogUtil by lazy { LoadingDialog(this@VoteSettingActivity) }


    /**
     * Each of the three edit fields reports its full text to the presenter after every change, so
     * the presenter's copy follows the field keystroke by keystroke. The other rows only ask the
     * presenter to open a picker or the crop flow.
     */
    private fun initListeners() {
        voteOptionEdit.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                mPresenter.setVoteOptionName(voteOptionEdit.text.toString())
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })
        voteBtnEdit.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                mPresenter.setVoteBtnName(voteBtnEdit.text.toString())
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })
        votedBtnEdit.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                mPresenter.setVotedBtnName(votedBtnEdit.text.toString())
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })
        toolbar.setOnRightTextListener(View.OnClickListener {
            mPresenter.submitResult()
        })
        voteImageItem.setOnClickListener {
            mPresenter.pickCropPhoto()
        }
        voteLimitedItem.setOnClickListener {
            mPresenter.showVoteLimitPicker()
        }
        voteNumItem.setOnClickListener {
            mPresenter.showVotePerPeoplePicker()
        }
        voteDeadlineItem.setOnClickListener {
            mPresenter.showCalendarPicker()
        }
    }

    override fun setImageItemVisibility(visibility: Int) {
        voteImageItem.visibility = visibility
    }

    override fun setPreviewImage(bmp: Bitmap) {
        voteImage.setImageBitmap(bmp)
    }

    /**
     * setText fires the watcher added in initListeners, so the name set here is also passed back
     * through setVoteOptionName. setVotedBtnText and setBtnText behave the same way.
     */
    override fun setOptionText(name: String) {
        voteOptionEdit.setText(name)
    }

    override fun setLimitedText(text: String) {
        voteLimitedText.text = text
    }

    override fun setNumText(num: String) {
        voteNumText.text = num
    }

    override fun setVotedBtnText(name: String) {
        votedBtnEdit.setText(name)
    }

    override fun setDeadlineText(deadline: String) {
        voteDeadlineText.text = deadline
    }

    override fun setBtnText(name: String) {
        voteBtnEdit.setText(name)
    }

    override fun focusOptionEdit() {
        voteOptionEdit.requestFocus()
        // Selecting at length puts the cursor after the last character; for example, a
        // five-character name gets selection 5.
        voteOptionEdit.setSelection(voteOptionEdit.length())
    }

    override fun focusBtnEdit() {
        voteBtnEdit.requestFocus()
        voteBtnEdit.setSelection(voteBtnEdit.length())
    }

    override fun setOptionVisibility(visibility: Int) {
        // The option row and its divider are hidden or shown together.
        voteOptionItem.visibility = visibility
        voteOptionSplit.visibility = visibility
    }

    /**
     * When false, the three edits stop taking input, the four picker rows stop taking clicks and
     * deadTimeTips is shown. When true, the tip is removed from the layout.
     */
    override fun setItemsEnabled(enabled: Boolean) {
        voteOptionEdit.isEnabled = enabled
        voteBtnEdit.isEnabled = enabled
        votedBtnEdit.isEnabled = enabled
        voteImageItem.isClickable = enabled
        voteLimitedItem.isClickable = enabled
        voteNumItem.isClickable = enabled
        voteDeadlineItem.isClickable = enabled
        deadTimeTips.visibility = if (enabled) View.GONE else View.VISIBLE
    }

    override fun hideDialog() {
        mDialogUtil.dismiss()
    }

    override fun showDialog(l: DialogInterface.OnCancelListener?) {
        mDialogUtil.show(l)
    }

    override fun initInjector() {
        super.initInjector()
        mActivityComponent.inject(this)
    }

    /**
     * Listeners are attached before loadFromIntent, so any text the presenter fills in while
     * loading also goes back to it through the watchers.
     */
    override fun initData() {
        super.initData()
        initListeners()
        mPresenter.attachView(this)
        mPresenter.loadFromIntent(intent)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Every result is passed on; handleCropResult receives the request and result codes to
        // pick out its own.
        mPresenter.handleCropResult(requestCode, resultCode, data)
    }

    override fun onDestroy() {
        // The presenter is released while the views are still present, before the base class
        // finishes destruction.
        mPresenter.release()
        super.onDestroy()
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_vote_setting
    }
}

/** vi:set ts=4 sw=4 tw=120: */
