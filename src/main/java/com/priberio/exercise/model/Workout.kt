/*
 * Carries one exercise as Gson reads it from JSON, each field under its own key. Serializable lets
 * it travel as an Intent extra, which ExerciseDetailTest reads under "data".
 */
package com.priberio.exercise.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * One exercise from data/workout.json; a timed one has countDefault 0, a repetition one
 * timeDefault 0.
 */
class Workout : Serializable {
    @SerializedName("id")
    @Expose
    var id: String? = null

    @SerializedName("title")
    @Expose
    var title: String? = null

    @SerializedName("description")
    @Expose
    var description: String? = null

    @SerializedName("anim")
    @Expose
    var anim: String? = null

    @SerializedName("video")
    @Expose
    var video: String? = null

    /**
     * An absent key keeps this initial value; an explicit JSON null sets null.
     */
    @SerializedName("timeDefault")
    @Expose
    var timeDefault: Int? = 0

    @SerializedName("countDefault")
    @Expose
    var countDefault: Int? = 0

    @SerializedName("calories")
    @Expose
    var calories: Double? = 0.0
}
