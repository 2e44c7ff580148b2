package cc.miterio.bywl.owl.login.http;

import com.lidroid.xutils.http.RequestParams;

/**
 * The login screens' requests, sent through the app's one HTTP client.
 */
public class HttpRequest {

    private static HttpRequest httpRequest;

    private HttpRequest() {
    }

    public static synchronized HttpRequest getInstance() {
        if (httpRequest == null) {
            httpRequest = new HttpRequest();
        }
        return httpRequest;
    }

    public void sendPostRequest(BaseRequestCallBack<?> callBack, String url, RequestParams params) {
        cc.miterio.bywioi.ir.internet.HttpRequest.getInstance().sendPostRequest(callBack, url, params);
    }
}
