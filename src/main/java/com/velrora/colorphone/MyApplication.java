package com.velrora.colorphone;

import android.app.Application;
import android.content.Context;

import com.activeandroid.ActiveAndroid;
import com.liulishuo.filedownloader.FileDownloader;
import com.orhanobut.hawk.Hawk;

/**
 * Sets up Hawk, the local database and FileDownloader before any receiver or service runs.
 */
public class MyApplication extends Application {
    private static Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        context = this;
        Hawk.init(this).build();
        ActiveAndroid.initialize(this);
        FileDownloader.setup(this);
    }

    /**
     * The application context, for code that is given none (FlashManager).
     */
    public static Context getContext() {
        return context;
    }
}
