/*
 * Carries only the URL that HttpClient opens; no method, headers or body.
 */
package sg.bigo.ads.request;

public class Request {
    public final String url;

    public Request(String url) {
        this.url = url;
    }
}
