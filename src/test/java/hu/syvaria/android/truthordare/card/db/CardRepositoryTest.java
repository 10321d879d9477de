/*
 * Checks CardRepository against the bundled cards: which levels and languages exist, how added
 * cards are stored, and that ratings persist. It also checks that pickRandomCard never returns an
 * excluded id and that type ALL mixes truths and dares. The helper dealAll drains a type and level
 * by picking repeatedly and excluding everything already picked.
 */
package hu.syvaria.android.truthordare.card.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import hu.syvaria.android.truthordare.AppTestCase;
import hu.syvaria.android.truthordare.card.Card;
import hu.syvaria.android.truthordare.card.CardDeck;
import hu.syvaria.android.truthordare.card.CardLevel;
import hu.syvaria.android.truthordare.card.CardRating;
import hu.syvaria.android.truthordare.card.CardType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Test;

public class CardRepositoryTest extends AppTestCase {

    private final CardRepository repository = CardRepository.getInstance();

    @Test
    public void levelsAndLanguagesOfTheStoredCards() {
        // Compared as sets because the order of getLevels is not asserted.
        assertEquals(new HashSet<CardLevel>(Arrays.asList(CardLevel.values())), new HashSet<CardLevel>(repository.getLevels("en")));
        assertEquals(0, repository.getLevels("hu").size());
        assertEquals(Arrays.asList("en"), repository.getLanguages());
    }

    @Test
    public void addedCardIsAUserCardWithTheBestRatingAndCanBeDealt() {
        Card card = repository.addCard(CardType.DARE, CardLevel.HARD, "Juggle three socks.");

        // addCard takes no language; the card comes back as "en", a USER card rated BEST.
        assertEquals(Arrays.asList(CardDeck.USER, "en", CardRating.BEST, "Juggle three socks."),
                Arrays.asList(card.getDeck(), card.getLanguage(), card.getRating(), card.getText()));
        // A non-empty uuid is what Card demands for a USER deck card.
        assertTrue(card.getUuid().length() > 0);
        // Draining every HARD dare proves the new card is among those that can be dealt.
        assertTrue(ids(dealAll(CardType.DARE, CardLevel.HARD)).contains(card.getId()));
    }

    @Test
    public void ratingIsStoredAndReadBack() {
        // An empty exclusion list allows any EASY truth.
        Card card = repository.pickRandomCard(CardType.TRUTH, CardLevel.EASY, "en", new ArrayList<Integer>());
        repository.updateRating(card, CardRating.WORST);

        // The rating is also set on the passed object, not only in storage.
        assertEquals(CardRating.WORST, card.getRating());
        for (Card again : dealAll(CardType.TRUTH, CardLevel.EASY)) {
            // Every other EASY truth still reads NORMAL, so the update touched one row only.
            assertEquals(again.getId() == card.getId() ? CardRating.WORST : CardRating.NORMAL, again.getRating());
        }
    }

    @Test
    public void pickExcludesDealtCardsAndTypeAllTakesBothTypes() {
        List<Card> truths = dealAll(CardType.TRUTH, CardLevel.MEDIUM);
        List<Card> all = dealAll(CardType.ALL, CardLevel.MEDIUM);

        // Six distinct MEDIUM truths; with 12 under ALL, there are six MEDIUM dares too.
        assertEquals(6, new HashSet<Integer>(ids(truths)).size());
        assertEquals(12, new HashSet<Integer>(ids(all)).size());
        Set<CardType> types = new HashSet<CardType>();
        for (Card card : all) {
            types.add(card.getType());
        }
        assertEquals(new HashSet<CardType>(Arrays.asList(CardType.TRUTH, CardType.DARE)), types);
        assertEquals(CardType.TRUTH, truths.get(0).getType());
    }

    /**
     * Picks until no unused card is left, each pick excluding the cards dealt before.
     */
    private List<Card> dealAll(CardType type, CardLevel level) {
        List<Card> dealt = new ArrayList<Card>();
        // Each pick excludes the ids of every card dealt so far, so the loop ends at null once
        // none is left and never yields a duplicate.
        for (Card card; (card = repository.pickRandomCard(type, level, "en", ids(dealt))) != null; ) {
            dealt.add(card);
        }
        return dealt;
    }

    /**
     * Keeps the cards' order, one id per card.
     */
    private static List<Integer> ids(List<Card> cards) {
        List<Integer> ids = new ArrayList<Integer>();
        for (Card card : cards) {
            ids.add(card.getId());
        }
        return ids;
    }
}
