/*
 * Gson target for one section record, mapping each JSON key to a nullable property; the numeric
 * fields level, status and type are integers and the rest are strings.
 */
package com.priberio.exercise.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class Section {
    /**
     * These are vals with null defaults, but Gson writes them by reflection, so their values come
     * only from parsing.
     */
    @SerializedName("description")
    @Expose
    val description: String? = null

    @SerializedName("description_language")
    @Expose
    val descriptionLanguage: String? = null

    @SerializedName("id")
    @Expose
    val id: String? = null

    @SerializedName("level")
    @Expose
    val level: Int? = null

    @SerializedName("status")
    @Expose
    val status: Int? = null

    @SerializedName("thumb")
    @Expose
    val thumb: String? = null

    @SerializedName("thumb_female")
    @Expose
    val thumbFemale: String? = null

    @SerializedName("title")
    @Expose
    val title: String? = null

    @SerializedName("title_language")
    @Expose
    val titleLanguage: String? = null

    @SerializedName("type")
    @Expose
    val type: Int? = null

    /**
     * workoutsId is one string here, not a list of ids.
     */
    @SerializedName("workoutsId")
    @Expose
    val workoutsId: String? = null

}
