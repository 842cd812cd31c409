/*
 * Base dialog styled with DialogTheme. It sets its layout in onCreate but defers initPresenter and
 * initView to show, after super.show, so they run again each time the dialog is shown. Like the
 * activity base, it routes messages sent through updateHandler to excuteHandler and exposes the
 * App singleton's admod and storageCommon. Popup menu items here carry only their titles, and a
 * click passes the title text to onMenuClick, so subclasses match on the string.
 */
package com.priberio.exercise.view.base

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.PopupMenu
import com.priberio.exercise.Admod
import com.priberio.exercise.App
import com.priberio.exercise.R
import com.priberio.exercise.StorageCommon
import com.priberio.exercise.view.event.OnActionCallback

abstract class BaseDialog<T>(context: Context) : Dialog(context, R.style.DialogTheme), PopupMenu.OnMenuItemClickListener, View.OnClickListener {
    protected var mPresenter: T? = null
    /**
     * Set through setmCallback and null until then. This class itself never calls it.
     */
    protected var mCallback: OnActionCallback? = null

    protected var mHandler = Handler(Handler.Callback { msg ->
        excuteHandler(msg)
        false
    })

    protected abstract fun getLayoutId(): Int

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(getLayoutId())
    }

    protected abstract fun initPresenter()

    protected abstract fun initView()

    protected fun setFullScreenDialog() {
        window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
    }

    protected val admod: Admod
        get() = App.instance?.admod!!

    protected val storageCommon: StorageCommon
        get() = App.instance?.storageCommon!!

    fun setmCallback(mCallback: OnActionCallback?) {
        this.mCallback = mCallback
    }

    fun createPopupMenu(view: View, vararg list: String) {
        val popupMenu = PopupMenu(context, view)
        // Adding by title alone gives every item the same default id, so clicks are told apart
        // only by title. Two equal titles reach onMenuClick as the same string.
        for (item in list) {
            popupMenu.menu.add(item)
        }
        popupMenu.setOnMenuItemClickListener(this)
        popupMenu.show()
    }

    final override fun onMenuItemClick(item: MenuItem): Boolean {
        onMenuClick(item.title.toString())
        return false
    }

    protected open fun onMenuClick(text: String) {
    }

    override fun onClick(v: View) {
    }

    protected fun updateHandler(what: Int, arg1: Int = 0, arg2: Int = 0) {
        val message = Message()
        message.target = mHandler
        message.what = what
        message.arg1 = arg1
        message.arg2 = arg2
        message.sendToTarget()
    }

    protected open fun excuteHandler(msg: Message) {
    }

    override fun show() {
        super.show()
        initPresenter()
        initView()
    }
}
