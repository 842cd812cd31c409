/*
 * Gives each presenter its callback, the app's shared StorageCommon and a Handler that routes
 * messages posted through updateHandler into the subclass's excuteHandler. The Handler takes the
 * looper of the thread that builds the presenter, so work on background threads can hand results
 * back to that thread.
 */
package com.priberio.exercise.presenter

import android.os.Handler
import android.os.Message
import com.priberio.exercise.App
import com.priberio.exercise.StorageCommon
import com.priberio.exercise.event.OnCallback

abstract class BasePresenter<T : OnCallback>(mCallBack: T) {
    protected var mCallback: T = mCallBack

    val KEY_LIST_WORKOUT = "KEY_LIST_WORKOUT"

    protected open fun excuteHandler(msg: Message) {}

    private var mHandler: Handler = Handler(Handler.Callback { msg ->
        excuteHandler(msg)
        // Returning false lets the Handler's own handleMessage run as well.
        return@Callback false
    })

    protected fun updateHandler(what: Int, arg1: Int = 0, arg2: Int = 0) {
        val msg = Message()
        msg.target = mHandler
        msg.what = what
        msg.arg1 = arg1
        msg.arg2 = arg2
        msg.sendToTarget()
    }


    /**
     * Throws if App.instance or its storageCommon is null.
     */
    protected val storageCommon: StorageCommon
        get() = App.instance?.storageCommon!!
}
