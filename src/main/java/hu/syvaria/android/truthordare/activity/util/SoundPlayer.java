/*
 * Plays a short notification sound when a truth or dare card is drawn, through one lazily created
 * shared instance. The constructor loads both sounds into a single-stream pool once. On each call,
 * playSound first checks the user's sound preference, then scales playback to the ring stream's
 * current volume.
 */
package hu.syvaria.android.truthordare.activity.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.SoundPool;
import android.preference.PreferenceManager;
import android.util.Log;

import hu.syvaria.android.truthordare.R;
import hu.syvaria.android.truthordare.card.CardType;

/**
 * Sound player utility class.
 *
 */
public final class SoundPlayer {

    private static final String TAG = SoundPlayer.class.getSimpleName();

    private static SoundPlayer instance = null;

    private final AudioManager audioManager;
    private final int maxVolume;

    private SoundPool soundPool = null;
    private Integer truthSoundId = null;
    private Integer dareSoundId = null;


    private SoundPlayer(Context context) {

        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        // Stored once so each playback can turn the ring stream's current volume into a fraction
        // of this maximum.
        maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_RING);

        // With room for only one stream, starting a new sound can stop one that is still playing.
        soundPool = new SoundPool(1, AudioManager.STREAM_NOTIFICATION, 0);
        truthSoundId = soundPool.load(context, R.raw.new_card_truth, 1);
        dareSoundId = soundPool.load(context, R.raw.new_card_dare, 1);
    }

    /**
     * Only the first caller's context is used to load the sounds; contexts passed in later calls
     * are ignored.
     */
    public static synchronized SoundPlayer getInstance(Context context) {
        if (null == instance) {
            instance = new SoundPlayer(context);
        }
        return instance;
    }

    public void playSound(Context context, CardType cardType) {
        Log.d(TAG, "playSound(" + cardType + ")");

        final SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        final Boolean soundEnabled = sharedPreferences.getBoolean("preference_sound", true);
        if (Boolean.FALSE.equals(soundEnabled)) {

            Log.d(TAG, "Sound is disabled");

        } else {

            // determine correct audio level

            final float volume = (float) audioManager.getStreamVolume(AudioManager.STREAM_RING) / maxVolume;

            // A card type of ALL, or a null type, matches neither branch and plays nothing.
            if (CardType.TRUTH == cardType && null != truthSoundId) {
                Log.d(TAG, "playing sound for TRUTH card");
                soundPool.play(truthSoundId, volume, volume, 0, 0, 1);
            } else if (CardType.DARE == cardType && null != dareSoundId) {
                Log.d(TAG, "playing sound for DARE card");
                soundPool.play(dareSoundId, volume, volume, 0, 0, 1);
            }
        }
    }
}
