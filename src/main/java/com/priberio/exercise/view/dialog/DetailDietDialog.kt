/*
 * Dialog showing one day's meals, picked by position, with standard and vegetarian tabs, five
 * preview images and a button that toggles the day's done flag. Standard meals are parsed from a
 * language-specific JSON asset each time that tab is shown. Vegetarian meals are requested from
 * DietPresenter and arrive later through onResultListDiet. baseImage and diet must be assigned
 * before initView runs, since it reads both. Closing reports KEY_DONE to mCallback.
 */
package com.priberio.exercise.view.dialog

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.priberio.exercise.R
import com.priberio.exercise.event.DietCallback
import com.priberio.exercise.model.Diet
import com.priberio.exercise.presenter.DietPresenter
import com.priberio.exercise.utils.CommonUtils
import com.priberio.exercise.view.activity.MainActivity
import com.priberio.exercise.view.base.BaseDialog

class DetailDietDialog(
    context: Context,
    private val layoutId: Int = R.layout.dialog_detail_diet
) : BaseDialog<DietPresenter?>(context), DietCallback {

  /**
   * Index into both the standard and the vegetarian day lists, so it must be in range for each.
   */
  var position = 0
  /**
   * Prefix for the preview paths. With a prefix of day3_, the images load from day3_1.png through
   * day3_5.png.
   */
  lateinit var baseImage: String
  /**
   * Only its isDone flag is used here, because the meal texts come from the asset list.
   */
  lateinit var diet: Diet
  private lateinit var dietVega: Diet
  override fun getLayoutId(): Int {
    return layoutId
  }

  override fun initPresenter() {
    mPresenter = DietPresenter(this)
  }

  override fun initView() {
    findViewById<TextView>(R.id.tv_standard).setOnClickListener(this)
    findViewById<TextView>(R.id.tv_vegeterian).setOnClickListener(this)
    findViewById<TextView>(R.id.tv_done).setOnClickListener(this)
    updateUIStandard()
    updateImage()
    val lang =
      CommonUtils.instance.getValuePref(MainActivity.KEY_LANG, MainActivity.EN)!!
    // Vegetarian data loads asynchronously through the presenter, and dietVega stays uninitialised
    // until onResultListDiet runs. Tapping the vegetarian tab before then does nothing.
    if (lang == MainActivity.EN) mPresenter?.loadListDiet("diet_vega") else mPresenter?.loadListDiet(
        "diet_vega-vn"
    )
  }

  private fun updateImage() {
    Glide.with(context)
        .load("$baseImage" + "1" + ".png")
        .into(findViewById<ImageView>(R.id.iv_preview1))
    Glide.with(context)
        .load("$baseImage" + "2" + ".png")
        .into(findViewById<ImageView>(R.id.iv_preview2))
    Glide.with(context)
        .load("$baseImage" + "3" + ".png")
        .into(findViewById<ImageView>(R.id.iv_preview3))
    Glide.with(context)
        .load("$baseImage" + "4" + ".png")
        .into(findViewById<ImageView>(R.id.iv_preview4))
    Glide.with(context)
        .load("$baseImage" + "5" + ".png")
        .into(findViewById<ImageView>(R.id.iv_preview5))
    // A day that is already done starts with the button dimmed and showing the uncomplete text.
    if (diet.isDone) {
      findViewById<TextView>(R.id.tv_done).text = context.getString(R.string.txt_uncomplete)
      findViewById<TextView>(R.id.tv_done).alpha = 0.5f
    }
  }

  private fun updateUIStandard() {
    val listDiets: List<Diet>
    val lang =
      CommonUtils.instance.getValuePref(MainActivity.KEY_LANG, MainActivity.EN)!!
    var json = CommonUtils.instance.readFileFromAssets("data/diet.json")
    if (lang == MainActivity.VIE) {
      json =
        CommonUtils.instance.readFileFromAssets("data/diet-vn.json")
    }
    // TypeToken keeps the generic list type, so Gson builds Diet objects and not maps.
    val type = object : TypeToken<MutableList<Diet>>() {}.type
    listDiets = Gson().fromJson(json, type)
    // This local diet shadows the field, so the standard texts come from the asset list. An
    // out-of-range position throws here.
    val diet = listDiets[position]
    findViewById<TextView>(R.id.tv_breakfast).text = getText(diet.breakfast)
    findViewById<TextView>(R.id.tv_seconds_breakfast).text = getText(diet.secondBreakfast)
    findViewById<TextView>(R.id.tv_afternoon).text = getText(diet.afternoonSnack)
    findViewById<TextView>(R.id.tv_dinner).text = getText(diet.dinner)
    findViewById<TextView>(R.id.tv_lunch).text = getText(diet.lunch)
    Glide.with(context)
        .load("file:///android_asset/bg/bg_standard.png")
        .into(findViewById<ImageView>(R.id.iv_preview))
  }

  private fun updateUIVega() {
    findViewById<TextView>(R.id.tv_breakfast).text = getText(dietVega.breakfast)
    findViewById<TextView>(R.id.tv_seconds_breakfast).text = getText(dietVega.secondBreakfast)
    findViewById<TextView>(R.id.tv_afternoon).text =
      getText(dietVega.afternoonSnack)
    findViewById<TextView>(R.id.tv_dinner).text = getText(dietVega.dinner)
    findViewById<TextView>(R.id.tv_lunch).text = getText(dietVega.lunch)
    Glide.with(context)
        .load("file:///android_asset/bg/bg_vega.png")
        .into(findViewById<ImageView>(R.id.iv_preview))
  }

  /**
   * Adds a newline after each item, so Eggs and Tea become Eggs, newline, Tea, newline. An empty
   * list gives an empty string, and a null list throws at the !! assertion.
   */
  private fun getText(stringList: List<String>?): String {
    var result = ""
    for (item in stringList!!) {
      result = "$result$item\n"
    }
    return result
  }

  override fun onClick(v: View) {
    when (v.id) {
      R.id.tv_vegeterian -> {
        if (!::dietVega.isInitialized) return
        // The chosen tab gets white text on colorTab, and the other tab gets black text on
        // colorWhite.
        findViewById<TextView>(R.id.tv_standard).setTextColor(Color.BLACK)
        findViewById<TextView>(R.id.tv_standard).backgroundTintList = ColorStateList.valueOf(
            context.getColor(R.color.colorWhite)
        )
        findViewById<TextView>(R.id.tv_vegeterian).setTextColor(Color.WHITE)
        findViewById<TextView>(R.id.tv_vegeterian).backgroundTintList = ColorStateList.valueOf(
            context.getColor(R.color.colorTab)
        )
        updateUIVega()
      }
      R.id.tv_standard -> {
        findViewById<TextView>(R.id.tv_standard).setTextColor(Color.WHITE)
        findViewById<TextView>(R.id.tv_standard).backgroundTintList = ColorStateList.valueOf(
            context.getColor(R.color.colorTab)
        )
        findViewById<TextView>(R.id.tv_vegeterian).setTextColor(Color.BLACK)
        findViewById<TextView>(R.id.tv_vegeterian).backgroundTintList = ColorStateList.valueOf(
            context.getColor(R.color.colorWhite)
        )
        updateUIStandard()
      }
      R.id.tv_done -> {
        // updateUI reads isDone before it is flipped. From not done, the button shows the
        // uncomplete text at 0.5 alpha, isDone becomes true and the dialog closes. From done, it
        // shows the complete text at full alpha, isDone becomes false and the dialog stays open.
        updateUI()
        diet.isDone = !diet.isDone
        if (diet.isDone) onBackPressed()
      }
    }
  }

  private fun updateUI() {
    if (diet.isDone) {
      findViewById<TextView>(R.id.tv_done).text = context.getString(R.string.txt_complete)
      findViewById<TextView>(R.id.tv_done).alpha = 1f
    } else {
      findViewById<TextView>(R.id.tv_done).text = context.getString(R.string.txt_uncomplete)
      findViewById<TextView>(R.id.tv_done).alpha = 0.5f
    }
  }

  override fun onBackPressed() {
    // KEY_DONE is sent whether or not isDone changed, and this includes a close by the back key.
    mCallback?.callBack(KEY_DONE)
    dismiss()
  }

  override fun onResultListDiet(dietList: MutableList<Diet>) {
    // Only the entry at position is kept, and a list shorter than position plus one throws here.
    dietVega = dietList[position]
  }

  companion object {
    val KEY_DONE = "KEY_DONE"
  }
}
