/*
 * Game-over screen that sets its layout, then copies the score string extra of its starting
 * intent, as given, into the score text view.
 */
package com.daldabex.PhilippinesLogoQuiz;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

/**
 * Shows the score that QuizActivity hands over when the last life is lost.
 */
public class GameOverActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game_over);
        ((TextView) findViewById(R.id.txGameOverScore)).setText(getIntent().getStringExtra("score"));
    }
}
