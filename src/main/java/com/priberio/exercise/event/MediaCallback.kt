/*
 * Receives a media list through an optional handler with an empty default body.
 */
package com.priberio.exercise.event

import com.priberio.exercise.model.Media

interface MediaCallback : OnCallback {
    fun onResultMedia(mediaList: List<Media>) {

    }
}
