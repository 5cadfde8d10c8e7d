/*
 * Checks PermissionUtl and PermissionAudioUtl through the same three paths: already granted,
 * rationale shown then cancelled, and asked then denied. Both callbacks append accept with the
 * request code, or reject with the step, to one shared list. Each test therefore asserts both
 * helpers' outcomes in call order.
 */
package com.ixnevio.gamecenter;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.pm.PackageManager;

import com.ixnevio.audiomp3.PermissionAudioUtl;
import com.ixnevio.gamecenter.utl.PermissionUtl;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** PermissionUtl and PermissionAudioUtl as a game calls them. */
public class PermissionTest extends SdkTest {
    private static final String MIC = Manifest.permission.RECORD_AUDIO;
    private final List<String> results = new ArrayList<>();
    private final PermissionUtl.PermissionCallBack util = new PermissionUtl.PermissionCallBack() {
        public void accept(int requestCode) {
            results.add("accept " + requestCode);
        }

        // The request code is left out of reject entries; only the step is compared.
        public void reject(int step, int requestCode) {
            results.add("reject " + step);
        }
    };
    private final PermissionAudioUtl.PermissionCallBack audio = new PermissionAudioUtl.PermissionCallBack() {
        public void accept(int reqCode) {
            results.add("accept " + reqCode);
        }

        public void reject(int rejectStep, int reqCode) {
            results.add("reject " + rejectStep);
        }
    };

    @Test
    public void grantedIsAccepted() {
        GameCenterActivity activity = start(false);
        // With the microphone already granted, both helpers accept straight away with their own
        // request codes, 7 and 8.
        shadowOf(activity.getApplication()).grantPermissions(MIC);
        PermissionUtl.checkPermission(activity, MIC, 7, "mic", util);
        PermissionAudioUtl.checkPermission(activity, MIC, 8, "mic", audio);
        assertEquals(Arrays.asList("accept 7", "accept 8"), results);
    }

    @Test
    public void cancelledRationaleRejectsFirstStep() {
        GameCenterActivity activity = start(false);
        // Marking the rationale as due makes each helper show an explanation dialog first;
        // cancelling that dialog rejects with step 1001.
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(MIC, true);
        PermissionUtl.checkPermission(activity, MIC, 7, "mic", util);
        cancelRationale();
        PermissionAudioUtl.checkPermission(activity, MIC, 8, "mic", audio);
        cancelRationale();
        assertEquals(Arrays.asList("reject 1001", "reject 1001"), results);
    }

    private static void cancelRationale() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The buttons are labelled Confirm and Cancel in Chinese; the negative one is pressed, and
        // idle then runs the main looper before the next call.
        assertEquals("确认", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        assertEquals("取消", dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
    }

    @Test
    public void denialWithoutRationaleRejectsSecondStep() {
        GameCenterActivity activity = start(false);
        // With no rationale due, checkPermission requests the permission directly; the denied
        // result, passed back under the same request code, rejects with step 1002.
        int[] denied = {PackageManager.PERMISSION_DENIED};
        PermissionUtl.checkPermission(activity, MIC, 7, "mic", util);
        assertEquals(MIC, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        PermissionUtl.onRequestPermissionsResult(activity, 7, new String[]{MIC}, denied, util);
        PermissionAudioUtl.checkPermission(activity, MIC, 8, "mic", audio);
        PermissionAudioUtl.onRequestPermissionsResult(activity, 8, new String[]{MIC}, denied, audio);
        assertEquals(Arrays.asList("reject 1002", "reject 1002"), results);
    }
}
