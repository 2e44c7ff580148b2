/*
 * Fetches a list of shop URLs from an auth endpoint and collects the cookies each one sets,
 * keeping them in a static list for later requests. createAndStart builds one instance whose
 * constructor posts a message; the Handler then runs getWebShopUrl. Its JSON callback posts one
 * delayed message per URL, and each of those runs getCookie on a background AsyncTask. Cookies
 * accumulate in the shared list until stop clears it along with the instance.
 */
package cc.miterio.bywioi.core;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import cc.miterio.bywioi.application.MicroSmartApplication;
import cc.miterio.bywioi.constants.Constant;
import cc.miterio.bywioi.ir.internet.BaseRequestCallBack;
import cc.miterio.bywioi.ir.internet.HttpRequest;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.http.RequestParams;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.HttpHostConnectException;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.cookie.Cookie;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;

public class WebShopManage {

    /**
     * The single shared instance; null before createAndStart and after stop.
     */
    private static WebShopManage instance;
    /**
     * Static and copy-on-write, so getCookie's background threads can append while other threads
     * read through getCookies. It outlives any one instance until stop clears it.
     */
    private static List<Cookie> cookies = new CopyOnWriteArrayList<Cookie>();
    private boolean isNeedAuth = false;
    /**
     * Message codes the handler dispatches on; hbMsg leads to no work in handleMessage.
     */
    private int getAuthUrlMsg = 1, getCookieMsg = 2, hbMsg = 3;
    private String getAuthUrl = Constant.NEWWEB + Constant.getSingleAuthUrl;
    // the shop's heartbeat: a setting (shop.heartbeat), by default on this machine
    private String hbUrl = System.getProperty("shop.heartbeat", Constant.CLOUD_BASE + "ec/app/heartbeat.php");

    public List<Cookie> getCookies() {
        return cookies;
    }

    /**
     * Created with the no-argument Handler constructor, so it binds to the Looper of the thread
     * that constructs the instance. createAndStart must therefore run on a thread with a Looper,
     * and all dispatch runs on that thread.
     */
    private final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            int msgWhat = msg.what;
            if (msgWhat == getAuthUrlMsg) {
                getWebShopUrl();

            }
            if (msgWhat == getCookieMsg) {
                // The URL travels in the message Bundle under the key url, set in callBack.
                Bundle bundle = msg.getData();
                getCookie(bundle.getString("url"));

            }
            if (msgWhat == hbMsg) {
            }
        }

    };


    BaseRequestCallBack<String> cb = new BaseRequestCallBack<String>(null) {
        @Override
        public void successCallBack(String result) {

        }

        @Override
        public void failureCallBack(String result) {
        }
    };
    /**
     * Reads result.urls; a missing result or an empty array does nothing.
     */
    BaseRequestCallBack<JSONObject> callBack = new BaseRequestCallBack<JSONObject>(JSONObject.class) {
        @Override
        public void successCallBack(JSONObject json) {
            JSONObject obj = json.getJSONObject("result");
            if (obj != null) {
                JSONArray array = obj.getJSONArray("urls");
                if (array != null && array.size() > 0) {
                    for (int k = 0; k < array.size(); k++) {
                        String url = array.getString(k);
                        Message message = new Message();
                        Bundle bundle = new Bundle();
                        bundle.putString("url", url);
                        message.setData(bundle);
                        message.what = getCookieMsg;
                        // Every URL is posted with the same 1000 ms delay, so three URLs, for
                        // example, run getCookie almost together about one second later rather
                        // than a second apart.
                        handler.sendMessageDelayed(message, 1000);
                    }

                }
            }
        }

        @Override
        public void failureCallBack(String result) {
            // Failures are only printed to standard output; no retry is scheduled.
            System.out.print(result);
        }
    };

    /**
     * The context is not used; construction immediately queues the auth-URL request on the
     * handler.
     */
    private WebShopManage(Context context) {
        handler.sendEmptyMessage(getAuthUrlMsg);
    }

    public synchronized static final WebShopManage getInstance() {
        // Returns the instance as is: null if createAndStart has not run, or if stop has run
        // since.
        return instance != null ? instance : null;
    }

    /**
     * Creates an instance only when none exists, so a second call returns the first and starts no
     * new fetch.
     */
    public static final WebShopManage createAndStart(Context context) {
        if (instance == null)
            instance = new WebShopManage(context);
        return instance;
    }

    /**
     * Drops the instance and clears the cookies; messages already queued on the old handler can
     * still run getCookie and add cookies afterwards.
     */
    public static void stop(Context context) {
        instance = null;
        cookies.clear();
    }

    public void getWebShopUrl() {
        new AsyncTask<Void, Void, Integer>() {

            @Override
            protected Integer doInBackground(Void... params) {
                // The app id and access token go as query parameters on the POST, whose response
                // is handled by callBack.
                RequestParams params2 = new RequestParams("UTF-8");
                params2.addQueryStringParameter("appId", Constant.APPID);
                params2.addQueryStringParameter("accessToken", MicroSmartApplication.getInstance().getAccessToken(2));

                HttpRequest.getInstance().sendPostRequest(callBack, getAuthUrl, params2);

                return 0;
            }

            @Override
            protected void onPostExecute(Integer result) {
            }
        }.execute();
    }


    /**
     * Static factory for an HTTP/1.1 client with a thread-safe connection pool. Only the http
     * scheme on port 80 is registered, so https URLs cannot be served by it.
     */
    public static DefaultHttpClient getClient() {
        HttpParams params = new BasicHttpParams();
        HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
        HttpProtocolParams.setContentCharset(params, "ISO-8859-1");
        HttpProtocolParams.setUseExpectContinue(params, true);
        SchemeRegistry schReg = new SchemeRegistry();
        schReg.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
        ClientConnectionManager connMgr = new ThreadSafeClientConnManager(params, schReg);
        return new DefaultHttpClient(connMgr, params);

    }

    private void getCookie(final String url) {
        new AsyncTask<Void, Void, Integer>() {

            @SuppressWarnings("deprecation")
            @Override
            protected Integer doInBackground(Void... params1) {
                try {
                    // Three-second connect and read timeouts.
                    final HttpParams params = new BasicHttpParams();
                    HttpConnectionParams.setConnectionTimeout(params, 3 * 1000);
                    HttpConnectionParams.setSoTimeout(params, 3 * 1000);

                    // Each call builds its own client, so the cookie store read below holds only
                    // cookies from this request.
                    final SchemeRegistry schReg = new SchemeRegistry();
                    schReg.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
                    final ClientConnectionManager connMgr = new ThreadSafeClientConnManager(params, schReg);

                    final DefaultHttpClient hc = new DefaultHttpClient(connMgr, params);
                    HttpPost request = new HttpPost(url);
                    List<NameValuePair> parameters = new ArrayList<NameValuePair>();

                    // The POST body is an empty form.
                    HttpEntity entity = new UrlEncodedFormEntity(parameters, "utf-8");
                    request.setEntity(entity);
                    final HttpResponse response = hc.execute(request);
                    if (response.getStatusLine().getStatusCode() == 200) {
                        // Only a 200 response adds cookies. They are appended without removing
                        // duplicates, so repeated fetches of a URL grow the list.
                        cookies.addAll(hc.getCookieStore().getCookies());
                        System.out.println(cookies.size());

                    }
                } catch (final HttpHostConnectException e) {
                    e.printStackTrace();
                } catch (final Exception e) {
                    e.printStackTrace();
                }
                return 0;
            }

            @Override
            protected void onPostExecute(Integer result) {
            }
        }.execute();
    }


}
