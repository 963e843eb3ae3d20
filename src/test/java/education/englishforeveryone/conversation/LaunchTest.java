/*
 * Starts the home screen from the package's launcher intent, then taps the third conversation
 * button and builds the lesson screen that tap asks for.
 */
package education.englishforeveryone.conversation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Starts the app the way the launcher does. The README's start command runs this test. */
public class LaunchTest extends AppTest {

    @Test
    public void launcherStartsHomeAndAConversationLevel() {
        // A null here would mean the package declares no launcher activity.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("education.englishforeveryone.conversation");
        assertNotNull(launch);
        Activity home = Robolectric.buildActivity(HomeActivity.class, launch).setup().get();
        idle();
        assertEquals(HomeActivity.class.getName(), launch.getComponent().getClassName());

        home.findViewById(R.id.conver3).performClick();
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(LessonAudioActivity.class.getName(), next.getComponent().getClassName());
        // conver3 sends 3 in the int extra "type"; 0 is the default when the extra is absent.
        assertEquals(3, next.getIntExtra("type", 0));
        // Building the next screen from that intent checks that it starts without throwing.
        Robolectric.buildActivity(LessonAudioActivity.class, next).setup();
    }
}
