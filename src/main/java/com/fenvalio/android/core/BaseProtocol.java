/*
 * Base for HTTP protocol classes. startSearch checks connectivity, resets the error and status
 * fields and starts a worker thread. That thread calls onProtocolBegin and then posts
 * onProtocolEnd to the handler. Subclasses fetch data with postRequest, getRequest or
 * getRequestByte: each stores the reply's status in mHttpStatus, and on failure sets mError to a
 * negative code and returns null instead of a body. Reply sizes plus 500 are added to the net-flow
 * counter, and getByteArrayBuffer drains and closes a stream that a request method returned.
 */
package com.fenvalio.android.core;

import android.os.Handler;

import com.fenvalio.android.Device.NetworkManager;
import com.fenvalio.engine.TiandituSoftParam;

import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.SocketTimeoutException;
import java.net.URI;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.ByteArrayBuffer;
import org.apache.http.util.EntityUtils;

public abstract class BaseProtocol {

    /**
     * 连接服务超时时间（单位：ms）
     */
    protected int TIME_OUT_CONNECTION = 10000;

    /**
     * 读超时时间（单位：ms）
     */
    protected int TIME_OUT_LONG = 10000;

    /**
     * Codes set in this class: 0 none, -2 form encoding failed, -3 no network or a status other
     * than 200, -4 any other exception, -6 socket timeout, -7 out of memory.
     */
    protected int mError = 0; //http出错代码
    /**
     * Status of the last reply; stays 0 when no reply arrived.
     */
    protected int mHttpStatus = 0; //http返回状态

    /**
     * Built along with the object, so it posts to the looper of the thread that constructs the
     * protocol; that thread must have a looper.
     */
    private Handler mHandler = new Handler();
    private BaseProtocolThread mThread = null;
    private OnBaseProtocolListener mProtocolListener = null;

    protected void setListener(OnBaseProtocolListener listener) {
        mProtocolListener = listener;
    }

    /**
     * Without a network no thread starts and false is returned, but the listener still gets
     * onProtocolEnd later through the handler, with mError -3 as the cause. Otherwise both fields
     * are reset, so codes from an earlier run don't leak into this one, and mThread is replaced by
     * a new thread.
     */
    public boolean startSearch() {
        final boolean isNetConnect = NetworkManager.isNetConnect();
        if (!isNetConnect) {
            mError = -3; //无网络连接
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (mProtocolListener != null) {
                        mProtocolListener.onProtocolEnd();
                    }
                }
            });

            return false;
        }
        mError = 0;
        mHttpStatus = 0;
        mThread = new BaseProtocolThread();
        mThread.startThread();
        return true;
    }

    /**
     * With no thread started, only the two codes are reset.
     */
    public void cancelSearch() {
        mError = 0;
        mHttpStatus = 0;
        if (mThread != null) {
            mThread.stopThread();
        }
        mThread = null;
    }

    /**
     * onProtocolBegin runs on the worker thread and onProtocolEnd on the handler's thread; both
     * are skipped once mRunning is false or no listener is set.
     */
    class BaseProtocolThread extends BaseThread {

        @Override
        public void run() {
            if (mProtocolListener != null && mRunning) {
                mProtocolListener.onProtocolBegin();
            }
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (mProtocolListener != null && mRunning) {
                        mProtocolListener.onProtocolEnd();
                    }
                    // Cleared only after onProtocolEnd, so isRunning keeps reporting true until
                    // the listener has been told of the end.
                    mRunning = false;
                }
            });
        }
    }

    /**
     * False before any start and after cancelSearch, because mThread is null then.
     */
    public boolean isRunning() {
        if (mThread != null) {
            return mThread.mRunning;
        }
        return false;
    }

    public int getHttpStatus() {
        return mHttpStatus;
    }

    /**
     * Sends a POST with the pairs form-encoded as UTF-8; null pairs send no body. On status 200 it
     * returns the open body stream, which the caller owns and can pass to getByteArrayBuffer. A
     * null or empty url returns null without touching mError.
     */
    protected InputStream postRequest(String url, List<NameValuePair> tianditureVars) {
        if (url == null || url.length() == 0) {
            return null;
        }
        InputStream istream = null;
        HttpParams httpParameters = new BasicHttpParams();
        HttpConnectionParams.setConnectionTimeout(httpParameters, TIME_OUT_CONNECTION);
        HttpConnectionParams.setSoTimeout(httpParameters, TIME_OUT_LONG);
        HttpPost httpPost = new HttpPost(url);
        HttpClient httpClient = new DefaultHttpClient(httpParameters);
        if (tianditureVars != null) {
            UrlEncodedFormEntity entity = null;
            try {
                entity = new UrlEncodedFormEntity(tianditureVars, HTTP.UTF_8);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                mError = -2;
                return istream;
            }
            httpPost.setEntity(entity);
        }
        try {
            HttpResponse response = httpClient.execute(httpPost);
            istream = response.getEntity().getContent();
            // The entity length is -1 when unknown, which makes the count 499; a 2,000-byte body
            // adds 2,500.
            int len = 500 + (int) response.getEntity().getContentLength();
            TiandituSoftParam.Add_NetFlowCounter(len);
            mHttpStatus = response.getStatusLine().getStatusCode();
            // Any other status, such as 404, gives null with mError -3; the flow count above was
            // added before this check.
            if (mHttpStatus != HttpStatus.SC_OK) {
                mError = -3;
                istream = null;
            }
        } catch (SocketTimeoutException e) {
            e.printStackTrace();
            istream = null;
            mError = -6;
        } catch (OutOfMemoryError e) {
            istream = null;
            mError = -7;
            e.printStackTrace();
        } catch (Exception e) {
            mError = -4; //网络出错
            e.printStackTrace();
            istream = null;
        }

        return istream;
    }

    protected InputStream postRequest(final String url) {
        return postRequest(url, null);
    }

    /**
     * Same flow as postRequest, but as a GET. The url is parsed by URI.create outside the try
     * block, so a malformed url throws to the caller instead of setting mError.
     */
    public InputStream getRequest(String url) {
        if (url == null || url.length() == 0) {
            return null;
        }
        InputStream istream = null;
        HttpParams httpParameters = new BasicHttpParams();
        HttpConnectionParams.setConnectionTimeout(httpParameters, TIME_OUT_CONNECTION);
        HttpConnectionParams.setSoTimeout(httpParameters, TIME_OUT_LONG);
        HttpGet httpGet = new HttpGet();
        HttpClient httpClient = new DefaultHttpClient(httpParameters);
        httpGet.setURI(URI.create(url));
        try {
            HttpResponse response = httpClient.execute(httpGet);
            istream = response.getEntity().getContent();
            int len = 500 + (int) response.getEntity().getContentLength();
            TiandituSoftParam.Add_NetFlowCounter(len);
            mHttpStatus = response.getStatusLine().getStatusCode();
            if (mHttpStatus != HttpStatus.SC_OK) {
                mError = -3;
                istream = null;
            }
        } catch (SocketTimeoutException e) {
            e.printStackTrace();
            istream = null;
            mError = -6;
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            istream = null;
            mError = -7;
        } catch (Exception e) {
            e.printStackTrace();
            mError = -4;
            istream = null;
        }
        return istream;
    }

    /**
     * Reads the whole body into memory, using fixed 30-second timeouts instead of the fields. The
     * flow count is added only for status 200 and uses the real byte count: 10,000 bytes adds
     * 10,500.
     */
    public byte[] getRequestByte(String url) {
        if (url == null || url.length() == 0) {
            return null;
        }
        byte[] buf = null;
        HttpParams httpParameters = new BasicHttpParams();
        HttpConnectionParams.setConnectionTimeout(httpParameters, 30000);
        HttpConnectionParams.setSoTimeout(httpParameters, 30000);
        HttpGet httpGet = new HttpGet();
        HttpClient httpClient = new DefaultHttpClient(httpParameters);
        httpGet.setURI(URI.create(url));
        try {
            HttpResponse response = httpClient.execute(httpGet);
            mHttpStatus = response.getStatusLine().getStatusCode();
            if (mHttpStatus != HttpStatus.SC_OK) {
                mError = -3;
                buf = null;
            } else {
                buf = EntityUtils.toByteArray(response.getEntity());
                int len = 500 + buf.length;
                TiandituSoftParam.Add_NetFlowCounter(len);
            }
        } catch (SocketTimeoutException e) {
            e.printStackTrace();
            buf = null;
            mError = -6;
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            buf = null;
            mError = -7;
        } catch (Exception e) {
            e.printStackTrace();
            mError = -4;
            buf = null;
        }
        return buf;
    }

    /**
     * Copies the stream in 1024-byte chunks until read returns -1, then closes it. A read error
     * ends the copy, but the bytes read so far are still returned. A null stream gives null.
     */
    protected ByteArrayBuffer getByteArrayBuffer(InputStream in) {
        if (in == null) {
            return null;
        }
        ByteArrayBuffer bab = null;

        try {
            final byte[] buf = new byte[1024];
            bab = new ByteArrayBuffer(1024);
            int read = 0;
            while ((read = in.read(buf)) != -1) {
                bab.append(buf, 0, read);
            }
        } catch (final Exception e) {
            e.printStackTrace();
        }
        //关闭输入流
        try {
            in.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bab;
    }
}
