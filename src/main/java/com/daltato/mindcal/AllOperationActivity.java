/*
 * Runs a timed four-choice drill over addition, subtraction, multiplication and division, where
 * the answer is just the two shown numbers combined. nextQuestion picks an operation at random and
 * sets currentAnswer. It then surrounds the answer with three distinct wrong options, shuffles
 * them into the four option views and calls proceedToNext, which updates the score and either
 * starts the countdown or schedules a NextQuestionTask. OperationChoiceListener instances on the
 * choice layouts route taps to checkAnswer, which either goes on to nextQuestion or shows red
 * feedback that is passed to a FeedbackDismissRunnable one second later. currentAnswer, score,
 * questionIndex, canAnswer and countdownTimer are the state these methods share.
 */
package com.daltato.mindcal;

import tasks.NextQuestionTask;

import settings.GameSettings;

import game.FeedbackDismissRunnable;
import game.OperationChoiceListener;
import game.QuestionTimer;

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

public class AllOperationActivity
        extends AppCompatActivity {

    public static final int baseValue;

    static {
        baseValue = 0;
    }

    public TextView firstNumberText;
    public TextView secondNumberText;

    public RelativeLayout choice1Layout;
    public RelativeLayout choice2Layout;
    public RelativeLayout choice4Layout;
    public RelativeLayout choice3Layout;

    public RelativeLayout feedbackLayout;

    public TextView feedbackText;



    public TextView option3Text;
    public TextView option1Text;
    public TextView option4Text;
    public TextView option2Text;


    /**
     * Sets how far the addition and subtraction option ranges reach above the answer, and how far
     * below it the candidates start; the constructor sets it to 15.
     */
    public final int operandLimit;

    /**
     * A score of 0 is how proceedToNext recognises the first question, and timerState goes back to
     * 1 whenever proceedToNext cancels the countdown.
     */
    public int score, timerState;
    public CountDownTimer countdownTimer;

    public MediaPlayer correctSound;
    public MediaPlayer wrongSound;
    public MediaPlayer hintSound;
    public TextView scoreText;
    /**
     * checkAnswer compares the parsed choice text against this value, so every branch sets it
     * before the wrong options are drawn around it.
     */
    public int currentAnswer;
    /**
     * This is the key passed to GameSettings.getQuestion; onCreate sets its starting value from
     * the level and proceedToNext adds one per question.
     */
    public int questionIndex;
    /**
     * Gates startCountdown: checkAnswer clears it, and only the first-question path of
     * proceedToNext sets it back to true.
     */
    public boolean canAnswer;
    /**
     * Sets how far below the answer the multiplication and division option windows start.
     */
    public final int spread;


    public ImageView timerImage;


    public  AllOperationActivity()
    {
        currentAnswer = 0;
        operandLimit = 15;
        score = 0;
        spread = 2;
        timerState = 1;
        questionIndex = 1;
        canAnswer = true;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.all_operation);


        // The level chooses the starting point in the GameSettings question sequence: level 2
        // starts at 10, level 3 at 16, and any other level at 1.
        switch (GameSettings.level)
        {
            case 2:
                questionIndex = 10;
                break;
            case 3 : questionIndex = 16;
                break;
            case 1:
            default:
                questionIndex = 1;
                break;
        }

        choice3Layout = findViewById(R.id.choice3Layout);
        choice4Layout = findViewById(R.id.choice4Layout);

        choice2Layout = findViewById(R.id.choice2Layout);

        choice1Layout = findViewById(R.id.choice1Layout);



        feedbackLayout = findViewById(R.id.feedbackLayout);
        feedbackText = findViewById(R.id.feedbackText);
        scoreText =  findViewById(R.id.scoreText);
        correctSound = MediaPlayer.create(this, R.raw.correct);
        hintSound = MediaPlayer.create(this, R.raw.hint);
        wrongSound = MediaPlayer.create(this, R.raw.wrong);
        firstNumberText = findViewById(R.id.firstNumberText);
        secondNumberText =findViewById(R.id.secondNumberText);


        option1Text = findViewById(R.id.option1Text);
        option2Text = findViewById(R.id.option2Text);


        option3Text = findViewById(R.id.option3Text);
        option4Text = findViewById(R.id.option4Text);


        timerImage = findViewById(R.id.timerImage);



        // The views must be bound before this call, since the first question fills them and
        // proceedToNext reads the timer and feedback views.
        nextQuestion();


        // Each listener gets its slot index, 0 to 3, matching the order in which option1Text to
        // option4Text are filled.
        choice1Layout.setOnClickListener(new OperationChoiceListener(this, 0));
        choice2Layout.setOnClickListener(new OperationChoiceListener(this, 1));
        choice3Layout.setOnClickListener(new OperationChoiceListener(this, 2));
        choice4Layout.setOnClickListener(new OperationChoiceListener(this, 3));



    }


    public final void startCountdown(JSONObject question) {
        // No timer starts while canAnswer is false. The duration comes from the question's
        // "finished" field, and a bad field surfaces as a RuntimeException.
        try {
            if(canAnswer)
                countdownTimer = new QuestionTimer(
                        this, question.getInt("finished"), question, 2).start();}
        catch (JSONException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Handles addition and subtraction with no extra operand, so currentAnswer is exactly the
     * first number plus or minus the second; for example, 40 - 10 gives 30.
     */
    public final void showOptions(int firstNumber, int secondNumber) {




        firstNumberText.setText(String.valueOf(firstNumber));
        secondNumberText.setText(String.valueOf(secondNumber));


        // Each wrong option is redrawn until it differs from the answer and from every earlier
        // option, so the four values are distinct. Candidates start 15 below the answer, and these
        // loops accept values below 1.
        int choice1;
        do{
            double random = Math.random();
            choice1 = (int) (random * MathUtils.rangeSize(currentAnswer,
                    operandLimit, currentAnswer + operandLimit, 1)
                    + (currentAnswer - operandLimit));

        }while(currentAnswer == choice1);

        int choice2;
        do {
            double random2 = Math.random();
            choice2 = (int) (random2 * MathUtils.rangeSize(currentAnswer,
                    operandLimit, currentAnswer + operandLimit, 1)
                    + (currentAnswer - operandLimit));

        }while(currentAnswer == choice2 || choice1 == choice2);

        int choice3;
        do{
            double random3 = Math.random();
            // For the third option the second argument to rangeSize is 8, where the first two
            // options pass operandLimit.
            choice3 = (int) (random3 * MathUtils.rangeSize(currentAnswer,
                    8, currentAnswer + operandLimit, 1)
                    + (currentAnswer - operandLimit));

        }while( currentAnswer == choice3 || choice1 == choice3  || choice2 == choice3);

        ArrayList<Integer> options = new ArrayList<>();
        // Index 3 is read directly below, so the list must hold at least four entries; the shuffle
        // moves the answer to a random slot.
        MathUtils.fillChoices(currentAnswer, options, choice1, choice2, choice3);
        Collections.shuffle(options);

        MathUtils.showChoice(options, 0, option1Text);
        MathUtils.showChoice(options, 1, option2Text);
        MathUtils.showChoice(options, 2, option3Text);
        option4Text.setText(String.valueOf(options.get(3)));

        proceedToNext();


    }

    public final void nextQuestion() {

        // These two numbers are used only by addition and subtraction; multiplication draws its
        // own factors.
        int firstNumber = (int) MathUtils.random(49, 31);
        int secondNumber = (int) MathUtils.random(13, 7);


        // The title view is looked up on every question rather than kept in a field.
        TextView operationTitleText =  findViewById(R.id.operationTitleText);


// 1 selects addition, 2 subtraction, 3 multiplication and any other value division.
int one = (int) MathUtils.random(4, 1);
        switch (one)
        {
            case 1:
                operationTitleText.setText(R.string.addition);
                currentAnswer = firstNumber + secondNumber;
                showOptions(firstNumber, secondNumber);
                break;

            case 2:
                operationTitleText.setText(R.string.subtraction);

                currentAnswer = firstNumber - secondNumber;
                showOptions(firstNumber, secondNumber);
                break;
            case 3:
                operationTitleText.setText(R.string.multiplication);
                currentAnswer = firstNumber * secondNumber;
                // Both factors are redrawn and shown, and currentAnswer is recomputed from them,
                // so the displayed question matches the answer.
                firstNumber = (int) MathUtils.random(13, 3);
                 secondNumber = (int) MathUtils.random(13, 3);

                this.firstNumberText.setText(String.valueOf(firstNumber));
                this.secondNumberText.setText(String.valueOf(secondNumber));
                currentAnswer = firstNumber * secondNumber;
                int optionA;

                do {
                    double randomA = Math.random();
                    // The window is 8 + spread + 1 = 11 wide and starts at currentAnswer - spread,
                    // so an answer of 42 gives candidates 40 to 50; values below 1 or equal to an
                    // earlier pick are redrawn.
                    optionA = (int) (randomA *(currentAnswer + 8  - (currentAnswer - spread) + 1)
                            + (currentAnswer - spread));

                }while(currentAnswer == optionA || optionA < 1);

                int optionB;
                do {
                    double randomB = Math.random();
                    optionB = (int) (randomB * ( currentAnswer + 8 - (currentAnswer - spread ) + 1)
                            + (currentAnswer - spread) );

                }while(currentAnswer == optionB || optionA == optionB || optionB < 1);

                int optionC;
                do{
                    double randomC = Math.random();
                    optionC = (int) (randomC * (currentAnswer + 8 - (currentAnswer - spread ) + 1)
                            + (currentAnswer - spread ));

                }while( currentAnswer == optionC || optionA == optionC  || optionB == optionC || optionC < 1);

                ArrayList<Integer> options3 = new ArrayList<>();
                MathUtils.fillChoices(currentAnswer, options3, optionA, optionB, optionC);
                Collections.shuffle(options3);

                MathUtils.showChoice(options3, 0, option1Text);
                MathUtils.showChoice(options3, 1, option2Text);
                MathUtils.showChoice(options3, 2, option3Text);
                option4Text.setText(String.valueOf(options3.get(3)));

                proceedToNext();
                break;
            default :

                // division: the shown dividend is the quotient times the divisor
                operationTitleText.setText(R.string.division);
                // Math.random() times 13 plus 3, truncated, makes the divisor n3 an integer from 3
                // to 15, and multiplying the drawn quotient back gives a dividend that divides
                // exactly.
                int n3 = (int) (3 + Math.random() * 13);
                currentAnswer = (int) MathUtils.random(13, 3);
                int mul3 = currentAnswer * n3;

                firstNumberText.setText(String.valueOf(mul3));
                secondNumberText.setText(String.valueOf(n3));

                int optionA3;

                do {
                    double randomA3 = Math.random();
                    // The window is 6 + spread + 1 = 9 wide; for example, a quotient of 5 gives
                    // candidates 3 to 11, excluding 5.
                    optionA3 = (int) (randomA3 *(currentAnswer + 6 - (currentAnswer - spread) + 1)
                            + (currentAnswer - spread));

                }while(currentAnswer == optionA3 || optionA3 < 1);

                int optionB3;
                do {
                    double randomB3 = Math.random();
                    optionB3 = (int) (randomB3 * ( currentAnswer + 6 - (currentAnswer - spread ) + 1)
                            + (currentAnswer - spread) );

                }while(currentAnswer == optionB3 || optionA3 == optionB3 || optionB3 < 1);

                int optionC3;
                do{
                    double randomC3 = Math.random();
                    optionC3 = (int) (randomC3 * (currentAnswer + 6 - (currentAnswer - spread ) + 1)
                            + (currentAnswer - spread ));

                }while( currentAnswer == optionC3 || optionA3 == optionC3
                        || optionB3 == optionC3 ||  optionB3 == optionC3 || optionC3 < 1);

                ArrayList<Integer> options4 = new ArrayList<>();
                MathUtils.fillChoices( currentAnswer , options4, optionA3, optionB3, optionC3);
                Collections.shuffle(options4);

                MathUtils.showChoice(options4, 0, option1Text);
                MathUtils.showChoice(options4, 1, option2Text);
                MathUtils.showChoice(options4, 2, option3Text);
                option4Text.setText(String.valueOf(options4.get(3)));
                proceedToNext();
                break;
        }
    }


    public final void checkAnswer(String selectedChoice) {
       // Cleared first, so any startCountdown call reached from this answer does nothing until
       // canAnswer is set true again.
       canAnswer = false;


// The option text must be a plain integer, or this throws NumberFormatException.
int selectedAnswer = Integer.parseInt(selectedChoice);
        if (selectedAnswer == currentAnswer) {
            // A right answer builds the next question at once, and proceedToNext adds the level's
            // points.
            nextQuestion();
            if (GameSettings.soundEnabled)
            correctSound.start();
        } else {
            // A wrong answer builds no new question; the red overlay and its delayed dismiss
            // runnable take over.
            showFeedback("Wrong");
            if (GameSettings.soundEnabled)
            wrongSound.start();
        }
    }
    public final void showFeedback(String message) {
        // The countdown is stopped so it cannot also run out while the wrong-answer feedback is on
        // screen.
        if (countdownTimer != null)
            countdownTimer.cancel();
        feedbackLayout.setBackgroundResource(R.color.theme_end_game_red);
        feedbackLayout.setVisibility(View.VISIBLE);
        feedbackText.setText(message);

        Animation slideInAnimation = AnimationUtils.loadAnimation(getApplicationContext(),
                R.anim.slide_in_from_left);
        feedbackText.startAnimation(slideInAnimation);

        Handler handler = new Handler(Looper.getMainLooper());
      // The runnable runs one second later on the main looper, which lets it touch the views.
      handler.postDelayed(new FeedbackDismissRunnable(this, 0), 1000);
    }



    public final void proceedToNext() {

      // Stops any running countdown and resets the timer image to level 0 before the next
      // question's timing begins.
      if (countdownTimer != null) {
            countdownTimer.cancel();
            timerState = 1;
            timerImage.getBackground().setLevel(0);
        }
        // The question is fetched before the index is advanced, so the start index set in onCreate
        // is the first one used.
        JSONObject jsonObject = GameSettings.getQuestion(questionIndex);
        questionIndex++;
        // Only the first question starts its countdown directly and moves the score from 0 to 1.
        // Later ones add GameSettings.level (for example, at level 3 a score of 1 becomes 4), show
        // the gain and pass the question data to NextQuestionTask one second later.
        if (score == 0) {
            canAnswer = true;
            startCountdown(jsonObject);
            score++;
        } else {
            score += GameSettings.level;
          feedbackLayout.setVisibility(View.VISIBLE);
            if (GameSettings.level == 1)
                feedbackText.setText(getResources().getString(R.string.points_singular));
            else {
                feedbackText.setText("+" + GameSettings.level + " points");
            }
            Animation slideInAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_in_from_left);
            feedbackText.startAnimation(slideInAnimation);
            Handler handler = new Handler(Looper.getMainLooper());
            handler.postDelayed(new NextQuestionTask(this, 3, jsonObject),1000);
        }

        // The label is refreshed on both paths.
        String point = "Points : " + score;
        scoreText.setText(point);
    }




    @Override
    public final void onBackPressed() {
        // Cancelling the countdown before leaving keeps it from firing after the screen is gone.
        if (countdownTimer != null) {
            countdownTimer.cancel();
        }

        super.onBackPressed();
    }

    /**
     * Releases the sounds. The countdown stops first, since its end plays one of them.
     */
    @Override
    public final void onDestroy() {
        if (countdownTimer != null) {
            countdownTimer.cancel();
        }
        correctSound.release();
        wrongSound.release();
        hintSound.release();
        super.onDestroy();
    }
}
