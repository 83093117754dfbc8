/*
 * Runs a four-choice arithmetic quiz whose mode (addition, subtraction, multiplication or
 * division) comes from the launching intent's "type" extra. onCreate binds the views and sounds,
 * gives each option box a click listener, and builds the first question for that mode. Each
 * generator sets answer, draws three distinct distractors, shuffles the four values into the
 * option views and then calls nextQuestion. nextQuestion looks up timer settings, then either
 * starts the countdown (first question) or adds points and posts a delayed NextQuestionTask.
 * checkAnswer compares the picked text with answer: a match builds another question of the same
 * mode, and a mismatch calls showWrongFeedback, which stops the timer and posts
 * FeedbackHideRunnable. The fields score, answer, timer and timerEnabled are shared by these
 * methods and by the handler objects that receive this activity.
 */
package com.daltato.mindcal;

import tasks.NextQuestionTask;

import settings.GameSettings;

import game.QuestionTimer;
import handlers.OptionClickListener2;
import handlers.FeedbackHideRunnable;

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

/**
 * Quiz screen for one arithmetic mode picked by the "type" extra: 1 plus, 2 minus, 3 product, 4
 * division. A correct pick builds the next question at once; a wrong pick shows feedback and ends
 * the round.
 */
public class PlusNumberThreeActivity extends AppCompatActivity {
    public static final int ZERO_VALUE = 0;
    public TextView optionA;
    public TextView optionB;
    public TextView optionC;
    public TextView optionD;
    public TextView feedbackText;
    public TextView pointsText;
    public RelativeLayout feedbackLayout;
    public ImageView timerImage;
    public int gameMode;
    public CountDownTimer timer;
    public MediaPlayer correctSound;
    public MediaPlayer clickSound;
    public MediaPlayer wrongSound;
    public TextView firstNumberText;
    public TextView secondNumberText;
    /**
     * Zero means no question has been scored yet. nextQuestion reads this to choose between
     * starting the timer and awarding points.
     */
    public int score = 0;
    /**
     * Distance above the answer that the distractor window reaches. For addition and subtraction,
     * it is also the distance below the answer where the window starts.
     */
    public final int rangeSpan = 15;
    /**
     * The value checkAnswer compares the pick against. Each generator overwrites it before that
     * generator's choices are shown.
     */
    public int answer = 0;
    /**
     * How far below the answer the product and division distractor windows start. For example,
     * answer 12 makes the window start at 10.
     */
    public final int lowerSpan = 2;
    /**
     * Set back to 1 by nextQuestion whenever it cancels a running timer.
     */
    public int timerState = 1;
    /**
     * Key passed to GameSettings.getQuestion. onCreate sets its start from the level, and
     * nextQuestion increments it after each lookup.
     */
    public int questionIndex = 1;
    /**
     * Gate read by startTimer. checkAnswer clears it on every pick, and nextQuestion sets it again
     * only on its score-0 path.
     */
    public boolean timerEnabled = true;

    /**
     * Starts a QuestionTimer built from the config's "finished" value, but only while timerEnabled
     * holds. The resulting CountDownTimer is kept in timer so that other methods can cancel it. A
     * missing or non-integer "finished" key raises JSONException, which is rethrown unchecked
     * instead of the timer being skipped.
     */
    public final void startTimer(JSONObject jSONObject) {
        try {
            if (this.timerEnabled) {
                this.timer = new QuestionTimer(this, jSONObject.getInt("finished"), jSONObject, 8).start();
            }
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
    }

    // Shows a product and one factor; the answer is the other factor.
    public final void generateDivisionQuestion() {
        // The divisor and the quotient are drawn first and the product is built from them, so the
        // division shown always comes out whole. For example, quotient 7 and divisor 15 show 105
        // and 15, with answer 7.
        int divisor = (int) MathUtils.random(27.0d, 13.0d);
        this.answer = (int) MathUtils.random(13.0d, 13.0d);
        int product = this.answer * divisor;
        this.firstNumberText.setText(String.valueOf(product));
        this.secondNumberText.setText(String.valueOf(divisor));
        while (true) {
            // Each distractor is redrawn until it differs from the answer and is at least 1. The
            // random offset is scaled by rangeSize and shifted so that it starts lowerSpan below
            // the answer.
            int wrongOne = (int) (Math.random() * MathUtils.rangeSize(this.answer, this.lowerSpan, this.answer + this.rangeSpan, 1) + (this.answer - this.lowerSpan));
            if (this.answer != wrongOne && wrongOne >= 1) {
                while (true) {
                    int wrongTwo = (int) (Math.random() * MathUtils.rangeSize(this.answer, this.lowerSpan, this.answer + this.rangeSpan, 1) + (this.answer - this.lowerSpan));
                    // The second distractor must also differ from the first, and the third must
                    // differ from both, so all four choices are distinct.
                    if (this.answer != wrongTwo && wrongOne != wrongTwo && wrongTwo >= 1) {
                        while (true) {
                            int wrongThree = (int) (Math.random() * MathUtils.rangeSize(this.answer, this.lowerSpan, this.answer + this.rangeSpan, 1) + (this.answer - this.lowerSpan));
                            if (this.answer != wrongThree && wrongOne != wrongThree && wrongTwo != wrongThree && wrongThree >= 1) {
                                ArrayList arrayList = new ArrayList();
                                // The answer and the three distractors go into the list. The
                                // shuffle then moves the answer to a random one of the four
                                // positions.
                                MathUtils.fillChoices(this.answer, arrayList, wrongOne, wrongTwo, wrongThree);
                                Collections.shuffle(arrayList);
                                MathUtils.showChoice(arrayList, 0, this.optionA);
                                MathUtils.showChoice(arrayList, 1, this.optionB);
                                MathUtils.showChoice(arrayList, 2, this.optionC);
                                // The fourth option's text is set directly from index 3 rather
                                // than through showChoice.
                                this.optionD.setText(String.valueOf(arrayList.get(3)));
                                // Called only once all four options are shown. It handles the
                                // timer, the question index and the score.
                                nextQuestion();
                                return;
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * For subtraction, the answer is first minus second. The distractor window starts rangeSpan
     * below the answer, so answer 300 gives a lowest offset of 285. Values below 1 are rejected.
     */
    public final void generateMinusQuestion() {
        int first = (int) MathUtils.random(401.0d, 501.0d);
        int second = (int) MathUtils.random(298.0d, 101.0d);
        this.firstNumberText.setText(String.valueOf(first));
        this.secondNumberText.setText(String.valueOf(second));
        // The answer is computed after both operands are displayed. The loops below read it, so it
        // must be set before them.
        this.answer = first - second;
        while (true) {
            int wrongOne = (int) (Math.random() * MathUtils.rangeSize(this.answer, this.rangeSpan, this.answer + this.rangeSpan, 1) + (this.answer - this.rangeSpan));
            if (this.answer != wrongOne && wrongOne >= 1) {
                while (true) {
                    int wrongTwo = (int) (Math.random() * MathUtils.rangeSize(this.answer, this.rangeSpan, this.answer + this.rangeSpan, 1) + (this.answer - this.rangeSpan));
                    if (this.answer != wrongTwo && wrongOne != wrongTwo && wrongTwo >= 1) {
                        while (true) {
                            int wrongThree = (int) (Math.random() * MathUtils.rangeSize(this.answer, this.rangeSpan, this.answer + this.rangeSpan, 1) + (this.answer - this.rangeSpan));
                            if (this.answer != wrongThree && wrongOne != wrongThree && wrongTwo != wrongThree && wrongThree >= 1) {
                                ArrayList arrayList = new ArrayList();
                                MathUtils.fillChoices(this.answer, arrayList, wrongOne, wrongTwo, wrongThree);
                                Collections.shuffle(arrayList);
                                MathUtils.showChoice(arrayList, 0, this.optionA);
                                MathUtils.showChoice(arrayList, 1, this.optionB);
                                MathUtils.showChoice(arrayList, 2, this.optionC);
                                this.optionD.setText(String.valueOf(arrayList.get(3)));
                                nextQuestion();
                                return;
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * The factors come from the same random calls that division uses for its divisor and quotient.
     * Distractors start lowerSpan below the product and reject values below 1.
     */
    public final void generateProductQuestion() {
        int first = (int) MathUtils.random(27.0d, 13.0d);
        int second = (int) MathUtils.random(13.0d, 13.0d);
        this.firstNumberText.setText(String.valueOf(first));
        this.secondNumberText.setText(String.valueOf(second));
        this.answer = first * second;
        while (true) {
            int wrongOne = (int) (Math.random() * MathUtils.rangeSize(this.answer, this.lowerSpan, this.answer + this.rangeSpan, 1) + (this.answer - this.lowerSpan));
            if (this.answer != wrongOne && wrongOne >= 1) {
                while (true) {
                    int wrongTwo = (int) (Math.random() * MathUtils.rangeSize(this.answer, this.lowerSpan, this.answer + this.rangeSpan, 1) + (this.answer - this.lowerSpan));
                    if (this.answer != wrongTwo && wrongOne != wrongTwo && wrongTwo >= 1) {
                        while (true) {
                            int wrongThree = (int) (Math.random() * MathUtils.rangeSize(this.answer, this.lowerSpan, this.answer + this.rangeSpan, 1) + (this.answer - this.lowerSpan));
                            if (this.answer != wrongThree && wrongOne != wrongThree && wrongTwo != wrongThree && wrongThree >= 1) {
                                ArrayList arrayList = new ArrayList();
                                MathUtils.fillChoices(this.answer, arrayList, wrongOne, wrongTwo, wrongThree);
                                Collections.shuffle(arrayList);
                                MathUtils.showChoice(arrayList, 0, this.optionA);
                                MathUtils.showChoice(arrayList, 1, this.optionB);
                                MathUtils.showChoice(arrayList, 2, this.optionC);
                                this.optionD.setText(String.valueOf(arrayList.get(3)));
                                nextQuestion();
                                return;
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Addition question. Unlike the other modes, its distractors have no lower bound of 1, and the
     * points banner's text depends on GameSettings.skipFeedback.
     */
    public final void generatePlusQuestion() {
        int first = (int) MathUtils.random(301.0d, 301.0d);
        int second = (int) MathUtils.random(298.0d, 101.0d);
        this.firstNumberText.setText(String.valueOf(first));
        this.secondNumberText.setText(String.valueOf(second));
        this.answer = first + second;
        while (true) {
            // The window starts rangeSpan below the answer, so answer 500 gives a lowest offset of
            // 485.
            int wrongOne = (int) (Math.random() * MathUtils.rangeSize(this.answer, this.rangeSpan, this.answer + this.rangeSpan, 1) + (this.answer - this.rangeSpan));
            if (this.answer != wrongOne) {
                while (true) {
                    int wrongTwo = (int) (Math.random() * MathUtils.rangeSize(this.answer, this.rangeSpan, this.answer + this.rangeSpan, 1) + (this.answer - this.rangeSpan));
                    if (this.answer != wrongTwo && wrongOne != wrongTwo) {
                        while (true) {
                            // The third distractor passes 8 as rangeSize's second argument in
                            // place of rangeSpan. Its offset still starts rangeSpan below the
                            // answer.
                            int wrongThree = (int) (Math.random() * MathUtils.rangeSize(this.answer, 8, this.answer + this.rangeSpan, 1) + (this.answer - this.rangeSpan));
                            if (this.answer != wrongThree && wrongOne != wrongThree && wrongTwo != wrongThree) {
                                ArrayList arrayList = new ArrayList();
                                MathUtils.fillChoices(this.answer, arrayList, wrongOne, wrongTwo, wrongThree);
                                Collections.shuffle(arrayList);
                                MathUtils.showChoice(arrayList, 0, this.optionA);
                                MathUtils.showChoice(arrayList, 1, this.optionB);
                                MathUtils.showChoice(arrayList, 2, this.optionC);
                                MathUtils.showChoice(arrayList, 3, this.optionD);
                                // The usual nextQuestion path runs with or without skipFeedback;
                                // only the banner's text differs.
                                if (GameSettings.skipFeedback) {
                                    nextQuestion();
                                    return;
                                }
                                // On the first question, when the score is 0, no feedback is
                                // shown.
                                int currentScore = this.score;
                                if (currentScore == 0) {
                                    nextQuestion();
                                    return;
                                }
                                // On later questions the points banner reads "Well done!".
                                nextQuestion();
                                // This is set after nextQuestion returns, so it replaces the
                                // "+points" text that nextQuestion just wrote into the banner.
                                this.feedbackText.setText(getResources().getString(R.string.well_done));
                                return;
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * str is the chosen option's text, parsed with Integer.parseInt, so non-numeric text throws
     * NumberFormatException. On a match, a new question is built for gameMode; a mode outside 1 to
     * 4 builds nothing but still plays the correct sound. The sound starts only after the new
     * question is in place.
     */
    public final void checkAnswer(String str) {
        // This is cleared before either branch runs. On a correct pick after the first question,
        // nextQuestion does not set it back, so any startTimer call made while it is still false
        // starts no countdown.
        this.timerEnabled = false;
        if (Integer.parseInt(str) == this.answer) {
            if (this.gameMode == 1) {
                generatePlusQuestion();
            } else if (this.gameMode == 2) {
                generateMinusQuestion();
            } else if (this.gameMode == 3) {
                generateProductQuestion();
            } else if (this.gameMode == 4) {
                generateDivisionQuestion();
            }
            if (GameSettings.soundEnabled) {
                this.correctSound.start();
            }
            return;
        }
        showWrongFeedback("Wrong");
        if (GameSettings.soundEnabled) {
            this.wrongSound.start();
        }
    }

    /**
     * The timer is cancelled first so the countdown stops together with the wrong pick. The banner
     * is then recoloured red, shown with the message and zoomed in. After 1000 ms,
     * FeedbackHideRunnable is posted on the main looper with this activity and 0.
     */
    public final void showWrongFeedback(String str) {
        if (this.timer != null) {
            this.timer.cancel();
        }
        this.feedbackLayout.setBackgroundResource(R.color.theme_end_game_red);
        this.feedbackLayout.setVisibility(View.VISIBLE);
        this.feedbackText.setText(str);
        Animation loadAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.zoom_in);
        this.feedbackText.startAnimation(loadAnimation);
        new Handler(Looper.getMainLooper()).postDelayed(new FeedbackHideRunnable(this, 0), 1000L);
    }

    // Resets the timer, loads the next timer settings and awards points.
    public final void nextQuestion() {
        // The reset happens only when a timer exists, which is never before the first startTimer.
        // The timer image's drawable is put back to level 0 along with timerState.
        if (this.timer != null) {
            this.timer.cancel();
            this.timerState = 1;
            this.timerImage.getBackground().setLevel(0);
        }
        // The config is read before the increment, so a level-1 run reads indices 1, 2, 3 and so
        // on.
        JSONObject config = GameSettings.getQuestion(this.questionIndex);
        this.questionIndex++;
        int currentScore = this.score;
        // For example, at level 2 the first call sees score 0, starts the timer and sets score to
        // 1. The next call sets score to 1 + 2 = 3, shows "+2 points" and posts NextQuestionTask
        // with that config 1000 ms later.
        if (currentScore == 0) {
            this.timerEnabled = true;
            startTimer(config);
            this.score++;
        } else {
            this.score = currentScore + GameSettings.level;
            this.feedbackLayout.setVisibility(View.VISIBLE);
            if (GameSettings.level == 1) {
                this.feedbackText.setText(getResources().getString(R.string.add_one_point));
            } else {
                this.feedbackText.setText("+" + GameSettings.level + " points");
            }
            Animation loadAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.zoom_in);
            this.feedbackText.startAnimation(loadAnimation);
            // The task receives this activity, 9 and the config just looked up, and runs on the
            // main looper.
            new Handler(Looper.getMainLooper()).postDelayed(new NextQuestionTask(this, 9, config), 1000L);
        }
        // The scoreboard is refreshed on both branches, after score has changed.
        this.pointsText.setText("Points : " + this.score);
    }

    /**
     * Cancelling first keeps the countdown from running on after the screen is left.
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
        // timer is null if no countdown was ever started, so the null check covers a question that
        // never began.
        if (this.timer != null) {
            this.timer.cancel();
        }
        this.correctSound.release();
        this.clickSound.release();
        this.wrongSound.release();
        super.onDestroy();
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_plus_number_three);
        this.gameMode = getIntent().getIntExtra("type", 0);
        // Level 2 starts at question 10 and level 3 at 16. Any other level starts at 1.
        if (GameSettings.level == 2) {
            this.questionIndex = 10;
        } else if (GameSettings.level == 3) {
            this.questionIndex = 16;
        } else {
            this.questionIndex = 1;
        }
        View optionLayoutA = findViewById(R.id.oneLayout);
        View optionLayoutB = findViewById(R.id.twoLayout);
        View optionLayoutC = findViewById(R.id.threeLayout);
        View optionLayoutD = findViewById(R.id.fourLayout);
        this.feedbackLayout = findViewById(R.id.point_layout);
        this.feedbackText = findViewById(R.id.point_text);
        this.pointsText = findViewById(R.id.score_board);
        this.correctSound = MediaPlayer.create(this, R.raw.correct);
        this.clickSound = MediaPlayer.create(this, R.raw.hint);
        this.wrongSound = MediaPlayer.create(this, R.raw.wrong);
        this.firstNumberText = findViewById(R.id.numberOne);
        this.secondNumberText = findViewById(R.id.numberTwo);
        this.optionA = findViewById(R.id.answerOne);
        this.optionB = findViewById(R.id.answerTwo);
        this.optionC = findViewById(R.id.answerThree);
        this.optionD = findViewById(R.id.answerFour);
        this.timerImage = findViewById(R.id.anim);
        // Each option box gets a listener holding this activity and its index, 0 to 3.
        optionLayoutA.setOnClickListener(new OptionClickListener2(this, 0));
        optionLayoutB.setOnClickListener(new OptionClickListener2(this, 1));
        optionLayoutC.setOnClickListener(new OptionClickListener2(this, 2));
        optionLayoutD.setOnClickListener(new OptionClickListener2(this, 3));
        TextView titleText = findViewById(R.id.operationTitleText);
        // Mode 1 builds its question before setting the title and the other modes do it after. For
        // a mode outside 1 to 4, no question is built and no timer ever starts.
        if (this.gameMode == 1) {
            generatePlusQuestion();
            titleText.setText(getResources().getString(R.string.addition));
        } else if (this.gameMode == 2) {
            titleText.setText(getResources().getString(R.string.subtraction));
            generateMinusQuestion();
        } else if (this.gameMode == 3) {
            titleText.setText(getResources().getString(R.string.multiplication));
            generateProductQuestion();
        } else if (this.gameMode == 4) {
            titleText.setText(getResources().getString(R.string.division));
            generateDivisionQuestion();
        }
    }
}
