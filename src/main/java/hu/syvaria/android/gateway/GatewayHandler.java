/*
 * Receives the uploader's result messages on the looper the handler was created with and applies
 * them to the pending-request store. A completed upload's body is read as a JSON array of per-item
 * results: items without an error have their stored request deleted, while failed items stay
 * stored for a later batch. Every message, even an unknown one, ends by clearing the service's
 * in-progress flag, so the next intent may start an upload.
 */
package hu.syvaria.android.gateway;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class GatewayHandler extends Handler {

    final GatewayService service;

    GatewayHandler( GatewayService service ) {
        super();
        this.service = service;
    }

    @Override
    public void handleMessage( Message msg ) {
        switch ( msg.what ) {
            case GatewayUploader.MSG_COMPLETED:
                try {
                    // A body that is not a JSON array, or an item without uuid, throws
                    // JSONException; items before it are already handled, and the rest stay
                    // stored.
                    JSONArray responseArray = new JSONArray( (String)msg.obj );
                    for ( int idx=0; idx<responseArray.length(); ++idx ) {
                        JSONObject responseItem = responseArray.getJSONObject( idx );
                        String uuid = responseItem.getString( "uuid" );
                        String errorMsg = responseItem.optString( "error" );
                        if ( ! TextUtils.isEmpty( errorMsg ) ) {
                            Log.w( GatewayService.logTag, "Error sending item: " + uuid + " error: " + errorMsg );
                        }
                        else {
                            Log.d( GatewayService.logTag, "Request item sent, deleting pending request: " + uuid );
                            GatewayService.deletePendingRequestById( uuid );
                        }
                    }
                }
                catch ( JSONException e ) {
                    Log.e( GatewayService.logTag, "Error processing gateway response", e );
                }
                break;
            case GatewayUploader.MSG_ERROR:
                Log.d( GatewayService.logTag, "Request sending failed" );
                break;
            default:
                Log.e( GatewayService.logTag,  "Unknown message: " + msg );
        }

        GatewayService.uploadInProgress = false;
    }
}
