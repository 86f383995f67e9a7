/*
 * Hosts the game's GL view and ties it to dialogs, saved settings, sound and ads. onCreate builds
 * the GameView and requests consent information; either outcome posts onConsentChecked, which sets
 * adsDisabled and posts setupGameView, where the view joins the layout, ads start loading and
 * saved settings are read into GameState. GameView reports user actions through the listener
 * methods, which post Runnables that show a confirmation dialog, save one setting or open a web
 * page. Restarts go through resumeGameAfterAd, which counts them in adCounter and puts an
 * interstitial before chosen restarts.
 */
package com.cyrerel.pyramid;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.view.Display;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import consent.ConsentInformation;
import consent.ConsentRequestParameters;
import consent.ConsentUserMessaging;
import consent.FormError;

/**
 * The GameListener methods here only post work to mainHandler and never show dialogs or write
 * preferences themselves.
 */
public class MainActivity extends Activity implements GameView.GameListener {
    // effectPool plays the win sound, which restart, new deal and exit stop, and musicPool the short
    // card sound. effectId and spareId are the streams last played on them (what SoundPool.stop
    // takes); spareEffectId and musicId are the loaded sounds.
    public static int effectId;
    public static SoundPool effectPool;
    /**
     * Static, so it outlives one activity instance; onConsentChecked sets it, and the banner,
     * interstitial, restart and lifecycle code check it before touching ads.
     */
    static boolean adsDisabled;
    static int musicId;
    static int spareId;
    static SoundPool musicPool;
    public static int spareEffectId;
    /**
     * Set by resumeGameAfterAd: true means the game restarts at once, false means an interstitial
     * is on screen and the restart waits for its callback.
     */
    boolean adPending;
    ConsentInformation consentInfo;
    SharedPreferences dragPrefs;
    AlertDialog.Builder exitBuilder;
    AlertDialog exitDialog;
    /**
     * False from the constructor and onCreate until setupGameView runs.
     */
    boolean glReady;
    /**
     * Holds a loaded interstitial until it is shown; it is null while loading, after a failed load
     * and after the ad closes or fails to show, and null makes resumeGameAfterAd skip that ad
     * slot.
     */
    private InterstitialAd interstitialAd;
    boolean initStarted;
    AlertDialog.Builder backBuilder;
    AlertDialog backDialog;
    SharedPreferences rightLeftPrefs;
    AlertDialog.Builder newLevelBuilder;
    AlertDialog.Builder restartBuilder;
    AlertDialog newLevelDialog;
    AlertDialog restartDialog;
    SharedPreferences.Editor prefsEditor;
    RelativeLayout rootLayout;
    SharedPreferences soundPrefs;
    private AdView bannerAd;
    private GameView glView;
    /**
     * Static restart counter reset in onCreate; resumeGameAfterAd raises it on every call and once
     * more when it skips an ad slot, and only the counts 1 and 5 can show an interstitial.
     */
    public static int adCounter;

    public MainActivity() {
        initStarted = false;
        adPending = false;
        glReady = false;
    }

    /**
     * Bridges the consent result back to the main thread; both the success and failure listeners
     * post it.
     */
    private final Runnable refreshAdsTask = new Runnable() {
        @Override
        public void run() {
            onConsentChecked();
        }
    };
    /**
     * Bound to the main looper, so every posted task below runs on the UI thread, where dialogs,
     * startActivity and the view calls belong, whichever thread called the listener method.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Runnable showBackDialogTask = new Runnable() {@Override public void run() {showBackDialogNow();}};
    /**
     * The null check keeps a second restart dialog from opening over an open one; each close path
     * and onPause set restartBuilder back to null, and the skipConfirm branch never sets it.
     */
    private final Runnable restartCheckTask = new Runnable() {
        @Override
        public void run() {
            if (restartBuilder == null) showRestartDialog();
        }
    };
    /**
     * Same guard for the new-level dialog, keyed on newLevelBuilder.
     */
    private final Runnable newLevelCheckTask = new Runnable() {
        @Override
        public void run() {
            if (newLevelBuilder == null) showNewLevelDialog();
        }
    };
    private final Runnable saveTimeTask = new Runnable() {@Override public void run() {saveTimePref();}};
    private final Runnable saveSoundTask = new Runnable() {@Override public void run() {saveSoundPref();}};
    private final Runnable saveDragTask = new Runnable() {@Override public void run() {saveDragPref();}};
    private final Runnable saveRightLeftTask = new Runnable() {@Override public void run() {saveRightLeftPref();}};
    private final Runnable saveCardBackTask = new Runnable() {@Override public void run() {saveCardBack();}};
    private final Runnable saveEffectTask = new Runnable() {@Override public void run() {saveEffectPref();}};
    private final Runnable openDeveloperTask = new Runnable() {@Override public void run() {openDeveloperPage();}};
    private final Runnable openPrivacyTask = new Runnable() {@Override public void run() {openPrivacyPolicy();}};
    
    /**
     * The builder is kept even when the activity is finishing, but show is only called while it is
     * not, so no dialog is attached to a closing window.
     */
    private void showBackDialog() {
        backBuilder = new AlertDialog.Builder(this);
        backBuilder.setMessage(StringResources.backMessage);
        backBuilder.setPositiveButton(StringResources.ok, this::onBackDialogConfirm);
        backBuilder.setOnCancelListener(this::onBackDialogCancel);
        if (!isFinishing()) {
            backDialog = backBuilder.show();
        }
    }
    
    private void onBackDialogConfirm(DialogInterface dialog, int which) {
        dialog.dismiss();
        backBuilder = null;
        backDialog = null;
        // OK also redraws the GL view; cancelling only clears the references.
        requestRender2(33);
    }
    
    private void onBackDialogCancel(DialogInterface dialog) {
        dialog.dismiss();
        backBuilder = null;
        backDialog = null;
    }

    private void onExitDialogCancel(DialogInterface dialog) {
        dialog.dismiss();
        exitBuilder = null;
        exitDialog = null;
    }

    /**
     * Stops the win-sound stream before finish so it does not go on after the exit.
     */
    private void onExitConfirm(DialogInterface dialog, int which) {
        dialog.dismiss();
        if (effectPool != null) {
            effectPool.stop(effectId);
        }
        exitBuilder = null;
        exitDialog = null;
        finish();
    }

    private void onExitNegative(DialogInterface dialog, int which) {
        dialog.dismiss();
        exitBuilder = null;
        exitDialog = null;
    }

    /**
     * Yes stops the win sound and passes to resumeGameAfterAd, which decides whether an
     * interstitial plays before the restart.
     */
    private void onRestartConfirm(DialogInterface dialog, int which) {
        dialog.dismiss();
        if (effectPool != null) {
            effectPool.stop(effectId);
        }
        restartBuilder = null;
        restartDialog = null;
        resumeGameAfterAd();
    }

    private void onRestartNegative(DialogInterface dialog, int which) {
        dialog.dismiss();
        restartBuilder = null;
        restartDialog = null;
    }

    private void onRestartCancel(DialogInterface dialog) {
        dialog.dismiss();
        restartBuilder = null;
        restartDialog = null;
    }

    /**
     * This is the same reset as the skipConfirm branch of showNewLevelDialog, so keep the two in
     * step. It returns to the title screen with nothing selected and then redraws.
     */
    private void onNewLevelConfirm(DialogInterface dialog, int which) {
        dialog.dismiss();
        if (effectPool != null) {
            effectPool.stop(effectId);
        }
        newLevelBuilder = null;
        newLevelDialog = null;
        GameState.gameStarted = false;
        GameState.currentPhase = GameState.PHASE_TITLE;
        GameState.cardSelected = false;
        requestRender2(33);
    }

    private void onNewLevelNegative(DialogInterface dialog, int which) {
        dialog.dismiss();
        newLevelBuilder = null;
        newLevelDialog = null;
    }

    private void onNewLevelCancel(DialogInterface dialog) {
        dialog.dismiss();
        newLevelBuilder = null;
        newLevelDialog = null;
    }
    
    private void showRestartDialog() {
        // With skipConfirm set, no dialog opens and the restart does what onRestartConfirm does.
        if (!GameState.skipConfirm) {
            restartBuilder = new AlertDialog.Builder(this);
            restartBuilder.setMessage(StringResources.restartMessage);
            restartBuilder.setPositiveButton(StringResources.yes,
                    this::onRestartConfirm);
            restartBuilder.setNegativeButton(StringResources.no,
                    this::onRestartNegative);
            restartBuilder.setOnCancelListener(this::onRestartCancel);
            if (!isFinishing()) {
                restartDialog = restartBuilder.show();
            }
        } else {
            if (effectPool != null) {
                effectPool.stop(effectId);
            }
            resumeGameAfterAd();
        }
    }
    
    private void showNewLevelDialog() {
        // The skipConfirm branch performs the same reset as onNewLevelConfirm without asking.
        if (!GameState.skipConfirm) {
            newLevelBuilder = new AlertDialog.Builder(this);
            newLevelBuilder.setMessage(StringResources.newLevelMessage);
            newLevelBuilder.setPositiveButton(StringResources.yes,
                    this::onNewLevelConfirm);
            newLevelBuilder.setNegativeButton(StringResources.no,
                    this::onNewLevelNegative);
            newLevelBuilder.setOnCancelListener(this::onNewLevelCancel);
            if (!isFinishing()) {
                newLevelDialog = newLevelBuilder.show();
            }
        } else {
            if (effectPool != null) {
                effectPool.stop(effectId);
            }
            GameState.gameStarted = false;
            GameState.currentPhase = GameState.PHASE_TITLE;
            GameState.cardSelected = false;
            requestRender2(33);
        }
    }

    /**
     * Posted on rootLayout's queue by setupGameView; the banner is pinned to the bottom of the
     * root layout and sized by buildBannerSize before its request is sent.
     */
    private void loadBanner() {
        if (!adsDisabled) {
            // Create an ad.
            bannerAd = new AdView(this);
            bannerAd.setAdUnitId("YOUR_BANNER_AD_UNIT_ID");
            
            // Add the AdView to the view hierarchy.
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
            rootLayout.addView(bannerAd, layoutParams);
            
            AdSize bannerSize = buildBannerSize();
            
            // Set the adaptive ad size to the ad view.
            bannerAd.setAdSize(bannerSize);
            
            // Start loading the ad into the ad view.
            AdRequest adRequest = new AdRequest.Builder().build();
            bannerAd.loadAd(adRequest);
        }
    }
    
    /**
     * Turns a width in pixels into density-independent units for an anchored adaptive banner in
     * the current orientation. Example: a root layout 1080 px wide at density 2.75 gives 1080 /
     * 2.75 = 392.7, cast down to 392.
     */
    private AdSize buildBannerSize() {
        // Determine the screen width (less decorations) to use for the ad width.
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        
        float density = outMetrics.density;
        
        float adWidthPixels = rootLayout.getWidth();
        
        // If the layout hasn't been laid out yet, default to the full screen width.
        if (adWidthPixels == 0) {
            adWidthPixels = outMetrics.widthPixels;
        }
        
        int adWidth = (int) (adWidthPixels / density);
        
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }
    
    private synchronized void requestRender2(int whichView) {
        glView.requestRender();
    }
    
    /**
     * Runs after consent is checked. Removing glView before adding it means a second run does not
     * give it two parents, which addView rejects with an exception.
     */
    public void setupGameView() {
        glReady = true;
        rootLayout.removeView(glView);
        rootLayout.addView(glView);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        
        if (!adsDisabled) {
            // Initialize the Mobile Ads SDK.
            MobileAds.initialize(this, new OnInitializationCompleteListener() {
                @Override
                public void onInitializationComplete(InitializationStatus initializationStatus) {
                }
            });
        }
        
        // The banner load is posted so it runs after this method returns, and buildBannerSize
        // falls back to screen width if rootLayout still has no width; the interstitial starts
        // loading at once.
        if (!adsDisabled) {
            rootLayout.post(this::loadBanner);
            loadInterstitial();
        }
        
        // Volume keys act on the music stream, the one the pre-Lollipop sound pools in onResume
        // play on.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        glView.setInterface(this);

        // Settings are read only after the listener is set; each load keeps the current GameState
        // value when nothing has been saved.
        loadSoundPref();
        loadDragPref();
        loadRightLeftPref();
        loadTimePref();
        loadEffectPref();
        loadCardBack();
    }

    public void openDeveloperPage() {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("https://play.google.com/store/apps/developer?id=ExampleDeveloper"));
        startActivity(intent);
    }

    public void openPrivacyPolicy() {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("https://developer.example/privacypolicy.html"));
        startActivity(intent);
    }

    /**
     * Each call counts first. On counts 1 and 5 with ads on, a loaded interstitial is shown and
     * adPending stays false, so the restart waits until the dismiss or failed-to-show callback
     * calls this method again. Trace with every load succeeding: restart 1 reaches count 1 and
     * shows an ad, closing it gives count 2 and restarts, restarts 2 and 3 give counts 3 and 4,
     * restart 4 reaches count 5 and shows the second ad, closing it gives count 6, and later
     * counts never reach 1 or 5.
     */
    public void resumeGameAfterAd() {
        adPending = false;
        adCounter++;
        if (!adsDisabled && adCounter == 1) {
            if (interstitialAd == null) {
                // No ad ready: restart now and count once more, matching the count the dismiss
                // callback would add, so the next slot falls on the same restart as when an ad
                // plays.
                adPending = true;
                adCounter++;
            } else {
                interstitialAd.show(MainActivity.this);
            }
        } else if (!adsDisabled && adCounter == 5) {
            if (interstitialAd == null) {
                adPending = true;
                adCounter++;
            } else {
                interstitialAd.show(MainActivity.this);
            }
        } else {
            adPending = true;
        }
        if (adPending) {
            glView.gameScreen.restartGame();
            requestRender2(32);
        }
    }

    /**
     * Each setting lives in its own private preferences file named like its key; apply writes in
     * the background, so the save returns at once.
     */
    public void saveCardBack() {
        SharedPreferences cardBackPrefs;
        cardBackPrefs = getSharedPreferences("prefCardBack", 0);
        SharedPreferences.Editor cardBackEditor = cardBackPrefs.edit();
        cardBackEditor.putInt("prefCardBack", GameState.currentIndex);
        cardBackEditor.apply();
    }
    
    /**
     * This save and those for right-left and sound reuse the prefsEditor field; reached through
     * the posted tasks they all run on the main thread, so two never use it at once.
     */
    public void saveDragPref() {
        dragPrefs = getSharedPreferences("prefDrag", 0);
        prefsEditor = dragPrefs.edit();
        prefsEditor.putBoolean("prefDrag", GameState.autoMoveEnabled);
        prefsEditor.apply();
    }

    public void saveEffectPref() {
        SharedPreferences effectPrefs = getSharedPreferences("prefEffect", 0);
        SharedPreferences.Editor effectPrefsEditor = effectPrefs.edit();
        effectPrefsEditor.putBoolean("prefEffect", GameState.animationsOn);
        effectPrefsEditor.apply();
    }
    
    public void saveRightLeftPref() {
        rightLeftPrefs = getSharedPreferences("prefRightLeft", 0);
        prefsEditor = rightLeftPrefs.edit();
        prefsEditor.putBoolean("prefRightLeft", GameState.layoutFlipped);
        prefsEditor.apply();
    }
    
    public void saveSoundPref() {
        soundPrefs = getSharedPreferences("prefSound", 0);
        prefsEditor = soundPrefs.edit();
        prefsEditor.putBoolean("prefSound", GameState.soundEnabled);
        prefsEditor.apply();
    }
    
    public void saveTimePref() {
        SharedPreferences timePrefs;
        timePrefs = getSharedPreferences("prefTime", 0);
        SharedPreferences.Editor timePrefsEditor = timePrefs.edit();
        timePrefsEditor.putBoolean("prefTime", GameState.timerEnabled);
        timePrefsEditor.apply();
    }

    /**
     * Reached from onBackPressed; Yes stops the win sound and finishes, while No or cancel only
     * clear the references.
     */
    public void showExitDialog() {
        exitBuilder = new AlertDialog.Builder(this);
        // Set up the title and buttons
        exitBuilder.setTitle(StringResources.exitTitle);
        exitBuilder.setPositiveButton(StringResources.yes,
                this::onExitConfirm);
        exitBuilder.setNegativeButton(StringResources.no,
                this::onExitNegative);
        exitBuilder.setOnCancelListener(this::onExitDialogCancel);
        if (!this.isFinishing()) {
            exitDialog = exitBuilder.show();
        }
    }

    /**
     * The getter's default is the current GameState value, so with no saved entry the value
     * already in GameState stays.
     */
    public void loadCardBack() {
        SharedPreferences cardBackPrefs = getSharedPreferences("prefCardBack", 0);
        GameState.currentIndex = cardBackPrefs.getInt("prefCardBack", GameState.currentIndex);
    }
    
    public void loadDragPref() {
        SharedPreferences dragPrefs = getSharedPreferences("prefDrag", 0);
        GameState.autoMoveEnabled = dragPrefs.getBoolean("prefDrag", GameState.autoMoveEnabled);
    }

    public void loadEffectPref() {
        SharedPreferences effectPrefs = getSharedPreferences("prefEffect", 0);
        GameState.animationsOn = effectPrefs.getBoolean("prefEffect", GameState.animationsOn);
    }
    
    public void loadRightLeftPref() {
        SharedPreferences rightLeftPrefs = getSharedPreferences("prefRightLeft", 0);
        GameState.layoutFlipped = rightLeftPrefs.getBoolean("prefRightLeft", GameState.layoutFlipped);
    }
    
    public void loadSoundPref() {
        SharedPreferences soundPrefs = getSharedPreferences("prefSound", 0);
        GameState.soundEnabled = soundPrefs.getBoolean("prefSound", GameState.soundEnabled);
    }
    
    public void loadTimePref() {
        SharedPreferences timePrefs = getSharedPreferences("prefTime", 0);
        GameState.timerEnabled = timePrefs.getBoolean("prefTime", GameState.timerEnabled);
    }
    
    /**
     * Each listener method only posts its task, so the work runs on the UI thread after the caller
     * returns.
     */
    @Override
    public void onShowBackDialog() {
        mainHandler.post(showBackDialogTask);
    }
    
    /**
     * The posted task saves whatever GameState.timerEnabled holds when it runs.
     */
    @Override
    public void onToggleTimer() {
        mainHandler.post(saveTimeTask);
    }
    
    @Override
    public void onToggleSound() {
        mainHandler.post(saveSoundTask);
    }
    
    /**
     * Goes through restartCheckTask, so a tap while the restart dialog is open does nothing.
     */
    @Override
    public void onRestartGame() {
        mainHandler.post(restartCheckTask);
    }
    
    /**
     * Saves GameState.layoutFlipped under the prefRightLeft key.
     */
    @Override
    public void onToggleOption() {
        mainHandler.post(saveRightLeftTask);
    }

    /**
     * Saves GameState.currentIndex as the card back.
     */
    @Override
    public void onCardBackChosen() {
        mainHandler.post(saveCardBackTask);
    }

    @Override
    public void onToggleEffects() {
        mainHandler.post(saveEffectTask);
    }

    @Override
    public void onOpenDeveloperPage() {
        mainHandler.post(openDeveloperTask);
    }

    /**
     * Goes through newLevelCheckTask, so a tap while the new-level dialog is open does nothing.
     */
    @Override
    public void onNewLevel() {
        mainHandler.post(newLevelCheckTask);
    }

    @Override
    public void onOpenPrivacyPolicy() {
        mainHandler.post(openPrivacyTask);
    }

    @Override
    public void onToggleDrag() {
        mainHandler.post(saveDragTask);
    }

    // Loads an interstitial ad; resumeGameAfterAd shows it on the first and fifth restart.
    public void loadInterstitial() {
        if (!adsDisabled) {
            InterstitialAd.load(this,
                    "YOUR_INTERSTITIAL_AD_UNIT_ID",
                    new AdRequest.Builder().build(), new InterstitialAdLoadCallback() {
                        @Override
                        public void onAdLoaded(InterstitialAd ad) {
                            interstitialAd = ad;
                            // The content callback is set before the ad can be shown, so both a
                            // dismissed ad and a failed show come back into resumeGameAfterAd.
                            interstitialAd.setFullScreenContentCallback(
                                    new FullScreenContentCallback() {
                                        @Override
                                        public void onAdDismissedFullScreenContent() {
                                            interstitialAd = null;
                                            // Reload only while adCounter is below 5: after the
                                            // first ad closes the count is 1 and a second ad is
                                            // fetched; after the second it is 5 and none is
                                            // loaded, since no later count reaches a slot.
                                            if (adCounter < 5) {
                                                loadInterstitial();
                                            }
                                            resumeGameAfterAd();
                                        }
                                        
                                        @Override
                                        public void onAdFailedToShowFullScreenContent(
                                                AdError adError) {
                                            interstitialAd = null;
                                            // A failed show still restarts the game through
                                            // resumeGameAfterAd, without fetching another ad.
                                            resumeGameAfterAd();
                                        }
                                        
                                        @Override
                                        public void onAdShowedFullScreenContent() {
                                        }
                                    });
                        }
                        
                        @Override
                        public void onAdFailedToLoad(LoadAdError loadAdError) {
                            interstitialAd = null;
                        }
                    });
        }
    }
    
    @Override
    public void onBackPressed() {
        showExitDialog();
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The GameState readiness flags are cleared before super.onCreate so this activity
        // instance starts with them false.
        GameState.initialized = false;
        GameState.surfaceReady = false;
        GameState.texturesReady = false;
        super.onCreate(savedInstanceState);
        setContentView(LayoutResources.main);
        rootLayout = (RelativeLayout) findViewById(ViewIds.root);
        // The view is created here but only added to the layout by setupGameView, once consent has
        // been checked.
        glView = new GameView(this);
        // adCounter is static, so it is reset here and ad slots count from each new activity.
        adCounter = 0;
        glReady = false;

        ConsentRequestParameters requestParameters = new ConsentRequestParameters.Builder()
                .setTagForUnderAgeOfConsent(false).build();

        consentInfo = ConsentUserMessaging.getConsentInformation(this);
        // Success and failure both post refreshAdsTask, so the game view is set up whichever way
        // the update ends.
        consentInfo.requestConsentInfoUpdate(this, requestParameters,
                new ConsentInformation.ConsentFormListener() {
                    @Override
                    public void onSuccess() {
                        mainHandler.post(refreshAdsTask);
                    }
                },
                new ConsentInformation.ConsentUpdateListener() {
                    @Override
                    public void onFailure(FormError formError) {
                        mainHandler.post(refreshAdsTask);
                    }
                }
        );
    }
    
    @Override
    public void onDestroy() {
        // A banner exists only if ads were enabled when loadBanner ran.
        if (!adsDisabled && bannerAd != null) {
            bannerAd.destroy();
        }
        glView = null;
        super.onDestroy();
    }
    
    @Override
    public void onPause() {
        glView.onPause(); // Pause the GLSurfaceView
        // Records when the pause began so onResume can shift the timer; skipped in the settings
        // phase, as in onResume.
        if (GameView.timerStarted && GameState.currentPhase != GameState.PHASE_SETTINGS) {
            GameView.timeUpdated = SystemClock.uptimeMillis();
        }
        if (!adsDisabled && bannerAd != null) {
            bannerAd.pause();
        }
        
        // Both sound pools are released here and rebuilt in onResume.
        if (effectPool != null) {
            effectPool.release();
        }
        if (musicPool != null) {
            musicPool.release();
        }
        
        // Open exit, restart and new-level dialogs are dismissed and their builders cleared, so
        // the check tasks let a new dialog open after resume.
        if (exitBuilder != null) {
            exitBuilder = null;
        }
        if (exitDialog != null) {
            exitDialog.dismiss();
            exitDialog = null;
        }
        if (restartBuilder != null) {
            restartBuilder = null;
        }
        if (restartDialog != null) {
            restartDialog.dismiss();
            restartDialog = null;
        }
        if (newLevelBuilder != null) {
            newLevelBuilder = null;
        }
        if (newLevelDialog != null) {
            newLevelDialog.dismiss();
            newLevelDialog = null;
        }
        
        super.onPause();
    }
    
    @Override
    public void onResume ()
    {
        super.onResume();
        // shift the timer start by the time spent paused
        if (GameView.timerStarted && GameState.currentPhase != GameState.PHASE_SETTINGS) {
            // Example: timer started at 10,000 ms, paused at 15,000, resumed at 20,000; the start
            // moves to 15,000, so elapsed time at resume is still 5,000.
            GameView.startTimeMillis += (SystemClock.uptimeMillis() - GameView.timeUpdated);
        }
        glView.onResume(); // Resume the GLSurfaceView
        if (!adsDisabled && bannerAd != null) {
            bannerAd.resume();
        }
        
        // Each pool plays one stream at a time; before Lollipop the legacy constructor is used,
        // later the Builder with game sonification attributes.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            musicPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
        } else {
            AudioAttributes audioAttributes = new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_GAME).setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION).build();
            musicPool = new SoundPool.Builder().setAudioAttributes(audioAttributes).setMaxStreams(1).build();
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            effectPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
        } else {
            AudioAttributes audioAttributes = new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_GAME).setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION).build();
            effectPool = new SoundPool.Builder().setAudioAttributes(audioAttributes).setMaxStreams(1).build();
        }
        // SoundPool.load is asynchronous, so the ids are known at once while the sounds may still
        // be loading.
        musicId = musicPool.load(this, SoundResources.music, 1);
        spareEffectId = effectPool.load(this, SoundResources.effect, 1);
    }
    
    public void onConsentChecked() {
        // consent status 1 enables ads; 2, 0 and 3 disable them
        if (consentInfo.getConsentStatus() == 1) {
            adsDisabled = false;
        } else if (consentInfo.getConsentStatus() == 2
                || consentInfo.getConsentStatus() == 0
                || consentInfo.getConsentStatus() == 3) {
            adsDisabled = true;
        }
        rootLayout.post(this::setupGameView);
    }
    
    public void showBackDialogNow() {
        showBackDialog();
    }
}
