/*
 * Sends each request as a plain GET through HttpURLConnection on a newly started thread, and calls
 * the callback on that same background thread. A 2xx status passes the headers and body stream to
 * parseResponse and then onSuccess; any other status reaches onFailure with the server's code and
 * message.
 */
package sg.bigo.ads.network;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

import sg.bigo.ads.request.Request;
import sg.bigo.ads.response.StreamResponse;

public final class HttpClient {
    public static void send(Request request, HttpCallback callback) {
        new Thread(() -> {
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(request.url).openConnection();
                int code = connection.getResponseCode();
                // Integer division picks the status class: 200 to 299 give 2, while 404 gives 4
                // and goes to onFailure.
                if (code / 100 == 2) {
                    callback.onSuccess(request, callback.parseResponse(
                            new StreamResponse(connection.getHeaderFields(), connection.getInputStream())));
                } else {
                    callback.onFailure(request, new HttpError(code, connection.getResponseMessage()));
                }
            } catch (IOException e) {
                // Connection or stream errors, such as a refused connection, become code -1 with
                // the exception's message.
                callback.onFailure(request, new HttpError(-1, e.getMessage()));
            }
        }).start();
    }
}
