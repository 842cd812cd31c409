package com.priberio.exercise.model

/**
 * One day of a 30-day plan from data/training.json; percent, index and the flags are the saved
 * progress.
 */
class Training {
    var day: Int = 0
    var level: Int = 0
    var sectionId: Int = 0
    var percent: Int = 0
    var index: Int = 0
    var isActived = false
    /**
     * Both flags start false until saved progress sets them.
     */
    var isDone = false
}
