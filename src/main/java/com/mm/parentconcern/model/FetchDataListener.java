package com.mm.parentconcern.model;

import java.util.List;
import java.util.Map;

/**
 * FetchDataListener is an interface for listening to data operation events. It can be used to
 * get notified of asynchronous data events so that UI can update itself in response to events.
 */
public interface FetchDataListener {

    /**
     * Indicates that the data fetch is complete.
     */
    	void onFetchComplete(List<?> data);

    /**
     * Indicates that data fetch failed.
     */
    	void onFetchFailure(String msg);

    /**
     * Indicates that data fetch started.
     */
    	void onFetchStart();
    	

		/**
		 * Receives the parsed response map, separate from onFetchComplete, for callers that need
		 * the raw response fields.
		 */
		void onCompleteNetworkInteraction(
				Map<String, ?> parsedResponseObject);
    
}
