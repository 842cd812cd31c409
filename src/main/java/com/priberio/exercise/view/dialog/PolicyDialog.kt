/*
 * Shows the bundled policy.txt asset, parsed as HTML, in a dialog that closes when its back icon
 * is tapped.
 */
package com.priberio.exercise.view.dialog

import android.content.Context
import android.text.Html
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.priberio.exercise.R
import com.priberio.exercise.utils.CommonUtils
import com.priberio.exercise.view.base.BaseDialog

class PolicyDialog(context: Context, private val layoutId: Int = R.layout.dialog_policy) :
    BaseDialog<Any>(context) {

    override fun getLayoutId(): Int = layoutId

    override fun initView() {
        findViewById<ImageView>(R.id.iv_back).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_content).text =
            Html.fromHtml(CommonUtils.instance.
                readFileFromAssets("policy.txt"))
    }

    /**
     * The back icon is the only view given this listener, so every click dismisses.
     */
    override fun onClick(v: View) {
        dismiss()
    }

    override fun initPresenter() {

    }
}
