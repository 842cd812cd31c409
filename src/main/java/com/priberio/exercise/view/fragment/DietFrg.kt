/*
 * Shows a diet plan as a seven-column grid of days and tracks the current week. initView parses
 * the plan from JSON kept in preferences, seeding it from an asset on first use. Adapter clicks
 * and dialog completion both arrive through callBack, and resetList then relabels the week,
 * redraws the grid and saves the list.
 */
package com.priberio.exercise.view.fragment

import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.priberio.exercise.R
import com.priberio.exercise.event.DietCallback
import com.priberio.exercise.model.Diet
import com.priberio.exercise.presenter.DietPresenter
import com.priberio.exercise.utils.CommonUtils
import com.priberio.exercise.view.adapter.DietAdapter
import com.priberio.exercise.view.base.BaseFragment
import com.priberio.exercise.view.dialog.DetailDietDialog

class DietFrg(private val layoutId: Int = R.layout.frg_diet) : BaseFragment<DietPresenter>(), DietCallback {
    private lateinit var tvNumWeek: TextView
    private lateinit var rvDay: RecyclerView
    private lateinit var adapter: DietAdapter
    var dietDay = mutableListOf<Diet>()
    private val KEY_DIET_LIST = "KEY_DIET_LIST"

    companion object {
        val TAG = DietFrg::class.java.name
    }

    override fun getLayoutId(): Int = layoutId

    override fun initPresenter() {
        mPresenter = DietPresenter(this)
    }

    override fun initView() {
        tvNumWeek = findViewById(R.id.tv_num_week)
        rvDay = findViewById(R.id.rv_days)
        adapter = DietAdapter(dietDay, requireContext())
        adapter.setmCallback(this)
        // Seven columns make each grid row one week, which matches the i / 7 arithmetic in
        // resetList.
        rvDay.layoutManager = GridLayoutManager(context, 7)
        rvDay.adapter = adapter

        // On first run the diet list is seeded from the bundled asset and cached in prefs
        var dietListJson = CommonUtils.instance.getValuePref(KEY_DIET_LIST, "")
        if (dietListJson?.isEmpty()!!) {
            dietListJson = CommonUtils.instance.readFileFromAssets("data/diet.json")
            CommonUtils.instance.savePref(KEY_DIET_LIST, dietListJson!!)
        }

        val listType = object : TypeToken<MutableList<Diet>>() {}.type
        dietDay = Gson().fromJson(dietListJson, listType)
        // Parsing replaces dietDay with a new list, so the adapter built above has to be handed
        // that list explicitly.
        adapter.updateList(dietDay)
        resetList()
    }

    override fun callBack(key: String, vararg obj: Any?) {
        if (key == DietAdapter.KEY_CLICK_DIET) {
            showDetail(obj[0] as Diet)
        }
        if (key == DetailDietDialog.KEY_DONE) {
            resetList()
        }
    }

    // Shows the week of the last completed day, refreshes the grid and persists the list
    private fun resetList() {
        for (i in dietDay.size - 1 downTo 0) {
            if (dietDay[i].isDone) {
                // The week is one-based and comes from the last done index: index 9 gives 9 / 7 +
                // 1 = 2. If no day is done, the label keeps its old text.
                tvNumWeek.text = "${context?.getString(R.string.txt_week)} ${(i / 7) + 1}"
                break
            }
        }
        adapter.notifyDataSetChanged()
        // The whole list is written back, so later runs load this state instead of the asset.
        CommonUtils.instance.savePref(KEY_DIET_LIST, Gson().toJson(dietDay))
    }

    private fun showDetail(diet: Diet) {
        val dialog = DetailDietDialog(requireContext())
        dialog.diet = diet
        // indexOf matches by equality, so position is the first Diet in the list that equals this
        // one.
        dialog.position = dietDay.indexOf(diet)
        // Asset folders are numbered from one, so the first day maps to diet/day1/.
        dialog.baseImage = "file:///android_asset/diet/day${dietDay.indexOf(diet) + 1}/"
        dialog.setmCallback(this)
        dialog.show()
        admod.loadInterialAds()
    }

    override fun onResultListDiet(dietList: MutableList<Diet>) {
        // Expects a non-empty list; its first entry is flagged active before being appended to the
        // current days.
        dietList[0].isActived = true
        dietDay.addAll(dietList)
        resetList()
    }
}
