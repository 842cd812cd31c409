/*
 * Lists routine sections, each row showing its title and a thumbnail that Glide loads from the
 * app's assets. The bound Section goes into the row's tag, so a tap passes it to mCallback under
 * KEY_CLICK_ITEM.
 */
package com.priberio.exercise.view.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.priberio.exercise.R
import com.priberio.exercise.model.Section
import com.priberio.exercise.view.base.BaseAdapter
import com.priberio.exercise.view.base.BaseViewHolder

class RoutineAdapter(var mList: List<Section>, var context: Context) : BaseAdapter() {
    override fun viewHolder(parent: ViewGroup?, viewType: Int): RecyclerView.ViewHolder {
        val v = LayoutInflater.from(context).inflate(R.layout.item_routine, parent, false)
        return MyViewHolder(v)
    }

    override fun onBindView(viewHolder: RecyclerView.ViewHolder?, position: Int) {
        val item: Section = mList[position]
        val holder: MyViewHolder = viewHolder as MyViewHolder
        holder.tvName.text = item.title.toString()
        Glide.with(context)
                .load("file:///android_asset/sections/" + item.thumb + ".jpg")
                .into(holder.ivAvatar)
        // The tag is set on itemView, while onClick reads rootView.tag, so a tap reports this item
        // only if both name the same view.
        holder.itemView.tag = item

    }

    override fun getCount(): Int {
        return mList.size
    }

    inner class MyViewHolder(view: View) : BaseViewHolder(view), View.OnClickListener {
        lateinit var ivAvatar: ImageView
        lateinit var tvName: TextView
        override fun initView() {
            rootView.setOnClickListener(this)
            ivAvatar = findViewById(R.id.iv_preview)
            tvName = findViewById(R.id.tv_title)
        }

        override fun onClick(v: View) {
            mCallback?.callBack(KEY_CLICK_ITEM, rootView.tag)
        }

    }

    companion object {
        val KEY_CLICK_ITEM = "KEY_CLICK_ITEM"
    }

}
