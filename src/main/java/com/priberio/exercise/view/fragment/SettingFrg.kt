/*
 * Drives the settings screen: seven rows that open the profile or reminder dialog or run a
 * CommonUtils action, and two radio groups stored in preferences. The rest-mode group saves a MODE
 * string under KEY_MODE. The language group saves VIE or EN under MainActivity.KEY_LANG and then
 * sends CHANGE_LANG through mCallback.
 */
package com.priberio.exercise.view.fragment

import android.view.View
import android.widget.RadioGroup
import com.priberio.exercise.R
import com.priberio.exercise.utils.CommonUtils
import com.priberio.exercise.view.activity.MainActivity
import com.priberio.exercise.view.base.BaseFragment
import com.priberio.exercise.view.dialog.ProfileDialog
import com.priberio.exercise.view.dialog.ReminderDialog

class SettingFrg(private val layoutId: Int = R.layout.frg_setting) : BaseFragment<Any>() {
    companion object {
        val TAG: String = SettingFrg::class.java.name
        val KEY_MODE = "KEY_MODE"

        // Rest time before each exercise: 0, 10, 15 and 30 seconds.
        val MODE0 = "MODE0"
        val MODE1 = "MODE1"
        val MODE2 = "MODE2"
        val MODE3 = "MODE3"
    }

    /**
     * modes and modeIds pair by index, so both must keep the same length and order.
     */
    private val modes = arrayOf(MODE0, MODE1, MODE2, MODE3)
    private val modeIds = intArrayOf(R.id.rb_mode0, R.id.rb_mode1, R.id.rb_mode2, R.id.rb_mode3)

    override fun getLayoutId(): Int = layoutId

    override fun initPresenter() {
    }

    override fun initView() {
        for (id in intArrayOf(R.id.tv_profile, R.id.tv_reminder, R.id.tv_share, R.id.tv_rate, R.id.tv_more_app,
                R.id.tv_support, R.id.tv_policy)) {
            // The views are not kept; each id goes in together with this fragment, and onClick
            // handles the same seven ids.
            findViewById<View>(id, this)
        }
        val rgMode = findViewById<RadioGroup>(R.id.rg_mode)
        val mode = modes.indexOf(CommonUtils.instance.getValuePref(KEY_MODE, MODE3))
        // An unknown saved value gives indexOf -1 and falls back to index 3 (MODE3), the same as
        // when nothing is saved.
        rgMode.check(modeIds[if (mode < 0) 3 else mode])
        // The checked id's position in modeIds picks the string, e.g. rb_mode1 saves MODE1.
        rgMode.setOnCheckedChangeListener { _, id -> CommonUtils.instance.savePref(KEY_MODE, modes[modeIds.indexOf(id)]) }

        val rgLang = findViewById<RadioGroup>(R.id.rg_lang)
        val isVie = CommonUtils.instance.getValuePref(MainActivity.KEY_LANG, MainActivity.EN) == MainActivity.VIE
        rgLang.check(if (isVie) R.id.rb_vi else R.id.rb_en)
        rgLang.setOnCheckedChangeListener { _, id ->
            CommonUtils.instance.savePref(MainActivity.KEY_LANG, if (id == R.id.rb_vi) MainActivity.VIE else MainActivity.EN)
            // This is sent after the preference is written; with mCallback null, nothing is sent.
            mCallback?.callBack("CHANGE_LANG")
        }
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.tv_profile -> ProfileDialog(requireContext()).show()
            R.id.tv_reminder -> ReminderDialog(requireContext()).show()
            R.id.tv_share -> CommonUtils.instance.shareApp(requireContext())
            R.id.tv_rate -> CommonUtils.instance.rateApp(requireContext())
            R.id.tv_more_app -> CommonUtils.instance.moreApp(requireContext())
            R.id.tv_support -> CommonUtils.instance.support(requireContext())
            R.id.tv_policy -> CommonUtils.instance.showPolicy(requireContext())
        }
    }
}
