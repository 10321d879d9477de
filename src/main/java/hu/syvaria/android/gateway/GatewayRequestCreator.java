/*
 * Creator that Parcel uses to rebuild GatewayRequest objects through their package-private Parcel
 * constructor and to size typed arrays.
 */
package hu.syvaria.android.gateway;

import android.os.Parcel;
import android.os.Parcelable;

class GatewayRequestCreator implements Parcelable.Creator {

    public GatewayRequest createFromParcel( Parcel source ) {
        return new GatewayRequest( source );
    }

    public GatewayRequest[] newArray( int size ) {
        return new GatewayRequest[ size ];
    }
}
