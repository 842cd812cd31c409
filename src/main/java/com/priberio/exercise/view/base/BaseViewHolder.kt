/*
 * Base RecyclerView holder that runs the subclass initView while it is being built and registers
 * itself as the row's click listener. Its lookups can attach a listener and set a typeface in one
 * call.
 */
package com.priberio.exercise.view.base

import android.graphics.Typeface
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.priberio.exercise.App
import com.priberio.exercise.StorageCommon

abstract class BaseViewHolder(val rootView: View) : RecyclerView.ViewHolder(rootView),
    View.OnClickListener {

  init {
    // initView runs inside the base constructor, before any subclass property initializers. It
    // must not read subclass properties, and values it stores in properties that have initializers
    // are overwritten afterwards.
    initView()

    itemView.setOnClickListener(this)
  }

  protected abstract fun initView()
  override fun onClick(v: View) {}

  fun <T> findViewById(id: Int): T {
    return findViewById(id, null, null)
  }

  protected fun <T> findViewById(
      id: Int,
      event: View.OnClickListener?
  ): T {
    return findViewById(id, event, null)
  }

  fun <T> findViewById(
      id: Int,
      event: View.OnClickListener?,
      typeface: Typeface?
  ): T {
    val view = rootView.findViewById<View>(id)
    if (event != null) view.setOnClickListener(event)
    // Text views without an explicit typeface get the app's regular font
    if (view is TextView) {
      if (typeface == null) {
        view.setTypeface(App.instance?.fontRegular)
      } else {
        view.setTypeface(typeface)
      }
    }
    return view as T
  }

  fun <T : View?> findViewById(id: Int, typeface: Typeface?): T {
    return findViewById(id, null, typeface)
  }

  protected val storageCommon: StorageCommon
    get() = App.instance?.storageCommon!!
}
