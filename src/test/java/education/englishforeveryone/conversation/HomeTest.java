/*
 * Robolectric tests of the home screen. The first test starts online with no app folder and waits.
 * It then checks the static ad and placement values, the saved ad picture and lesson files, and
 * the custom quit dialog with its three buttons. Last, a second start must raise both the access
 * count and the saved run count. The two offline tests check the rate, more-apps and invite
 * buttons, and the plain exit alert that back shows.
 */
package education.englishforeveryone.conversation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.TextView;

import education.englishforeveryone.conversation.constant.Constant;
import education.englishforkid.core.constant.ConstantCore;

import java.io.File;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

public class HomeTest extends AppTest {

    @Test
    public void firstStartOnlineSavesTheAdPictureAndBundlesAndBackShowsTheQuitDialog() throws Exception {
        // The folder must be absent, so this run is a true first start and the file checks below
        // see only what this start wrote.
        assertFalse(APP_FOLDER.exists());
        // Set before the activity is built, so the value is already in place during setup.
        RuntimeEnvironment.getApplication().getApplicationInfo().targetSdkVersion = 24;
        // setup() takes the activity through create, start and resume.
        Activity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Both waits come before any assertion, so the checks below see the state left after
        // start-up work has had its chance to run.
        waitForDownloads();
        idle();
        assertEquals("Learn English words with pictures in our new app.", ConstantCore.INTRODUCE_NEW_APP_TEXT);
        assertEquals("market://details?id=education.example.newapp", ConstantCore.NEW_APP_LINK);
        assertEquals("new_app.png", ConstantCore.IMAGE_AD_NAME);
        assertEquals("banner_placement_1", Constant.FACEBOOK_BANNER);
        assertEquals("popup_placement_1", Constant.FACEBOOK_POPUP);
        assertEquals(1, Constant.ADMOB_STATUS_FROM_SERVER);
        // Checks for a non-zero length rather than mere existence, so an empty file fails.
        assertTrue(new File(APP_FOLDER, "new_app.png").length() > 0);
        assertTrue(new File(APP_FOLDER, "Lession1/cat.png").exists());
        assertTrue(new File(APP_FOLDER, "Lession2/grape.mp3").exists());
        assertTrue(new File(Constant.ROOT_PATH_DIRECTORY_LEVEL_3).isDirectory());
        assertEquals(1, Constant.countAccess);

        // With the ad picture saved, back shows the custom dialog found through ShadowDialog. The
        // offline test below gets an AlertDialog instead.
        home.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The intro text is shown with a "1/ " prefix in front of it.
        assertEquals("1/ Learn English words with pictures in our new app.",
                ((TextView) dialog.findViewById(R.id.textIntroduce)).getText().toString());
        dialog.findViewById(R.id.downloadBtt).performClick();
        // getNextStartedActivity removes the intent it returns, so each click below is matched
        // against its own intent.
        assertEquals(ConstantCore.NEW_APP_LINK, shadowOf(home).getNextStartedActivity().getDataString());
        dialog.findViewById(R.id.rate_app).performClick();
        assertEquals("https://market.android.com/details?id=education.englishforeveryone.conversation",
                shadowOf(home).getNextStartedActivity().getDataString());
        dialog.findViewById(R.id.quit_app).performClick();
        assertTrue(home.isFinishing());

        // A second activity built in the same test counts as a second start. countAccess goes from
        // 1 to 2, and the saved RUN_TIMES is expected to match.
        Robolectric.buildActivity(HomeActivity.class).setup();
        assertEquals(2, Constant.countAccess);
        SharedPreferences saved = RuntimeEnvironment.getApplication()
                .getSharedPreferences("ENGLISH_CONVERSATION_2", Context.MODE_PRIVATE);
        assertEquals(2, saved.getInt("RUN_TIMES", 0));
        // RATE_IT is read after the single rate_app tap above and is expected at 1.
        assertEquals(1, saved.getInt("RATE_IT", 0));
    }

    @Test
    public void rateMoreAppsAndInviteButtons() {
        // offline() runs before the build, so the activity starts without a connection.
        offline();
        Activity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.rate_btt).performClick();
        Intent rate = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals("https://market.android.com/details?id=education.englishforeveryone.conversation",
                rate.getDataString());
        home.findViewById(R.id.more_app_btt).performClick();
        assertEquals(home.getString(R.string.more_app_url), shadowOf(home).getNextStartedActivity().getDataString());
        home.findViewById(R.id.inviteFacebook).performClick();
        // The invite button is expected to start no activity, so the queue of started activities
        // stays empty.
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void backWithoutTheAdPictureAsksToRateOrQuit() {
        offline();
        Activity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.onBackPressed();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The title is compared with a string resource, while the button labels are matched as
        // literal text.
        assertEquals(home.getString(R.string.promt_exit), shadowOf(dialog).getTitle().toString());
        assertEquals("Rate View", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        assertEquals("Cancel", dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
        // The neutral button quits; idle() runs before the finishing check.
        dialog.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        idle();
        assertTrue(home.isFinishing());
    }
}
