/*
 * Runs the inequalities game. Each round shows an addition or subtraction plus a second expression
 * in the hint line, and a tap on one of two options counts as right when it equals answerMode,
 * which also decides whether the explanation uses "<" or ">". generateQuestion builds both
 * expressions and the explanation and then calls nextQuestion. nextQuestion fetches timer settings
 * from GameSettings.getQuestion and either starts the countdown at once (first round) or shows the
 * points earned and hands off to NextQuestionTask after a second. A wrong tap goes through
 * showFeedback to FeedbackHideRunnable.
 */
package com.daltato.mindcal;

import tasks.NextQuestionTask;

import settings.GameSettings;

import game.QuestionTimer;
import handlers.OptionClickListener;
import handlers.FeedbackHideRunnable;

import util.MathUtils;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class InequalitiesActivity extends AppCompatActivity {
    public TextView questionText, hintText, feedbackText, pointsText;
    public RelativeLayout optionOneButton, optionTwoButton;
    public RelativeLayout feedbackLayout;
    public ImageView timerImage;
    /**
     * Set on every round to a line such as "(10+8)=18 < 20=(14 + 6)", comparing the question's
     * value with the hint's value.
     */
    public String questionExplanation;
    public MediaPlayer correctSound, timeoutSound, wrongSound;
    /**
     * correctAnswer holds the value of the main expression. questionNumber indexes
     * GameSettings.getQuestion and grows by one each round. timerLevel is reset to 1 whenever a
     * running timer is cancelled for the next round.
     */
    public int correctAnswer = 0, answerMode = 1, points = 0, timerLevel = 1, questionNumber = 1;
    public CountDownTimer countDownTimer;

    /**
     * Cleared by every tap in checkAnswer. This class sets it back to true only in the first-round
     * branch of nextQuestion, and startTimer does nothing while it is false.
     */
    public boolean canAnswer = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_inequalities);
        // The starting question index depends on the level: level 2 starts at 10, level 3 at 16,
        // any other level at 1. It indexes GameSettings.getQuestion.
        questionNumber = (GameSettings.level == 2) ? 10 : (GameSettings.level == 3) ? 16 : 1;
        optionOneButton = findViewById(R.id.option_one);
        optionTwoButton = findViewById(R.id.option_two);
        feedbackLayout = findViewById(R.id.base_feedback_layout);
        feedbackText = findViewById(R.id.feedback_text);
        pointsText = findViewById(R.id.points_txt);

        correctSound = MediaPlayer.create(this, R.raw.correct);
        timeoutSound = MediaPlayer.create(this, R.raw.bloop);
        wrongSound = MediaPlayer.create(this, R.raw.wrong);
        questionText = findViewById(R.id.inequalities_question);
        hintText = findViewById(R.id.inequalities_hint);
        timerImage = findViewById(R.id.timer_img);
        // Runs before the option listeners are attached, so the first question and its timer exist
        // before any tap can reach checkAnswer.
        generateQuestion();

        optionOneButton.setOnClickListener(new OptionClickListener(this, 0));
        optionTwoButton.setOnClickListener(new OptionClickListener(this, 1));
    }

    public void startTimer(JSONObject quesObj){
        try {
            // Keeps the new timer in countDownTimer so nextQuestion, showFeedback, onBackPressed
            // and onDestroy can cancel it. The duration comes from the question's "finished"
            // value, and mode 4 is passed to QuestionTimer.
            if(canAnswer)
                countDownTimer = new QuestionTimer(this, quesObj.getInt("finished"),quesObj,4).start();
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
    }

    public void generateQuestion(){
        int num1 = (int)MathUtils.random(8,28);
        int num2 = (int)MathUtils.random(7,10);
        int type = (int)MathUtils.random(2,1);
        // Any type other than 1 takes the subtraction branch.
        if(type == 1){
            //Add
            String que = num1 +" + " + num2;
            int ans = num1 + num2;
            questionText.setText(que);
            correctAnswer = ans;
            int min = 1, max = 2;
            // The value stored here is what a tap must match in checkAnswer. In this method, 1
            // produces a "<" explanation and any other value a ">" explanation.
            answerMode = (int) MathUtils.random( max, min );
            if(answerMode == 1){
                String ques = "";
                int randVal = (int)MathUtils.random(2,1);
                int answer1 = (int) MathUtils.random(3,4);
                int answer2 = (int) MathUtils.random(3,1);
                int cAns = 0;
                if(randVal == 1){
                    // Example: num1 10, num2 8, answer1 4, answer2 2 gives the hint "14 + 6" with
                    // ans 20, so the explanation reads "(10+8)=18 < 20=(14 + 6)".
                    ques = (num1 + answer1) +" + " + (num2 - answer2);
                    ans = (num1 + answer1) + (num2 - answer2);
                }
                else{
                    // Java evaluates + from left to right, so correctAnswer + answer1 is added as
                    // integers before the text is joined. With 18, 3 and 2 the hint is "21 - 2",
                    // not "183 - 2".
                    ques = correctAnswer + answer1 +" - " + answer2;
                    ans = correctAnswer + answer1 - answer2;
                }
                cAns = correctAnswer;
                String str = "("+ num1 +"+" + num2 + ")="+ cAns + " < "+ ans + "=(" +ques + ")";
                questionExplanation = str;
                hintText.setText(ques);
                // Each branch ends by calling nextQuestion, so the timer and points update only
                // after the question text, the hint and answerMode are all set.
                nextQuestion();
            }
            else{
                String ques = "";
                int randVal = (int)MathUtils.random(2,1);
                int answer1 = (int) MathUtils.random(3,1);
                int answer2 = (int) MathUtils.random(3,4);
                int cAns = 0;
                if(randVal == 1){
                    ques = (num1 + answer1) +" + " + (num2 - answer2);
                    ans = (num1 + answer1) + (num2 - answer2);
                }
                else{
                    ques = correctAnswer + answer1 +" - " + answer2;
                    ans = correctAnswer + answer1 - answer2;
                }
                cAns = correctAnswer;
                String str = "("+ num1 +"+" + num2 + ")="+ cAns + " > "+ ans + "=(" +ques + ")";
                questionExplanation = str;
                hintText.setText(ques);
                nextQuestion();
            }
        }
        else{
            //Subtract
            String que = num1 +" - " + num2;
            int ans = num1 - num2;

            questionText.setText(que);
            correctAnswer = ans;
            int min = 1, max = 2;
            answerMode = (int) MathUtils.random( max, min );
            if(answerMode == 1){
                String ques = "";
                int randVal = (int)MathUtils.random(2,1);
                int answer1 = (int) MathUtils.random(3,4);
                int answer2 = (int) MathUtils.random(3,1);
                int cAns = 0;
                if(randVal == 1){
                    // Example: num1 20, num2 8 gives correctAnswer 12. With answer2 1 and answer1
                    // 3, the hint is "11 + 3" and ans is 14.
                    ques = (correctAnswer - answer2) +" + " + (answer1);
                    ans = correctAnswer - answer2 + answer1;
                }
                else{
                    ques = (num1 + answer1) +" - " + (num2 - answer2);
                    ans = (num1 + answer1) - (num2 - answer2);
                }
                cAns = correctAnswer;
                String str = "("+ num1 +"-" + num2 + ")="+ cAns + " < "+ ans + "=(" +ques + ")";
                questionExplanation = str;
                hintText.setText(ques);
                nextQuestion();
            }
            else{
                String ques = "";
                int randVal = (int)MathUtils.random(2,1);
                int answer1 = (int) MathUtils.random(3,1);
                int answer2 = (int) MathUtils.random(3,4);
                int cAns = 0;
                if(randVal == 1){
                    ques = (correctAnswer - answer2) +" + " + (answer1);
                    ans = correctAnswer - answer2 + answer1;
                }
                else{
                    // Example: num1 20, num2 8, answer1 1, answer2 3 gives the hint "21 - 11" with
                    // ans 10, so the explanation reads "(20-8)=12 > 10=(21 - 11)".
                    ques = (num1 + answer1) +" - " + (num2 + answer2);
                    ans = (num1 + answer1) - (num2 + answer2);
                }
                cAns = correctAnswer;
                String str = "("+ num1 +"-" + num2 + ")="+ cAns + " > "+ ans + "=(" +ques + ")";
                questionExplanation = str;
                hintText.setText(ques);
                nextQuestion();
            }
        }
    }

    /**
     * A matching tap builds the next question before the sound plays. A wrong tap shows the red
     * feedback instead, and no new question is built.
     */
    public void checkAnswer(int ans){
        canAnswer = false;
        Log.e(""+ answerMode +"-->", "" + ans);
        if(answerMode == ans){
            generateQuestion();
            if(GameSettings.soundEnabled) correctSound.start();
        }
        else{
            //wrong
            showFeedback("Wrong");
            if(GameSettings.soundEnabled) wrongSound.start();
        }
    }

    public void showFeedback(String message){
        // The timer is cancelled so it cannot fire while the feedback shows. FeedbackHideRunnable
        // (code 0) ends the round after 1000 ms.
        if (countDownTimer != null) countDownTimer.cancel();
        feedbackLayout.setBackgroundResource(R.color.theme_end_game_red);
        feedbackLayout.setVisibility(View.VISIBLE);
        feedbackText.setText(message);
        Animation animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.bounce);
        feedbackText.startAnimation(animation);
        new Handler(Looper.getMainLooper()).postDelayed(
                new FeedbackHideRunnable(this,0), 1000);
    }

    /**
     * The cancel and the timer-image reset happen only when a timer already exists, which is not
     * the case on the very first call from onCreate.
     */
    public void nextQuestion(){
        if(countDownTimer != null){
            countDownTimer.cancel();
            timerLevel = 1;
            timerImage.getBackground().setLevel(0);
        }
        JSONObject quesObj = GameSettings.getQuestion(questionNumber);
        questionNumber++;
        // On the first round, points is still 0, so the timer starts at once and points becomes 1.
        // The display therefore reads "Points : 1" before any answer is given.
        if(points == 0){
            canAnswer = true;
            startTimer(quesObj);
            points++;
        }
        else{
            // Each later round adds the current level. For example, at level 2 points goes from 1
            // to 3, and the feedback reads "+2 points".
            points += GameSettings.level;
            feedbackLayout.setVisibility(View.VISIBLE);
            if(GameSettings.level == 1)
                feedbackText.setText(getResources().getString(R.string.point));
            else{
                String str = "+"+ GameSettings.level +" points";
                feedbackText.setText(str);
            }
            Animation animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.bounce);
            feedbackText.startAnimation(animation);
            // NextQuestionTask, with code 6 and the question object, runs on the main looper one
            // second later, after the feedback bounce has played.
            new Handler(Looper.getMainLooper()).postDelayed(
                    new NextQuestionTask(this,6, quesObj), 1000);
        }
        String ptsStr = "Points : "+ points;
        pointsText.setText(ptsStr);
    }
    @Override
    public void onBackPressed() {
        // Stops the countdown before leaving, so its finish cannot fire against a screen that is
        // closing.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        super.onBackPressed();
    }

    /**
     * Releases the sounds. The countdown stops first, since its end plays one of them.
     */
    @Override
    public void onDestroy() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        correctSound.release();
        timeoutSound.release();
        wrongSound.release();
        super.onDestroy();
    }
}
