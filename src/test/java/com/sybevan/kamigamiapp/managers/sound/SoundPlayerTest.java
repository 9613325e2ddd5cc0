/*
 * Tests SoundPlayer on Robolectric's SoundPool shadow. Only the resources passed at construction
 * are played, at half the alarm stream's volume. Playing a sound again stops the stream started by
 * the earlier play. The second test installs StopRecordingSoundPool, a shadow that records each
 * stop call in place of the default one.
 */
package com.sybevan.kamigamiapp.managers.sound;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SoundPlayerTest {
    /**
     * Raw resource ids handed straight to SoundPlayer; NOT_LOADED is never in the list of sounds
     * to load.
     */
    private static final int LOADED = 1, NOT_LOADED = 2, RAW = 7;

    @Test
    public void playsOnlyLoadedSoundsAtHalfTheAlarmVolume() {
        Application app = RuntimeEnvironment.getApplication();
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        // With the alarm stream at its maximum, half volume is exactly 0.5 whatever number of
        // volume steps the stream has.
        audio.setStreamVolume(AudioManager.STREAM_ALARM, audio.getStreamMaxVolume(AudioManager.STREAM_ALARM), 0);
        // Only LOADED is given to the player, so playing NOT_LOADED must do nothing.
        SoundPlayer player = new SoundPlayer(app, new int[]{LOADED});
        player.play(LOADED);
        player.play(NOT_LOADED);

        ShadowSoundPool pool = shadowOf((SoundPool) ReflectionHelpers.getField(player, "soundPool"));
        assertTrue(pool.wasResourcePlayed(LOADED));
        assertFalse(pool.wasResourcePlayed(NOT_LOADED));
        // The volume of the first playback of LOADED on the left channel.
        assertEquals(0.5f, pool.getResourcePlaybacks(LOADED).get(0).leftVolume, 0.001f);
    }

    @Test
    @Config(shadows = StopRecordingSoundPool.class)
    public void playStopsTheStreamStillPlaying() {
        SoundPlayer player = new SoundPlayer(RuntimeEnvironment.getApplication(), new int[]{RAW});
        player.play(RAW);
        // The second play of the same sound is what must stop the first stream.
        player.play(RAW);

        // The shadow's play answers stream id 1 every time.
        StopRecordingSoundPool pool = Shadow.extract(ReflectionHelpers.getField(player, "soundPool"));
        // Exactly one stop, of stream 1 from the first play; the first play had no earlier stream
        // to stop.
        assertEquals(Arrays.asList(1), pool.stopped);
    }

    @Implements(SoundPool.class)
    public static class StopRecordingSoundPool extends ShadowSoundPool {
        /**
         * Stream ids in the order stop was called.
         */
        final List<Integer> stopped = new ArrayList<>();

        @Implementation
        protected void stop(int streamId) {
            // Only records the call; no base shadow behaviour runs.
            stopped.add(streamId);
        }
    }
}
