/*
 * Hosts the Capacitor web app in an immersive full-screen window and silences its audio while the
 * activity is paused. onPause runs a script in the bridge's WebView that mutes or pauses Howler,
 * media elements, contexts listed in window.__audioContexts and the Tone transport, then mutes the
 * device music stream. onResume runs the matching restore script and unmutes the stream. The
 * isAudioMuted flag ties each restore to an earlier pause.
 */
package com.belvora.make7;

import android.content.Context;
import android.media.AudioManager;
import android.os.Bundle;
import android.webkit.WebView;

import com.getcapacitor.BridgeActivity;

public class MainActivity extends BridgeActivity {

    private AudioManager audioManager;
    /**
     * Set only at the end of onPause and cleared at the end of onResume; it starts false, so an
     * onResume with no earlier pause restores nothing.
     */
    private boolean isAudioMuted = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // Initialize audio manager
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        
        // Hide the navigation bar for immersive experience
        getWindow().getDecorView().setSystemUiVisibility(
            android.view.View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |
            android.view.View.SYSTEM_UI_FLAG_FULLSCREEN |
            android.view.View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY |
            android.view.View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
            android.view.View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
            android.view.View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        );
    }
    
    @Override
    public void onPause() {
        super.onPause();
        
        // Mute all audio sources through JavaScript
        runOnUiThread(() -> {
            WebView webView = getBridge().getWebView();
            // Lifecycle callbacks run on the UI thread, so runOnUiThread runs this lambda at once,
            // before isAudioMuted is set below. The check therefore sees the state from before
            // this pause, and a second pause with no resume between does not run the script again.
            if (webView != null && !isAudioMuted) {
                // The statements are joined into one line, so each embedded // comment ends with a
                // newline to keep it from swallowing the code after it. The try/catch logs a
                // failing call to the console instead of throwing, and the null callback discards
                // the result.
                webView.evaluateJavascript(
                    "(function() {" +
                        "try {" +
                            "// Mute Howler.js audio\n" +
                            "if (typeof Howler !== 'undefined') { Howler.mute(true); }" +
                            "// Pause all <audio> and <video> elements\n" +
                            "document.querySelectorAll('audio, video').forEach(el => el.pause());" +
                            "// Suspend Web Audio API contexts\n" +
                            "if (typeof AudioContext !== 'undefined' || typeof webkitAudioContext !== 'undefined') {" +
                                "const contexts = window.__audioContexts || [];" +
                                "contexts.forEach(ctx => { if (ctx && ctx.suspend) ctx.suspend(); });" +
                            "}" +
                            "// Pause Tone.js transport if present\n" +
                            "if (typeof Tone !== 'undefined' && Tone.Transport) { Tone.Transport.pause(); }" +
                        "} catch (e) { console.error('Error muting audio:', e); }" +
                    "})()",
                    null
                );
            }
        });
        
        // Also mute at system level as a fallback
        if (audioManager != null) {
            // STREAM_MUSIC is the device-wide media stream, so this mutes media from other apps
            // too until onResume clears it.
            audioManager.setStreamMute(AudioManager.STREAM_MUSIC, true);
        }
        
        // Set only after the lambda above has already run, so the next onResume knows a restore is
        // due.
        isAudioMuted = true;
    }
    
    @Override
    public void onResume() {
        super.onResume();
        
        // Restore audio through JavaScript
        runOnUiThread(() -> {
            WebView webView = getBridge().getWebView();
            // As in onPause, this lambda runs immediately, so the flag still holds true from the
            // preceding pause.
            if (webView != null && isAudioMuted) {
                // Only contexts the page has pushed onto window.__audioContexts are resumed.
                webView.evaluateJavascript(
                    "(function() {" +
                        "try {" +
                            "// Unmute Howler.js audio\n" +
                            "if (typeof Howler !== 'undefined') { Howler.mute(false); }" +
                            "// Resume Web Audio API contexts\n" +
                            "if (typeof AudioContext !== 'undefined' || typeof webkitAudioContext !== 'undefined') {" +
                                "const contexts = window.__audioContexts || [];" +
                                "contexts.forEach(ctx => { if (ctx && ctx.resume) ctx.resume(); });" +
                            "}" +
                            "// Resume Tone.js transport if present\n" +
                            "if (typeof Tone !== 'undefined' && Tone.Transport) { Tone.Transport.start(); }" +
                        "} catch (e) { console.error('Error resuming audio:', e); }" +
                    "})()",
                    null
                );
            }
        });
        
        // Also unmute at system level
        if (audioManager != null && isAudioMuted) {
            // Undoes only the device-wide mute from onPause, even if the script above did not run.
            audioManager.setStreamMute(AudioManager.STREAM_MUSIC, false);
        }
        
        // Cleared last so both restore steps above still see the value left by onPause.
        isAudioMuted = false;
    }
}
