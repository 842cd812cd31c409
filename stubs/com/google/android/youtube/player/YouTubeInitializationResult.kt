package com.google.android.youtube.player

/**
 * Stand-in for the YouTube player service's failure reasons.
 */
enum class YouTubeInitializationResult {
    SERVICE_MISSING
}
