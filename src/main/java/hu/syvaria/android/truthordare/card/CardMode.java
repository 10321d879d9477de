package hu.syvaria.android.truthordare.card;

/**
 * Mode on the card activity screen.
 */
public enum CardMode {

	/** Finding truth or dare via random selection. */
	RANDOM_TRUTH_OR_DARE,
	/** The user selects truth or dare. */
	USER_SELECTED_TRUTH_OR_DARE,
	/** Playing only truth type cards. */
	TRUTH_ONLY,
	/** Playing only dare type cards. */
	DARE_ONLY
}
