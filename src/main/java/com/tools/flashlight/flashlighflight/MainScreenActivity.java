/*
 * Runs a one-screen flashlight that lights the camera LED through Led, fills the screen with a
 * picked color, or does both, either steadily or blinking. onCreate loads the saved toggles,
 * probes the LED and falls back to SCREEN_MODE, and can switch the light on by itself 100 ms
 * later. The power button and checkBlinking lead to setFlashlightOn and setIdleFlashlight for
 * steady light, or to blink2 for blinking. blink2 flips one phase and blink posts the next one on
 * the shared handler, so the chain runs until setIdleFlashlight clears that handler. flashMode,
 * isLedLightSupport, isEnabledFlashlight and isFlashlightOn are shared by every path, and a failed
 * LED switch-on moves the activity to SCREEN_MODE for the rest of its life. Screen modes force
 * manual brightness 250 when allowed, and setIdleFlashlight and onStop write back the values read
 * at start.
 */
package com.tools.flashlight.flashlighflight;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.banana.lib.AppSelfLib;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

@SuppressLint("NewApi")
public class MainScreenActivity extends Activity {

    public static final int MY_PERMISSIONS_REQUEST_CAMERA = 23445235;
    /**
     * Values of action_flashlight. checkBlinking chooses blink when the seek bar is above 0 and
     * steady when it is 0, and the power button branches on this choice.
     */
    public final static int ACTION_STABLE_LIGHT = 0;
    public final static int ACTION_BLINK_LIGHT = 1;
    /**
     * Keys in the activity's private preferences file opened by getPreferences in onCreate.
     */
    public static final String SOUND_STATUS_KEY = "soundStatus";
    public static final String VIBRATE_STATUS_KEY = "vibrateStatus";
    public static final String AUTO_ON_STATUS_KEY = "autoOnStatus";
    public static final String VIEW_COUNTER_KEY = "viewCounter";
    public static final String SCREEN_COLOR_STATUS_KEY = "screenColor";
    /**
     * Created in onCreate. onPause releases it and sets it to null when it finishes the activity,
     * so later users check it for null.
     */
    Led led;
    private RelativeLayout screen;
    ImageButton switchFlashLightButton;
    ImageButton soundButton;
    ImageButton vibrateButton;
    ImageButton autoOnButton;
    ImageButton infoButton;
    ImageButton screenModeButton;
    ImageButton ledModeButton;
    ImageButton screenLedModeButton;
    ImageButton flashingButton;
    ImageButton colorPickerButton;
    ImageButton showOptionButton;
    /**
     * Static, filled in onCreate. The store link and the feedback mail subject read it.
     */
    public static String PACKAGE_NAME = null;
    Toast toast;
    private AdView mAdView;
    /**
     * These are boxed, and onCreate fills them from preferences through the check*Status methods
     * before any code unboxes them. A read before that would unbox null and throw.
     */
    Boolean isSoundOn;
    Boolean isVibrateOn;
    Boolean isAutoOn;
    MediaPlayer mediaPlayer;
    /**
     * Starts true, so the option panels show at launch. The showOptionButton handler flips it, and
     * setControlsVisible respects it.
     */
    boolean isSettingVisible = true;
    Spinner colorSpinner;
    SeekBar freqFlashBlinkSeekBar;
    LinearLayout settingLayout;
    LinearLayout modeLayout;
    SharedPreferences sharedPref;
    Activity mainActivity;
    /**
     * Launch count, raised by one in each onCreate. showRateDialog stores 100 or 103 as markers,
     * and shouldShowAdView and the power button's rate prompt test ranges of it.
     */
    int viewCounter;
    /**
     * Set when a back press opens the rating screen, so the next onResume finishes the activity
     * instead of staying on top.
     */
    boolean showed_rate = false;
    private Vibrator vibrator;
    /**
     * ARGB color painted over the screen in the screen modes. It is always one of the six spinner
     * colors or white.
     */
    int pickedColor;
    /**
     * Stays 0 when the read in onCreate fails. Every brightness write first tests
     * curBrightnessValue != 0, so a 0 turns them all off.
     */
    int curBrightnessValue = 0;
    int curBrightnessMode = 0;
    /**
     * LED_MODE is a compile-time constant, so this initializer can use it although it is declared
     * below.
     */
    int flashMode = LED_MODE;
    public static final int SCREEN_MODE = 2;
    public static final int SCREEN_LED_MODE = 3;
    public static final int LED_MODE = 1;
    int action_flashlight = ACTION_STABLE_LIGHT;
    public static final int SOUND_OFF = 0;
    public static final int SOUND_ON = 1;
    /**
     * Seek bar progress. 0 means steady light, and any other value is the blink rate used in
     * blink.
     */
    int freqFlashBlink = 0;
    /**
     * One main-thread handler carries both the auto-on runnable and the blink chain. Every
     * removeCallbacksAndMessages(null) drops both.
     */
    final Handler handler = new Handler();
    /**
     * Stays false until the color button is pressed, so the selection callback fired when the
     * spinner first gets its adapter changes nothing.
     */
    boolean spinnerClicked = false;
    /**
     * Six names, in the same order as MyAdapter.arr_color and the position switch in
     * ColorSelectedListener.
     */
    String colorList[] = new String[6];
    /**
     * Current phase: true while light is emitted. isEnabledFlashlight tells instead whether the
     * user has turned the flashlight on, and it stays true through the dark phases of a blink.
     */
    private boolean isFlashlightOn;
    private boolean isLedLightSupport;
    boolean isEnabledFlashlight = false;
    boolean isPermissionWriteSettings = false;
    /**
     * Result of the last led.setLedLightOn call. SCREEN_MODE never updates it, which is why the
     * fallback checks exclude that mode.
     */
    boolean isFlashlightToggle = false;
    /**
     * When true, onPause finishes the activity. It is cleared before each external screen is
     * launched and set again in onResume.
     */
    boolean isCloseAppOnPause = true;
    boolean isOpenCamera = false;
    /**
     * One-shot flags, so each mode or blink hint is shown at most once per activity instance.
     */
    boolean isBlinkingInfoShowed = false;
    boolean isLedModeInfoShowed = false;
    boolean isLedScreenModeInfoShowed = false;
    boolean isScreenModeInfoShowed = false;
    AdRequest adRequest;
    /**
     * Keeps the screen-mode button from opening the system write-settings page more than once per
     * activity instance.
     */
    boolean isScreenBrightDialogShowed = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_fullscreen);
        mainActivity = this;

        PACKAGE_NAME = getApplicationContext().getPackageName();

        // Before API 23 the write-settings permission is granted at install. This is the only
        // place the flag is set, so a grant made later counts only when the activity is created
        // again.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            isPermissionWriteSettings = true;
        } else {
            if (Settings.System.canWrite(this)) {
                isPermissionWriteSettings = true;
            } else {
                isPermissionWriteSettings = false;
            }
        }

        sharedPref = getPreferences(Context.MODE_PRIVATE);

        colorList[0] = getResources().getString(R.string.white);
        colorList[1] = getResources().getString(R.string.red);
        colorList[2] = getResources().getString(R.string.green);
        colorList[3] = getResources().getString(R.string.blue);
        colorList[4] = getResources().getString(R.string.yellow);
        colorList[5] = getResources().getString(R.string.pink);


        vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);


        switchFlashLightButton = findViewById(R.id.switchFlashLightButton);
        soundButton = findViewById(R.id.soundButton);
        vibrateButton = findViewById(R.id.vibrateButton);
        autoOnButton = findViewById(R.id.autoOnButton);
        infoButton = findViewById(R.id.infoButton);

        screenModeButton = findViewById(R.id.screenModeButton);
        ledModeButton = findViewById(R.id.ledModeButton);
        screenLedModeButton = findViewById(R.id.screenLedModeButton);
        flashingButton = findViewById(R.id.flashingIconButton);
        colorPickerButton = findViewById(R.id.colorPickerButton);
        showOptionButton = findViewById(R.id.showOptionButton);

        screen = findViewById(R.id.screen);

        freqFlashBlinkSeekBar = findViewById(R.id.freqSeekBar);
        modeLayout = findViewById(R.id.modeLayout);
        settingLayout = findViewById(R.id.settingLayout);
        colorSpinner = findViewById(R.id.colorSpinner);
        // The adapter is set before initBtnListener adds the selection listener. Any early
        // selection callback is ignored anyway through spinnerClicked.
        colorSpinner.setAdapter(new MyAdapter(MainScreenActivity.this, R.layout.spinner_row, colorList));

        try {
            // On failure both values keep 0, and that disables the brightness override and its
            // restore.
            curBrightnessValue = Settings.System.getInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS);
            curBrightnessMode = Settings.System.getInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE);
        } catch (Exception e) {
        }

        // These reads must come before the isAutoOn test below, and updateViewCounter must come
        // before shouldShowAdView. The listeners touch led only when they fire, after led exists.
        checkSoundStatus();
        checkVibrateStatus();
        checkAutoOnStatus();
        updateViewCounter();
        initBtnListener();

        led = new Led(MainScreenActivity.this);

        isLedLightSupport = led.isLedLightSupport();

        if (isLedLightSupport) {

            // The LED counts as supported only if the camera also opens. Otherwise the hint toast
            // is shown and the LED mode buttons are hidden below.
            isOpenCamera = led.initLedLight();
            if (!isOpenCamera) {
                Toast.makeText(getApplicationContext(),
                        getResources().getString(R.string.only_screen_light), Toast.LENGTH_SHORT).show();
            }

            isLedLightSupport = isOpenCamera;
        }
        // flashMode starts as LED_MODE, so devices without a usable LED are moved to screen
        // light here.
        if (!isLedLightSupport) {
            flashMode = SCREEN_MODE;
        }
        if (!isLedLightSupport) {
            ledModeButton.setVisibility(View.GONE);
            screenLedModeButton.setVisibility(View.GONE);
        }

        if (isAutoOn) {
            // The light is posted on the handler instead of being switched on directly, so it
            // starts 100 ms later.
            handler.postDelayed(new FlashlightOnRunnable(), 100);
            doVibrateSound(SOUND_ON);
        }

        // This must follow the LED probe: checkScreenColorStatus restores the saved color only
        // when the LED is usable.
        checkScreenColorStatus();
        setModeBtnShadow();

        // For example, on launch 5 the ad view starts hidden. checkShowAds can still make it
        // visible if the library enables banners.
        if (!shouldShowAdView()) {
            findViewById(R.id.adView).setVisibility(View.GONE);

        }

        showOptionButton.setVisibility(View.VISIBLE);
        // The option button fades in over 1 s, then NextAnimationListener fades it to half
        // opacity.
        Animation anim1
                = new AlphaAnimation(0.0f, 1.0f);
        Animation anim2
                = new AlphaAnimation(1.0f, 0.50f);
        anim1.setDuration(1000);
        anim1.setAnimationListener(
                new NextAnimationListener(anim2));
        // Skipped when auto-on runs in screen-only light, because setScreenOn hides the controls
        // at once.
        if (!isAutoOn || isLedLightSupport) {
            showOptionButton.startAnimation(anim1);
        }

        try {
            checkShowAds();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // isSettingVisible still holds its initial true here, so the panels and the full-opacity
        // button are always set at creation.
        if (isSettingVisible) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
                showOptionButton.setAlpha(1.0f);
            }
            modeLayout.setVisibility(View.VISIBLE);
            flashingButton.setVisibility(View.VISIBLE);
            settingLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * For example, counts 1–6 give false, 7–99 true, 100–102 false and 103 on true. The markers
     * from showRateDialog fall into these gaps.
     */
    boolean shouldShowAdView() {
        if (viewCounter > 102 || (viewCounter > 6 && viewCounter < 100)) {
            return true;
        }
        return false;
    }

    /**
     * Chains a second animation once the first ends. FadeEndListener then fixes the view at half
     * alpha, because an AlphaAnimation changes only how the view is drawn and not its alpha
     * property.
     */
    class NextAnimationListener implements AnimationListener {
        final Animation nextAnimation;

        NextAnimationListener(Animation animation) {
            nextAnimation = animation;
        }

        public void onAnimationStart(Animation animation) {
        }

        public void onAnimationRepeat(Animation animation) {
        }

        public void onAnimationEnd(Animation animation) {
            nextAnimation.setDuration(500);
            showOptionButton.startAnimation(nextAnimation);
            // The listener is attached before the second startAnimation, so the animation that
            // finally runs reports its end to FadeEndListener.
            nextAnimation.setAnimationListener(new FadeEndListener());
            showOptionButton.startAnimation(nextAnimation);
        }

        class FadeEndListener implements AnimationListener {
            public void onAnimationStart(Animation animation) {
            }

            public void onAnimationRepeat(Animation animation) {
            }

            public void onAnimationEnd(Animation animation) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
                    showOptionButton.setAlpha(0.5f);
                }
            }
        }
    }

    void showRateDialog() {
        // Move the counter out of the prompt range so the dialog is shown only once
        if (viewCounter > 6) {
            // For example, a prompt on launch 8 stores 103, which keeps ads showing. A prompt on
            // launch 4 stores 100, which hides ads until the count passes 102.
            viewCounter = 103;
        } else {
            viewCounter = 100;
        }
        Editor editor = sharedPref.edit();
        editor.putInt(VIEW_COUNTER_KEY, viewCounter);
        // commit writes at once, so the marker is saved even if the app is closed while the dialog
        // is open.
        editor.commit();
        AlertDialog.Builder rateDialogBuilder = new AlertDialog.Builder(
                this);
        rateDialogBuilder.setMessage(getResources().getString(R.string.common_give_5_start_prompt));
        rateDialogBuilder.setTitle(getResources().getString(R.string.rate_dialog_title));
        rateDialogBuilder.setCancelable(true);
        rateDialogBuilder.setNeutralButton(getResources().getString(R.string.rate_dialog_cancel),
                new CancelClickListener());
        // Positive opens mail feedback and negative opens the store page. The labels come from the
        // string resources named in each call.
        rateDialogBuilder.setPositiveButton(getResources().getString(R.string.rate_dialog_dislike),
                new DislikeClickListener());
        rateDialogBuilder.setNegativeButton(getResources().getString(R.string.rate_dialog_5stars),
                new RateClickListener());
        rateDialogBuilder.create().show();
    }

    class CancelClickListener implements DialogInterface.OnClickListener {
        public void onClick(DialogInterface dialog, int id) {
            dialog.cancel();
        }
    }

    class DislikeClickListener implements
            DialogInterface.OnClickListener {
        public void onClick(DialogInterface dialog, int id) {
            // Keeps onPause from finishing the activity while the mail chooser covers it. If no
            // app can take the intent, only the dialog closes.
            isCloseAppOnPause = false;
            Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
            emailIntent.setData(Uri
                    .parse("mailto:feedback@developer.example"));
            emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Flashlight. " + MainScreenActivity.PACKAGE_NAME);
            try {
                startActivity(Intent.createChooser(emailIntent,
                        getResources().getString(R.string.rate_dialog_dislike_thanks)));
            } catch (ActivityNotFoundException ex) {

            }
            dialog.cancel();
        }
    }

    class RateClickListener implements DialogInterface.OnClickListener {
        public void onClick(DialogInterface dialog, int id) {
            // Cleared so that leaving for the store page does not finish the activity.
            isCloseAppOnPause = false;
            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setData(Uri.parse("https://play.google.com/store/apps/details?id="
                    + MainScreenActivity.PACKAGE_NAME));
            startActivity(i);
            dialog.cancel();
        }
    }

    /**
     * Flips one blink phase and then schedules the next through blink. It does nothing once
     * isEnabledFlashlight is false, and that is how setIdleFlashlight stops the chain.
     */
    void blink2() {
        if (isEnabledFlashlight) {
            try {
                if (isFlashlightOn) {
                    switch (flashMode) {
                        case LED_MODE:
                            if (isLedLightSupport)
                                led.setLedLightOff();
                            break;

                        case SCREEN_MODE:
                            screen.setBackgroundColor(Color.BLACK);
                            break;

                        case SCREEN_LED_MODE:
                            if (isLedLightSupport)
                                led.setLedLightOff();

                            screen.setBackgroundColor(Color.BLACK);
                            break;
                    }
                    isFlashlightOn = false;

                } else {
                    switch (flashMode) {
                        case LED_MODE:

                            if (!isLedLightSupport) {
                                // LED mode without a usable LED lights the screen instead. Then
                                // isFlashlightToggle is not set here, and the test below moves the
                                // mode to SCREEN_MODE.
                                screen.setBackgroundColor(pickedColor);
                            } else {
                                isFlashlightToggle = led.setLedLightOn();
                            }
                            break;

                        case SCREEN_MODE:
                            screen.setBackgroundColor(pickedColor);
                            setControlInvisible();
                            break;

                        case SCREEN_LED_MODE:
                            if (isLedLightSupport)
                                isFlashlightToggle = led.setLedLightOn();

                            screen.setBackgroundColor(pickedColor);
                            setControlInvisible();
                            break;
                    }
                    isFlashlightOn = true;


                    // An LED that failed to light during a blink switches the activity to
                    // screen-only light for the rest of its life, the same as in setFlashlightOn.
                    if (!isFlashlightToggle && flashMode != SCREEN_MODE) {
                        Toast.makeText(getApplicationContext(),
                                getResources().getString(R.string.only_screen_light), Toast.LENGTH_SHORT).show();
                        flashMode = SCREEN_MODE;
                        isLedLightSupport = false;
                        setModeBtnShadow();
                    }
                }

            } catch (Exception e) {
                // Errors are only shown as a toast. blink below still runs, so the chain goes on.
                toast = Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_SHORT);
                toast.show();
            }

            // The next phase is scheduled after this one is applied, so blink sees the new
            // isFlashlightOn.
            blink();

        }
    }

    void blink() {
        if (isEnabledFlashlight) {
            int delay = 0;
            if (handler != null) {
                // Clears any pending blink or auto-on runnable, so only one chain of phases is
                // ever queued.
                handler.removeCallbacksAndMessages(null);
            }
            // Lit phases are shorter than dark ones, and both shrink as the rate grows. For
            // example, freqFlashBlink 7 gives 700/4 = 175 ms lit and 2000/4 = 500 ms dark, and 2
            // gives 466 ms and 1333 ms after the int cast. With 0 the delay stays 0.
            if (isFlashlightOn && freqFlashBlink != 0) delay = (int) (700 / ((freqFlashBlink + 1) / 2.0f));
            else if (freqFlashBlink != 0) delay = (int) (2000 / ((freqFlashBlink + 1) / 2.0f));
            handler.postDelayed(new BlinkRunnable(), delay);
        }
    }

    class BlinkRunnable implements Runnable {

        @Override
        public void run() {
            blink2();
        }
    }

    private void updateViewCounter() {
        // Defaults to 0, so the first launch stores 1.
        viewCounter = sharedPref.getInt(VIEW_COUNTER_KEY, 0);
        viewCounter++;
        Editor editor = sharedPref.edit();
        editor.putInt(VIEW_COUNTER_KEY, viewCounter);
        editor.commit();
    }

    private void checkShowAds() {
        mAdView = findViewById(R.id.adView);
        String KEY_NUMBER_UNLOCK_APPEAR = "KEY_NUMBER_UNLOCK_PATTERN_APPEAR";
        String dtStart = "2016-11-10T08:27:37Z";
        int showAfterCount = 0;
        // The helper library decides from its own stored state and these arguments whether a
        // banner may appear. Only then is an ad request built and the view shown.
        if (AppSelfLib.isEnableBannerAds(this, KEY_NUMBER_UNLOCK_APPEAR, dtStart, showAfterCount)) {
            adRequest = new AdRequest.Builder().build();
            mAdView.loadAd(adRequest);
            mAdView.setVisibility(View.VISIBLE);
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        // Sets the default back after an external screen returns, so a later plain pause finishes
        // the activity again.
        isCloseAppOnPause = true;
        if (mAdView != null) {
            mAdView.resume();
        }

        // Returning from the rating screen opened by onBackPressed closes the app.
        if (showed_rate) {
            this.finish();
        }
    }

    @Override
    public void onBackPressed() {

        try {
            // If the library shows its rating screen, the activity stays and showed_rate makes
            // onResume finish it afterwards. Otherwise back closes the app.
            boolean isShow = AppSelfLib.showRateActivityNewStyleHighScore(this, 1, "support@developer.example", getString(R.string.app_name));
            if (!isShow) {
                super.onBackPressed();
                this.finish();
            } else {
                showed_rate = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mAdView != null) {
            mAdView.pause();
        }
        // In screen mode, or with the light off, leaving the app finishes it and frees the camera.
        // In LED modes with the light on, the activity keeps running so the LED stays lit in the
        // background.
        if (flashMode == SCREEN_MODE || !isEnabledFlashlight) {
            if (isCloseAppOnPause) {
                if (led != null) {
                    led.setLedLightOff();
                    led.ledRelease();
                    led = null;
                }
                finish();
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Puts back the brightness mode and level read in onCreate, undoing the manual 250 set for
        // screen light.
        if (curBrightnessValue != 0 && isPermissionWriteSettings) {
            Settings.System.putInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE, curBrightnessMode);
            Settings.System.putInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, curBrightnessValue);
        }
    }

    public void onDestroy() {
        if (mAdView != null) {
            mAdView.destroy();
        }
        if (handler != null) {
            // Pending blink or auto-on runnables would otherwise touch views and led after
            // destruction.
            handler.removeCallbacksAndMessages(null);
        }
        // The LED is released here only while it still counts as supported and onPause has not
        // already released it and set led to null.
        if (isLedLightSupport) {
            if (led != null) {
                led.setLedLightOff();
                led.ledRelease();
            }
        }
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
        super.onDestroy();
    }

    /**
     * All three mode buttons are first reset, then only the current flashMode is highlighted. Call
     * it after every change of flashMode.
     */
    void setModeBtnShadow() {

        screenModeButton.setBackgroundDrawable(ContextCompat.getDrawable(getApplicationContext(), R.xml.noselected_background));
        screenLedModeButton.setBackgroundDrawable(ContextCompat.getDrawable(getApplicationContext(), R.xml.noselected_background));
        ledModeButton.setBackgroundDrawable(ContextCompat.getDrawable(getApplicationContext(), R.xml.noselected_background));

        switch (flashMode) {
            case LED_MODE:
                ledModeButton.setBackgroundDrawable(ContextCompat.getDrawable(getApplicationContext(), R.xml.selected_background));
                break;

            case SCREEN_MODE:
                screenModeButton.setBackgroundDrawable(ContextCompat.getDrawable(getApplicationContext(), R.xml.selected_background));
                break;

            case SCREEN_LED_MODE:
                screenLedModeButton.setBackgroundDrawable(ContextCompat.getDrawable(getApplicationContext(), R.xml.selected_background));

                break;
        }
    }

    /**
     * Posted by onCreate for auto-on. It also runs while the blink chain is empty, since
     * setFlashlightOn does not touch the handler.
     */
    class FlashlightOnRunnable implements Runnable {

        @Override
        public void run() {
            setFlashlightOn();
        }
    }

    /**
     * Turns everything off and restores the screen. Mode handlers call it before they change
     * flashMode, because setFlashlightOff switches off whatever the current mode lit.
     */
    void setIdleFlashlight() {
        if (curBrightnessValue != 0 && isPermissionWriteSettings) {
            Settings.System.putInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE, curBrightnessMode);
            Settings.System.putInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, curBrightnessValue);
        }
        setFlashlightOff();
        // Stops the blink chain. Together with isEnabledFlashlight = false below, a runnable that
        // is already running will not post another.
        handler.removeCallbacksAndMessages(null);
        switchFlashLightButton.setImageResource(R.drawable.button_off);
        setControlsVisible();
        screen.setBackgroundColor(Color.BLACK);
        // The drawable replaces the black color set just above as the background.
        screen.setBackgroundResource(R.drawable.bg_off);
        isFlashlightOn = false;
        isEnabledFlashlight = false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
            switchFlashLightButton.setAlpha(1.0f);
        }
    }


    class ColorSelectedListener implements Spinner.OnItemSelectedListener {

        @Override
        public void onItemSelected(AdapterView<?> adapterView, View view,
                                   int pos, long id) {
            // Only reacts after the color button has been pressed at least once.
            if (spinnerClicked) {
                int shownColor = pickedColor;
                switch (pos) {
                    case 0:
                        pickedColor = Color.WHITE;
                        break;
                    case 1:
                        pickedColor = Color.RED;
                        break;
                    case 2:
                        pickedColor = Color.GREEN;
                        break;
                    case 3:
                        pickedColor = Color.BLUE;
                        break;
                    case 4:
                        pickedColor = Color.YELLOW;
                        break;
                    case 5:
                        pickedColor = Color.MAGENTA;
                        break;
                    default:
                        return;
                }
                // The color button's preselect reports the current color again; that is no choice.
                if (pickedColor == shownColor)
                    return;
                // A new color turns the light off first, so the next switch-on uses it. For
                // example, picking position 1 while white is shown stores Color.RED.
                setIdleFlashlight();
                colorPickerButton.setBackgroundColor(pickedColor);

                // Color matters only on the screen, so a color choice in pure LED mode moves to
                // screen mode.
                if (flashMode == LED_MODE) {
                    flashMode = SCREEN_MODE;
                    Toast.makeText(getApplicationContext(),
                            getResources().getString(R.string.screen_flashlight), Toast.LENGTH_SHORT).show();
                    setModeBtnShadow();
                    screenModeButton.setVisibility(View.VISIBLE);
                    screenLedModeButton.setVisibility(View.VISIBLE);
                }

                SharedPreferences.Editor editor = sharedPref.edit();
                editor.putInt(SCREEN_COLOR_STATUS_KEY, pickedColor);
                editor.commit();
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> adapterView) {
        }
    }

    void initBtnListener() {

        colorSpinner.setOnItemSelectedListener(new ColorSelectedListener());

        colorPickerButton.setOnClickListener(new ColorPickerClickListener());

        freqFlashBlinkSeekBar.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {

            // Releasing the thumb stops the light, then starts blinking at the new rate or stays
            // off at 0.
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                setIdleFlashlight();
                checkBlinking();
            }

            @Override
            public void onStartTrackingTouch(SeekBar arg0) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progressValue,
                                          boolean fromUser) {
                freqFlashBlink = progressValue;
                if (freqFlashBlink > 0) {
                    freqFlashBlinkSeekBar.setBackgroundDrawable(ContextCompat.getDrawable(getApplicationContext(), R.xml.selected_background));
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
                        freqFlashBlinkSeekBar.setAlpha(1.0f);
                    }

                } else {
                    freqFlashBlinkSeekBar.setBackgroundDrawable(ContextCompat.getDrawable(getApplicationContext(), R.xml.noselected_background));
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
                        freqFlashBlinkSeekBar.setAlpha(0.10f);
                    }

                    setIdleFlashlight();
                }
            }
        });

        flashingButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (freqFlashBlink == 0) {
                    // For example, from steady light this sets rate 7, which gives the 175/500 ms
                    // rhythm in blink. setProgress only calls the listener when the value actually
                    // changes.
                    freqFlashBlinkSeekBar.setProgress(7);
                } else {
                    freqFlashBlinkSeekBar.setProgress(0);
                }
                checkBlinking();

            }
        });

        showOptionButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (isSettingVisible) {
                    // Hiding the options also stops blinking, so no blink runs while its controls
                    // are hidden.
                    if (freqFlashBlink > 0) {
                        freqFlashBlinkSeekBar.setProgress(0);
                        checkBlinking();
                    }
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
                        showOptionButton.setAlpha(0.5f);
                    }
                    modeLayout.setVisibility(View.INVISIBLE);
                    flashingButton.setVisibility(View.INVISIBLE);
                    settingLayout.setVisibility(View.INVISIBLE);
                } else {

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
                        showOptionButton.setAlpha(1.0f);
                    }
                    modeLayout.setVisibility(View.VISIBLE);
                    flashingButton.setVisibility(View.VISIBLE);
                    settingLayout.setVisibility(View.VISIBLE);
                }
                isSettingVisible = !isSettingVisible;
            }
        });

        screenModeButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // Only on screen-only devices does screen mode depend on brightness control.
                    // The system page opens once, and isCloseAppOnPause is cleared so the activity
                    // survives while it is shown.
                    if (!Settings.System.canWrite(mainActivity) && !isLedLightSupport && !isScreenBrightDialogShowed) {
                        isScreenBrightDialogShowed = true;
                        isCloseAppOnPause = false;
                        Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
                        intent.setData(Uri.parse("package:" + getApplication().getPackageName()));
                        mainActivity.startActivity(intent);
                    }
                }

                setIdleFlashlight();
                // On a screen-only device the mode cannot change, so only the hint is shown after
                // the light is turned off.
                if (!isLedLightSupport && flashMode == SCREEN_MODE) {
                    Toast.makeText(getApplicationContext(),
                            getResources().getString(R.string.only_screen_light), Toast.LENGTH_SHORT).show();
                } else {

                    if (flashMode != SCREEN_MODE && !isScreenModeInfoShowed) {
                        isScreenModeInfoShowed = true;
                    }

                    flashMode = SCREEN_MODE;
                    setModeBtnShadow();
                }

            }
        });

        screenLedModeButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Needs a usable LED. Otherwise only the hint toast appears and the mode stays as
                // it is.
                if (isLedLightSupport) {
                    setIdleFlashlight();
                    if (flashMode != SCREEN_LED_MODE && !isLedScreenModeInfoShowed) {
                        isLedScreenModeInfoShowed = true;
                        Toast.makeText(getApplicationContext(),
                                getResources().getString(R.string.screen_led_flashlight), Toast.LENGTH_SHORT).show();
                    }
                    flashMode = SCREEN_LED_MODE;
                    setModeBtnShadow();
                } else {
                    Toast.makeText(getApplicationContext(),
                            getResources().getString(R.string.only_screen_light), Toast.LENGTH_SHORT).show();
                }
            }
        });

        ledModeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                screenModeButton.setVisibility(View.VISIBLE);
                screenLedModeButton.setVisibility(View.VISIBLE);

                if (isLedLightSupport) {
                    setIdleFlashlight();
                    if (flashMode != LED_MODE && !isLedModeInfoShowed) {
                        isLedModeInfoShowed = true;
                    }
                    flashMode = LED_MODE;
                    setModeBtnShadow();
                } else {
                    Toast.makeText(getApplicationContext(),
                            getResources().getString(R.string.only_screen_light), Toast.LENGTH_SHORT).show();
                }

            }
        });

        infoButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                AlertDialog.Builder dlgAlert = new AlertDialog.Builder(MainScreenActivity.this);


                // Not cancelable, so only the OK or rate button closes the dialog.
                dlgAlert.setCancelable(false);
                dlgAlert.setNegativeButton("OK", new CancelDialogListener());
                dlgAlert.setPositiveButton(getResources().getString(R.string.rate_flashlight), new RateDialogListener());

                dlgAlert.create().show();

                if (isVibrateOn) {
                    vibrator.vibrate(100);
                }
            }

            class CancelDialogListener implements DialogInterface.OnClickListener {
                public void onClick(DialogInterface dialog, int id) {
                    dialog.cancel();
                }
            }

            class RateDialogListener implements DialogInterface.OnClickListener {
                public void onClick(DialogInterface dialog, int id) {
                    // Keeps the activity alive while the store page is in front.
                    isCloseAppOnPause = false;
                    Intent i = new Intent(Intent.ACTION_VIEW);
                    i.setData(Uri.parse("https://play.google.com/store/apps/details?id="
                            + PACKAGE_NAME));
                    startActivity(i);
                }
            }
        });

        soundButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (isSoundOn) {
                    isSoundOn = false;
                } else {
                    isSoundOn = true;
                }
                // commit runs before checkSoundStatus because that method reads the value back
                // from preferences to choose the icon. The same order holds for the auto-on and
                // vibrate buttons.
                SharedPreferences.Editor editor = sharedPref.edit();
                editor.putBoolean(SOUND_STATUS_KEY, isSoundOn);
                editor.commit();
                checkSoundStatus();
                if (isVibrateOn) {
                    vibrator.vibrate(100);
                }
            }
        });

        autoOnButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (isAutoOn) {
                    isAutoOn = false;
                    // Only switching off shows a toast. The new value takes effect at the next
                    // onCreate.
                    Toast.makeText(getApplicationContext(),
                            getResources().getString(R.string.automatic_launch_turned_off), Toast.LENGTH_SHORT).show();
                } else {
                    isAutoOn = true;
                }
                SharedPreferences.Editor editor = sharedPref.edit();
                editor.putBoolean(AUTO_ON_STATUS_KEY, isAutoOn);
                editor.commit();
                checkAutoOnStatus();
                if (isVibrateOn) {
                    vibrator.vibrate(100);
                }
            }
        });

        vibrateButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                if (isVibrateOn) {
                    isVibrateOn = false;
                } else {
                    isVibrateOn = true;
                }
                SharedPreferences.Editor editor = sharedPref.edit();
                editor.putBoolean(VIBRATE_STATUS_KEY, isVibrateOn);
                editor.commit();
                checkVibrateStatus();
                // Vibrates only when vibration was just turned on, as feedback.
                if (isVibrateOn) {
                    vibrator.vibrate(100);
                }
            }
        });

        switchFlashLightButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Acts on touch-down only and returns true, so the whole gesture is consumed and
                // no click follows.
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    // For example, switching off on launches 3–99 asks for a rating.
                    // showRateDialog then moves the count to 100 or 103, outside this range.
                    if (isEnabledFlashlight && viewCounter > 2 && viewCounter < 100) {
                        showRateDialog();
                    }
                    try {
                        if (isEnabledFlashlight) {
                            // setIdleFlashlight already clears isEnabledFlashlight. The extra
                            // assignment keeps the state explicit.
                            setIdleFlashlight();
                            isEnabledFlashlight = false;
                            doVibrateSound(SOUND_OFF);
                        } else {
                            // Must be true before blink2, which does nothing while the flashlight
                            // is disabled.
                            isEnabledFlashlight = true;
                            if (action_flashlight == ACTION_BLINK_LIGHT) {

                                blink2();
                                if (flashMode == LED_MODE) {
                                    screen.setBackgroundResource(R.drawable.bg);
                                }

                                if ((flashMode == SCREEN_MODE || flashMode == SCREEN_LED_MODE)) {
                                    if (curBrightnessValue != 0 && isPermissionWriteSettings) {
                                        // Manual brightness, because automatic brightness would
                                        // override the value. 250 is near the top of the 0–255
                                        // SCREEN_BRIGHTNESS scale. onStop and setIdleFlashlight
                                        // write back the values read in onCreate.
                                        Settings.System.putInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
                                        Settings.System.putInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 250);
                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
                                            switchFlashLightButton.setAlpha(0.2f);
                                        }
                                    }
                                }
                            }
                            if (action_flashlight == ACTION_STABLE_LIGHT) {
                                setFlashlightOn();
                            }
                            switchFlashLightButton.setImageResource(R.drawable.button_on);
                            doVibrateSound(SOUND_ON);
                        }
                    } catch (Exception e) {
                        toast = Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_SHORT);
                        toast.show();
                    }
                }
                return true;
            }
        });
    }

    /**
     * Called after each change of the blink rate. A nonzero rate starts or restarts the blink
     * chain, and 0 returns to steady mode with the light off.
     */
    void checkBlinking() {

        if (freqFlashBlink != 0) {
            if (action_flashlight != ACTION_BLINK_LIGHT && !isBlinkingInfoShowed) {
                Toast.makeText(getApplicationContext(),
                        getResources().getString(R.string.flashing_mode), Toast.LENGTH_SHORT).show();
                isBlinkingInfoShowed = true;
            }

            action_flashlight = ACTION_BLINK_LIGHT;
            flashingButton.setBackgroundDrawable(ContextCompat.getDrawable(getApplicationContext(), R.xml.selected_background));
            isEnabledFlashlight = true;
            // If a chain is already running, blink2 flips a phase and blink removes the old
            // pending runnable, so exactly one chain is left.
            blink2();
            switchFlashLightButton.setImageResource(R.drawable.button_on);

            if (flashMode == LED_MODE) {
                screen.setBackgroundResource(R.drawable.bg);
            }

            // setControlInvisible hides the controls only in the screen modes. In LED mode they
            // stay usable.
            setControlInvisible();

            if ((flashMode == SCREEN_MODE || flashMode == SCREEN_LED_MODE)) {
                if (curBrightnessValue != 0 && isPermissionWriteSettings) {
                    Settings.System.putInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
                    Settings.System.putInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 250);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
                        switchFlashLightButton.setAlpha(0.2f);
                    }
                }
            }
            doVibrateSound(SOUND_ON);
        } else {
            action_flashlight = ACTION_STABLE_LIGHT;
            flashingButton.setBackgroundDrawable(ContextCompat.getDrawable(getApplicationContext(), R.xml.noselected_background));
            setIdleFlashlight();
            doVibrateSound(SOUND_OFF);
        }
    }

    /**
     * The option button always comes back. The other panels return only if the user had not hidden
     * them.
     */
    void setControlsVisible() {
        showOptionButton.setVisibility(View.VISIBLE);
        if (isSettingVisible) {
            modeLayout.setVisibility(View.VISIBLE);
            settingLayout.setVisibility(View.VISIBLE);
            flashingButton.setVisibility(View.VISIBLE);
        }
    }

    void setControlInvisible() {
        if (flashMode == SCREEN_MODE || flashMode == SCREEN_LED_MODE) {
            showOptionButton.setVisibility(View.INVISIBLE);
            modeLayout.setVisibility(View.INVISIBLE);
            settingLayout.setVisibility(View.INVISIBLE);
            flashingButton.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * The previous player is released before a new one is created, so at most one is held.
     * onDestroy releases the last one.
     */
    void doVibrateSound(int sound) {
        if (isVibrateOn) {
            vibrator.vibrate(100);
        }
        if (isSoundOn) {
            if (mediaPlayer != null) {
                mediaPlayer.release();
            }
            if (sound == SOUND_OFF) {
                mediaPlayer = MediaPlayer.create(getApplicationContext(), R.raw.click_off3);
            } else {
                mediaPlayer = MediaPlayer.create(getApplicationContext(), R.raw.click_on3);
            }
            mediaPlayer.start();
        }
    }

    private void checkSoundStatus() {
        // Defaults are true, so sound, vibration and auto-on are all on at first launch.
        isSoundOn = sharedPref.getBoolean(SOUND_STATUS_KEY, true);
        if (isSoundOn) {
            soundButton.setImageResource(R.drawable.sound_on2);
        } else {
            soundButton.setImageResource(R.drawable.sound_off2);
        }
    }

    private void checkVibrateStatus() {
        isVibrateOn = sharedPref.getBoolean(VIBRATE_STATUS_KEY, true);
        if (isVibrateOn) {
            vibrateButton.setImageResource(R.drawable.vibrate_on);
        } else {
            vibrateButton.setImageResource(R.drawable.vibrate_off);
        }
    }

    private void checkAutoOnStatus() {
        isAutoOn = sharedPref.getBoolean(AUTO_ON_STATUS_KEY, true);
        if (isAutoOn) {
            autoOnButton.setImageResource(R.drawable.auto_on);
        } else {
            autoOnButton.setImageResource(R.drawable.auto_off);
        }

    }

    private void checkScreenColorStatus() {
        // Without a usable LED the saved color is ignored and white is always used.
        if (isLedLightSupport) {
            pickedColor = sharedPref.getInt(SCREEN_COLOR_STATUS_KEY, Color.WHITE);
        } else {
            pickedColor = Color.WHITE;
        }
        colorPickerButton.setBackgroundColor(pickedColor);
    }

    /**
     * Lights the screen with pickedColor, dims the power button and hides the controls. It forces
     * manual brightness 250 only if the original values were read and writing is allowed.
     */
    void setScreenOn() {
        screen.setBackgroundColor(pickedColor);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
            switchFlashLightButton.setAlpha(0.20f);
        }
        setControlInvisible();

        if (curBrightnessValue != 0 && isPermissionWriteSettings) {
            Settings.System.putInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
            Settings.System.putInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 250);
        }

    }

    /**
     * Brightness is not restored here. setIdleFlashlight and onStop do that.
     */
    void setScreenOff() {
        screen.setBackgroundColor(Color.BLACK);
        screen.setBackgroundResource(R.drawable.bg);
        setControlsVisible();
    }


    class ColorPickerClickListener implements
            View.OnClickListener {
        public void onClick(View arg0) {
            // Preselects the row of the current color so that ColorSelectedListener sees no
            // change, then opens the dropdown with performClick. An unknown color leaves the
            // dropdown closed.
            spinnerClicked = true;
            switch (pickedColor) {
                case Color.BLUE:
                    colorSpinner.setSelection(3);
                    break;
                case Color.GREEN:
                    colorSpinner.setSelection(2);
                    break;
                case Color.RED:
                    colorSpinner.setSelection(1);
                    break;
                case Color.MAGENTA:
                    colorSpinner.setSelection(5);
                    break;
                case Color.YELLOW:
                    colorSpinner.setSelection(4);
                    break;
                case Color.WHITE:
                    colorSpinner.setSelection(0);
                    break;
                default:
                    return;
            }
            colorSpinner.performClick();
        }
    }

    public class MyAdapter extends ArrayAdapter<String> {

        /**
         * Same order as colorList, so a position gives both the row's name and its swatch.
         */
        int[] arr_color = {Color.WHITE, Color.RED,
                Color.GREEN,
                Color.BLUE,
                Color.YELLOW,
                Color.MAGENTA};

        public MyAdapter(Context context, int textViewResourceId,
                         String[] objects) {
            super(context, textViewResourceId, objects);
        }

        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) {
            return getCustomView(position, convertView, parent);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            return getCustomView(position, convertView, parent);
        }

        /**
         * Inflates a new row for every position and does not use convertView. The same layout
         * serves the closed spinner and its dropdown.
         */
        public View getCustomView(int position, View convertView,
                                  ViewGroup parent) {
            LayoutInflater inflater = getLayoutInflater();
            View spinnerRow = inflater.inflate(R.layout.spinner_row, parent,
                    false);
            TextView main_text = spinnerRow
                    .findViewById(R.id.colorName);
            main_text.setText(colorList[position]);

            ImageView left_icon = spinnerRow
                    .findViewById(R.id.colorImage);
            left_icon.setBackgroundColor(arr_color[position]);
            return spinnerRow;
        }
    }

    /**
     * Lights the current mode and marks the flashlight enabled. If a mode that needs the LED does
     * not get it, the code falls back to the screen and keeps SCREEN_MODE for good.
     */
    private void setFlashlightOn() {
        isEnabledFlashlight = true;
        switch (flashMode) {
            case LED_MODE:
                if (!isLedLightSupport) {
                    setScreenOn();
                } else {
                    isFlashlightToggle = led.setLedLightOn();
                    // In pure LED mode the screen shows the bg drawable instead of a color fill,
                    // and the controls stay visible.
                    screen.setBackgroundResource(R.drawable.bg);
                }
                break;

            case SCREEN_MODE:
                setScreenOn();
                break;

            case SCREEN_LED_MODE:
                if (isLedLightSupport) {
                    isFlashlightToggle = led.setLedLightOn();
                }
                setScreenOn();
                break;
        }
        // For example, in SCREEN_LED_MODE with setLedLightOn returning false, the toast shows, the
        // mode becomes SCREEN_MODE and setScreenOn runs once more. This is harmless, since it only
        // repeats the same painting.
        if (!isFlashlightToggle && flashMode != SCREEN_MODE) {
            Toast.makeText(getApplicationContext(),
                    getResources().getString(R.string.only_screen_light), Toast.LENGTH_SHORT).show();

            flashMode = SCREEN_MODE;
            isLedLightSupport = false;
            setModeBtnShadow();
            setScreenOn();

        }
        isFlashlightOn = true;
        switchFlashLightButton.setImageResource(R.drawable.button_on);

    }

    /**
     * Mirrors setFlashlightOn for the current flashMode, so it must run before flashMode changes.
     * It does not clear isEnabledFlashlight or the handler.
     */
    private void setFlashlightOff() {
        switch (flashMode) {
            case LED_MODE:
                if (!isLedLightSupport) {
                    setScreenOff();
                } else {
                    led.setLedLightOff();
                }
                break;

            case SCREEN_MODE:
                setScreenOff();
                break;

            case SCREEN_LED_MODE:
                if (isLedLightSupport) {
                    led.setLedLightOff();
                }
                setScreenOff();
                break;
        }
        isFlashlightOn = false;
    }
}
