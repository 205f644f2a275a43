/*
 * Runs HTTP GET, file downloads and multipart uploads, each on a new background thread, using
 * HttpURLConnection with 20-second connect and read timeouts. Each request wraps its work in a
 * Task, and start hands the Task's return value or exception text to deliver, which posts it to
 * the main-thread Handler. Download progress goes through the same Handler from the same thread,
 * so it arrives before the result. The listener is read only when each posted message runs, so it
 * can be set after a request starts; messages that run while it is null are dropped.
 */
package cn.com.solvitro.request;

import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.List;
import java.util.UUID;

import okhttp3.HttpUrl;

/**
 * HTTP访问: GET请求, 文件下载(带进度), 表单方式上传文件.
 * 请求在后台线程执行, 结果交给主线程的监听器; 监听器可以在请求开始之后再设置.
 */
public class HttpRequest {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static final int TIMEOUT = 20000;
    /**
     * Volatile because it is written on the caller's thread and read on the main thread.
     */
    private volatile OnResponseLister mOnResponseLister;

    public interface OnResponseLister {
        void onResponse(Object result);

        void onError(Object result);

        /** 下载进度(0到1)和文件大小, 在主线程中回调(与结果同序, 监听器可在下载开始后设置) */
        void onDownLoad(float progress, long size);
    }

    public void setOnResponseLister(OnResponseLister onResponseLister) {
        mOnResponseLister = onResponseLister;
    }

    /** GET请求, 返回内容为字符串 */
    public void requestWeb_Get(final String url) {
        start(new Task() {
            @Override
            public Object run() throws IOException {
                HttpURLConnection conn = open(url);
                // The body is decoded as UTF-8 whatever charset the server declares; a non-2xx
                // status reaches onError with the code as message.
                return new String(read(body(conn)), "UTF-8");
            }
        });
    }

    /** 下载文件到dir/fileName, 成功返回文件路径 */
    public void downLoadFile(final String url, final String dir, final String fileName) {
        start(new Task() {
            @Override
            public Object run() throws IOException {
                HttpURLConnection conn = open(url);
                InputStream in = body(conn);
                // This is -1 when the server sends no length, which turns off progress reporting
                // below.
                long total = conn.getContentLengthLong();
                File folder = new File(dir);
                folder.mkdirs();
                File file = new File(folder, fileName);
                // Bytes go to a .part file first, so dir/fileName only appears once the whole body
                // has been written.
                File temp = new File(folder, fileName + ".part");
                try (OutputStream out = new FileOutputStream(temp)) {
                    byte[] buffer = new byte[8192];
                    long done = 0;
                    int n;
                    while ((n = in.read(buffer)) != -1) {
                        out.write(buffer, 0, n);
                        done += n;
                        if (total > 0) {
                            // One main-thread post per read; e.g. with total 20000, a full
                            // 8192-byte first read reports 0.4096.
                            progress((float) done / total, total);
                        }
                    }
                } finally {
                    in.close();
                }
                // Any earlier file of that name is deleted so the rename can take its place; a
                // failed rename becomes an IOException and so reaches onError.
                if (file.exists()) {
                    file.delete();
                }
                if (!temp.renameTo(file)) {
                    throw new IOException("cannot write " + file);
                }
                return file.getAbsolutePath();
            }
        });
    }

    /** 以multipart表单上传文件, 每个文件都用字段名field; 返回服务器的回复 */
    public void uploadFiles_Form(final String url, final List<File> files, final String field) {
        start(new Task() {
            @Override
            public Object run() throws IOException {
                // The random UUID makes it unlikely that the boundary text occurs inside a file.
                String boundary = "----" + UUID.randomUUID();
                HttpURLConnection conn = (HttpURLConnection) toUrl(url).openConnection();
                conn.setConnectTimeout(TIMEOUT);
                conn.setReadTimeout(TIMEOUT);
                conn.setDoOutput(true);
                conn.setRequestMethod("POST");
                conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
                try (OutputStream out = conn.getOutputStream()) {
                    // Each part carries its own header with the shared field name and the file
                    // name; an empty list sends only the closing delimiter.
                    for (File file : files) {
                        out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + field
                                + "\"; filename=\"" + file.getName() + "\"\r\nContent-Type: "
                                + URLConnection.guessContentTypeFromName(file.getName()) + "\r\n\r\n").getBytes("UTF-8"));
                        try (InputStream in = new FileInputStream(file)) {
                            // The whole file is read into memory before it is written to the
                            // request.
                            out.write(read(in));
                        }
                        out.write("\r\n".getBytes("UTF-8"));
                    }
                    out.write(("--" + boundary + "--\r\n").getBytes("UTF-8"));
                }
                return new String(read(body(conn)), "UTF-8");
            }
        });
    }

    private interface Task {
        Object run() throws IOException;
    }

    /**
     * One new thread per request; any Exception, runtime ones included, becomes onError with its
     * message, or its toString when the message is null.
     */
    private void start(final Task task) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    deliver(true, task.run());
                } catch (Exception e) {
                    deliver(false, e.getMessage() == null ? e.toString() : e.getMessage());
                }
            }
        }).start();
    }

    private void progress(final float progress, final long total) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                OnResponseLister lister = mOnResponseLister;
                if (lister != null) {
                    lister.onDownLoad(progress, total);
                }
            }
        });
    }

    private void deliver(final boolean ok, final Object result) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                OnResponseLister lister = mOnResponseLister;
                if (lister == null) {
                    return;
                }
                if (ok) {
                    lister.onResponse(result);
                } else {
                    lister.onError(result);
                }
            }
        });
    }

    private static HttpURLConnection open(String url) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) toUrl(url).openConnection();
        conn.setConnectTimeout(TIMEOUT);
        conn.setReadTimeout(TIMEOUT);
        return conn;
    }

    /** 地址中的中文等字符按UTF-8百分号编码 */
    static URL toUrl(String url) throws IOException {
        // HttpUrl.parse returns null for text it cannot parse as an http or https URL;
        // java.net.URL is then tried, which throws MalformedURLException, an IOException, on bad
        // input.
        HttpUrl parsed = HttpUrl.parse(url);
        return parsed != null ? parsed.url() : new URL(url);
    }

    static InputStream body(HttpURLConnection conn) throws IOException {
        // Reading the code sends the request; any status outside 200..299, such as 404, throws
        // IOException("404").
        int code = conn.getResponseCode();
        if (code < 200 || code >= 300) {
            throw new IOException(String.valueOf(code));
        }
        return conn.getInputStream();
    }

    /**
     * Reads to end of stream into memory; the caller keeps ownership of the stream and closes it.
     */
    static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
