/*
 * Launches whichever activity the manifest names as the launcher, under Robolectric at a 480x800
 * dp mdpi screen, and taps the truth button. It then checks that the card text shown matches
 * exactly one TRUTH card of the APPLICATION deck in the app's database, and that the text view was
 * laid out with a nonzero height.
 */
package hu.syvaria.android.truthordare.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.widget.TextView;

import hu.syvaria.android.truthordare.AppTestCase;
import hu.syvaria.android.truthordare.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

/**
 * Starts the app as the launcher does: the manifest's MAIN/LAUNCHER activity deals a card of the
 * bundled deck, and at a phone's size its text is on screen.
 */
@Config(qualifiers = "w480dp-h800dp-mdpi")
public class StartTest extends AppTestCase {

    @Test
    public void launcherDealsABundledCard() throws Exception {
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The class comes from the launch intent's component rather than being named here, so the
        // test follows any change to the manifest's launcher entry.
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        // setup() runs create, start, resume and makes the activity visible, so views are measured
        // and the height check below is meaningful.
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();

        activity.findViewById(R.id.truth_button).performClick();

        String text = ((TextView) activity.findViewById(R.id.card_text)).getText().toString();
        // The database file is opened read-only by name, so the query sees what the app wrote
        // without altering it.
        SQLiteDatabase db = SQLiteDatabase.openDatabase(app.getDatabasePath("truthordare.sqlite").getPath(), null, SQLiteDatabase.OPEN_READONLY);
        // Exactly one match is required: text found in no row, or in two bundled truths, fails the
        // test.
        assertEquals(1, DatabaseUtils.longForQuery(db, "select count(*) from card where deck='APPLICATION' and type='TRUTH' and text=?", new String[]{text}));
        db.close();
        assertTrue(activity.findViewById(R.id.card_text).getHeight() > 0);
    }
}
