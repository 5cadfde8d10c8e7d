package example;

import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.BatteryManager;
import android.os.Looper;

import com.ixnevio.gamecenter.GameCenterActivity;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;

import standin.CenterStandIn;
import standin.UdpPushStandIn;

/**
 * Unity's part, as the game's scripts would play it: starts the stand-ins on loopback, lets Android
 * start GameCenterActivity, sets UnityPlayer.currentActivity, then calls the activity's public
 * methods by name, one line of the calls file each ("method arg arg ..."), and prints what Unity
 * receives. Calls file: -Dcalls=PATH (default example/calls.txt).
 */
@RunWith(RobolectricTestRunner.class)
public class UnityExample {

    @Test
    public void run() throws Exception {
        CenterStandIn center = CenterStandIn.start(new File("stubs/standin"), Integer.getInteger("http.proxyPort"));
        UdpPushStandIn.start(Integer.getInteger("udp.port", 18904));
        // the player granted what the manifest asks for
        PackageInfo info = RuntimeEnvironment.getApplication().getPackageManager()
                .getPackageInfo(RuntimeEnvironment.getApplication().getPackageName(), 4096);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(info.requestedPermissions);
        GameCenterActivity activity = Robolectric.buildActivity(GameCenterActivity.class).setup().get();
        // the device: battery and memory as Robolectric lets a run set them
        shadowOf((BatteryManager) activity.getSystemService(Context.BATTERY_SERVICE))
                .setIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY, 76);
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        memory.availMem = 1536L << 20;
        memory.totalMem = 4096L << 20;
        shadowOf((ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memory);
        UnityPlayer.currentActivity = activity;
        int printed = 0;
        for (String line : Files.readAllLines(new File(System.getProperty("calls", "example/calls.txt")).toPath())) {
            if (line.isBlank() || line.startsWith("#")) {
                continue;
            }
            String[] words = line.trim().split("\\s+");
            String[] args = Arrays.copyOfRange(words, 1, words.length);
            System.out.println("> " + line.trim());
            for (Method method : GameCenterActivity.class.getMethods()) {
                if (method.getName().equals(words[0]) && method.getParameterCount() == args.length) {
                    Object[] values = new Object[args.length];
                    for (int i = 0; i < args.length; i++) {
                        values[i] = method.getParameterTypes()[i] == int.class ? (Object) Integer.valueOf(args[i]) : args[i];
                        if (args[i].startsWith("http")) {
                            // Robolectric plays only media that a run registers
                            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(args[i]), new ShadowMediaPlayer.MediaInfo(3000, 100));
                        }
                    }
                    method.invoke(activity, values);
                }
            }
            // wait for the answers: until Unity has heard nothing new for a while
            long quietSince = System.currentTimeMillis();
            while (System.currentTimeMillis() - quietSince < 400) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                Thread.sleep(20);
                java.util.List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("Unity");
                for (; printed < logs.size(); printed++) {
                    System.out.println("  " + logs.get(printed).msg);
                    quietSince = System.currentTimeMillis();
                }
            }
        }
        activity.finish();
        center.stop();
    }
}
