/*
 * Request methods; parcels store the constant names and read them back with valueOf.
 */
package hu.syvaria.android.gateway;

public enum HttpMethod {
    HTTP_GET,
    HTTP_POST
    ;
}
