/*
 * Marker interface with no members, serving as the common supertype of the callbacks.
 */
package com.priberio.exercise.event

interface OnCallback
