package com.prilatro.xiu.common.modules.application;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.prilatro.xiu.common.constant.XiuBroadCastConst;
import com.prilatro.xiu.common.db.models.XiuWeibo;
import com.prilatro.xiu.common.services.RecommendAppService;

import java.util.Vector;

/**
 * The application: shared context, the app's id and channel, the network state, the recommend-app
 * service and the list of weibos handed to the detail screen.
 */
public class XiuApplication extends Application {

    /** Manifest meta-data that names the channel the app was published through. */
    private static final String CHANNEL_META_DATA = "UMENG_CHANNEL";

    private static XiuApplication instance;

    private Vector<XiuWeibo> mTempXiuWeibos;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    public static XiuApplication getInstance() {
        return instance;
    }

    public static Context getContext() {
        return instance.getApplicationContext();
    }

    /**
     * The package name, which picks the title, icons and WeChat id of the app.
     */
    public String getAppId() {
        return getPackageName();
    }

    public String getChannel() {
        try {
            ApplicationInfo info = getPackageManager().getApplicationInfo(getPackageName(),
                    PackageManager.GET_META_DATA);
            return info.metaData == null ? null : info.metaData.getString(CHANNEL_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public boolean isConnectingToInternet() {
        ConnectivityManager manager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public void startUpdateRecommendAppService() {
        startService(new Intent(this, RecommendAppService.class));
    }

    /**
     * Tells the resumed screen that the recommend apps are stored; BaseActivity listens for it.
     */
    public void sendRecommendDataCompleteBroadcast(boolean complete) {
        Intent intent = new Intent(XiuBroadCastConst.RECOMMEND_BROADRECEIVER);
        intent.putExtra(XiuBroadCastConst.RECOMMEND_BROADRECEIVER, complete);
        sendBroadcast(intent);
    }

    public Vector<XiuWeibo> getTempXiuWeibos() {
        return mTempXiuWeibos;
    }

    public void setTempXiuWeibos(Vector<XiuWeibo> xiuWeibos) {
        mTempXiuWeibos = xiuWeibos;
    }
}
