/*
 * Shows the profile saved as JSON under the "profile" preference and opens EditProfileDialog from
 * the edit icon. The dialog registers itself as the editor's callback, so an UPDATE_UI key from
 * the editor reads the preference again and refreshes the fields.
 */
package com.priberio.exercise.view.dialog

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.bumptech.glide.Glide
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.priberio.exercise.R
import com.priberio.exercise.model.Profile
import com.priberio.exercise.utils.CommonUtils
import com.priberio.exercise.view.base.BaseDialog
import com.priberio.exercise.view.event.OnActionCallback

import de.hdodenhof.circleimageview.CircleImageView

class ProfileDialog(context: Context, private val layoutId: Int = R.layout.dialog_profile) :
    BaseDialog<Any>(context), OnActionCallback {

    override fun getLayoutId(): Int = layoutId

    override fun initView() {
        findViewById<ImageView>(R.id.iv_back).setOnClickListener(this)
        findViewById<ImageView>(R.id.iv_edit).setOnClickListener(this)
        updateUI()
    }

    private fun updateUI() {
        var json = CommonUtils.instance.getValuePref("profile", "")
        // An empty string means no profile has been saved yet, so the layout keeps its default
        // contents.
        if (json?.isEmpty()!!) return
        var profile = Gson().fromJson<Profile>(json,
            object : TypeToken<Profile>() {}.type)

        Glide.with(context).load(profile.image).into(findViewById<CircleImageView>(R.id.iv_avatar))
        findViewById<TextView>(R.id.tv_name).text = profile.name
        // The age is followed by a space and the localized R.string.txt_old text.
        findViewById<TextView>(R.id.tv_date).text = profile.age+" " +context.getString(R.string.txt_old)
        findViewById<TextView>(R.id.tv_height).text = profile.height
        findViewById<TextView>(R.id.tv_weight).text = profile.weight


    }

    override fun onClick(v: View) {
        // Only the back and edit icons are given this listener, so any view other than back opens
        // the editor.
        if (v == findViewById<ImageView>(R.id.iv_back)) {
            onBackPressed()
        } else {
            editProfile()
        }
    }

    private fun editProfile() {
        var editProfile = EditProfileDialog(context)
        editProfile.setmCallback(this)
        editProfile.show()
        admod.loadInterialAds()
    }

    override fun callBack(key: String, vararg obj: Any?) {
        // Keys other than UPDATE_UI are ignored.
        if(key==EditProfileDialog.UPDATE_UI){
            updateUI()
        }
    }

    override fun initPresenter() {

    }
}
