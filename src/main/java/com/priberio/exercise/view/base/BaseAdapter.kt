/*
 * Lets a RecyclerView adapter implement viewHolder, onBindView and getCount, and
 * onCreateViewHolder, onBindViewHolder and getItemCount pass straight through to them. mCallback
 * is null until setmCallback runs and is there for subclasses to report events.
 */
package com.priberio.exercise.view.base

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.priberio.exercise.view.event.OnActionCallback

abstract class BaseAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    protected var mCallback: OnActionCallback? = null

    fun setmCallback(mCallback: OnActionCallback?) {
        this.mCallback = mCallback
    }

    abstract fun viewHolder(parent: ViewGroup?, viewType: Int): RecyclerView.ViewHolder

    abstract fun onBindView(viewHolder: RecyclerView.ViewHolder?, position: Int)

    abstract fun getCount(): Int

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = viewHolder(parent, viewType)

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) = onBindView(holder, position)

    override fun getItemCount() = getCount()
}
