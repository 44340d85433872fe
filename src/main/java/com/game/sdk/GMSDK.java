/*
 * Performs static, process-wide setup for the app. attachBaseContext runs the native identifier
 * library's entry point and swallows any exception it throws. initApp sets the WebView data
 * directory on Android P and later, then registers the Application with Config, installs the crash
 * handler, loads plugins, initializes ads and the Unicorn customer-service library, and on P and
 * later starts a device-ID lookup. That lookup's callback writes a static field, so getOaid
 * returns null until it fires; the support flag and error code are plain statics set by callers.
 */
package com.game.sdk;

import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.support.annotation.NonNull;
import android.webkit.WebView;

import com.bun.miitmdid.core.JLibrary;
import com.game.sdk.ad.ADMix;
import com.game.sdk.reconstract.base.Config;
import com.game.sdk.reconstract.data.PluginUtils;
import com.game.sdk.reconstract.utils.CrashHandler;
import com.game.sdk.reconstract.utils.GlideImageLoader;
import com.game.sdk.reconstract.utils.MiitHelper;
import com.qiyukf.unicorn.api.SavePowerConfig;
import com.qiyukf.unicorn.api.StatusBarNotificationConfig;
import com.qiyukf.unicorn.api.Unicorn;
import com.qiyukf.unicorn.api.YSFOptions;
import com.qiyukf.unicorn.apicloud.QYResUtils;

import java.util.HashMap;

public class GMSDK {
    private static String oaid;

    /**
     * Starts true, so getOaidss passes through the stored ID until a caller sets it to false.
     */
    private static boolean isSupportOaid = true;
    /**
     * Stays 0 unless the two-argument setIsSupportOaid is called.
     */
    private static int errorCode;

    private static HashMap<String,String> map = new HashMap<>();

    private static HashMap<String,Boolean> channelmap = new HashMap<>();

    public static void attachBaseContext(Context context){
        try{

            // Catching here keeps a failing identifier init from aborting startup; the error is
            // only printed.
            JLibrary.InitEntry(context);

        }catch(Exception e){
            e.printStackTrace();
        }

    }

    public static void initApp(Application context){

        initWebView(context);
        Config.setApplication(context);
        //function 崩溃处理
        CrashHandler.getInstance().init( context );
        //function 加载插件
        PluginUtils.getInstance().loadPlugin( context );
        //function 加载广告SDK
        ADMix.initApp( context );

        Unicorn.init( context, "YOUR_UNICORN_APP_KEY", options(), new GlideImageLoader( context ) );
        //设置自定义资源访问工具类
        QYResUtils.init(context);

        // The lookup runs only on API 28 and later, so on older devices oaid stays null.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.P){
            // 获取OAID等设备标识
            MiitHelper miitHelper = new MiitHelper(appIdsUpdater);
            miitHelper.getDeviceIds(context);
        }

    }

    @TargetApi(Build.VERSION_CODES.P)
    private static void initWebView(Context context){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            String processName = getProcessName(context);
            // Only the process whose name equals the package name gets a suffix, and that suffix
            // is its own process name.
            if( context.getPackageName().equals(processName) ) {
                WebView.setDataDirectorySuffix(processName);
            }
        }
    }

    /**
     * Matches this process's pid against the running processes; it returns null for a null context
     * or when no entry matches, and a null name makes the check in initWebView false.
     */
    private static String getProcessName(Context context) {
        if( context == null ) return null;
        ActivityManager manager = (ActivityManager) context.getSystemService( Context.ACTIVITY_SERVICE );
        for( ActivityManager.RunningAppProcessInfo processInfo : manager.getRunningAppProcesses() ) {
            if( processInfo.pid == android.os.Process.myPid() ) {
                return processInfo.processName;
            }
        }
        return null;
    }

    private static MiitHelper.AppIdsUpdater appIdsUpdater = new MiitHelper.AppIdsUpdater() {
        @Override
        public void OnIdsAvalid(@NonNull String ids) {
            // Each callback overwrites the previous value.
            oaid = ids;
        }
    };

    /**
     * Returns "" when support is off; otherwise it returns oaid, which can be null before the
     * callback has run.
     */
    public static String getOaidss(){
        String idfa="";
        if(isSupportOaid()){
            idfa = getOaid();
        }
        return idfa;
    }

    /**
     * Turns off vibration for status-bar notifications and attaches a default power-saving config.
     */
    private static YSFOptions options() {
        YSFOptions options = new YSFOptions();
        options.statusBarNotificationConfig = new StatusBarNotificationConfig();
        options.statusBarNotificationConfig.vibrate = false;
        options.savePowerConfig=new SavePowerConfig();
        return options;
    }

    public static String getOaid() {
        return oaid;
    }

    public static String getErrorCode() {
        // Yields "0" when no error code has been recorded.
        return String.valueOf(errorCode);
    }

    /** 获取是否支持OAID */
    public static boolean isSupportOaid(){
        return isSupportOaid;
    }

    /** 设置是否支持OAID */
    public static void setIsSupportOaid(boolean isSupportOaid){
        GMSDK.isSupportOaid = isSupportOaid;
    }

    /**
     * Sets the flag and the error code together, so a caller can report why the ID is unavailable.
     */
    public static void setIsSupportOaid(boolean isSupportOaid,int ErrorCode){
        GMSDK.isSupportOaid = isSupportOaid;
        GMSDK.errorCode = ErrorCode;
    }
}
