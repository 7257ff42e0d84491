/*
 * Pairs a connection's header map with its still-open body stream so a parser can read both.
 */
package sg.bigo.ads.response;

import java.io.InputStream;
import java.util.List;
import java.util.Map;

public class StreamResponse extends Response {
    public final Map<String, List<String>> headers;

    public final InputStream body;

    public StreamResponse(Map<String, List<String>> headers, InputStream body) {
        this.headers = headers;
        this.body = body;
    }

    public String getHeader(String name) {
        // Case-insensitive scan returning the first value of the first matching key, or null if
        // none matches; the null key HttpURLConnection uses for the status line never matches
        // because equalsIgnoreCase(null) is false.
        for (Map.Entry<String, List<String>> header : headers.entrySet()) {
            if (name.equalsIgnoreCase(header.getKey())) {
                return header.getValue().get(0);
            }
        }
        return null;
    }
}
