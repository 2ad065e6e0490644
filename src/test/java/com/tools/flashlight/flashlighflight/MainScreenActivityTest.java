/*
 * Drives MainScreenActivity through Robolectric and checks its flashlight behaviour: the torch and
 * the screen light, blinking, colour picking, saved toggles, rating prompts, ad gating and cleanup
 * when the activity leaves the screen. Each test first shapes the fake device with flash,
 * brightness, the app-op grant or stored preferences, then calls launch, which stores controller
 * and activity for the later helpers. Actions go through touchSwitch, performClick and dialog
 * clicks. Time is advanced on the paused main looper with idle, so posted work runs only when a
 * test allows it. Results are read back from camera parameters, drawable shadows, system settings,
 * toasts, started intents and the activity's preferences file.
 */
package com.tools.flashlight.flashlighflight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.AppOpsManager;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.hardware.Camera;
import android.media.MediaPlayer;
import android.os.Looper;
import android.os.Process;
import android.os.Vibrator;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MainScreenActivityTest {

    /**
     * Compared by exact string equality with the data of started intents.
     * AppSelfLib.showRateActivityNewStyleHighScore builds the same page from the package name, so
     * the back-press test can match it too.
     */
    static final String STORE_PAGE = "https://play.google.com/store/apps/details?id=com.tools.flashlight.flashlighflight";
    /**
     * ARGB colour that selected() requires as the default colour of a mode button's
     * GradientDrawable background; any other colour counts as not selected.
     */
    static final int SELECTED = 0xFF2E7D32;

    /**
     * Robolectric gives each test a fresh application, so preferences and settings written by one
     * test do not reach the next.
     */
    Application app = RuntimeEnvironment.getApplication();
    /**
     * Replaced by every launch call, so in tests that launch twice the lifecycle calls act only on
     * the latest activity.
     */
    ActivityController<MainScreenActivity> controller;
    MainScreenActivity activity;

    /** Robolectric's media player learns the two click sounds, so MediaPlayer.create opens them. */
    @Before
    public void clickSounds() {
        String packageName = RuntimeEnvironment.getApplication().getPackageName();
        // Each raw id is registered under the resource URI built from the package name and that
        // id. MediaInfo(40, 0) gives each sound a 40 ms duration and no preparation delay.
        for (int sound : new int[] {R.raw.click_on3, R.raw.click_off3}) {
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://" + packageName + "/" + sound),
                    new ShadowMediaPlayer.MediaInfo(40, 0));
        }
    }

    /** A device with a camera flash whose camera offers these flash modes; the parameters are the camera's own. */
    static Camera.Parameters flash(String... flashModes) {
        // Makes Led.isLedLightSupport return true, so the activity shows its LED mode buttons.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, true);
        Camera camera = Camera.open();
        Camera.Parameters parameters = camera.getParameters();
        // With only "off", as in aTorchThatFailsDropsToScreenLight, Led.setLedLightOn finds no
        // torch mode and returns false.
        shadowOf(parameters).setSupportedFlashModes(flashModes);
        // The camera is released before returning. Tests later read getFlashMode from these
        // parameters to see what the activity set, for example "torch" after the switch is turned
        // on.
        camera.release();
        return parameters;
    }

    SharedPreferences prefs() {
        return app.getSharedPreferences("MainScreenActivity", Context.MODE_PRIVATE);
    }

    void autoOnOff() {
        // Stored before launch so the light does not come on by itself about 100 ms after start.
        // The switch is then off before the test's first touch.
        prefs().edit().putBoolean(MainScreenActivity.AUTO_ON_STATUS_KEY, false).commit();
    }

    void brightness(int level, int mode) {
        // Brightness mode 1 is automatic and 0 is manual. Tests start from 120 and automatic, so
        // the lit value of 250 and manual, and the later restore, are easy to tell apart.
        Settings.System.putInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, level);
        Settings.System.putInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE, mode);
    }

    void assertBrightness(int level, int mode) throws Exception {
        assertEquals(level, Settings.System.getInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS));
        assertEquals(mode, Settings.System.getInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE));
    }

    MainScreenActivity launch() {
        // setup runs the activity through create, start, resume and becoming visible. Work the
        // activity posts, such as the auto-on, still waits for idle.
        controller = Robolectric.buildActivity(MainScreenActivity.class).setup();
        activity = controller.get();
        return activity;
    }

    void touchSwitch() {
        // Only an ACTION_DOWN is sent, so each call toggles the light once through the switch's
        // touch handling, not through a click.
        activity.switchFlashLightButton.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
    }

    void idle(long millis) {
        // Nothing posted to the paused looper runs until time is advanced. idleFor runs every task
        // due within the span, so idle(0) runs only tasks already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    int screenColor() {
        Drawable background = activity.findViewById(R.id.screen).getBackground();
        // 0 means the background is not a plain colour, such as the bg_off resource drawable shown
        // once the light is off.
        return background instanceof ColorDrawable ? ((ColorDrawable) background).getColor() : 0;
    }

    static int image(ImageView view) {
        // Gives the resource id the drawable was created from, so images can be compared with
        // R.drawable ids.
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    static boolean selected(View view) {
        // Throws ClassCastException if the background is not a GradientDrawable. getDefaultColor
        // reads the colour list's default state.
        return ((GradientDrawable) view.getBackground()).getColor().getDefaultColor() == SELECTED;
    }

    void click(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        // The button's handler may post work; idle(0) runs it before the caller asserts.
        idle(0);
    }

    String lastToast() {
        return ShadowToast.getTextOfLatestToast();
    }

    Intent nextStarted() {
        // Each call removes the intent it returns, so a later call gives the next intent or null.
        // The tests use that null to prove nothing else was started.
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void launchCountsOpensTheCameraAndAutoOnLightsTheLed() {
        Camera.Parameters camera = flash("off", "torch");
        launch();
        // A fresh launch raises the stored counter from 0 to 1.
        assertEquals(1, prefs().getInt(MainScreenActivity.VIEW_COUNTER_KEY, 0));
        assertEquals(View.VISIBLE, activity.ledModeButton.getVisibility());
        assertEquals(View.VISIBLE, activity.settingLayout.getVisibility());
        assertTrue(selected(activity.ledModeButton));

        // The auto-on runs within these 100 ms. It sets the torch, shows button_on, vibrates for
        // 100 ms and plays click_on3.
        idle(100);
        assertEquals("torch", camera.getFlashMode());
        assertEquals(R.drawable.button_on, image(activity.switchFlashLightButton));
        assertEquals(100, shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
        assertEquals(R.raw.click_on3, shadowOf(activity.mediaPlayer).getSourceResId());
    }

    @Test
    public void switchTurnsTheTorchOnAndOff() {
        Camera.Parameters camera = flash("off", "torch");
        autoOnOff();
        launch();
        touchSwitch();
        assertEquals("torch", camera.getFlashMode());
        assertEquals(R.drawable.button_on, image(activity.switchFlashLightButton));
        touchSwitch();
        assertEquals("off", camera.getFlashMode());
        assertEquals(R.drawable.button_off, image(activity.switchFlashLightButton));
        assertEquals(R.raw.click_off3, shadowOf(activity.mediaPlayer).getSourceResId());
    }

    /**
     * flash is never called, so the flash feature stays unset and both LED mode buttons are
     * hidden.
     */
    @Test
    public void withoutAFlashTheSwitchLightsTheScreenBrightAndRestores() throws Exception {
        brightness(120, 1);
        autoOnOff();
        launch();
        assertEquals(View.GONE, activity.ledModeButton.getVisibility());
        assertEquals(View.GONE, activity.screenLedModeButton.getVisibility());

        touchSwitch();
        assertEquals(Color.WHITE, screenColor());
        // While the screen is lit it is set to 250 and manual. Turning it off must bring back 120
        // and automatic.
        assertBrightness(250, 0);
        assertEquals(View.INVISIBLE, activity.modeLayout.getVisibility());
        assertEquals(View.INVISIBLE, activity.showOptionButton.getVisibility());

        touchSwitch();
        assertBrightness(120, 1);
        assertEquals(View.VISIBLE, activity.modeLayout.getVisibility());
        assertEquals(R.drawable.bg_off, shadowOf(activity.findViewById(R.id.screen).getBackground()).getCreatedFromResId());
    }

    @Test
    public void aTorchThatFailsDropsToScreenLight() {
        // A flash is reported but the torch cannot be set, so the first touch must fall back to
        // screen mode with a toast and light the screen white.
        flash("off");
        autoOnOff();
        launch();
        touchSwitch();
        assertEquals(app.getString(R.string.only_screen_light), lastToast());
        assertEquals(MainScreenActivity.SCREEN_MODE, activity.flashMode);
        assertTrue(selected(activity.screenModeButton));
        assertEquals(Color.WHITE, screenColor());
    }

    @Test
    public void screenLedModeLightsBoth() {
        Camera.Parameters camera = flash("off", "torch");
        autoOnOff();
        launch();
        activity.screenLedModeButton.performClick();
        assertEquals(app.getString(R.string.screen_led_flashlight), lastToast());
        assertTrue(selected(activity.screenLedModeButton));
        assertFalse(selected(activity.ledModeButton));

        touchSwitch();
        assertEquals("torch", camera.getFlashMode());
        assertEquals(Color.WHITE, screenColor());
    }

    @Test
    public void screenModeAsksOnceForTheWriteSettingsGrant() {
        // Denies the write-settings app op, so choosing screen mode opens the system screen for
        // that grant. A second choice must not open it again.
        shadowOf(app.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OP_WRITE_SETTINGS,
                Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ERRORED);
        autoOnOff();
        launch();
        activity.screenModeButton.performClick();
        Intent intent = nextStarted();
        assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, intent.getAction());
        assertEquals("package:" + app.getPackageName(), intent.getDataString());
        assertEquals(app.getString(R.string.only_screen_light), lastToast());

        activity.screenModeButton.performClick();
        assertNull(nextStarted());
    }

    @Test
    public void blinkingIsOnShorterThanOffAndZeroStopsIt() {
        autoOnOff();
        launch();
        activity.flashingButton.performClick();
        // Pressing the blink button sets progress 7. At that level the screen stays white for 175
        // ms and black for 500 ms: white at 174 ms, black at 175, still black at 674, white again
        // at 675.
        assertEquals(7, activity.freqFlashBlinkSeekBar.getProgress());
        assertEquals(app.getString(R.string.flashing_mode), lastToast());
        assertEquals(Color.WHITE, screenColor());
        idle(174);
        assertEquals(Color.WHITE, screenColor());
        idle(1);
        assertEquals(Color.BLACK, screenColor());
        idle(499);
        assertEquals(Color.BLACK, screenColor());
        idle(1);
        assertEquals(Color.WHITE, screenColor());

        // Progress 0 stops blinking. After 3000 ms the background is no longer a plain colour and
        // the switch shows button_off.
        activity.freqFlashBlinkSeekBar.setProgress(0);
        idle(3000);
        assertEquals(0, screenColor());
        assertEquals(R.drawable.button_off, image(activity.switchFlashLightButton));
    }

    @Test
    public void blinkingInScreenLedModeKeepsTheLed() {
        // In screen-and-LED mode the torch follows the blink: torch at the start, off at 175 ms,
        // torch again 500 ms later.
        Camera.Parameters camera = flash("off", "torch");
        autoOnOff();
        launch();
        activity.screenLedModeButton.performClick();
        activity.flashingButton.performClick();
        assertEquals("torch", camera.getFlashMode());
        assertEquals(MainScreenActivity.SCREEN_LED_MODE, activity.flashMode);
        idle(175);
        assertEquals("off", camera.getFlashMode());
        idle(500);
        assertEquals("torch", camera.getFlashMode());
        assertEquals(View.VISIBLE, activity.ledModeButton.getVisibility());
    }

    @Test
    public void pickingAColourLightsTheScreenInItAndIsKept() {
        flash("off", "torch");
        autoOnOff();
        launch();
        activity.colorPickerButton.performClick();
        assertEquals(0, activity.colorSpinner.getSelectedItemPosition());
        AlertDialog list = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(list.isShowing());
        // Item 3 of the list dialog is Color.BLUE. Picking it stores the colour, paints the picker
        // button and selects screen mode.
        shadowOf(list).clickOnItem(3);
        idle(0);
        assertEquals(Color.BLUE, prefs().getInt(MainScreenActivity.SCREEN_COLOR_STATUS_KEY, 0));
        assertEquals(Color.BLUE, ((ColorDrawable) activity.colorPickerButton.getBackground()).getColor());
        assertEquals(app.getString(R.string.screen_flashlight), lastToast());
        assertTrue(selected(activity.screenModeButton));
        touchSwitch();
        assertEquals(Color.BLUE, screenColor());

        // The second launch reads the same preferences, so the picker button must start out blue.
        launch();
        assertEquals(Color.BLUE, ((ColorDrawable) activity.colorPickerButton.getBackground()).getColor());
    }

    @Test
    public void theSixColourPositionsMatchBothWays() {
        // The two arrays are parallel by spinner position. For each position the stored colour
        // must select that row, and the row must show the matching name and swatch.
        int[] colors = {Color.WHITE, Color.RED, Color.GREEN, Color.BLUE, Color.YELLOW, Color.MAGENTA};
        int[] names = {R.string.white, R.string.red, R.string.green, R.string.blue, R.string.yellow, R.string.pink};
        flash("off", "torch");
        autoOnOff();
        for (int i = 0; i < 6; i++) {
            prefs().edit().putInt(MainScreenActivity.SCREEN_COLOR_STATUS_KEY, colors[i]).commit();
            launch();
            View row = activity.colorSpinner.getAdapter().getView(i, null, activity.colorSpinner);
            assertEquals(app.getString(names[i]), ((TextView) row.findViewById(R.id.colorName)).getText().toString());
            assertEquals(colors[i], ((ColorDrawable) row.findViewById(R.id.colorImage).getBackground()).getColor());

            activity.colorPickerButton.performClick();
            assertEquals(i, activity.colorSpinner.getSelectedItemPosition());
            // Selects the next position, wrapping with % 6, so i = 5 selects 0 and must store
            // white.
            activity.colorSpinner.setSelection((i + 1) % 6);
            idle(0);
            assertEquals(colors[(i + 1) % 6], prefs().getInt(MainScreenActivity.SCREEN_COLOR_STATUS_KEY, 0));
        }
    }

    @Test
    public void soundVibrateAndAutoOnAreToggledSavedAndReadAgain() {
        // Auto-on is left on for this first launch. The three clicks turn sound, vibration and
        // auto-on off, and the auto-on click shows its toast.
        launch();
        activity.soundButton.performClick();
        activity.vibrateButton.performClick();
        activity.autoOnButton.performClick();
        assertEquals(app.getString(R.string.automatic_launch_turned_off), lastToast());
        assertEquals(R.drawable.sound_off2, image(activity.soundButton));
        assertEquals(R.drawable.vibrate_off, image(activity.vibrateButton));
        assertEquals(R.drawable.auto_off, image(activity.autoOnButton));
        assertFalse(prefs().getBoolean(MainScreenActivity.SOUND_STATUS_KEY, true));

        launch();
        // After 100 ms the switch is still off, because the auto-on was saved as off. No media
        // player exists while sound is off.
        idle(100);
        assertEquals(R.drawable.sound_off2, image(activity.soundButton));
        assertEquals(R.drawable.vibrate_off, image(activity.vibrateButton));
        assertEquals(R.drawable.auto_off, image(activity.autoOnButton));
        assertEquals(R.drawable.button_off, image(activity.switchFlashLightButton));
        assertNull(activity.mediaPlayer);

        activity.soundButton.performClick();
        assertEquals(R.drawable.sound_on2, image(activity.soundButton));
        assertTrue(prefs().getBoolean(MainScreenActivity.SOUND_STATUS_KEY, false));
    }

    @Test
    public void hidingTheOptionsStopsBlinking() {
        Camera.Parameters camera = flash("off", "torch");
        autoOnOff();
        launch();
        activity.flashingButton.performClick();
        assertEquals("torch", camera.getFlashMode());

        activity.showOptionButton.performClick();
        assertEquals(View.INVISIBLE, activity.modeLayout.getVisibility());
        assertEquals(View.INVISIBLE, activity.settingLayout.getVisibility());
        assertEquals(View.INVISIBLE, activity.flashingButton.getVisibility());
        assertEquals(0, activity.freqFlashBlinkSeekBar.getProgress());
        idle(3000);
        assertEquals("off", camera.getFlashMode());

        activity.showOptionButton.performClick();
        assertEquals(View.VISIBLE, activity.modeLayout.getVisibility());
        assertEquals(View.VISIBLE, activity.settingLayout.getVisibility());
        assertEquals(View.VISIBLE, activity.flashingButton.getVisibility());
    }

    @Test
    public void infoDialogOffersTheStorePage() {
        autoOnOff();
        launch();
        activity.infoButton.performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("OK", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        assertEquals(app.getString(R.string.rate_flashlight), dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        click(dialog, DialogInterface.BUTTON_POSITIVE);
        Intent intent = nextStarted();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(STORE_PAGE, intent.getDataString());
    }

    @Test
    public void turningOffOnTheThirdLaunchAsksForARatingOnce() {
        // Launch raises the stored 2 to 3. The first touch turns the light on with no dialog.
        // Turning it off asks for a rating and sets the counter to 100.
        prefs().edit().putInt(MainScreenActivity.VIEW_COUNTER_KEY, 2).commit();
        autoOnOff();
        launch();
        touchSwitch();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        touchSwitch();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.rate_dialog_title), shadowOf(dialog).getTitle().toString());
        assertEquals(100, prefs().getInt(MainScreenActivity.VIEW_COUNTER_KEY, 0));

        // The positive button starts a chooser wrapping an ACTION_SENDTO mail intent.
        click(dialog, DialogInterface.BUTTON_POSITIVE);
        Intent chooser = nextStarted();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent email = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, email.getAction());
        assertEquals("mailto:feedback@developer.example", email.getDataString());

        // Clears the latest dialog, so the null after another on-and-off cycle shows that no new
        // prompt appeared.
        ShadowAlertDialog.reset();
        touchSwitch();
        touchSwitch();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void ratingFromALaterLaunchMovesTheCounterTo103AndOpensTheStore() {
        // Launch raises the stored 7 to 8. Turning the light off here must set the counter to 103,
        // and the negative button opens the store page.
        prefs().edit().putInt(MainScreenActivity.VIEW_COUNTER_KEY, 7).commit();
        autoOnOff();
        launch();
        touchSwitch();
        touchSwitch();
        assertEquals(103, prefs().getInt(MainScreenActivity.VIEW_COUNTER_KEY, 0));
        click(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_NEGATIVE);
        assertEquals(STORE_PAGE, nextStarted().getDataString());
    }

    @Test
    public void backShowsTheRateScreenOnceThenExits() {
        flash("off", "torch");
        launch();
        idle(100);
        // With auto-on left on, the first back press opens the store page, and the activity
        // finishes only after the pause and resume that follow.
        activity.onBackPressed();
        assertEquals(STORE_PAGE, nextStarted().getDataString());
        assertFalse(activity.isFinishing());
        controller.pause().resume();
        assertTrue(activity.isFinishing());

        autoOnOff();
        launch();
        // The rate screen has already been counted once in this test, so the second back press
        // starts nothing and finishes right away.
        activity.onBackPressed();
        assertNull(nextStarted());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void bannerAdIsLoadedAndShown() {
        launch();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.adView).getVisibility());
        // Drives the activity through its full lifecycle to check that each step completes with
        // the ad view in place.
        controller.pause().resume().destroy();
    }

    @Test
    public void adViewRangesFollowTheLaunchCounter() {
        launch();
        // Parallel arrays: 6 hides, 7 and 99 show, 100 and 102 hide, 103 shows. viewCounter is set
        // directly, so stored preferences play no part.
        int[] counters = {6, 7, 99, 100, 102, 103};
        boolean[] shown = {false, true, true, false, false, true};
        for (int i = 0; i < counters.length; i++) {
            activity.viewCounter = counters[i];
            assertEquals("counter " + counters[i], shown[i], activity.shouldShowAdView());
        }
    }

    @Test
    public void leavingInScreenModeFinishesReleasesAndRestores() throws Exception {
        flash("off", "torch");
        brightness(120, 1);
        autoOnOff();
        launch();
        Camera camera = activity.led.camera;
        activity.screenModeButton.performClick();
        touchSwitch();
        assertBrightness(250, 0);
        MediaPlayer player = activity.mediaPlayer;

        // Pausing in screen mode finishes the activity and releases the camera. Stop then restores
        // 120 and automatic, and destroy leaves the player in the END state.
        controller.pause();
        assertTrue(activity.isFinishing());
        assertTrue(shadowOf(camera).isReleased());
        controller.stop();
        assertBrightness(120, 1);
        controller.destroy();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
    }

    @Test
    public void aLitLedOutlivesPauseAndIsReleasedOnceOff() {
        Camera.Parameters parameters = flash("off", "torch");
        launch();
        idle(100);
        Camera camera = activity.led.camera;
        // While the LED is lit, pause keeps the activity running, the torch on and the camera
        // unreleased. Once the light is off, the next pause finishes the activity and releases the
        // camera.
        controller.pause();
        assertFalse(activity.isFinishing());
        assertEquals("torch", parameters.getFlashMode());
        assertFalse(shadowOf(camera).isReleased());

        controller.resume();
        touchSwitch();
        controller.pause();
        assertTrue(activity.isFinishing());
        assertTrue(shadowOf(camera).isReleased());
    }
}
