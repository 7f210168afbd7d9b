/*
 * Shows a dialog telling the user that the platform cannot grant a personal or commercial license
 * for a font, and that they must buy it from the font's own site. newInstance stores the personal
 * flag in arguments, onCreate reads it back, and onViewCreated uses it to pick the wording. The
 * close icon and the buy button both do nothing but dismiss.
 */
package com.garlanex.app.materialstore.purchase

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.fragment.app.DialogFragment

import com.garlanex.app.R

/**
 * 风险提醒弹窗，提醒用户平台无法给予该字体的个人或商用授权
 */
class RiskTipsDialogFragment : DialogFragment() {
    /**
     * True selects the personal wording and false the commercial one.
     */
    private var personal: Boolean = false

    private var closeIcon: ImageView? = null
    private var buyButton: TextView? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Defaults to true both when the arguments are missing and when the key is absent.
        personal = arguments?.getBoolean(ARG_IS_PERSON, true) ?: true
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_fragment_risk_tips, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        closeIcon = view.findViewById(R.id.iv_close)
        buyButton = view.findViewById(R.id.tv_buy)
        val tips = view.findViewById<TextView>(R.id.tv_risk_tips)
        tips.text = "抱歉，Lumora平台无法给予该字体的${if (personal) "个人" else "商用"}授权，请自行前往字体官网购买！"

        closeIcon?.setOnClickListener {
            dismiss()
        }
        // The buy button starts no purchase. It only closes the dialog, the same as the close
        // icon.
        buyButton?.setOnClickListener {
            dismiss()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        private const val ARG_IS_PERSON = "arg_person"

        fun newInstance(personal: Boolean): RiskTipsDialogFragment {
            return RiskTipsDialogFragment().apply {
                arguments = Bundle().apply {
                    putBoolean(ARG_IS_PERSON, personal)
                }
            }
        }
    }
}
