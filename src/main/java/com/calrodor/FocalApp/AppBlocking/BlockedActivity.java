/*
 * Shows a full-screen notice when a blocked package is opened, with the layout built in code and
 * no layout resource. It takes the package name from the "blocked_app" extra and offers a single
 * button that goes to the home screen; Back moves the task into the background.
 */
package com.calrodor.FocalApp.AppBlocking;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/** Displayed when the user attempts to open a blocked application. */
public class BlockedActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        layout.setBackgroundColor(Color.WHITE);
        // Padding and the button's top margin are in raw pixels, not dp, so they look smaller on
        // denser screens.
        layout.setPadding(48, 48, 48, 48);

        TextView message = new TextView(this);
        // If the launching intent has no "blocked_app" extra, this is null and the message reads
        // "Access to null is blocked."
        String blockedApp = getIntent().getStringExtra("blocked_app");
        message.setText("Access to " + blockedApp + " is blocked.");
        message.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        message.setTextColor(Color.parseColor("#11181C"));
        message.setGravity(Gravity.CENTER);

        Button homeButton = new Button(this);
        homeButton.setText("Go Home");
        // Opens the launcher, then finish() removes this notice so it is not left in the back
        // stack.
        homeButton.setOnClickListener(v -> {
            Intent startMain = new Intent(Intent.ACTION_MAIN);
            startMain.addCategory(Intent.CATEGORY_HOME);
            startActivity(startMain);
            finish();
        });

        LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        );
        buttonParams.topMargin = 48;

        layout.addView(message);
        layout.addView(homeButton, buttonParams);

        setContentView(layout);
    }

    /**
     * Replaces the default finish-on-Back: the whole task moves behind other tasks, so Back does
     * not return to the previous screen in this task.
     */
    @Override
    public void onBackPressed() {
        moveTaskToBack(true);
    }
}
