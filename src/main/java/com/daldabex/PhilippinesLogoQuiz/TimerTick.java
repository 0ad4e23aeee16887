package com.daldabex.PhilippinesLogoQuiz;

class TimerTick implements Runnable {

    final TimerThread owner;

    TimerTick(TimerThread owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        // Runs on the UI thread; once solved, ticks still arrive but the count stops.
        if (!owner.activity.solved) {
            owner.activity.elapsedSeconds++; //this is for the timer
            owner.activity.timerText.setText(owner.activity.formatTime(owner.activity.elapsedSeconds)); //this is for the timer
        }
    }

}
