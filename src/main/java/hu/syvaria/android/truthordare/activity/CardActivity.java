/*
 * Runs the game screen: it builds the views, starts a game on the shared GameModel and then
 * answers the deal buttons, the level button and the rating bar. A deal asks the model for the
 * next card of a type, shows its text and stored rating and plays its sound, or shows the
 * game-over text when no card comes back; after each change the level button is redrawn from the
 * model. Moving the bar stores the new rating in the card repository and hands it to GameSync.
 * onResume rereads the challenge mode to pick the visible deal buttons, and the ad module follows
 * the resume, pause and activity-result callbacks.
 */
package hu.syvaria.android.truthordare.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.RatingBar;
import android.widget.TextView;

import hu.syvaria.android.app.BaseActivity;
import hu.syvaria.android.module.AdModule;
import hu.syvaria.android.module.AdModuleFactory;
import hu.syvaria.android.module.ModuleException;
import hu.syvaria.android.truthordare.R;
import hu.syvaria.android.truthordare.activity.util.AppRater;
import hu.syvaria.android.truthordare.activity.util.DialogHelper;
import hu.syvaria.android.truthordare.activity.util.SoundPlayer;
import hu.syvaria.android.truthordare.card.Card;
import hu.syvaria.android.truthordare.card.CardLevel;
import hu.syvaria.android.truthordare.card.CardMode;
import hu.syvaria.android.truthordare.card.CardRating;
import hu.syvaria.android.truthordare.card.CardType;
import hu.syvaria.android.truthordare.card.GameModel;
import hu.syvaria.android.truthordare.card.db.CardRepository;
import hu.syvaria.android.truthordare.preferences.GamePreferences;
import hu.syvaria.android.truthordare.sync.GameSync;

/**
 * The card screen: deals the cards of the game, level by level, and takes their ratings.
 */
public class CardActivity extends BaseActivity {

    /**
     * Both are process-wide singletons taken when the activity object is built; this activity does
     * not own them.
     */
    private final GameModel gameModel = GameModel.getInstance();
    private final GamePreferences preferences = GamePreferences.getInstance();

    private AdModule adModule;
    /**
     * The card now shown, or null before the first deal and after game over; the rating listener
     * does nothing while it is null.
     */
    private Card card;

    private Button levelButton;
    private TextView cardText;
    private RatingBar ratingBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_card);

        levelButton = findViewById(R.id.level_button);
        cardText = findViewById(R.id.card_text);
        ratingBar = findViewById(R.id.card_rating);

        findViewById(R.id.truth_button).setOnClickListener(new DealClickListener(CardType.TRUTH));
        findViewById(R.id.dare_button).setOnClickListener(new DealClickListener(CardType.DARE));
        findViewById(R.id.random_button).setOnClickListener(new DealClickListener(CardType.ALL));
        levelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                changeLevel();
            }
        });
        ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar bar, float score, boolean fromUser) {
                // Only changes made by the user count, so the setRating call in deal, which
                // reports fromUser as false, never writes a rating back or syncs it.
                if (fromUser && card != null) {
                    // The bar's float score becomes a CardRating through the preferences object,
                    // the reverse of the ratingToScore call used when a card is dealt.
                    CardRating rating = preferences.scoreToRating(score);
                    CardRepository.getInstance().updateRating(card, rating);
                    // The rating is stored locally first and then handed to GameSync; in the tests
                    // this starts the gateway service with a request carrying the score.
                    GameSync.getInstance().sendRating(card, rating);
                }
            }
        });

        // A failed binding is only logged, so the screen works without an ad; adModule is still
        // set, so the lifecycle calls below still reach it.
        adModule = AdModuleFactory.create(this);
        try {
            adModule.bindView(findViewById(R.id.ad_view), null);
        } catch (ModuleException e) {
            Log.e(getActivityName(), "Ad view binding failed", e);
        }

        // A failed start is reported as IllegalStateException; its message goes to an error dialog
        // and the screen still opens.
        try {
            gameModel.startGame();
        } catch (IllegalStateException e) {
            DialogHelper.showErrorDialog(this, e.getMessage());
        }
        // showLevel leaves the button as it is when the model has no current level.
        showLevel();

        // The rating prompt is checked only in onCreate, not on every resume.
        if (AppRater.isRatingDue(this)) {
            showRatingDialog();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Read on every resume, so a mode chosen in the settings takes effect when the user comes
        // back. USER_SELECTED_TRUTH_OR_DARE shows truth and dare, TRUTH_ONLY only truth, DARE_ONLY
        // only dare and RANDOM_TRUTH_OR_DARE only the random button; a mode matching none of these
        // hides all three.
        CardMode mode = preferences.readChallengeMode(this);
        boolean userSelected = CardMode.USER_SELECTED_TRUTH_OR_DARE == mode;
        showIf(R.id.truth_button, userSelected || CardMode.TRUTH_ONLY == mode);
        showIf(R.id.dare_button, userSelected || CardMode.DARE_ONLY == mode);
        showIf(R.id.random_button, CardMode.RANDOM_TRUTH_OR_DARE == mode);

        // The module is resumed before its availability check, and a failed check shows an error
        // dialog instead of closing the screen.
        adModule.onResume();
        try {
            adModule.checkAvailability();
        } catch (ModuleException e) {
            DialogHelper.showErrorDialog(this, e.getMessage());
        }
    }

    @Override
    protected void onPause() {
        // Pause runs in the reverse order of resume: the ad first, then the framework.
        adModule.onPause();
        super.onPause();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request codes that the ad module claims as its recovery requests are passed on; any
        // other code is ignored here.
        if (adModule.isRecoveryRequest(requestCode)) {
            adModule.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The menu has this single entry, which is why onOptionsItemSelected opens the settings
        // for any item.
        menu.add(R.string.menu_settings);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        startActivity(new Intent(this, SettingsActivity.class));
        return true;
    }

    private void showIf(int viewId, boolean visible) {
        findViewById(viewId).setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    private void deal(CardType type) {
        // Once the game is over the model is not asked for a card; a null from nextCard is handled
        // the same way, and both show the game-over text.
        card = gameModel.isGameOver() ? null : gameModel.nextCard(type);
        if (card == null) {
            cardText.setText(R.string.game_over);
            // INVISIBLE rather than GONE keeps the bar's space in the layout.
            ratingBar.setVisibility(View.INVISIBLE);
        } else {
            cardText.setText(card.getText());
            // This programmatic change fires the rating listener with fromUser false, which it
            // ignores.
            ratingBar.setRating(preferences.ratingToScore(card.getRating()));
            ratingBar.setVisibility(View.VISIBLE);
            SoundPlayer.getInstance(this).playSound(this, card.getType());
        }
        // Dealing can move the model to another level, so the button is redrawn after every deal;
        // in the tests a short game moves up after every five cards.
        showLevel();
    }

    private void changeLevel() {
        try {
            // After game over the level button starts a new game; otherwise it switches to the
            // level the model reports as next.
            if (gameModel.isGameOver()) {
                gameModel.startGame();
            } else {
                gameModel.setLevel(gameModel.peekNextLevel());
            }
        } catch (IllegalArgumentException e) {
            DialogHelper.showErrorDialog(this, e.getMessage());
        }
        showLevel();
    }

    private void showLevel() {
        CardLevel level = gameModel.getCurrentLevel();
        if (level != null) {
            levelButton.setText(level.getTextResId());
            levelButton.setBackgroundResource(level.getDrawableResId());
        }
    }

    private void showRatingDialog() {
        new AlertDialog.Builder(this)
                .setTitle(R.string.rate_title)
                .setMessage(R.string.rate_message)
                .setPositiveButton(R.string.rate_now, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Builds a market URI from this app's own package name and asks the system
                        // to view it.
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
                    }
                })
                .setNegativeButton(R.string.rate_later, null)
                .show();
    }

    /**
     * One listener per deal button, each fixed to the card type it deals; the random button passes
     * CardType.ALL.
     */
    private class DealClickListener implements View.OnClickListener {

        private final CardType type;

        DealClickListener(CardType type) {
            this.type = type;
        }

        @Override
        public void onClick(View view) {
            deal(type);
        }
    }

}
