package com.priberio.exercise.presenter

import com.google.gson.reflect.TypeToken

/**
 * Keeps the generic List<String> type at runtime for Gson.
 */
class SectionIdListTypeToken : TypeToken<List<String>>() {
}
