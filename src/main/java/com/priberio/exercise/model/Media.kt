/*
 * Base for media items; reading name or path before assignment throws.
 */
package com.priberio.exercise.model

open class Media {
    var id: Long = 0
    lateinit var name: String
    lateinit var path: String
    var type: Int = 0
    var isChecked = false
}
