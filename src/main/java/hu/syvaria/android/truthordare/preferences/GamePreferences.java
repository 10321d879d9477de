/*
 * Converts card ratings to numeric scores between 1 and 5 and back. It also reads game length and
 * challenge mode from the default shared preferences. Both preference reads start from the
 * SettingsActivity defaults and keep them when the stored name cannot be parsed. The shared
 * instance holds no state of its own.
 */
package hu.syvaria.android.truthordare.preferences;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import hu.syvaria.android.truthordare.activity.SettingsActivity;
import hu.syvaria.android.truthordare.card.CardLength;
import hu.syvaria.android.truthordare.card.CardMode;
import hu.syvaria.android.truthordare.card.CardRating;

public class GamePreferences {
	private static GamePreferences instance;
	private static final String TAG = GamePreferences.class.getSimpleName();
	
	private GamePreferences() {
		super();
	}
	
	public static synchronized GamePreferences getInstance() {
		if (null == instance) {
			instance = new GamePreferences();
		}
		return instance;
	}
	
	/**
	 * Any constant not listed keeps the initial 3.0 score; a null rating throws
	 * NullPointerException at the switch.
	 */
	public float ratingToScore(CardRating r) {
		float score = 3.0f;
		switch (r) {
		case WORST: score = 1.0f; break;
		case BAD: score = 2.0f; break;
		case NORMAL: score = 3.0f; break;
		case GOOD: score = 4.0f; break;
		case BEST: score = 5.0f; break;
		}
		return score;
	}
	
	/**
	 * Buckets by range, for example 3.5 gives NORMAL, 4.99 gives GOOD, anything at or above 5
	 * gives BEST and anything below 2 gives WORST. NaN fails every comparison and so lands on
	 * BEST.
	 */
	public CardRating scoreToRating(float score) {
		CardRating cr = CardRating.NORMAL;
		if (score < 2.0f) {
			cr = CardRating.WORST;
		} else if (score < 3.0f) {
			cr = CardRating.BAD;
		} else if (score < 4.0f) {
			cr = CardRating.NORMAL;
		} else if (score < 5.0f) {
			cr = CardRating.GOOD;
		} else {
			cr = CardRating.BEST;
		}
		return cr;
	}
	
	public CardLength readGameLength(Context context) {
		SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
		// A missing key yields the default's own name, which valueOf parses back to the default.
		String strLen = sharedPref.getString("preference_game_length", SettingsActivity.DEFAULT_GAME_LENGTH.name());
		CardLength length = SettingsActivity.DEFAULT_GAME_LENGTH;
		try {
			length = CardLength.valueOf(strLen);
		} catch (Exception e) {
			Log.e(TAG, "Error reading preferece game length", e);
		}
		Log.d(TAG, "Preference: game length: " + length);
		return length;
	}
	
	public CardMode readChallengeMode(Context context) {
		SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
		String strMode = sharedPref.getString("preference_challenge_mode", SettingsActivity.DEFAULT_CHALLENGE_MODE.name());
		CardMode cardMode = SettingsActivity.DEFAULT_CHALLENGE_MODE;
		try {
			// As for game length, an unparsable stored mode leaves the SettingsActivity default in
			// place.
			cardMode = CardMode.valueOf(strMode);
		} catch (Exception e) {
			Log.e(TAG, "Error reading preferece challenge mode", e);
		}
		Log.d(TAG, "Preference: challenge mode: " + cardMode);
		return cardMode;
	}
}
