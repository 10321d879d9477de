/*
 * Checks GamePreferences' mapping between ratings and numeric scores, and that unreadable stored
 * game settings fall back to defaults.
 */
package hu.syvaria.android.truthordare.preferences;

import static org.junit.Assert.assertEquals;

import android.preference.PreferenceManager;

import hu.syvaria.android.truthordare.AppTestCase;
import hu.syvaria.android.truthordare.card.CardLength;
import hu.syvaria.android.truthordare.card.CardMode;
import hu.syvaria.android.truthordare.card.CardRating;

import org.junit.Test;

public class GamePreferencesTest extends AppTestCase {

    private final GamePreferences preferences = GamePreferences.getInstance();

    @Test
    public void eachScoreMapsBackToItsRatingAndRangesRound() {
        for (CardRating rating : CardRating.values()) {
            // Every rating must survive conversion to its score and back.
            assertEquals(rating, preferences.scoreToRating(preferences.ratingToScore(rating)));
        }
        // Scores between or beyond the rating scores still map to a rating: 3.5 gives NORMAL, -1
        // gives WORST and 9 gives BEST.
        assertEquals(CardRating.NORMAL, preferences.scoreToRating(3.5f));
        assertEquals(CardRating.WORST, preferences.scoreToRating(-1f));
        assertEquals(CardRating.BEST, preferences.scoreToRating(9f));
    }

    @Test
    public void badStoredValueGivesTheDefault() {
        // "FOREVER" is no game length name and an empty string names no challenge mode.
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString("preference_game_length", "FOREVER").putString("preference_challenge_mode", "").commit();

        // SHORT and USER_SELECTED_TRUTH_OR_DARE are the defaults returned for such values.
        assertEquals(CardLength.SHORT, preferences.readGameLength(app));
        assertEquals(CardMode.USER_SELECTED_TRUTH_OR_DARE, preferences.readChallengeMode(app));
    }
}
