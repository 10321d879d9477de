package hu.syvaria.android.truthordare.card;

/**
 * Shows how long cards per level the users would like to play.
 * 
 */
public enum CardLength {


    /** Shortest mode: only five cards for each level played. */
    SHORT(5),
    /** Twelve cards for each level played. */
    MEDIUM(12),
    /** Longest mode: twenty cards for each level played. */
    LONG(20);
    
    /**
     * Cards dealt per level before GameModel moves up. SHORT plays at most 15 cards over three
     * levels.
     */
    private final int limit;
    
    private CardLength(final int limit) {
        this.limit = limit;
    }

    public int getLimit() {
        return this.limit;
    }
    
}
