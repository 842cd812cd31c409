/*
 * Binds a list of Media items into RecyclerView rows, loading a Glide image only for type 0 and
 * showing a check mark on rows while a long-press mode is on. On each bind the Media goes into the
 * root view's tag, so a tap can report that item to mCallback under KEY_CLICK_MEDIA. Long-press
 * mode is one adapter-wide flag: a long press sets it and rebinds every row, and resetList clears
 * it along with each item's isChecked.
 */
package com.priberio.exercise.view.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.priberio.exercise.R
import com.priberio.exercise.model.Media
import com.priberio.exercise.view.base.BaseAdapter
import com.priberio.exercise.view.base.BaseViewHolder

class MediaAdapter(var mList: List<Media>, var context: Context) : BaseAdapter() {
    /**
     * Read on every bind and not stored per item, so once it is true every row shows the check
     * mark.
     */
    var isLongClick = false
    override fun viewHolder(parent: ViewGroup?, viewType: Int): RecyclerView.ViewHolder {
        val v = LayoutInflater.from(context).inflate(R.layout.item_media, parent, false)
        return MyViewHolder(v)
    }

    override fun onBindView(viewHolder: RecyclerView.ViewHolder?, position: Int) {
        val item: Media = mList[position]
        val holder: MyViewHolder = viewHolder as MyViewHolder
        // onClick reads this tag back, so it must be set on each bind for a recycled row to report
        // its current item.
        holder.rootView.tag = item
        // Only type 0 loads an image here; other types clear what a recycled holder last showed.
        if (item.type == 0) {
            Glide.with(context)
                    .load(item.path)
                    .fitCenter()
                    .into(holder.ivMedia)
        } else {
            Glide.with(context).clear(holder.ivMedia)
        }
        if (isLongClick) {
            holder.ivCheck.visibility = View.VISIBLE
        } else {
            holder.ivCheck.visibility = View.GONE
        }
    }

    /**
     * Keeps the caller's list by reference and redraws all rows; isLongClick keeps its value.
     */
    fun updateList(mediaList: List<Media>) {
        this.mList = mediaList
        notifyDataSetChanged()
    }

    /**
     * Changes the current items in place, then leaves long-press mode and redraws.
     */
    fun resetList() {
        for (media in mList) {
            media.isChecked = false
        }
        isLongClick = false
        notifyDataSetChanged()
    }

    override fun getCount(): Int {
        return mList.size
    }

    inner class MyViewHolder(view: View) : BaseViewHolder(view), View.OnClickListener, View.OnLongClickListener {
        lateinit var ivMedia: ImageView
        lateinit var ivCheck: ImageView

        override fun initView() {
            rootView.setOnClickListener(this)
            rootView.setOnLongClickListener(this)
            ivMedia = findViewById(R.id.iv_media)
            ivCheck = findViewById(R.id.iv_check)
        }

        override fun onClick(v: View) {
            mCallback?.callBack(KEY_CLICK_MEDIA, rootView.tag)
        }

        override fun onLongClick(v: View?): Boolean {

            // Only the shared flag changes here; no item's isChecked is set.
            isLongClick = true
            notifyDataSetChanged()
            // Returning true consumes the press, so releasing it does not also pick the photo.
            return true
        }

    }

    companion object {
        val KEY_CLICK_MEDIA = "KEY_CLICK_MEDIA"
    }

}
