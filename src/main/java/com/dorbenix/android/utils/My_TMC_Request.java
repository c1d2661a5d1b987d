/*
 * Volley string request carrying its own header and form-parameter maps, which it returns when
 * Volley asks for headers and body parameters. A non-null access token becomes an 'Authorization:
 * Bearer <token>' header, and setHeader and setParam add more entries afterwards.
 */
package com.dorbenix.android.utils;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

public class My_TMC_Request extends StringRequest {

    public My_TMC_Request(int method, String url,
            Response.Listener<String> listener, Response.ErrorListener errorListener,String access_token) {
        super(method, url, listener, errorListener);
        if(access_token!=null) {
            headers.put("Authorization", "Bearer " + access_token);
        }
    }

    public My_TMC_Request(int method,String url, Response.Listener<String> listener, Response.ErrorListener errorListener,String access_token,Map<String,String> params){
        super(method, url, listener, errorListener);
        // The token and the map are each set when non-null.
        if(access_token!=null) {
            headers.put("Authorization", "Bearer " + access_token);
        }
        // A non-null map replaces the default with the caller's object itself, so later setParam
        // calls write into the caller's map.
        if(params!=null) {
            this.params = params;
        }
    }


    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        return headers;
    }

    public void setHeader(String paramName, String paramValue) {
        headers.put(paramName,paramValue);
    }

    /**
     * Field initializers run after super() returns and before the rest of each constructor, so
     * headers already exists when the constructors add to it.
     */
    private Map<String, String> headers = new HashMap<String, String>();
    private Map<String, String> params = new HashMap<String, String>();

    @Override
    protected Map<String, String> getParams() throws AuthFailureError {
        return params;
    }

    public void setParam(String paramName, String paramValue) {
        params.put(paramName,paramValue);
    }


}
