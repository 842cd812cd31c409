/*
 * Shows Workout rows inside a parallax RecyclerView. The parallax adapter calls the three Impl
 * methods in place of the usual create, bind and count methods. Each row shows a title, a time
 * label and an animated gif read from app assets with Glide. The label shows either a repeat count
 * or a formatted duration, depending on timeDefault. The class keeps its own mCallback, and a row
 * tap passes the bound Workout to it with KEY_CLICK_ITEM.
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
import com.poliveira.parallaxrecyclerview.ParallaxRecyclerAdapter
import com.priberio.exercise.R
import com.priberio.exercise.model.Workout
import com.priberio.exercise.utils.CommonUtils
import com.priberio.exercise.view.base.BaseViewHolder
import com.priberio.exercise.view.event.OnActionCallback

class ExcerciseAdapter(var mList: List<Workout>, var context: Context) : ParallaxRecyclerAdapter<Workout>(mList) {
    companion object {
        val KEY_CLICK_ITEM = "KEY_CLICK_ITEM"

    }

    /**
     * Replaces the list this adapter reads in its Impl methods, then redraws every row.
     */
    fun updateList(workoutList: MutableList<Workout>) {
        this.mList = workoutList
        notifyDataSetChanged()
    }

    /**
     * Declared here because this class does not extend BaseAdapter; while it is null, taps are
     * ignored.
     */
    var mCallback: OnActionCallback? = null

    /**
     * The row count comes from mList, so it follows whatever list updateList last set.
     */
    override fun getItemCountImpl(adapter: ParallaxRecyclerAdapter<Workout>?): Int {
        return mList.size
    }

    override fun onBindViewHolderImpl(
        viewHolder: RecyclerView.ViewHolder?,
        adapter: ParallaxRecyclerAdapter<Workout>?,
        position: Int
    ) {
        val holder = viewHolder as MyViewHolder
        val item = mList[position]
        holder.tvTitle.text = item.title
        // When timeDefault is 0, the exercise is count-based, and countDefault 12 shows as "x12".
        if (item.timeDefault==0){
            holder.tvTime.text = "x" + item.countDefault
        }else {
            // Seconds become milliseconds, so timeDefault 30 passes 30000. A null timeDefault is
            // not equal to 0, so it lands here and formats 0 ms.
            holder.tvTime.text = CommonUtils.instance.formatTime((item.timeDefault ?: 0) * 1000L, false)
        }
        Glide.with(context).load("file:///android_asset/gif/${item.anim}/${item.anim}_0.gif").into(holder.ivGif)
        // The click handler reads this tag back to know which Workout was tapped.
        holder.rootView.tag = item
    }

    override fun onCreateViewHolderImpl(
        parent: ViewGroup?,
        adapter: ParallaxRecyclerAdapter<Workout>?,
        viewType: Int
    ): RecyclerView.ViewHolder {
        // Inflated without attaching, because the RecyclerView adds the row itself.
        val rootView: View = LayoutInflater.from(context).inflate(R.layout.item_excercise, parent, false)
        return MyViewHolder(rootView)
    }

    inner class MyViewHolder(rootView: View) : BaseViewHolder(rootView),
            View.OnClickListener {
        lateinit var tvTitle: TextView
        lateinit var ivGif: ImageView
        lateinit var tvTime: TextView
        override fun initView() {
            // Makes the whole row respond to taps through onClick below.
            rootView.setOnClickListener(this)
            tvTitle = rootView.findViewById(com.fitneesgroup.day30.homeworkout.R.id.tv_title)
            ivGif = rootView.findViewById(com.fitneesgroup.day30.homeworkout.R.id.iv_gif)
            tvTime = rootView.findViewById(com.fitneesgroup.day30.homeworkout.R.id.tv_time)
            findViewById<View>(R.id.iv_info, this)
        }


        override fun onClick(v: View) {
            // The key string equals the other adapters' KEY_CLICK_ITEM, so listeners must tell the
            // sources apart by which adapter they registered on.
            mCallback?.callBack(KEY_CLICK_ITEM, rootView.tag)
        }

    }
}
