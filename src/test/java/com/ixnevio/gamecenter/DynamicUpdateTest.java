/*
 * Checks the dynamic resource update flow for the GameRes bundle. getDynamicUpdate asks the center
 * whether an update is due, and downDynamicUpdate fetches the pending files into the app's files
 * directory with progress callbacks. clearUpdateCache removes those files along with the recorded
 * version, and needsUpdate wraps the first step and reads its update flag.
 */
package com.ixnevio.gamecenter;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Test;

import java.io.File;
import java.nio.file.Files;

public class DynamicUpdateTest extends SdkTest {
    /**
     * Directory whose files the center serves for GameRes; the download must reproduce each one
     * byte for byte.
     */
    private static final File SERVED = new File("stubs/standin/files/update/GameRes");

    private boolean needsUpdate(GameCenterActivity activity) throws Exception {
        activity.getDynamicUpdate("GameRes");
        return new JSONObject(next("OnDynamicUpdate")).getBoolean("update");
    }

    @Test
    public void downloadInstallsTheVersionAndCleanForgetsIt() throws Exception {
        GameCenterActivity activity = start(false);
        assertTrue(needsUpdate(activity));
        activity.downDynamicUpdate();
        // One progress answer arrives per served file, counting from 1 up to the file count, then
        // a done answer; with three files that is progress 1, 2, 3, then done.
        String[] names = SERVED.list();
        for (int i = 0; i < names.length; i++) {
            assertEquals(i + 1, new JSONObject(next("OnUpdateFiles")).getInt("progress"));
        }
        assertEquals("done", new JSONObject(next("OnUpdateFiles")).getString("result"));
        for (String name : names) {
            assertArrayEquals(Files.readAllBytes(new File(SERVED, name).toPath()),
                    Files.readAllBytes(new File(activity.getFilesDir(), "ixnevio_update/GameRes/" + name).toPath()));
        }
        assertFalse(needsUpdate(activity));
        activity.clearUpdateCache();
        assertEquals("cleaned", new JSONObject(next("OnCleanCache")).getString("result"));
        assertFalse(new File(activity.getFilesDir(), "ixnevio_update").exists());
        assertTrue(needsUpdate(activity));
    }

    @Test
    public void nothingPendingIsReported() {
        GameCenterActivity activity = start(false);
        // Without a prior getDynamicUpdate nothing is pending, so the download answers at once.
        activity.downDynamicUpdate();
        assertEquals("{\"result\":\"nothing to update\"}", next("OnUpdateFiles"));
    }

    @Test
    public void failedDownloadRecordsNoVersion() throws Exception {
        GameCenterActivity activity = start(false);
        assertTrue(needsUpdate(activity));
        center.stop();
        center = null;
        activity.downDynamicUpdate();
        assertTrue(new JSONObject(next("OnUpdateFiles")).getString("error").contains("Connection refused"));
        // Because center was cleared, resetSingletons starts a new one; the update still being due
        // shows the failed download recorded no version.
        resetSingletons();
        assertTrue(needsUpdate(activity));
    }
}
