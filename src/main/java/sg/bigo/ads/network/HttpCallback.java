/*
 * Contract for HttpClient.send: parseResponse turns a 2xx stream into a Response for onSuccess;
 * other statuses and IO errors reach onFailure.
 */
package sg.bigo.ads.network;

import sg.bigo.ads.request.Request;
import sg.bigo.ads.response.Response;
import sg.bigo.ads.response.StreamResponse;

public abstract class HttpCallback {
    public abstract Response parseResponse(StreamResponse streamResponse);

    public abstract void onSuccess(Request request, Response response);

    public abstract void onFailure(Request request, HttpError error);
}
