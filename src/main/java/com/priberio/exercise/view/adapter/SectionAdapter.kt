/*
 * Binds a list of Section items to rows inflated from item_session, showing each title and a JPEG
 * thumbnail that Glide loads from the app's assets. Each bound row keeps its Section in the item
 * view's tag. The holder's click handler reads that tag back and passes it with KEY_CLICK_ITEM to
 * mCallback, so a click reports whichever Section was last bound to that row.
 */
package com.priberio.exercise.view.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.priberio.exercise.R
import com.priberio.exercise.model.Section
import com.priberio.exercise.view.base.BaseAdapter
import com.priberio.exercise.view.base.BaseViewHolder
import de.hdodenhof.circleimageview.CircleImageView

class SectionAdapter(var mList: List<Section>, var context: Context) : BaseAdapter() {

    override fun viewHolder(parent: ViewGroup?, viewType: Int): RecyclerView.ViewHolder {
        return MyViewHolder(LayoutInflater.from(context).inflate(R.layout.item_session, parent, false))
    }

    override fun onBindView(viewHolder: RecyclerView.ViewHolder?, position: Int) {
        val section = mList[position]
        val myViewHolder = viewHolder as MyViewHolder
        myViewHolder.tvName.text = "${section.title}"
        // The asset path is built from the thumb name, so a thumb of "abs" loads sections/abs.jpg.
        Glide.with(context).load("file:///android_asset/sections/${section.thumb}.jpg")
                .into(myViewHolder.ivAvatar)
        // Rows are reused for other positions, so the tag is reset on every bind and onClick
        // reports the current item, not an older one.
        myViewHolder.itemView.tag = section
    }

    override fun getCount(): Int {
        return mList.size
    }

    inner class MyViewHolder(rootView: View) : BaseViewHolder(rootView),
            View.OnClickListener {
        lateinit var ivAvatar: CircleImageView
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
