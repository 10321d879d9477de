/*
 * Checked exception wrapping a cause; the service catches and logs it around pending-request store
 * calls.
 */
package hu.syvaria.android.gateway;

public class GatewayException extends Exception {

    public GatewayException( Throwable cause ) {
        super( cause );
    }
}
