/*
 * Animates a view's layout height open or shut. expand grows the view from 1 pixel to a given
 * height and makes it visible first, while collapse shrinks it from its measured height and sets
 * it to GONE on the last frame. Each method builds an Animation whose applyTransformation sets the
 * height on every frame and requests a new layout.
 */
package com.seldavan.iparque.helpers

import android.view.View
import android.view.animation.Animation
import android.view.animation.Transformation

object ViewAnimationHelper {

    fun expand(view: View, maxHeight: Int) {
        view.layoutParams.height = 1
        view.visibility = View.VISIBLE
        val animation: Animation = object : Animation() {
            override fun applyTransformation(
                interpolatedTime: Float,
                t: Transformation
            ) {
                view.layoutParams.height =
                    (maxHeight * interpolatedTime).toInt()
                view.requestLayout()
            }

            // Returning true tells the animation system that the view's bounds change on each
            // frame.
            override fun willChangeBounds(): Boolean {
                return true
            }
        }
        // The duration in milliseconds equals the height in dp, so 300 px at density 2.0 gives 150
        // ms.
        animation.duration =
            (maxHeight / view.context.resources.displayMetrics.density).toInt().toLong()
        view.startAnimation(animation)
    }

    fun collapse(v: View) {
        // measuredHeight is only valid after a layout pass; an unmeasured view gives 0, which
        // means a zero duration and no visible shrink.
        val initialHeight = v.measuredHeight
        val animation: Animation = object : Animation() {
            override fun applyTransformation(
                interpolatedTime: Float,
                t: Transformation
            ) {
                // On the final frame the height is left at its last small value and the view is
                // hidden; expand sets the height back to 1 before it grows the view again.
                if (interpolatedTime == 1f) {
                    v.visibility = View.GONE
                } else {
                    v.layoutParams.height =
                        initialHeight - (initialHeight * interpolatedTime).toInt()
                    v.requestLayout()
                }
            }

            override fun willChangeBounds(): Boolean {
                return true
            }
        }

        // 1dp/ms
        animation.duration =
            (initialHeight / v.context.resources.displayMetrics.density).toInt().toLong()
        v.startAnimation(animation)
    }
}
