/*
 * Runs a timed multiple-choice arithmetic drill in which each question combines two numbers with
 * an operation and then adds, subtracts or multiplies by a third operand. nextQuestion picks the
 * operation at random and sets currentAnswer. It then draws three distinct wrong options, shuffles
 * them with the answer into the four option views and calls proceedToNext, which updates the score
 * and either starts the countdown or schedules a NextQuestionTask. Taps on the four choice layouts
 * lead to checkAnswer, which moves to the next question on a right answer and shows red feedback
 * on a wrong one. The countdown, score, questionIndex and canAnswer are state shared by these
 * methods.
 */
package com.daltato.mindcal;

import tasks.NextQuestionTask;

import settings.GameSettings;

import game.ChoiceClickListener;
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

public class AdvanceCalActivity
        extends AppCompatActivity {

    public static final int defaultBase;

    static {
        defaultBase = 0;
    }

    public TextView firstNumberText;
    public TextView secondNumberText;

    public RelativeLayout choice1Layout;
    public RelativeLayout choice2Layout;
    public RelativeLayout choice4Layout;
    public RelativeLayout choice3Layout;

    public RelativeLayout feedbackLayout;

    public TextView feedbackText;
    public TextView operationTitleText;
    public TextView operatorText;

    public TextView option3Text;
    public TextView option1Text;
    public TextView option4Text;
    public TextView option2Text;
    public TextView operandText;

    /**
     * Sets how far the option ranges reach above the answer, and in showOptions how far below it;
     * the constructor sets it to 15.
     */
    public final int operandLimit;

    /**
     * A score of 0 is how proceedToNext recognises the first question, and timerState goes back to
     * 1 whenever proceedToNext cancels a running countdown.
     */
    public int score, timerState;
    public CountDownTimer countdownTimer;

    public MediaPlayer correctSound;
    public MediaPlayer wrongSound;
    public MediaPlayer hintSound;
    public TextView scoreText;
    /**
     * checkAnswer compares the parsed choice text against this value, so it must be final before
     * the wrong options are drawn around it.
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
     * Sets how far below the answer the multiplication and division option windows start; with
     * operandLimit above it, each window spans 18 integers.
     */
    public final int spread;
    public ImageView timerImage;


    public AdvanceCalActivity()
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
        setContentView(R.layout.advance_cal);

        // The level chooses where this session starts in the GameSettings question sequence: level
        // 2 starts at 10, level 3 at 16, and any other level at 1.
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

        operandText = findViewById(R.id.operandText);

        option3Text = findViewById(R.id.option3Text);
        option4Text = findViewById(R.id.option4Text);


        timerImage = findViewById(R.id.timerImage);


        operationTitleText = findViewById(R.id.operationTitleText);
        operatorText = findViewById(R.id.operatorText);

        // Every view must be bound before this call, because the first question writes into the
        // text views and proceedToNext reads the timer and feedback views.
        nextQuestion();


        // Each listener is given its slot index, 0 to 3, in the same order in which option1Text to
        // option4Text are filled.
        choice1Layout.setOnClickListener(new ChoiceClickListener(this, 0));
        choice2Layout.setOnClickListener(new ChoiceClickListener(this, 1));
        choice3Layout.setOnClickListener(new ChoiceClickListener(this, 2));
        choice4Layout.setOnClickListener(new ChoiceClickListener(this, 3));



    }
    public final void startCountdown(JSONObject question) {
        // No timer starts while canAnswer is false. The duration comes from the question's
        // "finished" field, and a missing or non-integer field surfaces as a RuntimeException.
        try {
            if(canAnswer)
            countdownTimer = new QuestionTimer(
                    this, question.getInt("finished"), question, 0).start();}
        catch (JSONException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Handles addition and subtraction. On entry currentAnswer already holds the plain result, and
     * adjustAnswer then folds in a random third operand; for example, 45 + 10 with operand 6 and a
     * minus sign gives 49.
     */
    public final void showOptions(int firstNumber, int secondNumber) {
        int operand = (int) MathUtils.random(10, 4);

        adjustAnswer(operand);

        firstNumberText.setText(String.valueOf(firstNumber));
        secondNumberText.setText(String.valueOf(secondNumber));
        operandText.setText(String.valueOf(operand));

        // Each wrong option is redrawn until it differs from the answer and from every earlier
        // option, so all four shown values are distinct. The offset currentAnswer - operandLimit
        // starts the candidates 15 below the answer, and these loops accept values below 1.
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
        // keeps the correct answer out of a fixed slot.
        MathUtils.fillChoices(currentAnswer, options, choice1, choice2, choice3);
        Collections.shuffle(options);

        MathUtils.showChoice(options, 0, option1Text);
        MathUtils.showChoice(options, 1, option2Text);
        MathUtils.showChoice(options, 2, option3Text);
        option4Text.setText(String.valueOf(options.get(3)));

        // Scoring and the countdown restart only run once the new options are on screen.
        proceedToNext();


    }

    public final void nextQuestion() {

        int firstNumber = (int) MathUtils.random(39, 41);
        int secondNumber = (int) MathUtils.random(13, 7);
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

                // Math.random() is below 1 and the cast truncates, so factorA is an integer from 3
                // to 15.
                int factorA = (int) (Math.random() * 13 + 3);
                int factorB = (int) MathUtils.random(11, 3);

                currentAnswer = factorA * factorB;



                int mul = (int) MathUtils.random(10, 4);
                // After this call the answer is factorA * factorB plus or minus mul, and the
                // option windows below are built around that adjusted value.
                adjustAnswer(mul);

                firstNumberText.setText(String.valueOf(factorA));
                secondNumberText.setText(String.valueOf(factorB));
                operandText.setText(String.valueOf(mul));

                int optionA;

                do {
                     double randomA = Math.random();
                     // The window is operandLimit + spread + 1 = 18 wide and starts at
                     // currentAnswer - spread, so an answer of 40 gives candidates 38 to 55.
                     // Candidates below 1 are redrawn, which keeps small adjusted answers from
                     // yielding zero or negative options.
                     optionA = (int) (randomA *(currentAnswer + operandLimit - (currentAnswer - spread) + 1)
                            + (currentAnswer - spread));

                }while(currentAnswer == optionA || optionA < 1);

                int optionB;
                do {
                    double randomB = Math.random();
                    optionB = (int) (randomB * ( currentAnswer + operandLimit - (currentAnswer - spread ) + 1)
                            + (currentAnswer - spread) );

                }while(currentAnswer == optionB || optionA == optionB || optionB < 1);

                int optionC;
                do{
                    double randomC = Math.random();
                    optionC = (int) (randomC * (currentAnswer + operandLimit - (currentAnswer - spread ) + 1)
                            + (currentAnswer - spread ));

                }while( currentAnswer == optionC || optionA == optionC  || optionB == optionC || optionC < 1);

                ArrayList<Integer> options = new ArrayList<>();
                MathUtils.fillChoices(currentAnswer, options, optionA, optionB, optionC);
                Collections.shuffle(options);

                MathUtils.showChoice(options, 0, option1Text);
                MathUtils.showChoice(options, 1, option2Text);
                MathUtils.showChoice(options, 2, option3Text);
                option4Text.setText(String.valueOf(options.get(3)));

                proceedToNext();
                break;
         default :

                // division: the shown dividend is the quotient times the divisor
                operationTitleText.setText(R.string.division);
             // Math.random() times 10 plus 3, truncated, makes the divisor n3 an integer from 3 to
             // 12. The quotient is drawn into currentAnswer and multiplied back, so mul3 / n3
             // always divides exactly.
             int n3 = (int) (3 + Math.random() * (13 - 3));
                currentAnswer = (int) MathUtils.random(6, 3);
                int mul3 = currentAnswer * n3;

             int val1 = (int) MathUtils.random(10, 4);
             int pick = (int) MathUtils.random(3, 1);
             // The third operand is applied to the quotient with a randomly chosen operator; for
             // example, 24 / 6 with pick 3 and val1 5 gives an answer of 20.
             switch (pick)
             {
                 case 1:
                     operatorText.setText(R.string.addition);
                     currentAnswer += val1;
                     break;
                 case 2:
                     operatorText.setText(R.string.subtraction);
                     currentAnswer -= val1;
                     break;
                 default:
                     operatorText.setText(R.string.multiplication);
                     currentAnswer *= val1;
                     break;
             }

             // The displayed dividend and divisor are the values from before the operator step,
             // while currentAnswer already includes that step.
             firstNumberText.setText(String.valueOf(mul3));
             secondNumberText.setText(String.valueOf(n3));
             operandText.setText(String.valueOf(val1));

                int optionA3;

                do {
                    double randomA3 = Math.random();
                    // Uses the same 18-wide window as the multiplication branch, built around the
                    // post-operator answer, and candidates below 1 are redrawn.
                    optionA3 = (int) (randomA3 *(currentAnswer + operandLimit - (currentAnswer - spread) + 1)
                            + (currentAnswer - spread));

                }while(currentAnswer == optionA3 || optionA3 < 1);

             int optionB3;
                do {
                    double randomB3 = Math.random();
                    optionB3 = (int) (randomB3 * ( currentAnswer + operandLimit - (currentAnswer - spread ) + 1)
                            + (currentAnswer - spread) );

                }while(currentAnswer == optionB3 || optionA3 == optionB3 || optionB3 < 1);

             int optionC3;
             do{
                    double randomC3 = Math.random();
                    optionC3 = (int) (randomC3 * (currentAnswer + operandLimit - (currentAnswer - spread ) + 1)
                            + (currentAnswer - spread ));

                }while( currentAnswer == optionC3 || optionA3 == optionC3
                  || optionB3 == optionC3 ||  optionB3 == optionC3 || optionC3 < 1);

                ArrayList<Integer> options3 = new ArrayList<>();
                MathUtils.fillChoices( currentAnswer , options3, optionA3, optionB3, optionC3);
                Collections.shuffle(options3);

                MathUtils.showChoice(options3, 0, option1Text);
                MathUtils.showChoice(options3, 1, option2Text);
                MathUtils.showChoice(options3, 2, option3Text);
                option4Text.setText(String.valueOf(options3.get(3)));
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
            // points and shows them.
            nextQuestion();
            if (GameSettings.soundEnabled)
                correctSound.start();
        } else {
            // A wrong answer builds no new question; the red overlay and its delayed dismiss task
            // take over.
            showFeedback("Wrong");
            if (GameSettings.soundEnabled)
                wrongSound.start();
        }
    }
    public final void showFeedback(String message) {
        // The countdown is stopped so it cannot also run out while the wrong-answer feedback is
        // showing.
        if (countdownTimer != null)
            countdownTimer.cancel();
        feedbackLayout.setBackgroundResource(R.color.theme_end_game_red);
        feedbackLayout.setVisibility(View.VISIBLE);
        feedbackText.setText(message);

        Animation slideInAnimation = AnimationUtils.loadAnimation(getApplicationContext(),
                R.anim.slide_in_from_left);
        feedbackText.startAnimation(slideInAnimation);

        Handler handler = new Handler(Looper.getMainLooper());
        // The dismiss task runs one second later on the main looper, which lets it touch the
        // views.
        handler.postDelayed(new game.FeedbackDismissTask(this, 1), 1000);
    }

    /**
     * Randomly adds mul to currentAnswer or subtracts it, and shows the matching sign in
     * operatorText. Callers must therefore set the base answer before this call and draw the
     * options only afterwards.
     */
    public final void adjustAnswer(int mul) {
        int two = (int)MathUtils.random(2, 1);
        if (two == 1)
        {
            this.operatorText.setText(R.string.addition);
            currentAnswer +=mul;
        }
        else{
            this.operatorText.setText(R.string.subtraction);
            currentAnswer -=mul;
        }
    }

    public final void proceedToNext() {

        // Stops any running countdown and resets the timer image to level 0 before the next
        // question's timing begins.
        if (countdownTimer != null) {
            countdownTimer.cancel();
            timerState = 1;
            timerImage.getBackground().setLevel(0);
        }
        // The question is fetched with the current index before the index is advanced, so the
        // start index set in onCreate is the first one used.
        JSONObject jsonObject = GameSettings.getQuestion(questionIndex);
        questionIndex++;
        // The score is 0 only for the first question: its countdown starts at once and the score
        // becomes 1 with no feedback. Later questions add GameSettings.level (for example, at
        // level 2 a score of 1 becomes 3), show the gain and pass the question data to
        // NextQuestionTask one second later.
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
            handler.postDelayed(new NextQuestionTask(this, 1, jsonObject),1000);
        }

        // The label is refreshed on both paths, so it already shows 1 once the first question is
        // set up.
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
