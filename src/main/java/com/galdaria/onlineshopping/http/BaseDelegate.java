package com.galdaria.onlineshopping.http;

import com.squareup.okhttp.Request;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * Callbacks of the shop's requests.
 */
public class BaseDelegate {

    /**
     * Answer of a request, on the main thread: the body read as T, or the failure. T is taken from
     * the subclass's type argument.
     */
    public abstract static class ResultCallback<T> {

        final Type mType;

        public ResultCallback() {
            // Only a direct subclass that names T gives it, for example GoodListModel. Otherwise
            // String is used and the raw body is delivered.
            Type superclass = getClass().getGenericSuperclass();
            mType = superclass instanceof ParameterizedType
                    ? ((ParameterizedType) superclass).getActualTypeArguments()[0] : String.class;
        }

        public abstract void onError(Request request, Object object, Exception e);

        public abstract void onResponse(T response, Object id);
    }
}
