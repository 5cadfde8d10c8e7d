/*
 * Drives GameCenterActivity through SdkTest's start and checks the messages read back with next.
 * With start(false) the content view stays empty and getPhoneInfo answers with app version 1.2.0.
 * With start(true) a login click comes first, then each listed view is clicked in turn, and its
 * paired message must not contain "error".
 */
package com.ixnevio.gamecenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.view.ViewGroup;

import com.ixnevio.gamecenter.utl.ResourceUtils;

import org.junit.Test;

public class StartTest extends SdkTest {

    @Test
    public void releaseStartsWithoutContentAndPostsCallsToTheBase() {
        GameCenterActivity activity = start(false);
        // A count of 0 means nothing was placed under android.R.id.content, which is where
        // setContentView puts a layout.
        assertEquals(0, ((ViewGroup) activity.findViewById(android.R.id.content)).getChildCount());
        activity.getPhoneInfo();
        // The answer is matched as raw text, so the check depends on the exact serialization
        // "app":"1.2.0" with no spaces.
        assertTrue(next("OnPhoneInfo").contains("\"app\":\"1.2.0\""));
    }

    @Test
    public void debugScreenButtonsRunTheirJobs() {
        GameCenterActivity activity = start(true);
        // Granted before any click because accountcenter is paired with OnRecordVedio, and
        // VoiceTest shows that recording without this grant requests the permission instead.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        click(activity, "login");
        assertTrue(next("OnLogin").contains("\"sid\":\"13\""));
        String[][] buttons = {{"dynamicupdatezip", "OnPhoneInfo"}, {"dynamicupdate", "OnDynamicUpdate"},
                {"updatedown", "OnUpdateFiles"}, {"server", "OnServerList"}, {"quickLogin", "OnLoginServer"},
                {"payment", "OnBuy"}, {"entergame", "OnLastLoginAccount"}, {"maintainNotice", "OnLoadRewardedAds"},
                {"udppush", "OnBindFacebook"}, {"accountcenter", "OnRecordVedio"}};
        for (String[] button : buttons) {
            click(activity, button[0]);
            String answer = next(button[1]);
            assertTrue(button[0] + ": " + answer, !answer.contains("error"));
        }
        // One of the clicks must have started an ACTION_VIEW activity; if none did, the next line
        // fails with a NullPointerException instead of an assertion.
        Intent social = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, social.getAction());
        click(activity, "updatedownzip");
    }

    private static void click(GameCenterActivity activity, String id) {
        // The id name in the message names a view missing from the layout, rather than leaving
        // performClick to throw.
        assertNotNull(id, activity.findViewById(ResourceUtils.getId(activity, id)));
        activity.findViewById(ResourceUtils.getId(activity, id)).performClick();
    }
}
