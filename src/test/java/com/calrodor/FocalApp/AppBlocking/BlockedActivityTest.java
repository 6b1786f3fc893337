/*
 * Checks BlockedActivity as the service really opens it. The intent comes from a genuine service
 * event, so the test also covers the "blocked_app" extra the service passes. The layout is read by
 * position, message first and button second, so reordering those views breaks these tests. Go Home
 * starts the launcher and finishes the activity, while back only moves the task to the background.
 */
package com.calrodor.FocalApp.AppBlocking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.widget.Button;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BlockedActivityTest {
    private BlockedActivity activity;
    private ViewGroup layout;

    @Before
    public void openFromTheService() {
        // Blocking must be on, or the service starts nothing and intent would be null.
        RuntimeEnvironment.getApplication().getSharedPreferences("AppBlocker", Context.MODE_PRIVATE)
            .edit().putBoolean("blocking_active", true).apply();
        AccessibilityServiceBlocker service = Robolectric.setupService(AccessibilityServiceBlocker.class);
        service.onServiceConnected();
        AccessibilityEvent event = AccessibilityEvent.obtain(AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED);
        event.setPackageName("com.example.game");
        service.onAccessibilityEvent(event);

        Intent intent = shadowOf(service).getNextStartedActivity();
        // setup() runs create, start and resume, so the views exist once it returns.
        activity = Robolectric.buildActivity(BlockedActivity.class, intent).setup().get();
        // The first child of the content frame is the activity's own layout.
        layout = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    }

    @Test
    public void showsTheBlockedPackageAndGoHomeOpensTheLauncher() {
        assertEquals("Access to com.example.game is blocked.", ((TextView) layout.getChildAt(0)).getText().toString());
        Button home = (Button) layout.getChildAt(1);
        assertEquals("Go Home", home.getText().toString());

        home.performClick();

        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_MAIN, started.getAction());
        assertTrue(started.hasCategory(Intent.CATEGORY_HOME));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backMovesTheTaskToTheBackground() {
        // Back does not finish the activity, so the blocked screen stays in its task and only
        // leaves the foreground.
        activity.onBackPressed();
        assertTrue(shadowOf(activity).isTaskMovedToBack());
        assertFalse(activity.isFinishing());
    }
}
