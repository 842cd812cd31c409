/*
 * Shows report totals. Once its views are bound, the fragment asks its ReportPresenter for
 * calories and time. The presenter answers through the ReportCallback methods, and each one copies
 * its value into the matching TextView.
 */
package com.priberio.exercise.view.fragment

import android.widget.TextView

import com.priberio.exercise.R
import com.priberio.exercise.event.ReportCallback
import com.priberio.exercise.presenter.ReportPresenter
import com.priberio.exercise.view.base.BaseFragment

class TotalFrg(private val layoutId: Int = R.layout.frg_total) : BaseFragment<ReportPresenter>(), ReportCallback {
    private lateinit var tvNumCal: TextView
    private lateinit var tvNumEx: TextView
    private lateinit var tvMinute: TextView

    override fun initPresenter() {
        mPresenter = ReportPresenter(this)
    }

    /**
     * The views are bound before the two load calls. The callbacks write into these lateinit
     * fields and would throw if they ran before the fields were set.
     */
    override fun initView() {
        tvNumCal = findViewById(R.id.tv_num_cal)
        tvNumEx = findViewById(com.fitneesgroup.day30.homeworkout.R.id.tv_num_excercise)
        tvMinute = findViewById(R.id.tv_minute)

        mPresenter?.loadTotalClories()
        mPresenter?.loadTotalTime()
    }

    override fun getLayoutId(): Int {
        return layoutId
    }

    override fun onTotalClories(value: String) {
        tvNumCal.text = value
    }

    override fun onTotalTime(value: String) {
        tvMinute.text = value
    }

    /**
     * The count is shown as decimal text, so 12 becomes "12".
     */
    override fun onTotalWorkout(value: Int) {
        tvNumEx.text = value.toString()
    }
}
