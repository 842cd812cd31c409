/*
 * Callback whose single required method receives the list of trainings.
 */
package com.priberio.exercise.event

import com.priberio.exercise.model.Training

interface TrainingCallback : OnCallback {
    fun onResultTrainingList(trainingList: List<Training>)
}
