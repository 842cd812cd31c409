/*
 * Gson maps each meal's JSON array of strings onto a nullable list, so a meal key absent from the
 * JSON leaves that list null.
 */
package com.priberio.exercise.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class Diet {
    @SerializedName("breakfast")
    @Expose
    var breakfast: List<String>? = null

    @SerializedName("second_breakfast")
    @Expose
    var secondBreakfast: List<String>? = null

    @SerializedName("lunch")
    @Expose
    var lunch: List<String>? = null

    @SerializedName("afternoon_snack")
    @Expose
    var afternoonSnack: List<String>? = null

    @SerializedName("dinner")
    @Expose
    var dinner: List<String>? = null

    var isDone = false
    var isActived = false
}
