/*
 * Robolectric tests that play whole rounds of the quiz screens and check the rules their questions
 * follow. Each factory starts one screen with a "type" extra and wraps its views, sounds and live
 * fields in a Quiz. This lets play, tap, assertOptions and assertScore run the same round script
 * on every screen. Time moves only when the main looper is idled, so timers, banners and the move
 * to the score screen all happen inside idle calls. The question tests read the numbers shown,
 * recompute the answer with apply, eval and term, and compare it with the screen's stored answer
 * over 60 questions.
 */
package com.daltato.mindcal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.function.IntSupplier;
import java.util.function.Supplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import settings.GameSettings;
import util.MathUtils;

/** Whole rounds of the nine quiz screens, and the rules their questions follow. */
@RunWith(RobolectricTestRunner.class)
public class QuizTest {

    /** What a round needs of a quiz screen. */
    static final class Quiz {
        final Activity screen;
        final String mode;
        /**
         * The clickable option views; texts holds their labels at the same index, and tap relies
         * on that pairing.
         */
        final View[] options;
        final TextView[] texts;
        final View banner;
        final TextView bannerText;
        /**
         * The image whose background drawable level shows the question time, from 0 up to 10000
         * when it runs out.
         */
        final ImageView timer;
        final MediaPlayer wrongSound;
        final MediaPlayer timeoutSound;
        /**
         * The suppliers read the screen's fields on each call, so they return the values after a
         * click or a timer has changed them.
         */
        final IntSupplier points;
        final IntSupplier index;
        final Supplier<String> answer;
        /**
         * Returns null for screens without an explanation, which then expect a null "explanation"
         * extra on the score screen.
         */
        final Supplier<String> explanation;

        Quiz(Activity screen, String mode, View[] options, TextView[] texts, View banner, TextView bannerText,
                ImageView timer, MediaPlayer wrongSound, MediaPlayer timeoutSound, IntSupplier points,
                IntSupplier index, Supplier<String> answer, Supplier<String> explanation) {
            this.screen = screen;
            this.mode = mode;
            this.options = options;
            this.texts = texts;
            this.banner = banner;
            this.bannerText = bannerText;
            this.timer = timer;
            this.wrongSound = wrongSound;
            this.timeoutSound = timeoutSound;
            this.points = points;
            this.index = index;
            this.answer = answer;
            this.explanation = explanation;
        }
    }

    @Before
    public void soundOnAtLevelOne() {
        StartApp.allowSounds();
        GameSettings.soundEnabled = true;
        GameSettings.level = 1;
        GameSettings.skipFeedback = true;
    }

    static <T extends Activity> T start(Class<T> screen, int type) {
        // setup() runs create, start and resume, so the first question and its timer are live when
        // this returns.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("type", type);
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    static void idle(long millis) {
        // Runs every task posted to the main looper that falls due within the span, in time order.
        ShadowLooper.idleMainLooper(millis, TimeUnit.MILLISECONDS);
    }

    static String text(TextView view) {
        return view.getText().toString();
    }

    static int num(TextView view) {
        // Throws NumberFormatException if the view holds anything but a plain integer.
        return Integer.parseInt(text(view));
    }

    static boolean shown(View view) {
        return view.getVisibility() == View.VISIBLE;
    }

    Quiz advanceCal() {
        AdvanceCalActivity s = start(AdvanceCalActivity.class, 0);
        return new Quiz(s, "advance_cal", new View[] {s.choice1Layout, s.choice2Layout, s.choice3Layout, s.choice4Layout},
                new TextView[] {s.option1Text, s.option2Text, s.option3Text, s.option4Text}, s.feedbackLayout,
                s.feedbackText, s.timerImage, s.wrongSound, s.hintSound, () -> s.score, () -> s.questionIndex,
                () -> String.valueOf(s.currentAnswer), () -> null);
    }

    Quiz allOperation() {
        AllOperationActivity s = start(AllOperationActivity.class, 0);
        return new Quiz(s, "all", new View[] {s.choice1Layout, s.choice2Layout, s.choice3Layout, s.choice4Layout},
                new TextView[] {s.option1Text, s.option2Text, s.option3Text, s.option4Text}, s.feedbackLayout,
                s.feedbackText, s.timerImage, s.wrongSound, s.hintSound, () -> s.score, () -> s.questionIndex,
                () -> String.valueOf(s.currentAnswer), () -> null);
    }

    Quiz alternate() {
        AlternateActivity s = start(AlternateActivity.class, 0);
        return new Quiz(s, "find_alter",
                new View[] {s.firstChoiceLayout, s.secondChoiceLayout, s.thirdChoiceLayout, s.fourthChoiceLayout},
                new TextView[] {s.firstChoiceValue, s.secondChoiceValue, s.thirdChoiceValue, s.fourthChoiceValue},
                s.feedbackLayout, s.feedbackText, s.timerView, s.wrongSound, s.thirdSound, () -> s.score,
                () -> s.questionIndex, () -> String.valueOf(s.correctAnswer), () -> s.questionText);
    }

    Quiz inequalities() {
        InequalitiesActivity s = start(InequalitiesActivity.class, 0);
        // Only two options exist, and each option's sign label is the first child of its button.
        View[] options = {s.optionOneButton, s.optionTwoButton};
        TextView[] signs = {(TextView) s.optionOneButton.getChildAt(0), (TextView) s.optionTwoButton.getChildAt(0)};
        return new Quiz(s, "inequalities", options, signs, s.feedbackLayout, s.feedbackText, s.timerImage,
                s.wrongSound, s.timeoutSound, () -> s.points, () -> s.questionNumber,
                () -> s.answerMode == 1 ? "<" : ">", () -> s.questionExplanation);
    }

    Quiz linearSequence() {
        LinearSequenceActivity s = start(LinearSequenceActivity.class, 0);
        return new Quiz(s, "lin_sequence", new View[] {s.optionLayoutA, s.optionLayoutB, s.optionLayoutC, s.optionLayoutD},
                new TextView[] {s.optionViewA, s.optionViewB, s.optionViewC, s.optionViewD}, s.feedbackLayout,
                s.feedbackText, s.timerImage, s.wrongSound, s.neutralSound, () -> s.points, () -> s.roundNumber,
                () -> String.valueOf(s.answer), () -> s.pattern);
    }

    Quiz plus(int type) {
        PlusActivity s = start(PlusActivity.class, type);
        View[] options = new View[4];
        TextView[] texts = {s.optionViewA, s.optionViewB, s.optionViewC, s.optionViewD};
        for (int i = 0; i < 4; i++) {
            // The labels' parent views take the clicks on this screen.
            options[i] = (View) texts[i].getParent();
        }
        return new Quiz(s, "mind_cal", options, texts, s.feedbackLayout, s.feedbackText, s.timerImage, s.wrongSound,
                s.neutralSound, () -> s.points, () -> s.roundNumber, () -> String.valueOf(s.answer), () -> null);
    }

    Quiz plusNumberThree(int type) {
        PlusNumberThreeActivity s = start(PlusNumberThreeActivity.class, type);
        return new Quiz(s, "mind_cal", new View[] {s.findViewById(R.id.oneLayout), s.findViewById(R.id.twoLayout),
                s.findViewById(R.id.threeLayout), s.findViewById(R.id.fourLayout)},
                new TextView[] {s.optionA, s.optionB, s.optionC, s.optionD}, s.feedbackLayout, s.feedbackText,
                s.timerImage, s.wrongSound, s.clickSound, () -> s.score, () -> s.questionIndex,
                () -> String.valueOf(s.answer), () -> null);
    }

    Quiz puzzle() {
        PuzzleActivity s = start(PuzzleActivity.class, 0);
        return new Quiz(s, "puzzle", new View[] {s.choiceLayoutOne, s.choiceLayoutTwo, s.choiceLayoutThree, s.choiceLayoutFour},
                new TextView[] {s.optionA, s.optionB, s.optionC, s.optionD}, s.feedbackLayout, s.feedbackText,
                s.timerImage, s.wrongSound, s.clickSound, () -> s.score, () -> s.questionIndex,
                () -> String.valueOf(s.answer), () -> s.equationText);
    }

    /** The options are distinct and the answer is among them. */
    static void assertOptions(Quiz q) {
        // Equal sizes prove the labels are distinct, and the answer is compared as text with the
        // labels.
        Set<String> seen = new HashSet<>();
        for (TextView option : q.texts) {
            seen.add(text(option));
        }
        assertEquals(q.texts.length, seen.size());
        assertTrue(seen.contains(q.answer.get()));
    }

    /** Taps the right option, or a wrong one. */
    static void tap(Quiz q, boolean right) {
        for (int i = 0; i < q.options.length; i++) {
            // Clicks the first option whose label matches (or, for a wrong tap, differs from) the
            // answer. With distinct options that include the answer, a right tap finds exactly one
            // option. If none matches, nothing is clicked.
            if (text(q.texts[i]).equals(q.answer.get()) == right) {
                q.options[i].performClick();
                return;
            }
        }
    }

    static void assertRedBanner(Quiz q, String message) {
        assertTrue(shown(q.banner));
        assertEquals(message, text(q.bannerText));
        // The banner background must be a ColorDrawable, or the cast throws.
        assertEquals(q.screen.getColor(R.color.theme_end_game_red), ((ColorDrawable) q.banner.getBackground()).getColor());
    }

    /** The round ended on the score screen with its points, mode and explanation. */
    static void assertScore(Quiz q, int points) {
        // The "from" extra must be the same mode key the stats JSON uses, and the points travel as
        // a string.
        Intent next = shadowOf(q.screen).getNextStartedActivity();
        assertEquals(ScoreActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(String.valueOf(points), next.getStringExtra("points"));
        assertEquals(q.mode, next.getStringExtra("from"));
        assertEquals(q.explanation.get(), next.getStringExtra("explanation"));
        assertTrue(q.screen.isFinishing());
    }

    /**
     * A right answer, a wrong one, a round that times out, and a round left with Back, at once and
     * during the red banner.
     */
    static void play(Supplier<Quiz> start) {
        Quiz q = start.get();
        assertOptions(q);
        // A round starts at 1 point, so the first right answer makes 2 and shows the singular "+1
        // point".
        tap(q, true);
        assertEquals(2, q.points.getAsInt());
        assertTrue(shown(q.banner));
        assertEquals("+1 point", text(q.bannerText));
        assertOptions(q);
        // A tap while the banner is up must not score, so the points stay at 2.
        tap(q, true);
        assertEquals(2, q.points.getAsInt());
        // One second hides the banner and shows the second question.
        idle(1000);
        assertFalse(shown(q.banner));
        // The second question has 14.5 s, so half of its timer fills in 7.25 s.
        idle(7250);
        int level = q.timer.getBackground().getLevel();
        // Half of 10000 is 5000; the ±300 band allows for the timer moving in steps.
        assertTrue("timer level " + level, level > 4700 && level < 5300);
        // A wrong answer shows the red "Wrong" banner, plays the wrong sound and ends the round.
        tap(q, false);
        assertRedBanner(q, "Wrong");
        assertTrue(q.wrongSound.isPlaying());
        // The explanation is taken before the move to the score screen and must still be the same
        // after it.
        String explanation = q.explanation.get();
        idle(1000);
        assertScore(q, 2);
        assertEquals(explanation, q.explanation.get());

        q = start.get();
        // The first question has 15000 ms, so idling exactly that long must end it in a timeout.
        idle(15000);
        assertRedBanner(q, "Timeout");
        assertTrue(q.timeoutSound.isPlaying());
        // A right tap during the timeout banner adds nothing, so the round ends with its starting
        // 1 point.
        tap(q, true);
        assertEquals(1, q.points.getAsInt());
        idle(1000);
        assertScore(q, 1);

        q = start.get();
        // Back at once must finish the screen, and the 20 s that follow must neither raise a
        // banner nor open the score screen.
        q.screen.onBackPressed();
        assertTrue(q.screen.isFinishing());
        idle(20000);
        assertFalse(shown(q.banner));
        assertNull(shadowOf(q.screen).getNextStartedActivity());

        q = start.get();
        tap(q, false);
        // Back during the red banner must cancel the move to the score screen that the wrong
        // answer queued.
        q.screen.onBackPressed();
        idle(1000);
        assertNull(shadowOf(q.screen).getNextStartedActivity());
    }

    @Test
    public void advanceCalPlaysARound() {
        play(this::advanceCal);
    }

    @Test
    public void allOperationPlaysARound() {
        play(this::allOperation);
    }

    @Test
    public void alternatePlaysARound() {
        play(this::alternate);
    }

    @Test
    public void inequalitiesPlaysARound() {
        play(this::inequalities);
    }

    @Test
    public void linearSequencePlaysARound() {
        play(this::linearSequence);
    }

    @Test
    public void plusPlaysARoundOfEachType() {
        for (int type = 1; type <= 4; type++) {
            // The lambda needs an effectively final copy of the loop variable.
            int t = type;
            play(() -> plus(t));
        }
    }

    @Test
    public void plusNumberThreePlaysARoundOfEachType() {
        for (int type = 1; type <= 4; type++) {
            int t = type;
            play(() -> plusNumberThree(t));
        }
    }

    @Test
    public void puzzlePlaysARound() {
        play(this::puzzle);
    }

    @Test
    public void additionWithoutSkipFeedbackScoresAndTimesItsQuestions() {
        // With feedback on, a right answer still adds 1 but the banner reads "Well done!".
        GameSettings.skipFeedback = false;
        for (Supplier<Quiz> start : List.<Supplier<Quiz>>of(() -> plus(1), () -> plusNumberThree(1))) {
            Quiz q = start.get();
            tap(q, true);
            assertEquals(2, q.points.getAsInt());
            assertEquals("Well done!", text(q.bannerText));
            idle(1000);
            assertFalse(shown(q.banner));
            // Together with the 1000 ms before it, this is the second question's full 14.5 s, so
            // it must end in a timeout.
            idle(14500);
            assertRedBanner(q, "Timeout");
        }
    }

    @Test
    public void linearSequenceSkipGivesUpTheRound() {
        Quiz q = linearSequence();
        LinearSequenceActivity s = (LinearSequenceActivity) q.screen;
        // Skipping counts as a wrong answer: red banner, wrong sound, and a score of the 1
        // starting point.
        s.skipButton.performClick();
        assertRedBanner(q, "Wrong");
        assertTrue(q.wrongSound.isPlaying());
        idle(1000);
        assertScore(q, 1);
    }

    @Test
    public void twoNumCalPlaysARound() {
        // This screen is built with create() only and no "type" extra. Its round reaches the score
        // screen through three steps: a popup, then the answer text for 1 s, then 2 s more.
        TwoNumCalActivity s = Robolectric.buildActivity(TwoNumCalActivity.class).create().get();
        Quiz q = twoNumCal(s);
        assertOptions(q);
        tap(q, true);
        assertEquals(2, s.points);
        assertEquals("+1 point", text(s.pointText));
        tap(q, true);
        assertEquals(2, s.points);
        // Its timer re-posts itself at once, so in Robolectric it runs out as soon as it starts.
        idle(1000);
        // Level 10000 is a full timer, so the question is already over.
        assertEquals(10000, s.image.getBackground().getLevel());
        assertEquals("Timeout", text(s.pointText));
        assertTrue(s.timeOut.isPlaying());
        idle(1000);
        // After the timeout popup, the banner switches to the answer text, which starts with
        // "Answer is ".
        assertEquals(s.textAnswer, text(s.pointText));
        assertTrue(s.textAnswer.startsWith("Answer is "));
        idle(2000);
        assertScore(q, 2);

        s = Robolectric.buildActivity(TwoNumCalActivity.class).create().get();
        q = twoNumCal(s);
        tap(q, false);
        assertEquals("Wrong", text(s.pointText));
        assertTrue(s.wrong.isPlaying());
        idle(1000);
        assertEquals(s.textAnswer, text(s.pointText));
        idle(2000);
        assertScore(q, 1);

        s = Robolectric.buildActivity(TwoNumCalActivity.class).create().get();
        s.onBackPressed();
        idle(5000);
        // After Back the timer drawable is still at level 0 five seconds later, so the timer never
        // advanced.
        assertEquals(0, s.image.getBackground().getLevel());
        assertNull(shadowOf(s).getNextStartedActivity());

        // Back during the "+1" or the "Wrong" popup
        for (boolean right : new boolean[] {true, false}) {
            s = Robolectric.buildActivity(TwoNumCalActivity.class).create().get();
            tap(twoNumCal(s), right);
            s.onBackPressed();
            idle(5000);
            assertNull(shadowOf(s).getNextStartedActivity());
        }
    }

    Quiz twoNumCal(TwoNumCalActivity s) {
        // This screen keeps no question index, so the index supplier is fixed at 0.
        return new Quiz(s, "right_wrong", new View[] {s.oneLayout, s.twoLayout, s.threeLayout, s.fourLayout},
                new TextView[] {s.answerOne, s.answerTwo, s.answerThree, s.answerFour}, s.pointLayout, s.pointText,
                s.image, s.wrong, s.timeOut, () -> s.points, () -> 0, () -> String.valueOf(s.answer), () -> null);
    }

    @Test
    public void theLevelSetsTheFirstQuestionAndThePointsPerAnswer() {
        List<Supplier<Quiz>> screens = List.of(this::advanceCal, this::allOperation, this::alternate, this::inequalities,
                this::linearSequence, () -> plus(1), () -> plusNumberThree(1), this::puzzle);
        // Each pair is a level and the number of questions skipped at that level: level 2 starts
        // at question 11 and level 3 at question 17.
        int[][] levels = {{2, 10}, {3, 16}};
        for (int[] level : levels) {
            GameSettings.level = level[0];
            for (Supplier<Quiz> start : screens) {
                Quiz q = start.get();
                assertEquals(level[1] + 1, q.index.getAsInt());
                tap(q, true);
                // A right answer adds as many points as the level, so at level 3 the total becomes
                // 4 and the banner reads "+3 points".
                assertEquals(1 + level[0], q.points.getAsInt());
                assertEquals("+" + level[0] + " points", text(q.bannerText));
            }
        }
    }

    @Test
    public void questionTimesShrinkToAFloor() throws Exception {
        // From question 1 to 10 the time drops by 4500 ms, consistent with 500 ms less per
        // question and with the 14.5 s of question 2. By question 50 the time has stopped at a
        // floor of 4000 ms.
        assertEquals(15000, GameSettings.getQuestion(1).getInt("finished"));
        assertEquals(10500, GameSettings.getQuestion(10).getInt("finished"));
        assertEquals(4000, GameSettings.getQuestion(50).getInt("finished"));
        assertEquals(100, GameSettings.getQuestion(50).getInt("interval"));
    }

    @Test
    public void randomValuesStayInTheirRanges() {
        Set<Integer> seen = new HashSet<>();
        for (int i = 0; i < 2000; i++) {
            // random(13, 3) truncated to an int yields 3 to 13; 2000 draws are enough to expect
            // all eleven values.
            seen.add((int) MathUtils.random(13, 3));
        }
        assertEquals(Set.of(3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13), seen);
        // The window of wrong choices: 15 below the answer to 15 above it.
        assertEquals(31, MathUtils.rangeSize(40, 15, 55, 1));
    }

    static int apply(String operation, int a, int b) {
        // "×" and "X" both multiply, and any other sign divides.
        switch (operation) {
            case "+":
                return a + b;
            case "-":
                return a - b;
            case "×":
            case "X":
                return a * b;
            default:
                // The division must leave no remainder, or the test fails; a zero divisor throws
                // ArithmeticException here.
                assertEquals(operation + " " + a + " " + b, 0, a % b);
                return a / b;
        }
    }

    /** The value of "a + b", "a - b", "a X b", where either side may be squared ("a²"). */
    static int eval(String expression) {
        // Operands and sign must be separated by single spaces; only outer spaces are trimmed. For
        // example, "3² + 4" gives 9 + 4 = 13.
        String[] parts = expression.trim().split(" ");
        return apply(parts[1], term(parts[0]), term(parts[2]));
    }

    static int term(String term) {
        // Strips the "²" and squares the number if it had one, so "7²" gives 49.
        int value = Integer.parseInt(term.replace("²", ""));
        return term.endsWith("²") ? value * value : value;
    }

    /** The wrong options are at least 1. */
    static void assertPositiveOptions(Quiz q) {
        for (TextView option : q.texts) {
            // The answer itself is exempt; every other option must parse to 1 or more.
            assertTrue(text(option).equals(q.answer.get()) || num(option) >= 1);
        }
    }

    /** Checks 60 questions of a screen, each answered right to reach the next. */
    static void questions(Quiz q, Runnable check) {
        // Each question is answered right and then given one second, so the banner clears and the
        // next question shows, well before its time runs out.
        for (int i = 0; i < 60; i++) {
            assertOptions(q);
            check.run();
            tap(q, true);
            idle(1000);
        }
    }

    @Test
    public void advanceCalAnswersCombineBothSteps() {
        Quiz q = advanceCal();
        AdvanceCalActivity s = (AdvanceCalActivity) q.screen;
        questions(q, () -> {
            String operation = text(s.operationTitleText);
            // The answer comes in two steps: the title's operation on the first two numbers, then
            // the shown operator with the third operand.
            int first = apply(operation, num(s.firstNumberText), num(s.secondNumberText));
            assertEquals(apply(text(s.operatorText), first, num(s.operandText)), s.currentAnswer);
            if (operation.equals("×") || operation.equals("÷")) {
                assertPositiveOptions(q);
            }
        });
    }

    @Test
    public void allOperationAnswersItsOperation() {
        Quiz q = allOperation();
        AllOperationActivity s = (AllOperationActivity) q.screen;
        TextView title = s.findViewById(R.id.operationTitleText);
        questions(q, () -> {
            int a = num(s.firstNumberText);
            int b = num(s.secondNumberText);
            assertEquals(apply(text(title), a, b), s.currentAnswer);
            if (text(title).equals("+") || text(title).equals("-")) {
                // Addition and subtraction draw the first number from 31 to 49 and the second from
                // 7 to 13.
                assertTrue(a >= 31 && a <= 49 && b >= 7 && b <= 13);
            } else {
                assertPositiveOptions(q);
            }
        });
    }

    @Test
    public void alternateOptionsShowTheirValues() {
        Quiz q = alternate();
        AlternateActivity s = (AlternateActivity) q.screen;
        TextView[] labels = {s.firstChoiceLabel, s.secondChoiceLabel, s.thirdChoiceLabel, s.fourthChoiceLabel};
        questions(q, () -> {
            // The prompt decides the operation: the add prompt means "+", and any other prompt
            // means "-".
            String operation = text(s.promptText).equals(s.getString(R.string.question_add)) ? "+" : "-";
            assertEquals(apply(operation, num(s.firstNumberText), num(s.secondNumberText)), s.correctAnswer);
            for (int i = 0; i < 4; i++) {
                // Each option's number must be the value of the expression in its label. The label
                // of the right option also forms the explanation, for example "Question: 6 X 7 =
                // 42".
                assertEquals(num(q.texts[i]), eval(text(labels[i])));
                if (num(q.texts[i]) == s.correctAnswer) {
                    assertEquals("Question: " + text(labels[i]) + " = " + s.correctAnswer, s.questionText);
                }
            }
            assertPositiveOptions(q);
        });
    }

    @Test
    public void inequalitiesCompareTheQuestionWithTheHint() {
        Quiz q = inequalities();
        InequalitiesActivity s = (InequalitiesActivity) q.screen;
        questions(q, () -> {
            int question = eval(text(s.questionText));
            int hint = eval(text(s.hintText));
            // The two sides never tie, so the sign is always one of "<" or ">".
            String sign = question < hint ? "<" : ">";
            assertTrue(question != hint);
            assertEquals(sign, q.answer.get());
            // The question loses its spaces while the hint keeps them, which gives a form such as
            // "(9+8)=17 < 20=(13 + 7)".
            String shown = "(" + text(s.questionText).replace(" ", "") + ")=" + question + " " + sign + " " + hint
                    + "=(" + text(s.hintText) + ")";
            assertEquals(shown, s.questionExplanation);
        });
    }

    @Test
    public void linearSequencesAskForTheNextTerm() {
        Quiz q = linearSequence();
        LinearSequenceActivity s = (LinearSequenceActivity) q.screen;
        questions(q, () -> {
            int[] terms = {num(s.valueViewA), num(s.valueViewB), num(s.valueViewC), num(s.valueViewD)};
            int step = terms[1] - terms[0];
            if (s.pattern.startsWith("n²")) {
                // For squares the first term fixes n, so 4, 9, 16, 25 gives n = 2 and an answer of
                // 36.
                int n = (int) Math.round(Math.sqrt(terms[0]));
                for (int i = 0; i < 4; i++) {
                    assertEquals((n + i) * (n + i), terms[i]);
                }
                assertEquals((n + 4) * (n + 4), s.answer);
            } else {
                assertEquals(step, terms[2] - terms[1]);
                assertEquals(step, terms[3] - terms[2]);
                assertEquals(terms[3] + step, s.answer);
                // Any other pattern has a constant step and names it, so 5, 8, 11, 14 expects 17
                // and a pattern starting "n, (n+3)".
                assertTrue(s.pattern.startsWith("n, (n" + (step > 0 ? "+" : "-") + Math.abs(step) + ")"));
            }
        });
    }

    @Test
    public void plusScreensAnswerTheirType() {
        String[] operations = {"+", "-", "×", "÷"};
        for (int type = 1; type <= 4; type++) {
            // Type 1 to 4 maps to "+", "-", "×" and "÷", the same order as the home screen's
            // operation dialog.
            String operation = operations[type - 1];
            Quiz q = plus(type);
            PlusActivity s = (PlusActivity) q.screen;
            assertEquals(operation, text(s.findViewById(R.id.activity_plus_title)));
            questions(q, () -> {
                assertEquals(apply(operation, num(s.valueViewA), num(s.valueViewB)), s.answer);
                if (!operation.equals("+")) {
                    assertPositiveOptions(q);
                }
            });
            Quiz big = plusNumberThree(type);
            PlusNumberThreeActivity b = (PlusNumberThreeActivity) big.screen;
            assertEquals(operation, text(b.findViewById(R.id.operationTitleText)));
            questions(big, () -> {
                assertEquals(apply(operation, num(b.firstNumberText), num(b.secondNumberText)), b.answer);
                if (!operation.equals("+")) {
                    assertPositiveOptions(big);
                }
            });
        }
    }

    @Test
    public void puzzleRowsFollowOneRule() {
        Quiz q = puzzle();
        PuzzleActivity s = (PuzzleActivity) q.screen;
        // The grid cells hold the eight known numbers in row order; the ninth cell shows "?".
        int[] ids = {R.id.one, R.id.two, R.id.three, R.id.four, R.id.five, R.id.six, R.id.seven, R.id.eight};
        questions(q, () -> {
            int[] n = new int[8];
            for (int i = 0; i < 8; i++) {
                n[i] = num(s.findViewById(ids[i]));
            }
            assertEquals("?", text(s.findViewById(R.id.nine)));
            // Each of the first two columns steps by a constant, and the two steps differ.
            assertEquals(n[3] - n[0], n[6] - n[3]);
            assertEquals(n[4] - n[1], n[7] - n[4]);
            assertTrue(n[3] - n[0] != n[4] - n[1]);
            String[] equation = s.equationText.split(" = ");
            assertEquals(String.valueOf(s.answer), equation[1]);
            String left = equation[0];
            // The equation's left side starts with the bottom row's first number and contains its
            // second. Swapping those for A and B gives the row rule, which must also yield the
            // third number of the first two rows. For example, if the equation is "7 + 8 = 15",
            // the rule becomes "A + B", and a top row of 1 and 2 must end in 3.
            String rule = left.replaceFirst("^" + n[6], "A").replaceFirst(" " + n[7], " B");
            assertEquals(s.answer, eval(left));
            assertEquals(n[2], eval(rule.replace("A", "" + n[0]).replace("B", "" + n[1])));
            assertEquals(n[5], eval(rule.replace("A", "" + n[3]).replace("B", "" + n[4])));
        });
    }

    @Test
    public void twoNumCalOptionsShowTheirValues() {
        // Each new screen draws one question, so 40 screens sample 40 questions.
        for (int i = 0; i < 40; i++) {
            TwoNumCalActivity s = Robolectric.buildActivity(TwoNumCalActivity.class).create().get();
            Quiz q = twoNumCal(s);
            assertOptions(q);
            assertPositiveOptions(q);
            int one = num(s.numberOne);
            int two = num(s.numberTwo);
            assertTrue(one >= 28 && one <= 35 && two >= 10 && two <= 16);
            // The answer is either the sum or the difference of the two numbers shown.
            assertTrue(s.answer == one + two || s.answer == one - two);
            TextView[] views = {s.answerOneView, s.answerTwoView, s.answerThreeView, s.answerFourView};
            for (int k = 0; k < 4; k++) {
                assertEquals(num(q.texts[k]), eval(text(views[k])));
                if (num(q.texts[k]) == s.answer) {
                    // The explanation is "Answer is " followed by the right option's expression.
                    assertEquals("Answer is " + text(views[k]), s.textAnswer);
                }
            }
        }
    }
}
