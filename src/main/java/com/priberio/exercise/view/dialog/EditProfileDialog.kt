/*
 * Edits a user profile stored as JSON in preferences under the "profile" key. initView wires the
 * click handling and fills the fields from the stored profile, if one exists. Tapping the avatar
 * opens PickImageDialog. Its KEY_AVATAR callback records the chosen media path and shows it.
 * Saving builds a Profile from the current image and text fields, stores it, and then leaves
 * through onBackPressed. Back and save both report UPDATE_UI to mCallback before dismissing.
 */
package com.priberio.exercise.view.dialog

import android.content.Context
import android.view.View
import androidx.annotation.LayoutRes
import com.bumptech.glide.Glide
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.priberio.exercise.R
import com.priberio.exercise.model.Media
import com.priberio.exercise.model.Profile
import com.priberio.exercise.utils.CommonUtils
import com.priberio.exercise.view.base.BaseDialog
import com.priberio.exercise.view.event.OnActionCallback
import kotlinx.android.synthetic.main.dialog_edit_profile.*

class EditProfileDialog @JvmOverloads constructor(context: Context, private val layoutId: Int = R.layout.dialog_edit_profile) : BaseDialog<Any>(context), OnActionCallback {

    // Path of the avatar that will be saved. It comes from the stored profile or from the latest
    // pick, and it stays empty if neither has happened.
    var image = ""

    @LayoutRes
    override fun getLayoutId(): Int = layoutId

    override fun initPresenter() {
    }

    override fun initView() {
        iv_avatar.setOnClickListener(this)
        tv_save.setOnClickListener(this)
        iv_back.setOnClickListener(this)

        updateUI()
    }

    private fun updateUI() {
        val json = CommonUtils.instance.getValuePref("profile", "")
        if (json?.isEmpty()!!) {
            // With no stored profile, the fields keep their layout defaults.
            return
        } else {
            val profile = Gson().fromJson<Profile>(json, object : TypeToken<Profile>() {

            }.type)

            image = profile.image
            Glide.with(context).load(profile.image).into(iv_avatar)
            edt_name.setText(profile.name)
            edt_age.setText(profile.age)
            edt_height.setText(profile.height)
            edt_weight.setText(profile.weight)
        }
    }

    override fun onClick(v: View) {
        if (v == iv_avatar) {
            pickImage()
        } else if(v == iv_back) {
            onBackPressed()
        } else if (v == tv_save) {
            saveProfile()
        }
    }

    override fun onBackPressed() {
        // Runs on both back and save, so the caller gets UPDATE_UI even when nothing was saved.
        mCallback?.callBack(UPDATE_UI)
        dismiss()
    }

    private fun pickImage() {
        val dialog = PickImageDialog(context)
        dialog.setmCallback(this)
        dialog.show()

        admod.loadInterialAds()
    }

    private fun saveProfile() {
        val name = edt_name.text.toString()
        val age = edt_age.text.toString()
        val weight = edt_weight.text.toString()
        val height = edt_height.text.toString()
        // Arguments are passed positionally as image, name, age, weight, height, so this order
        // must match Profile's constructor.
        val profile = Profile(image, name, age, weight, height)
        // Overwrites any earlier profile under the same key.
        CommonUtils.instance.savePref("profile", Gson().toJson(profile))
        onBackPressed()
    }

    override fun callBack(key: String, vararg obj: Any?) {
        if (key == PickImageDialog.KEY_AVATAR) {
            val media = obj[0] as Media
            // Only the path is kept. Nothing is written to preferences until saveProfile runs.
            image  = media.path
            Glide.with(context).load(image).into(iv_avatar)
        }
    }

    companion object {
        val UPDATE_UI = "UPDATE_UI"
    }
}
