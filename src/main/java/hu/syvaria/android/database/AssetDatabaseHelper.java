/*
 * Builds and migrates an SQLite database from SQL scripts bundled as app assets, with the database
 * version tied to the app's version code. SQLiteOpenHelper calls onCreate on first open and
 * onUpgrade when the stored version is lower. Both pass asset file names to runAssetScript, which
 * opens the asset, has the script parser split it into statements and runs each one with execSQL.
 * Each install or upgrade step reports success or failure to an event tracker, and failures are
 * rethrown as SQLException. Two static helpers build placeholder lists and string arguments for
 * raw queries.
 */
package hu.syvaria.android.database;

import android.content.Context;
import android.content.res.AssetManager;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import hu.syvaria.android.analytics.EventTracker;
import hu.syvaria.android.app.BugSenseApplication;
import hu.syvaria.android.truthordare.analytics.AnalyticsEvent;
import hu.syvaria.android.truthordare.analytics.EventAction;
import hu.syvaria.android.truthordare.analytics.EventCategory;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class AssetDatabaseHelper extends SQLiteOpenHelper {

    protected static final String logTag = AssetDatabaseHelper.class.getSimpleName();

    private final Context context;
    /**
     * Asset path of the script run by onCreate, relative to the assets root as passed to
     * AssetManager.open.
     */
    private String createScriptFileName = "create-database.sql";
    /**
     * Format with two %s slots filled with the old and new version of one step, e.g. 3 and 4 give
     * upgrade-database-v3-to-v4.sql.
     */
    private String upgradeScriptPattern = "upgrade-database-v%s-to-v%s.sql";
    /**
     * Plain-text parser by default; EncryptedDatabaseHelper replaces it with a decrypting one
     * through setScriptParser.
     */
    private SqlScriptParser scriptParser = new SqlScriptParser();

    public AssetDatabaseHelper( Context context, String databaseName ) {
        // The app's version code is the schema version, so a build with a higher code makes
        // SQLiteOpenHelper call onUpgrade on the next open; no CursorFactory is used.
        super( context, databaseName, null, BugSenseApplication.getInstance().getVersionCode() );
        this.context = context;
    }

    /**
     * Executes the create SQL script from an asset resource.
     */
    @Override
    public void onCreate( SQLiteDatabase sqLiteDatabase ) {
        Log.i( logTag, "Installing database..." );

        Log.d( logTag, "Installing database... progress dialog displayed" );
        try {
            // If the asset does not exist, runAssetScript only logs and returns, so this path
            // still reports a successful install.
            runAssetScript( sqLiteDatabase, createScriptFileName );
            Log.i( logTag, "Database install completed successfully" );
            new EventTracker( context ).trackEvent( new AnalyticsEvent()
                    .setCategory( EventCategory.EVENT )
                    .setAction( EventAction.DATABASE_INSTALL ) );
        }
        catch ( Exception e ) {
            Log.e( logTag, "Error detected during database install", e );
            new EventTracker( context ).trackEvent( new AnalyticsEvent()
                    .setCategory( EventCategory.ERROR )
                    .setAction( EventAction.DATABASE_INSTALL ).putParam( "exception", e.getMessage() ) );
            // Thrown on, so SQLiteOpenHelper records no version and the next open installs again.
            throw new SQLException( "Database install failed", e );
        }
        Log.d( logTag, "Installing database... progress dialog dismissed" );
    }

    /**
     * Executes the update SQL script for each step from a numbered asset resource.
     */
    @Override
    public void onUpgrade( SQLiteDatabase db, int oldVersion, int newVersion ) {
        Log.i( logTag, "Upgrading database from version " + oldVersion + " to version " + newVersion + "..." );

        // Runs one script per version step, so going from 3 to 5 runs the v3-to-v4 script, then
        // the v4-to-v5 script; a step with no asset is skipped inside runAssetScript and the loop
        // goes on.
        for ( ; oldVersion < newVersion; ++oldVersion ) {
            int upgradeTo = oldVersion+1;
            Log.i( logTag, "Database upgrade: from version " + oldVersion + " to version " + upgradeTo + "..." );
            try {
                runAssetScript( db, String.format( upgradeScriptPattern, oldVersion, upgradeTo ) );
                Log.i( logTag, "Database upgrade completed successfully" );
                new EventTracker( context ).trackEvent( new AnalyticsEvent()
                        .setCategory( EventCategory.EVENT )
                        .setAction( EventAction.DATABASE_UPGRADE )
                        .putParam( "oldVersion", "" + oldVersion )
                        .putParam( "newVersion", "" + upgradeTo ) );
            }
            catch ( Exception e ) {
                Log.e( logTag, "Error upgrading database: old version: " + oldVersion + ", new version " + upgradeTo, e );
                new EventTracker( context ).trackEvent( new AnalyticsEvent()
                        .setCategory( EventCategory.ERROR )
                        .setAction( EventAction.DATABASE_UPGRADE )
                        .putParam( "oldVersion", "" + oldVersion )
                        .putParam( "newVersion", "" + upgradeTo )
                        .putParam( "exception", e.getMessage() ) );
                // Thrown on, so no later step runs and the version stays at the old one.
                throw new SQLException( "Database upgrade failed", e );
            }
        }
    }

    /**
     * The setters only affect scripts run after the call, so subclasses call them in their
     * constructor, before the database is first opened.
     */
    protected void setCreateScriptFileName( String createDatabaseScriptFileName ) {
        if ( createDatabaseScriptFileName == null ) throw new IllegalArgumentException( "createDatabaseScriptFileName == null" );
        this.createScriptFileName = createDatabaseScriptFileName;
    }

    protected void setUpgradeScriptPattern( String upgradeDatabaseScriptFileNamePattern ) {
        if ( upgradeDatabaseScriptFileNamePattern == null ) throw new IllegalArgumentException( "upgradeDatabaseScriptFileNamePattern == null" );
        this.upgradeScriptPattern = upgradeDatabaseScriptFileNamePattern;
    }

    protected void setScriptParser( SqlScriptParser scriptParser ) {
        if ( scriptParser == null ) throw new IllegalArgumentException( "scriptParser == null" );
        this.scriptParser = scriptParser;
    }

    /**
     * Opens the named asset, parses it with the current scriptParser and executes the resulting
     * statements in order against db. A FileNotFoundException from the open is swallowed with a
     * log line, so a script may be absent; other IO errors reach the caller.
     */
    public void runAssetScript( SQLiteDatabase db, String fileName ) throws IOException {
        try {
            AssetManager assetManager = context.getResources().getAssets();
            InputStream fis = assetManager.open( fileName );
            String[] statements = scriptParser.parseStatements( fis );
            executeStatements( db, statements );
        }
        catch ( FileNotFoundException e ) {
            Log.i( logTag, "SQLite asset execution skipped: file not found: " + fileName );
        }
    }

    /**
     * Runs the statements with execSQL in array order; an SQLException stops the loop, and inside
     * onCreate or onUpgrade the transaction SQLiteOpenHelper wraps around them is rolled back when
     * the exception reaches it.
     */
    public void executeStatements( SQLiteDatabase db, String[] statements ) {
        Log.v( logTag, "SQLite asset file has " + statements.length + " statement" + (1 < statements.length ? "s" : "") );
        for ( String fileStatement : statements ) {
            db.execSQL( fileStatement );
        }
    }

    /**
     * Creates a string of comma separated "?" placeholders, without beginning comma
     * @param args number of arguments
     * @return string of placeholders
     */
    public static String createPlaceholders( int args ) {
        // Counts below one are rejected, so the capacity args * 2 - 1 below is always at least 1.
        if ( args < 1 ) {
            throw new IllegalArgumentException( "No placeholders" );
        }
        // The capacity is exact: one '?' plus a ',?' pair for each further argument, e.g. args 3
        // gives 5 chars, "?,?,?".
        StringBuilder sb = new StringBuilder( args * 2 - 1 );
        sb.append( "?" );
        for ( int i=1; i<args; ++i ) {
            sb.append( ",?" );
        }
        return sb.toString();
    }

    /**
     * Converts Integers to Strings, e.g. for raw sql queries
     */
    public static List toStringList( List list ) {
        List l = new ArrayList();
        // Each element is cast to Integer and unboxed, so a null element throws
        // NullPointerException; the result holds decimal strings in the same order, e.g. [1, 22]
        // gives ["1", "22"], the form raw-query selection arguments take.
        for ( Integer i : (List<Integer>)list ) {
            l.add( Integer.toString( i ) );
        }
        return l;
    }
}
