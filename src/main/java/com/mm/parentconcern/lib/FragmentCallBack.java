/*
 * Callback that hands a JSONObject payload to its implementing listener.
 */
package com.mm.parentconcern.lib;

import org.json.JSONObject;

public  interface  FragmentCallBack
{
    void getFragmentCallBackData(JSONObject fragmentOBJCallBack);
}
