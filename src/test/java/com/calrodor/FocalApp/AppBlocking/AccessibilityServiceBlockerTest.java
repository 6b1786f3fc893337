/*
 * Checks, on Robolectric, when the accessibility service sends the user to BlockedActivity. Each
 * test starts a connected service with "blocking_active" set true in the "AppBlocker" preferences.
 * It then feeds the service accessibility events through windowEvent and reads the started
 * activities back one at a time through nextBlocked. Those preferences are the state the service
 * shares with AppBlockerModule, so a test can switch blocking through them directly or through the
 * module. Robolectric gives each test a fresh application, so preferences, installed packages and
 * secure settings start empty in every test.
 */
package com.calrodor.FocalApp.AppBlocking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;
import android.view.accessibility.AccessibilityWindowInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAccessibilityWindowInfo;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class AccessibilityServiceBlockerTest {
    /**
     * A new service for every test, made in startService.
     */
    private AccessibilityServiceBlocker service;

    @Before
    public void startService() {
        // setupService both creates the service and runs its onCreate, so it is ready for
        // onServiceConnected.
        service = Robolectric.setupService(AccessibilityServiceBlocker.class);
        // What Android does once the user has enabled the service.
        service.onServiceConnected();
        // Blocking starts on, so the tests that need it off switch it off first, as the first two
        // tests do.
        setBlocking(true);
    }

    private static void setBlocking(boolean active) {
        // Same preferences name and key that AppBlockerModuleTest reads back, so the service sees
        // this as the module's state. apply() updates the in-memory value at once, so the very
        // next event already sees it.
        RuntimeEnvironment.getApplication().getSharedPreferences("AppBlocker", Context.MODE_PRIVATE)
            .edit().putBoolean("blocking_active", active).apply();
    }

    private void windowEvent(int type, String packageName) {
        // Only the event type and the package name are set on the event.
        AccessibilityEvent event = AccessibilityEvent.obtain(type);
        event.setPackageName(packageName);
        service.onAccessibilityEvent(event);
    }

    /** The package of the latest BlockedActivity that the service opened, or null if none. */
    private String nextBlocked() {
        // Each call takes one started intent off the queue and returns null once none are left.
        // That is how a test shows that a repeated event started nothing.
        Intent intent = shadowOf(service).getNextStartedActivity();
        if (intent == null) return null;
        // Every activity the service starts must be BlockedActivity, and the blocked package
        // travels in the "blocked_app" extra.
        assertEquals(BlockedActivity.class.getName(), intent.getComponent().getClassName());
        return intent.getStringExtra("blocked_app");
    }

    @Test
    public void blockingStartedFromTheModuleSendsAnAppToTheBlockedScreen() {
        // Blocking starts off and is switched on only through AppBlockerModule, which needs the
        // service listed as enabled. This shows that the module and the service share the flag.
        setBlocking(false);
        ReactHost.setEnabledServices(ReactHost.SERVICE);
        ReactHost.call(new ReactHost().appBlocker::blockAllExceptEssential);

        windowEvent(AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED, "com.example.game");

        assertEquals("com.example.game", nextBlocked());
    }

    @Test
    public void nothingIsBlockedWhileBlockingIsOffOrForOtherEvents() {
        // A click event is ignored even with blocking on, and a window change is ignored once
        // blocking is off. Neither one starts an activity.
        windowEvent(AccessibilityEvent.TYPE_VIEW_CLICKED, "com.example.game");
        setBlocking(false);
        windowEvent(AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED, "com.example.game");
        assertNull(nextBlocked());
    }

    @Test
    public void essentialAndSystemAppsAreExemptUnlessListedAsBlocked() {
        // Both packages are installed as system apps. Settings is exempt without being installed
        // at all, and the preinstalled system app is exempt as well. YouTube, although it is a
        // system app, is still blocked.
        ReactHost.install("com.example.preinstalled", true);
        ReactHost.install("com.google.android.youtube", true);
        windowEvent(AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED, "com.android.settings");
        windowEvent(AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED, "com.example.preinstalled");
        assertNull(nextBlocked());

        windowEvent(AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED, "com.google.android.youtube");
        assertEquals("com.google.android.youtube", nextBlocked());
        // Listed as essential too: BLOCKED_SYSTEM_APPS wins.
        windowEvent(AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED, "com.google.android.apps.maps");
        assertEquals("com.google.android.apps.maps", nextBlocked());
    }

    @Test
    public void theSamePackageIsNotOpenedAgainWithin800Ms() throws InterruptedException {
        windowEvent(AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED, "com.example.game");
        assertEquals("com.example.game", nextBlocked());
        windowEvent(AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED, "com.example.game");
        assertNull(nextBlocked());
        windowEvent(AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED, "com.example.chat");
        assertEquals("com.example.chat", nextBlocked());

        // The service reads the wall clock, which Robolectric leaves running.
        Thread.sleep(850);
        windowEvent(AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED, "com.example.chat");
        assertEquals("com.example.chat", nextBlocked());
    }

    /**
     * Builds a window whose root node reports packageName. The service uses the type and layer to
     * choose the topmost application window.
     */
    private static AccessibilityWindowInfo window(int type, int layer, String packageName) {
        AccessibilityWindowInfo window = AccessibilityWindowInfo.obtain();
        ShadowAccessibilityWindowInfo shadow = shadowOf(window);
        shadow.setType(type);
        shadow.setLayer(layer);
        AccessibilityNodeInfo root = AccessibilityNodeInfo.obtain();
        root.setPackageName(packageName);
        shadow.setRoot(root);
        return window;
    }

    @Test
    public void systemuiAndMissingPackagesFallBackToTheTopApplicationWindow() {
        // The systemui window has layer 9, the highest of the three, but it is a system window.
        // The service skips it and picks game, the application window on layer 3, over below on
        // layer 1.
        shadowOf(service).setWindows(Arrays.asList(
            window(AccessibilityWindowInfo.TYPE_APPLICATION, 1, "com.example.below"),
            window(AccessibilityWindowInfo.TYPE_SYSTEM, 9, "com.android.systemui"),
            window(AccessibilityWindowInfo.TYPE_APPLICATION, 3, "com.example.game")));

        windowEvent(AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED, "com.android.systemui");
        assertEquals("com.example.game", nextBlocked());

        shadowOf(service).setWindows(Arrays.asList(
            window(AccessibilityWindowInfo.TYPE_APPLICATION, 2, "com.example.chat")));
        // A WINDOWS_CHANGED event carries no package, so the service falls back to the only
        // application window, chat.
        windowEvent(AccessibilityEvent.TYPE_WINDOWS_CHANGED, null);
        assertEquals("com.example.chat", nextBlocked());
    }
}
