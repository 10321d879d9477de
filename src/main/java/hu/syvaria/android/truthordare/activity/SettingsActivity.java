/*
 * Shows the game settings screen defined by the preferences XML resource, and holds the public
 * default game length and challenge mode.
 */
package hu.syvaria.android.truthordare.activity;

import android.os.Bundle;

import hu.syvaria.android.app.BasePreferenceActivity;
import hu.syvaria.android.truthordare.R;
import hu.syvaria.android.truthordare.card.CardLength;
import hu.syvaria.android.truthordare.card.CardMode;

/**
 * Game settings: game length, challenge mode and sound.
 */
public class SettingsActivity extends BasePreferenceActivity {

	public static final CardLength DEFAULT_GAME_LENGTH = CardLength.SHORT;
	public static final CardMode DEFAULT_CHALLENGE_MODE = CardMode.USER_SELECTED_TRUTH_OR_DARE;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The screen comes wholly from R.xml.preferences; its values land in the default shared
		// preferences, which CardActivity rereads on resume.
		addPreferencesFromResource(R.xml.preferences);
	}

}
