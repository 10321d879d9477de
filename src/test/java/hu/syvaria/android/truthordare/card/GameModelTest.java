/*
 * Drives the GameModel singleton against the stored cards. The tests show a SHORT game dealing
 * five unused cards for each level in CardLevel order, and a game ending once no unused card is
 * left. They also show a locale without cards falling back to "en" until a card in that language
 * is added. Each test calls startGame before dealing.
 */
package hu.syvaria.android.truthordare.card;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.preference.PreferenceManager;

import hu.syvaria.android.truthordare.AppTestCase;
import hu.syvaria.android.truthordare.card.db.CardRepository;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

import org.junit.Test;

public class GameModelTest extends AppTestCase {

    /**
     * One shared instance, so game state carries over unless startGame is called first.
     */
    private final GameModel game = GameModel.getInstance();

    @Test
    public void shortGameDealsFiveUnusedCardsALevelThenIsOver() {
        game.startGame();
        Set<Integer> dealt = new HashSet<Integer>();
        for (int i = 0; i < 15; i++) {
            assertFalse(game.isGameOver());
            Card card = game.nextCard(CardType.TRUTH);
            assertEquals(CardType.TRUTH, card.getType());
            // i / 5 maps deals 0 to 4 to the first level, 5 to 9 to the second and 10 to 14 to the
            // third.
            assertEquals(CardLevel.values()[i / 5], card.getLevel());
            // Set.add returns false on a repeat, so no card may be dealt twice in one game.
            assertTrue(dealt.add(card.getId()));
        }
        assertTrue(game.isGameOver());
    }

    @Test
    public void gameIsOverWhenNoUnusedCardIsLeft() {
        // commit() writes synchronously, so the following startGame reads LONG.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("preference_game_length", "LONG").commit();
        game.startGame();
        // The bundled deck has six EASY dares, fewer than a LONG level deals.
        for (int i = 0; i < 6; i++) {
            assertNotNull(game.nextCard(CardType.DARE));
        }
        // The seventh EASY dare request finds none unused and gives null.
        assertNull(game.nextCard(CardType.DARE));
        assertTrue(game.isGameOver());
    }

    @Test
    public void languageWithoutCardsPlaysEnglishUntilACardIsAdded() {
        Locale.setDefault(new Locale("hu"));
        game.startGame();
        assertEquals("en", game.getLanguage());

        Card added = CardRepository.getInstance().addCard(CardType.TRUTH, CardLevel.MEDIUM, "Mi a kedvenc dalod?");
        // Restarting re-reads the locale's languages now that a Hungarian card exists.
        game.startGame();

        assertEquals("hu", game.getLanguage());
        // Only MEDIUM is playable because the one Hungarian card is MEDIUM.
        assertEquals(Arrays.asList(CardLevel.MEDIUM), game.getLevels());
        // With a single card in the game, type ALL must deal exactly that one.
        assertEquals(added.getId(), game.nextCard(CardType.ALL).getId());
    }
}
