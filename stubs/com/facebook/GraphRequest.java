// Stand-in for the Facebook SDK's Graph client. Facebook's Graph server can't be reached here, so a
// request is answered from the Graph data put in for its path; a path with none answers an error.
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GraphRequest {
    private static final Map<String, JSONObject> graphData = new HashMap<>();

    private final String graphPath;
    private final Callback callback;
    private Bundle parameters = new Bundle();

    public interface Callback {
        void onCompleted(GraphResponse response);
    }

    private GraphRequest(String graphPath, Callback callback) {
        this.graphPath = graphPath;
        this.callback = callback;
    }

    /** Sets what the Graph server holds for a path; null removes it. */
    public static void putGraphData(String graphPath, JSONObject data) {
        graphData.put(graphPath, data);
    }

    public static GraphRequest newGraphPathRequest(AccessToken accessToken, String graphPath, Callback callback) {
        // The access token is ignored here, while the SDK sends it with the request.
        return new GraphRequest(graphPath, callback);
    }

    public void setParameters(Bundle parameters) {
        this.parameters = parameters;
    }

    /** Answers later on the main looper. */
    public void executeAsync() {
        new Handler(Looper.getMainLooper()).post(() -> callback.onCompleted(answer()));
    }

    /** A "data" list leaves out the excluded_ids (given as ['a','b']) and keeps at most limit entries. */
    private GraphResponse answer() {
        JSONObject data = graphData.get(graphPath);
        if (data == null) {
            return new GraphResponse(null, new FacebookException("Graph server unreachable: " + graphPath));
        }
        JSONArray entries = data.optJSONArray("data");
        if (entries == null) {
            return new GraphResponse(data, null);
        }
        // Pages here carry only data, without the paging cursors the Graph API adds.
        List<String> excluded = Arrays.asList(parameters.getString("excluded_ids", "").replaceAll("[\\[\\]' ]", "").split(","));
        int limit = parameters.getInt("limit", Integer.MAX_VALUE);
        JSONArray page = new JSONArray();
        for (int i = 0; i < entries.length() && page.length() < limit; i++) {
            if (!excluded.contains(entries.optJSONObject(i).optString("id"))) {
                page.put(entries.optJSONObject(i));
            }
        }
        return new GraphResponse(new JSONObject(Collections.singletonMap("data", page)), null);
    }
}
