package com.priberio.exercise.presenter

import com.google.gson.reflect.TypeToken
import com.priberio.exercise.model.Training

/**
 * Keeps the generic List<Training> type at runtime for Gson.
 */
class TrainingListTypeToken : TypeToken<List<Training>>() {
}
