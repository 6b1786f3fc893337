/*
 * Builds one ReactApplicationContext holding AppBlockerPackage's modules, so both modules share
 * that context and the tests fetch them by class. The host also acts as the JavaScript side,
 * recording each event as "name=value". The static helpers set the Android state the module tests
 * rely on: the enabled accessibility services setting and the installed packages.
 */
package com.calrodor.FocalApp.AppBlocking;

import static org.robolectric.Shadows.shadowOf;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.provider.Settings;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.PromiseImpl;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.modules.core.DeviceEventManagerModule;

import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

/** Does React Native's part for the tests: one context with the package's modules and a JavaScript side. */
final class ReactHost implements DeviceEventManagerModule.RCTDeviceEventEmitter {
    /**
     * The enabled-services entry for this app's service: the package, a slash, then the full class
     * name.
     */
    static final String SERVICE =
        "com.calrodor.FocalApp/com.calrodor.FocalApp.AppBlocking.AccessibilityServiceBlocker";

    final List<String> events = new ArrayList<>();
    final ReactApplicationContext context = new ReactApplicationContext(RuntimeEnvironment.getApplication());
    final AppBlockerModule appBlocker;
    final NfcReaderModule nfcReader;

    ReactHost() {
        context.addPackage(new AppBlockerPackage());
        // Must run before any module emits. Setting null later, as one test does, makes the
        // context report no active instance.
        context.setJavaScript(this);
        appBlocker = context.getNativeModule(AppBlockerModule.class);
        nfcReader = context.getNativeModule(NfcReaderModule.class);
    }

    @Override
    public void emit(String eventName, Object data) {
        events.add(eventName + "=" + data);
    }

    /** What a module method settled its promise with: the value, or "reject:CODE". */
    static Object call(Consumer<Promise> method) {
        // The array lets the lambdas store the outcome. "unsettled" remains if the method returns
        // without settling, and the result is read only after accept returns, so a promise settled
        // later would also show "unsettled".
        Object[] settled = {"unsettled"};
        // Reject is invoked with (code, message), so args[0] is the code, as in
        // "reject:ACCESSIBILITY_DISABLED".
        method.accept(new PromiseImpl(args -> settled[0] = args[0], args -> settled[0] = "reject:" + args[0]));
        return settled[0];
    }

    static void setEnabledServices(String value) {
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
            Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES, value);
    }

    static void install(String packageName, boolean system) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        // Only system packages get FLAG_SYSTEM; every other package has no flags at all.
        info.applicationInfo.flags = system ? ApplicationInfo.FLAG_SYSTEM : 0;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }
}
