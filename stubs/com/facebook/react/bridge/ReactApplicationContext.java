// Stand-in for React Native's bridge: the application context that React Native hands its modules.
// It holds the modules of the packages added to it, passes events to the JavaScript side that the
// host hands over, keeps the current activity and tells lifecycle listeners when the host resumes
// and pauses.
package com.facebook.react.bridge;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;

import com.facebook.react.ReactPackage;
import com.facebook.react.modules.core.DeviceEventManagerModule;

import java.util.ArrayList;
import java.util.List;

public class ReactApplicationContext extends ContextWrapper {
    private final List<NativeModule> modules = new ArrayList<>();
    private final List<LifecycleEventListener> lifecycleListeners = new ArrayList<>();
    private DeviceEventManagerModule.RCTDeviceEventEmitter javaScript;
    private Activity currentActivity;

    public ReactApplicationContext(Context context) {
        super(context.getApplicationContext());
    }

    /** Host side: registers the modules that the package creates for this context. */
    public void addPackage(ReactPackage reactPackage) {
        modules.addAll(reactPackage.createNativeModules(this));
    }

    /** Host side: the running JavaScript side that receives events, or null when there is none. */
    public void setJavaScript(DeviceEventManagerModule.RCTDeviceEventEmitter javaScript) {
        this.javaScript = javaScript;
    }

    public boolean hasActiveReactInstance() {
        return javaScript != null;
    }

    public <T> T getJSModule(Class<T> moduleInterface) {
        return moduleInterface.cast(javaScript);
    }

    public <T extends NativeModule> T getNativeModule(Class<T> moduleClass) {
        for (NativeModule module : modules) {
            if (moduleClass.isInstance(module)) return moduleClass.cast(module);
        }
        return null;
    }

    public void addLifecycleEventListener(LifecycleEventListener listener) {
        lifecycleListeners.add(listener);
    }

    public Activity getCurrentActivity() {
        return currentActivity;
    }

    /** Host side: the activity came to the foreground. */
    public void onHostResume(Activity activity) {
        currentActivity = activity;
        for (LifecycleEventListener listener : lifecycleListeners) listener.onHostResume();
    }

    /** Host side: the activity left the foreground; it stays the current activity. */
    public void onHostPause() {
        for (LifecycleEventListener listener : lifecycleListeners) listener.onHostPause();
    }
}
