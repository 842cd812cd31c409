/*
 * Supplies the report pages to a ViewPager: position 0 is TotalFrg, 1 is HistoryFrg and any other
 * position CloriesFrg.
 */
package com.priberio.exercise.view.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

import com.priberio.exercise.view.fragment.CloriesFrg
import com.priberio.exercise.view.fragment.HistoryFrg
import com.priberio.exercise.view.fragment.TotalFrg

/**
 * The manager is force-unwrapped, so passing null throws when the adapter is built.
 */
class ReportPagerAdapter(fragmentManager: FragmentManager?) : FragmentPagerAdapter(fragmentManager!!) {
    companion object {
        private const val NUM_ITEMS = 3
    }

    /**
     * A new fragment is created on each call.
     */
    override fun getItem(position: Int): Fragment? {
        return when (position) {
            0 -> TotalFrg()
            1 -> HistoryFrg()
            else -> CloriesFrg()
        }
    }

    override fun getCount(): Int {
        return NUM_ITEMS
    }
}
