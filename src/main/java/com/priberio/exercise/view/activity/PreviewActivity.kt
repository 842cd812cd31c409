/*
 * Decides on launch whether to show the six-page first-run preview or go straight to MainActivity,
 * using the KEY_FIRST_TIME preference, which counts as "true" when unset. Tapping done opens
 * MainActivity and stores "false", so later launches skip the preview.
 */
package com.priberio.exercise.view.activity

import android.content.Intent
import android.view.View
import com.priberio.exercise.R
import com.priberio.exercise.utils.CommonUtils
import com.priberio.exercise.view.adapter.PreviewAdapter
import com.priberio.exercise.view.base.BaseActivity
import com.priberio.exercise.view.event.OnCommonCallback
import kotlinx.android.synthetic.main.activity_preview.*

class PreviewActivity(private val layoutId: Int = R.layout.activity_preview) :
        BaseActivity<Any>() {
    companion object {
        val KEY_FIRST_TIME = "KEY_FIRST_TIME"
    }

    override fun getLayoutId(): Int {
        return layoutId
    }

    override fun initPresenter() {
    }

    override fun initView() {
        rl_done.setOnClickListener(this)
        // Only the exact string "true" shows the preview; any other stored value goes straight to
        // MainActivity.
        if (CommonUtils.instance.getValuePref(KEY_FIRST_TIME, "true").equals("true")) {
            loadPreview()
        } else {
            loadMain()
        }
    }

    private fun loadPreview() {
        var urlPreviews = ArrayList<String>()
        // Builds asset paths preview/1.png through preview/6.png, which the pager shows at
        // positions 0 to 5.
        for (i in 1..6) {
            urlPreviews.add("file:///android_asset/preview/${i}.png")
        }
        val adapter = PreviewAdapter(supportFragmentManager, urlPreviews)
        vp_preview.setAdapter(adapter)
        vp_preview.addOnPageChangeListener(object : OnCommonCallback() {
            override fun onPageSelected(position: Int) {
                // The done button only shows on the last page
                if (position == 5) {
                    rl_done.visibility = View.VISIBLE
                } else {
                    rl_done.visibility = View.GONE
                }
            }
        })
    }

    override fun onClick(v: View) {
        // Only rl_done has this listener, so any click here means the preview is finished.
        loadMain()
        CommonUtils.instance.savePref(KEY_FIRST_TIME, "false")
    }

    private fun loadMain() {
        startActivity(Intent(this, MainActivity::class.java))
        // finish removes this activity so back from MainActivity does not return to the preview.
        finish()
    }
}
