package com.priberio.exercise.presenter

import com.google.gson.reflect.TypeToken
import com.priberio.exercise.model.ListWorkout

/**
 * Gson type token that lets fromJson build a List<ListWorkout> from a JSON array.
 */
class ReportListTypeToken : TypeToken<List<ListWorkout>>() {
}
