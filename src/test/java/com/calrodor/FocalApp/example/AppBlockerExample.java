/*
 * Walks through the "AppBlocker" module the way a JavaScript caller would, printing each call with
 * its outcome and any events. The first block call runs before the service is enabled, to show the
 * rejection. The secure setting is then written as Android does when the user enables the service,
 * and the query, block, read and unlock calls follow. There are no assertions, so it fails only if
 * a call throws.
 */
package com.calrodor.FocalApp.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.provider.Settings;

import com.calrodor.FocalApp.AppBlocking.AccessibilityServiceBlocker;
import com.calrodor.FocalApp.AppBlocking.AppBlockerModule;
import com.calrodor.FocalApp.AppBlocking.AppBlockerPackage;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.PromiseImpl;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.WritableArray;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

/**
 * The README's example: does React Native's part for the "AppBlocker" module on Robolectric's
 * Android and prints what JavaScript would see. Run by `mvn -q test -Dtest=AppBlockerExample`;
 * the test command leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
public class AppBlockerExample {

    @Test
    public void run() {
        Application app = RuntimeEnvironment.getApplication();
        // Both packages are installed without FLAG_SYSTEM.
        install(app, "com.example.game");
        install(app, "com.android.settings");

        ReactApplicationContext context = new ReactApplicationContext(app);
        context.addPackage(new AppBlockerPackage());
        // The printing lambda is the JavaScript side, so event lines appear in call order,
        // interleaved with the resolved lines.
        context.setJavaScript((eventName, data) -> System.out.println("  event " + eventName + ": " + data));
        AppBlockerModule appBlocker = context.getNativeModule(AppBlockerModule.class);

        call("isAccessibilityServiceEnabled", appBlocker::isAccessibilityServiceEnabled);
        call("blockAllExceptEssential", appBlocker::blockAllExceptEssential);
        System.out.println("(the user turns the accessibility service on in Settings)");
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES,
            app.getPackageName() + "/" + AccessibilityServiceBlocker.class.getName());
        call("isAccessibilityServiceEnabled", appBlocker::isAccessibilityServiceEnabled);
        call("blockAllExceptEssential", appBlocker::blockAllExceptEssential);
        call("isBlockingActive", appBlocker::isBlockingActive);
        call("getBlockedApps", appBlocker::getBlockedApps);
        call("unlockDevice", appBlocker::unlockDevice);
        call("isBlockingActive", appBlocker::isBlockingActive);
    }

    private static void call(String method, Consumer<Promise> javaScriptCall) {
        System.out.println("AppBlocker." + method + "()");
        // Reject receives (code, message), and only the code is printed.
        javaScriptCall.accept(new PromiseImpl(
            args -> System.out.println("  resolved: " + show(args[0])),
            args -> System.out.println("  rejected: " + args[0])));
    }

    /**
     * WritableArray defines no toString, so its strings are copied into a List to print readably;
     * any other value is printed as it is.
     */
    private static Object show(Object value) {
        if (!(value instanceof WritableArray)) return value;
        WritableArray array = (WritableArray) value;
        List<String> items = new ArrayList<>();
        for (int i = 0; i < array.size(); i++) items.add(array.getString(i));
        return items;
    }

    private static void install(Application app, String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        // No flags are set, so both packages count as non-system here, unlike Settings in
        // AppBlockerModuleTest.
        shadowOf(app.getPackageManager()).installPackage(info);
    }
}
