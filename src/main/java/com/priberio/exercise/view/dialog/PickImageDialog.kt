/*
 * Lets the user pick a photo from a four-column grid that MediaPresenter.loadPhotoList fills. The
 * presenter's onResultMedia replaces the list and refreshes MediaAdapter. A media tap arrives
 * through callBack, which sends KEY_AVATAR with the chosen Media to this dialog's own callback and
 * then closes the dialog. Back first leaves the adapter's long-click mode and closes the dialog
 * only when that mode is off.
 */
package com.priberio.exercise.view.dialog

import android.content.Context
import android.view.View
import android.widget.ImageView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.priberio.exercise.R
import com.priberio.exercise.event.MediaCallback
import com.priberio.exercise.model.Media
import com.priberio.exercise.presenter.MediaPresenter
import com.priberio.exercise.view.adapter.MediaAdapter
import com.priberio.exercise.view.base.BaseDialog
import com.priberio.exercise.view.event.OnActionCallback

class PickImageDialog(context: Context) : BaseDialog<MediaPresenter>(context), MediaCallback,
    OnActionCallback {


    private lateinit var adapter: MediaAdapter
    private val mList: MutableList<Media> = mutableListOf()
    override fun getLayoutId(): Int {
        return R.layout.dialog_pick_image
    }

    override fun initPresenter() {
        mPresenter = MediaPresenter(this)
    }

    override fun initView() {
        findViewById<ImageView>(R.id.iv_back).setOnClickListener(this)

        findViewById<RecyclerView>(R.id.rv_media).layoutManager = GridLayoutManager(context, 4)
        adapter = MediaAdapter(mList, context)
        adapter.setmCallback(this)

        findViewById<RecyclerView>(R.id.rv_media).adapter = adapter
        mPresenter?.loadPhotoList()
    }

    /**
     * Only iv_back is registered with this listener, so any click that arrives here closes the
     * dialog.
     */
    override fun onClick(v: View) {
        dismiss()
    }

    override fun onResultMedia(mediaList: List<Media>) {
        // Cleared first, so repeated loads replace the grid rather than append to it.
        mList.clear()
        mList.addAll(mediaList)
        adapter.notifyDataSetChanged()
    }

    override fun callBack(key: String, vararg obj: Any?) {
        if (key.equals(MediaAdapter.KEY_CLICK_MEDIA)) {
            val media: Media = obj[0] as Media
            mCallback?.callBack(KEY_AVATAR, media)
            dismiss()
        }
    }

    override fun onBackPressed() {
        // While long-click mode is on, back calls resetList and keeps the dialog open.
        if (adapter.isLongClick) {
            adapter.resetList()
            return
        }
        dismiss()
    }

    companion object {
        /**
         * Key under which the picked Media is sent to the caller.
         */
        val KEY_AVATAR = "KEY_AVATAR"
    }
}
