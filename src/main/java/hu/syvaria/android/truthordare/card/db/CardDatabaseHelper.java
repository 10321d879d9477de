/*
 * Configures an encrypted SQLite helper for the card database file, naming the encrypted creation
 * script and the file-name pattern for its per-version upgrade scripts.
 */
package hu.syvaria.android.truthordare.card.db;

import android.content.Context;

import hu.syvaria.android.database.EncryptedDatabaseHelper;

public class CardDatabaseHelper extends EncryptedDatabaseHelper {
	static final String[] CARD_COLUMNS = new String[]{"_id", "uuid", "deck", "type", "level", "language", "text", "rating"};
	
	CardDatabaseHelper(Context context) {
		super(context, "truthordare.sqlite");
		setCreateScriptFileName("create-game-database.sql.enc");
		setUpgradeScriptPattern("upgrade-game-database-v%s-to-v%s.sql.enc");
	}
}
