// Stand-in for the Facebook SDK: a Graph API request. executeAsync sends nothing; it logs the
// request in one line under the tag "Facebook" and then, on the main looper, hands the callback a
// GraphResponse that holds this request.
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class GraphRequest {
    private static final String TAG = "Facebook";

    private final AccessToken accessToken;
    private final String graphPath;
    private final Bundle parameters;
    private final HttpMethod httpMethod;
    private final Callback callback;

    public GraphRequest(AccessToken accessToken, String graphPath, Bundle parameters,
                        HttpMethod httpMethod, Callback callback) {
        this.accessToken = accessToken;
        this.graphPath = graphPath;
        this.parameters = parameters != null ? new Bundle(parameters) : new Bundle();
        this.httpMethod = httpMethod != null ? httpMethod : HttpMethod.GET;
        this.callback = callback;
    }

    public AccessToken getAccessToken() {
        return accessToken;
    }

    public String getGraphPath() {
        return graphPath;
    }

    public Bundle getParameters() {
        return parameters;
    }

    public HttpMethod getHttpMethod() {
        return httpMethod;
    }

    /**
     * Returns nothing, where the SDK returns the running GraphRequestAsyncTask.
     */
    public void executeAsync() {
        Log.i(TAG, "GraphRequest.executeAsync " + httpMethod + " " + graphPath
                + " params=" + parameters
                + " token=" + (accessToken != null ? accessToken.getToken() : null));
        if (callback != null) {
            GraphResponse response = new GraphResponse(this);
            new Handler(Looper.getMainLooper()).post(() -> callback.onCompleted(response));
        }
    }

    public interface Callback {
        void onCompleted(GraphResponse response);
    }
}
