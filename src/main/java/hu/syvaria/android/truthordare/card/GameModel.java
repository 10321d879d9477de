package hu.syvaria.android.truthordare.card;

import android.content.Context;
import android.util.Log;

import hu.syvaria.android.truthordare.Application;
import hu.syvaria.android.truthordare.card.db.CardRepository;
import hu.syvaria.android.truthordare.preferences.GamePreferences;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Keeps track of the in-game level progress and the current level.
 * 
 * <p>
 * Available levels depend on the available language cards. The game model may
 * have three book-keeping states.
 * <p>
 * The first one is before <code>startGame()</code> was called. The game will
 * start from the easiest available game level. In this state the
 * following results are expected: <code>cardsBeforeLevelChange</code> is
 * zero.
 * <p>
 * The second state is when level is "soft" or "normal". The number of cards
 * before level change can be a positive integer. When the counter reaches zero
 * it will also trigger level change.
 * <p>
 * Game over state is when the level is HARD and the number of cards before
 * level change is zero.
 */
public final class GameModel {

    private static final String TAG = GameModel.class.getName();

    private static GameModel instance = null;

    /**
     * Levels that have cards in the current language, sorted easiest first. Only startGame refills
     * it.
     */
    private final List<CardLevel> levels = new ArrayList<CardLevel>();

    private CardLevel currentLevel; // NULL only when game not started
    private int cardsBeforeLevelChange = 0;
    private boolean gameOver = true;

    /**
     * Ids of cards dealt since startGame, the only place it is cleared. It is passed to the
     * repository on every pick.
     */
    private final List<Integer> usedCardIds = new ArrayList<Integer>();
    private Card currentCard;

    private GameModel() {
        Log.i(TAG, "New game model created");
    }

    public static synchronized GameModel getInstance() {
        if (null == instance) {
            instance = new GameModel();
        }
        return instance;
    }

    /**
     * Must run before nextCard, because until then currentLevel is null. Throws
     * IllegalStateException when no level has cards for the language. Play starts at the easiest
     * level that has cards, e.g. MEDIUM when there are no EASY cards.
     */
    public void startGame() {

        final String language = getLanguage();

        // clear up

        usedCardIds.clear();

        // check what level cards are there

        levels.clear();

        final CardRepository cardRepository = CardRepository.getInstance();
        levels.addAll(cardRepository.getLevels(language));
        Collections.sort(levels);

        if (0 == levels.size()) {
            throw new IllegalStateException("There is no level for language: " + language);
        }

        // to make sure even without levels a card will be picked correctly

        currentLevel = levels.get(0);
        // The counter comes from the game length preference, e.g. SHORT gives 5 cards before the
        // first level change.
        cardsBeforeLevelChange = getCardLength().getLimit();

        gameOver = false;
        Log.i(TAG, "Game started");
    }

    public List<CardLevel> getLevels() {
        return Collections.unmodifiableList(levels);
    }

    public CardLevel getCurrentLevel() {
        return currentLevel;
    }

    /**
     * Does not check which levels have cards. HARD and a finished game both lead back to EASY.
     */
    public CardLevel peekNextLevel() {
        final CardLevel nextLevel;
        if (gameOver) {
            nextLevel = CardLevel.EASY;
        } else {
            CardLevel currentLevel = getCurrentLevel();
            switch (currentLevel) {
                case EASY:
                    nextLevel = CardLevel.MEDIUM;
                    break;
                case MEDIUM:
                    nextLevel = CardLevel.HARD;
                    break;
                case HARD:
                    nextLevel = CardLevel.EASY;
                    break;
                default:
                    Log.e(TAG, "Unknown level: " + currentLevel);
                    nextLevel = CardLevel.EASY;
                    break;
            }
        }
        return nextLevel;
    }

    public CardLength getCardLength() {
        Application application = Application.getInstance();
        final Context context = application.getApplicationContext();
        GamePreferences preferences = GamePreferences.getInstance();
        return preferences.readGameLength(context);
    }

    public String getLanguage() {
        Application application = Application.getInstance();
        return application.getSupportedLanguage();
    }

    public void setLevel(final CardLevel level) {

        Log.d(TAG, "setLevel(" + level + ")");

        // Only levels found by startGame are accepted. Choosing one restarts its card counter.
        if (!levels.contains(level)) {
            throw new IllegalArgumentException("no cards for level " + level);
        }

        cardsBeforeLevelChange = getCardLength().getLimit();
        currentLevel = level;
    }

    public int getCardsBeforeLevelChange() {
        return cardsBeforeLevelChange;
    }

    public boolean isGameOver() {
        // Reports game over as soon as the last HARD card is dealt, before nextCard sets the flag.
        return gameOver || (0 == cardsBeforeLevelChange && CardLevel.HARD.equals(currentLevel));
    }

    public Card nextCard(final CardType cardType) {

        // The level change happens before the pick, so with SHORT the sixth call moves from EASY
        // to MEDIUM. Before startGame the counter is zero and currentLevel is null, so the switch
        // gets null.
        Log.d(TAG, "mNumberOfCardsBeforeLevelChange: " + cardsBeforeLevelChange);

        // level handling

        if (0 == cardsBeforeLevelChange) {

            // reset card number counter for level change

            cardsBeforeLevelChange = getCardLength().getLimit();

            // change level

            switch (currentLevel) {
                // Moves up even if the next level had no cards at startGame; the null pick below
                // then ends the game.
                case EASY:
                    Log.d(TAG, "*** LEVEL -> MEDIUM ***");
                    currentLevel = CardLevel.MEDIUM;
                    break;
                case MEDIUM:
                    Log.d(TAG, "*** LEVEL -> HARD ***");
                    currentLevel = CardLevel.HARD;
                    break;
                // The level stays HARD here, so a HARD card is still picked after the flag is set.
                case HARD:
                    gameOver = true;
                    Log.d(TAG, "*** GAME OVER ***");
                    break;
                default:
                    Log.e(TAG, "Unknown game level: " + currentLevel);
                    break;
            }
        }

        // find next an unused card

        currentCard = CardRepository.getInstance().pickRandomCard(cardType, currentLevel, getLanguage(), usedCardIds);
        // A null pick means no unused card is left for the level, and it ends the game. The
        // counter drops only on a successful pick.
        if (null != currentCard) {

            usedCardIds.add(currentCard.getId());
            cardsBeforeLevelChange--;

            Log.d(TAG, "Next card: id: " + currentCard.getUuid() + ", level: " + currentCard.getLevel() + ", card index: " + currentCard + ", rating: "
                    + currentCard.getRating());

        } else {

            // no card left for level

            gameOver = true;
        }

        return currentCard;
    }

}
