/*
 * Bridges JavaScript calls to native blocking control. Each @ReactMethod settles the Promise it is
 * given: it resolves on success and rejects with a fixed error code if any exception is thrown.
 * State lives in the private SharedPreferences file "AppBlocker" under the keys "blocking_active"
 * and "blocked_apps". AccessibilityServiceBlocker reads that same file and flag on every window
 * event, so the flag written here is what switches the service's redirects on or off. Starting a
 * block requires the accessibility service to be enabled first. Starting or ending a block also
 * pushes an "onBlockingStateChanged" event to JavaScript when a React instance is running.
 */
package com.calrodor.FocalApp.AppBlocking;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.text.TextUtils;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.modules.core.DeviceEventManagerModule;

import java.util.HashSet;
import java.util.Set;

public class AppBlockerModule extends ReactContextBaseJavaModule {

    private final ReactApplicationContext reactContext;

    public AppBlockerModule(ReactApplicationContext reactContext) {
        super(reactContext);
        this.reactContext = reactContext;
    }

    @Override
    public String getName() {
        // JavaScript looks this module up by this exact string, so the name has to stay
        // "AppBlocker" for the bridge to find these methods.
        return "AppBlocker";
    }

    @ReactMethod
    public void blockAllExceptEssential(Promise promise) {
        try {
            android.util.Log.d("AppBlocker", "blockAllExceptEssential called");

            // This check comes before any state is touched. If the service is off, nothing would
            // observe the flag, so the call rejects with ACCESSIBILITY_DISABLED and returns before
            // BlockListManager runs.
            boolean accessibilityEnabled = isAccessibilityServiceEnabledSync();
            android.util.Log.d("AppBlocker", "Accessibility service enabled: " + accessibilityEnabled);

            if (!accessibilityEnabled) {
                promise.reject("ACCESSIBILITY_DISABLED",
                    "Accessibility service is not enabled. Please enable it in Settings.");
                return;
            }

            new BlockListManager(reactContext).blockAllExceptEssential();

            // The flag and the set are read back only for the log line below and do not affect the
            // outcome. Once BlockListManager returns without throwing, the method always emits
            // true and resolves true.
            SharedPreferences prefs = reactContext.getSharedPreferences("AppBlocker", Context.MODE_PRIVATE);
            boolean isBlocking = prefs.getBoolean("blocking_active", false);
            Set<String> blockedApps = prefs.getStringSet("blocked_apps", new HashSet<>());
            android.util.Log.d("AppBlocker", "After blockAllExceptEssential: blocking_active=" + isBlocking +
                ", blocked_apps count=" + blockedApps.size());

            // Sent before resolving, so a JavaScript listener may see the state change before the
            // awaiting caller continues.
            emitBlockingState(true);
            promise.resolve(true);
        } catch (Exception e) {
            android.util.Log.e("AppBlocker", "blockAllExceptEssential failed", e);
            promise.reject("BLOCK_ERROR", e.getMessage(), e);
        }
    }

    @ReactMethod
    public void unlockDevice(Promise promise) {
        try {
            android.util.Log.d("AppBlocker", "unlockDevice called");
            SharedPreferences prefs = reactContext.getSharedPreferences("AppBlocker", Context.MODE_PRIVATE);
            // One edit turns blocking off and empties the stored list, so the two changes land
            // together. apply() updates the in-memory preferences at once and writes to disk in
            // the background, which is why the call can resolve without waiting.
            prefs.edit()
                .putBoolean("blocking_active", false)
                .putStringSet("blocked_apps", new HashSet<>())
                .apply();
            android.util.Log.d("AppBlocker", "Blocking deactivated, blocked_apps cleared");

            emitBlockingState(false);
            promise.resolve(true);
        } catch (Exception e) {
            android.util.Log.e("AppBlocker", "unlockDevice failed", e);
            promise.reject("UNLOCK_ERROR", e.getMessage(), e);
        }
    }

    @ReactMethod
    public void isBlockingActive(Promise promise) {
        try {
            SharedPreferences prefs = reactContext.getSharedPreferences("AppBlocker", Context.MODE_PRIVATE);
            boolean active = prefs.getBoolean("blocking_active", false);
            android.util.Log.d("AppBlocker", "isBlockingActive: " + active);
            promise.resolve(active);
        } catch (Exception e) {
            android.util.Log.e("AppBlocker", "isBlockingActive failed", e);
            promise.reject("STATUS_ERROR", e.getMessage(), e);
        }
    }

    @ReactMethod
    public void getBlockedApps(Promise promise) {
        try {
            SharedPreferences prefs = reactContext.getSharedPreferences("AppBlocker", Context.MODE_PRIVATE);
            // A missing key yields the empty default set, so the promise resolves to an empty
            // array rather than rejecting.
            Set<String> blockedApps = prefs.getStringSet("blocked_apps", new HashSet<>());
            WritableArray array = Arguments.createArray();
            for (String app : blockedApps) array.pushString(app);
            promise.resolve(array);
        } catch (Exception e) {
            promise.reject("LIST_ERROR", e.getMessage(), e);
        }
    }

    @ReactMethod
    public void isAccessibilityServiceEnabled(Promise promise) {
        try {
            promise.resolve(isAccessibilityServiceEnabledSync());
        } catch (Exception e) {
            android.util.Log.e("AppBlocker", "isAccessibilityServiceEnabled failed", e);
            promise.reject("ACCESSIBILITY_ERROR", e.getMessage(), e);
        }
    }

    @ReactMethod
    public void openAccessibilitySettings(Promise promise) {
        try {
            Intent intent = new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS);
            // reactContext is not an Activity, so starting an activity from it needs the new-task
            // flag; without the flag startActivity throws and the promise rejects with
            // SETTINGS_ERROR.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            reactContext.startActivity(intent);
            promise.resolve(true);
        } catch (Exception e) {
            promise.reject("SETTINGS_ERROR", e.getMessage(), e);
        }
    }

    private boolean isAccessibilityServiceEnabledSync() {
        // This builds the "package/fully.qualified.ClassName" form, e.g.
        // "<package>/com.calrodor.FocalApp.AppBlocking.AccessibilityServiceBlocker". It is
        // matched against the colon-separated setting value.
        String serviceName = reactContext.getPackageName() + "/" +
            AccessibilityServiceBlocker.class.getCanonicalName();

        String enabledServices = Settings.Secure.getString(
            reactContext.getContentResolver(),
            Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES
        );

        // A null or empty setting, meaning no services are enabled, gives false. Otherwise the
        // test is a substring search over the whole colon-separated list, not a split and compare
        // of each entry.
        boolean enabled = !TextUtils.isEmpty(enabledServices) &&
                         enabledServices.contains(serviceName);

        android.util.Log.d("AppBlocker", "isAccessibilityServiceEnabledSync: " +
            "serviceName=" + serviceName +
            ", enabledServices=" + enabledServices +
            ", enabled=" + enabled);

        return enabled;
    }

    private void emitBlockingState(boolean active) {
        android.util.Log.d("AppBlocker", "emitBlockingState: " + active);
        // With no running React instance, the event is dropped with only a warning. The calling
        // method still resolves its promise, and the current state stays readable through
        // isBlockingActive.
        if (reactContext.hasActiveReactInstance()) {
            reactContext
                .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                .emit("onBlockingStateChanged", active);
        } else {
            android.util.Log.w("AppBlocker", "No active React instance to emit event");
        }
    }

    /**
     * No-op stubs for the JavaScript NativeEventEmitter, which calls addListener and
     * removeListeners on the module as subscriptions change. Events are emitted through
     * RCTDeviceEventEmitter whether or not anything is subscribed.
     */
    @ReactMethod
    public void addListener(String eventName) {}

    @ReactMethod
    public void removeListeners(int count) {}
}
