package com.priberio.exercise.task

import android.os.AsyncTask

/**
 * Runs the callback's excuteTask off the main thread and hands its result to taskComplete on the
 * main thread; cancel(true) interrupts it and drops the result.
 */
class ExcuteTask : AsyncTask<Any?, Void, Any?>() {
    /**
     * With no callback set, the task does nothing and yields null.
     */
    private var mCallBack: OnAsyncCallBack? = null

    interface OnAsyncCallBack {
        fun excuteTask(myTask: ExcuteTask?, key: Int, data: Any?): Any
        fun taskComplete(value: Any?)
    }

    fun setmCallBack(mCallBack: OnAsyncCallBack?) {
        this.mCallBack = mCallBack
    }

    fun start(key: Int, data: Any?) {
        // Thread pool, so several tasks run at once instead of queueing on the serial executor.
        executeOnExecutor(THREAD_POOL_EXECUTOR, key, data)
    }

    override fun doInBackground(vararg params: Any?): Any? {
        // params[0] must be the Int key and params[1] the data, the order start passes them in.
        return mCallBack?.excuteTask(this, params[0] as Int, params[1])
    }

    override fun onPostExecute(result: Any?) {
        mCallBack?.taskComplete(result)
    }
}
