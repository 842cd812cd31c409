/*
 * Single-method listener; callers pass a string key plus any number of possibly null arguments.
 */
package com.priberio.exercise.view.event

interface OnActionCallback {
    fun callBack(key:String, vararg obj: Any?)
}
