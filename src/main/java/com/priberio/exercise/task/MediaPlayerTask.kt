package com.priberio.exercise.task

import android.content.res.AssetFileDescriptor
import android.media.MediaPlayer
import com.priberio.exercise.App
import java.io.IOException

class MediaPlayerTask : MediaPlayer.OnCompletionListener {

    var mBackground: MediaPlayer? = null
    var mRing: MediaPlayer? = null

    var pathBG ="bg_music/play_background.mp3"
    var pathRing = "bg_music/rings.mp3"

    /** The worker that may start the background player; stopBackground clears it. */
    private var bgThread: Thread? = null

    // Starting, pausing, resuming and stopping the background player hold this task's lock, so a
    // second start or a stop waits until the worker has prepared its player.
    @Synchronized
    fun playBackground() {
        // Releases any earlier background player so only one loops at a time.
        stopBackground()
        val thread = Thread(Runnable {
            synchronized(this@MediaPlayerTask) {
                // A later start or a stop made this worker stale before it got the lock.
                if (bgThread != Thread.currentThread()) return@Runnable
                try {
                    mBackground = MediaPlayer()
                    // The asset descriptor is closed once setDataSource has it, before prepare.
                    val descriptor = App.instance?.assets?.openFd(pathBG)!!
                    mBackground?.setDataSource(
                        descriptor.fileDescriptor,
                        descriptor.startOffset, descriptor.length
                    )
                    descriptor.close()
                    mBackground?.prepare()
                    mBackground?.setVolume(10f, 10f)
                    // With looping on, onCompletion should not fire for the background player; the
                    // listener restarts it from the start if it does.
                    mBackground?.isLooping = true
                    mBackground?.setOnCompletionListener(this@MediaPlayerTask)
                    mBackground?.start()

                } catch (e: IOException) {
                    e.printStackTrace()
                }catch (e: Exception){
                    e.printStackTrace()
                }
            }
        })
        bgThread = thread
        thread.start()
    }

    fun playRing() {
        // Playback setup runs off the calling thread because prepare blocks; any exception other
        // than IOException is not caught here.
        val thread = Thread(Runnable {
            try {
                // Each call creates a new player, which releases itself once it has played.
                mRing = MediaPlayer()
                val descriptor: AssetFileDescriptor = App.instance?.assets?.openFd(pathRing)!!
                mRing?.setDataSource(
                    descriptor.fileDescriptor,
                    descriptor.startOffset, descriptor.length
                )
                descriptor.close()
                mRing?.prepare()
                mRing?.setVolume(10f, 10f)
                mRing?.setOnCompletionListener { it.release() }
                mRing?.start()
            } catch (e: IOException) {
                e.printStackTrace()
            }
        })
        thread.start()
    }

    @Synchronized
    fun pauseBackground() {
        mBackground?.pause()
    }

    @Synchronized
    fun resumeBackground() {
        mBackground?.start()
    }

    @Synchronized
    fun stopBackground() {
        bgThread = null
        if (mBackground != null) {
            mBackground?.stop()
            mBackground?.release()
            mBackground = null
        }
    }

    override fun onCompletion(mp: MediaPlayer?) {
        mBackground?.seekTo(0)
        mBackground?.start()
    }
}
