// Stand-in for the TUNE attribution SDK (com.tune), which no registry serves: only the members the app calls; it sends nothing,
// it only lets the calling code run.

package com.tune;

import org.json.JSONObject;

public interface TuneListener {

    void enqueuedActionWithRefId(String refId);

    void enqueuedRequest(String url, JSONObject postData);

    void didSucceedWithData(JSONObject data);

    void didFailWithError(JSONObject error);
}
