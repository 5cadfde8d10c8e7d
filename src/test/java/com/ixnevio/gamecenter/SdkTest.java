/*
 * Base for the SDK tests. Before each test it makes sure the CenterStandIn server listens on PORT
 * and clears the GoogleDownOBB singleton. start builds a resumed GameCenterActivity and points
 * UnityPlayer.currentActivity at it. next then waits for messages by scanning log items tagged
 * Unity, and idle is the shared wait step that runs the main looper and lets worker threads
 * advance.
 */
package com.ixnevio.gamecenter;

import static org.robolectric.Shadows.shadowOf;

import android.content.pm.ApplicationInfo;
import android.os.Looper;

import com.ixnevio.obb.GoogleDownOBB;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import standin.CenterStandIn;

/** Starts the center stand-in once, builds GameCenterActivity as Android does, and reads what Unity received. */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTest {
    /**
     * The build must set the http.proxyPort system property; without it, unboxing null throws
     * while the class initializes.
     */
    static final int PORT = Integer.getInteger("http.proxyPort");
    static CenterStandIn center;
    private final Map<String, Integer> taken = new HashMap<>();

    @Before
    public void resetSingletons() throws Exception {
        // center is static, so it is started once and shared; a test that stops it sets it to
        // null, so the next call here starts a fresh one.
        if (center == null) {
            center = CenterStandIn.start(new File("stubs/standin"), PORT);
        }
        // Clearing the static googleDownOBB field makes getInstance build anew for the next
        // activity instead of keeping an older one.
        Field obb = GoogleDownOBB.class.getDeclaredField("googleDownOBB");
        obb.setAccessible(true);
        obb.set(null, null);
    }

    static GameCenterActivity start(boolean debug) {
        if (debug) {
            // The debuggable flag is set on the shared application info before the activity is
            // created.
            RuntimeEnvironment.getApplication().getApplicationInfo().flags |= ApplicationInfo.FLAG_DEBUGGABLE;
        }
        GameCenterActivity activity = Robolectric.buildActivity(GameCenterActivity.class).setup().get();
        UnityPlayer.currentActivity = activity;
        return activity;
    }

    /** Signs in with server 13 and gives the answered uid. */
    String login(GameCenterActivity activity) throws Exception {
        activity.loginEx("13", 0);
        return new JSONObject(next("OnLogin")).getString("uid");
    }

    static void idle() {
        // Each round advances the main looper's clock by 50 ms, running due tasks, then sleeps 10
        // ms for background threads; 500 rounds cover 25 s of looper time and at least 5 s of real
        // time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        try {
            Thread.sleep(10);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    /** Every message that Unity received for this method so far. */
    static List<String> answers(String method) {
        String prefix = "GameCenter." + method + ": ";
        List<String> answers = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Unity")) {
            if (item.msg.startsWith(prefix)) {
                answers.add(item.msg.substring(prefix.length()));
            }
        }
        return answers;
    }

    /** The next message that Unity received for this method, waiting for it while the main looper runs. */
    String next(String method) {
        // taken counts answers already returned per method, so the second next("OnStepInfo") wants
        // index 1; JUnit makes a new instance for each test, so counts start at zero.
        int want = taken.merge(method, 1, Integer::sum);
        for (int i = 0; i < 500; i++) {
            List<String> answers = answers(method);
            if (answers.size() >= want) {
                return answers.get(want - 1);
            }
            idle();
        }
        throw new AssertionError("Unity got no " + method);
    }
}
