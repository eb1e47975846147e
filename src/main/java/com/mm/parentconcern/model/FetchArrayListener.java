/*
 * Callbacks for a fetch that yields a JSONArray: start, completion, failure and parsed response.
 */
package com.mm.parentconcern.model;

import java.util.Map;

import org.json.JSONArray;

public interface FetchArrayListener {
	void onFetchComplete(JSONArray data);
    void onFetchFailure(String msg);
    void onFetchStart();
	void onCompleteNetworkInteraction(
			Map<String, ?> parsedResponseObject);
}
