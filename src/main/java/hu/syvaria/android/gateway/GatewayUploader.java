/*
 * Posts one batch as a JSON array body to a URL on a worker thread and reports back through
 * GatewayService's static handler. Any HTTP response, whatever its status code, is sent as
 * MSG_COMPLETED with the body text for the handler to parse. Any exception sends MSG_ERROR with
 * the batch instead. The client's connections are shut down either way.
 */
package hu.syvaria.android.gateway;

import android.util.Log;

import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;

class GatewayUploader implements Runnable {

    final GatewayService service;

    private final String url;
    private final JSONArray batch;

    GatewayUploader( GatewayService service, String url, JSONArray batch ) {
        this.service = service;
        this.url = url;
        this.batch = batch;
    }

    @Override
    public void run() {
        HttpClient client = new DefaultHttpClient();
        try {
            HttpPost post = new HttpPost( url );
            post.setHeader( "Content-type", "application/json" );
            post.setEntity( new StringEntity( batch.toString(), "UTF-8" ) );

            HttpResponse response = client.execute( post );

            StatusLine statusLine = response.getStatusLine();
            int statusCode = statusLine.getStatusCode();
            String statusText = statusLine.getReasonPhrase();

            Log.d( GatewayService.logTag, "Server request completed: " + statusCode + "/" + statusText );

            String responseBody = EntityUtils.toString( response.getEntity() );
            // The status code is only logged; per-item success is decided by the handler from the
            // body.
            GatewayService.handler.obtainMessage( MSG_COMPLETED, responseBody ).sendToTarget();
        }
        catch ( Exception e ) {
            Log.e( GatewayService.logTag, "Error executing gateway request", e );
            GatewayService.handler.obtainMessage( MSG_ERROR, batch ).sendToTarget();
        }
        finally {
            client.getConnectionManager().shutdown();
        }
    }

    /**
     * Message codes matched by GatewayHandler's switch.
     */
    static final int MSG_COMPLETED = 1;
    static final int MSG_ERROR = 2;
}
