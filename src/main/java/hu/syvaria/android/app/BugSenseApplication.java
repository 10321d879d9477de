/*
 * An Application subclass that, on creation, publishes itself as a static instance and reads an
 * API key from its own package's manifest meta-data. It also supplies a per-installation UUID,
 * created on the first request and persisted in private SharedPreferences so that later calls and
 * launches get the same value. It reports the package version code as well. getInstance() returns
 * null until onCreate has run.
 */
package hu.syvaria.android.app;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

import java.util.UUID;

/**
 * Initialize, singleton {@link Application} wrapper implementing exception handling and
 * installation ID getter.
 */
public class BugSenseApplication extends Application {

    protected static String TAG;

    protected static BugSenseApplication instance;

    private UUID installationId;
    private String apiKey;

    public BugSenseApplication() {
        super();

        installationId = null;
        apiKey = null;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        TAG = getClass().getSimpleName();

        instance = this;

        try {
            ApplicationInfo ai = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
            // ai.metaData is null when the manifest declares no meta-data; the
            // NullPointerException that getString then throws is caught below and only logged,
            // leaving apiKey null.
            Bundle bundle = ai.metaData;
            apiKey = bundle.getString("bugsense_api_key");
            if (apiKey != null) {
                Log.v(TAG, "BugSense initialized");
            } else {
                Log.v(TAG, "BugSense API key not found");
            }
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, "Failed to load meta-data, NameNotFound: " + e.getMessage());
        } catch (NullPointerException e) {
            Log.e(TAG, "Failed to load meta-data, NullPointer: " + e.getMessage());
        }
    }

    public static synchronized BugSenseApplication getInstance() {
        return instance;
    }

    public UUID getInstallationId() {
        // Lazily loaded: the first call reads the preference "i" from a file named after the
        // runtime class, and later calls return the cached field without touching storage.
        if (installationId == null) {
            SharedPreferences settings = getApplicationContext().getSharedPreferences(getClass().getSimpleName(), Context.MODE_PRIVATE);
            String installationId = settings.getString("i", null);
            if (installationId != null) {
                // Cached installation ID
                this.installationId = UUID.fromString(installationId);
            } else {
                // First launch event, create new ID
                this.installationId = UUID.randomUUID();
                // commit() writes synchronously, so the new ID is stored before it is returned.
                settings.edit().putString("i", this.installationId.toString()).commit();
            }
        }
        return installationId;
    }

    public int getVersionCode() {
        // Stays 0 if the package lookup fails.
        int versionCode = 0;

        try {
            Context context = getApplicationContext();
            PackageManager pm = context.getPackageManager();
            PackageInfo packageInfo = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            versionCode = packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // Can not handle; return default
        }

        return versionCode;
    }

}
