/*
 * Checks the device-facing calls of GameCenterActivity under Robolectric. System services are
 * primed through their shadows before each call is made. The result is then read either from the
 * text sent to Unity through next, or from the activity's started intents, window flags and
 * dialogs.
 */
package com.ixnevio.gamecenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Build;
import android.view.WindowManager;

import com.ixnevio.gamecenter.utl.ResourceUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.zip.CRC32;

public class DeviceTest extends SdkTest {

    @Test
    public void deviceInfoReachesUnity() throws Exception {
        GameCenterActivity activity = start(false);
        // Battery capacity 42 and memory of 1000 available out of 4000 are set on the shadows
        // first, so the answers are fixed: 42, and avail 1000 with total 4000.
        shadowOf((BatteryManager) activity.getSystemService(Context.BATTERY_SERVICE))
                .setIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY, 42);
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        memory.availMem = 1000;
        memory.totalMem = 4000;
        shadowOf((ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memory);
        // All four calls go out before any read; next looks answers up per callback name, so
        // reading them afterwards in this order still works.
        activity.getBattery();
        activity.getMemory();
        activity.getPhoneInfo();
        activity.getCrc();
        assertEquals("42", next("OnBattery"));
        assertEquals("{\"avail\":1000,\"total\":4000}", next("OnMemory"));
        // Model, maker and release come from Build as Robolectric sets it, while the app fields
        // are literals that must match the tested app's version settings.
        assertEquals("{\"model\":\"" + Build.MODEL + "\",\"maker\":\"" + Build.MANUFACTURER + "\",\"android\":\""
                + Build.VERSION.RELEASE + "\",\"app\":\"1.2.0\",\"versionCode\":120}", next("OnPhoneInfo"));
        // The expected value is CRC32 over the whole file at getPackageCodePath, sent as the
        // unsigned decimal that CRC32.getValue gives.
        CRC32 crc = new CRC32();
        crc.update(Files.readAllBytes(Paths.get(activity.getPackageCodePath())));
        assertEquals(String.valueOf(crc.getValue()), next("OnCrc"));
    }

    @Test
    public void clipboardHoldsTheText() {
        GameCenterActivity activity = start(false);
        activity.setClipboard("monster code 42");
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("monster code 42", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void notchScreenOpensAndReportsInsets() {
        GameCenterActivity activity = start(false);
        // Opening the notch screen sets the window's cutout mode to short edges; the test window
        // reports no cutout, so every inset reads 0.
        activity.openNotchScreen();
        assertEquals(WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES,
                activity.getWindow().getAttributes().layoutInDisplayCutoutMode);
        activity.getNotchScreen();
        assertEquals("{\"left\":0,\"top\":0,\"right\":0,\"bottom\":0}", next("OnNotchScreen"));
    }

    @Test
    public void exitTellsUnityAndFinishes() {
        GameCenterActivity activity = start(false);
        activity.exit();
        assertEquals("exit", next("OnExit"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void showExitAsksFirst() {
        GameCenterActivity activity = start(false);
        // The exit dialog's second button only closes it; the first finishes the activity and
        // sends OnExit, as exit does directly.
        activity.showExit();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(ResourceUtils.getId(activity, "ixnevio_dialog_button2")).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(activity.isFinishing());
        activity.showExit();
        ShadowDialog.getLatestDialog().findViewById(ResourceUtils.getId(activity, "ixnevio_dialog_button1")).performClick();
        assertTrue(activity.isFinishing());
        assertEquals("exit", next("OnExit"));
    }

    @Test
    public void shareOpensTheShareSheet() {
        GameCenterActivity activity = start(false);
        // The share call wraps an ACTION_SEND intent carrying subject and text in a chooser, and
        // echoes its first argument back as num alongside result open.
        activity.sharePlatform(2, "Cute monsters", "Come and play");
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("Cute monsters", send.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("Come and play", send.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals("{\"num\":2,\"result\":\"open\"}", next("OnShare"));
    }

    @Test
    public void socialPageOpensForTheCurrentUser() throws Exception {
        GameCenterActivity activity = start(false);
        String uid = login(activity);
        // The social page opens as an ACTION_VIEW of the center's social address, with the
        // signed-in uid as its query parameter.
        activity.enterSocial();
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("http://203.0.113.1:903/yxzh_center/social?uid=" + uid, view.getDataString());
    }
}
