/*
 * A lazy singleton that copies a string map into form body fields of a BaseParams and posts it
 * through HttpUtils. Reply text goes to the callback's onSuccess, which does the parsing. A
 * request error goes to onFailure with only the exception's message.
 */
package cc.miterio.bywl.owl.login.http;

import cc.miterio.base.http.BaseParams;
import cc.miterio.base.http.HttpUtils;
import cc.miterio.base.http.RequestCallback;

import java.util.Map;

/**
 * Sends the account requests of the camera part as form posts and hands the reply to a
 * BaseRequestCallBack.
 */
public class HttpRequest {

    private static HttpRequest httpRequest;

    private HttpRequest() {
    }

    /**
     * This is synchronized so that two threads calling it for the first time at once still share
     * one instance.
     */
    public static synchronized HttpRequest getInstance() {
        if (httpRequest == null) {
            httpRequest = new HttpRequest();
        }
        return httpRequest;
    }

    public void sendPostRequest(final BaseRequestCallBack<?> callBack, String url, Map<String, String> params) {
        BaseParams requestParams = new BaseParams(url);
        // Each entry becomes one form field, and an empty map posts a form with no fields. A null
        // map throws here, before anything is sent.
        for (Map.Entry<String, String> param : params.entrySet()) {
            requestParams.addBodyParameter(param.getKey(), param.getValue());
        }
        HttpUtils.post(requestParams, new RequestCallback<String>() {
            @Override
            public void onSuccess(String result) {
                callBack.onSuccess(result);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // The message of a Throwable may be null, so failureCallBack can receive null.
                callBack.onFailure(ex.getMessage());
            }
        });
    }
}
