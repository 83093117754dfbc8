/*
 * Runs a number-pattern quiz. Two rows each step up by their own increment, a clue is formed from
 * the first and second terms, and the player picks the same formula's value for the third terms.
 * generatePuzzle builds the rows, the clues, the answer and three distinct distractors, then does
 * the timer and score step inline. That step cancels any countdown, reads the next config by
 * questionIndex, and either starts the timer (first puzzle) or adds points and posts a delayed
 * NextQuestionTask. checkAnswer builds a new puzzle on a match and otherwise calls
 * showWrongFeedback, which posts PuzzleFeedbackHideRunnable. The fields answer, score, timer and
 * timerEnabled are shared by these methods and by the handler objects given this activity.
 */
package com.daltato.mindcal;

import tasks.NextQuestionTask;

import settings.GameSettings;

import game.QuestionTimer;
import handlers.PuzzleFeedbackHideRunnable;
import handlers.PuzzleOptionClickListener;

import util.MathUtils;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONException;
import org.json.JSONObject;

public class PuzzleActivity extends AppCompatActivity {
    public static final int ZERO_VALUE = 0;
    public TextView clueOne;
    public TextView sumTextOne1;
    public TextView sumTextOne;
    public TextView clueFour;
    public TextView doubleTextOne;
    public TextView doubleTextTwo;
    public TextView optionA;
    public TextView optionB;
    public TextView optionC;
    public TextView optionD;
    public TextView feedbackText;
    public TextView pointsText;
    public RelativeLayout choiceLayoutOne;
    public RelativeLayout choiceLayoutTwo;
    public RelativeLayout choiceLayoutThree;
    public RelativeLayout choiceLayoutFour;
    public RelativeLayout feedbackLayout;
    public ImageView timerImage;
    public CountDownTimer timer;
    public MediaPlayer correctSound;
    public MediaPlayer clickSound;
    public MediaPlayer wrongSound;
    public TextView operandOneText;
    public TextView operandTwoText;
    public int answer = 0;
    /**
     * Distractors are drawn from an offset that starts this far below the answer.
     */
    public final int rangeSpan = 5;
    public int score = 0;
    /**
     * Holds the third-row equation with its answer appended. Every generatePuzzle call rebuilds
     * it.
     */
    public String equationText = "";
    public int timerState = 1;
    public int questionIndex = 1;
    public boolean timerEnabled = true;

    public final void startTimer(final JSONObject jSONObject) {
        try {
            if (this.timerEnabled) {
                this.timer = new QuestionTimer(this, jSONObject.getInt("finished"), jSONObject, 9).start();
            }
        } catch (final JSONException e) {
            throw new RuntimeException(e);
        }
    }

    // Builds a number pattern puzzle, its answer options and advances the score.
    public final void generatePuzzle() {
        // Row one is first, first+firstStep, first+2*firstStep, and row two does the same with
        // second and secondStep.
        final int first = (int) MathUtils.random(3.0d, 5.0d);
        final int second = (int) MathUtils.random(3.0d, 1.0d);
        final int firstStep = (int) MathUtils.random(4.0d, 1.0d);
        int secondStep = (int) MathUtils.random(4.0d, 1.0d);
        // The second step is rerolled until it differs from the first. With equal steps, the
        // default case's clueFour and answer would both equal clueOne.
        while (firstStep == secondStep) {
            secondStep = (int) MathUtils.random(4.0d, 1.0d);
        }
        // Values 1 to 5 pick the explicit formulas below. Any other value falls to the default
        // difference case.
        final int operation = (int) MathUtils.random(7.0d, 1.0d);
        this.operandOneText.setText(String.valueOf(first));
        this.operandTwoText.setText(String.valueOf(second));
        final int firstSum = first + firstStep;
        this.sumTextOne1.setText(String.valueOf(firstSum));
        final int secondSum = second + secondStep;
        this.sumTextOne.setText(String.valueOf(secondSum));
        // These show the third terms. For example, first 4 with firstStep 1 shows 6.
        this.doubleTextOne.setText(String.valueOf(firstStep * 2 + first));
        this.doubleTextTwo.setText(String.valueOf(secondStep * 2 + second));
        // thirdFirst equals first+2*firstStep, the same value that doubleTextOne displays, and
        // thirdSecond matches doubleTextTwo.
        final int thirdFirst = firstSum + firstStep;
        final int thirdFirstSquared = thirdFirst * thirdFirst;
        final int thirdSecond = secondSum + secondStep;
        final StringBuilder builder = new StringBuilder();
        switch (operation) {
            // Sum case. With first 4, second 2, firstStep 1 and secondStep 3, the rows are 4,5,6
            // and 2,5,8; clueOne is 6, clueFour is 10 and the answer is 6 + 8 = 14.
            case 1: {
                final int baseSum = first + second;
                this.clueOne.setText(String.valueOf(baseSum));
                this.clueFour.setText(String.valueOf(baseSum + firstStep + secondStep));
                this.answer = (firstStep + secondStep) * 2 + baseSum;
                builder.append(thirdFirst);
                builder.append(" + ");
                builder.append(thirdSecond);
                builder.append(" = ");
                break;
            }
            // Product case. With the same rows, the clues are 8 and 25 and the answer is 6 × 8 =
            // 48.
            case 2: {
                this.clueOne.setText(String.valueOf(first * second));
                this.clueFour.setText(String.valueOf(firstSum * secondSum));
                this.answer = thirdFirst * thirdSecond;
                builder.append(thirdFirst);
                builder.append(" X ");
                builder.append(thirdSecond);
                builder.append(" = ");
                break;
            }
            // The first-row term is squared and the second-row term added. With the same rows, the
            // answer is 36 + 8 = 44.
            case 3: {
                this.clueOne.setText(String.valueOf(first * first + second));
                this.clueFour.setText(String.valueOf(firstSum * firstSum + secondSum));
                this.answer = thirdFirstSquared + thirdSecond;
                builder.append(thirdFirst);
                builder.append("\u00b2 + ");
                builder.append(thirdSecond);
                builder.append(" = ");
                break;
            }
            case 4: {
                this.clueOne.setText(String.valueOf(first * first - second));
                this.clueFour.setText(String.valueOf(firstSum * firstSum - secondSum));
                this.answer = thirdFirstSquared - thirdSecond;
                builder.append(thirdFirst);
                builder.append("\u00b2 - ");
                builder.append(thirdSecond);
                builder.append(" = ");
                break;
            }
            // Here the second-row term is squared instead. With the same rows, the answer is 64 +
            // 6 = 70.
            case 5: {
                this.clueOne.setText(String.valueOf(second * second + first));
                this.clueFour.setText(String.valueOf(secondSum * secondSum + firstSum));
                this.answer = thirdSecond * thirdSecond + thirdFirst;
                builder.append(thirdFirst);
                builder.append(" + ");
                builder.append(thirdSecond);
                builder.append("\u00b2 = ");
                break;
            }
            // Difference case. With the same rows, clueOne is 2, clueFour is 0 and the answer is 6
            // - 8 = -2, so answers can be negative.
            default: {
                final int baseDifference = first - second;
                this.clueOne.setText(String.valueOf(baseDifference));
                this.clueFour.setText(String.valueOf(baseDifference + firstStep - secondStep));
                this.answer = (firstStep - secondStep) * 2 + baseDifference;
                builder.append(thirdFirst);
                builder.append(" - ");
                builder.append(thirdSecond);
                builder.append(" = ");
                break;
            }
        }
        // The answer is appended to the expression, so the sum example yields "6 + 8 = 14".
        this.equationText = builder.append(this.answer).toString();
        int int1;
        // Each distractor is redrawn until it differs from the answer and from the earlier
        // distractors. Nothing rejects zero or negative values, which keeps choices possible
        // around a negative answer.
        do {
            int1 = (int) (Math.random() * MathUtils.rangeSize(this.answer, this.rangeSpan, this.answer + this.rangeSpan, 1) + (this.answer - this.rangeSpan));
        } while (this.answer == int1);
        int int2;
        do {
            int2 = (int) (Math.random() * MathUtils.rangeSize(this.answer, this.rangeSpan, this.answer + this.rangeSpan, 1) + (this.answer - this.rangeSpan));
        } while (this.answer == int2 || int1 == int2);
        int int3;
        do {
            // This draw passes 8 as rangeSize's second argument in place of rangeSpan, while
            // keeping the same starting offset.
            int3 = (int) (Math.random() * MathUtils.rangeSize(this.answer, 8, this.answer + this.rangeSpan, 1) + (this.answer - this.rangeSpan));
        } while (this.answer == int3 || int1 == int3 || int2 == int3);
        final ArrayList<Integer> list = new ArrayList<Integer>();
        MathUtils.fillChoices(this.answer, list, int1, int2, int3);
        Collections.shuffle(list);
        MathUtils.showChoice(list, 0, this.optionA);
        MathUtils.showChoice(list, 1, this.optionB);
        MathUtils.showChoice(list, 2, this.optionC);
        MathUtils.showChoice(list, 3, this.optionD);
        // The timer state and image level are reset only when a countdown already exists, which is
        // never for the first puzzle.
        if (this.timer != null) {
            this.timer.cancel();
            this.timerState = 1;
            this.timerImage.getBackground().setLevel(0);
        }
        // The config is read before the increment, so the index passed is the current one.
        final JSONObject config = GameSettings.getQuestion(this.questionIndex);
        ++this.questionIndex;
        final int currentScore = this.score;
        // For example, at level 3 the first puzzle starts the timer and sets score to 1. The next
        // correct pick makes it 1 + 3 = 4 and shows "+3 points".
        if (currentScore == 0) {
            this.timerEnabled = true;
            this.startTimer(config);
            ++this.score;
        }
        else {
            this.score = currentScore + GameSettings.level;
            this.feedbackLayout.setVisibility(View.VISIBLE);
            if (GameSettings.level == 1) {
                this.feedbackText.setText(this.getResources().getString(R.string.add_one_point));
            }
            else {
                this.feedbackText.setText("+" + GameSettings.level + " points");
            }
            final Animation loadAnimation = AnimationUtils.loadAnimation(this.getApplicationContext(), R.anim.zoom_in);
            this.feedbackText.startAnimation(loadAnimation);
            // After 1000 ms on the main looper, the task receives this activity, 10 and the config
            // just read.
            new Handler(Looper.getMainLooper()).postDelayed(new NextQuestionTask(this, 10, config), 1000L);
        }
        this.pointsText.setText("Points : " + this.score);
    }

    /**
     * s is the chosen option's text, so a non-numeric value makes Integer.parseInt throw.
     * timerEnabled is cleared before the comparison, and the correct sound plays only after the
     * new puzzle is built.
     */
    public final void checkAnswer(final String s) {
        this.timerEnabled = false;
        if (Integer.parseInt(s) == this.answer) {
            this.generatePuzzle();
            if (GameSettings.soundEnabled) {
                this.correctSound.start();
            }
        }
        else {
            this.showWrongFeedback("Wrong");
            if (GameSettings.soundEnabled) {
                this.wrongSound.start();
            }
        }
    }

    /**
     * The timer is cancelled before the message shows, and the round ends 1000 ms
     * later on the score screen.
     */
    public final void showWrongFeedback(final String s) {
        if (this.timer != null) {
            this.timer.cancel();
        }
        this.feedbackLayout.setBackgroundResource(R.color.theme_end_game_red);
        this.feedbackLayout.setVisibility(View.VISIBLE);
        this.feedbackText.setText(s);
        final Animation loadAnimation = AnimationUtils.loadAnimation(this.getApplicationContext(), R.anim.zoom_in);
        this.feedbackText.startAnimation(loadAnimation);
        new Handler(Looper.getMainLooper()).postDelayed(new PuzzleFeedbackHideRunnable(this, 3), 1000L);
    }

    /**
     * The countdown is cancelled before the screen is left so it does not keep running.
     */
    @Override
    public final void onBackPressed() {
        if (this.timer != null) {
            this.timer.cancel();
        }
        super.onBackPressed();
    }

    /**
     * Releases the sounds. The countdown stops first, since its end plays one of them.
     */
    @Override
    public final void onDestroy() {
        // timer is null if no countdown was ever started, so the check covers a puzzle that never
        // began.
        if (this.timer != null) {
            this.timer.cancel();
        }
        this.correctSound.release();
        this.clickSound.release();
        this.wrongSound.release();
        super.onDestroy();
    }

    @Override
    public final void onCreate(final Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_puzzle);
        final int level = GameSettings.level;
        // Level 2 starts at question 10 and level 3 at 16. Any other level starts at 1.
        this.questionIndex = level != 2 ? level != 3 ? 1 : 16 : 10;
        this.choiceLayoutOne = findViewById(R.id.oneLayout);
        this.choiceLayoutTwo = findViewById(R.id.twoLayout);
        this.choiceLayoutThree = findViewById(R.id.threeLayout);
        this.choiceLayoutFour = findViewById(R.id.fourLayout);
        this.feedbackLayout = findViewById(R.id.point_layout);
        this.feedbackText = findViewById(R.id.point_text);
        this.pointsText = findViewById(R.id.score_board);
        this.correctSound = MediaPlayer.create(this, R.raw.correct);
        this.clickSound = MediaPlayer.create(this, R.raw.hint);
        this.wrongSound = MediaPlayer.create(this, R.raw.wrong);
        this.operandOneText = findViewById(R.id.one);
        this.operandTwoText = findViewById(R.id.two);
        this.clueOne = findViewById(R.id.three);
        this.sumTextOne1 = findViewById(R.id.four);
        this.sumTextOne = findViewById(R.id.five);
        this.clueFour = findViewById(R.id.six);
        this.doubleTextOne = findViewById(R.id.seven);
        this.doubleTextTwo = findViewById(R.id.eight);
        this.optionA = findViewById(R.id.answerOne);
        this.optionB = findViewById(R.id.answerTwo);
        this.optionC = findViewById(R.id.answerThree);
        this.optionD = findViewById(R.id.answerFour);
        this.timerImage = findViewById(R.id.anim);
        // The first puzzle is built only after every view field is bound, since generatePuzzle
        // writes to all of them. The option listeners are attached afterwards, each holding this
        // activity and its index from 0 to 3.
        this.generatePuzzle();
        this.choiceLayoutOne.setOnClickListener(new PuzzleOptionClickListener(this, 0));
        this.choiceLayoutTwo.setOnClickListener(new PuzzleOptionClickListener(this, 1));
        this.choiceLayoutThree.setOnClickListener(new PuzzleOptionClickListener(this, 2));
        this.choiceLayoutFour.setOnClickListener(new PuzzleOptionClickListener(this, 3));
    }
}
