/*
 * Failure details: an HTTP status, or -1 with the exception message when HttpClient's connection
 * failed.
 */
package sg.bigo.ads.network;

public class HttpError {
    public final int code;

    public final String message;

    public HttpError(int code, String message) {
        this.code = code;
        this.message = message;
    }
}
