/*
 * Drives GameCenterActivity's server-backed calls end to end and checks the JSON or text each call
 * sends to Unity under its callback name. Each test starts a fresh activity through SdkTest.start,
 * and signs in through SdkTest.login where the call needs a user. It then pairs every call with
 * next on that call's callback, which waits while the main looper runs. Earlier calls, such as the
 * sign-in, an ad load or a real-name record, shape later answers, so the order of calls within a
 * test matters.
 */
package com.ixnevio.gamecenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Test;

/** The center-backed jobs, answered by the center stand-in through the JVM's proxy setting. */
public class CenterTest extends SdkTest {

    @Test
    public void signInEnterServerAndOut() throws Exception {
        // isLogin answers the text false before any sign-in and true after it; the uid from login
        // is reused to check the platform user id and the account names built from it.
        GameCenterActivity activity = start(false);
        activity.isLogin();
        assertEquals("false", next("OnIsLogin"));
        String uid = login(activity);
        activity.isLogin();
        assertEquals("true", next("OnIsLogin"));
        activity.getPlatform();
        assertEquals("ixnevio", next("OnPlatform"));
        activity.getPlatformUserId();
        assertEquals(uid, next("OnPlatformUserId"));
        // Entering server 13 echoes the sid back inside a server object.
        activity.loginServer("13");
        assertEquals("13", new JSONObject(next("OnLoginServer")).getJSONObject("server").getString("sid"));
        activity.updateInfo();
        assertEquals("account_" + uid, new JSONObject(next("OnUpdateInfo")).getString("account"));
        // login with the argument 1 moves the same uid to a guest_ account; logout then clears the
        // sign-in, but getLastLoginAccount still answers that guest account.
        activity.login("1");
        assertEquals("guest_" + uid, new JSONObject(next("OnLogin")).getString("account"));
        activity.loginout();
        assertEquals("logout", new JSONObject(next("OnLogout")).getString("result"));
        activity.isLogin();
        assertEquals("false", next("OnIsLogin"));
        activity.getLastLoginAccount();
        assertEquals("guest_" + uid, next("OnLastLoginAccount"));
    }

    @Test
    public void bindFacebookBindsTheCurrentUser() throws Exception {
        GameCenterActivity activity = start(false);
        String uid = login(activity);
        activity.bindFacebook();
        JSONObject bind = new JSONObject(next("OnBindFacebook"));
        assertEquals(uid, bind.getString("uid"));
        assertEquals("facebook", bind.getString("type"));
        assertTrue(bind.getString("bindId").startsWith("fb_"));
    }

    @Test
    public void serverListAndNotice() throws Exception {
        GameCenterActivity activity = start(false);
        // Runs without signing in; the server list must hold at least sids 1 and 13, checked by
        // substring on the raw JSON text.
        activity.getServerList();
        String servers = next("OnServerList");
        assertTrue(servers.contains("\"sid\":\"1\"") && servers.contains("\"sid\":\"13\""));
        activity.getMaintainNotice();
        assertTrue(new JSONObject(next("OnMaintainNotice")).has("notice"));
    }

    @Test
    public void goodsAndUnpaidOrders() throws Exception {
        GameCenterActivity activity = start(false);
        login(activity);
        activity.getGoodsList();
        assertTrue(next("OnGoodsList").contains("\"id\":\"month_card_001\""));
        activity.getGoodsList_pro();
        assertTrue(next("OnGoodsListPro").contains("\"id_pro\":\"month_card_001_pro\""));
        // A known product gives an order in status unpaid, and buy_pro answers with the paired
        // _pro product; an unknown id answers an error naming it instead of an order.
        activity.buy("month_card_001");
        JSONObject order = new JSONObject(next("OnBuy"));
        assertEquals("month_card_001", order.getString("product"));
        assertEquals("unpaid", order.getString("status"));
        activity.buy_pro("month_card_001", "month_card_001_pro");
        assertEquals("month_card_001_pro", new JSONObject(next("OnBuyPro")).getString("product_pro"));
        activity.buy("no_such_item");
        assertEquals("unknown product no_such_item", new JSONObject(next("OnBuy")).getString("error"));
    }

    @Test
    public void reportsReachTheCenter() throws Exception {
        GameCenterActivity activity = start(false);
        String uid = login(activity);
        // Six reports go out back to back and each answer is read under its own callback name;
        // each answer carries a recorded object echoing the signed-in uid and one sent field.
        activity.enterGame("r1", "Pip", "1", "13", "Harbor", "1765900000", "x");
        activity.createRole("r1", "Pip", "1", "13", "Harbor", "1765900000", "x");
        activity.gameRoleInfo("r1", "Pip", "2", "13", "Harbor", "1765900000", "x");
        activity.levelUp("3");
        activity.payGameRoleInfo("4.99", "1", "month");
        activity.gameStepInfo("tutorial");
        // Each row names the callback, the recorded field to check and its expected value;
        // report[0] doubles as the assertion message.
        String[][] expected = {{"OnEnterGame", "event", "enter"}, {"OnCreateRole", "event", "create"},
                {"OnGameRoleInfo", "roleLevel", "2"}, {"OnLevelUp", "roleLevel", "3"}, {"OnPayGameRoleInfo", "money", "4.99"},
                {"OnStepInfo", "step", "tutorial"}};
        for (String[] report : expected) {
            JSONObject recorded = new JSONObject(next(report[0])).getJSONObject("recorded");
            assertEquals(uid, recorded.getString("uid"));
            assertEquals(report[0], report[2], recorded.getString(report[1]));
        }
        // both step reports answer OnStepInfo, so the second is sent once the first is answered
        activity.gameStepInfoFlag("tutorial", "done");
        JSONObject flagged = new JSONObject(next("OnStepInfo")).getJSONObject("recorded");
        assertEquals(uid, flagged.getString("uid"));
        assertEquals("done", flagged.getString("flag"));
    }

    @Test
    public void realNameReadsTheIdCard() throws Exception {
        GameCenterActivity activity = start(false);
        login(activity);
        // Two registrations with different id cards flip the minor flag from false to true, and
        // getRealNameInfo reflects the latest one; a ten-digit id answers malformed id card
        // instead.
        activity.realNameRegister("Lin", "110101199003074514");
        assertEquals(false, new JSONObject(next("OnRealNameRegister")).getBoolean("minor"));
        activity.isMinor();
        JSONObject status = new JSONObject(next("OnIsMinor"));
        assertEquals(true, status.getBoolean("registered"));
        assertEquals(false, status.getBoolean("minor"));
        activity.realNameRegister("Pip", "11010120150307451X");
        assertEquals(true, new JSONObject(next("OnRealNameRegister")).getBoolean("minor"));
        activity.getRealNameInfo();
        assertEquals(true, new JSONObject(next("OnRealNameInfo")).getBoolean("minor"));
        activity.realNameRegister("Lin", "1101011990");
        assertEquals("malformed id card", new JSONObject(next("OnRealNameRegister")).getString("error"));
    }

    @Test
    public void adsShowOnceAndOnlyWhenLoaded() throws Exception {
        GameCenterActivity activity = start(false);
        // Showing before any load answers not loaded; a rewarded show uses up its load, so a
        // second showRewardedAds(0) answers not loaded again.
        activity.showInterstitialAds();
        assertEquals("not loaded", new JSONObject(next("OnShowInterstitialAds")).getString("error"));
        activity.loadRewardedAds(0, "rewarded-unit");
        assertEquals("rewarded-unit", new JSONObject(next("OnLoadRewardedAds")).getString("unit"));
        activity.showRewardedAds(0);
        assertEquals("rewarded", new JSONObject(next("OnShowRewardedAds")).getString("result"));
        activity.showRewardedAds(0);
        assertEquals("not loaded", new JSONObject(next("OnShowRewardedAds")).getString("error"));
        activity.loadInterstitialAds("interstitial-unit");
        // The answer is read only to wait until the interstitial load finishes before it is shown.
        next("OnLoadInterstitialAds");
        activity.showInterstitialAds();
        assertEquals("shown", new JSONObject(next("OnShowInterstitialAds")).getString("result"));
    }

    @Test
    public void errorsReachUnity() throws Exception {
        GameCenterActivity activity = start(false);
        // No sign-in happened, so the error carries an empty uid after unknown uid.
        activity.loginServer("13");
        assertEquals("unknown uid ", new JSONObject(next("OnLoginServer")).getString("error"));
        // With the center stopped the request is refused; clearing the static field makes the next
        // resetSingletons start a new center.
        center.stop();
        center = null;
        activity.getServerList();
        assertEquals("Connection refused", new JSONObject(next("OnServerList")).getString("error"));
    }
}
