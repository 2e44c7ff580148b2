package cc.miterio.bywl.owl.login.http;

import com.alibaba.fastjson.JSON;

import org.xutils.common.util.LogUtil;

/**
 * Callback of a request sent through HttpRequest: the response body parsed by fastjson as T, or
 * the failure message.
 */
public abstract class BaseRequestCallBack<T> {

    /**
     * Passed in explicitly because T is erased at runtime and fastjson needs the class.
     */
    private final Class<T> responseClass;

    public BaseRequestCallBack(Class<T> responseClass) {
        this.responseClass = responseClass;
    }

    /** Parses the body and hands it on; a body that does not parse reaches no callback. */
    public void onSuccess(String result) {
        T parsed;
        try {
            parsed = JSON.parseObject(result, responseClass);
        } catch (Exception e) {
            LogUtil.e("unparsed response: " + result, e);
            return;
        }
        // Outside the try, so an exception thrown by successCallBack propagates instead of being
        // logged as a parse failure.
        successCallBack(parsed);
    }

    public void onFailure(String msg) {
        failureCallBack(msg);
    }

    public abstract void successCallBack(T json);

    public abstract void failureCallBack(String msg);
}
