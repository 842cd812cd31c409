/*
 * Hosts the app's five-tab screen. On startup it schedules a storage permission request, applies
 * the saved language, wires the tab rows to onClick, opens the training tab and starts
 * ReminderServices. Each tab click or CHANGE_LANG callback first resets every tab icon through
 * resetUI, then shows the chosen fragment and sets its active icon. The language is kept in a
 * preference under KEY_LANG and applied to the activity's resources by setLang. Leaving with back
 * stops the reminder service that initView started.
 */
package com.priberio.exercise.view.activity

import android.Manifest
import android.content.Intent
import android.os.Handler
import android.view.View
import com.priberio.exercise.R
import com.priberio.exercise.utils.CommonUtils
import com.priberio.exercise.view.base.BaseActivity
import com.priberio.exercise.view.fragment.DietFrg
import com.priberio.exercise.view.fragment.ReportFrg
import com.priberio.exercise.view.fragment.SettingFrg
import com.priberio.exercise.view.fragment.TrainingFrg
import com.priberio.exercise.view.fragment.WorkoutFrg
import com.priberio.exercise.view.service.ReminderServices
import kotlinx.android.synthetic.main.activity_main.*
import java.util.Locale

/**
 * Android creates activities through the no-argument constructor Kotlin generates because layoutId
 * has a default, so activity_main is the layout used.
 */
class MainActivity(private val layoutId: Int = R.layout.activity_main) : BaseActivity<Any>() {

    companion object {
        val KEY_LANG = "KEY_LANG"
        val VIE = "vi"
        val EN = "en"
    }

    override fun getLayoutId(): Int {
        return layoutId
    }

    override fun initPresenter() {

    }

    private fun setLang() {
        var lang = CommonUtils.instance.getValuePref(KEY_LANG, EN)!!
        // Any stored value other than VIE falls back to EN; for example, a saved "fr" gives locale
        // "en".
        if (lang == VIE) {
            lang = VIE
        } else {
            lang = EN
        }
        val locale = Locale(lang)
        val res = resources
        val metrics = res.displayMetrics
        val configuration = res.configuration
        // Writing the locale into the configuration and pushing it back with updateConfiguration
        // makes later resource lookups use that language.
        configuration.locale = locale
        res.updateConfiguration(configuration, metrics)
    }

    override fun onBackPressed() {
        super.onBackPressed()
        stopService(Intent(this,ReminderServices::class.java))
    }

    private fun requestPermission() {
        // The permission dialog is posted 2000 ms later, while supportFragmentManager is handed to
        // storageCommon right away.
        Handler().postDelayed(Runnable {
            requestPermissions(arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), 1)
        }, 2000)
        storageCommon.frgManager = supportFragmentManager
    }

    override fun initView() {
        // setLang runs before the first showFragment so the training fragment resolves its strings
        // under the saved language.
        requestPermission()
        setLang()
        addEvent()
        showFragment(TrainingFrg.TAG)
        iv_training.setImageResource(R.drawable.ic_training_actived)
        startService(Intent(this,ReminderServices::class.java))
    }

    private fun addEvent() {
        rl_training.setOnClickListener(this)
        rl_workout.setOnClickListener(this)
        rl_report.setOnClickListener(this)
        rl_diet.setOnClickListener(this)
        rl_setting.setOnClickListener(this)
    }

    override fun callBack(key: String, vararg obj: Any?) {
        when (key) {
            "CHANGE_LANG" -> {
                setLang()
                resetUI()
                showFragment(TrainingFrg.TAG)
                iv_training.setImageResource(R.drawable.ic_training_actived)
            }
        }
    }

    override fun onClick(v: View) {
        // Clearing all icons first leaves only the tapped tab highlighted; a click on a view
        // outside the five ids just clears them.
        resetUI()
        when (v.id) {
            R.id.rl_diet -> {
                showFragment(DietFrg.TAG)
                iv_diet.setImageResource(R.drawable.ic_diet_actived)
            }
            R.id.rl_report -> {
                showFragment(ReportFrg.TAG)
                iv_report.setImageResource(R.drawable.ic_report_actived)
            }
            R.id.rl_setting -> {
                showFragment(SettingFrg.TAG)
                iv_setting.setImageResource(R.drawable.ic_setting_actived)
            }
            R.id.rl_training -> {
                showFragment(TrainingFrg.TAG)
                iv_training.setImageResource(R.drawable.ic_training_actived)
            }
            R.id.rl_workout -> {
                showFragment(WorkoutFrg.TAG)
                iv_workout.setImageResource(R.drawable.ic_workout_actived)
            }
        }
    }

    private fun resetUI() {
        iv_training.setImageResource(R.drawable.ic_training)
        iv_workout.setImageResource(R.drawable.ic_workout)
        iv_setting.setImageResource(R.drawable.ic_setting)
        iv_diet.setImageResource(R.drawable.ic_diet)
        iv_report.setImageResource(R.drawable.ic_report)
    }
}
