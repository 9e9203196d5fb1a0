package com.solsatra.android.GAND.GloftCRSM;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Shows a message (extra warning_message) in the orientation given (extra orientation), with one
 * button that leaves for the game's store page.
 */
public class ActivityMessage extends Activity {
    /** Appended to the store address: the referrer of the launch. */
    String launchParams = "";
    String launchOptions = "&referrer=offline_message";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(getIntent().getIntExtra("orientation", getRequestedOrientation()));
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(32, 32, 32, 32);
        TextView text = new TextView(this);
        text.setText(getIntent().getStringExtra("warning_message"));
        text.setTextSize(18);
        layout.addView(text);
        Button button = new Button(this);
        button.setText(android.R.string.ok);
        button.setOnClickListener(new LaunchListener(this));
        layout.addView(button);
        setContentView(layout);
    }
}
