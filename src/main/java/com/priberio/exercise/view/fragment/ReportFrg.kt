/*
 * Hosts the report pager: initView gives vp_report a ReportPagerAdapter on childFragmentManager,
 * so the pages are nested fragments of this one. There is no presenter, so initPresenter is empty.
 */
package com.priberio.exercise.view.fragment

import androidx.viewpager.widget.ViewPager
import com.priberio.exercise.R
import com.priberio.exercise.view.adapter.ReportPagerAdapter
import com.priberio.exercise.view.base.BaseFragment

class ReportFrg(private val layoutId: Int = R.layout.frg_report) : BaseFragment<Any>() {
    companion object {
        val TAG: String = ReportFrg::class.java.name
    }

    override fun getLayoutId(): Int = layoutId

    override fun initPresenter() {
    }

    override fun initView() {
        findViewById<ViewPager>(R.id.vp_report).adapter = ReportPagerAdapter(childFragmentManager)
    }
}
