/*
 * Shows a centred, modal dialog with one user's submitted form, loaded by id. onCreate starts the
 * request right away, and the Disposable it receives is disposed in onDestroy. On success, onNext
 * fills in the user's name, city, avatar and title. It then adds a label, a value row with a copy
 * icon, and a divider for each form entry. A failed request dismisses the dialog, and the close
 * and confirm buttons also only dismiss it.
 */
package com.garlanex.market

import android.app.Dialog
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.bumptech.glide.Glide
import com.common.base.ResolveShowBugDialogFragment
import com.common.base.net.ResponseObserver
import com.common.base.utils.RxSchedulers
import com.garlanex.app.util.remind.ToastUtil
import com.common.ktex.dp2px
import com.common.net.ApiClient
import com.garlanex.market.bean.FormData
import io.reactivex.disposables.Disposable
import kotlinx.android.synthetic.main.market_form_layout.*

class FormDialogFragment : ResolveShowBugDialogFragment() {
    companion object FACTORY {
        private val TAG = "FormDialogFragment"

        fun newInstance(formId: String): FormDialogFragment {
            val fragment = FormDialogFragment()
            val args = Bundle()
            args.putString("form_id", formId)
            fragment.arguments = args
            return fragment
        }
    }

    // Captured in onSubscribe so that onDestroy can cancel an unfinished request.
    private var disposable: Disposable? = null

    private lateinit var formId: String

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // An absent argument becomes an empty id, which calls dismiss().
        formId = arguments?.getString("form_id") ?: ""
        if(formId .isEmpty()){
            dismiss()
        }
        // The request goes through ApiClient's LoadingCapable service, using the shared
        // RxSchedulers transformer.
        val apiService = ApiClient.getInstance().create(LoadingCapable::class.java)
        apiService.getFormData(formId).compose(RxSchedulers.applySchedulers()).subscribe(object : ResponseObserver<FormData>(){
            override fun onSubscribe(d: Disposable) {
                disposable = d
            }

            override fun onNext(t: FormData) {
                // With no context the fragment is detached, so the response is ignored.
                context ?: return
                // Safe calls skip views that are not currently inflated, and a missing user field
                // shows as an empty string.
                tv_name?.text = t.user?.weixinNickname ?: ""
                tv_city?.text = t.user?.weixinCity ?: ""
                iv_profile?.run {
                    // A missing avatar URL is passed to Glide as an empty string.
                    Glide.with(this@FormDialogFragment).load(t.user?.weixinThumb?:"").into(iv_profile)
                }
                tv_title?.text = (t.user?.weixinNickname ?: "")+"填写的表单信息"

                // If form is null, no rows are added. Otherwise each entry appends three views to
                // ll_content in order: label, value row and divider.
                t.form?.forEach {formData->
                    val tvModuleName = TextView(context)
                    tvModuleName.text = formData.moduleName
                    tvModuleName.setTextColor(Color.parseColor("#999999"))
                    tvModuleName.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f)
                    ll_content.addView(tvModuleName)

                    val linearLayout = LinearLayout(context)
                    linearLayout.orientation = LinearLayout.HORIZONTAL
                    val layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT)
                    // dp2px converts dp to pixels, so the row sits 5 dp below its label.
                    layoutParams.topMargin = this@FormDialogFragment.dp2px(5f)!!
                    linearLayout.layoutParams = layoutParams

                    val tvModuleValue = TextView(context)
                    // Zero width with weight 1 lets the value fill the space left beside the copy
                    // icon, which keeps its natural size.
                    val valueLayoutParam = LinearLayout.LayoutParams(0,ViewGroup.LayoutParams.WRAP_CONTENT,1f)
                    tvModuleValue.setTextColor(Color.parseColor("#222222"))
                    tvModuleValue.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
                    tvModuleValue.text = formData.moduleValue
                    linearLayout.addView(tvModuleValue, valueLayoutParam)

                    val ivCopy = ImageView(context)
                    ivCopy.setImageResource(R.mipmap.data_copytext)
                    ivCopy.setOnClickListener(object :View.OnClickListener{
                        override fun onClick(v: View?) {
                            // A null value is copied as an empty string.
                            copyToClipboard(formData.moduleValue?:"")
                            ToastUtil.showToast(context!!,"复制成功")
                        }

                    })
                    linearLayout.addView(ivCopy)
                    ll_content.addView(linearLayout)

                    val view = View(context)
                    // The divider is 1 dp high and sits 14 dp below the row.
                    val viewLayoutParam = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,this@FormDialogFragment.dp2px(1f)!!)
                    viewLayoutParam.topMargin = this@FormDialogFragment.dp2px(14f)!!
                    view.setBackgroundColor(Color.parseColor("#E9EBED"))
                    ll_content.addView(view, viewLayoutParam)

                }
            }

            // A failed request closes the dialog instead of leaving it empty.
            override fun onFailure(e: Throwable?) {
                this@FormDialogFragment.dismissAllowingStateLoss()
            }

        })
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // activity!! requires the fragment to be attached when the dialog is built, and theme
        // applies the fragment's own dialog theme.
        val dialog = Dialog(activity!!, theme)
        dialog.window?.let {
            val params = it.attributes
            params.gravity = Gravity.CENTER
            // A fully transparent background leaves only the inflated layout visible.
            it.setBackgroundDrawable(ColorDrawable(0x00000000))
        }
        dialog.setCanceledOnTouchOutside(false) // 触摸 dialog 外部不消失
        return dialog
    }
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.market_form_layout, container, false)
    }

    override fun onDestroy() {
        // Disposing before super stops callbacks from reaching a fragment that is being destroyed.
        disposable?.dispose()
        super.onDestroy()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        iv_close.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                this@FormDialogFragment.dismissAllowingStateLoss()
            }

        })

        // Like iv_close, the confirm button only dismisses the dialog.
        tv_card_enter.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                this@FormDialogFragment.dismissAllowingStateLoss()
            }

        })
    }

    fun copyToClipboard(content: String){
        // If there is no context or the service is not a ClipboardManager, nothing is copied.
        val clipboardManager = context?.getSystemService(Context.CLIPBOARD_SERVICE) as? ClipboardManager
        // Stores the content as a plain-text clip under the label shown.
        val clipData = ClipData.newPlainText("ACMECOPY", content)
        clipboardManager?.setPrimaryClip(clipData)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
