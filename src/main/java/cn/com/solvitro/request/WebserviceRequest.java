/*
 * Builds a SOAP 1.1 envelope for one method call on the caller's thread, posts it from a new
 * background thread, and extracts the text of the reply's return element with a pull parser. The
 * outcome goes through deliver to the main-thread Handler. There, whichever listener is set at
 * that moment gets either the value or an HTTP status code with the exception; if no listener is
 * set, the outcome is dropped.
 */
package cn.com.solvitro.request;

import android.os.Handler;
import android.os.Looper;
import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * SOAP 1.1 webservice调用: 在后台线程POST请求, 把返回值(return元素的文本)交给主线程的监听器.
 * 监听器可以在请求开始之后再设置.
 */
public class WebserviceRequest {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private final String url;
    private final String namespace;
    /**
     * Volatile because it is set on the caller's thread and read on the main thread.
     */
    private volatile OnResponseLister mOnResponseLister;

    public interface OnResponseLister {
        void onResponse(Object result);

        void onError(String resultCode, Exception e);
    }

    public WebserviceRequest(String url, String namespace) {
        this.url = url;
        this.namespace = namespace;
    }

    public void setOnResponseLister(OnResponseLister onResponseLister) {
        mOnResponseLister = onResponseLister;
    }

    /**
     * names and values pair by index, so values needs at least names.length entries; a null value
     * becomes an empty element, and only namespace and values are escaped.
     */
    public void requestWebService(final String method, final String[] names, final String[] values) {
        final StringBuilder envelope = new StringBuilder();
        envelope.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>")
                .append("<soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body>")
                .append("<ns:").append(method).append(" xmlns:ns=\"").append(escape(namespace)).append("\">");
        for (int i = 0; i < names.length; i++) {
            envelope.append('<').append(names[i]).append('>')
                    .append(escape(values[i] == null ? "" : values[i]))
                    .append("</").append(names[i]).append('>');
        }
        envelope.append("</ns:").append(method).append("></soap:Body></soap:Envelope>");
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Stays -1 if the failure happens before a status is read, such as a connect
                // timeout; afterwards it holds the real status, e.g. 500 with IOException("500").
                String code = "-1";
                try {
                    HttpURLConnection conn = (HttpURLConnection) HttpRequest.toUrl(url).openConnection();
                    conn.setConnectTimeout(20000);
                    conn.setReadTimeout(20000);
                    conn.setDoOutput(true);
                    conn.setRequestMethod("POST");
                    conn.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
                    // The action is namespace and method joined with nothing between them.
                    conn.setRequestProperty("SOAPAction", namespace + method);
                    try (OutputStream out = conn.getOutputStream()) {
                        out.write(envelope.toString().getBytes("UTF-8"));
                    }
                    code = String.valueOf(conn.getResponseCode());
                    byte[] reply = HttpRequest.read(HttpRequest.body(conn));
                    deliver(parseReturn(reply), null, null);
                } catch (Exception e) {
                    deliver(null, code, e);
                }
            }
        }).start();
    }

    /** 取出SOAP回复中return元素的文本; 有Fault时抛出异常 */
    private static String parseReturn(byte[] reply) throws Exception {
        XmlPullParser parser = Xml.newPullParser();
        // With namespaces on, getName gives local names, so soap:Fault and a return element in any
        // namespace both match.
        parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, true);
        parser.setInput(new ByteArrayInputStream(reply), "UTF-8");
        String result = null;
        for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
            if (event == XmlPullParser.START_TAG) {
                if ("Fault".equals(parser.getName())) {
                    throw new IOException("SOAP fault");
                }
                if ("return".equals(parser.getName())) {
                    // If several return elements appear, the last one wins; nextText needs the
                    // element to hold only text.
                    result = parser.nextText();
                }
            }
        }
        if (result == null) {
            throw new IOException("no return value");
        }
        return result;
    }

    private void deliver(final Object result, final String code, final Exception e) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                OnResponseLister lister = mOnResponseLister;
                if (lister == null) {
                    return;
                }
                // A null exception marks success; every error path passes the caught exception,
                // and code is null on success.
                if (e == null) {
                    lister.onResponse(result);
                } else {
                    lister.onError(code, e);
                }
            }
        });
    }

    /**
     * & is replaced first so the & in later entities is not escaped again; e.g. a<b&c becomes
     * a&lt;b&amp;c.
     */
    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
