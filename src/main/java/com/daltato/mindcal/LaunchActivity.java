/*
 * An activity with no layout of its own; onCreate starts a new thread running
 * PuzzleFeedbackHideRunnable with code 1.
 */
package com.daltato.mindcal;

import handlers.PuzzleFeedbackHideRunnable;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public class LaunchActivity extends AppCompatActivity {
    public static final int zeroFlag = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        new Thread(new PuzzleFeedbackHideRunnable(this,1)).start();
    }
}
