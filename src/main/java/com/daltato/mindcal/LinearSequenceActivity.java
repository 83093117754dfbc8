/*
 * Runs a multiple-choice number-sequence quiz. generateQuestion shows four terms of a rising,
 * falling or square sequence, puts the next term and three distinct wrong values into the four
 * option views in shuffled order, then calls nextRound. nextRound reads the JSON object
 * GameSettings returns for roundNumber and updates the score. On the first question it starts the
 * countdown at once; on later ones it shows a points banner and posts NextQuestionTask.
 * checkAnswer moves to a new question on a correct value and shows a red banner otherwise, and all
 * of these share answer, points, roundNumber, answerOpen and answerTimer.
 */
package com.daltato.mindcal;

import tasks.NextQuestionTask;

import settings.GameSettings;

import handlers.ClickListener;
import handlers.PuzzleFeedbackHideRunnable;
import game.QuestionTimer;

import util.MathUtils;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONException;
import org.json.JSONObject;

public class LinearSequenceActivity extends AppCompatActivity {
    public TextView optionViewA;
    public TextView optionViewB;
    public TextView optionViewC;
    public TextView optionViewD;
    public TextView feedbackText;
    public TextView pointsText;
    public TextView valueViewA;
    public TextView valueViewB;
    public TextView valueViewD;
    public TextView valueViewC;
    public RelativeLayout optionLayoutA;
    public RelativeLayout optionLayoutB;
    public RelativeLayout optionLayoutC;
    public RelativeLayout optionLayoutD;
    public RelativeLayout feedbackLayout;
    public ImageView timerImage;
    /**
     * Running score. nextRound raises it to 1 on the first question and by GameSettings.level on
     * each later one, and a value of 0 is how nextRound recognises the first question.
     */
    public int points;
    /**
     * The correct value for the current question, written by each generateQuestion branch and
     * compared in checkAnswer with the integer parsed from its argument.
     */
    public int answer;
    public int timerState;
    public MediaPlayer correctSound;
    public MediaPlayer neutralSound;
    public MediaPlayer wrongSound;
    public CountDownTimer answerTimer;
    public Button skipButton;
    /**
     * Index passed to GameSettings.getQuestion. onCreate sets its starting value from the level,
     * and nextRound increments it after each lookup.
     */
    public int roundNumber;
    /**
     * Gate for startAnswerTimer. checkAnswer clears it on every answer; the constructor and
     * nextRound's first-question branch are the places here that set it true.
     */
    public boolean answerOpen;
    /**
     * Text form of the current rule, such as "n, (n+3), (n+6),(n+9), ...." for a step of 3; each
     * generateQuestion branch overwrites it.
     */
    public String pattern;

    /**
     * rangeSpan is final, so Java requires it to be assigned in this constructor before any method
     * can read it.
     */
    public LinearSequenceActivity() {
        this.points = (int) 0;
        this.answer = (int) 0;
        this.timerState = (int) 1;
        this.pattern = "";
        this.roundNumber = (int) 1;
        this.answerOpen = true;
        // rangeSpan is the half-width of the range that wrong choices are drawn from.
        this.rangeSpan = 15;
    }

    public final int rangeSpan;


    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        this.setContentView(R.layout.activity_linear_sequence);
        // Level 2 starts the question lookups at round 10 and level 3 at round 16; any other
        // level, including 1, starts at round 1.
        switch (GameSettings.level) {
            case (int) 2:
                roundNumber = 10;
                break;
            case (int) 3:
                roundNumber = 16;
                break;
            default:
                roundNumber = 1;
        }
        optionLayoutA = (RelativeLayout) findViewById(R.id.activity_linear_sequence_choice_a);
        optionLayoutB = (RelativeLayout) findViewById(R.id.activity_linear_sequence_choice_b);
        optionLayoutC = (RelativeLayout) findViewById(R.id.activity_linear_sequence_choice_c);
        optionLayoutD = (RelativeLayout) findViewById(R.id.activity_linear_sequence_choice_d);
        feedbackLayout = (RelativeLayout) findViewById(R.id.game_linear_sequence_feedback_layout);
        feedbackText = (TextView) findViewById(R.id.game_linear_sequence_feedback_text);
        pointsText = (TextView) findViewById(R.id.activity_linear_sequence_points);
        skipButton = (Button) findViewById(R.id.activity_linear_sequence_skip_button);
        // The skip button and the four option panels all use ClickListener with this activity,
        // told apart only by the index 0 to 4.
        skipButton.setOnClickListener(new ClickListener(this, 0));
        correctSound = MediaPlayer.create(this, R.raw.correct);
        neutralSound = MediaPlayer.create(this, R.raw.hint);
        wrongSound = MediaPlayer.create(this, R.raw.wrong);
        valueViewA = (TextView) findViewById(R.id.activity_linear_sequence_value_a);
        valueViewB = (TextView) findViewById(R.id.activity_linear_sequence_value_b);
        valueViewC = (TextView) findViewById(R.id.activity_linear_sequence_option_b);
        valueViewD = (TextView) findViewById(R.id.activity_linear_sequence_option_a);
        optionViewA = (TextView) findViewById(R.id.activity_linear_sequence_answer_a);
        optionViewB = (TextView) findViewById(R.id.activity_linear_sequence_answer_b);
        optionViewC = (TextView) findViewById(R.id.activity_linear_sequence_answer_c);
        optionViewD = (TextView) findViewById(R.id.activity_linear_sequence_answer_d);
        timerImage = (ImageView) findViewById(R.id.activity_linear_sequence_timer_image);
        // Every view is bound before this call because generateQuestion writes the terms and
        // choices and its nextRound call then writes pointsText.
        generateQuestion();
        optionLayoutA.setOnClickListener(new ClickListener(this, 1));
        optionLayoutB.setOnClickListener(new ClickListener(this, 2));
        optionLayoutC.setOnClickListener(new ClickListener(this, 3));
        optionLayoutD.setOnClickListener(new ClickListener(this, 4));
    }

    // Picks a rising, a falling or a square sequence and asks for its fifth term.
    public final void generateQuestion() {
        // Each case shows four terms in valueViewA, valueViewB, valueViewC and valueViewD, in
        // that order, and stores the term after them in answer.
        switch ((int) MathUtils.random(3, 1)) {
            case 1:
                // Rising example: with n = 5 and step 3 the shown terms are 5, 8, 11 and 14, and
                // answer becomes 17.
                int numberBy1 = (int) MathUtils.random(13, 3);
                int stepBy1 = (int) MathUtils.random(9, 2);
                pattern = "n, (n+" + stepBy1 + "), (n+" + (stepBy1 * 2) + "),(n+" + (stepBy1 * 3) + "), ....";
                int secondNumberBy1 = numberBy1 + stepBy1;
                int thirdNumberBy1 = secondNumberBy1 + stepBy1;
                int sixBy1 = thirdNumberBy1 + stepBy1;
                answer = sixBy1 + stepBy1;
                valueViewA.setText(String.valueOf(numberBy1));
                valueViewB.setText(String.valueOf(secondNumberBy1));
                valueViewC.setText(String.valueOf(thirdNumberBy1));
                valueViewD.setText(String.valueOf(sixBy1));
                // wrong choices: distinct values around the answer
                int fakeBy1A = 0;
                do {
                    // The width 2 * rangeSpan + 1 = 31 makes the cast cover answer - 15 through
                    // answer + 15; for answer 17 that is 2 through 32, and the loop redraws
                    // whenever the result equals answer.
                    fakeBy1A = (int) (answer - rangeSpan + (Math.random() * ((answer + rangeSpan - (answer - rangeSpan) + 1))));
                } while (answer == fakeBy1A);
                int fakeBy1B = 0;
                do {
                    fakeBy1B = (int) (answer - rangeSpan + (Math.random() * ((answer + rangeSpan - (answer - rangeSpan) + 1))));
                } while (answer == fakeBy1B || fakeBy1A == fakeBy1B);
                int fakeBy1C = 0;
                do {
                    // The third wrong value also starts at answer - rangeSpan but takes its width
                    // from MathUtils.rangeSize, and it is redrawn until it differs from the answer
                    // and from both earlier fakes.
                    fakeBy1C = (int) ((answer - rangeSpan) + Math.random() * MathUtils.rangeSize(answer, 8, answer + rangeSpan, 1));
                } while (answer == fakeBy1C || fakeBy1A == fakeBy1C || fakeBy1B == fakeBy1C);
                // Shuffling after fillChoices randomises which option view shows each value; slot
                // 3 is read with get(3), which throws IndexOutOfBoundsException if the list holds
                // fewer than four entries.
                ArrayList answerBy1 = new ArrayList<>();
                MathUtils.fillChoices(answer, answerBy1, fakeBy1A, fakeBy1B, fakeBy1C);
                Collections.shuffle(answerBy1);
                MathUtils.showChoice(answerBy1, 0, optionViewA);
                MathUtils.showChoice(answerBy1, 1, optionViewB);
                MathUtils.showChoice(answerBy1, 2, optionViewC);
                optionViewD.setText(String.valueOf(answerBy1.get(3)));
                // nextRound comes last, so the new terms and choices are already on screen when
                // the timer restarts or the points banner appears.
                nextRound();
                break;

            case 2:
                // Falling example: with n = 50 and step 4 the shown terms are 50, 46, 42 and 38,
                // so answer is 34.
                int numberBy2 = (int) MathUtils.random(45, 55);
                int stepBy2 = (int) MathUtils.random(9, 2);
                pattern = "n, (n-" + stepBy2 + "), (n-" + (stepBy2 * 2) + "), (n-" + (stepBy2 * 3) + "),....";
                int nextNumberBy2 = numberBy2 - stepBy2;
                int thirdNumberBy2 = nextNumberBy2 - stepBy2;
                int optionNumberBy2 = thirdNumberBy2 - stepBy2;
                answer = optionNumberBy2 - stepBy2;
                valueViewA.setText(String.valueOf(numberBy2));
                valueViewB.setText(String.valueOf(nextNumberBy2));
                valueViewC.setText(String.valueOf(thirdNumberBy2));
                valueViewD.setText(String.valueOf(optionNumberBy2));
                int fakeBy2A = 0;
                do {
                    fakeBy2A = (int) (answer - rangeSpan + (Math.random() * ((answer + rangeSpan - (answer - rangeSpan) + 1))));
                } while (answer == fakeBy2A);
                int fakeBy2B = 0;
                do {
                    fakeBy2B = (int) (answer - rangeSpan + (Math.random() * ((answer + rangeSpan - (answer - rangeSpan) + 1))));
                } while (answer == fakeBy2B || fakeBy2A == fakeBy2B);
                int fakeBy2c = 0;
                do {
                    fakeBy2c = (int) ((answer - rangeSpan) + Math.random() * MathUtils.rangeSize(answer, 8, answer + rangeSpan, 1));
                } while (answer == fakeBy2c || fakeBy2A == fakeBy2c || fakeBy2B == fakeBy2c);
                ArrayList answerBy2 = new ArrayList<>();
                MathUtils.fillChoices(answer, answerBy2, fakeBy2A, fakeBy2B, fakeBy2c);
                Collections.shuffle(answerBy2);
                MathUtils.showChoice(answerBy2, 0, optionViewA);
                MathUtils.showChoice(answerBy2, 1, optionViewB);
                MathUtils.showChoice(answerBy2, 2, optionViewC);
                optionViewD.setText(String.valueOf(answerBy2.get(3)));
                nextRound();
                break;
            default:
                // The default branch covers every draw other than 1 and 2. Example: n = 3 shows 9,
                // 16, 25 and 36, and answer is (3 + 4)² = 49.
                int firstNumber = (int) MathUtils.random(11, 1);
                int secondNumber = firstNumber * firstNumber;
                int thirdNumber = (firstNumber + 1) * (firstNumber + 1);
                int thirdNumberFourth = (firstNumber + 2) * (firstNumber + 2);
                int fourth = (firstNumber + 3) * (firstNumber + 3);
                pattern = "n²" + ", " + "(n+1)²" + ", " + "(n+2)²" + ", " + "(n+3)²" + " ...";
                answer = (firstNumber + 4) * (firstNumber + 4);
                valueViewA.setText(String.valueOf(secondNumber));
                valueViewB.setText(String.valueOf(thirdNumber));
                valueViewC.setText(String.valueOf(thirdNumberFourth));
                valueViewD.setText(String.valueOf(fourth));
                int fakeBy3A = 0;
                do {
                    fakeBy3A = (int) (answer - rangeSpan + (Math.random() * ((answer + rangeSpan - (answer - rangeSpan) + 1))));
                } while (answer == fakeBy3A);
                int fakeBy3B = 0;
                do {
                    fakeBy3B = (int) (answer - rangeSpan + (Math.random() * ((answer + rangeSpan - (answer - rangeSpan) + 1))));
                } while (answer == fakeBy3B || fakeBy3A == fakeBy3B);
                int fakeBy3C = 0;
                do {
                    fakeBy3C = (int) ((answer - rangeSpan) + Math.random() * MathUtils.rangeSize(answer, 8, answer + rangeSpan, 1));
                } while (answer == fakeBy3C || fakeBy3A == fakeBy3C || fakeBy3B == fakeBy3C);
                ArrayList answerBy3 = new ArrayList<>();
                MathUtils.fillChoices(answer, answerBy3, fakeBy3A, fakeBy3B, fakeBy3C);
                Collections.shuffle(answerBy3);
                MathUtils.showChoice(answerBy3, 0, optionViewA);
                MathUtils.showChoice(answerBy3, 1, optionViewB);
                MathUtils.showChoice(answerBy3, 2, optionViewC);
                optionViewD.setText(String.valueOf(answerBy3.get(3)));
                nextRound();
        }
    }

    /**
     * Clears answerOpen first, so a startAnswerTimer call does nothing until it is set true again.
     * Integer.parseInt throws NumberFormatException on text that is not a plain integer. A match
     * leads through generateQuestion to nextRound, which adds points; a mismatch leaves answer
     * unchanged and calls showWrongFeedback. Each sound plays only when GameSettings.soundEnabled
     * is true.
     */
    public final void checkAnswer(String answerText) {
        answerOpen = false;
        final String selectedAnswerText = answerText;
        int selectedAnswer = Integer.parseInt(selectedAnswerText);
        if (selectedAnswer == answer) {
            generateQuestion();
            if (GameSettings.soundEnabled) {
                correctSound.start();
            }
        } else {
            showWrongFeedback("Wrong");
            if (GameSettings.soundEnabled) {
                wrongSound.start();
            }
        }
    }

    @Override
    public final void onBackPressed() {
        if (answerTimer != null) {
            answerTimer.cancel();
        }
        super.onBackPressed();
    }

    /**
     * Releases the sounds. The countdown stops first, since its end plays one of them.
     */
    @Override
    public final void onDestroy() {
        if (answerTimer != null) {
            answerTimer.cancel();
        }
        correctSound.release();
        neutralSound.release();
        wrongSound.release();
        super.onDestroy();
    }

    /**
     * Starts a QuestionTimer only while answerOpen is true, passing the integer under the
     * "finished" key, the question object itself and 5. The started timer is kept in answerTimer
     * so the other methods can cancel it. A missing or non-integer key raises JSONException, which
     * is rethrown as an unchecked RuntimeException.
     */
    public final void startAnswerTimer(JSONObject jsonObject) {
        try {
            if (answerOpen) {
                answerTimer = new QuestionTimer(this, jsonObject.getInt("finished"), jsonObject, 5).start();
            }
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Cancels the timer and shows the message. The posted runnable ends the round after
     * 1000 ms.
     */
    public final void showWrongFeedback(String str) {
        if (answerTimer != null) {
            answerTimer.cancel();
        }
        feedbackLayout.setBackgroundResource(R.color.theme_end_game_red);
        feedbackLayout.setVisibility(View.VISIBLE);
        feedbackText.setText(str);
        feedbackText.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.zoom_in));
        new Handler(Looper.getMainLooper()).postDelayed(new PuzzleFeedbackHideRunnable(this, 2), 1000);
    }

    /**
     * Cancels any running countdown, putting timerState back to 1 and the timer image's background
     * drawable at level 0. It then reads the question object for the current roundNumber before
     * incrementing it. Example at level 2: the first call reads round 10, starts the timer and
     * lifts points from 0 to 1. The next call reads round 11, adds 2 for 3 points, shows "+2
     * points" and posts NextQuestionTask with that object 1000 ms later.
     */
    public final void nextRound() {
        if (answerTimer != null) {
            answerTimer.cancel();
            timerState = (int) 1;
            timerImage.getBackground().setLevel(0);
        }
        JSONObject nextQuestion = GameSettings.getQuestion(roundNumber);
        roundNumber++;
        // points is 0 only before the first question, so this branch skips the banner and starts
        // the timer directly; later rounds pass the question object to the posted NextQuestionTask
        // instead.
        if (points == 0) {
            answerOpen = true;
            startAnswerTimer(nextQuestion);
            points += 1;
        } else {
            points += GameSettings.level;
            feedbackLayout.setVisibility(View.VISIBLE);
            // Level 1 takes its text from a string resource, while other levels build "+N points"
            // from the level number.
            if (GameSettings.level == 1) {
                feedbackText.setText(getResources().getString(R.string.add_one_point));
            } else {
                feedbackText.setText("+" + GameSettings.level + " points");
            }
            feedbackText.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.zoom_in));
            new Handler(Looper.getMainLooper()).postDelayed(new NextQuestionTask(this, 7, nextQuestion), 1000);
        }
        pointsText.setText("Points : " + points);
    }
}
