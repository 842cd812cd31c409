/*
 * Feeds a list of Training days to a parallax RecyclerView adapter, inflating item_training rows
 * that show a day label, a percent and a lock or check icon. Counting and binding both read the
 * adapter's own mList field, which updateList replaces before it calls notifyDataSetChanged to
 * redraw. Each row's tag holds its Training, and a click sends that object with KEY_CLICK_DAYS to
 * mCallback. The callback stays null, and clicks do nothing, until a caller assigns it.
 */
package com.priberio.exercise.view.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.poliveira.parallaxrecyclerview.ParallaxRecyclerAdapter
import com.priberio.exercise.R
import com.priberio.exercise.model.Training
import com.priberio.exercise.view.base.BaseViewHolder
import com.priberio.exercise.view.event.OnActionCallback

class TrainingAdapter(var mList: List<Training>, var context: Context) : ParallaxRecyclerAdapter<Training>(mList) {
    var mCallback: OnActionCallback? = null

    override fun getItemCountImpl(adapter: ParallaxRecyclerAdapter<Training>?): Int {
        return mList.size
    }

    override fun onBindViewHolderImpl(viewHolder: RecyclerView.ViewHolder?, adapter: ParallaxRecyclerAdapter<Training>?, position: Int) {
        val myViewHolder = viewHolder as MyViewHolder
        val training = mList[position]
        myViewHolder.tvDay.text = context.getString(R.string.txt_day) + " " + training.day
        myViewHolder.itemView.tag = training
        myViewHolder.tvPercent.text = "${training.percent}%"
        // Active days clear the icon and show the percent. Inactive days show the lock and hide
        // the percent with GONE, so it takes no space in the row.
        if (training.isActived) {
            myViewHolder.ivLock.setImageResource(0)
            myViewHolder.tvPercent.visibility = View.VISIBLE
        } else {
            myViewHolder.ivLock.setImageResource(R.drawable.ic_lock)
            myViewHolder.tvPercent.visibility = View.GONE
        }
        // This check runs after the active branch, so a done day shows the check icon whether it
        // is active or not. The percent keeps the visibility that the active flag set.
        if (training.isDone) {
            myViewHolder.ivLock.setImageResource(R.drawable.ic_checked)
        }
    }

    override fun onCreateViewHolderImpl(parent: ViewGroup?, adapter: ParallaxRecyclerAdapter<Training>?, viewType: Int): RecyclerView.ViewHolder {
        return MyViewHolder(LayoutInflater.from(context).inflate(R.layout.item_training, parent, false))
    }

    fun updateList(mList: List<Training>?) {
        // The passed list replaces the field, so later counts and binds use it.
        this.mList = mList!!
        notifyDataSetChanged()
    }

    inner class MyViewHolder(rootView: View) : BaseViewHolder(rootView), View.OnClickListener {

        lateinit var tvDay: TextView
        lateinit var ivLock: ImageView
        lateinit var tvPercent: TextView

        override fun initView() {
            rootView.setOnClickListener(this)
            tvDay = rootView.findViewById(R.id.tv_day)
            ivLock = rootView.findViewById(R.id.iv_lock)
            tvPercent = rootView.findViewById(R.id.tv_percent)
        }

        override fun onClick(v: View) {
            mCallback?.callBack(KEY_CLICK_DAYS, rootView.tag)
        }

    }

    companion object {
        val KEY_CLICK_DAYS = "KEY_CLICK_DAYS"
    }
}
