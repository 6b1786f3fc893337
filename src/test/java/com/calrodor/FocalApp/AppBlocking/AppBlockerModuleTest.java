/*
 * Checks AppBlockerModule's promise methods through ReactHost: what each one resolves or rejects
 * with, what it leaves in the "AppBlocker" preferences, and which events reach the JavaScript
 * side. Blocking is only accepted when this app's accessibility service is listed in the secure
 * settings, so tests that block call setEnabledServices first. host.events records each emit in
 * order as "name=value".
 */
package com.calrodor.FocalApp.AppBlocking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.provider.Settings;

import com.facebook.react.bridge.WritableArray;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class AppBlockerModuleTest {
    /**
     * A new host for every test, so the events list and the modules start empty.
     */
    private final ReactHost host = new ReactHost();
    private final SharedPreferences prefs =
        RuntimeEnvironment.getApplication().getSharedPreferences("AppBlocker", Context.MODE_PRIVATE);

    @Test
    public void blockAllExceptEssentialBlocksEveryNonEssentialApp() {
        ReactHost.setEnabledServices(ReactHost.SERVICE);
        ReactHost.install("com.example.game", false);
        ReactHost.install("com.android.settings", true);

        // Resolves true. The blocked set holds the installed non-system game, but neither the
        // system Settings app nor this app's own package.
        assertEquals(true, ReactHost.call(host.appBlocker::blockAllExceptEssential));

        Set<String> blocked = prefs.getStringSet("blocked_apps", null);
        assertTrue(blocked.contains("com.example.game"));
        assertFalse(blocked.contains("com.android.settings"));
        assertFalse(blocked.contains("com.calrodor.FocalApp"));
        assertTrue(prefs.getBoolean("blocking_active", false));
        assertEquals("[onBlockingStateChanged=true]", host.events.toString());
    }

    @Test
    public void blockAllExceptEssentialIsRefusedWhileTheServiceIsOff() {
        // Rejects with ACCESSIBILITY_DISABLED both with no setting at all and with a setting that
        // names a different service of this same app.
        assertEquals("reject:ACCESSIBILITY_DISABLED", ReactHost.call(host.appBlocker::blockAllExceptEssential));
        ReactHost.setEnabledServices("com.calrodor.FocalApp/com.other.Service");
        assertEquals("reject:ACCESSIBILITY_DISABLED", ReactHost.call(host.appBlocker::blockAllExceptEssential));

        // A refusal writes no flag at all, not even false, and sends no event.
        assertFalse(prefs.contains("blocking_active"));
        assertTrue(host.events.isEmpty());
    }

    @Test
    public void unlockDeviceClearsTheStateAndTellsJavaScript() {
        ReactHost.setEnabledServices(ReactHost.SERVICE);
        ReactHost.call(host.appBlocker::blockAllExceptEssential);

        // get(1) is used because index 0 holds the true event from the earlier block call.
        assertEquals(true, ReactHost.call(host.appBlocker::unlockDevice));

        assertFalse(prefs.getBoolean("blocking_active", true));
        // Unlocking leaves an empty set under "blocked_apps" rather than removing the key.
        assertTrue(prefs.getStringSet("blocked_apps", null).isEmpty());
        assertEquals("onBlockingStateChanged=false", host.events.get(1));
    }

    @Test
    public void isBlockingActiveAndGetBlockedAppsReadTheStoredState() {
        assertEquals(false, ReactHost.call(host.appBlocker::isBlockingActive));
        // Writes the state straight into the preferences, bypassing the module, to show that both
        // getters only read what is stored.
        prefs.edit().putBoolean("blocking_active", true).putStringSet("blocked_apps", Set.of("com.example.game")).apply();

        assertEquals(true, ReactHost.call(host.appBlocker::isBlockingActive));
        // getBlockedApps resolves with a WritableArray of the stored packages.
        WritableArray apps = (WritableArray) ReactHost.call(host.appBlocker::getBlockedApps);
        assertEquals(1, apps.size());
        assertEquals("com.example.game", apps.getString(0));
    }

    @Test
    public void isAccessibilityServiceEnabledNeedsThisAppsService() {
        assertEquals(false, ReactHost.call(host.appBlocker::isAccessibilityServiceEnabled));
        // The right class under another package does not count. Further down, a ':'-separated list
        // that contains this app's entry does count.
        ReactHost.setEnabledServices("com.other.app/com.calrodor.FocalApp.AppBlocking.AccessibilityServiceBlocker");
        assertEquals(false, ReactHost.call(host.appBlocker::isAccessibilityServiceEnabled));
        ReactHost.setEnabledServices("com.a/com.a.Service:" + ReactHost.SERVICE);
        assertEquals(true, ReactHost.call(host.appBlocker::isAccessibilityServiceEnabled));
    }

    @Test
    public void openAccessibilitySettingsStartsThemInANewTask() {
        assertEquals(true, ReactHost.call(host.appBlocker::openAccessibilitySettings));

        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Settings.ACTION_ACCESSIBILITY_SETTINGS, started.getAction());
        // NEW_TASK is required because the activity is started from the application context, not
        // from an activity.
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    @Test
    public void eventsAreDroppedWithoutAnActiveJavaScriptSide() {
        // With no JavaScript side, unlockDevice still resolves true and the event is simply
        // dropped.
        host.context.setJavaScript(null);
        assertEquals(true, ReactHost.call(host.appBlocker::unlockDevice));
        assertTrue(host.events.isEmpty());
    }
}
