package com.google.android.youtube.player

/**
 * Stand-in for the YouTube player service's player.
 */
interface YouTubePlayer {
    /**
     * Keeps just two of the real player's many methods.
     */
    fun pause()

    fun loadVideo(videoId: String?)

    interface Provider

    interface OnInitializedListener {
        fun onInitializationSuccess(provider: Provider?, player: YouTubePlayer?, wasRestored: Boolean)

        fun onInitializationFailure(provider: Provider?, errorResult: YouTubeInitializationResult?)
    }
}
