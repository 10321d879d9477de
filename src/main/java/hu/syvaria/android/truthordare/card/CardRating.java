package hu.syvaria.android.truthordare.card;

/**
 * Card ranking from worst to best.
 */
public enum CardRating {

	/**
	 * Declaration order runs worst to best. Names are stored in card JSON, so renaming one breaks
	 * saved cards.
	 */
	WORST, BAD, NORMAL, GOOD, BEST
}
