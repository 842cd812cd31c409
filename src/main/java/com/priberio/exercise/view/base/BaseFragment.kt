/*
 * Base fragment that inflates the subclass layout, then calls initPresenter and initView in that
 * order. View lookups search rootView and can attach a click listener in the same call.
 * updateHandler posts work that reaches the excuteHandler hook, popup taps reach onMenuClick as
 * list indices, and onBackPress reports KEY_BACK to whatever callback setmCallback registered.
 */
package com.priberio.exercise.view.base

import android.graphics.Typeface
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.PopupMenu
import androidx.fragment.app.Fragment
import com.priberio.exercise.Admod
import com.priberio.exercise.App
import com.priberio.exercise.StorageCommon
import com.priberio.exercise.view.event.OnActionCallback

abstract class BaseFragment<T> : Fragment(), View.OnClickListener, OnActionCallback,
    PopupMenu.OnMenuItemClickListener {
  protected var rootView: View? = null
  var mPresenter: T? = null
    protected set
  protected var mCallback: OnActionCallback? = null
  fun setmCallback(mCallback: OnActionCallback) {
    this.mCallback = mCallback
  }

  /**
   * Built without a Looper, so it uses the looper of the thread that creates the fragment.
   * Returning false lets the Handler also run its own handleMessage afterwards.
   */
  protected var mHandler = Handler(Handler.Callback { message: Message ->
    excuteHandler(message)
    false
  })

  protected val storageCommon: StorageCommon
    get() = App.instance?.storageCommon!!

  protected val admod: Admod
    get() = App.instance?.admod!!

  override fun onCreateView(
      inflater: LayoutInflater,
      container: ViewGroup?,
      savedInstanceState: Bundle?
  ): View? {
    // The findViewById helpers search only this rootView, so they find nothing before this runs.
    rootView = inflater.inflate(getLayoutId(), container, false)
    return rootView
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    // The presenter is created first so that initView can already use mPresenter.
    initPresenter()
    initView()
  }

  protected abstract fun getLayoutId(): Int
  protected abstract fun initPresenter()
  protected abstract fun initView()
  override fun onClick(v: View) {}
  override fun callBack(key: String, vararg obj: Any?) {}
  protected open fun excuteHandler(msg: Message) {}
  fun <T> findViewById(id: Int): T {
    return findViewById(id, null, null)
  }

  protected fun <T> findViewById(id: Int, event: View.OnClickListener?): T {
    return findViewById(id, event, null)
  }

  fun <T> findViewById(id: Int, event: View.OnClickListener?, typeface: Typeface?): T {
    val view = rootView?.findViewById<View>(id)
    if (event != null) (view as View).setOnClickListener(event)
    // The cast to T is unchecked, so a missing id returns null.
    return view as T
  }

  fun <T : View?> findViewById(id: Int, typeface: Typeface?): T {
    return findViewById(id, null, typeface)
  }

  protected fun onBackPress() {
    mCallback?.callBack(KEY_BACK)
  }

  fun createPopupMenu(
      view: View,
      list: Array<String>
  ) {
    val popupMenu = PopupMenu(requireContext(), view)
    // Each item's id and order are its index, so with the list Walk, Run a tap on Run calls
    // onMenuClick(1).
    for ((index, s) in list.withIndex()) {
      popupMenu.menu.add(Menu.NONE, index, index, s)
    }
    popupMenu.setOnMenuItemClickListener(this)
    popupMenu.show()
  }

  /**
   * Subclasses get only the item id, which createPopupMenu sets to the item's index in its list.
   * Returning false reports the click as not consumed.
   */
  final override fun onMenuItemClick(item: MenuItem): Boolean {
    onMenuClick(item.itemId)
    return false
  }

  protected open fun onMenuClick(id: Int) {}
  protected fun updateHandler(
      what: Int,
      arg1: Int = 0,
      arg2: Int = 0
  ) {
    // sendToTarget queues the message on mHandler, so excuteHandler runs later on that handler's
    // thread. updateHandler(3) gives what 3, arg1 0 and arg2 0.
    val message = Message()
    message.target = mHandler
    message.what = what
    message.arg1 = arg1
    message.arg2 = arg2
    message.sendToTarget()
  }

  companion object {
    val KEY_BACK = "KEY_BACK"
  }
}
