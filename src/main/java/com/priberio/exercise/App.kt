/*
 * Sets up process-wide state when the application starts. onCreate applies a VM policy, publishes
 * this object through the companion, creates the shared storage and Admod objects, loads four
 * Roboto typefaces from assets and initializes the ThreeTen time-zone data. Other code reaches all
 * of these through App.instance, so anything read before onCreate finishes is still null.
 */
package com.priberio.exercise

import android.app.Application
import android.graphics.Typeface
import android.os.StrictMode
import com.jakewharton.threetenabp.AndroidThreeTen

class App : Application() {

    var fontBold: Typeface? = null
        private set
    var fontThin: Typeface? = null
        private set
    var fontRegular: Typeface? = null
        private set
    var fontLight: Typeface? = null
        private set
    /**
     * Unlike the other fields, this has a public setter, so outside code can replace the shared
     * storage.
     */
    var storageCommon: StorageCommon? = null
    var admod: Admod? = null
        private set

    override fun onCreate() {
        // A builder with no options set yields a VM policy with no checks and no penalties.
        StrictMode.setVmPolicy(
                StrictMode.VmPolicy.Builder()
                        .build())
        super.onCreate()
        // The instance is set before the fields below are filled, so early readers of instance may
        // see null members.
        instance = this
        storageCommon=StorageCommon()
        admod=Admod()
        init()
        AndroidThreeTen.init(this)
    }

    private fun init() {
        fontBold = Typeface.createFromAsset(assets, "fonts/Roboto-Bold.ttf")
        fontThin = Typeface.createFromAsset(assets, "fonts/Roboto-Thin.ttf")
        fontRegular = Typeface.createFromAsset(assets, "fonts/Roboto-Regular.ttf")
        fontLight = Typeface.createFromAsset(assets, "fonts/Roboto-Light.ttf")
    }

    companion object {
        /**
         * Null until onCreate has run.
         */
        var instance: App? = null
            private set
    }
}
