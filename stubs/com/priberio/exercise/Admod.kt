package com.priberio.exercise

import android.view.ViewGroup

/**
 * Stand-in for the ad SDK, which is not rebuilt here: it loads and shows no ad.
 */
class Admod {
    fun loadInterialAds() {
    }

    fun loadNativeAds(container: ViewGroup?) {
    }
}
