/*
 * Loads the device's images on a worker thread and hands them to the callback. The thread stores
 * the list in mediaList and calls updateHandler(UPDATE_LIST), and excuteHandler answers that
 * message by passing mediaList to onResultMedia.
 */
package com.priberio.exercise.presenter

import android.os.Message
import android.provider.MediaStore
import com.priberio.exercise.App
import com.priberio.exercise.event.MediaCallback
import com.priberio.exercise.model.Image
import com.priberio.exercise.model.Media

class MediaPresenter(mCallBack: MediaCallback) : BasePresenter<MediaCallback>(mCallBack) {
    private val UPDATE_LIST = 1
    private var mediaList: MutableList<Media> = ArrayList()

    /**
     * Reads the device's images, newest first, off the main thread.
     */
    fun loadPhotoList() {
        Thread {
            val list: MutableList<Media> = ArrayList()
            val projection = arrayOf(MediaStore.Images.Media._ID, MediaStore.Images.Media.DISPLAY_NAME, MediaStore.Images.Media.DATA)
            // Columns 0 to 2 follow the projection order; null names or paths become "", and use
            // closes the cursor. With no App instance or no cursor, an empty list is still
            // delivered.
            App.instance?.contentResolver?.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, null, null,
                MediaStore.Images.Media.DATE_ADDED + " DESC")?.use {
                while (it.moveToNext()) {
                    list.add(Image(it.getLong(0), it.getString(1) ?: "", it.getString(2) ?: ""))
                }
            }
            mediaList = list
            updateHandler(UPDATE_LIST)
        }.start()
    }

    override fun excuteHandler(msg: Message) {
        if (msg.what == UPDATE_LIST) {
            mCallback.onResultMedia(mediaList)
        }
    }
}
