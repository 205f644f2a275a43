/*
 * Performs blocking HTTP GETs and returns the whole body as bytes, or null for an empty URL or a
 * non-2xx status. Each instance keeps one client and one reused request object, so it serves one
 * thread at a time; the download thread creates its own.
 */
package com.fenvalio.maps;

import android.content.Context;

import com.fenvalio.engine.TiandituSoftParam;

import java.io.IOException;
import java.io.InputStream;
import java.net.URI;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.ByteArrayBuffer;

public class httpResaver {

    HttpParams httpParams = new BasicHttpParams(); 

    HttpClient m_client;
    HttpGet m_request;
    
    private final static int TIME_OUT_LONG=20000;
    private final static int TIME_OUT_CONNECTION=20000;
    public httpResaver()
    {
        // Allows 20 s to connect and 20 s of socket inactivity before an exception ends the
        // attempt.
        HttpConnectionParams.setConnectionTimeout(httpParams, TIME_OUT_LONG);  
        HttpConnectionParams.setSoTimeout(httpParams, TIME_OUT_CONNECTION);  
    	m_request =new  HttpGet();
    	m_client = new DefaultHttpClient(httpParams);              //创建http客户端
    }
    
    public byte[] RequestData(Context context, String mUrl)    throws ClientProtocolException,	IOException 
    {
        
    	if(mUrl==null||mUrl.equals(""))
    	{
    		return null;
    	}
		m_request.setURI(URI.create(mUrl));                //设置请求地址
		HttpResponse response = m_client.execute(m_request);
        InputStream inputStream = response.getEntity().getContent();
        // Counted before the status check, so error responses count too; an unknown length is -1,
        // which adds 499, and a 2000-byte body adds 2500.
        TiandituSoftParam.Add_NetFlowCounter((int) response.getEntity().getContentLength()+500);
        int statusCode = response.getStatusLine().getStatusCode();
    	// Returns null for any non-2xx status, so the caller retries the request; the body is
    	// closed first, which frees the client's connection.
    	if (statusCode >= 300||statusCode<200)
		{
			inputStream.close();
			return null;
		}

        ByteArrayBuffer baf = new ByteArrayBuffer(1024);
        int current = -1;
        byte[] buf = new byte[1024];
        // Copies the body in 1 KB chunks until read returns -1; the buffer grows as needed.
        while((current = inputStream.read(buf)) >-1)
        {
            baf.append(buf,0,current);
        }
        return baf.toByteArray();
    }

}
