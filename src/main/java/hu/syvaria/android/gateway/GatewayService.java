/*
 * Queues outbound gateway requests and uploads them in per-URL batches off the caller's thread.
 * Each intent first stores its request, then walks the stored URLs unless an upload is already in
 * flight. Requests older than 14 days are dropped, and a URL's batch is sent once it holds at
 * least 10 requests or its oldest is at least 15 hours old. Sending builds a JSON array and hands
 * it to a GatewayUploader on a new thread. GatewayHandler then applies the result on the handler's
 * thread, deleting acknowledged requests and clearing the shared in-progress flag.
 */
package hu.syvaria.android.gateway;

import android.annotation.SuppressLint;
import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.text.format.DateUtils;
import android.util.Log;

import hu.syvaria.android.gateway.db.PendingRequestStore;
import hu.syvaria.android.truthordare.Application;

import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GatewayService extends IntentService {

    static final String logTag = GatewayService.class.getSimpleName();

    public static final String REQUEST_EXTRA = GatewayService.class.getSimpleName() + ".request";

    /**
     * Shared by all service instances and built once, by the first instance's constructor, on that
     * thread's looper; the uploader posts its results to it.
     */
    static Handler handler;

    /**
     * Stops a second batch from starting while one is in flight; it is cleared by GatewayHandler
     * on a result, or here when no upload starts.
     */
    static boolean uploadInProgress = false;

    @SuppressLint("HandlerLeak")
    public GatewayService() {
        super( GatewayService.class.getSimpleName() );

        if ( handler == null ) {
            handler = new GatewayHandler( this );
        }
    }

    @Override
    protected void onHandleIntent( Intent intent ) {
        // A missing extra stores nothing, but the queue is still checked.
        final GatewayRequest gatewayRequest = intent.getParcelableExtra( REQUEST_EXTRA );
        storePendingRequest( gatewayRequest );

        // This request stays stored and is picked up by a later intent once the current upload has
        // finished.
        if ( uploadInProgress ) {
            Log.v( logTag, "Upload is in progress..." );
            return;
        }

        uploadInProgress = true;
        boolean uploadStarted = false;

        try {
            PendingRequestStore store = PendingRequestStore.getInstance();
            for ( String url : store.getPendingUrls() ) {
                List<GatewayRequest> requests = store.getRequestsByUrl( url );

                // Starts at now, so when no request is kept the 15-hour test fails and, with fewer
                // than 10 requests, the URL is skipped.
                long oldestRequestTimestamp = System.currentTimeMillis();
                for ( Iterator<GatewayRequest> iterator = requests.iterator(); iterator.hasNext(); ) {
                    GatewayRequest request = iterator.next();
                    // Requests more than 14 days old are removed from both this batch and the
                    // store, e.g. one created 15 days ago.
                    if ( 14 * DateUtils.DAY_IN_MILLIS < System.currentTimeMillis() - request.getTimestamp() ) {
                        Log.d( logTag, "Request is outdated: " + request.getUuid().toString() + " ts: " + request.getTimestamp() );
                        iterator.remove();
                        deletePendingRequest( request );
                    }
                    else {
                        long timestamp = request.getTimestamp();
                        if ( oldestRequestTimestamp > timestamp ) oldestRequestTimestamp = timestamp;
                    }
                }

                boolean byNumberOfRecords = 10 <= requests.size();

                // True when now minus 15 hours is at or after the oldest kept timestamp, e.g. a
                // request created 16 hours ago qualifies and one created 14 hours ago does not.
                boolean byOldestRequestTimestamp =
                        System.currentTimeMillis() - 15 * DateUtils.HOUR_IN_MILLIS >= oldestRequestTimestamp;

                if ( byNumberOfRecords || byOldestRequestTimestamp ) {
                    Log.v( logTag, "Execution enabled: byOldestRequestTimestamp: " + byOldestRequestTimestamp + ", byNumberOfRecords: " + byNumberOfRecords );
                }
                else {
                    continue;
                }

                try {
                    // A failed send for one URL is logged and the loop goes on to the next URL;
                    // the OR keeps the flag true if any batch started.
                    uploadStarted |= sendBatch( url, requests );
                }
                catch (Exception e) {
                    Log.e( logTag, "Error executing gateway request", e );
                }
            }
        }
        catch ( Exception e ) {
            Log.e( logTag, "Error uploading request", e );
        }
        if ( ! uploadStarted ) {
            uploadInProgress = false;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private void storePendingRequest( final GatewayRequest request ) {
        if ( request == null ) {
            return;
        }

        try {
            PendingRequestStore.getInstance().saveRequest( request );
        }
        catch ( GatewayException e ) {
            Log.e( logTag, "Error creating pending gateway request", e );
        }
    }

    private static void deletePendingRequest( final GatewayRequest request ) {
        try {
            PendingRequestStore.getInstance().removeRequest( request );
        }
        catch ( GatewayException e ) {
            Log.e( logTag, "Error deleting gateway request: " + request, e );
        }
    }

    static void deletePendingRequestById( final String uuid ) {
        try {
            PendingRequestStore.getInstance().deleteRequest( uuid );
        }
        catch ( GatewayException e ) {
            Log.e( logTag, "Error deleting gateway request: " + uuid, e );
        }
    }

    /**
     * Returns true only when an upload thread was started, and false when no request produced a
     * JSON item.
     */
    private boolean sendBatch( final String url, List<GatewayRequest> batch ) {
        ConnectivityManager cm = (ConnectivityManager) Application.getInstance().getApplicationContext().getSystemService( Context.CONNECTIVITY_SERVICE );
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        // No network, no connection or roaming aborts the batch; the caller catches this and
        // clears the flag at its end unless another batch started.
        if ( activeNetwork == null
                || ! activeNetwork.isConnected()
                || activeNetwork.isRoaming() ) {
            throw new RuntimeException( "Network is not suitable for communication" );
        }
        Log.d( logTag, "Connected to " + activeNetwork.getTypeName() + " network" );

        JSONArray requests = new JSONArray();
        for ( GatewayRequest request : batch ) {
            try {
                JSONObject requestObject = new JSONObject();
                requestObject.put( "uuid", request.getUuid().toString() );
                // The data field holds the parameters as a JSON string, not as a nested object.
                requestObject.put( "data", request.toJson() );
                requests.put( requestObject );
            }
            catch ( JSONException e ) {
                Log.w( logTag, "Error extracting request item data from gateway request", e );
            }
        }

        if ( requests.length() == 0 ) {
            Log.d( logTag, "Batch is empty" );
            return false;
        }

        GatewayUploader uploader = new GatewayUploader( this, url, requests );
        new Thread( uploader ).start();
        return true;
    }
}
