package hu.syvaria.android.truthordare.card;

/**
 * Card types.
 *
 */
public enum CardType {

    /** A truth type card. */
    TRUTH,
    /** A dare type card. */
    DARE,
    /** Not a type but a special mode: mixed truth or dare. */
    ALL
}
