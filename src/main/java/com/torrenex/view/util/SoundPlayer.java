package com.torrenex.view.util;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;
import android.util.SparseIntArray;

/**
 * Plays the voice prompts from raw resources. One instance serves the whole process.
 */
public final class SoundPlayer {

    private static SoundPlayer instance;

    public SoundPool soundPool;
    /**
     * While false, playSound plays nothing.
     */
    public boolean enabled = true;

    private final Context context;
    // raw resource id to SoundPool sound id
    private final SparseIntArray sounds = new SparseIntArray();

    private SoundPlayer(Context context) {
        this.context = context.getApplicationContext();
        soundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
    }

    public static synchronized SoundPlayer getInstance(Context context) {
        if (instance == null) {
            instance = new SoundPlayer(context);
        }
        return instance;
    }

    /**
     * Loads each resource once; later calls for the same id do nothing.
     */
    public SoundPlayer loadSound(int rawResId) {
        if (sounds.indexOfKey(rawResId) < 0) {
            sounds.put(rawResId, soundPool.load(context, rawResId, 1));
        }
        return this;
    }

    /**
     * Returns the stream id, or 0 when disabled or the sound was never loaded.
     */
    public int playSound(int rawResId) {
        int soundId = sounds.get(rawResId);
        if (!enabled || soundId == 0) {
            return 0;
        }
        return soundPool.play(soundId, 1f, 1f, 1, 0, 1f);
    }
}
