package hu.syvaria.android.truthordare;

import hu.syvaria.android.app.BugSenseApplication;
import hu.syvaria.android.truthordare.card.db.CardRepository;

import java.util.Locale;

/**
 * The game's application: the singleton plus the languages the cards are played in.
 */
public class Application extends BugSenseApplication {

    private static final String DEFAULT_LANGUAGE = "en";

    public static synchronized Application getInstance() {
        return (Application) instance;
    }

    public String getSystemLanguage() {
        return Locale.getDefault().getLanguage();
    }

    /**
     * The system language when the card database has cards in it, otherwise English.
     */
    public String getSupportedLanguage() {
        String language = getSystemLanguage();
        if (CardRepository.getInstance().getLanguages().contains(language)) {
            return language;
        }
        return DEFAULT_LANGUAGE;
    }

}
