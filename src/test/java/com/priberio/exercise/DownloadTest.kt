/*
 * Runs DownloadTask against local servers. serve points the static PATH_STORAGE_DOWNLOAD at a
 * temporary folder by reflection and starts a JDK HttpServer that serves body under /files/ and a
 * 404 under /missing/. The second test adds a raw socket server that hangs up mid-body.
 */
package com.priberio.exercise

import android.app.Activity
import android.content.Intent
import android.net.Uri
import com.priberio.exercise.task.DownloadTask
import com.priberio.exercise.utils.CommonUtils
import com.sun.net.httpserver.HttpServer
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.ServerSocket
import java.util.concurrent.Executors
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.concurrent.thread

/** A download lands whole under PATH_STORAGE_DOWNLOAD and can be shared; a failed one leaves no file. */
@RunWith(RobolectricTestRunner::class)
class DownloadTest {
    @get:Rule
    val tmp = TemporaryFolder()

    /**
     * 100,000 bytes in a varying pattern, so a short or shuffled copy cannot compare equal.
     */
    private val body = ByteArray(100_000) { (it * 31 % 251).toByte() }
    private val cut = AtomicBoolean(false)
    private lateinit var dir: File
    private lateinit var server: HttpServer
    private lateinit var base: String

    @Before
    fun serve() {
        dir = tmp.newFolder("downloads")
        // set(null, …) works because the field is static; it must be in place before any download
        // starts.
        DownloadTask::class.java.getDeclaredField("PATH_STORAGE_DOWNLOAD").apply { isAccessible = true }
            .set(null, dir.path)
        server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        server.executor = Executors.newCachedThreadPool()
        server.createContext("/files/") { ex -> ex.sendResponseHeaders(200, body.size.toLong()); ex.responseBody.use { it.write(body) } }
        // A length of -1 tells HttpServer there is no response body.
        server.createContext("/missing/") { ex -> ex.sendResponseHeaders(404, -1); ex.close() }
        server.start()
        base = "http://127.0.0.1:${server.address.port}"
    }

    @After
    fun stop() {
        server.stop(0)
        (server.executor as java.util.concurrent.ExecutorService).shutdownNow()
    }

    @Test
    fun downloadSavesTheWholeFile() {
        DownloadTask().downloadFile("$base/files/song.mp3")
        val file = File(dir, "song.mp3")
        // downloadFile is not awaited, so the test waits for the full length before comparing the
        // bytes.
        waitUntil { file.length() == body.size.toLong() }
        assertArrayEquals(body, file.readBytes())

        // Shared, the file goes out as a content URI that the receiver can read.
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        CommonUtils.instance.shareFile(activity, file.path)
        // shareFile starts a chooser, and the share Intent itself rides inside it as EXTRA_INTENT.
        val sent = shadowOf(activity).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        val uri = sent.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)!!
        assertEquals("content", uri.scheme)
        assertArrayEquals(body, App.instance!!.contentResolver.openInputStream(uri)!!.readBytes())
    }

    @Test
    fun failedDownloadsLeaveNoFile() {
        // Called directly with a null task and key 1, a 404 yields the string "error".
        assertEquals("error", DownloadTask().excuteTask(null, 1, "$base/missing/gone.mp3"))
        assertFalse(File(dir, "gone.mp3").exists())

        // A server that sends a tenth of a chunk once the app has started its file, then hangs up.
        val part = File(dir, "cut.mp3")
        val socket = ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))
        thread {
            socket.accept().use { s ->
                s.getInputStream().read(ByteArray(4096))
                // Chunk size 186a0 is hexadecimal for 100,000, the whole body, but only 10,000
                // bytes follow before the hang-up.
                s.getOutputStream().write("HTTP/1.1 200 OK\r\nTransfer-Encoding: chunked\r\n\r\n186a0\r\n".toByteArray())
                s.getOutputStream().write(body, 0, 10_000)
                s.getOutputStream().flush()
                val end = System.currentTimeMillis() + 5000
                // Keeps the socket open until the app has created cut.mp3, for at most 5 seconds,
                // so the cut lands while the file is being written.
                while (!part.exists() && System.currentTimeMillis() < end) Thread.sleep(10)
            }
            // Set only after the socket has closed, so waiting on it ensures the hang-up has
            // happened before the file is checked.
            cut.set(true)
        }
        DownloadTask().downloadFile("http://127.0.0.1:${socket.localPort}/cut.mp3")
        waitUntil { cut.get() }
        waitUntil { !part.exists() }
        socket.close()
    }
}
