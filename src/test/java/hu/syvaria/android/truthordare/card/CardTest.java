/*
 * Checks that a Card survives a JSON round trip, and that only APPLICATION-deck cards may be built
 * without a uuid.
 */
package hu.syvaria.android.truthordare.card;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CardTest {

    @Test
    public void jsonGivesBackAnEqualCard() throws Exception {
        Card card = new Card(3, "uuid-3", CardDeck.USER, CardType.DARE, CardLevel.MEDIUM, "en", "Hop.", CardRating.GOOD);

        // The JSON strings are compared, not the cards, so this catches only fields that toJson
        // writes out.
        assertEquals(card.toJson(), Card.fromJson(card.toJson()).toJson());
        // Empty input gives null rather than throwing.
        assertNull(Card.fromJson(""));
    }

    @Test
    public void onlyApplicationCardsMayGoWithoutUuid() {
        // A null uuid passes for the APPLICATION deck.
        new Card(1, null, CardDeck.APPLICATION, CardType.TRUTH, CardLevel.EASY, "", "Why?", CardRating.NORMAL);
        try {
            // An empty uuid on a USER card is rejected with the same message as a null one.
            new Card(1, "", CardDeck.USER, CardType.TRUTH, CardLevel.EASY, "en", "Why?", CardRating.NORMAL);
            fail();
        } catch (IllegalArgumentException expected) {
            assertEquals("uuid == null", expected.getMessage());
        }
    }
}
