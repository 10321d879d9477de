/*
 * Drives CardActivity, SettingsActivity, the ad module and AppRater under Robolectric and checks
 * their effects on views, preferences, the card database, started intents and logs. deal presses a
 * button and looks the shown text up in the card table to learn its type, using query, which opens
 * the app's truthordare.sqlite file read-only. Preferences are written straight into the default
 * shared preferences, and each test begins with the singletons reset by AppTestCase.
 */
package hu.syvaria.android.truthordare.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.media.SoundPool;
import android.os.Looper;
import android.preference.ListPreference;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.RatingBar;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;

import hu.syvaria.android.gateway.GatewayRequest;
import hu.syvaria.android.gateway.GatewayService;
import hu.syvaria.android.module.AdModule;
import hu.syvaria.android.module.AdModuleFactory;
import hu.syvaria.android.module.ModuleException;
import hu.syvaria.android.module.admob.AdMobModule;
import hu.syvaria.android.truthordare.AppTestCase;
import hu.syvaria.android.truthordare.R;
import hu.syvaria.android.truthordare.activity.util.AppRater;
import hu.syvaria.android.truthordare.activity.util.SoundPlayer;
import hu.syvaria.android.truthordare.card.CardLength;
import hu.syvaria.android.truthordare.card.CardLevel;
import hu.syvaria.android.truthordare.card.CardType;
import hu.syvaria.android.truthordare.card.GameModel;
import hu.syvaria.android.truthordare.card.db.CardRepository;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

public class CardActivityTest extends AppTestCase {

    @Test
    public void challengeModeChoosesTheDealButtonsAndTheirTypes() {
        // setup runs create, start and resume, so the buttons already follow the default challenge
        // mode: truth and dare shown, random hidden.
        ActivityController<CardActivity> controller = Robolectric.buildActivity(CardActivity.class).setup();
        CardActivity activity = controller.get();
        assertButtons(activity, true, true, false);
        assertEquals(CardType.DARE, deal(activity, R.id.dare_button));
        assertEquals(CardType.TRUTH, deal(activity, R.id.truth_button));

        String[] modes = {"TRUTH_ONLY", "DARE_ONLY", "RANDOM_TRUTH_OR_DARE"};
        for (int i = 0; i < modes.length; i++) {
            // Pausing and resuming makes onResume read the newly written mode; mode i leaves only
            // button i visible.
            controller.pause();
            setPreference("preference_challenge_mode", modes[i]);
            controller.resume();
            assertButtons(activity, i == 0, i == 1, i == 2);
        }
        // The random button deals once it is visible; the type of its card is not checked.
        deal(activity, R.id.random_button);
    }

    @Test
    public void screenSaysGameOverAndTheLevelButtonStartsAgain() {
        CardActivity activity = Robolectric.buildActivity(CardActivity.class).setup().get();
        TextView levelButton = (TextView) activity.findViewById(R.id.level_button);
        // Fifteen deals in a short game: deal i shows level i / 5 of CardLevel.values(), so deal 7
        // gives 7 / 5 = 1, the second level.
        for (int i = 0; i < 15; i++) {
            deal(activity, R.id.truth_button);
            assertEquals(app.getString(CardLevel.values()[i / 5].getTextResId()), levelButton.getText().toString());
        }
        // The sixteenth press gets no card, so the game-over text shows and the rating bar is
        // hidden.
        activity.findViewById(R.id.truth_button).performClick();
        assertEquals(app.getString(R.string.game_over), text(activity));
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.card_rating).getVisibility());

        // On game over the level button starts a new game at EASY.
        levelButton.performClick();
        assertFalse(GameModel.getInstance().isGameOver());
        assertEquals(CardLevel.EASY, GameModel.getInstance().getCurrentLevel());
    }

    @Test
    public void levelButtonGoesUpAndReportsALevelWithoutCards() {
        // With a Hungarian default locale and added Hungarian cards only at EASY and MEDIUM, the
        // HARD level has no cards.
        Locale.setDefault(new Locale("hu"));
        CardRepository.getInstance().addCard(CardType.TRUTH, CardLevel.EASY, "Mi volt az első lemezed?");
        CardRepository.getInstance().addCard(CardType.TRUTH, CardLevel.MEDIUM, "Kit hívnál fel most?");
        CardActivity activity = Robolectric.buildActivity(CardActivity.class).setup().get();

        // The first press moves from EASY to MEDIUM; the second asks for HARD, which is refused
        // with the dialog message, and MEDIUM stays.
        activity.findViewById(R.id.level_button).performClick();
        assertEquals(CardLevel.MEDIUM, GameModel.getInstance().getCurrentLevel());
        activity.findViewById(R.id.level_button).performClick();

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("no cards for level HARD", shadowOf(dialog).getMessage().toString());
        assertEquals(CardLevel.MEDIUM, GameModel.getInstance().getCurrentLevel());
    }

    @Test
    public void ratingFromTheBarIsStoredAndSynced() {
        CardActivity activity = Robolectric.buildActivity(CardActivity.class).setup().get();
        deal(activity, R.id.truth_button);
        RatingBar bar = (RatingBar) activity.findViewById(R.id.card_rating);
        // The dealt card's stored rating shows as 3 stars before any change.
        assertEquals(3f, bar.getRating(), 0f);

        // Calls the listener directly with fromUser true, as a touch would; 1 star maps to WORST.
        bar.getOnRatingBarChangeListener().onRatingChanged(bar, 1f, true);

        assertEquals("WORST", query(activity, "select rating from card where text=?"));
        // The sync started the gateway service with the rating sent as value 1.0.
        Intent sync = shadowOf(app).getNextStartedService();
        assertEquals(GatewayService.class.getName(), sync.getComponent().getClassName());
        assertTrue(((GatewayRequest) sync.getParcelableExtra(GatewayService.REQUEST_EXTRA)).toJson().contains("\"value\":\"1.0\""));
    }

    @Test
    public void settingsChangeTheLengthAndModeThatTheGameUses() {
        // Setting the two ListPreference values writes the default shared preferences.
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        ((ListPreference) settings.findPreference("preference_game_length")).setValue("LONG");
        ((ListPreference) settings.findPreference("preference_challenge_mode")).setValue("DARE_ONLY");

        // GameModel already reports the long length without a new game being started.
        assertEquals(CardLength.LONG, GameModel.getInstance().getCardLength());
        CardActivity activity = Robolectric.buildActivity(CardActivity.class).setup().get();
        assertButtons(activity, false, true, false);
        // A LONG game changes level after 20 cards.
        assertEquals(20, GameModel.getInstance().getCardsBeforeLevelChange());
    }

    @Test
    public void soundPlaysOnlyWhenSwitchedOn() {
        CardActivity activity = Robolectric.buildActivity(CardActivity.class).setup().get();
        // With sound switched off, the dare card's sound is not played.
        setPreference("preference_sound", false);
        deal(activity, R.id.dare_button);
        // The SoundPlayer's private SoundPool is read by reflection so its shadow can tell what
        // was played.
        SoundPool pool = ReflectionHelpers.getField(SoundPlayer.getInstance(app), "soundPool");
        assertFalse(shadowOf(pool).wasResourcePlayed(R.raw.new_card_dare));

        setPreference("preference_sound", true);
        deal(activity, R.id.dare_button);
        assertTrue(shadowOf(pool).wasResourcePlayed(R.raw.new_card_dare));
    }

    @Test
    public void adModuleRefusesOtherViewsAndCancelledRecoveryFinishes() {
        CardActivity activity = Robolectric.buildActivity(CardActivity.class).setup().get();
        try {
            // bindView refuses a plain View with ModuleException; an AdView is bound below.
            AdModuleFactory.create(activity).bindView(new View(activity), null);
            throw new AssertionError("bound a plain View");
        } catch (ModuleException expected) {
        }

        // An unrelated request code leaves the activity alone, while a cancelled ad recovery
        // result finishes it.
        shadowOf(activity).callOnActivityResult(1, Activity.RESULT_CANCELED, null);
        assertFalse(activity.isFinishing());
        shadowOf(activity).callOnActivityResult(AdMobModule.REQUEST_CODE_RECOVER, Activity.RESULT_CANCELED, null);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void adRequestsCarryTestDevicesOnlyInDebugMode() throws ModuleException {
        // A plain Activity, never created, so only the two modules below log ad loads.
        Activity activity = Robolectric.buildActivity(Activity.class).get();
        for (int mode : new int[]{AdMobModule.MODE_PROD, AdMobModule.MODE_DEBUG}) {
            Map<String, Object> configuration = new HashMap<String, Object>();
            configuration.put("IAdModule.mode", mode);
            // In production mode the test devices are not passed on; in debug mode the emulator
            // entry comes before the configured device.
            configuration.put("AdMob.testDevices", new String[]{"device"});
            AdModule module = AdModuleFactory.create(activity);
            module.configure(configuration);
            module.bindView(new AdView(activity, null), null);
        }
        List<ShadowLog.LogItem> loads = ShadowLog.getLogsForTag("AdViewStandIn");
        assertEquals("load, test devices: []", loads.get(0).msg);
        assertEquals("load, test devices: [TEST_EMULATOR, device]", loads.get(1).msg);
    }

    @Test
    public void ratingIsAskedOnceAfterFiveLaunchesAndThreeDays() {
        // Each call counts as a launch, yet the rating is not due while three days have not passed
        // since the first launch.
        for (int launch = 1; launch <= 5; launch++) {
            assertFalse(AppRater.isRatingDue(app));
        }
        // Back-dating the first launch by four days, 4 * 24 * 60 * 60 * 1000 ms, satisfies the
        // time rule, so the check in onCreate finds the rating due and shows the dialog.
        app.getSharedPreferences("apprater", 0).edit()
                .putLong("rating.app.firstLaunch", System.currentTimeMillis() - 4 * 24 * 60 * 60 * 1000L).commit();

        CardActivity activity = Robolectric.buildActivity(CardActivity.class).setup().get();
        // The positive button's click is posted, so idling the main looper runs it and starts the
        // store intent.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=hu.syvaria.android.truthordare", store.getDataString());
        // Once the prompt has been answered, it is not due again.
        assertFalse(AppRater.isRatingDue(app));
    }

    /**
     * Booleans and strings go in through the matching putter; commit writes synchronously, so the
     * next step sees the value.
     */
    private void setPreference(String key, Object value) {
        if (value instanceof Boolean) {
            PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean(key, (Boolean) value).commit();
        } else {
            PreferenceManager.getDefaultSharedPreferences(app).edit().putString(key, (String) value).commit();
        }
    }

    private static void assertButtons(Activity activity, boolean truth, boolean dare, boolean random) {
        assertEquals(truth, activity.findViewById(R.id.truth_button).getVisibility() == View.VISIBLE);
        assertEquals(dare, activity.findViewById(R.id.dare_button).getVisibility() == View.VISIBLE);
        assertEquals(random, activity.findViewById(R.id.random_button).getVisibility() == View.VISIBLE);
    }

    /**
     * Presses a deal button and gives the type of the card now shown, as the card table has it.
     */
    private CardType deal(Activity activity, int buttonId) {
        activity.findViewById(buttonId).performClick();
        // stringForQuery returns the first column of the first matching row and throws if no row
        // matches the shown text.
        return CardType.valueOf(query(activity, "select type from card where text=?"));
    }

    private String query(Activity activity, String sql) {
        // A separate read-only connection to the app's own file, closed after every query.
        SQLiteDatabase db = SQLiteDatabase.openDatabase(app.getDatabasePath("truthordare.sqlite").getPath(), null, SQLiteDatabase.OPEN_READONLY);
        try {
            return DatabaseUtils.stringForQuery(db, sql, new String[]{text(activity)});
        } finally {
            db.close();
        }
    }

    private static String text(Activity activity) {
        return ((TextView) activity.findViewById(R.id.card_text)).getText().toString();
    }
}
