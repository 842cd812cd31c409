/*
 * Fragment that shows one total from ReportPresenter. initView binds the text view and then asks
 * the presenter to load the total. The value comes back through onTotalClories and is written
 * straight into that view, so the binding has to happen first.
 */
package com.priberio.exercise.view.fragment

import android.widget.TextView

import com.priberio.exercise.R
import com.priberio.exercise.event.ReportCallback
import com.priberio.exercise.presenter.ReportPresenter
import com.priberio.exercise.view.base.BaseFragment

class CloriesFrg(private val layoutId: Int = R.layout.frg_clories) : BaseFragment<ReportPresenter>(),
    ReportCallback {
    private lateinit var tvNumCal: TextView
    override fun getLayoutId(): Int = layoutId

    override fun initPresenter() {
        mPresenter = ReportPresenter(this)
    }

    override fun initView() {
        tvNumCal = findViewById(R.id.tv_num_cal)
        mPresenter?.loadTotalClories()
    }

    override fun onTotalClories(value: String) {
        tvNumCal.text = value
    }
}
