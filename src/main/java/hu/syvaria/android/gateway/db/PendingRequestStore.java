/*
 * Persists gateway requests that wait for upload in a pending_request table of gateway.sqlite,
 * reached through one lazily created, process-wide instance. A request is saved as its UUID, HTTP
 * method name, URL, JSON-encoded params and timestamp. getPendingUrls lists the distinct URLs that
 * have waiting rows and getRequestsByUrl rebuilds the requests of one URL, oldest first, so a
 * caller can work URL by URL and then delete each handled request by its UUID. Each public method
 * either takes the store lock or goes through one that does, and runtime errors of the database
 * layer reach callers as GatewayException.
 */
package hu.syvaria.android.gateway.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import hu.syvaria.android.app.BugSenseApplication;
import hu.syvaria.android.database.AssetDatabaseHelper;
import hu.syvaria.android.gateway.GatewayException;
import hu.syvaria.android.gateway.GatewayRequest;
import hu.syvaria.android.gateway.HttpMethod;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Keeps the gateway requests that wait for upload in a database of their own, created from the
 * create-database.sql asset.
 */
public final class PendingRequestStore {

    /**
     * Set on the first getInstance call and then kept for the rest of the process.
     */
    private static PendingRequestStore instance;

    /**
     * Every query, the read-only ones included, goes through this helper's writable database.
     */
    private final AssetDatabaseHelper dbHelper;

    private PendingRequestStore( AssetDatabaseHelper dbHelper ) {
        this.dbHelper = dbHelper;
    }

    /**
     * Synchronized on the class so that two threads calling at once cannot build two helpers for
     * the same database file; the application singleton must already exist, because its context is
     * taken here.
     */
    public static synchronized PendingRequestStore getInstance() {
        if ( instance == null ) {
            instance = new PendingRequestStore( new AssetDatabaseHelper(
                    BugSenseApplication.getInstance().getApplicationContext(), "gateway.sqlite" ) );
        }
        return instance;
    }

    public synchronized void saveRequest( GatewayRequest request ) throws GatewayException {
        try {
            ContentValues values = new ContentValues();
            // The UUID string is the key that deleteRequest later matches on.
            values.put( "uuid", request.getUuid().toString() );
            values.put( "method", request.getMethod().name() );
            values.put( "url", request.getUrl() );
            // Params are stored in the request's JSON form, which getRequestsByUrl turns back into
            // a list with GatewayRequest.parseParams.
            values.put( "params", request.toJson() );
            values.put( "timestamp", request.getTimestamp() );
            // insertOrThrow raises an SQLException when the row cannot be inserted, rather than
            // returning -1 as insert does, so the failure reaches the caller below.
            dbHelper.getWritableDatabase().insertOrThrow( "pending_request", null, values );
        }
        catch ( RuntimeException e ) {
            // SQLException and any other runtime error become the checked GatewayException, so
            // callers have one exception type to handle.
            throw new GatewayException( e );
        }
    }

    public void removeRequest( GatewayRequest request ) throws GatewayException {
        // Delegates to deleteRequest, which takes the store lock.
        deleteRequest( request.getUuid().toString() );
    }

    public synchronized void deleteRequest( String uuid ) throws GatewayException {
        try {
            // An unknown UUID matches zero rows, and that is not treated as an error.
            dbHelper.getWritableDatabase().delete( "pending_request", "uuid=?", new String[]{ uuid } );
        }
        catch ( RuntimeException e ) {
            throw new GatewayException( e );
        }
    }

    public synchronized List<String> getPendingUrls() throws GatewayException {
        List<String> urls = new ArrayList<String>();
        try {
            // The first argument true makes the query distinct, so a URL with several waiting
            // requests is listed once; no ordering is asked for, so the order of the URLs is not
            // fixed.
            Cursor c = dbHelper.getWritableDatabase().query( true, "pending_request", new String[]{ "url" },
                    null, null, null, null, null, null );
            while ( c.moveToNext() ) {
                urls.add( c.getString( 0 ) );
            }
            c.close();
        }
        catch ( RuntimeException e ) {
            throw new GatewayException( e );
        }
        return urls;
    }

    public synchronized List<GatewayRequest> getRequestsByUrl( String url ) throws GatewayException {
        List<GatewayRequest> requests = new ArrayList<GatewayRequest>();
        try {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            // Ordered by timestamp ascending, so the oldest request comes first; the URL is not
            // read from the row but taken from the argument.
            Cursor c = db.query( "pending_request", new String[]{ "uuid", "method", "params", "timestamp" },
                    "url=?", new String[]{ url }, null, null, "timestamp" );
            while ( c.moveToNext() ) {
                // UUID.fromString and HttpMethod.valueOf read back what saveRequest wrote; a
                // malformed value throws IllegalArgumentException, a RuntimeException, so it ends
                // up as GatewayException.
                requests.add( new GatewayRequest( UUID.fromString( c.getString( 0 ) ), HttpMethod.valueOf( c.getString( 1 ) ),
                        url, GatewayRequest.parseParams( c.getString( 2 ) ), c.getLong( 3 ) ) );
            }
            c.close();
        }
        catch ( RuntimeException e ) {
            throw new GatewayException( e );
        }
        return requests;
    }
}
