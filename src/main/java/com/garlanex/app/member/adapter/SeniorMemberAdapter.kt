/*
 * Binds member package rows for a list. Every price, the free tag and the monthly figure switch
 * between contract fields and plain fields based on the checkbox passed in. The adapter keeps that
 * checkbox and reads its state during each convert, so rows only reflect a change once they are
 * rebound.
 */
package com.garlanex.app.member.adapter

import android.graphics.Typeface
import android.text.Spanned
import android.text.SpannableStringBuilder
import android.text.style.AbsoluteSizeSpan
import android.text.style.StyleSpan
import android.widget.CheckedTextView
import android.widget.RelativeLayout
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.garlanex.app.R
import com.garlanex.app.member.bean.MemberPackageModel.MemberPackage

class SeniorMemberAdapter(
    ctv_protocol: CheckedTextView,
    memberPackages: List<MemberPackage>
) : BaseQuickAdapter<MemberPackage, BaseViewHolder>(
    R.layout.item_senior_package_a, memberPackages
) {

    private val protocolCheckBox: CheckedTextView = ctv_protocol

    override fun convert(helper: BaseViewHolder, item: MemberPackage?) {
        item?.run {
            // One flag drives both the check icon and the row background's selected state.
            helper.setVisible(R.id.iv_status, selected)
            helper.getView<RelativeLayout>(R.id.rl_money_item).isSelected = selected

            // The tag shows only when the relevant month count is exactly 24.
            val showFreeTag = if (protocolCheckBox.isChecked) {
                contractQuantity == 24
            } else {
                quantity == 24
            }
            helper.setVisible(R.id.tvFreeTag, showFreeTag)
                .setText(R.id.tv_date, name)
                .setText(R.id.tv_total, "仅售 ¥${getDisplayPrice(item)}")
            // Builds "¥", then the monthly number, then the unit suffix. Both spans cover only the
            // number, between strStart2 and strStart3, making it 28dp and bold.
            val spannableString = SpannableStringBuilder("¥")
            val strStart2: Int = spannableString.length
            spannableString.append(getMonthlyPrice(this).toString())
            val strStart3: Int = spannableString.length
            spannableString.append("/月")
            spannableString.setSpan(AbsoluteSizeSpan(28, true), strStart2, strStart3, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
            spannableString.setSpan(StyleSpan(Typeface.BOLD), strStart2, strStart3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            helper.setText(R.id.tv_money_count, spannableString)
        }
    }

    /**
     * 勾选协议时用签约价，否则用总价
     */
    private fun getDisplayPrice(item: MemberPackage?): Int {
        // The checkbox state is read once, so the chosen price and the chosen field stay
        // consistent. A null item or null price yields 0, and a value of 2990 yields 29.
        val checked = protocolCheckBox.isChecked
        return item?.run {
            val price: Number? = if (checked) {
                contractPrice
            } else {
                total
            }
            price?.let { it.toInt() / 100 }
        } ?: 0
    }

    private fun getMonthlyPrice(item: MemberPackage?): Int {
        // Uses the count matching the price chosen in getDisplayPrice and falls back to 1 when
        // null. For example, 298 over 12 months gives 24 after integer division.
        val denominator = if (protocolCheckBox.isChecked) {
            item?.contractQuantity
        } else {
            item?.quantity
        } ?: 1
        return getDisplayPrice(item) / denominator
    }
}
