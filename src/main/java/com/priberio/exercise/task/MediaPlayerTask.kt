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

    fun playBackground() {
        // Releases any earlier background player so only one loops at a time.
        stopBackground()
        val thread = Thread(Runnable {
            try {
                mBackground = MediaPlayer()
                // The asset descriptor is closed once setDataSource has it, before prepare.
                var afdescripter = App.getInstance()?.assets?.openFd(pathBG)!!
                mBackground?.setDataSource(
                    afdescripter.fileDescriptor,
                    afdescripter.startOffset, afdescripter.length
                )
                afdescripter.close()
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
        })
        thread.start()
    }

    fun playRing() {
        // Playback setup runs off the calling thread because prepare blocks; any exception other
        // than IOException is not caught here.
        val thread = Thread(Runnable {
            try {
                // Each call creates a new player and drops the reference to the previous one
                // without releasing it.
                mRing = MediaPlayer()
                val afdescripter: AssetFileDescriptor = App.getInstance()?.assets?.openFd(pathRing)!!
                mRing?.setDataSource(
                    afdescripter.fileDescriptor,
                    afdescripter.startOffset, afdescripter.length
                )
                afdescripter.close()
                mRing?.prepare()
                mRing?.setVolume(10f, 10f)
                mRing?.start()
            } catch (e: IOException) {
                e.printStackTrace()
            }
        })
        thread.start()
    }

    fun pauseBackground() {
        mBackground?.pause()
    }

    fun resumeBackground() {
        mBackground?.start()
    }

    fun stopBackground() {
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
