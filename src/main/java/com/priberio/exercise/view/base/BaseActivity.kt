/*
 * Base activity whose onCreate sets the layout from getLayoutId and then calls initPresenter and
 * initView in that order, so anything initPresenter sets is ready when initView runs. Subclasses
 * get a message path: updateHandler sends a Message to mHandler, which hands it to excuteHandler.
 * They also get a popup menu whose item ids are list indexes routed to onMenuClick, and fragments
 * created by reflection into fr_main. The admod and storageCommon getters read the App singleton
 * on each access and throw if it or the field is null.
 */
package com.priberio.exercise.view.base

import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.view.Menu
import android.view.MenuItem
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.PopupMenu
import com.priberio.exercise.Admod
import com.priberio.exercise.App
import com.priberio.exercise.R
import com.priberio.exercise.StorageCommon
import com.priberio.exercise.view.event.OnActionCallback

abstract class BaseActivity<T> : AppCompatActivity(), OnActionCallback, PopupMenu.OnMenuItemClickListener, View.OnClickListener {

    protected val admod: Admod
        get() = App.instance?.admod!!

    protected val storageCommon: StorageCommon
        get() = App.instance?.storageCommon!!

    /**
     * Every message goes to excuteHandler. Returning false lets the Handler's own handleMessage
     * run as well, which does nothing for a plain Handler.
     */
    protected var mHandler = Handler(Handler.Callback { msg ->
        excuteHandler(msg)
        false
    })

    protected var mPresenter: T? = null

    protected abstract fun getLayoutId(): Int

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(getLayoutId())
        initPresenter()
        initView()
    }

    protected abstract fun initPresenter()

    protected abstract fun initView()

    // Instantiates the fragment class named by tag and puts it into fr_main.
    protected fun showFragment(tag: String?) {
        // Posting defers the transaction to a later pass of the current thread's Looper. Any
        // failure, such as an unknown class name, no no-argument constructor or a class that is
        // not a BaseFragment, is printed, and no fragment is shown.
        Handler().post {
            try {
                val cons = Class.forName(tag!!).getConstructor()
                val fragment = cons.newInstance() as BaseFragment<*>
                fragment.setmCallback(this@BaseActivity)
                supportFragmentManager.beginTransaction().replace(R.id.fr_main, fragment).commit()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

    }

    fun createPopupMenu(view: View, list: Array<String>) {
        val popupMenu = PopupMenu(this, view)
        for ((index, item) in list.withIndex()) {
            popupMenu.menu.add(Menu.NONE, index, index, item)
        }
        popupMenu.setOnMenuItemClickListener(this)
        popupMenu.show()
    }

    final override fun onMenuItemClick(item: MenuItem): Boolean {
        // The id is the item's index in the list given to createPopupMenu.
        onMenuClick(item.itemId)
        // Returning false reports the click as not consumed.
        return false
    }

    protected open fun onMenuClick(id : Int) {
    }

    override fun callBack(key: String, vararg obj: Any?) {}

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

    protected open fun excuteHandler(msg: Message?) {
    }
    fun callback(key: String?, data: Any?){

    }
}
