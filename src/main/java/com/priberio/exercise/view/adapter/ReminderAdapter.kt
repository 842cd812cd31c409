/*
 * Shows reminders as rows with a title and an on/off switch, and reports taps to mCallback with
 * the row's Reminder as payload. The Reminder is stored in the root view's tag on each bind, which
 * is how onClick knows which item was tapped. Neither tap writes to the item here, so the next
 * bind sets the switch back from isActived unless the callback changes it.
 */
package com.priberio.exercise.view.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.Switch
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.priberio.exercise.R
import com.priberio.exercise.model.Reminder
import com.priberio.exercise.view.base.BaseAdapter
import com.priberio.exercise.view.base.BaseViewHolder

class ReminderAdapter(var mList: MutableList<Reminder>, var context: Context) : BaseAdapter() {
    override fun viewHolder(parent: ViewGroup?, viewType: Int): RecyclerView.ViewHolder {
        val v = LayoutInflater.from(context).inflate(R.layout.item_reminder, parent, false)
        return MyViewHolder(v)
    }

    override fun onBindView(viewHolder: RecyclerView.ViewHolder?, position: Int) {
        val item: Reminder = mList[position]
        val holder: MyViewHolder = viewHolder as MyViewHolder
        holder.tvReminder.text = item.title
        holder.swReminder.isChecked = item.isActived
        holder.rootView.tag = item
    }

    /**
     * Keeps the caller's list by reference and redraws every row.
     */
    fun updateList(reminderList: MutableList<Reminder>) {
        this.mList = reminderList
        notifyDataSetChanged()
    }

    override fun getCount(): Int {
        return mList.size
    }

    inner class MyViewHolder(view: View) : BaseViewHolder(view), View.OnClickListener {
        lateinit var tvReminder: TextView
        lateinit var swReminder: Switch
        override fun initView() {
            findViewById<ImageView>(R.id.iv_delete).setOnClickListener(this)
            swReminder = findViewById(R.id.sw_reminder)
            swReminder.setOnClickListener(this)
            tvReminder = rootView.findViewById(R.id.tv_name)
        }

        /**
         * Only the delete icon and the switch get this listener; the delete icon sends
         * DELETE_REMINDER and the switch sends KEY_CLICK_ITEM.
         */
        override fun onClick(v: View) {
            if (v.id == R.id.iv_delete) {
                mCallback?.callBack(DELETE_REMINDER, rootView.tag)
            } else if (v.id == R.id.sw_reminder) {
                mCallback?.callBack(KEY_CLICK_ITEM, rootView.tag)
            }
        }

    }

    companion object {
        val KEY_CLICK_ITEM = "KEY_CLICK_ADS"
        val DELETE_REMINDER = "DELETE_REMINDER"
    }

}
