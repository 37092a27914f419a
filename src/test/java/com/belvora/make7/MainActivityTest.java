/*
 * Robolectric tests that drive MainActivity through its lifecycle and check what it does to its
 * WebView page and the music stream. A test builds the activity, runs lifecycle steps, then reads
 * the last script the WebView evaluated and the stream's mute state. Because only the last script
 * is kept, each test sees just the script from its final step.
 */
package com.belvora.make7;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Reports the music stream's mute state after the activity's lifecycle steps.
     */
    private final AudioManager audio =
        (AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE);

    /**
     * Null when the WebView has evaluated no script. Otherwise only the most recent script, since
     * each new one replaces the last.
     */
    private static String lastScript(MainActivity activity) {
        return shadowOf(activity.getBridge().getWebView()).getLastEvaluatedJavascript();
    }

    @Test
    public void launcherStartsTheGameFullScreen() {
        Context app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The app's launcher intent must resolve to MainActivity itself.
        assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, launch).setup().get();

        // Compared with assertEquals, so one flag missing or one extra flag fails the test.
        int immersive = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN
            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
        assertEquals(immersive, activity.getWindow().getDecorView().getSystemUiVisibility());
        ViewGroup content = activity.findViewById(android.R.id.content);
        // The game's WebView must be the first child of the content frame.
        assertSame(activity.getBridge().getWebView(), content.getChildAt(0));
    }

    @Test
    public void backgroundMutesThePageAndTheMusicStream() {
        // setup() creates, starts and resumes the activity, and pause() then sends the muting
        // script.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().pause().get();

        String script = lastScript(activity);
        assertTrue(script.contains("Howler.mute(true)"));
        assertTrue(script.contains("el.pause()"));
        assertTrue(script.contains("ctx.suspend()"));
        assertTrue(script.contains("Tone.Transport.pause()"));
        assertTrue(audio.isStreamMute(AudioManager.STREAM_MUSIC));
    }

    @Test
    public void returnRestoresThePageAndTheMusicStream() {
        MainActivity activity =
            Robolectric.buildActivity(MainActivity.class).setup().pause().resume().get();

        String script = lastScript(activity);
        assertTrue(script.contains("Howler.mute(false)"));
        assertTrue(script.contains("ctx.resume()"));
        assertTrue(script.contains("Tone.Transport.start()"));
        assertFalse(audio.isStreamMute(AudioManager.STREAM_MUSIC));
    }

    @Test
    public void firstResumeSendsNoScriptAndLeavesTheUsersMuteAlone() {
        // Muted before the activity starts, so the test shows that the first resume does not
        // unmute it.
        audio.setStreamMute(AudioManager.STREAM_MUSIC, true);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        assertNull(lastScript(activity));
        assertTrue(audio.isStreamMute(AudioManager.STREAM_MUSIC));
    }
}
