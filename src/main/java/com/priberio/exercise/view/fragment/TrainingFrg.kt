/*
 * Shows three training levels as images that Glide loads from the app's assets, and opens a detail
 * dialog for the tapped level. The fragment has no presenter and ignores callBack. onClick maps
 * each image id to a dialog key and a level number, and showDetailTraining configures and shows
 * the dialog.
 */
package com.priberio.exercise.view.fragment

import android.view.View
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.priberio.exercise.R
import com.priberio.exercise.view.base.BaseFragment
import com.priberio.exercise.view.dialog.DetailTrainingDialog

class TrainingFrg(private val layoutId: Int = R.layout.frg_training) : BaseFragment<Any>() {
    companion object {
        val TAG: String = TrainingFrg::class.java.name
    }

    private lateinit var ivBeginner: ImageView
    private lateinit var ivIntermediate: ImageView
    private lateinit var ivAdvanced: ImageView

    override fun initPresenter() {
    }

    override fun initView() {
        ivBeginner = findViewById(R.id.iv_beginner, this)
        ivIntermediate = findViewById(R.id.iv_intermediate, this)
        ivAdvanced = findViewById(R.id.iv_advanced, this)

        Glide.with(requireContext())
            .load("file:///android_asset/bg/bg_beginner.png")
            .into(ivBeginner)
        Glide.with(requireContext())
            .load("file:///android_asset/bg/bg_intermediate.png")
            .into(ivIntermediate)
        Glide.with(requireContext())
            .load("file:///android_asset/bg/bg_advanced.png")
            .into(ivAdvanced)
    }

    override fun getLayoutId(): Int {
        return layoutId
    }

    override fun callBack(key: String, vararg obj: Any?) {
    }

    /**
     * Levels run from 1 for beginner to 3 for advanced. Any other id falls through with no action.
     */
    override fun onClick(v: View) {
        when (v.id) {
            R.id.iv_beginner -> showDetailTraining(DetailTrainingDialog.KEY_BEGINNER, 1)
            R.id.iv_intermediate -> showDetailTraining(DetailTrainingDialog.KEY_INTERMEDIATE, 2)
            R.id.iv_advanced -> showDetailTraining(DetailTrainingDialog.KEY_ADVANCED, 3)
        }
    }

    /**
     * KEY and level are assigned before show() is called, and admod.loadInterialAds runs only
     * after the dialog has been shown.
     */
    private fun showDetailTraining(key:String, level:Int) {
        val mDialog = DetailTrainingDialog(requireContext())
        mDialog.KEY = key
        mDialog.level = level
        mDialog.show()

        admod.loadInterialAds()
    }
}
