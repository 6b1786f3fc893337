/*
 * Builds the block list by taking every installed package that is not in
 * AppWhitelist.ESSENTIAL_APPS and saving it to the "AppBlocker" preferences under "blocked_apps",
 * along with blocking_active=true. Those two keys are the shared state that other code reads, and
 * NfcReaderModule uses blocking_active to decide between locking and unlocking.
 */
package com.calrodor.FocalApp.AppBlocking;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class BlockListManager {

    /**
     * Opens the same private "AppBlocker" file by name that NfcReaderModule reads blocking_active
     * from.
     */
    private SharedPreferences prefs;
    private PackageManager packageManager;

    public BlockListManager(Context context) {
        this.prefs = context.getSharedPreferences("AppBlocker", Context.MODE_PRIVATE);
        this.packageManager = context.getPackageManager();
    }

    public void blockAllExceptEssential() {
        Log.d("AppBlocker", "BlockListManager.blockAllExceptEssential() called");

        List<ApplicationInfo> installedApps =
                packageManager.getInstalledApplications(PackageManager.GET_META_DATA);
        Log.d("AppBlocker", "Total installed apps: " + installedApps.size());

        Set<String> blockedApps = new HashSet<>();

        // A package is skipped only if it is whitelisted, so system packages are added like any
        // other; the set drops duplicate names.
        for (ApplicationInfo app : installedApps) {
            String pkg = app.packageName;

            if (AppWhitelist.ESSENTIAL_APPS.contains(pkg)) {
                Log.d("AppBlocker", "Whitelisted (skip): " + pkg);
                continue;
            }
            blockedApps.add(pkg);
        }

        Log.d("AppBlocker", "Apps to block: " + blockedApps.size());
        for (String pkg : blockedApps) {
            Log.d("AppBlocker", "  Blocking: " + pkg);
        }

        // Both keys go in one edit, so they are committed together, and the new set replaces any
        // earlier list in full; apply() writes to disk asynchronously, but readers in this process
        // see the new values at once.
        prefs.edit()
                .putStringSet("blocked_apps", blockedApps)
                .putBoolean("blocking_active", true)
                .apply();

        Log.d("AppBlocker", "Block list saved, blocking_active=true");
    }

    private boolean isSystemApp(ApplicationInfo app) {
        return (app.flags & ApplicationInfo.FLAG_SYSTEM) != 0;
    }

}
