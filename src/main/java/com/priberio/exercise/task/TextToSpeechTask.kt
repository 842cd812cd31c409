/*
 * Wraps the platform speech engine, created at construction and switched to US English once
 * initialisation reports success. speech plays text only while the "volume" preference reads as
 * true, and shutdown releases the engine.
 */
package com.priberio.exercise.task

import android.speech.tts.TextToSpeech
import android.util.Log
import com.priberio.exercise.App
import com.priberio.exercise.utils.CommonUtils
import java.util.Locale

class TextToSpeechTask {

    var tts : TextToSpeech? = null

    init {
        tts = TextToSpeech(App.instance) { i ->
        if (i == TextToSpeech.SUCCESS) {
            val result = tts!!.setLanguage(Locale.US)
            if (result == TextToSpeech.LANG_MISSING_DATA || result == TextToSpeech.LANG_NOT_SUPPORTED
            ) {
                Log.e("error", "This Language is not supported")
            }
        } else Log.e("error", "Initilization Failed!")
    }
    }

    fun speech(text: String){
        // A missing preference defaults to "true"; any stored value other than "true", ignoring
        // case, disables speech.
        val isEnable = CommonUtils.instance.getValuePref("volume", "true")?.toBoolean()!!
        if (!isEnable) return
        // QUEUE_FLUSH drops whatever is still queued or speaking, so the newest text wins.
        tts?.speak(text, TextToSpeech.QUEUE_FLUSH, null)
    }

    fun shutdown(){
        tts?.stop()
        tts?.shutdown()
    }

}
