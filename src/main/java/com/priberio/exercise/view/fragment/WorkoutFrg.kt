/*
 * Shows two tabs of sections backed by a WorkoutPresenter: a three-column workout grid and a
 * routine list. Each adapter is built over a list the fragment owns, and only then is the
 * presenter asked to load data. Results come back through onResultWorkoutList and
 * onResultRoutineList, which refill those same lists in place and notify the adapters. Tapping a
 * tab's text swaps the tab colours and which RecyclerView is visible. A section click reported
 * through callBack opens an exercise dialog.
 */
package com.priberio.exercise.view.fragment

import android.content.res.ColorStateList
import android.graphics.Color
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.priberio.exercise.R
import com.priberio.exercise.event.WorkoutCallback
import com.priberio.exercise.model.Section
import com.priberio.exercise.presenter.WorkoutPresenter
import com.priberio.exercise.view.adapter.RoutineAdapter
import com.priberio.exercise.view.adapter.SectionAdapter
import com.priberio.exercise.view.base.BaseFragment
import com.priberio.exercise.view.dialog.ExcerciseDialog

class WorkoutFrg(private val layoutId: Int = R.layout.frg_workout) : BaseFragment<WorkoutPresenter>(), WorkoutCallback {
    companion object {
        val TAG: String = WorkoutFrg::class.java.name
    }

    private lateinit var tvWorkout: TextView
    private lateinit var tvRountine: TextView

    private lateinit var rvWorkout: RecyclerView
    private lateinit var rvRoutine: RecyclerView

    /**
     * These same list instances are passed to the adapters at construction. The result handlers
     * clear and refill them rather than replacing them.
     */
    private val workoutList = ArrayList<Section>()
    private val routineList = ArrayList<Section>()

    private lateinit var adapterWorkout: SectionAdapter
    private lateinit var adapterRoutine: RoutineAdapter

    override fun initPresenter() {
        mPresenter = WorkoutPresenter(this)
    }

    /**
     * Both tab texts are bound with the two-argument findViewById, matching the ids that onClick
     * handles. Each list is then set up and starts its own load.
     */
    override fun initView() {
        tvWorkout = findViewById(R.id.tv_workout, this)
        tvRountine = findViewById(R.id.tv_rountine, this)
        initWorkoutList()
        initRoutineList()
    }

    override fun getLayoutId(): Int {
        return layoutId
    }

    /**
     * The adapter and layout manager are attached before loadListRoutine runs. That way a later
     * result finds adapterRoutine already initialised when onResultRoutineList calls
     * notifyDataSetChanged.
     */
    private fun initRoutineList(){
        rvRoutine = findViewById(R.id.rv_routine)
        adapterRoutine = RoutineAdapter(routineList, requireContext())
        adapterRoutine.setmCallback(this)
        rvRoutine.layoutManager = LinearLayoutManager(requireContext())
        rvRoutine.adapter = adapterRoutine
        mPresenter?.loadListRoutine()
    }

    private fun initWorkoutList() {
        rvWorkout = findViewById(R.id.rv_workout)
        adapterWorkout = SectionAdapter(workoutList, requireContext())
        adapterWorkout.setmCallback(this)
        // The grid has three columns, so seven sections fill rows of 3, 3 and 1.
        rvWorkout.layoutManager = GridLayoutManager(requireContext(), 3)
        rvWorkout.adapter = adapterWorkout
        mPresenter?.loadListWorkout()
    }

    /**
     * The tapped tab gets white text on colorTab and the other gets black text on colorWhite. Only
     * the tapped tab's RecyclerView stays visible, and GONE removes the other one from the layout.
     */
    override fun onClick(v: View) {
        when (v.id) {
            R.id.tv_workout -> {
                tvWorkout.setTextColor(Color.WHITE)
                tvWorkout.backgroundTintList =
                    ColorStateList.valueOf(requireContext().getColor(R.color.colorTab))
                tvRountine.setTextColor(Color.BLACK)
                tvRountine.backgroundTintList =
                    ColorStateList.valueOf(requireContext().getColor(R.color.colorWhite))
                rvRoutine.visibility = View.GONE
                rvWorkout.visibility = View.VISIBLE
            }
            R.id.tv_rountine -> {
                tvRountine.setTextColor(Color.WHITE)
                tvRountine.backgroundTintList =
                    ColorStateList.valueOf(requireContext().getColor(R.color.colorTab))
                tvWorkout.setTextColor(Color.BLACK)
                tvWorkout.backgroundTintList =
                    ColorStateList.valueOf(requireContext().getColor(R.color.colorWhite))
                rvWorkout.visibility = View.GONE
                rvRoutine.visibility = View.VISIBLE
            }
        }
    }

    /**
     * Only the SectionAdapter click key is handled, and every other key is ignored. obj[0] is cast
     * to Section, so the sender must pass the tapped Section first or the cast throws.
     */
    override fun callBack(key: String, vararg obj: Any?) {
       if (key == SectionAdapter.KEY_CLICK_ITEM){
           val item = obj[0] as Section
           showDetailSession(item)
       }
    }

    /**
     * The section id must be non-null or !! throws. The image name is the thumb plus ".jpg", so
     * thumb "abs" gives "abs.jpg". The fragment is registered as the dialog's callback before
     * show().
     */
    private fun showDetailSession(item:Section) {
        val mDialog = ExcerciseDialog(requireContext())
        mDialog.sectionId = item.id!!
        mDialog.image = item.thumb + ".jpg"
        mDialog.setmCallback(this)
        mDialog.show()

        admod.loadInterialAds()
    }

    /**
     * The whole list is replaced rather than merged, so a repeated result never duplicates
     * entries.
     */
    override fun onResultWorkoutList(list: List<Section>) {
        workoutList.clear()
        workoutList.addAll(list)
        adapterWorkout.notifyDataSetChanged()
    }

    override fun onResultRoutineList(list: List<Section>) {
        routineList.clear()
       routineList.addAll(list)
        adapterRoutine.notifyDataSetChanged()
    }
}
