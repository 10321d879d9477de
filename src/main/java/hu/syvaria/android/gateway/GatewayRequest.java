/*
 * Describes one queued gateway call: an id, an HTTP method, a target URL, string parameters and a
 * creation time. The service uses these fields to group, age out and send stored requests.
 * Parameters convert to and from a JSON object string through toJson and parseParams. The whole
 * request crosses Intent boundaries as a Parcelable, written and read field by field in a fixed
 * order. JSON errors are rethrown unwrapped as the original JSONException, without being declared.
 */
package hu.syvaria.android.gateway;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GatewayRequest implements Parcelable {

    private static final String logTag = GatewayRequest.class.getSimpleName();

    private final UUID uuid;
    private final HttpMethod method;
    private final String url;
    private final List<NameValuePair> params;
    private Long timestamp;

    /**
     * Id, params and timestamp are filled in when null rather than rejected: a random UUID, an
     * empty list and the current time. Method and url must be given. The params list is kept as
     * passed, not copied.
     */
    public GatewayRequest( final UUID uuid, final HttpMethod method, final String url, List<NameValuePair> params, final Long timestamp ) {
        if ( uuid == null ) {
            this.uuid = UUID.randomUUID();
            Log.d( logTag, "New random UUID has been generated for request: " + this + ", uuid: " + this.uuid.toString() );
        }
        else {
            this.uuid = uuid;
        }

        if ( method == null ) {
            throw new IllegalArgumentException( "method == null" );
        }
        this.method = method;

        if ( url == null ) {
            throw new IllegalArgumentException( "url == null" );
        }
        this.url = url;

        if ( params == null ) {
            this.params = new ArrayList<NameValuePair>();
        }
        else {
            this.params = params;
        }

        if ( timestamp == null ) {
            this.timestamp = System.currentTimeMillis();
        }
        else {
            this.timestamp = timestamp;
        }
    }

    public UUID getUuid() {
        return uuid;
    }

    public HttpMethod getMethod() {
        return method;
    }

    public String getUrl() {
        return url;
    }

    /**
     * Each pair becomes one key of a flat JSON object; a name given twice keeps only the last
     * value, e.g. a=1 then a=2 gives {"a":"2"}.
     */
    public String toJson() {
        try {
            JSONObject paramsObject = new JSONObject();
            for ( NameValuePair param : params ) {
                paramsObject.put( param.getName(), param.getValue() );
            }
            return paramsObject.toString();
        }
        catch ( JSONException e ) {
            throw GatewayRequest.<RuntimeException>rethrowUnchecked( e );
        }
    }

    /**
     * Reads back a flat JSON object such as the output of toJson. Every value is read with
     * getString, so numbers come back as strings. An empty object gives an empty list, because
     * names() then returns null.
     */
    public static List<NameValuePair> parseParams( String paramsString ) {
        try {
            List<NameValuePair> paramList = new ArrayList<NameValuePair>();
            JSONObject paramsObject = new JSONObject( paramsString );
            JSONArray keys = paramsObject.names();
            if ( keys != null ) {
                for ( int i=0; i<keys.length(); ++i ) {
                    String key = keys.getString( i );
                    String value = paramsObject.getString( key );
                    paramList.add( new BasicNameValuePair( key, value ) );
                }
            }
            return paramList;
        }
        catch ( JSONException e ) {
            throw GatewayRequest.<RuntimeException>rethrowUnchecked( e );
        }
    }

    public Long getTimestamp() {
        return timestamp;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Field order here must match the Parcel constructor exactly: uuid, method name, url, pair
     * count, each name and value, then timestamp.
     */
    @Override
    public void writeToParcel( Parcel dest, int flags ) {
        dest.writeString( uuid.toString() );
        dest.writeString( method.name() );
        dest.writeString( url );
        dest.writeInt( params.size() );
        for ( int idx=0; idx<params.size(); ++idx ) {
            NameValuePair param = params.get( idx );
            dest.writeString( param.getName() );
            dest.writeString( param.getValue() );
        }
        dest.writeLong( timestamp );
    }

    /**
     * Rebuilds a request written by writeToParcel; an unknown method name makes valueOf throw
     * IllegalArgumentException.
     */
    GatewayRequest( Parcel source ) {
        this.uuid = UUID.fromString( source.readString() );
        this.method = HttpMethod.valueOf( source.readString() );
        this.url = source.readString();
        int paramCount = source.readInt();
        this.params = new ArrayList<NameValuePair>();
        for ( int idx=0; idx<paramCount; ++idx ) {
            String paramName = source.readString();
            String paramValue = source.readString();
            this.params.add( new BasicNameValuePair( paramName, paramValue ) );
        }
        this.timestamp = source.readLong();
    }

    /**
     * Parcelable classes must expose this static CREATOR so that Parcel and getParcelableExtra can
     * rebuild instances.
     */
    public static final Parcelable.Creator CREATOR = new GatewayRequestCreator();

    @Override
    public String toString() {
        return getClass().getSimpleName() + "[uuid: " + uuid.toString() + ", url: " + url + "]";
    }

    /**
     * Throws the given exception unwrapped, even when it is checked, so callers see the original JSONException.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrowUnchecked( Throwable thrown ) throws T {
        throw (T) thrown;
    }
}
