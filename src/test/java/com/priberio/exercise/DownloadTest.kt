package com.priberio.exercise

import com.priberio.exercise.task.DownloadTask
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
import org.robolectric.RobolectricTestRunner
import java.io.File
import java.net.InetSocketAddress
import java.util.concurrent.Executors
import java.util.concurrent.atomic.AtomicBoolean

/** J12: a download lands whole under PATH_STORAGE_DOWNLOAD; a failed one leaves no file. */
@RunWith(RobolectricTestRunner::class)
class DownloadTest {
    @get:Rule
    val tmp = TemporaryFolder()

    private val body = ByteArray(100_000) { (it * 31 % 251).toByte() }
    private val cut = AtomicBoolean(false)
    private lateinit var dir: File
    private lateinit var server: HttpServer
    private lateinit var base: String

    @Before
    fun serve() {
        dir = tmp.newFolder("downloads")
        DownloadTask::class.java.getDeclaredField("PATH_STORAGE_DOWNLOAD").apply { isAccessible = true }
            .set(null, dir.path)
        server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        server.executor = Executors.newCachedThreadPool()
        server.createContext("/files/") { ex -> ex.sendResponseHeaders(200, body.size.toLong()); ex.responseBody.use { it.write(body) } }
        server.createContext("/missing/") { ex -> ex.sendResponseHeaders(404, -1); ex.close() }
        server.createContext("/broken/") { ex ->
            // a tenth of the promised bytes, then a hang-up once the app has started its file
            ex.sendResponseHeaders(200, body.size.toLong())
            ex.responseBody.write(body, 0, 10_000)
            ex.responseBody.flush()
            val end = System.currentTimeMillis() + 5000
            while (!File(dir, "cut.mp3").exists() && System.currentTimeMillis() < end) Thread.sleep(10)
            runCatching { ex.close() }
            cut.set(true)
        }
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
        waitUntil { file.length() == body.size.toLong() }
        assertArrayEquals(body, file.readBytes())
    }

    @Test
    fun failedDownloadsLeaveNoFile() {
        assertEquals("error", DownloadTask().excuteTask(null, 1, "$base/missing/gone.mp3"))
        assertFalse(File(dir, "gone.mp3").exists())

        DownloadTask().downloadFile("$base/broken/cut.mp3")
        waitUntil { cut.get() }
        val part = File(dir, "cut.mp3")
        runCatching { waitUntil(3000) { !part.exists() } }
        assertFalse("a cut download left ${part.length()} of ${body.size} bytes", part.exists())
    }
}
