/*
 * Runs a timed mental arithmetic round: two random numbers and a plus or minus sign are shown with
 * four answer boxes, each holding a value and an expression, and only one value matches the real
 * result. A countdown posted on handler raises the level of the image background drawable each
 * tick, with a step that grows by one every round, so later rounds run out in fewer ticks. A
 * correct tap builds the next question and adds a point, while a wrong tap or a full countdown
 * shows a message, then the correct expression, then opens ScoreActivity with the points. The
 * status flag blocks taps while a question is being judged or revealed.
 */
package com.daltato.mindcal;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import settings.GameSettings;

import java.util.ArrayList;
import java.util.Collections;

public class TwoNumCalActivity extends AppCompatActivity {

    Runnable myRunnable;
    Handler handler;
    ImageView image;
    RelativeLayout oneLayout, twoLayout, threeLayout, fourLayout, pointLayout;
    TextView pointText;
    TextView answerOne, answerTwo, answerThree, answerFour, answerOneView, answerTwoView, answerThreeView, answerFourView;
    TextView numberOne, numberTwo, scoreBoard;
    ImageView operationBg;
    /**
     * Message shown by validAnswer after a wrong tap or timeout, rebuilt with the correct
     * expression for every question.
     */
    String textAnswer;
    MediaPlayer timeOut, okay, wrong;
    /**
     * answer is the correct result of the current question; animIncrement is the level the
     * countdown has reached, reset to 0 each round; animCount is the step added per tick, one
     * larger each round.
     */
    int answer = 0, animIncrement = 0, animCount = 0;
    int points = 0;
    /**
     * Taps are handled only while true; a tap or a timeout clears it, and it is set again only
     * when the next countdown starts.
     */
    boolean status = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_two_num_cal);

        LinearLayout background = findViewById(R.id.background);
        if (GameSettings.dark) {
            background.setBackgroundColor(getResources().getColor(R.color.dark_color_n));
        } else {
            background.setBackgroundColor(getResources().getColor(R.color.dark_blue));
        }

        handler = new Handler();

        oneLayout = findViewById(R.id.oneLayout);
        twoLayout = findViewById(R.id.twoLayout);
        threeLayout = findViewById(R.id.threeLayout);
        fourLayout = findViewById(R.id.fourLayout);

        pointLayout = findViewById(R.id.point_layout);
        pointText = findViewById(R.id.point_text);

        scoreBoard = findViewById(R.id.score_board);

        okay = MediaPlayer.create(this, R.raw.okay);
        timeOut = MediaPlayer.create(this, R.raw.time_over);
        wrong = MediaPlayer.create(this, R.raw.wrong);

        numberOne = findViewById(R.id.numberOne);
        numberTwo = findViewById(R.id.numberTwo);

        answerOne = findViewById(R.id.answerOne);
        answerTwo = findViewById(R.id.answerTwo);
        answerThree = findViewById(R.id.answerThree);
        answerFour = findViewById(R.id.answerFour);

        answerOneView = findViewById(R.id.answerOneView);
        answerTwoView = findViewById(R.id.answerTwoView);
        answerThreeView = findViewById(R.id.answerThreeView);
        answerFourView = findViewById(R.id.answerFourView);

        image = findViewById(R.id.anim);
        operationBg = findViewById(R.id.operation_bg);

        // Builds the first question; because points is still 0, updateIncrement inside it starts
        // the countdown at once with no point overlay.
        refreshValues();

        // Each box passes the number it shows; the four numbers are always distinct, so only the
        // box holding the real result counts as correct.
        oneLayout.setOnClickListener(v -> {
            if (status) {
                setClickAction(answerOne.getText().toString());
            }
        });

        twoLayout.setOnClickListener(v -> {
            if (status) {
                setClickAction(answerTwo.getText().toString());
            }
        });

        threeLayout.setOnClickListener(v -> {
            if (status) {
                setClickAction(answerThree.getText().toString());
            }
        });

        fourLayout.setOnClickListener(v -> {
            if (status) {
                setClickAction(answerFour.getText().toString());
            }
        });

    }

    private void setClickAction(String userAnswer) {
        // Stops the running countdown. The delayed steps in setFalse, validAnswer and
        // updateIncrement are posted on handler too, so onBackPressed cancels them as well.
        handler.removeCallbacksAndMessages(null);
        handler = new Handler();

        status = false;
        // The text always comes from String.valueOf of an int, so parsing it cannot fail.
        if (Integer.parseInt(userAnswer) == answer) {
            // Correct tap: refreshValues builds the next question, and updateIncrement at its end
            // re-enables taps once the point overlay has shown.
            refreshValues();
            if (GameSettings.soundEnabled) {
                startMusic();
            }
        } else {
            // Wrong tap: status stays false so later taps are ignored, and setFalse leads to the
            // score screen after 1000 plus 2000 ms.
            setFalse("Wrong");
            if (GameSettings.soundEnabled) {
                startWrongMusic();
            }
        }
    }

    private void startMusic() {
        okay.start();
    }

    private void startWrongMusic() {
        wrong.start();
    }

    private void startTimeOutMusic() {
        timeOut.start();
    }

    /**
     * First reveal step: shows the given text with a zoom, then hands over to validAnswer one
     * second later on the same handler.
     */
    private void setFalse(String text) {
        pointLayout.setVisibility(View.VISIBLE);
        pointText.setText(text);
        Animation anim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.zoom_in);
        pointText.startAnimation(anim);
        handler.postDelayed(this::validAnswer, 1000);
    }

    /**
     * Second reveal step: replaces the text with textAnswer, then two seconds later hides the
     * overlay and leaves for the score screen.
     */
    private void validAnswer() {
        pointText.setText(textAnswer);
        Animation anim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.zoom_in_two);
        pointText.startAnimation(anim);
        handler.postDelayed(() -> {
            pointLayout.setVisibility(View.GONE);
            moveToNext();
        }, 2000);
    }

    @Override
    public void onBackPressed() {
        // Clears pending countdown ticks and reveal steps, so moveToNext cannot open ScoreActivity
        // after the user has already left.
        handler.removeCallbacksAndMessages(null);
        super.onBackPressed();
    }

    /**
     * Releases the sounds. The countdown stops first, since its end plays one of them.
     */
    @Override
    protected void onDestroy() {
        handler.removeCallbacksAndMessages(null);
        okay.release();
        timeOut.release();
        wrong.release();
        super.onDestroy();
    }

    /**
     * Passes the points as a string plus a "from" tag; finish removes this activity so going back
     * from the score screen does not return to a dead round.
     */
    private void moveToNext() {
        Intent in = new Intent(this, ScoreActivity.class);
        in.putExtra("points", String.valueOf(points));
        in.putExtra("from", "right_wrong");
        startActivity(in);
        finish();
    }

    /**
     * Runs at the end of every question build. The points == 0 branch is taken only once, from
     * onCreate: it starts the countdown immediately and counts that round as a point. Later calls
     * show the point overlay for one second before re-enabling taps and restarting the countdown.
     */
    private void updateIncrement() {
        animIncrement = 0;
        animCount++;
        Log.e("--->", "" + animCount);
        if (points == 0) {
            status = true;
            increaseLevel();
            points++;
        } else {
            points++;
            pointLayout.setVisibility(View.VISIBLE);
            pointText.setText(getResources().getString(R.string.add_one_point));
            Animation anim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.zoom_in);
            pointText.startAnimation(anim);
            handler.postDelayed(() -> {
                status = true;
                pointLayout.setVisibility(View.GONE);
                increaseLevel();
            }, 1000);
        }

        String text = "Points : " + points;
        scoreBoard.setText(text);
    }

    /**
     * Each tick, posted with no delay, sets the drawable level and reposts itself with the level
     * raised by animCount; drawable levels run 0 to 10000, and reaching 10000 ends the round. With
     * animCount 3 the levels go 0, 3, up to 9999, then 10002 triggers the timeout after 3335
     * ticks; round one, with step 1, takes 10001 ticks.
     */
    private void increaseLevel() {
        handler.postDelayed(myRunnable = () -> {
            image.getBackground().setLevel(animIncrement);
            if (animIncrement < 10000) {
                animIncrement = animIncrement + animCount;
                increaseLevel();
            } else {
                // No repost happens on this path, so the only work left on handler is the reveal
                // started by setFalse, and taps stay blocked during it.
                status = false;
                setFalse("Timeout");
                if (GameSettings.soundEnabled) {
                    startTimeOutMusic();
                }

            }
        }, 0);
    }

    private void refreshValues() {
        // The int cast truncates, so one is 28 to 35 and two is 10 to 16; a difference is then 12
        // to 25 and never below 1.
        int one = (int) ((Math.random() * (36 - 28)) + 28);
        int two = (int) ((Math.random() * (17 - 10)) + 10);

        numberOne.setText(String.valueOf(one));
        numberTwo.setText(String.valueOf(two));

        // Gives 1 or 2 with even odds, picking plus or minus.
        int plusOrMinus = (int) ((Math.random() * (3 - 1)) + 1);
        if (plusOrMinus == 1) {
            operationBg.setImageResource(R.drawable.plus);
            answer = one + two;
            plusMinusNumber(one, two);
        } else {
            operationBg.setImageResource(R.drawable.minus);
            answer = one - two;
            minusMinusNumber(one, two);
        }

    }

    /**
     * Builds the four options for a sum. The correct box shows the real result with an expression
     * of the same value written with different operands, and three decoys are drawn beside it.
     */
    private void plusMinusNumber(int one, int two) {
        // first picks which form the correct expression takes; adding is 3 to 9.
        int first = (int) ((Math.random() * (3 - 1)) + 1);
        int adding = (int) ((Math.random() * (10 - 3)) + 3);

        String text2, text3, text4;

        // With one 30, two 12 and adding 5 this gives "25 + 17" or "47 - 5", both equal to 42.
        if (first == 1) {
            text2 = (one - adding) + " + " + (two + adding);
        } else {
            text2 = (one + two + adding) + " - " + adding;
        }

        // textAnswer and answer1 must capture text2 here, since text2 is reused for the first
        // decoy's expression below.
        textAnswer = getResources().getString(R.string.answer_is) + " " + text2;

        Answer answer1 = new Answer(answer, text2);

        // Decoys use operands within 10 of the real ones and must be positive and distinct
        int wrongAnswer1, wrongAnswer2, wrongAnswer3;
        int randomWrong1 = (int) ((Math.random() * (3 - 1)) + 1);
        if (randomWrong1 == 1) {
            do {
                // left is drawn from one - 10 to one + 10 inclusive, 21 values, and right from two
                // - 10 to two + 10, where two - 10 is at least 0.
                int left = (int) ((Math.random() * ((one + 10) - (one - 10) + 1)) + (one - 10));
                int right = (int) ((Math.random() * ((two + 10) - (two - 10) + 1)) + (two - 10));
                // A sum decoy is at least 18, so only its equality with answer can force a redraw.
                wrongAnswer1 = left + right;
                text2 = left + " + " + right;
            } while (answer == wrongAnswer1 || wrongAnswer1 < 1);
        } else {
            do {
                int left = (int) ((Math.random() * ((one + 10) - (one - 10) + 1)) + (one - 10));
                int right = (int) ((Math.random() * ((two + 10) - (two - 10) + 1)) + (two - 10));
                // A difference decoy can be zero or negative, for example left 20 and right 26
                // give -6, and the loop then draws again.
                wrongAnswer1 = left - right;
                text2 = left + " - " + right;
            } while (answer == wrongAnswer1 || wrongAnswer1 < 1);
        }

        Answer answer2 = new Answer(wrongAnswer1, text2);

        int randomWrong2 = (int) ((Math.random() * (3 - 1)) + 1);
        if (randomWrong2 == 1) {
            do {
                int left = (int) ((Math.random() * ((one + 10) - (one - 10) + 1)) + (one - 10));
                int right = (int) ((Math.random() * ((two + 10) - (two - 10) + 1)) + (two - 10));
                wrongAnswer2 = left + right;
                text3 = left + " + " + right;
            } while (answer == wrongAnswer2 || wrongAnswer1 == wrongAnswer2 || wrongAnswer2 < 1);
        } else {
            do {
                int left = (int) ((Math.random() * ((one + 10) - (one - 10) + 1)) + (one - 10));
                int right = (int) ((Math.random() * ((two + 10) - (two - 10) + 1)) + (two - 10));
                wrongAnswer2 = left - right;
                text3 = left + " - " + right;
            } while (answer == wrongAnswer2 || wrongAnswer1 == wrongAnswer2 || wrongAnswer2 < 1);
        }
        Answer answer3 = new Answer(wrongAnswer2, text3);

        int randomWrong3 = (int) ((Math.random() * (3 - 1)) + 1);
        if (randomWrong3 == 1) {
            do {
                int left = (int) ((Math.random() * ((one + 10) - (one - 10) + 1)) + (one - 10));
                int right = (int) ((Math.random() * ((two + 10) - (two - 10) + 1)) + (two - 10));
                wrongAnswer3 = left + right;
                text4 = left + " + " + right;
            } while (answer == wrongAnswer3 || wrongAnswer1 == wrongAnswer3 || wrongAnswer2 == wrongAnswer3 || wrongAnswer3 < 1);
        } else {
            do {
                int left = (int) ((Math.random() * ((one + 10) - (one - 10) + 1)) + (one - 10));
                int right = (int) ((Math.random() * ((two + 10) - (two - 10) + 1)) + (two - 10));
                wrongAnswer3 = left - right;
                text4 = left + " - " + right;
            } while (answer == wrongAnswer3 || wrongAnswer1 == wrongAnswer3 || wrongAnswer2 == wrongAnswer3 || wrongAnswer3 < 1);
        }
        Answer answer4 = new Answer(wrongAnswer3, text4);


        ArrayList<Answer> answerList = new ArrayList<>();
        answerList.add(answer1);
        answerList.add(answer2);
        answerList.add(answer3);
        answerList.add(answer4);

        // Each Answer keeps its value and expression together, so the shuffle moves the correct
        // pair to a random box without splitting it.
        Collections.shuffle(answerList);

        answerOne.setText(String.valueOf(answerList.get(0).getAnswer()));
        answerOneView.setText(answerList.get(0).getView());

        answerTwo.setText(String.valueOf(answerList.get(1).getAnswer()));
        answerTwoView.setText(answerList.get(1).getView());

        answerThree.setText(String.valueOf(answerList.get(2).getAnswer()));
        answerThreeView.setText(answerList.get(2).getView());

        answerFour.setText(String.valueOf(answerList.get(3).getAnswer()));
        answerFourView.setText(answerList.get(3).getView());

        // Starts the next countdown, after the point overlay when this is not the first question.
        updateIncrement();
    }

    /**
     * Builds the four options for a difference in the same way as plusMinusNumber; only the two
     * forms of the correct expression differ.
     */
    private void minusMinusNumber(int one, int two) {
        int first = (int) ((Math.random() * (3 - 1)) + 1);
        int adding = (int) ((Math.random() * (10 - 3)) + 3);

        String text2, text3, text4;

        // With one 30, two 12, so answer 18, and adding 5 this gives "13 + 5" or "35 - 17", both
        // equal to 18.
        if (first == 1) {
            text2 = (answer - adding) + " + " + adding;
        } else {
            text2 = (one + adding) + " - " + (two + adding);
        }

        // Captured before text2 is overwritten by the first decoy's expression.
        textAnswer = getResources().getString(R.string.answer_is) + " " + text2;

        Answer answer1 = new Answer(answer, text2);

        // Decoys use operands within 10 of the real ones and must be positive and distinct
        int wrongAnswer1, wrongAnswer2, wrongAnswer3;
        // Decoys are drawn exactly as for a sum: operands within 10 of one and two, redrawn until
        // positive, unequal to answer and unequal to earlier decoys.
        int randomWrong1 = (int) ((Math.random() * (3 - 1)) + 1);
        if (randomWrong1 == 1) {
            do {
                int left = (int) ((Math.random() * ((one + 10) - (one - 10) + 1)) + (one - 10));
                int right = (int) ((Math.random() * ((two + 10) - (two - 10) + 1)) + (two - 10));
                wrongAnswer1 = left + right;
                text2 = left + " + " + right;
            } while (answer == wrongAnswer1 || wrongAnswer1 < 1);
        } else {
            do {
                int left = (int) ((Math.random() * ((one + 10) - (one - 10) + 1)) + (one - 10));
                int right = (int) ((Math.random() * ((two + 10) - (two - 10) + 1)) + (two - 10));
                wrongAnswer1 = left - right;
                text2 = left + " - " + right;
            } while (answer == wrongAnswer1 || wrongAnswer1 < 1);
        }

        Answer answer2 = new Answer(wrongAnswer1, text2);

        int randomWrong2 = (int) ((Math.random() * (3 - 1)) + 1);
        if (randomWrong2 == 1) {
            do {
                int left = (int) ((Math.random() * ((one + 10) - (one - 10) + 1)) + (one - 10));
                int right = (int) ((Math.random() * ((two + 10) - (two - 10) + 1)) + (two - 10));
                wrongAnswer2 = left + right;
                text3 = left + " + " + right;
            } while (answer == wrongAnswer2 || wrongAnswer1 == wrongAnswer2 || wrongAnswer2 < 1);
        } else {
            do {
                int left = (int) ((Math.random() * ((one + 10) - (one - 10) + 1)) + (one - 10));
                int right = (int) ((Math.random() * ((two + 10) - (two - 10) + 1)) + (two - 10));
                wrongAnswer2 = left - right;
                text3 = left + " - " + right;
            } while (answer == wrongAnswer2 || wrongAnswer1 == wrongAnswer2 || wrongAnswer2 < 1);
        }
        Answer answer3 = new Answer(wrongAnswer2, text3);

        int randomWrong3 = (int) ((Math.random() * (3 - 1)) + 1);
        if (randomWrong3 == 1) {
            do {
                int left = (int) ((Math.random() * ((one + 10) - (one - 10) + 1)) + (one - 10));
                int right = (int) ((Math.random() * ((two + 10) - (two - 10) + 1)) + (two - 10));
                wrongAnswer3 = left + right;
                text4 = left + " + " + right;
            } while (answer == wrongAnswer3 || wrongAnswer1 == wrongAnswer3 || wrongAnswer2 == wrongAnswer3 || wrongAnswer3 < 1);
        } else {
            do {
                int left = (int) ((Math.random() * ((one + 10) - (one - 10) + 1)) + (one - 10));
                int right = (int) ((Math.random() * ((two + 10) - (two - 10) + 1)) + (two - 10));
                wrongAnswer3 = left - right;
                text4 = left + " - " + right;
            } while (answer == wrongAnswer3 || wrongAnswer1 == wrongAnswer3 || wrongAnswer2 == wrongAnswer3 || wrongAnswer3 < 1);
        }
        Answer answer4 = new Answer(wrongAnswer3, text4);

        ArrayList<Answer> answerList = new ArrayList<>();
        answerList.add(answer1);
        answerList.add(answer2);
        answerList.add(answer3);
        answerList.add(answer4);

        // Places the correct value and expression in a random one of the four boxes.
        Collections.shuffle(answerList);

        answerOne.setText(String.valueOf(answerList.get(0).getAnswer()));
        answerOneView.setText(answerList.get(0).getView());

        answerTwo.setText(String.valueOf(answerList.get(1).getAnswer()));
        answerTwoView.setText(answerList.get(1).getView());

        answerThree.setText(String.valueOf(answerList.get(2).getAnswer()));
        answerThreeView.setText(answerList.get(2).getView());

        answerFour.setText(String.valueOf(answerList.get(3).getAnswer()));
        answerFourView.setText(answerList.get(3).getView());

        // Starts the next countdown, after the point overlay when this is not the first question.
        updateIncrement();

    }
}
