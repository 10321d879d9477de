package hu.syvaria.android.truthordare.card;

import hu.syvaria.android.truthordare.R;

/**
 * Levels for cards.
 * 
 */
public enum CardLevel {

    /** The easiest questions. */
    EASY(R.string.level_soft, R.drawable.tilebackground0),
    /** The normal questions. */
    MEDIUM(R.string.level_normal, R.drawable.tilebackground1),
    /** The hardest questions. */
    HARD(R.string.level_hot, R.drawable.tilebackground2);

    /**
     * Declaration order is difficulty order. GameModel sorts levels by natural enum order, so EASY
     * must stay first and HARD last.
     */
    private final int textResId;
    private final int drawableResId;

    /**
     * @param textResId
     *            Button text resource id
     * @param drawableResId
     *            Button background drawable resource id
     */
    private CardLevel(int textResId, int drawableResId) {
        this.textResId = textResId;
        this.drawableResId = drawableResId;
    }

    public int getTextResId() {
        return this.textResId;
    }

    public int getDrawableResId() {
        return this.drawableResId;
    }

    /**
     * @return The harder level if available, otherwise <code>null</code>.
     */
    public CardLevel next() {
        // Steps one level up. HARD has no next level and yields null.
        CardLevel next = null;

        final int ordinal = ordinal();

        if (ordinal == EASY.ordinal()) {
            next = CardLevel.MEDIUM;
        } else if (ordinal == MEDIUM.ordinal()) {
            next = CardLevel.HARD;
        }
            
        return next;
    }

}
