package com.google.android.youtube.player

import android.app.Activity

/**
 * Stand-in for the YouTube player service's base activity: a plain activity.
 */
open class YouTubeBaseActivity : Activity()
