package me.zalverel.hci;

import android.support.v7.app.AppCompatActivity;

/**
 * Base of the screens shown before the main hub (splash and guide); they need no X5 or MQTT
 * set-up, so this stays a plain AppCompatActivity.
 */
public class BaseAppCompatActivity extends AppCompatActivity {
}
