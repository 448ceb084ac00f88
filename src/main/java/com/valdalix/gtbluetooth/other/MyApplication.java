/*
 * Starts BleService when the process starts and opens the encrypted battery.db through greenDAO,
 * keeping one DaoSession that BleService fetches through getDaoSession for its queries and writes;
 * onTerminate stops the service again.
 */
package com.valdalix.gtbluetooth.other;

import android.app.Application;
import android.content.Intent;

import com.valdalix.gtbluetooth.greendao.DaoMaster;
import com.valdalix.gtbluetooth.greendao.DaoSession;
import com.valdalix.gtbluetooth.service.BleService;

import org.greenrobot.greendao.database.Database;

public class MyApplication extends Application {
    private DaoSession daoSession;
    private Intent serviceIntent;

    @Override
    public void onCreate() {
        super.onCreate();
        serviceIntent = new Intent(this, BleService.class);
        startService(serviceIntent);
        initDatabase();
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        stopService(serviceIntent);
    }

    private void initDatabase() {
        DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(this, "battery.db", null);
        Database db = helper.getEncryptedWritableDb("123");
        DaoMaster daoMaster = new DaoMaster(db);
        // The session is created once per process, so every caller of getDaoSession shares the
        // same one.
        daoSession = daoMaster.newSession();
    }

    public DaoSession getDaoSession() {
        return daoSession;
    }
}
