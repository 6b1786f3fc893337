package com.calrodor.FocalApp.AppBlocking;

import android.accessibilityservice.AccessibilityService;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Log;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;
import android.view.accessibility.AccessibilityWindowInfo;

import java.util.List;

/**
 * Foreground-app blocker. While the "blocking_active" preference is true, any foreground package
 * that is not exempt is sent to BlockedActivity. The "blocked_apps" set is never read here, so
 * every app that passes the exemption checks is blocked.
 */
public class AccessibilityServiceBlocker extends AccessibilityService
        implements SharedPreferences.OnSharedPreferenceChangeListener {

    // Prevent launching the same blocked app twice within this window (ms)
    private static final long BLOCK_COOLDOWN_MS = 800;

    private SharedPreferences prefs;
    /**
     * The cooldown state lives only in memory and starts over whenever the service is recreated.
     * The initial "" never matches a package, because empty packages are rejected before the
     * comparison.
     */
    private String lastBlockedPackage = "";
    private long lastBlockTime = 0;

    @Override
    public void onServiceConnected() {
        Log.d("AppBlocker", "AccessibilityServiceBlocker.onServiceConnected");
        // The file name and mode must match AppBlockerModule's "AppBlocker" preferences. Otherwise
        // isBlockingActive() reads the default, false, and nothing is blocked.
        prefs = getSharedPreferences("AppBlocker", MODE_PRIVATE);
        prefs.registerOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void onAccessibilityEvent(AccessibilityEvent event) {
        int eventType = event.getEventType();

        // Only window-level changes can mean a new foreground app. Every other event type returns
        // before any preference or window lookup.
        if (eventType != AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED
                && eventType != AccessibilityEvent.TYPE_WINDOWS_CHANGED) return;

        // The flag is checked before detectPackage(), so no window tree is walked while blocking
        // is off.
        if (!isBlockingActive()) return;

        String foregroundPackage = detectPackage(event, eventType);
        if (foregroundPackage == null || foregroundPackage.isEmpty()) return;

        // Never block whitelisted essential apps (phone, SMS, contacts, settings, launcher, etc.)
        // Exception: apps explicitly listed in BLOCKED_SYSTEM_APPS are blocked even if whitelisted.
        boolean isExplicitlyBlockedSystem = AppWhitelist.BLOCKED_SYSTEM_APPS.contains(foregroundPackage);
        // BLOCKED_SYSTEM_APPS is consulted before both exemptions, so it overrides them. A package
        // listed there and in ESSENTIAL_APPS is blocked.
        if (!isExplicitlyBlockedSystem && AppWhitelist.ESSENTIAL_APPS.contains(foregroundPackage)) return;

        // Never block pre-installed system apps (only user-installed apps),
        // except those explicitly listed in BLOCKED_SYSTEM_APPS.
        if (!isExplicitlyBlockedSystem && isSystemApp(foregroundPackage)) return;

        Log.d("AppBlocker", "Foreground: " + foregroundPackage);

        long now = System.currentTimeMillis();
        // For the same package, an event at t=1000 followed by one at t=1500 is skipped, since 500
        // < 800. One at t=1900 passes, since 900 >= 800. A different package is never held back by
        // the cooldown.
        if (foregroundPackage.equals(lastBlockedPackage)
                && (now - lastBlockTime) < BLOCK_COOLDOWN_MS) return;

        Log.d("AppBlocker", "BLOCKING: " + foregroundPackage);
        // The state is recorded before the launch, so the burst of window events that the launch
        // itself triggers stays inside the cooldown.
        lastBlockedPackage = foregroundPackage;
        lastBlockTime = now;
        redirectToBlockedScreen(foregroundPackage);
    }

    /**
     * Resolves the package that currently owns the foreground window.
     *
     * Events from "android" and com.android.systemui are ignored; in that case
     * the topmost application window is used instead.
     */
    private String detectPackage(AccessibilityEvent event, int eventType) {
        // Fast path: use the package name attached to the event
        CharSequence rawPackage = event.getPackageName();
        // The event's package can be null, for example on TYPE_WINDOWS_CHANGED. In that case the
        // window fallback below is used.
        if (rawPackage != null) {
            String pkg = rawPackage.toString().trim();
            // Discard the framework and systemui packages
            if (!pkg.isEmpty() && !pkg.equals("android") && !pkg.equals("com.android.systemui")) {
                return pkg;
            }
        }

        // Fallback for TYPE_WINDOWS_CHANGED or null/systemui event.package:
        // find the TYPE_APPLICATION window at the highest z-layer.
        List<AccessibilityWindowInfo> windows = getWindows();
        if (windows != null) {
            AccessibilityWindowInfo topApp = null;
            for (AccessibilityWindowInfo w : windows) {
                if (w.getType() == AccessibilityWindowInfo.TYPE_APPLICATION) {
                    // A strict comparison means that, among equal layers, the first window found
                    // wins.
                    if (topApp == null || w.getLayer() > topApp.getLayer()) {
                        topApp = w;
                    }
                }
            }
            if (topApp != null) {
                AccessibilityNodeInfo root = topApp.getRoot();
                if (root != null) {
                    CharSequence pkg = root.getPackageName();
                    // The root is only needed for its package name, so it is recycled right after
                    // reading it.
                    root.recycle();
                    if (pkg != null && !pkg.toString().isEmpty()) {
                        return pkg.toString();
                    }
                }
            }
        }

        // Returning null means no package could be determined. The caller then does nothing for
        // this event.
        return null;
    }

    /** Returns true if the package is pre-installed in the system partition. */
    private boolean isSystemApp(String packageName) {
        try {
            PackageManager pm = getPackageManager();
            ApplicationInfo info = pm.getApplicationInfo(packageName, 0);
            // Only FLAG_SYSTEM is tested. Updated pre-installed apps keep this flag, so they stay
            // exempt too.
            return (info.flags & ApplicationInfo.FLAG_SYSTEM) != 0;
        } catch (PackageManager.NameNotFoundException e) {
            // Unknown package — don't exempt it; apply the blocking logic
            return false;
        }
    }

    @Override
    public void onInterrupt() {}

    public void loadBlockedApps() {}

    @Override
    public void onDestroy() {
        if (prefs != null) {
            // The listener is unregistered here so the preferences object keeps no reference to
            // the destroyed service.
            prefs.unregisterOnSharedPreferenceChangeListener(this);
        }
        super.onDestroy();
    }

    private void redirectToBlockedScreen(String blockedApp) {
        Intent intent = new Intent(this, BlockedActivity.class);
        // NEW_TASK is required to start an activity from a service context. SINGLE_TOP reuses
        // BlockedActivity if it is already on top instead of stacking another copy.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // BlockedActivity reads the package under the "blocked_app" key. Both sides must use the
        // same key.
        intent.putExtra("blocked_app", blockedApp);
        startActivity(intent);
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {}

    private boolean isBlockingActive() {
        return prefs != null && prefs.getBoolean("blocking_active", false);
    }
}
