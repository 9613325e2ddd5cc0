/*
 * Preloads raw sound resources into a SoundPool and plays one sound at a time. Each play stops
 * every stream started by the previous play before it starts the new one, and the loudness follows
 * the alarm stream's volume level.
 */
package com.sybevan.kamigamiapp.managers.sound;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;
import android.support.annotation.RawRes;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SoundPlayer {
    /**
     * Maps a raw resource id to the sample id that load returned; only resources given to the
     * constructor can be played.
     */
    private Map<Integer, Integer> soundIds = new HashMap<>();
    /**
     * The stream ids play returned since the last stop.
     */
    private List<Integer> streamIds = new ArrayList<>();
    private final AudioManager audioManager;
    private SoundPool soundPool;

    public SoundPlayer(Context context) {
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        // Allows at most three streams at once, on the music stream; the last argument is the
        // sample-rate converter quality.
        soundPool = new SoundPool(3, AudioManager.STREAM_MUSIC, 0);
    }

    public SoundPlayer(Context context, int[] soundResources) {
        this(context);

        for (int soundResource : soundResources) {
            Integer id = soundPool.load(context, soundResource, 1);
            soundIds.put(soundResource, id);
        }
    }

    public synchronized void play(@RawRes int soundResource) {
        // The current alarm level as a fraction of its maximum. For example, level 6 of 12 gives
        // 0.5, and the sound then plays at 0.25 on each channel.
        float volume = (float) audioManager.getStreamVolume(AudioManager.STREAM_ALARM)
                / (float) audioManager.getStreamMaxVolume(AudioManager.STREAM_ALARM);

        // Cancel any sounds which may currently be playing
        for (Integer streamId : streamIds) {
            soundPool.stop(streamId);
        }
        streamIds.clear();

        // A resource that was never loaded plays nothing and leaves streamIds empty.
        if (soundIds.containsKey(soundResource)) {
            // Plays at priority 1, with no loop, at normal rate.
            streamIds.add(soundPool.play(soundIds.get(soundResource), volume / 2.0f, volume / 2.0f, 1, 0, 1.0f));
        }
    }
}
