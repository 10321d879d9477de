package hu.syvaria.android.truthordare.card;

import android.text.TextUtils;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Truth or Dare card model.
 *
 */
public class Card implements Serializable {

    /**
     * Default rating for cards.
     * <p>
     * All cards should have some kind of initial ranking. This is what will be
     * set when importing or creating cards.
     */
    public static final CardRating DEFAULT_RATING = CardRating.NORMAL;
    public static final CardRating BEST_RATING = CardRating.BEST;
    /**
     * Numeric id that GameModel uses to track dealt cards. The uuid identifies the card in sync
     * requests.
     */
    private final int id;
    private final String uuid;
    private final CardDeck deck;
    private final CardType type;
    private final CardLevel level;
    private final String language;
    private final String text;
    /**
     * The constructor always replaces this value, since a null rating is rejected.
     */
    private CardRating rating = DEFAULT_RATING;

    /**
     * Creates a new card.
     *
     * @param id       Card id.
     * @param uuid     Card UUID. May be empty only for application deck cards.
     * @param cardDeck Card deck.
     * @param type     Card type. Truth, dare or both.
     * @param level    Card level. The given card should be played at this level.
     * @param language Language of the card.
     * @param text     The card text.
     * @param rating   The card rating.
     */
    public Card(int id, String uuid, CardDeck cardDeck, CardType type, CardLevel level, String language, String text, CardRating rating) {

        super();

        this.id = id;

        // Deck is checked first because the uuid rule below depends on it.
        if (null == cardDeck) {
            throw new IllegalArgumentException("cardDeck == null");
        } else {
            this.deck = cardDeck;
        }

        // A null or empty uuid is accepted only for APPLICATION deck cards. The message says null
        // in both cases.
        if (TextUtils.isEmpty(uuid) && CardDeck.APPLICATION != this.deck) {
            throw new IllegalArgumentException("uuid == null");
        } else {
            this.uuid = uuid;
        }

        if (null == type) {
            throw new IllegalArgumentException("type == null");
        } else {
            this.type = type;
        }

        if (null == level) {
            throw new IllegalArgumentException("level == null");
        } else {
            this.level = level;
        }

        // Language may be empty; only null is rejected, unlike text.
        if (null == language) {
            throw new IllegalArgumentException("language == null");
        } else {
            this.language = language;
        }

        if (TextUtils.isEmpty(text)) {
            throw new IllegalArgumentException("text is empty");
        } else {
            this.text = text;
        }

        if (null == rating) {
            throw new IllegalArgumentException("rating == null");
        } else {
            this.rating = rating;
        }

    }

    public int getId() {
        return id;
    }

    public String getUuid() {
        return uuid;
    }

    public CardDeck getDeck() {
        return deck;
    }

    public CardType getType() {
        return type;
    }

    public CardLevel getLevel() {
        return level;
    }

    public String getLanguage() {
        return language;
    }

    public String getText() {
        return text;
    }

    public CardRating getRating() {
        return rating;
    }

    /**
     * A null rating is ignored and the old one kept. Rating is the only mutable field.
     */
    public void setRating(CardRating newRating) {
        if (null != newRating) {
            rating = newRating;
        }
    }

    /**
     * Enum fields are written by name, and fromJson reads the same keys. Renaming a key or a
     * constant breaks stored cards.
     */
    public String toJson() throws JSONException {

        final JSONObject jsCard = new JSONObject();
        jsCard.put("id", id);
        jsCard.put("uuid", uuid);
        jsCard.put("cardDeck", deck.name());
        jsCard.put("type", type.name());
        jsCard.put("level", level.name());
        jsCard.put("language", language);
        jsCard.put("text", text);
        jsCard.put("rating", rating.name());

        return jsCard.toString();
    }

    /**
     * Creates card object from JSON.
     * <p>
     * Note: This method returns <code>null</code> for an empty JSON string.
     *
     * @param json JSON string containing the card data.
     * @return New card instance.
     * @throws JSONException Thrown when mandatory JSON expression is missing.
     */
    public static Card fromJson(String json) throws JSONException {

        final Card card;
        // Null also yields null, since TextUtils.isEmpty treats null as empty.
        if (TextUtils.isEmpty(json)) {
            card = null;
        } else {
            final JSONObject jsCard = new JSONObject(json);
            final int id = jsCard.getInt("id");
            // toJson leaves a null uuid out, which only application deck cards may have.
            final String uuid = jsCard.optString("uuid", null);
            // valueOf throws IllegalArgumentException, not JSONException, for an unknown name. The
            // constructor can throw it as well.
            final CardDeck cardDeck = CardDeck.valueOf(jsCard.getString("cardDeck"));
            final CardType cardType = CardType.valueOf(jsCard.getString("type"));
            final CardLevel cardLevel = CardLevel.valueOf(jsCard.getString("level"));
            final String language = jsCard.getString("language");
            final String text = jsCard.getString("text");
            final CardRating rating = CardRating.valueOf(jsCard.getString("rating"));
            card = new Card(id, uuid, cardDeck, cardType, cardLevel, language, text, rating);
        }

        return card;
    }

    @Override
    public String toString() {
        // Text is left out, so logs show only identity, type, level and deck.
        return "Card[" + getUuid() + ", " + getType() + ", " + getLevel() + ", " + getDeck() + "]";
    }

}
