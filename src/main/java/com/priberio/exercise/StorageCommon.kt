/*
 * Holds the workout and section lists parsed from JSON asset files, loading them on a background
 * thread that starts at construction. Both lists start empty. Each is replaced by reference when
 * its parse finishes, sections first. Readers may therefore briefly see both lists empty, or
 * sections loaded while workouts are still empty.
 */
package com.priberio.exercise

import androidx.fragment.app.FragmentManager
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.priberio.exercise.model.Section
import com.priberio.exercise.model.Workout
import com.priberio.exercise.utils.CommonUtils

class StorageCommon{
    lateinit var frgManager: FragmentManager
    /**
     * Volatile so the loader thread's assignment becomes visible to other threads.
     */
    @Volatile
    var workoutList: List<Workout> = ArrayList()
    @Volatile
    var sectionList: List<Section> = ArrayList()

    init {
        val runnable = Runnable {
            sectionList = getAllSections()
            workoutList = getAllWorkouts()
        }

        Thread(runnable).start()
    }

    private fun getAllWorkouts(): List<Workout> {
        val json = CommonUtils.instance.readFileFromAssets("data/workout.json")
        val gson = Gson()
        val type = object : TypeToken<List<Workout>>() {}.type
        return gson.fromJson<List<Workout>>(json, type)
    }

    private fun getAllSections(): List<Section> {
        val json = CommonUtils.instance.readFileFromAssets("data/session.json")
        val gson = Gson()
        val type = object : TypeToken<List<Section>>() {}.type
        return gson.fromJson<List<Section>>(json, type)
    }
}
