/*
 * Shows one numbered row per Diet entry and marks finished entries. onBindView numbers rows from
 * position, so position 0 shows "1", and it stores the Diet item in the row's tag for the click
 * handler. When isDone is true, the active image is shown and the number turns white. Otherwise
 * the image is hidden and the number turns black. Both branches set both properties, so a recycled
 * row never keeps the previous row's look. Taps send the tag to mCallback with KEY_CLICK_DIET.
 */
package com.priberio.exercise.view.adapter

import android.content.Context
import android.graphics.Color
import android.graphics.Paint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.priberio.exercise.R
import com.priberio.exercise.model.Diet
import com.priberio.exercise.view.base.BaseAdapter
import com.priberio.exercise.view.base.BaseViewHolder

class DietAdapter(var mList: MutableList<Diet>, var context: Context) : BaseAdapter() {

    companion object {
        val KEY_CLICK_DIET = "KEY_CLICK_DIET"

    }

    override fun viewHolder(parent: ViewGroup?, viewType: Int): RecyclerView.ViewHolder {
        val rootView: View = LayoutInflater.from(context).inflate(R.layout.item_diet, parent, false)
        return MyViewHolder(rootView)
    }

    override fun onBindView(viewHolder: RecyclerView.ViewHolder?, position: Int) {
        val item = mList[position]
        val holder = viewHolder as MyViewHolder

        // Position 4 shows "5"; the number comes from list order, not from any field of the Diet
        // item.
        holder.tvDay.text = (position + 1).toString()
        holder.itemView.tag = item

        // Any value other than true takes the else branch, including null if the field allows it.
        if (item.isDone == true) {
            holder.ivActived.visibility = View.VISIBLE
            holder.tvDay.setTextColor(Color.WHITE)
        } else {
            holder.ivActived.visibility = View.GONE
            holder.tvDay.setTextColor(Color.BLACK)
        }
    }

    private fun strikeThroughText(price: TextView) {
        // ORs in the strike-through flag, so other paint flags already on the TextView stay set.
        price.paintFlags = price.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
    }

    fun updateList(dietList: MutableList<Diet>) {
        // Replaces the reference, then redraws all rows because there is no finer change
        // information.
        this.mList = dietList
        notifyDataSetChanged()
    }

    override fun getCount(): Int {
        return mList.size
    }

    inner class MyViewHolder(rootView: View) : BaseViewHolder(rootView),
        View.OnClickListener {
        lateinit var tvDay: TextView
        lateinit var ivActived: ImageView

        override fun initView() {
            rootView.setOnClickListener(this)

            tvDay = findViewById(com.fitneesgroup.day30.homeworkout.R.id.tv_day)
            ivActived = findViewById(com.fitneesgroup.day30.homeworkout.R.id.iv_actived)
        }


        override fun onClick(v: View) {
            // Sends the item stored on the row during binding, so the listener receives the tapped
            // Diet.
            mCallback?.callBack(KEY_CLICK_DIET, rootView.tag)
        }

    }
}
