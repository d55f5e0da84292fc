package com.evvarel.android.features.radio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;

import com.evvarel.android.Host;
import com.evvarel.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import com.evvarel.android.FlavourTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

@RunWith(FlavourTestRunner.class)
public class OpenStationTest {

    private static boolean radioPageOn() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("zoomer", Context.MODE_PRIVATE)
                .getBoolean("radio_page_on", false);
    }

    @Test
    public void firstModeFollowsTheStationAndTheSavedSwitch() {
        ActivityController<RadioActivity> controller = Host.open("radio2", "abc", "http://127.0.0.1:1/radio2");
        RadioActivity radio = controller.get();
        assertEquals(View.GONE, radio.txt_video.getVisibility());
        assertEquals(View.GONE, radio.youtubeContainer.getVisibility());
        assertEquals(View.VISIBLE, radio.radioImgGif.getVisibility());
        assertTrue(radioPageOn());
        controller.pause().stop();
        assertFalse(radioPageOn());

        radio = Host.open("zr", "abc", "").get();
        assertEquals(View.VISIBLE, radio.youtubeContainer.getVisibility());
        assertTrue(radio.getSupportFragmentManager().findFragmentById(R.id.youtube_container) instanceof YoutubeRadioFragment);

        radio.getSharedPreferences("zoomer", Context.MODE_PRIVATE).edit().putBoolean("switch_audio", true).commit();
        radio = Host.open("zr", "abc", "http://127.0.0.1:1/zr").get();
        assertEquals(View.VISIBLE, radio.txt_video.getVisibility());
        assertEquals(View.GONE, radio.youtubeContainer.getVisibility());
        assertEquals(View.VISIBLE, radio.radioImgGif.getVisibility());
        // the branding of .zoomerradio, the flavour the build makes by default
        assertEquals(View.VISIBLE, radio.linear_zr_selectors.getVisibility());
        assertEquals(View.GONE, radio.linear_fm_selectors.getVisibility());
        assertEquals(R.drawable.zr_logo, Host.drawableId(radio.img_logo));
    }

    @Test
    @Config(manifest = "newclassicalfm/AndroidManifest.xml")
    public void newclassicalfmShowsItsLogoAndTheStation() {
        String[] flags = {"radio1", "radio2", "radio3"};
        int[] images = {R.drawable.fm_96_on, R.drawable.fm_102_on, R.drawable.fm_103_on};
        int[] names = {R.string.fm1_off, R.string.fm2, R.string.fm3};
        for (int i = 0; i < flags.length; i++) {
            RadioActivity radio = Host.open(flags[i], "abc", "").get();
            assertEquals(View.GONE, radio.linear_zr_selectors.getVisibility());
            assertEquals(View.VISIBLE, radio.linear_fm_selectors.getVisibility());
            assertEquals(R.drawable.fm_logo, Host.drawableId(radio.img_logo));
            assertEquals(images[i], Host.drawableId(radio.img_fm_selected));
            assertEquals(radio.getString(names[i]), radio.txt_fm_selected.getText().toString());
        }
    }

    @Test
    @Config(manifest = "zaap/AndroidManifest.xml")
    public void zaapKeepsTheLayoutDefaults() {
        RadioActivity radio = Host.open("zr", "abc", "").get();
        assertEquals("com.evvarel.android.zaap", radio.getPackageName());
        assertEquals(View.VISIBLE, radio.linear_zr_selectors.getVisibility());
        assertEquals(View.GONE, radio.linear_fm_selectors.getVisibility());
        assertNull(radio.img_logo.getDrawable());
    }
}
