/*
 * Callback whose one required method receives a mutable list of diets.
 */
package com.priberio.exercise.event

import com.priberio.exercise.model.Diet

interface DietCallback : OnCallback {
    fun onResultListDiet(dietList: MutableList<Diet>)
}
