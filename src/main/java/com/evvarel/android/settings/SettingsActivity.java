/*
 * Shows one switch that mirrors the switch_audio flag in the private zoomer preferences and writes
 * each change back as it happens.
 */
package com.evvarel.android.settings;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.Switch;

import androidx.appcompat.app.AppCompatActivity;

import com.evvarel.android.R;

/** Lets the user open stations on the audio tab instead of the live video. */
public class SettingsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.screen_settings);

        SharedPreferences pref = getSharedPreferences("zoomer", Context.MODE_PRIVATE);
        Switch switchAudio = findViewById(R.id.switch_audio);
        // The default is off, so stations open on the live video until the user turns the switch
        // on.
        switchAudio.setChecked(pref.getBoolean("switch_audio", false));
        // apply writes to disk later but updates the in-memory preferences at once, so the next
        // station screen already reads the new value.
        switchAudio.setOnCheckedChangeListener((buttonView, isChecked) ->
                pref.edit().putBoolean("switch_audio", isChecked).apply());
    }
}
