/*
 * Callbacks for a fetch that yields a JSONObject: start, completion, failure and parsed response.
 */
package com.mm.parentconcern.model;

import java.util.Map;

import org.json.JSONObject;

public interface FetchObjectListener {
	void onFetchComplete(JSONObject data);
    void onFetchFailure(String msg);
    void onFetchStart();
	void onCompleteNetworkInteraction(
			Map<String, ?> parsedResponseObject);
}
