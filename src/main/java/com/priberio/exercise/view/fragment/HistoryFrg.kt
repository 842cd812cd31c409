/*
 * Shows the workouts logged for one calendar day. initView wires the adapter and asks the
 * presenter for the exercise list. When onExcerciseList reports back, today's day of year is
 * requested, and each later pick in the calendar requests that date's day of year. onResultWorkout
 * replaces the contents of mList rather than the list itself, then notifies the adapter that was
 * built with it.
 */
package com.priberio.exercise.view.fragment

import android.widget.CalendarView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.priberio.exercise.R
import com.priberio.exercise.event.ReportCallback
import com.priberio.exercise.model.ListWorkout
import com.priberio.exercise.model.Workout
import com.priberio.exercise.presenter.ReportPresenter
import com.priberio.exercise.view.adapter.HistoryAdapter
import com.priberio.exercise.view.base.BaseFragment
import org.threeten.bp.LocalDate

/**
 * The exercises done on the day picked in the calendar, today at first.
 */
class HistoryFrg(private val layoutId: Int = R.layout.frg_history) : BaseFragment<ReportPresenter>(), ReportCallback {
    private val mList: MutableList<Workout> = ArrayList()
    private lateinit var adapter: HistoryAdapter

    override fun getLayoutId(): Int = layoutId

    override fun initPresenter() {
        mPresenter = ReportPresenter(this)
    }

    override fun initView() {
        adapter = HistoryAdapter(mList, requireContext())
        val rvHistory = findViewById<RecyclerView>(R.id.rv_history)
        rvHistory.layoutManager = LinearLayoutManager(requireContext())
        rvHistory.adapter = adapter
        // CalendarView months start at 0, hence month + 1. Only the day of year goes on, so 1
        // February is 32 in any year and the year itself is dropped.
        findViewById<CalendarView>(R.id.cv_history).setOnDateChangeListener { _, year, month, dayOfMonth ->
            mPresenter?.loadWorkoutList(LocalDate.of(year, month + 1, dayOfMonth).dayOfYear)
        }
        mPresenter?.loadExcerciseList()
    }

    override fun onExcerciseList(list: MutableList<ListWorkout>) {
        mPresenter?.loadWorkoutList(LocalDate.now().dayOfYear)
    }

    override fun onResultWorkout(mList: MutableList<Workout>) {
        this.mList.clear()
        this.mList.addAll(mList)
        adapter.notifyDataSetChanged()
    }
}
