// Stand-in for the Facebook SDK: the answer to a GraphRequest. There is no Graph server here, so it
// carries only the request it answers.
package com.facebook;

public class GraphResponse {
    private final GraphRequest request;

    GraphResponse(GraphRequest request) {
        this.request = request;
    }

    public GraphRequest getRequest() {
        return request;
    }
}
