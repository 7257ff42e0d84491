/*
 * Empty base type that HttpCallback.parseResponse returns and onSuccess receives.
 */
package sg.bigo.ads.response;

public abstract class Response {
}
