/*
 * Tests the asset database helper: the first install of the card database, a failed install that
 * is repeated on the next open, a step-by-step upgrade that stops at a failing script, the
 * placeholder builder and the SQL script parser. Installs and upgrades are checked through the
 * analytics events they log; these arrive on another thread, so awaitHit polls the log until a
 * message holding the expected fragment appears or five seconds pass.
 */
package hu.syvaria.android.database;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import hu.syvaria.android.truthordare.AppTestCase;
import hu.syvaria.android.truthordare.card.db.CardRepository;

import java.io.ByteArrayInputStream;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

public class AssetDatabaseHelperTest extends AppTestCase {

    @Test
    public void firstOpenInstallsTheCardsAndTracksTheInstall() throws Exception {
        // The freshly installed card data holds cards in exactly one language.
        assertEquals(1, CardRepository.getInstance().getLanguages().size());
        awaitHit("category=EVENT, action=DATABASE_INSTALL");
    }

    @Test
    public void brokenScriptIsTrackedAsAnInstallErrorAndInstalledAgainOnTheNextOpen() throws Exception {
        // The plain create-database.sql does not decrypt.
        try {
            // The failure must surface from getWritableDatabase as an SQLException.
            new EncryptedDatabaseHelper(app, "broken.sqlite").getWritableDatabase();
            fail("install reported as done");
        } catch (SQLException expected) {
        }
        awaitHit("category=ERROR, action=DATABASE_INSTALL, label={\"exception\":");
        // Opening the same file with the plain helper installs it again; the delete succeeds only
        // if pending_request now exists.
        new AssetDatabaseHelper(app, "broken.sqlite").getWritableDatabase().delete("pending_request", null, null);
    }

    @Test
    public void upgradeRunsOneScriptPerStepAndStopsAtAFailure() throws Exception {
        AssetDatabaseHelper helper = new AssetDatabaseHelper(app, "upgrade.sqlite") {
            {
                // Every upgrade step runs the create script, which creates pending_request.
                setUpgradeScriptPattern("create-database.sql");
            }
        };
        SQLiteDatabase db = helper.getWritableDatabase();
        // With the table gone the first step's script succeeds, and the table it makes causes the
        // next step to fail.
        db.execSQL("DROP TABLE pending_request");

        try {
            // Upgrading from 1 to 4 steps through 1 to 2, 2 to 3 and 3 to 4; step 2 to 3 throws,
            // and the exception ends the run before the last step.
            helper.onUpgrade(db, 1, 4);
            fail("upgrade reported as done");
        } catch (SQLException expected) {
        }

        // The passed step logs an EVENT with its version pair and the failed one an ERROR whose
        // label adds the exception.
        awaitHit("category=EVENT, action=DATABASE_UPGRADE, label={\"oldVersion\":\"1\",\"newVersion\":\"2\"}");
        awaitHit("category=ERROR, action=DATABASE_UPGRADE, label={\"oldVersion\":\"2\",\"newVersion\":\"3\",\"exception\":");
    }

    @Test
    public void createPlaceholdersNeedsOneArgumentAtLeast() {
        // Three arguments give three question marks joined by commas; zero is refused with
        // IllegalArgumentException.
        assertEquals("?,?,?", AssetDatabaseHelper.createPlaceholders(3));
        try {
            AssetDatabaseHelper.createPlaceholders(0);
            fail();
        } catch (IllegalArgumentException expected) {
        }
    }

    @Test
    public void parserSkipsCommentsAndJoinsLinesWithASpace() throws Exception {
        // Block comments over several lines, brace comments and -- line comments are dropped, a
        // statement's lines are joined with one space and its closing semicolon is removed; the
        // second expected statement starts with a single space.
        String script = "/* two\n line comment */\n  { block\n comment }\n-- line comment\n"
                + "CREATE TABLE t (a\n INTEGER);\n/* one line */\n  INSERT INTO t VALUES (1);\n";
        assertArrayEquals(new String[]{"CREATE TABLE t (a INTEGER)", " INSERT INTO t VALUES (1)"},
                new SqlScriptParser().parseStatements(new ByteArrayInputStream(script.getBytes("UTF-8"))));
    }

    /**
     * Events go to the analytics stand-in on a thread of their own.
     */
    private static void awaitHit(String fragment) throws InterruptedException {
        // Polls every 20 ms for up to 5000 ms and rescans the whole log each time, so a message
        // logged before the call also matches.
        for (long end = System.currentTimeMillis() + 5000; System.currentTimeMillis() < end; Thread.sleep(20)) {
            for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("AnalyticsStandIn")) {
                if (item.msg.contains(fragment)) {
                    return;
                }
            }
        }
        fail("no event hit with " + fragment);
    }
}
