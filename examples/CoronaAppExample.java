import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import com.ansca.corona.CoronaActivity;
import com.google.android.ump.UserMessagingPlatform;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.time.Duration;

/**
 * The Corona host's part, run under Robolectric: starts the stand-in CoronaActivity on
 * examples/main.lua for a user in a consent region, lets the main looper run its timers, then
 * suspends, resumes and closes the app. The log, on stdout, shows what reached each stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class CoronaAppExample {
    @Test
    public void runMainLua() {
        // Set before the activity starts, so that log lines written while main.lua first runs also
        // reach stdout.
        ShadowLog.stream = System.out;
        UserMessagingPlatform.inConsentRegion = true;
        ActivityController<CoronaActivity> app = Robolectric.buildActivity(CoronaActivity.class,
                new Intent().setData(Uri.fromFile(new File("examples/main.lua")))).setup();
        // This advances the simulated clock, so only the timers that main.lua schedules within 20
        // seconds fire before the app is closed.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(20));
        app.pause().resume().stop().destroy();
    }
}
