package cc.miterio.bywl.owl.login.http;

/**
 * The login screens' name for the app's request callback: the response body parsed as T.
 */
public abstract class BaseRequestCallBack<T> extends cc.miterio.bywioi.ir.internet.BaseRequestCallBack<T> {

    public BaseRequestCallBack(Class<T> responseClass) {
        super(responseClass);
    }
}
