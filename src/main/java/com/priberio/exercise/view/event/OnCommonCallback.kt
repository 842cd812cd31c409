/*
 * Implements both the animation listener and the ViewPager page-change listener, so one subclass
 * instance can serve in either role; all six methods do nothing until overridden.
 */
package com.priberio.exercise.view.event

import android.view.animation.Animation
import androidx.viewpager.widget.ViewPager

/**
 * Empty listener bodies, so a subclass overrides only the events it needs.
 */
open class OnCommonCallback : Animation.AnimationListener, ViewPager.OnPageChangeListener {
    override fun onAnimationStart(animation: Animation?) {}
    override fun onAnimationEnd(animation: Animation?) {}
    override fun onAnimationRepeat(animation: Animation?) {}
    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}
    override fun onPageSelected(position: Int) {}
    override fun onPageScrollStateChanged(state: Int) {}
}
