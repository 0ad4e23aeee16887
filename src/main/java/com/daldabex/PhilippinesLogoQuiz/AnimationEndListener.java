/*
 * Passes the end of an animation on to the main activity, along with the screen name given at
 * construction. Start and repeat events are ignored.
 */
package com.daldabex.PhilippinesLogoQuiz;

import android.view.animation.Animation;

class AnimationEndListener implements Animation.AnimationListener {

    final MainActivity activity;
    final String screen;

    AnimationEndListener(MainActivity activity, String screen) {
        this.activity = activity;
        this.screen = screen;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        activity.handleAnimationEnd(screen);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
