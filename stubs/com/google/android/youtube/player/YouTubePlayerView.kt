package com.google.android.youtube.player

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

/**
 * Stand-in for the YouTube player service's view: initialize always succeeds, with a player that
 * plays nothing.
 */
class YouTubePlayerView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs), YouTubePlayer.Provider {
    /**
     * Always succeeds here; the real view can fail.
     */
    fun initialize(developerKey: String, listener: YouTubePlayer.OnInitializedListener) {
        listener.onInitializationSuccess(this, object : YouTubePlayer {
            override fun pause() {
            }

            override fun loadVideo(videoId: String?) {
            }
        }, false)
    }
}
