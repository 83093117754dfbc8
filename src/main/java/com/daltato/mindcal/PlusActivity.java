/*
 * Runs a multiple-choice arithmetic quiz whose operation comes from the intent's "type" extra: 1
 * addition, 2 subtraction, 3 multiplication, 4 division. Each generate method shows two operands,
 * stores the result in answer, and fills four option views with it and three distinct wrong values
 * in shuffled order. It then calls nextRound, which reads the GameSettings question object for
 * roundNumber, updates the score, and either starts the countdown or posts NextQuestionTask.
 * checkAnswer regenerates a question of the same mode on a correct pick and shows a red banner
 * otherwise, with mode read once in onCreate.
 */
package com.daltato.mindcal;

import tasks.NextQuestionTask;

import settings.GameSettings;

import handlers.PlusClickListener;
import handlers.PlusFeedbackRunnable;
import game.QuestionTimer;

import util.MathUtils;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONException;
import org.json.JSONObject;

public class PlusActivity extends AppCompatActivity {
    public TextView optionViewA;
    public TextView optionViewB;
    public TextView optionViewC;
    public TextView optionViewD;
    public TextView feedbackText;
    public TextView pointsText;
    public TextView valueViewA;
    public TextView valueViewB;
    public RelativeLayout feedbackLayout;
    public ImageView timerImage;
    public int points;
    public int answer;
    public int timerState;
    public MediaPlayer correctSound;
    public MediaPlayer neutralSound;
    public MediaPlayer wrongSound;
    public CountDownTimer answerTimer;
    public int roundNumber;
    public boolean answerOpen;
    /**
     * Operation number taken from the "type" extra; values outside 1 to 4, including DEFAULT_TYPE,
     * match no case in onCreate or checkAnswer.
     */
    public int mode;

    public PlusActivity() {
        this.points = (int) 0;
        this.answer = (int) 0;
        this.timerState = (int) 1;
        this.roundNumber = (int) 1;
        this.answerOpen = true;
        // Both are final and so assigned here. They set how far below the answer the wrong-value
        // draws start: maxValue for addition and subtraction, minValue for multiplication and
        // division.
        this.maxValue = 15;
        this.minValue = 2;
    }

    public final int maxValue;
    public final int minValue;

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        this.setContentView(R.layout.activity_plus);
        mode = getIntent().getIntExtra("type", DEFAULT_TYPE);

        // Level 2 starts the question lookups at round 10 and level 3 at round 16; any other level
        // starts at round 1.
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

        // The option panels stay local, unlike the option TextViews; each panel gets a
        // PlusClickListener with index 0 to 3.
        RelativeLayout optionLayoutA = (RelativeLayout) findViewById(R.id.activity_linear_sequence_choice_a);
        RelativeLayout optionLayoutB = (RelativeLayout) findViewById(R.id.activity_linear_sequence_choice_b);
        RelativeLayout optionLayoutC = (RelativeLayout) findViewById(R.id.activity_linear_sequence_choice_c);
        RelativeLayout optionLayoutD = (RelativeLayout) findViewById(R.id.activity_linear_sequence_choice_d);
        feedbackLayout = (RelativeLayout) findViewById(R.id.game_linear_sequence_feedback_layout);
        feedbackText = (TextView) findViewById(R.id.game_linear_sequence_feedback_text);
        pointsText = (TextView) findViewById(R.id.activity_linear_sequence_points);
        correctSound = MediaPlayer.create(this, R.raw.correct);
        neutralSound = MediaPlayer.create(this, R.raw.hint);
        wrongSound = MediaPlayer.create(this, R.raw.wrong);
        valueViewA = (TextView) findViewById(R.id.activity_linear_sequence_value_a);
        valueViewB = (TextView) findViewById(R.id.activity_linear_sequence_value_b);
        optionViewA = (TextView) findViewById(R.id.activity_linear_sequence_answer_a);
        optionViewB = (TextView) findViewById(R.id.activity_linear_sequence_answer_b);
        optionViewC = (TextView) findViewById(R.id.activity_linear_sequence_answer_c);
        optionViewD = (TextView) findViewById(R.id.activity_linear_sequence_answer_d);
        timerImage = (ImageView) findViewById(R.id.activity_linear_sequence_timer_image);
        optionLayoutA.setOnClickListener(new PlusClickListener(this, 0));
        optionLayoutB.setOnClickListener(new PlusClickListener(this, 1));
        optionLayoutC.setOnClickListener(new PlusClickListener(this, 2));
        optionLayoutD.setOnClickListener(new PlusClickListener(this, 3));
        TextView titleText = (TextView) findViewById(R.id.activity_plus_title);
        // Any mode other than 1 to 4 leaves the title and the operand views unset and never calls
        // nextRound, so no timer starts and points stays 0.
        switch (mode) {
            case 1:
                generateAdditionQuestion();
                titleText.setText(getResources().getString(R.string.addition));
                break;
            case 2:
                titleText.setText(getResources().getString(R.string.subtraction));
                generateSubtractionQuestion();
                break;
            case 3:
                titleText.setText(getResources().getString(R.string.multiplication));
                generateMultiplicationQuestion();
                break;
            case 4:
                titleText.setText(getResources().getString(R.string.division));
                generateDivisionQuestion();
        }
    }

    /**
     * Builds an exact division by picking the quotient and the divisor first and showing their
     * product as the dividend. Example: answer 7 and divisor 4 show 28 and 4.
     */
    public final void generateDivisionQuestion() {
        int divisionBy4b = (int) MathUtils.random(12, 2);
        answer = (int) MathUtils.random(12, 2);
        int divisionBy4 = answer * divisionBy4b;
        valueViewA.setText(String.valueOf(divisionBy4));
        valueViewB.setText(String.valueOf(divisionBy4b));
        // wrong choices: distinct positive values around the answer
        int fakeBy4A = 0;
        do {
            // Draws start at answer - minValue, so with answer 2 they begin at 0; the < 1 test
            // redraws such values.
            fakeBy4A = (int) (answer - minValue + Math.random() * MathUtils.rangeSize(answer, minValue, answer + maxValue, 1));
        } while (answer == fakeBy4A || fakeBy4A < 1);
        int fakeBy4B = 0;
        do {
            fakeBy4B = (int) (answer - minValue + Math.random() * MathUtils.rangeSize(answer, minValue, answer + maxValue, 1));
        } while (answer == fakeBy4B || fakeBy4A == fakeBy4B || fakeBy4B < 1);
        int fakeBy4C = 0;
        do {
            fakeBy4C = (int) (answer - minValue + Math.random() * MathUtils.rangeSize(answer, minValue, answer + maxValue, 1));
        } while (answer == fakeBy4C || fakeBy4A == fakeBy4C || fakeBy4B == fakeBy4C || fakeBy4C < 1);
        // Shuffling after fillChoices randomises which option view shows each value; get(3)
        // requires at least four entries in the list.
        ArrayList answerBy3 = new ArrayList<>();
        MathUtils.fillChoices(answer, answerBy3, fakeBy4A, fakeBy4B, fakeBy4C);
        Collections.shuffle(answerBy3);
        MathUtils.showChoice(answerBy3, 0, optionViewA);
        MathUtils.showChoice(answerBy3, 1, optionViewB);
        MathUtils.showChoice(answerBy3, 2, optionViewC);
        optionViewD.setText(String.valueOf(answerBy3.get(3)));
        nextRound();
    }

    public final void generateSubtractionQuestion() {
        // Example: 40 and 9 are shown and answer becomes 31.
        int divisionBy1 = (int) MathUtils.random(49, 31);
        int divisionBy2 = (int) MathUtils.random(13, 7);
        valueViewA.setText(String.valueOf(divisionBy1));
        valueViewB.setText(String.valueOf(divisionBy2));
        answer = divisionBy1 - divisionBy2;
        int fakeBy4A = 0;
        do {
            // Draws start maxValue = 15 below the answer, so an answer of 10 gives draws from -5
            // upward, and the < 1 test throws out those that are not positive.
            fakeBy4A = (int) (answer - maxValue + Math.random() * MathUtils.rangeSize(answer, maxValue, answer + maxValue, 1));
        } while (answer == fakeBy4A || fakeBy4A < 1);
        int fakeBy4B = 0;
        do {
            fakeBy4B = (int) (answer - maxValue + Math.random() * MathUtils.rangeSize(answer, maxValue, answer + maxValue, 1));
        } while (answer == fakeBy4B || fakeBy4A == fakeBy4B || fakeBy4B < 1);
        int fakeBy4C = 0;
        do {
            fakeBy4C = (int) (answer - maxValue + Math.random() * MathUtils.rangeSize(answer, maxValue, answer + maxValue, 1));
        } while (answer == fakeBy4C || fakeBy4A == fakeBy4C || fakeBy4B == fakeBy4C || fakeBy4C < 1);
        ArrayList answerBy3 = new ArrayList<>();
        MathUtils.fillChoices(answer, answerBy3, fakeBy4A, fakeBy4B, fakeBy4C);
        Collections.shuffle(answerBy3);
        MathUtils.showChoice(answerBy3, 0, optionViewA);
        MathUtils.showChoice(answerBy3, 1, optionViewB);
        MathUtils.showChoice(answerBy3, 2, optionViewC);
        optionViewD.setText(String.valueOf(answerBy3.get(3)));
        nextRound();
    }

    public final void generateMultiplicationQuestion() {
        // Example: factors 6 and 7 give answer 42, and the wrong-value draws start minValue = 2
        // below it, at 40.
        int divisionBy2b = (int) MathUtils.random(13, 2);
        int divisionBy3b = (int) MathUtils.random(13, 2);
        valueViewA.setText(String.valueOf(divisionBy2b));
        valueViewB.setText(String.valueOf(divisionBy3b));
        answer = divisionBy2b * divisionBy3b;
        int fakeBy4A = 0;
        do {
            fakeBy4A = (int) (answer - minValue + Math.random() * MathUtils.rangeSize(answer, minValue, answer + maxValue, 1));
        } while (answer == fakeBy4A || fakeBy4A < 1);
        int fakeBy4B = 0;
        do {
            fakeBy4B = (int) (answer - minValue + Math.random() * MathUtils.rangeSize(answer, minValue, answer + maxValue, 1));
        } while (answer == fakeBy4B || fakeBy4A == fakeBy4B || fakeBy4B < 1);
        int fakeBy4C = 0;
        do {
            fakeBy4C = (int) (answer - minValue + Math.random() * MathUtils.rangeSize(answer, minValue, answer + maxValue, 1));
        } while (answer == fakeBy4C || fakeBy4A == fakeBy4C || fakeBy4B == fakeBy4C || fakeBy4C < 1);
        ArrayList answerBy3 = new ArrayList<>();
        MathUtils.fillChoices(answer, answerBy3, fakeBy4A, fakeBy4B, fakeBy4C);
        Collections.shuffle(answerBy3);
        MathUtils.showChoice(answerBy3, 0, optionViewA);
        MathUtils.showChoice(answerBy3, 1, optionViewB);
        MathUtils.showChoice(answerBy3, 2, optionViewC);
        optionViewD.setText(String.valueOf(answerBy3.get(3)));
        nextRound();
    }

    public final void generateAdditionQuestion() {
        // Example: 40 + 9 gives answer 49, and the wrong-value draws start at 49 - 15 = 34; these
        // draws have no lower-bound test.
        int firstNumber = (int) MathUtils.random(49, 31);
        int secondNumber = (int) MathUtils.random(13, 7);
        valueViewA.setText(String.valueOf(firstNumber));
        valueViewB.setText(String.valueOf(secondNumber));
        answer = firstNumber + secondNumber;

        int fakeBy4A = 0;
        do {
            fakeBy4A = (int) (answer - maxValue + Math.random() * MathUtils.rangeSize(answer, maxValue, answer + maxValue, 1));
        } while (answer == fakeBy4A);
        int fakeBy4B = 0;
        do {
            fakeBy4B = (int) (answer - maxValue + Math.random() * MathUtils.rangeSize(answer, maxValue, answer + maxValue, 1));
        } while (answer == fakeBy4B || fakeBy4A == fakeBy4B);
        int fakeBy4C = 0;
        do {
            fakeBy4C = (int) (answer - maxValue + Math.random() * MathUtils.rangeSize(answer, 8, answer + maxValue, 1));
        } while (answer == fakeBy4C || fakeBy4A == fakeBy4C || fakeBy4B == fakeBy4C);
        ArrayList answerList = new ArrayList<>();
        MathUtils.fillChoices(answer, answerList, fakeBy4A, fakeBy4B, fakeBy4C);
        Collections.shuffle(answerList);
        MathUtils.showChoice(answerList, 0, optionViewA);
        MathUtils.showChoice(answerList, 1, optionViewB);
        MathUtils.showChoice(answerList, (int) 2, optionViewC);
        MathUtils.showChoice(answerList, (int) 3, optionViewD);
        // Each question advances the round through nextRound. Without skipFeedback, later
        // questions show "Well done!" in nextRound's points banner.
        if (GameSettings.skipFeedback) {
            nextRound();
        } else {
            if (points == 0) {
                nextRound();
            } else {
                nextRound();
                // Runs after nextRound so it replaces the points text that nextRound just wrote
                // into feedbackText.
                feedbackText.setText(getResources().getString(R.string.well_done));
            }
        }
    }

    /**
     * Clears answerOpen, then parses the argument with Integer.parseInt, which throws
     * NumberFormatException on non-integer text. On a match it calls the generator for the current
     * mode, whose nextRound adds points; a mismatch keeps answer and shows the wrong banner. A
     * correct pick with a mode outside 1 to 4 generates nothing but still plays the correct sound
     * when sound is enabled.
     */
    public final void checkAnswer(String answerText) {
        answerOpen = false;
        final String selectedAnswerText = answerText;
        int selectedAnswer = Integer.parseInt(selectedAnswerText);
        if (selectedAnswer == answer) {
            switch (mode) {
                case 1:
                    generateAdditionQuestion();
                    break;
                case 2:
                    generateSubtractionQuestion();
                    break;
                case 3:
                    generateMultiplicationQuestion();
                    break;
                case 4:
                    generateDivisionQuestion();
            }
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
     * Nothing starts unless answerOpen is true, and in this class only the constructor and
     * nextRound's first-question branch set it true. The integer under "finished", the object and
     * 7 go to QuestionTimer, and the started timer is kept for later cancelling. A JSONException
     * becomes an unchecked RuntimeException.
     */
    public final void startAnswerTimer(JSONObject jsonObject) {
        try {
            if (answerOpen) {
                answerTimer = new QuestionTimer(this, jsonObject.getInt("finished"), jsonObject, 7).start();
            }
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Cancels the countdown so it cannot finish while the banner shows, paints the banner red and
     * zooms in the message. It then posts PlusFeedbackRunnable on the main looper to run 1000 ms
     * later.
     */
    public final void showWrongFeedback(String str) {
        if (answerTimer != null) {
            answerTimer.cancel();
        }
        feedbackLayout.setBackgroundResource(R.color.theme_end_game_red);
        feedbackLayout.setVisibility(View.VISIBLE);
        feedbackText.setText(str);
        feedbackText.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.zoom_in));
        new Handler(Looper.getMainLooper()).postDelayed(new PlusFeedbackRunnable(this, 1), 1000);
    }

    public static final int DEFAULT_TYPE = 0;

    /**
     * Resets any running countdown, setting timerState to 1 and the timer drawable to level 0. It
     * reads the question object for roundNumber and then increments it. The first call, with
     * points 0, starts the timer here and sets points to 1; later calls add GameSettings.level,
     * show the points banner and leave the object to NextQuestionTask, posted 1000 ms later.
     * Example at level 3: rounds 16, 17 and 18 give 1, 4 and 7 points.
     */
    public final void nextRound() {
        if (answerTimer != null) {
            answerTimer.cancel();
            timerState = (int) 1;
            timerImage.getBackground().setLevel(0);
        }
        JSONObject nextQuestion = GameSettings.getQuestion(roundNumber);
        roundNumber++;
        if (points == 0) {
            answerOpen = true;
            startAnswerTimer(nextQuestion);
            points += 1;
        } else {
            points += GameSettings.level;
            feedbackLayout.setVisibility(View.VISIBLE);
            if (GameSettings.level == 1) {
                feedbackText.setText(getResources().getString(R.string.add_one_point));
            } else {
                feedbackText.setText("+" + GameSettings.level + " points");
            }
            feedbackText.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.zoom_in));
            new Handler(Looper.getMainLooper()).postDelayed(new NextQuestionTask(this, 8, nextQuestion), 1000);
        }
        pointsText.setText("Points : " + points);
    }
}
