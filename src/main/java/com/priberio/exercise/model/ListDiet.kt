/*
 * Gson target for a JSON object whose "diet" key holds an array of Diet entries.
 */
package com.priberio.exercise.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class ListDiet {
    @SerializedName("diet")
    @Expose
    var dietList: List<Diet> = ArrayList()

}
