/*
 * Drops the data list it is given, which the library's adapter keeps and returns from getData, so
 * subclasses here must count and bind from their own data.
 */
package com.poliveira.parallaxrecyclerview

import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.recyclerview.widget.RecyclerView

/**
 * Replacement for the parallax adapter library: a header shown above the items that moves at half
 * the speed of the list; the *Impl methods see item positions without the header.
 */
abstract class ParallaxRecyclerAdapter<T>(data: List<T>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private var headerBox: FrameLayout? = null

    abstract fun onBindViewHolderImpl(viewHolder: RecyclerView.ViewHolder?, adapter: ParallaxRecyclerAdapter<T>?, position: Int)

    abstract fun onCreateViewHolderImpl(parent: ViewGroup?, adapter: ParallaxRecyclerAdapter<T>?, viewType: Int): RecyclerView.ViewHolder

    abstract fun getItemCountImpl(adapter: ParallaxRecyclerAdapter<T>?): Int

    fun setParallaxHeader(header: View, view: RecyclerView) {
        val box = FrameLayout(header.context)
        box.layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        box.addView(header)
        headerBox = box
        view.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                if (box.parent === recyclerView) header.translationY = -box.top / 2f
            }
        })
        notifyDataSetChanged()
    }

    private fun hasHeader() = headerBox != null

    override fun getItemViewType(position: Int) = if (hasHeader() && position == 0) VIEW_TYPE_HEADER else VIEW_TYPE_ITEM

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        if (viewType == VIEW_TYPE_HEADER) {
            (headerBox?.parent as? ViewGroup)?.removeView(headerBox)
            return object : RecyclerView.ViewHolder(headerBox!!) {}
        }
        return onCreateViewHolderImpl(parent, this, viewType)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (getItemViewType(position) == VIEW_TYPE_ITEM) {
            onBindViewHolderImpl(holder, this, if (hasHeader()) position - 1 else position)
        }
    }

    override fun getItemCount() = getItemCountImpl(this) + if (hasHeader()) 1 else 0

    companion object {
        private const val VIEW_TYPE_HEADER = 2
        private const val VIEW_TYPE_ITEM = 1
    }
}
