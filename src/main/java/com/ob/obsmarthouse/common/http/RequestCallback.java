/*
 * Receives the lifecycle of each request from HttpRequest, keyed by its action tag, and supplies
 * its parameters: buildCommonParams for get and post, and buildParams for postForm.
 */
package com.ob.obsmarthouse.common.http;

import java.util.List;

import org.apache.http.NameValuePair;

public interface RequestCallback {
    void onStart(String action);
    void onSuccess(String action, String result);
    
	void onFailureCode(String action, int code);
	void onResult(String action, String body);
	void onErrorBody(String action, String body);
	
	void onRefused(String action, String result);
	void onException(String action, Exception e);
	void onFinish(String action);
	List<NameValuePair> buildCommonParams(String action);
	List<NameValuePair> buildParams(String action);
}
