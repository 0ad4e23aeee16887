package com.daldabex.PhilippinesLogoQuiz;

class TimerThread extends Thread {

    final QuizActivity activity;

    TimerThread(QuizActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        while(!isInterrupted())
        {
            try {
                // An interrupt during sleep clears the flag; it is set again below so the loop ends.
                Thread.sleep(1000);
                activity.runOnUiThread(new TimerTick(this));
            }
            catch (InterruptedException e)
            {
                e.printStackTrace();
                interrupt();
            }
        }
    }

}
