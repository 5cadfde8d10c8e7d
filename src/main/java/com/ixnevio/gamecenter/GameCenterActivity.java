/*
 * Exposes a set of public void entry points, each forwarding its arguments unchanged to an
 * inherited helper method. Every wrapper except getPlatform and getPlatformUserId first checks
 * isDebugMode(). In debug mode the helper runs at once on the calling thread. Otherwise the helper
 * is wrapped in a Runnable and handed to runOnUiThread of UnityPlayer.currentActivity, so the
 * wrapper can return before the helper has run. In debug mode, onCreate also inflates a test
 * layout whose buttons call the same wrappers or helpers directly. No wrapper returns a value, so
 * no result can be read from the call itself.
 */
package com.ixnevio.gamecenter;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.unity3d.player.UnityPlayer;
import com.ixnevio.gamecenter.utl.DialogManager;
import com.ixnevio.gamecenter.utl.ResourceUtils;
import com.ixnevio.gamecenter.utl.YLog;

/**
 * isDebugMode(), the basic and baseMainActivity references and every forwarded-to helper are not
 * declared here, so they come from the superclass chain.
 */
public class GameCenterActivity extends BaseMainActivity{
    /**
     * All ten button fields are assigned only inside the debug branch of onCreate; outside debug
     * mode they stay null.
     */
    private Button quickLoginBtn;
    private Button loginBtn;
    private Button accountCenterBtn;
    private Button paymentBtn;
    private Button serverBtn;
    private Button enterGameBtn;
    private Button maintainNoticeButton;
    private Button udpPushButton;
    private Button dynamicUpdateBtn;
    private Button updateDownBtn;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Android requires super.onCreate to be called, otherwise it throws
        // SuperNotCalledException; it also runs before any field from the superclass is read
        // below.
        super.onCreate(savedInstanceState);
        YLog.getInstance().ykLog("BaseMainActivity", "onCreate");


        // Outside debug mode this method sets no content view and wires no listeners, so the rest
        // of onCreate is skipped entirely.
        if (isDebugMode()) {
            // The layout id is resolved by its name at runtime through ResourceUtils, with basic
            // as the context; the next two lookups pass this instead.
            setContentView(ResourceUtils.getLayoutId(basic, "ixnevio_z_game_center"));

            //getPhoneInfo手机信息
            findViewById(ResourceUtils.getId(this,"dynamicupdatezip")).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // In debug mode getPhoneInfo logs and then calls ykGetPhoneInfo synchronously
                    // on this click's UI thread.
                    getPhoneInfo();
                }
            });

            findViewById(ResourceUtils.getId(this,"updatedownzip")).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                }
            });

            //获取服务器下动更版本资源号
            dynamicUpdateBtn = findViewById(ResourceUtils.getId(basic, "dynamicupdate"));
            dynamicUpdateBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Passes the fixed key "GameRes"; in debug mode this reaches
                    // dynamicUpdate("GameRes") directly.
                    getDynamicUpdate("GameRes");
                }
            });


            // 点击开始下载所有的动更文件
            updateDownBtn = findViewById(ResourceUtils.getId(basic, "updatedown"));
            updateDownBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    downDynamicUpdate();
                }
            });

            serverBtn = findViewById(ResourceUtils.getId(basic, "server"));
            serverBtn.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    // Goes through the wrapper, so in debug mode serverList runs immediately on
                    // the UI thread.
                    getServerList();
                }
            });
            loginBtn = findViewById(ResourceUtils.getId(basic, "login"));
            loginBtn.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    // Calls accountLogin("13") directly, skipping the loginEx wrapper and its
                    // thread check.
                    accountLogin("13");
                }
            });
            quickLoginBtn = findViewById(ResourceUtils.getId(basic, "quickLogin"));
            quickLoginBtn.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    // Trace: loginServer("1") sees debug mode and calls accountLoginServer("1") at
                    // once.
                    loginServer("1");
                }
            });
            accountCenterBtn = findViewById(ResourceUtils.getId(basic, "accountcenter"));
            accountCenterBtn.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    // Two steps run in order. showSocial runs first, then ykStartVedio runs with
                    // type "3" and time "10". These are the arguments startRecordVedio would
                    // forward.
                    showSocial();
                    ykStartVedio("http://203.0.113.1:903/yxzh_center/center_chat/chat_by_android", "3", "10");
                }
            });

            paymentBtn = findViewById(ResourceUtils.getId(basic, "payment"));
            paymentBtn.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    // Trace: buy("month_card_001") sees debug mode and calls
                    // buyCommodityById("month_card_001") synchronously.
                    buy("month_card_001");

                }
            });
            enterGameBtn = findViewById(ResourceUtils.getId(basic, "entergame"));
            enterGameBtn.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {

                    // This button does not use enterGame; it calls the inherited
                    // getLastLoginAccount directly.
                    getLastLoginAccount();
                }
            });

            maintainNoticeButton = findViewById(ResourceUtils.getId(basic, "maintainNotice"));
            maintainNoticeButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    // Loads rewarded ads with type 0 by calling the helper directly, not through
                    // loadRewardedAds, so the "loadRewardedAds()" print does not appear.
                    ykLoadRewardedAds(0, "YOUR_REWARDED_AD_UNIT_ID");
                }
            });

            udpPushButton = findViewById(ResourceUtils.getId(basic, "udppush"));
            udpPushButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    // Calls the inherited method directly and never reaches udpPush.
                    bindFacebook();
                }
            });

        }
    }

    private void dialogtest(){
        DialogManager.getIntence(baseMainActivity).showDialog(basic, "提示",
                "网络连接失败，请重试？", "重试", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DialogManager.getIntence(baseMainActivity).dialogDismiss();
                    }
                }, "取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DialogManager.getIntence(baseMainActivity).dialogDismiss();
                    }
                });
    }

    /**
     * Parameters are final because the anonymous Runnable captures them. Under Java versions
     * before 8 that capture only compiles for final locals.
     */
    public void loginEx(final String serverSid,int wapsdkById) {
        if (isDebugMode()) {
            accountLogin(serverSid);
        }
        else{
            // runOnUiThread runs the Runnable immediately when the caller is already on the UI
            // thread. Otherwise it posts the Runnable to the UI thread's queue. A background
            // caller therefore returns before accountLogin starts.
            UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
                public void run() {
                    accountLogin(serverSid);
                }});
        }
    }

    /**
     * Forwards serverSid to accountLoginServer, the same call the quick-login test button makes
     * with "1".
     */
    public void loginServer(final String serverSid){
        if (isDebugMode()) {
            accountLoginServer(serverSid);
        }
        else{
            UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
                public void run() {
                    accountLoginServer(serverSid);
                }});
        }
    }

    /**
     * Takes no arguments; updateInfoBasic runs either at once or later on the UI thread.
     */
    public void updateInfo(){
        if (isDebugMode()) {
            updateInfoBasic();
        }
        else{
            UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
                public void run() {
                    updateInfoBasic();
                }});
        }
    }

    /**
     * The public name differs from the helper: login(sidname) calls quickLogin(sidname).
     */
    public void login(final String sidname){
        if (isDebugMode()) {
            quickLogin(sidname);
        }
        else{
            UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
                public void run() {
                    quickLogin(sidname);
                }});
        }
    }


    /**
     * loginout forwards to loginChange; no state in this class is cleared here.
     */
    public void loginout() {
        if (isDebugMode()) {
            loginChange();
        }
        else{
            UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
                public void run() {
                    loginChange();
                }});
        }

    }

    /**
     * Despite its name this returns nothing. It only triggers checkLoginStatus, so a caller cannot
     * read a status from this call.
     */
    public void isLogin() {
        if (isDebugMode()) {
            checkLoginStatus();
        }
        else{
            UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
                public void run() {
                    checkLoginStatus();
                }});
        }

    }

    //获取服务器列表
    public void getServerList(){
        // Same dispatch as the others; the server-list button reaches this method too.
        if (isDebugMode()) {
            serverList();
        }
        else{
            UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
                public void run() {
                    serverList();
                }});
        }
    }

    //获取服务器文件资源包
    public void getDynamicUpdate(final String key){
        // The key is captured unchanged; the debug button always passes "GameRes".
        if (isDebugMode()) {
            dynamicUpdate(key);
        }
        else{
            UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
                public void run() {
                    dynamicUpdate(key);
                }
            });
        }
    }


    //开始下载所有的动更文件
    public void downDynamicUpdate(){
        // Triggers updateFiles with no arguments.
        if (isDebugMode()) {
            updateFiles();
        }
        else{
            UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
                public void run() {
                    updateFiles();
                }});
        }
    }



    /**
     * productId is passed as is; no null or empty check happens here, so any checking is left to
     * buyCommodityById.
     */
    public void buy(final String productId){
        if (isDebugMode()) {
            buyCommodityById(productId);
        }
        else{
            UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
                public void run() {
                    buyCommodityById(productId);
                }});
        }
    }

    /**
     * Both ids keep their order: productId first, product_id_pro second.
     */
    public void buy_pro(final String productId,final String product_id_pro) {
        if (isDebugMode()) {
            buyCommodityById_pro(productId, product_id_pro);
        }
        else{
            UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
                public void run() {
                    buyCommodityById_pro(productId, product_id_pro);
                }});
        }
    }

    /**
     * Reaches the same showSocial that the account-center test button calls directly.
     */
    public void enterSocial() {
        if (isDebugMode()) {
            showSocial();
        }
        else{
            UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
                public void run() {
                    showSocial();
                }});
        }

    }

    /**
     * This method has no debug-mode branch and always uses runOnUiThread, so it needs
     * UnityPlayer.currentActivity to be set in every mode.
     */
    public void getPlatform(){
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            public void run() {
                platform();
            }
        });
    }

    /**
     * Like getPlatform, it always posts through UnityPlayer.currentActivity, even in debug mode.
     */
    public void getPlatformUserId(){
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            public void run() {
                platformUserId();
            }
        });
    }

    /**
     * Forwards to getShopPropsList with no filter or arguments.
     */
    public void getGoodsList(){
        if (isDebugMode()) {
            getShopPropsList();
        }
        else{
            UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
                public void run() {
                    getShopPropsList();
                }});
        }
    }

    /**
     * The _pro variant calls getShopPropsList_pro instead; both share the same dispatch rule.
     */
    public void getGoodsList_pro(){
        if (isDebugMode()) {
            getShopPropsList_pro();
        }
        else{
            UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
                public void run() {
                    getShopPropsList_pro();
                }});
        }
    }

    /**
     * exit calls exitPlatform, a different helper from the one showExit calls.
     */
    public void exit(){
        if (isDebugMode()) {
            exitPlatform();
        }
        else{
            UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
                public void run() {
                    exitPlatform();
                }});
        }

    }

    /**
     * All seven role strings pass through in the same order to ykEnterGame; none is parsed or
     * checked here.
     */
    public void enterGame(final String roleId,final String roleName,final String roleLevel,final String zoneId,final String zoneName,final String createRoleTime,final String extra){
        if (isDebugMode()){
            ykEnterGame(roleId, roleName, roleLevel, zoneId, zoneName, createRoleTime, extra);
        }
        else {
            UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
                public void run() {
                    ykEnterGame(roleId, roleName, roleLevel, zoneId, zoneName, createRoleTime, extra);
                }
            });
        }
    }

    /**
     * level stays a string; no numeric conversion happens before ykLevelUp.
     */
    public void levelUp(final String level) {
        if (isDebugMode()) {
            ykLevelUp(level);
        }
        else{
            UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
                public void run() {
                    ykLevelUp(level);
                }});
        }
    }

    /**
     * Has the same seven-string signature and order as enterGame, but calls ykCreateRole.
     */
    public void createRole(final String roleId, final String roleName, final String roleLevel, final String zoneId, final String zoneName, final String createRoleTime, final String extra){
        if (isDebugMode()){
            ykCreateRole(roleId, roleName, roleLevel, zoneId, zoneName, createRoleTime, extra);
        }
        else {
            UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
                public void run() {
                    ykCreateRole(roleId, roleName, roleLevel, zoneId, zoneName, createRoleTime, extra);
                }
            });
        }
    }

    /**
     * Argument order changes here: num comes first in this method but last for mShare. Example:
     * sharePlatform(2, "t", "m") calls mShare("t", "m", 2).
     */
    public void sharePlatform(final int num,final String title,final String message){
        if (isDebugMode()){
            mShare(title, message,num);
        }
        else {
            UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
                public void run() {
                    mShare(title, message,num);
                }
            });
        }
    }

    public void gameRoleInfo(final String roleId,final String roleName,final String roleLevel,final String zoneId,final String zoneName,final String createRoletime,final String extra){
        // The log is written on the calling thread before the mode check, so it appears even when
        // the helper only runs later.
        YLog.getInstance().ykLog("enter gameRoleInfo");
        if (isDebugMode()){
            dorriLioRoleInfo(roleId, roleName, roleLevel, zoneId, zoneName, createRoletime, extra);
        }
        else {
            UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
                public void run() {
                    dorriLioRoleInfo(roleId, roleName, roleLevel, zoneId, zoneName, createRoletime, extra);
                }
            });
        }

    }

    /**
     * The three strings are forwarded as given; money is not parsed here.
     */
    public void payGameRoleInfo(final String money,final String vip,final String payExtra){
        YLog.getInstance().ykLog("enter payGameRoleInfo");
        if (isDebugMode()){
            ykPayGameRoleInfo(money,vip,payExtra);
        }
        else {
            UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
                public void run() {
                    ykPayGameRoleInfo(money,vip,payExtra);
                }
            });
        }
    }

    /**
     * Uses the one-argument stepInfo overload; gameStepInfoFlag below selects the two-argument
     * one.
     */
    public void gameStepInfo(final String step){
        if (isDebugMode()){
            stepInfo(step);
        }
        else {
            UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
                public void run() {
                    stepInfo(step);
                }
            });
        }
    }

    /**
     * step and flag keep their order when passed to stepInfo(step, flag).
     */
    public void gameStepInfoFlag(final String step,final String flag){
        if (isDebugMode()){
            stepInfo(step,flag);
        }
        else {
            UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
                public void run() {
                    stepInfo(step,flag);
                }
            });
        }
    }

    /**
     * Calls maintainNotice. The debug button whose id carries a similar name calls a different
     * method.
     */
    public void getMaintainNotice(){
       if (isDebugMode()){
           maintainNotice();
       }
       else{
           UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
               @Override
               public void run() {
                   maintainNotice();
               }
           });
       }
    }

    /**
     * content goes unchanged to clipoboard; an empty or null string is not filtered here.
     */
    public void setClipboard(final String content){
       if (isDebugMode()){
           clipoboard(content);
       }
       else{
           UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
               @Override
               public void run() {
                   clipoboard(content);
               }
           });
       }
    }

    /**
     * url, type and vediotime are strings forwarded in order to ykStartVedio.
     */
    public void startRecordVedio(final String url,final String type,final String vediotime){
        if (isDebugMode()){
            ykStartVedio(url,type,vediotime);
        }
        else{
            UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ykStartVedio(url,type,vediotime);
                }
            });
        }
    }

    /**
     * Stops recording through ykStopVedio; it takes no handle, so it acts on whatever the helper
     * tracks.
     */
    public void stopRecordVedio(){
        if (isDebugMode()){
            ykStopVedio();
        }else {
            UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ykStopVedio();
                }
            });
        }
    }

    /**
     * vedioUrl is forwarded unchanged to ykPlayVedio.
     */
    public void playVedio(final String vedioUrl){
        if (isDebugMode()){
            ykPlayVedio(vedioUrl);
        }
        else{
            UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ykPlayVedio(vedioUrl);
                }
            });
        }
    }

    /**
     * Counterpart of playVedio; it calls ykStopPlayingVideo with no arguments.
     */
    public void stopPlayingVideo(){
        if (isDebugMode()){
            ykStopPlayingVideo();
        }else{
            UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ykStopPlayingVideo();
                }
            });
        }
    }

    //获取当前手机电量
    public void getBattery(){
        // Nothing is returned; getCurrBattery is only triggered.
        if (isDebugMode()){
            getCurrBattery();
        }else{
            UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    getCurrBattery();
                }
            });
        }
    }

    /**
     * The port arrives as a string and is not converted here. Example: udpPush("h", "9000", "u")
     * calls startudppush("h", "9000", "u").
     */
    public void udpPush(final String serverIp,final String serverPort,final String userid){
        if (isDebugMode()){
            startudppush(serverIp,serverPort,userid);
        }else{
            UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    startudppush(serverIp,serverPort,userid);
                }
            });
        }
    }

    /**
     * Calls showExitGame, which is separate from exitPlatform used by exit().
     */
    public void showExit(){
        if (isDebugMode()){
            showExitGame();
        }else{
            UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showExitGame();
                }
            });
        }
    }

    /**
     * Triggers getIxnevioMemory; the caller receives nothing back from this call.
     */
    public void getMemory(){
        if (isDebugMode()){
            getIxnevioMemory();
        }else{
            UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    getIxnevioMemory();
                }
            });
        }
    }


    //清理远程下动更的缓存
    public void clearUpdateCache(){
        // The log line is written before the mode check, on the caller's thread.
        YLog.getInstance().ykLog("进入clearUpdateCache.....");
        if (isDebugMode())
        {
               cleanCache();
        }
        else{
            UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
                public void run() {
                    cleanCache();
                }});
        }
    }
    //进入挖孔屏适配界面
    public void openNotchScreen() {
        // Forwards to ykOpenNotchScreen with the usual debug-or-UI-thread rule.
        if (isDebugMode()) {
            ykOpenNotchScreen();
        } else {
            UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
                public void run() {
                    ykOpenNotchScreen();
                }
            });
        }
    }
    //获取所有需要适配的界面size
    public void getNotchScreen() {
        // Forwards to ykGetNotchScreen; any sizes it produces are not returned here.
        if (isDebugMode()) {
            ykGetNotchScreen();
        } else {
            UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ykGetNotchScreen();
                }
            });
        }
    }

    public void isMinor(){
        // Despite the name, isMinor returns void; it logs and then triggers ykIsMinor.
        YLog.getInstance().ykLog("isMinor.....");
        if (isDebugMode())
        {
            ykIsMinor();
        }
        else{

            UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
                public void run() {
                    ykIsMinor();

                }
            });
        }
    }

    public void getCrc(){
        // Logs, then triggers ykGetcrc; no value comes back through this method.
        YLog.getInstance().ykLog("getCrc.....");
        if (isDebugMode())
        {
            ykGetcrc();
        }
        else{

            UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
                public void run() {
                    ykGetcrc();

                }
            });
        }
    }

    public void realNameRegister(final String name,final String idcard){
        // Only fixed text is logged here; name and idcard are never written to the log at this
        // point.
        YLog.getInstance().ykLog("realNameRegister.....");
        if (isDebugMode())
        {
            ykRealNameRegister(name, idcard);
        }
        else{

            UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
                public void run() {
                    ykRealNameRegister(name,idcard);

                }
            });
        }
    }

    /**
     * The public name and the helper differ: getRealNameInfo calls getMinorStatus.
     */
    public void getRealNameInfo(){
        YLog.getInstance().ykLog("getRealNameInfo");
        if (isDebugMode())
        {
            getMinorStatus();
        }
        else{

            UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
                public void run() {
                    getMinorStatus();

                }
            });
        }
    }

    public void getPhoneInfo(){
        // Same path as the debug phone-info button, which calls this method.
        YLog.getInstance().ykLog("getPhoneInfo.....");
        if (isDebugMode())
        {
            ykGetPhoneInfo();
        }
        else{

            UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
                public void run() {
                    ykGetPhoneInfo();

                }
            });
        }
    }

    /**
     * 奖励广告，游戏有广告可看前，需要先load
     */
    public void loadRewardedAds(final int type,final String adsId) {
        // Prints through System.out rather than YLog. type is an int and is forwarded unchanged
        // with adsId.
        System.out.println("loadRewardedAds()");
        if(isDebugMode()){
            ykLoadRewardedAds(type, adsId);
        }else{
            UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
                public void run() {
                    ykLoadRewardedAds(type, adsId);
                }
            });
        }
    }

    /**
     * 观看奖励广告，调用前先判断有没有广告可看
     */
    public void showRewardedAds(final int type) {
       // Prints through System.out, then forwards type to ykShowRewardedAds with the same dispatch
       // rule.
       System.out.println("showRewardedAds()");
       if(isDebugMode()){
            ykShowRewardedAds(type);
        }else{
            UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
                public void run() {
                    ykShowRewardedAds(type);
                }
            });
        }
    }

    /**
     * 插屏广告,游戏有广告可看前，需要先load
     *
     */
    public void loadInterstitialAds(final String adsId) {
        // Only adsId is forwarded; unlike the rewarded load, no type is passed.
        System.out.println("loadInterstitialAds()");
        if(isDebugMode()){
            ykLoadInterstitialAds(adsId);
        }else{
            UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
                public void run() {
                    ykLoadInterstitialAds(adsId);
                }
            });
        }
    }

    /**
     * 观看插屏广告，调用前先判断有没有广告可看
     *
     */
    public void showInterstitialAds() {
        // Takes no id; ykShowInterstitialAds runs either at once or later on the UI thread.
        System.out.println("showInterstitialAds()");

        if(isDebugMode()){
            ykShowInterstitialAds();
        }else{
            UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
                public void run() {
                    ykShowInterstitialAds();
                }
            });
        }
    }
}
