/*
 * Tests GoogleDownOBB's OBB download against the center's files and a small local HTTP server.
 * Each download reports through DownOBBCallback, which this class collects into results, and the
 * finished file is compared with the served bytes under the external Android/obb/<package>
 * directory. The download writes into a .temp file with an offset record beside it, which two
 * tests prime or intercept to check resuming and ordering. Tests that use granted skip the
 * permission request; one test answers the request through the activity instead.
 */
package com.ixnevio.gamecenter;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Environment;

import com.ixnevio.gamecenter.utl.ResourceUtils;
import com.ixnevio.obb.GoogleDownOBB;
import com.ixnevio.obb.IxnevioOBBProgressDialog;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

public class ObbTest extends SdkTest {
    private static final String WRITE = Manifest.permission.WRITE_EXTERNAL_STORAGE;
    private static final String OBB = "main.120.com.dorrilio.cutemoncompose.obb";
    /**
     * Callback messages in arrival order, each prefixed success or failed; await takes them from
     * the front, so each check sees only new ones.
     */
    private final List<String> results = new ArrayList<>();
    private final GoogleDownOBB.DownOBBCallback callback = new GoogleDownOBB.DownOBBCallback() {
        public void downSuccess(String msg) {
            results.add("success " + msg);
        }

        public void downFailed(String msg) {
            results.add("failed " + msg);
        }
    };

    /**
     * Files served by the center on PORT.
     */
    private static String url(String name) {
        return "http://127.0.0.1:" + PORT + "/yxzh_center/files/" + name;
    }

    private static File obbDir(GameCenterActivity activity) {
        return new File(Environment.getExternalStorageDirectory(), "Android/obb/" + activity.getPackageName());
    }

    private static byte[] served() throws Exception {
        return Files.readAllBytes(new File("stubs/standin/files/" + OBB).toPath());
    }

    /**
     * Granting the storage permission before downOBB lets the download start without a permission
     * request.
     */
    private GameCenterActivity granted() {
        GameCenterActivity activity = start(false);
        shadowOf(activity.getApplication()).grantPermissions(WRITE);
        return activity;
    }

    private String download(GameCenterActivity activity, String url) {
        GoogleDownOBB.getInstance(activity).downOBB(url, callback);
        return await();
    }

    /**
     * Runs up to 500 idle rounds until a callback arrives; if none came, remove(0) throws
     * IndexOutOfBoundsException and the test fails there.
     */
    private String await() {
        for (int i = 0; i < 500 && results.isEmpty(); i++) {
            idle();
        }
        return results.remove(0);
    }

    @Test
    public void downloadAsksPermissionThroughTheActivity() throws Exception {
        GameCenterActivity activity = start(false);
        GoogleDownOBB.getInstance(activity).downOBB(url(OBB), callback);
        // Without the permission, downOBB asks for it; the grant is then fed to the activity under
        // REQUEST_ALL_PERMISSION_CODE, after which the progress dialog appears and the download
        // runs.
        assertEquals(WRITE, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        activity.onRequestPermissionsResult(GoogleDownOBB.REQUEST_ALL_PERMISSION_CODE, new String[]{WRITE},
                new int[]{PackageManager.PERMISSION_GRANTED});
        assertTrue(ShadowDialog.getLatestDialog() instanceof IxnevioOBBProgressDialog);
        // downSuccess reports the text success, so the collected entry reads success success;
        // after finishing, no .temp file remains beside the OBB.
        assertEquals("success success", await());
        assertArrayEquals(served(), Files.readAllBytes(new File(obbDir(activity), OBB).toPath()));
        assertFalse(new File(obbDir(activity), OBB + ".temp").exists());
    }

    @Test
    public void recreatedActivityAsksForPermission() {
        ActivityController<GameCenterActivity> controller = Robolectric.buildActivity(GameCenterActivity.class).setup();
        // The singleton is first made with the activity that recreate then replaces; the
        // permission request must still go through the new activity.
        GoogleDownOBB.getInstance(controller.get());
        GameCenterActivity activity = controller.recreate().get();
        GoogleDownOBB.getInstance(activity).downOBB(url(OBB), callback);
        assertEquals(WRITE, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
    }

    @Test
    public void finishedDownloadReportsNoCancel() throws Exception {
        GameCenterActivity activity = granted();
        obbDir(activity).mkdirs();
        // A pipe as the offset record holds the worker at its last record until success is handled.
        final File record = new File(obbDir(activity), OBB + ".temp.randomAccessFile.txt");
        // Each open of a pipe blocks until the other side opens, so one readAllBytes returns one
        // write of the record, and the next write waits for the next read.
        new ProcessBuilder("mkfifo", record.getPath()).start().waitFor();
        final CountDownLatch handled = new CountDownLatch(1);
        Thread reader = new Thread(() -> {
            try {
                String saved = "";
                // The reader loops until the record reads 0. On seeing the full length, for
                // example 2048 for a 2048-byte file, it waits up to 10 s for the success to be
                // handled before reading again.
                while (!saved.equals("0")) {
                    if (saved.equals(String.valueOf(served().length))) {
                        handled.await(10, TimeUnit.SECONDS);
                    }
                    saved = new String(Files.readAllBytes(record.toPath()));
                }
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        reader.setDaemon(true);
        reader.start();
        assertEquals("success success", download(activity, url(OBB)));
        handled.countDown();
        reader.join(10000);
        // Fifty more idle rounds give any late callback time to arrive; the list must stay empty.
        for (int i = 0; i < 50; i++) {
            idle();
        }
        assertTrue(results.toString(), results.isEmpty());
    }

    @Test
    public void stoppedDownloadResumesWithRange() throws Exception {
        GameCenterActivity activity = granted();
        obbDir(activity).mkdirs();
        byte[] head = new byte[100];
        Arrays.fill(head, (byte) 'X');
        Files.write(new File(obbDir(activity), OBB + ".temp").toPath(), head);
        // Primes a resume at byte 100: a 100-byte .temp of X and an offset record of 100.
        GoogleDownOBB.writeSaveVer(new File(obbDir(activity), OBB + ".temp.randomAccessFile.txt").getPath(), "100");
        assertEquals("success success", download(activity, url(OBB)));
        // The expected file keeps the 100 X bytes and the served bytes from 100 on, which holds
        // only if the download asked for the rest instead of fetching the start again.
        byte[] expected = served();
        System.arraycopy(head, 0, expected, 0, 100);
        assertArrayEquals(expected, Files.readAllBytes(new File(obbDir(activity), OBB).toPath()));
    }

    @Test
    public void cancelReportsUserCancelAndTheNextFileStartsWhole() throws Exception {
        final CountDownLatch release = new CountDownLatch(1);
        // Port 0 picks a free port. The handler announces 2000 bytes, sends 1000 and holds the
        // rest until release. The cached pool keeps that blocked handler from stalling the server.
        HttpServer slow = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        slow.setExecutor(Executors.newCachedThreadPool());
        slow.createContext("/", exchange -> {
            exchange.sendResponseHeaders(200, 2000);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(new byte[1000]);
                out.flush();
                release.await(10, TimeUnit.SECONDS);
                out.write(new byte[1000]);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        });
        slow.start();
        GameCenterActivity activity = granted();
        GoogleDownOBB.getInstance(activity).downOBB("http://127.0.0.1:" + slow.getAddress().getPort() + "/slow.obb", callback);
        // Waits until the first 1000 bytes reach slow.obb.temp, so the cancel lands mid-download.
        for (int i = 0; i < 500 && new File(obbDir(activity), "slow.obb.temp").length() < 1000; i++) {
            idle();
        }
        ShadowDialog.getLatestDialog().findViewById(ResourceUtils.getId(activity, "ixnevio_obb_cancel")).performClick();
        // Releasing the server after the click lets the worker's pending read return before the
        // cancel is reported.
        release.countDown();
        assertEquals("failed user cancel", await());
        slow.stop(0);
        // The next file must come out equal to the served bytes, so no offset from the cancelled
        // file carried over.
        assertEquals("success success", download(activity, url(OBB)));
        assertArrayEquals(served(), Files.readAllBytes(new File(obbDir(activity), OBB).toPath()));
    }

    @Test
    public void unreachableUrlReportsIoError() {
        // Nothing listens on port 1, so the connection fails and the callback reports url io
        // error!.
        assertEquals("failed url io error!", download(granted(), "http://127.0.0.1:1/none.obb"));
    }

    @Test
    public void secondDownloadKeepsTheFirstFile() {
        GameCenterActivity activity = granted();
        assertEquals("success success", download(activity, url(OBB)));
        // The second download fails on the unreachable port; its result is consumed but not
        // checked, and only the first OBB's survival is asserted.
        download(activity, "http://127.0.0.1:1/patch.obb");
        assertTrue(new File(obbDir(activity), OBB).exists());
    }

    @Test
    public void folderThatCannotBeMadeReportsFailure() throws Exception {
        GameCenterActivity activity = granted();
        // A plain file named Android/obb blocks making the OBB directory, which reports the
        // message error.
        new File(Environment.getExternalStorageDirectory(), "Android").mkdirs();
        new File(Environment.getExternalStorageDirectory(), "Android/obb").createNewFile();
        assertEquals("failed error", download(activity, url(OBB)));
    }
}
