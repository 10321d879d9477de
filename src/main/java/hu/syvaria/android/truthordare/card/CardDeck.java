package hu.syvaria.android.truthordare.card;

/**
 * Deck of cards.
 * 
 * <p>
 * Cards from the application are all from the APPLICATION deck.
 * 
 */
public enum CardDeck {

    /** The deck included in applications. */
    APPLICATION, /** User created, custom deck. */
    /**
     * USER cards must have a non-empty uuid; only APPLICATION cards may go without one.
     */
    USER
}
