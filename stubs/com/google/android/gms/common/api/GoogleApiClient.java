// Stand-in for Google Play services' API client: connect() connects at once.
package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

/**
 * connect() calls onConnected with a null hint before returning, once only, where Play services
 * connects asynchronously; the Builder ignores its Context.
 */
public class GoogleApiClient {
    private final Map<Api<?>, Object> apiOptions = new HashMap<>();
    private ConnectionCallbacks connectionCallbacks;
    private boolean connected;

    public interface ConnectionCallbacks {
        void onConnected(Bundle connectionHint);

        void onConnectionSuspended(int cause);
    }

    public static class Builder {
        private final GoogleApiClient client = new GoogleApiClient();

        public Builder(Context context) {
        }

        public Builder addConnectionCallbacks(ConnectionCallbacks callbacks) {
            client.connectionCallbacks = callbacks;
            return this;
        }

        public <O> Builder addApi(Api<O> api, O options) {
            client.apiOptions.put(api, options);
            return this;
        }

        public GoogleApiClient build() {
            return client;
        }
    }

    @SuppressWarnings("unchecked")
    public <O> O getOptions(Api<O> api) {
        return (O) apiOptions.get(api);
    }

    public void connect() {
        if (!connected) {
            connected = true;
            if (connectionCallbacks != null) {
                connectionCallbacks.onConnected(null);
            }
        }
    }

    public boolean isConnected() {
        return connected;
    }
}
