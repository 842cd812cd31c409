/*
 * Lists Workout rows in the same item_excercise layout and with the same binding rules as the
 * exercise list, but through BaseAdapter. onBindView writes a title, a count or duration label and
 * an asset gif, then stores the Workout in the row's tag. A row tap sends that tag to mCallback
 * with KEY_CLICK_ITEM. updateList replaces the list and redraws every row, and getCount follows
 * the current list size.
 */
package com.priberio.exercise.view.adapter

import android.content.Context
import android.graphics.Paint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.priberio.exercise.R
import com.priberio.exercise.model.Workout
import com.priberio.exercise.utils.CommonUtils
import com.priberio.exercise.view.base.BaseAdapter
import com.priberio.exercise.view.base.BaseViewHolder

class HistoryAdapter(var mList: MutableList<Workout>, var context: Context) : BaseAdapter() {

    companion object {
        val KEY_CLICK_ITEM = "KEY_CLICK_ITEM"

    }

    override fun viewHolder(parent: ViewGroup?, viewType: Int): RecyclerView.ViewHolder {
        // Reuses the exercise row layout, so the ids looked up in MyViewHolder must exist in
        // item_excercise.
        val rootView: View = LayoutInflater.from(context).inflate(R.layout.item_excercise, parent, false)
        return MyViewHolder(rootView)
    }

    override fun onBindView(viewHolder: RecyclerView.ViewHolder?, position: Int) {
        val holder = viewHolder as MyViewHolder
        val item = mList[position]
        holder.tvTitle.text = item.title
        // A value of 0 means count-based, so countDefault 15 shows as "x15".
        if (item.timeDefault == 0) {
            holder.tvTime.text = "x" + item.countDefault
        } else {
            // Seconds are scaled to milliseconds, so 45 becomes 45000. A null timeDefault reaches
            // this branch and formats as 0 ms.
            holder.tvTime.text = CommonUtils.instance.formatTime((item.timeDefault ?: 0) * 1000L, false)
        }
        // The folder and file name both come from anim, with "_0.gif" appended, such as
        // gif/plank/plank_0.gif.
        Glide.with(context).load("file:///android_asset/gif/${item.anim}/${item.anim}_0.gif")
            .into(holder.ivGif)
        // Lets onClick return the bound Workout without a position lookup.
        holder.rootView.tag = item
    }

    private fun strikeThroughText(price: TextView) {
        // Adds the strike-through flag with OR, so existing paint flags are kept.
        price.paintFlags = price.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
    }

    fun updateList(workoutList: MutableList<Workout>) {
        // Holds the caller's list itself, not a copy.
        this.mList = workoutList
        notifyDataSetChanged()
    }

    override fun getCount(): Int {
        return mList.size
    }

    inner class MyViewHolder(rootView: View) : BaseViewHolder(rootView),
        View.OnClickListener {
        lateinit var tvTitle: TextView
        lateinit var ivGif: ImageView
        lateinit var tvTime: TextView
        override fun initView() {
            // The whole row forwards taps to onClick.
            rootView.setOnClickListener(this)
            tvTitle = rootView.findViewById(com.fitneesgroup.day30.homeworkout.R.id.tv_title)
            ivGif = rootView.findViewById(com.fitneesgroup.day30.homeworkout.R.id.iv_gif)
            tvTime = rootView.findViewById(com.fitneesgroup.day30.homeworkout.R.id.tv_time)
            findViewById<View>(R.id.iv_info, this)
        }


        override fun onClick(v: View) {
            // The payload is whatever Workout was last bound to this recycled row.
            mCallback?.callBack(KEY_CLICK_ITEM, rootView.tag)
        }

    }
}
