/*
 * Runs a four-choice arithmetic quiz screen. generateQuestion draws two numbers and picks addition
 * or subtraction. It then builds one correct and three distinct wrong options, shuffles them into
 * the four choice slots and calls nextQuestion. nextQuestion resets the countdown and reads the
 * next JSON question entry from GameSettings; on the first question it starts the timer at once,
 * and after that it adds level points, shows a banner and hands off to NextQuestionTask after one
 * second. Choice clicks go through AnswerClickListener into checkAnswer, which either loops back
 * to generateQuestion or shows red feedback and posts HideFeedbackTask. The activity passes itself
 * as this to QuestionTimer and to those task and listener classes, and its state (score,
 * questionIndex, awaitingAnswer, correctAnswer, questionTimer) is held in public fields.
 */
package com.daltato.mindcal;

import tasks.NextQuestionTask;

import settings.GameSettings;

import game.QuestionTimer;
import game.AnswerClickListener;
import game.HideFeedbackTask;
import game.Choice;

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

public class AlternateActivity extends AppCompatActivity {
    public RelativeLayout firstChoiceLayout;
    public RelativeLayout secondChoiceLayout;
    public RelativeLayout thirdChoiceLayout;
    public RelativeLayout fourthChoiceLayout;
    public RelativeLayout feedbackLayout;
    public TextView feedbackText; // Define the feedback TextView variable
    public TextView firstNumberText;
    public TextView secondNumberText;
    public TextView firstChoiceValue;
    public TextView secondChoiceValue;
    public TextView thirdChoiceValue;
    public TextView fourthChoiceValue;
    public TextView firstChoiceLabel;
    public TextView secondChoiceLabel;
    public TextView thirdChoiceLabel;
    public TextView fourthChoiceLabel;
    public ImageView timerView;
    /**
     * Value of the current question. checkAnswer compares the parsed choice against it, and
     * generateQuestion overwrites it for every new question.
     */
    public int correctAnswer = 0;
    public TextView promptText;
    /**
     * Starts at 0, and nextQuestion treats 0 as the first question. The first call sets it to 1,
     * and each later call adds GameSettings.level.
     */
    public int score = 0;
    /**
     * The solved question line, for example the title followed by " 8 + 12 = 20". generateQuestion
     * rebuilds it for each question.
     */
    public String questionText;
    public TextView pointsText;
    /**
     * nextQuestion sets this back to 1 whenever it cancels a running timer.
     */
    public int timerState = 1;
    public CountDownTimer questionTimer;
    /**
     * Index passed to GameSettings.getQuestion. onCreate sets the starting value from the level,
     * and nextQuestion advances it by one per question.
     */
    public int questionIndex = 1;
    /**
     * Gates startTimer. It becomes false once an answer is given, and in this class only
     * nextQuestion's first-question branch sets it true again.
     */
    public boolean awaitingAnswer = true;
    public MediaPlayer correctSound;
    public MediaPlayer thirdSound;
    public MediaPlayer wrongSound;
    /**
     * Starts a QuestionTimer only while an answer is awaited, passing the entry's "finished"
     * integer, the entry itself and 3. A missing or non-integer "finished" key turns the
     * JSONException into an unchecked RuntimeException.
     */
    public final void startTimer(JSONObject question) {
        try {
            if (awaitingAnswer) {
                questionTimer = new QuestionTimer(this, question.getInt("finished"), question, 3).start();
            }
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Builds one question, fills all four slots and always ends by calling nextQuestion. Both
     * branches follow the same steps: set the correct value, write it as a disguised expression,
     * draw three wrong expressions by retrying random operands, shuffle, then display.
     */
    public final void generateQuestion() {
        int num1 = (int) MathUtils.random(8.0, 28.0);
        int num2 = (int) MathUtils.random(7.0, 10.0);

        firstNumberText.setText(String.valueOf(num1));
        secondNumberText.setText(String.valueOf(num2));

        // Math.random() lies in [0, 1), so times 2 plus 1 lies in [1, 3), and the cast yields 1 or
        // 2 with equal odds. 1 picks addition and 2 picks subtraction.
        int calc_per_answer = (int) (Math.random() * 02 + 1);
        if(calc_per_answer == 1) {
            promptText.setText(R.string.question_add);
            correctAnswer = num1 + num2;
            int mathSymbol1 = (int) MathUtils.random(2.0, 1.0) ;
            int add_sub1 = (int) MathUtils.random(7.0, 3.0) ;
            String question;
            // Both forms still equal num1 + num2. With num1 12, num2 8 and add_sub1 4, form 1
            // reads "8 + 12" and form 2 reads "24 - 4", and each is 20.
            if (mathSymbol1 == 1) {
                question = (num1 - add_sub1) + " + " + (add_sub1 + num2);
            } else {
                question = (correctAnswer + add_sub1) + " - " + add_sub1;
            }
            questionText = getResources().getString(R.string.title_question) + " " + question + " = " + correctAnswer;
            // The correct option's label is the rewritten expression, not num1 and num2
            // themselves, so it looks like the wrong options.
            Choice correctOption = new Choice(correctAnswer, question);

            int wrongAnswer1;
            String wrongQuestion1;
            // Each wrong option picks + or - at random. Each operand is Math.random() times 21
            // plus the lower bound, truncated, which lands between num1-10 and num1+10 (num2
            // likewise).
            if ((int) MathUtils.random(2.0, 1.0)  == 1) {
                // Retries until the value differs from the correct answer and is at least 1. The
                // label is built from the same operands, so it always evaluates to the shown
                // value.
                do {
                    int wrongnum1 = (int) (Math.random() * ((num1 + 10) - (num1 - 10) + 1) + (num1 - 10));
                    int wrongnum2 = (int) (Math.random() * ((num2 + 10) - (num2 - 10) + 1) + (num2 - 10));
                    wrongAnswer1 = wrongnum1 + wrongnum2;
                    wrongQuestion1 = wrongnum1 + " + " + wrongnum2;
                } while (correctAnswer == wrongAnswer1 || wrongAnswer1 < 1);

            } else {
                do {
                    int wrongnum1_1 = (int) (Math.random() * ((num1 + 10) - (num1 - 10) + 1) + (num1 - 10));
                    int wrongnum2_1 = (int) (Math.random() * ((num2 + 10) - (num2 - 10) + 1) + (num2 - 10));

                    wrongAnswer1 = wrongnum1_1 - wrongnum2_1;
                    wrongQuestion1 = wrongnum1_1 + " - " + wrongnum2_1;
                } while (correctAnswer == wrongAnswer1 || wrongAnswer1 < 1);
            }
            Choice wrongOption1 = new Choice(wrongAnswer1, wrongQuestion1);

            int wrongAnswer2;
            String wrongQuestion2;

            // The second wrong value must also differ from wrongAnswer1.
            if ((int) MathUtils.random(2.0, 1.0) == 1) {
                do {
                    int wrongnum1_2 = (int) (Math.random() * ((num1 + 10) - (num1 - 10) + 1) + (num1 - 10));
                    int wrongnum2_2 = (int) (Math.random() * ((num2 + 10) - (num2 - 10) + 1) + (num2 - 10));
                    wrongAnswer2 = wrongnum1_2 + wrongnum2_2;
                    wrongQuestion2 = wrongnum1_2 + " + " + wrongnum2_2;
                } while (correctAnswer == wrongAnswer2 || wrongAnswer1 == wrongAnswer2 || wrongAnswer2 < 1);

            } else {
                do {
                    int wrongnum1_3 = (int) (Math.random() * ((num1 + 10) - (num1 - 10) + 1) + (num1 - 10));
                    int wrongnum2_3 = (int) (Math.random() * ((num2 + 10) - (num2 - 10) + 1) + (num2 - 10));

                    wrongAnswer2 = wrongnum1_3 - wrongnum2_3;
                    wrongQuestion2 = wrongnum1_3 + " - " + wrongnum2_3;
                } while (correctAnswer == wrongAnswer2 || wrongAnswer1 == wrongAnswer2 || wrongAnswer2 < 1);
            }
            Choice wrongOption2 = new Choice(wrongAnswer2, wrongQuestion2);

            int wrongAnswer3;
            String wrongQuestion3;

            // The third wrong value must differ from the correct value and from both earlier wrong
            // ones, so the four displayed values are always distinct.
            if ((int) MathUtils.random(2.0, 1.0) == 1) {
                do {
                    int wrongnum1_4 = (int) (Math.random() * ((num1 + 10) - (num1 - 10) + 1) + (num1 - 10));
                    int wrongnum2_4 = (int) (Math.random() * ((num2 + 10) - (num2 - 10) + 1) + (num2 - 10));
                    wrongAnswer3 = wrongnum1_4 + wrongnum2_4;
                    wrongQuestion3 = wrongnum1_4 + " + " + wrongnum2_4;
                } while (correctAnswer == wrongAnswer3 || wrongAnswer1 == wrongAnswer3 || wrongAnswer2 == wrongAnswer3 || wrongAnswer3 < 1);

            } else {
                do {
                    int wrongnum1_5 = (int) (Math.random() * ((num1 + 10) - (num1 - 10) + 1) + (num1 - 10));
                    int wrongnum2_5 = (int) (Math.random() * ((num2 + 10) - (num2 - 10) + 1) + (num2 - 10));
                    wrongAnswer3 = wrongnum1_5 - wrongnum2_5;
                    wrongQuestion3 = wrongnum1_5 + " - " + wrongnum2_5;
                } while (correctAnswer == wrongAnswer3 || wrongAnswer1 == wrongAnswer3 || wrongAnswer2 == wrongAnswer3 || wrongAnswer3 < 1);

            }
            Choice wrongOption3 = new Choice(wrongAnswer3, wrongQuestion3);

            ArrayList<Choice> options = new ArrayList<>();
            options.add(correctOption);
            options.add(wrongOption1);
            options.add(wrongOption2);
            options.add(wrongOption3);

            // Shuffling puts the correct option in a random slot. Slots 0 to 3 match the indexes
            // given to AnswerClickListener in onCreate.
            Collections.shuffle(options);

            firstChoiceValue.setText(String.valueOf(options.get(0).value));
            firstChoiceLabel.setText(options.get(0).label);

            secondChoiceValue.setText(String.valueOf(options.get(1).value));
            secondChoiceLabel.setText(options.get(1).label);

            thirdChoiceValue.setText(String.valueOf(options.get(2).value));
            thirdChoiceLabel.setText(options.get(2).label);

            fourthChoiceValue.setText(String.valueOf(options.get(3).value));
            fourthChoiceLabel.setText(options.get(3).label);

            // Runs after the slots are filled, so the new question is on screen before the timer
            // or the points banner starts.
            nextQuestion();
        }else{ //For subtraction question type
            promptText.setText(R.string.question_sub);
            correctAnswer = num1 - num2;
            int mathSymbol1 = (int) MathUtils.random(2.0, 1.0) ;
            int add_sub1 = (int) MathUtils.random(7.0, 3.0) ;
            String question;
            // Both forms equal num1 - num2. With num1 20, num2 8 and add_sub1 5, form 1 reads "7 +
            // 5" and form 2 reads "25 - 13", and each is 12.
            if (mathSymbol1 == 1) {
                question = (correctAnswer - add_sub1) + " + " + add_sub1;
            } else {
                question = (num1 + add_sub1) + " - " + (add_sub1 + num2);
            }
            questionText = getResources().getString(R.string.title_question) + " " + question + " = " + correctAnswer;
            Choice correctOption = new Choice(correctAnswer, question);

            int wrongAnswer1;
            String wrongQuestion1;
            // Wrong options are drawn exactly as in the addition branch, with the same retry
            // rules, against this branch's correctAnswer.
            if ((int) MathUtils.random(2.0, 1.0) == 1) {
                do {
                    int wrongnum1 = (int) (Math.random() * ((num1 + 10) - (num1 - 10) + 1) + (num1 - 10));
                    int wrongnum2 = (int) (Math.random() * ((num2 + 10) - (num2 - 10) + 1) + (num2 - 10));
                    wrongAnswer1 = wrongnum1 + wrongnum2;
                    wrongQuestion1 = wrongnum1 + " + " + wrongnum2;
                } while (correctAnswer == wrongAnswer1 || wrongAnswer1 < 1);

            } else {
                do {
                    int wrongnum1_1 = (int) (Math.random() * ((num1 + 10) - (num1 - 10) + 1) + (num1 - 10));
                    int wrongnum2_1 = (int) (Math.random() * ((num2 + 10) - (num2 - 10) + 1) + (num2 - 10));

                    wrongAnswer1 = wrongnum1_1 - wrongnum2_1;
                    wrongQuestion1 = wrongnum1_1 + " - " + wrongnum2_1;
                } while (correctAnswer == wrongAnswer1 || wrongAnswer1 < 1);
            }
            Choice wrongOption1 = new Choice(wrongAnswer1, wrongQuestion1);

            int wrongAnswer2;
            String wrongQuestion2;

            if ((int) MathUtils.random(2.0, 1.0) == 1) {
                do {
                    int wrongnum1_2 = (int) (Math.random() * ((num1 + 10) - (num1 - 10) + 1) + (num1 - 10));
                    int wrongnum2_2 = (int) (Math.random() * ((num2 + 10) - (num2 - 10) + 1) + (num2 - 10));
                    wrongAnswer2 = wrongnum1_2 + wrongnum2_2;
                    wrongQuestion2 = wrongnum1_2 + " + " + wrongnum2_2;
                } while (correctAnswer == wrongAnswer2 || wrongAnswer1 == wrongAnswer2 || wrongAnswer2 < 1);

            } else {
                do {
                    int wrongnum1_3 = (int) (Math.random() * ((num1 + 10) - (num1 - 10) + 1) + (num1 - 10));
                    int wrongnum2_3 = (int) (Math.random() * ((num2 + 10) - (num2 - 10) + 1) + (num2 - 10));

                    wrongAnswer2 = wrongnum1_3 - wrongnum2_3;
                    wrongQuestion2 = wrongnum1_3 + " - " + wrongnum2_3;
                } while (correctAnswer == wrongAnswer2 || wrongAnswer1 == wrongAnswer2 || wrongAnswer2 < 1);

            }
            Choice wrongOption2 = new Choice(wrongAnswer2, wrongQuestion2);

            int wrongAnswer3;
            String wrongQuestion3;

            if ((int) MathUtils.random(2.0, 1.0) == 1) {
                do {
                    int wrongnum1_4 = (int) (Math.random() * ((num1 + 10) - (num1 - 10) + 1) + (num1 - 10));
                    int wrongnum2_4 = (int) (Math.random() * ((num2 + 10) - (num2 - 10) + 1) + (num2 - 10));
                    wrongAnswer3 = wrongnum1_4 + wrongnum2_4;
                    wrongQuestion3 = wrongnum1_4 + " + " + wrongnum2_4;
                } while (correctAnswer == wrongAnswer3 || wrongAnswer1 == wrongAnswer3 || wrongAnswer2 == wrongAnswer3 || wrongAnswer3 < 1);

            } else {
                do {
                    int wrongnum1_5 = (int) (Math.random() * ((num1 + 10) - (num1 - 10) + 1) + (num1 - 10));
                    int wrongnum2_5 = (int) (Math.random() * ((num2 + 10) - (num2 - 10) + 1) + (num2 - 10));
                    wrongAnswer3 = wrongnum1_5 - wrongnum2_5;
                    wrongQuestion3 = wrongnum1_5 + " - " + wrongnum2_5;
                } while (correctAnswer == wrongAnswer3 || wrongAnswer1 == wrongAnswer3 || wrongAnswer2 == wrongAnswer3 || wrongAnswer3 < 1);

            }
            Choice wrongOption3 = new Choice(wrongAnswer3, wrongQuestion3);

            ArrayList<Choice> options = new ArrayList<>();
            options.add(correctOption);
            options.add(wrongOption1);
            options.add(wrongOption2);
            options.add(wrongOption3);

            // Same shuffle and slot fill as the addition branch, ending again in nextQuestion.
            Collections.shuffle(options);

            firstChoiceValue.setText(String.valueOf(options.get(0).value));
            firstChoiceLabel.setText(options.get(0).label);

            secondChoiceValue.setText(String.valueOf(options.get(1).value));
            secondChoiceLabel.setText(options.get(1).label);

            thirdChoiceValue.setText(String.valueOf(options.get(2).value));
            thirdChoiceLabel.setText(options.get(2).label);

            fourthChoiceValue.setText(String.valueOf(options.get(3).value));
            fourthChoiceLabel.setText(options.get(3).label);

            nextQuestion();
        }
    }

    /**
     * Parses the chosen value and compares it with correctAnswer. If the string is not an integer,
     * Integer.parseInt throws NumberFormatException before any sound or feedback.
     */
    public final void checkAnswer(String userAnswer) {
        // Cleared before either path, so startTimer starts nothing until the flag is set true
        // again.
        awaitingAnswer = false;
        int userAns = Integer.parseInt(userAnswer);
        if (userAns == correctAnswer) {
            // A correct answer goes straight to a new question, and the score is raised inside
            // nextQuestion. A wrong one shows feedback and then ends the round.
            generateQuestion();
            if(GameSettings.soundEnabled) {
                // Plays after generateQuestion returns, so the slots are already refilled when the
                // sound starts.
                correctSound.start();
            }
        } else {
            showFeedback("Wrong");
            if(GameSettings.soundEnabled) {
                wrongSound.start();
            }
        }

    }

    /**
     * Cancels the countdown so it cannot fire while the wrong-answer banner is up. Then it shows
     * the banner in the end-game red with a slide-in animation.
     */
    public final void showFeedback(String feedback) {
        if (questionTimer != null)  questionTimer.cancel();
        feedbackLayout.setBackgroundResource(R.color.theme_end_game_red);
        feedbackLayout.setVisibility(View.VISIBLE);
        // Display the feedback
        feedbackText.setText(feedback);

        Animation animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_in_left);
        feedbackText.startAnimation(animation);

        // End the round after 1000 ms. Posting to the main looper keeps the view changes on
        // the UI thread.
        new Handler(Looper.getMainLooper()).postDelayed(new HideFeedbackTask(this, 0), 1000);
    }

    /**
     * Resets the countdown and takes one question entry. It then either starts the timer (first
     * question) or awards points and defers the next step by one second through NextQuestionTask.
     */
    public final void nextQuestion(){
        if (questionTimer != null)  {
            questionTimer.cancel();
            timerState = 1;
            // Setting the drawable level to 0 resets the timer graphic for the new question.
            timerView.getBackground().setLevel(0);
        }
        // The entry is read before questionIndex advances, so the first call in a level-1 game
        // reads entry 1.
        JSONObject question = GameSettings.getQuestion(questionIndex);
        questionIndex += 1;

        // score is 0 only before the first call, because later calls only add to it. The first
        // question therefore starts its timer at once and sets score to 1 without showing a
        // banner.
        if(score == 0){
            awaitingAnswer = true;
            startTimer(question);
            score = score + 1;
        }else{
            // Each later call adds the level. At level 2 a first correct answer takes score from 1
            // to 3, and the banner reads "+2 points".
            score = score + GameSettings.level;
            feedbackLayout.setVisibility(View.VISIBLE);

            if(GameSettings.level == 1) {
                feedbackText.setText(getResources().getString(R.string.title_add_plus_one));
            }else{
                feedbackText.setText("+"+GameSettings.level+" points");
            }

            Animation animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_in_left);
            feedbackText.startAnimation(animation);

            // The timer is not started here. The entry is passed to NextQuestionTask with 4, and
            // the task runs after 1000 ms on the main thread.
            new Handler(Looper.getMainLooper()).postDelayed(new NextQuestionTask(this, 4, question), 1000);
        }
        // Refreshed on both paths, so the first question already shows 1 point.
        pointsText.setText("Points : " + score);
    }

    @Override
    public final void onBackPressed() {
        // Cancels the countdown before leaving so its callbacks do not run while the activity
        // finishes.
        if (questionTimer != null) {
            questionTimer.cancel();
        }
        super.onBackPressed();
    }

    /**
     * Releases the sounds. The countdown stops first, since its end plays one of them.
     */
    @Override
    public final void onDestroy() {
        if (questionTimer != null) {
            questionTimer.cancel();
        }
        correctSound.release();
        thirdSound.release();
        wrongSound.release();
        super.onDestroy();
    }

    /**
     * Binds views and sounds, picks the starting question index from the level, shows the first
     * question, and only then attaches the click listeners.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mindcal_alternate_mode_activity);
        int level = GameSettings.level;
        // Level 2 starts at entry 10, level 3 at entry 16 and any other level at entry 1, so each
        // level starts reading GameSettings questions at a different point.
        if(level == 2) {
            questionIndex = 10;
        } else if(level == 3) {
            questionIndex = 16;
        }else{
            questionIndex = 1;
        }
        // Every view must be bound before generateQuestion. It writes to the number, prompt and
        // choice views, and through nextQuestion to the timer, points and feedback views.
        firstChoiceLayout = findViewById(R.id.firstChoiceLayout);
        secondChoiceLayout = findViewById(R.id.secondChoiceLayout);
        thirdChoiceLayout = findViewById(R.id.thirdChoiceLayout);
        fourthChoiceLayout = findViewById(R.id.fourthChoiceLayout);
        feedbackLayout = findViewById(R.id.feedbackLayout);
        feedbackText = findViewById(R.id.feedbackText);
        pointsText = findViewById(R.id.pointsText);
        // The sounds are created here and released in onDestroy. checkAnswer plays the correct and
        // wrong ones when sound is enabled.
        correctSound = MediaPlayer.create(this, R.raw.icorrect);
        thirdSound = MediaPlayer.create(this, R.raw.down);
        wrongSound = MediaPlayer.create(this, R.raw.iwrong);

        firstNumberText = findViewById(R.id.firstNumberText);
        secondNumberText = findViewById(R.id.secondNumberText);
        firstChoiceValue = findViewById(R.id.firstChoiceValue);
        secondChoiceValue = findViewById(R.id.secondChoiceValue);
        thirdChoiceValue = findViewById(R.id.thirdChoiceValue);
        fourthChoiceValue = findViewById(R.id.fourthChoiceValue);
        firstChoiceLabel = findViewById(R.id.firstChoiceLabel);
        secondChoiceLabel = findViewById(R.id.secondChoiceLabel);
        thirdChoiceLabel = findViewById(R.id.thirdChoiceLabel);
        fourthChoiceLabel = findViewById(R.id.fourthChoiceLabel);
        timerView = findViewById(R.id.timerView);
        promptText = findViewById(R.id.promptText);
        generateQuestion();

        // Indexes 0 to 3 match the order in which generateQuestion fills the shuffled options.
        firstChoiceLayout.setOnClickListener(new AnswerClickListener(this,0));
        secondChoiceLayout.setOnClickListener(new AnswerClickListener(this,1));
        thirdChoiceLayout.setOnClickListener(new AnswerClickListener(this,2));
        fourthChoiceLayout.setOnClickListener(new AnswerClickListener(this,3));

    }
}
