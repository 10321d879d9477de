/*
 * Reads and writes rows of the "card" table through one lazily created, shared repository. Each
 * public method is synchronized, opens the writable database, does its work and closes the helper
 * in a finally block. The shared database field is therefore only usable inside a single call.
 * pickRandomCard filters candidate ids, weights them by rating and hands the winner to loadCard
 * and then cardFromCursor. Those two private helpers rely on the caller having already opened the
 * database.
 */
package hu.syvaria.android.truthordare.card.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import hu.syvaria.android.app.BugSenseApplication;
import hu.syvaria.android.database.AssetDatabaseHelper;
import hu.syvaria.android.truthordare.Application;
import hu.syvaria.android.truthordare.card.Card;
import hu.syvaria.android.truthordare.card.CardDeck;
import hu.syvaria.android.truthordare.card.CardLevel;
import hu.syvaria.android.truthordare.card.CardRating;
import hu.syvaria.android.truthordare.card.CardType;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.UUID;

public final class CardRepository {
	private static final String LOG_TAG = CardRepository.class.getSimpleName();
	private static CardRepository instance = null;
	/**
	 * Set by openDatabase and left pointing at a closed database after closeDatabase, so use it
	 * only between the two calls.
	 */
	private SQLiteDatabase database;
	private CardDatabaseHelper dbHelper;

	private CardRepository(final Context applicationContext) {
		this.dbHelper = new CardDatabaseHelper(applicationContext);
		// Opens and immediately closes the database once at construction, before any query method
		// runs.
		openDatabase();
		closeDatabase();
	}
	
    /**
     * The first call builds the instance from the BugSenseApplication's application context;
     * synchronized keeps concurrent first calls from creating two instances.
     */
    public static synchronized CardRepository getInstance() {
        if (null == instance) {
        	BugSenseApplication bsa = BugSenseApplication.getInstance();
        	instance = new CardRepository(bsa.getApplicationContext());
        }
        return instance;
    }
    
    private void openDatabase() {
    	database = dbHelper.getWritableDatabase();
	}
    
    private void closeDatabase() {
    	dbHelper.close();
	}
    
	/**
	 * Returns the distinct level values of cards in the given language, in no defined order since
	 * orderBy is null. A stored level that matches no CardLevel constant makes valueOf throw, and
	 * the helper is still closed by finally.
	 */
	public synchronized List<CardLevel> getLevels(final String card_language) {
		List<CardLevel> levels = new ArrayList<CardLevel>();
		try {
			openDatabase();
			String[] columns = new String[]{"level"};
			String[] selectors = new String[]{card_language};
			boolean distinct = true;
			String selection = "language=?";
			String having = null;
			String groupBy = null;
			String limit = null;
			String orderBy = null;
			Cursor c = database.query(distinct, "card", columns, selection, selectors, groupBy, having, orderBy, limit);
			// On an empty result moveToFirst finds no row and isAfterLast is already true, so the
			// loop is skipped and an empty list is returned.
			c.moveToFirst();
			while (false == c.isAfterLast()) {
				String strLevel = c.getString(c.getColumnIndex("level"));
				CardLevel level = CardLevel.valueOf(strLevel);
				levels.add(level);
				c.moveToNext();
			}
			c.close();
		} finally {
			closeDatabase();
		}
		return levels;
	}
	
	public synchronized List<String> getLanguages() {
		List<String> languages = new ArrayList<String>();
		try {
			openDatabase();
			String[] columns = new String[]{"language"};
			String[] selectors = new String[]{""};
			boolean distinct = true;
			// Rows whose level is NULL never satisfy <> in SQL, so their languages are left out.
			String selection = "level<>?";
			String having = null;
			String groupBy = null;
			String limit = null;
			String orderBy = null;
			Cursor c = database.query(distinct, "card", columns, selection, selectors, groupBy, having, orderBy, limit);
			c.moveToFirst();
			while (false == c.isAfterLast()) {
				// Index 0 is the only column requested, so no name lookup is needed.
				String language = c.getString(0);
				languages.add(language);
				c.moveToNext();
			}
			c.close();
		} finally {
			closeDatabase();
		}
		return languages;
	}
	
	/**
	 * Inserts a card into the USER deck with a fresh random UUID, the device language from
	 * Application and Card.BEST_RATING. It then reads the row back so the returned Card carries
	 * the database-generated _id.
	 */
	public synchronized Card addCard(final CardType type, final CardLevel level, final String text) {
		Card card = null;
		try {
			openDatabase();
			Application application = Application.getInstance();
			ContentValues values = new ContentValues();
			values.put("uuid", UUID.randomUUID().toString());
			values.put("deck", CardDeck.USER.name());
			values.put("type", type.name());
			values.put("level", level.name());
			values.put("language", application.getSystemLanguage());
			values.put("text", text);
			values.put("rating", Card.BEST_RATING.name());
			long id = database.insert("card", null, values);
			Cursor c = database.query("card", CardDatabaseHelper.CARD_COLUMNS, "_id = " + id, null, null, null, null);
			c.moveToFirst();
			card = cardFromCursor(c);
			c.close();
		} finally {
			closeDatabase();
		}
		return card;
	}
	
	/**
	 * Returns the same Card object it was given. Its rating is changed in memory only when exactly
	 * one row was updated. Otherwise the card keeps its old rating, and that old rating is what
	 * the warning logs.
	 */
	public synchronized Card updateRating(final Card card, final CardRating rating) {
		try {
			openDatabase();
			ContentValues values = new ContentValues();
			values.put("rating", rating.name());
			String[] whereArgs = new String[]{"" + card.getId()};
			int updatedRows = database.update("card", values, "_id = ?", whereArgs);
			if (1 == updatedRows) {
				card.setRating(rating);
				Log.d(LOG_TAG, "Card rating updated: id: " + card.getId() + ", new rating: " + card.getRating().name());
			} else {
				Log.w(LOG_TAG, "Failed to update card rating updated: id: " + card.getId() + ", new rating: " + card.getRating().name());
			}
		} finally {
			closeDatabase();
		}
		return card;
	}
	
	public synchronized Card pickRandomCard(final CardType type, final CardLevel level, final String language, final List<Integer> excludeIds) {
		Card card = null;
		try {
			openDatabase();
			StringBuilder selection = new StringBuilder();
			List<String> argslist = new ArrayList<String>();
			// CardType.ALL adds no type filter, so cards of every type can match; level and
			// language are always filtered.
			if (!CardType.ALL.equals(type)) {
				selection.append("type=?");
				argslist.add(type.name());
				selection.append(" and ");
			}
			selection.append("level=?");
			argslist.add(level.name());
			selection.append(" and language=?");
			argslist.add(language);
			// excludeIds must be non-null; an empty list adds no clause at all. Otherwise the args
			// gain one string per excluded id after type, level and language, in the same order as
			// the placeholders.
			if (excludeIds.size() > 0) {
				selection.append(" and");
				selection.append(" _id not in (");
				selection.append(AssetDatabaseHelper.createPlaceholders(excludeIds.size()));
				selection.append(")");
				argslist.addAll(AssetDatabaseHelper.toStringList(excludeIds));
			}
			String[] columns = new String[]{"_id", "rating"};
			String[] selectionArgs = argslist.toArray(new String[]{});
			String groupBy = null;
			// Only the first 20 randomly ordered matches are considered
			Integer limit = 20;
			// SQLite's random() as orderBy shuffles the matches. The limit of 20 is applied by the
			// loop below, not by the query, so the cursor still holds every match.
			String weight = "random()";
			Cursor cursor = database.query("card", columns, selection.toString(), selectionArgs, groupBy, null, weight);
			int rowCount = cursor.getCount();
			Log.v(LOG_TAG, "Number of cards matched the filters: " + rowCount);
			cursor.moveToFirst();
			List<Integer> cards = new ArrayList<Integer>();
			int i = 0;
			// Stops at the end of the cursor or after 20 rows, whichever comes first.
			for (; false == cursor.isAfterLast() && limit > i; i++) {
				int id = cursor.getInt(cursor.getColumnIndex("_id"));
				String strRating = cursor.getString(cursor.getColumnIndex("rating"));
				// A stored rating that names no CardRating constant makes valueOf throw. The
				// weight depends on the constant's declaration position.
				CardRating rating = CardRating.valueOf(strRating);
				cards.add(id);
				// Each card is added once plus ten more times per rating step,
				// so better rated cards are drawn more often
				for (int j = 0; j < (rating.ordinal() * 10); j++) {
					cards.add(id);
				}
				cursor.moveToNext();
			}
			cursor.close();
			// Worked example: two cards with rating ordinals 0 and 2 add 1 and 21 entries, so size
			// is 22 and the second card wins with probability 21/22. With no matches the list is
			// empty and null is returned.
			if (cards.size() > 0) {
				Random rnd = new Random();
				int size = cards.size();
				int winnerIdIndex = rnd.nextInt(size);
				int winnerCardId = cards.get(winnerIdIndex);
				Log.d(LOG_TAG, "The winner card is: " + winnerCardId);
				// Runs while the database opened above is still open; finally closes it only
				// afterwards.
				card = loadCard(winnerCardId);
			} else {
				Log.w(LOG_TAG, "No card matches filters");
			}
		} finally {
			closeDatabase();
		}
		return card;
	}
	
	/**
	 * Requires an open database and returns null unless exactly one row has the given id.
	 */
	private Card loadCard(final int id) {
		Card card = null;
		String[] columns = CardDatabaseHelper.CARD_COLUMNS;
		String[] selectors = new String[]{"" + id};
		boolean distinct = true;
		String selection = "_id=?";
		String having = null;
		String groupBy = null;
		String limit = null;
		String orderBy = null;
		Cursor c = database.query(distinct, "card", columns, selection, selectors, groupBy, having, orderBy, limit);
		int cursorRowCount = c.getCount();
		if (1 != cursorRowCount) {
			Log.w(LOG_TAG, "Invalid result for selecting card: id: " + id + ": number of rows in cursor: " + cursorRowCount);
		} else {
			c.moveToFirst();
			card = cardFromCursor(c);
			c.close();
		}
		return card;
	}
	
	/**
	 * Builds a Card from the cursor's current row by column name, so the query must include every
	 * CARD_COLUMNS column. Any deck, type, level or rating string that is not an enum constant
	 * makes valueOf throw.
	 */
	private Card cardFromCursor(Cursor cursor) {
		Card card = new Card(
				cursor.getInt(cursor.getColumnIndex("_id")), 
				cursor.getString(cursor.getColumnIndex("uuid")), 
				CardDeck.valueOf(cursor.getString(cursor.getColumnIndex("deck"))), 
				CardType.valueOf(cursor.getString(cursor.getColumnIndex("type"))), 
				CardLevel.valueOf(cursor.getString(cursor.getColumnIndex("level"))), 
				cursor.getString(cursor.getColumnIndex("language")), 
				cursor.getString(cursor.getColumnIndex("text")), 
				CardRating.valueOf(cursor.getString(cursor.getColumnIndex("rating"))));
		return card;
	}
}
