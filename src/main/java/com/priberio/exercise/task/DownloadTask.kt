/*
 * Downloads one HTTP resource into the fixed storage folder, using the last path segment of the
 * URL as the file name. downloadFile records that name, then hands the URL to a new ExcuteTask
 * with key 1 and registers this object as its callback, so excuteTask later reads name from that
 * call. excuteTask streams the response to disk, logs percent progress, and returns "Complete" or
 * "error". Only one task reference is kept, so stopDownload reaches the latest download only.
 */
package com.priberio.exercise.task

import com.priberio.exercise.utils.CommonUtils
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import java.net.HttpURLConnection
import java.net.URL

class DownloadTask : ExcuteTask.OnAsyncCallBack {

    private var mTask: ExcuteTask? = null
    /**
     * Set only by downloadFile and read by excuteTask to build the target path, so downloadFile
     * must run first.
     */
    private lateinit var name: String

    override fun taskComplete(value: Any?) {
    }

    fun downloadFile(url: String) {
        val file = File(url)
        // For a URL ending in "/books/a.mp3" this yields "a.mp3".
        name = file.name
        mTask = ExcuteTask()
        mTask?.setmCallBack(this)
        mTask?.start(1, url)
    }

    fun stopDownload() {
        try {
            mTask?.cancel(true)
        } catch (e: Exception) {
        }
    }

    override fun excuteTask(myTask: ExcuteTask?, key: Int, data: Any?): Any {
        var outputFile: OutputStream? = null
        var inputStream: InputStream? = null
        var conn: HttpURLConnection? = null
        val url = data.toString()
        try {
            conn = URL(url).openConnection() as HttpURLConnection
            conn.connect()

            val responseCode = conn.getResponseCode()
            // A non-200 reply returns before any file is opened, so there is nothing to clean up;
            // the finally block still disconnects.
            if (responseCode != HttpURLConnection.HTTP_OK) {
                return "error"
            }
            // This is -1 when the server sends no length, which skips progress logging below.
            val size = conn.getContentLength()
            inputStream = conn.getInputStream()
            val storePath = File(PATH_STORAGE_DOWNLOAD)
            if (!storePath.exists()) {
                storePath.mkdir()
            }
            val path = "${storePath.path}/$name"
            outputFile = FileOutputStream(path)
            val buffer = ByteArray(4096)
            var total: Long = 0
            var read = inputStream.read(buffer)
            while (read != -1) {
                total += read.toLong()
                if (size > 0) {
                    // Multiplying before dividing keeps integer precision, e.g. total 4096 of size
                    // 10000 gives 409600/10000 = 40.
                    val progress: Int = (total * 100 / size.toLong()).toInt()
                    CommonUtils.instance.log("$progress %")
                }
                outputFile.write(buffer, 0, read)
                read = inputStream.read(buffer)
            }

            return "Complete"
        } catch (e: Exception) {
            // remove the partially written file
            val file = File("$PATH_STORAGE_DOWNLOAD/$name")
            if (file.exists()) {
                file.delete()
            }
            return "error"
        } finally {
            try {
                outputFile?.close()
                inputStream?.close()
            } catch (ignored: IOException) {
            }
            conn?.disconnect()
        }
    }

    companion object {
        /**
         * Readable anywhere but assignable only inside this class.
         */
        var PATH_STORAGE_DOWNLOAD = "/sdcard/audio_book"
            private set
    }

}
