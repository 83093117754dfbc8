/*
 * Shows the home dashboard: it greets the player by the stored name, shows a rating and skill
 * label for each of nine game categories, and sends every card tap to ViewClickListener with a
 * numeric code for that card. onCreate binds the views, copies the sound setting into
 * GameSettings, starts the consent request, loads the banner ads if consent information already
 * allows requests, and may start the tips overlay. onResume rereads the stats JSON from
 * PreferenceStore each time the screen comes back, so the ratings include games played since.
 * loadAds is guarded by the adsInitialized flag, so the banners are set up at most once per
 * activity instance.
 */
package com.daltato.mindcal;

import core.AdConfigBuilder;
import tasks.NextQuestionTask;

import storage.PreferenceStore;

import settings.GameSettings;

import handlers.ViewClickListener;
import handlers.ConsentCallback;

import ads.AdDimensions;
import ads.AdRequestBuilder;
import ads.AdViewHolder;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.cardview.widget.CardView;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.internal.ads.k0_2;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONException;
import org.json.JSONObject;

import consent.BillingConnector;
import consent.ConsentForm;
import consent.ConsentInfo;

public class HomeActivity extends AppCompatActivity {

    public static final int zeroFlag = 0;
    //consent
    public final AtomicBoolean adsInitialized = new AtomicBoolean(false);

    /**
     * Taken in onCreate from the ConsentInfo singleton's provider. It is used both to request a
     * consent update and to ask whether ads may be requested yet.
     */
    public ConsentForm consentInformation;

    /**
     * Each of the nine categories has a container holding its rating, a RatingBar, a skill label
     * and an empty-state text. onResume shows either the container or the empty text, never both,
     * for each category.
     */
    public LinearLayoutCompat advanceLayout,linSequenceLayout,rightWrongLayout,puzzleLayout,
    inequalitiesLayout,mindCalLayout,allLayout,findAlterLayout,advanceSeqLayout;
    public RatingBar linSequenceRating,advanceRating,rightWrongRating,puzzleRating,
            inequalitiesRating,mindCalRating,allRating,findAlterRating,advanceSeqRating;
    public TextView advanceSkillText,linSequenceSkillText,rightWrongSkillText,puzzleSkillText,
            inequalitiesSkillText,mindCalSkillText,allSkillText,findAlterSkillText,advanceSeqSkillText,
            advanceEmptyText,linSequenceEmptyText,rightWrongEmptyText,puzzleEmptyText,
            inequalitiesEmptyText,mindCalEmptyText,allEmptyText,findAlterEmptyText,advanceSeqEmptyText;
    /**
     * Shared singleton store, bound in onCreate and read again in every onResume for the stats
     * JSON.
     */
    public PreferenceStore prefs;
    public final String splashActivityName = "SplashActivity";
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        // The application context is passed, so the singleton does not hold a reference to this
        // activity.
        prefs = PreferenceStore.getInstance(getApplicationContext());
        // Sound is on only when the stored value is exactly "yes". Any other text, including a
        // different letter case, turns it off for the whole game through the static GameSettings
        // flag.
        GameSettings.soundEnabled =  prefs.getString("sound").equals("yes");
        // For example, a stored name "Sam" shows "Hi Sam". An empty stored name leaves just "Hi ".
        String hi = "Hi " + prefs.getString("your_name");
        ((TextView) findViewById(R.id.home_name)).setText(hi);
        // The lookups below must run after setContentView, because they return views from that
        // layout. The ids pair each category's four views in the same order: layout, empty text,
        // rating, skill level.
        advanceLayout = findViewById(R.id.advance_layout);
        advanceRating = findViewById(R.id.adv_rating);
        advanceEmptyText = findViewById(R.id.adv_empty);
        advanceSkillText = findViewById(R.id.adv_skill_level);
        linSequenceLayout = findViewById(R.id.lin_sequence_layout);
        linSequenceEmptyText = findViewById(R.id.lin_seq_empty);
        linSequenceRating = findViewById(R.id.lin_seq_rating);
        linSequenceSkillText = findViewById(R.id.lin_seq_skill_level);
        rightWrongLayout = findViewById(R.id.right_wrong_layout);
        rightWrongEmptyText = findViewById(R.id.right_wrong_empty);
        rightWrongRating = findViewById(R.id.right_wrong_rating);
        rightWrongSkillText = findViewById(R.id.right_wrong_skill_level);
        puzzleLayout = findViewById(R.id.puzzle_layout);
        puzzleEmptyText = findViewById(R.id.puzzle_empty);
        puzzleRating = findViewById(R.id.puzzle_rating);
        puzzleSkillText = findViewById(R.id.puzzle_skill_level);
        inequalitiesLayout = findViewById(R.id.inequalities_layout);
        inequalitiesEmptyText = findViewById(R.id.inequalities_empty);
        inequalitiesRating = findViewById(R.id.inequalities_rating);
        inequalitiesSkillText = findViewById(R.id.inequalities_skill_level);
        mindCalLayout = findViewById(R.id.mind_cal_layout);
        mindCalEmptyText = findViewById(R.id.mind_cal_empty);
        mindCalRating = findViewById(R.id.mind_cal_rating);
        mindCalSkillText = findViewById(R.id.mind_cal_skill_level);
        allLayout = findViewById(R.id.all_layout);
        allEmptyText = findViewById(R.id.all_empty);
        allRating = findViewById(R.id.all_rating);
        allSkillText = findViewById(R.id.all_skill_level);
        findAlterLayout = findViewById(R.id.find_alter_layout);
        findAlterEmptyText = findViewById(R.id.find_alter_empty);
        findAlterRating = findViewById(R.id.find_alter_rating);
        findAlterSkillText = findViewById(R.id.find_aletr_skill_level);
        advanceSeqLayout = findViewById(R.id.advance_seq_layout);
        advanceSeqEmptyText = findViewById(R.id.advance_seq_empty);
        advanceSeqRating = findViewById(R.id.advance_seq_rating);
        advanceSeqSkillText = findViewById(R.id.advance_seq_skill_level);

        // set on click listeners
        ((CardView)findViewById(R.id.dashboard_card)).setOnClickListener(new ViewClickListener(this, 11));
        ((CardView)findViewById(R.id.advance_card)).setOnClickListener(new ViewClickListener(this, 2));
        ((CardView)findViewById(R.id.linear_sequences_card)).setOnClickListener(new ViewClickListener(this, 3));
        ((CardView)findViewById(R.id.advance_sequences_card)).setOnClickListener(new ViewClickListener(this, 4));
        ((CardView)findViewById(R.id.practice_card)).setOnClickListener(new ViewClickListener(this, 5));
        ((CardView)findViewById(R.id.all_calculations_card)).setOnClickListener(new ViewClickListener(this, 6));
        ((CardView)findViewById(R.id.right_wrong_card)).setOnClickListener(new ViewClickListener(this, 7));
        ((CardView)findViewById(R.id.advance_seq_card)).setOnClickListener(new ViewClickListener(this, 8));
        ((CardView)findViewById(R.id.find_alter_card)).setOnClickListener(new ViewClickListener(this, 9));
        ((CardView)findViewById(R.id.lin_seq_card)).setOnClickListener(new ViewClickListener(this, 10));
        ((CardView)findViewById(R.id.right_wrong_card_2)).setOnClickListener(new ViewClickListener(this, 12));
        ((CardView)findViewById(R.id.puzzle_card_2)).setOnClickListener(new ViewClickListener(this, 13));
        ((CardView)findViewById(R.id.inequalities_card_2)).setOnClickListener(new ViewClickListener(this, 14));
        ((CardView)findViewById(R.id.mind_cal_card_2)).setOnClickListener(new ViewClickListener(this, 15));
        ((CardView)findViewById(R.id.all_card_2)).setOnClickListener(new ViewClickListener(this, 16));
        ((CardView)findViewById(R.id.find_alter_card_2)).setOnClickListener(new ViewClickListener(this, 17));
        ((CardView)findViewById(R.id.advance_seq_card_2)).setOnClickListener(new ViewClickListener(this, 1));
        // The ad configuration, with debugGeography set and a test device id added, is built
        // before the consent request is made. The value returned by build() is not kept.
        AdConfigBuilder builder = new AdConfigBuilder(this);
        builder.debugGeography = 1;
        ((ArrayList) builder.testDeviceIds).add("7AD7910A692093931B7ADAA162B061B0");
        builder.build();
        k0_2 requestConfiguration = new k0_2(5);
        requestConfiguration.g = false;
        k0_2 debugSettings = new k0_2(requestConfiguration);
        consentInformation = (ConsentForm) ((BillingConnector) ConsentInfo.getInstance(this).provider).get();
        // The same ConsentCallback class, bound to this activity, serves as both the success
        // listener and the failure listener of the update request.
        consentInformation.requestConsentInfoUpdate(
                this,
                debugSettings,
                new ConsentCallback(this),
                new ConsentCallback(this));

        // The check runs right away, without waiting for either callback. If loadAds is reached
        // again later, the adsInitialized guard returns early, so the banners are never added
        // twice.
        if (consentInformation.canRequestAds()) {
            loadAds();
        }
        RelativeLayout topInfoBtn = findViewById(R.id.top_info_btn);
        // The info button gets code 0. The seventeen cards above use codes 1 to 17, each exactly
        // once, so ViewClickListener can tell every source apart by its code alone.
        topInfoBtn.setOnClickListener(new ViewClickListener(this,0));

        // The tips overlay and its animated hand appear only when GameSettings.showTips is set.
        // Otherwise the overlay keeps the visibility given in the layout.
        if(GameSettings.showTips) {
            final RelativeLayout tipsLayout = (RelativeLayout) findViewById(R.id.tips_home_layout);
            tipsLayout.setVisibility(View.VISIBLE);
            final ImageView handImage = (ImageView) findViewById(R.id.tips_home_hand_icon);
            // The X offsets are both zero. The Y offset runs from one full parent height down to
            // zero, so the hand slides up across the parent's height.
            final Animation animation1 = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_PARENT, 1, Animation.RELATIVE_TO_PARENT, 0);
            animation1.setDuration(2000);
            animation1.setRepeatMode(Animation.REVERSE);
            // With REVERSE mode and INFINITE repeats, the hand moves up over 2000 ms, back down
            // over 2000 ms, and keeps going until something clears the animation.
            animation1.setRepeatCount(Animation.INFINITE);
            animation1.setInterpolator(new LinearInterpolator());
            handImage.setAnimation(animation1);
            // The no-argument Handler uses the looper of the calling thread, here the main thread
            // that runs onCreate. NextQuestionTask runs with code 5 and the tips layout one second
            // after the overlay appears.
            new Handler().postDelayed(new NextQuestionTask(this,5, tipsLayout), 1000);
        }
    }

    @Override
    public void onResume(){
        super.onResume();
        try {
            // The stored stats string must parse as JSON and hold an int under all nine keys read
            // below. A missing key or text that does not parse throws JSONException, which the
            // catch at the end rethrows unchecked.
            JSONObject stats = new JSONObject(prefs.getString("stats"));
            int advObj = stats.getInt("advance_cal");
            // getSkillResult is called before the zero test, so it also runs for categories with
            // no games. Its object must hold an int "rating" and a string "skill_level", or getInt
            // or getString throws.
            JSONObject advResultObject = GameSettings.getSkillResult(advObj);
            // Zero is the only value treated as "never played". Any other value, including a
            // negative one, goes to the rating branch.
            if(advObj == 0){ // no stats
                advanceLayout.setVisibility(View.GONE);
                advanceEmptyText.setVisibility(View.VISIBLE);
            }
            else{
                advanceEmptyText.setVisibility(View.GONE);
                advanceLayout.setVisibility(View.VISIBLE);
                // setRating takes a float, so the int rating is widened. For example, a rating of
                // 3 fills three stars, within the bar's own star count.
                advanceRating.setRating(advResultObject.getInt("rating"));
                // The label ends in " - ", so a skill level of "Good" shows as "Good - ".
                String adv_skill_level = advResultObject.getString("skill_level") + " - ";
                advanceSkillText.setText(adv_skill_level);
            }

            // This block and each one after it repeat the same pattern for one stats key:
            // lin_sequence, right_wrong, puzzle, inequalities, mind_cal, all, find_alter and
            // advance_seq. A zero hides only that category's rating row.
            int lin_seq_res = stats.getInt("lin_sequence");
            JSONObject linSeqResultObject = GameSettings.getSkillResult(lin_seq_res);
            if(lin_seq_res == 0){ // no stats
                linSequenceLayout.setVisibility(View.GONE);
                linSequenceEmptyText.setVisibility(View.VISIBLE);
            }
            else{
                linSequenceEmptyText.setVisibility(View.GONE);
                linSequenceLayout.setVisibility(View.VISIBLE);
                linSequenceRating.setRating(linSeqResultObject.getInt("rating"));
                String lin_seq_skill_level = linSeqResultObject.getString("skill_level") + " - ";
                linSequenceSkillText.setText(lin_seq_skill_level);
            }

            int right_wrong_res = stats.getInt("right_wrong");
            JSONObject ruwResultObject = GameSettings.getSkillResult(right_wrong_res);
            if(right_wrong_res == 0){ // no stats
                rightWrongLayout.setVisibility(View.GONE);
                rightWrongEmptyText.setVisibility(View.VISIBLE);
            }
            else{
                rightWrongEmptyText.setVisibility(View.GONE);
                rightWrongLayout.setVisibility(View.VISIBLE);
                rightWrongRating.setRating(ruwResultObject.getInt("rating"));
                String ruw_skill_level = ruwResultObject.getString("skill_level") + " - ";
                rightWrongSkillText.setText(ruw_skill_level);
            }

            int puzzle_res = stats.getInt("puzzle");
            JSONObject puzzleResultObject = GameSettings.getSkillResult(puzzle_res);
            if(puzzle_res == 0){ // no stats
                puzzleLayout.setVisibility(View.GONE);
                puzzleEmptyText.setVisibility(View.VISIBLE);
            }
            else{
                puzzleEmptyText.setVisibility(View.GONE);
                puzzleLayout.setVisibility(View.VISIBLE);
                puzzleRating.setRating(puzzleResultObject.getInt("rating"));
                String puzzle_skill_level = puzzleResultObject.getString("skill_level") + " - ";
                puzzleSkillText.setText(puzzle_skill_level);
            }

            int inequalities_res = stats.getInt("inequalities");
            JSONObject inequalitiesResultObject = GameSettings.getSkillResult(inequalities_res);
            if(inequalities_res == 0){ // no stats
                inequalitiesLayout.setVisibility(View.GONE);
                inequalitiesEmptyText.setVisibility(View.VISIBLE);
            }
            else{
                inequalitiesEmptyText.setVisibility(View.GONE);
                inequalitiesLayout.setVisibility(View.VISIBLE);
                inequalitiesRating.setRating(inequalitiesResultObject.getInt("rating"));
                String inequalities_skill_level = inequalitiesResultObject.getString("skill_level") + " - ";
                inequalitiesSkillText.setText(inequalities_skill_level);
            }

            int mindCal_res = stats.getInt("mind_cal");
            JSONObject mindCalResultObject = GameSettings.getSkillResult(mindCal_res);
            if(mindCal_res == 0){ // no stats
                mindCalLayout.setVisibility(View.GONE);
                mindCalEmptyText.setVisibility(View.VISIBLE);
            }
            else{
                mindCalEmptyText.setVisibility(View.GONE);
                mindCalLayout.setVisibility(View.VISIBLE);
                mindCalRating.setRating(mindCalResultObject.getInt("rating"));
                String mind_cal_skill_level = mindCalResultObject.getString("skill_level") + " - ";
                mindCalSkillText.setText(mind_cal_skill_level);
            }

            int all_res = stats.getInt("all");
            JSONObject allResultObject = GameSettings.getSkillResult(all_res);
            if(all_res == 0){ // no stats
                allLayout.setVisibility(View.GONE);
                allEmptyText.setVisibility(View.VISIBLE);
            }
            else{
                allEmptyText.setVisibility(View.GONE);
                allLayout.setVisibility(View.VISIBLE);
                allRating.setRating(allResultObject.getInt("rating"));
                String all_skill_level = allResultObject.getString("skill_level") + " - ";
                allSkillText.setText(all_skill_level);
            }

            int find_alter_res = stats.getInt("find_alter");
            JSONObject ftsResultObject = GameSettings.getSkillResult(find_alter_res);
            if(find_alter_res == 0){ // no stats
                findAlterLayout.setVisibility(View.GONE);
                findAlterEmptyText.setVisibility(View.VISIBLE);
            }
            else{
                findAlterEmptyText.setVisibility(View.GONE);
                findAlterLayout.setVisibility(View.VISIBLE);
                findAlterRating.setRating(ftsResultObject.getInt("rating"));
                String fts_skill_level = ftsResultObject.getString("skill_level") + " - ";
                findAlterSkillText.setText(fts_skill_level);
            }

            int advance_seq_res = stats.getInt("advance_seq");
            JSONObject advSeqResultObject = GameSettings.getSkillResult(advance_seq_res);
            if(advance_seq_res == 0){ // no stats
                advanceSeqLayout.setVisibility(View.GONE);
                advanceSeqEmptyText.setVisibility(View.VISIBLE);
            }
            else{
                advanceSeqEmptyText.setVisibility(View.GONE);
                advanceSeqLayout.setVisibility(View.VISIBLE);
                advanceSeqRating.setRating(advSeqResultObject.getInt("rating"));
                String adv_seq_skill_level = advSeqResultObject.getString("skill_level") + " - ";
                advanceSeqSkillText.setText(adv_seq_skill_level);
            }
        } catch (JSONException e) {
            // Any JSON problem in any category stops the whole refresh. Categories after the
            // failing key keep whatever they last showed.
            throw new RuntimeException(e);
        }
    }
    /**
     * Can be called more than once. getAndSet makes the flag check and the flag update one atomic
     * step, so only the first caller on any thread gets past the guard.
     */
    public void loadAds() {
        // ads are initialized only once
        if (adsInitialized.getAndSet(true)) {
            return;
        }
        MobileAds.a(this);
        // The first banner comes from the layout. Its parent ViewGroup later receives the second
        // banner, so both banners share one container.
        AdView adView = findViewById(R.id.home_first_ad_view);
        // One request holder is created and reused for both banners. Each banner still gets its
        // own AdRequestBuilder built around it.
        PreferenceStore adRequest = new PreferenceStore(5);
        adView.loadAd(new AdRequestBuilder(adRequest));
        // The second banner is created in code; its size and unit id come from AdDimensions.BANNER
        // and a string resource. It goes below the first ad view and gets its own request.
        AdViewHolder smallBannerAd = new AdView(this);
        smallBannerAd.setAdSize(AdDimensions.BANNER);
        // The unit id comes from a string resource, so it can change without code edits. It is set
        // before loadAd, which needs the size and unit id already in place.
        String adUnitId = getResources().getString(R.string.small_banner_ad_unit_id);
        smallBannerAd.setAdUnitId(adUnitId);
        ((ViewGroup) adView.getParent()).addView(smallBannerAd);
        smallBannerAd.loadAd(new AdRequestBuilder(adRequest));
    }
}
