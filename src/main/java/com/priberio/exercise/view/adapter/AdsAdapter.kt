/*
 * Shows a list of Ads rows, each with a name and an icon resource, and reports taps on them.
 * viewHolder inflates item_ads into a MyViewHolder, and onBindView fills it from mList at the
 * given position and stores the Ads item in the row's tag. A tap hands that tag to mCallback
 * together with KEY_CLICK_ADS. updateList swaps in a new list and redraws every row.
 */
package com.priberio.exercise.view.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.priberio.exercise.R
import com.priberio.exercise.model.Ads
import com.priberio.exercise.view.base.BaseAdapter
import com.priberio.exercise.view.base.BaseViewHolder

class AdsAdapter(var mList: MutableList<Ads>, var context: Context) : BaseAdapter() {

    companion object {
        /**
         * Passed with each click so the listener can tell an ads tap from other callback events.
         */
        val KEY_CLICK_ADS = "KEY_CLICK_ADS"
    }

    override fun viewHolder(parent: ViewGroup?, viewType: Int): RecyclerView.ViewHolder {
        // attachToRoot is false because the RecyclerView adds the row itself; parent only supplies
        // layout params.
        val rootView: View = LayoutInflater.from(context).inflate(R.layout.item_ads, parent, false)
        return MyViewHolder(rootView)
    }

    override fun onBindView(viewHolder: RecyclerView.ViewHolder?, position: Int) {
        val item = mList[position]
        val holder = viewHolder as MyViewHolder

        holder.tvName.text = item.name
        holder.ivAvatar.setImageResource(item.icon)
        // Storing the item here lets the click handler find it without keeping the adapter
        // position.
        holder.itemView.tag = item

    }

    fun updateList(adsList: MutableList<Ads>) {
        // Keeps a reference to the caller's list rather than a copy, so later edits to it show up
        // after the next notify.
        this.mList = adsList
        notifyDataSetChanged()
    }

    override fun getCount(): Int {
        return mList.size
    }

    inner class MyViewHolder(rootView: View) : BaseViewHolder(rootView),
        View.OnClickListener {
        lateinit var tvName: TextView
        lateinit var ivAvatar: ImageView
        override fun initView() {
            // The whole row is the click target.
            rootView.setOnClickListener(this)

            ivAvatar = findViewById(com.fitneesgroup.day30.homeworkout.R.id.iv_avatar)
            tvName = findViewById(com.fitneesgroup.day30.homeworkout.R.id.tv_name)
        }


        override fun onClick(v: View) {
            mCallback?.callBack(KEY_CLICK_ADS, rootView.tag)
        }

    }
}
