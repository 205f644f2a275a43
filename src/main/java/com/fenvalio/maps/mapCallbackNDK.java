/*
 * Java object the native engine calls back into, registered by VecMapView through
 * AndroidJni.initcallback. It owns the download queue: the DownLoad methods join a service base
 * URL with the requested path and queue an entry unless that URL is already queued, and results
 * arrive later on the handler as MAP_PIC_DOWN_OVER. It also serves label drawing around the native
 * draw, GB2312 conversion, zlib inflation, bitmap decoding, the zoom animation timer, speech and
 * PCM playback, and coordinate conversion. The handler, speech, audio and screen fields are
 * static, so all instances share them and each construction replaces mHandler.
 */
package com.fenvalio.maps;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.Handler;
import android.os.Message;
import android.speech.tts.TextToSpeech;

import com.fenvalio.android.core.LoadServicesURL;
import com.fenvalio.maps.GLView.GLProject;
import com.fenvalio.maps.Label.MapLabelMan;
import com.fenvalio.maps.Utils.UtilTimer;

import java.io.UnsupportedEncodingException;
import java.util.zip.DataFormatException;
import java.util.zip.Inflater;

import javax.microedition.khronos.opengles.GL10;

public class mapCallbackNDK {
	protected GLProject mGLProject = null;
	protected MapDownLoadMange mDownLoad;
	private  MapLabelMan mMapLabel;
	private  OnmapCallbackNDKListener mListener;
	public UtilTimer mAnimateTimer = null;
	/**
	 * Static and set by the constructor, so invalideSreen works only after an instance exists.
	 */
	private  static Handler mHandler;//用于数据回调
	public  static TextToSpeech m_tts=null;
	public  static AudioTrack m_AudioTrack=null;
	public static  byte []m_pBufWaveData=null;
	public static int m_nScreenWidth, m_nScreenHeight;   //手机屏幕尺寸

	public mapCallbackNDK(Context c, Handler h, GLProject glProj, OnmapCallbackNDKListener l){
	 mHandler=h;//主线程消息
	 mGLProject=glProj;
	 mListener = l;
	 mDownLoad = new MapDownLoadMange(c,mHandler);
	 mMapLabel = new MapLabelMan(c);
	 
	}
	public void release(){
		mMapLabel.release();
	}
	
	public static void invalideSreen()
	{
	 	// Keeps at most one invalidate message pending, so a burst of calls before the handler
	 	// runs gives one render.
	 	if(mHandler.hasMessages(VecMapView.WM_INVALIDE_MAP))
	 		return;
		Message msg = mHandler.obtainMessage();
		msg.what= VecMapView.WM_INVALIDE_MAP;
		mHandler.sendMessage(msg);	
	}
	
	public void DrawMap(GL10 gl, boolean bShowLable)
	{
		// Labels are collected only between beginDraw and endDraw, around the native draw call.
		if(bShowLable){
			mMapLabel.beginDraw();
		}

		AndroidJni.DrawMap();

		if(bShowLable){
			mMapLabel.endDraw();
		}
	}


	public void SetFont(String text, int dx, int h, int line, int []dst, int []code)
	{
		mMapLabel.setFont(dx, h, dst,code);
	}
	
	//poi
	public void DrawPoiText(String text, int yOffset, int []geo, int offset, int color)
	{
		mMapLabel.drawLablePoi(text,yOffset,geo,offset,color);
	}
	//道路标注
	public void DrawRoadName(String text, int []geo)
	{
	    mMapLabel.drawLabelRoad(text,geo);
	}
	
	public void ClearLable()
	{
		mMapLabel.clearLable();
	}
	
	/**
	 * Returns 0 in every case; nothing is queued when the service URL is null or empty, or when
	 * all 30 slots are full.
	 */
	public int DownLoadMap(String strUrl,int downloadtype)
	{
		String service_Url = LoadServicesURL.getVectorService();
		
		//判断是否为空
		if(service_Url==null||service_Url.length()==0)
		{
			return 0;
		}
		
		MapDownLoadMange.MapDownLoad download = new MapDownLoadMange.MapDownLoad();
		download.downloadtype=downloadtype;
		download.m_strUrl = service_Url+strUrl;
		{
			//加入下载队列,下载完成后，发送消息。
			if(mDownLoad.Find(download)==null)
			{
				mDownLoad.AddDownload(download);
			}
		}
		   
		return 0;
	}
	public int DownLoadTile(String pszServiceURL, int nTileX, int nTileY, int nTileLevel, int eMapType)
	{
		
		String service_Url = LoadServicesURL.getTileService();
		//判断是否为空
		
		if(service_Url==null||service_Url.length()==0)
		{
			return 0;
		}
		
		MapDownLoadMange.MapDownLoad download = new MapDownLoadMange.MapDownLoad();
		// Type 3 makes handleMessage pass the tile x, y, level and map type to CombineMapTitle.
		download.downloadtype=3;
		download.m_strUrl = service_Url+pszServiceURL;
		download.m_iNumberx=nTileX;
		download.m_iNumbery=nTileY;
		download.m_iScale=nTileLevel;
		download.m_iMaptype=eMapType;

		{
			//加入下载队列,下载完成后，发送消息。
			if(mDownLoad.Find(download)==null)
			{
				mDownLoad.AddDownload(download);
			}
		}
		   
		return 0;
		
	}
	public int DownLoadMapLayer()
	{
		String service_url = LoadServicesURL.getLayerService();
		//判断是否为空
		if(service_url==null||service_url.length()==0)
		{
			return 0;
		}
		
		MapDownLoadMange.MapDownLoad download = new MapDownLoadMange.MapDownLoad();
		download.downloadtype=4;
		// The layer URL has no suffix, so the duplicate check keeps at most one layer download
		// queued.
		download.m_strUrl = service_url;
		{
			//加入下载队列,下载完成后，发送消息。
			if(mDownLoad.Find(download)==null)
			{
				mDownLoad.AddDownload(download);
			}
		}
		   
		return 0;
	}
	//    将uni字符转换成GB2字符串
	public void unicodeToGb(char unicode, byte[] GB)
	{
		char[] cs = new char[1];
		cs[0] = unicode;
		String text = new String(cs);
		try
		{
			// GB must hold at least two bytes; a character that encodes to one byte, such as 'A',
			// or a missing charset gives 63 in both bytes.
			byte[] destBytes = text.getBytes("gb2312");
			if(destBytes.length<2)
			{
				GB[0] = 63;
				GB[1] = 63;
				return;
			}
			GB[0] = destBytes[0];
			GB[1] = destBytes[1];
		} catch (UnsupportedEncodingException e)
		{
			e.printStackTrace();
			GB[0] = 63;
			GB[1] = 63;
		}
	}
	//	将GB2转换成Uni字符
	public int GbtoUnicode(byte[] GB)
	{
		try
		{
			String text = new String(GB, "gb2312");

			// Returns the first decoded character; an empty array throws instead.
			return text.charAt(0);
		} catch (UnsupportedEncodingException e)
		{
			e.printStackTrace();
			return 63;
		}
	}
	///解压缩
	public int UnZipData(byte[]comd,byte[]uncomd)
	{
		  try
		  {
			  int length=0;
			  
		    Inflater decompresser = new 
		    Inflater();
		    decompresser.setInput(comd);
		    // Inflates zlib data into uncomd and returns the bytes written; nothing beyond
		    // uncomd's length is produced, and corrupt input returns 0.
		    length=decompresser.inflate(uncomd);
		    decompresser.end(); 
		    return length;
		  }catch (DataFormatException e)
		  {
			  e.printStackTrace();
			  return 0;
		  }
	}
	public Bitmap LoadPicture(byte [] src)
	{
		if(src==null)
			return null;
		BitmapFactory.Options opt = new BitmapFactory.Options();
		opt.inPreferredConfig = Bitmap.Config.ARGB_8888;
		// Returns null when the bytes cannot be decoded.
		return BitmapFactory.decodeByteArray(src, 0, src.length, opt);
	}
	
	/**
	 * Stops only the download thread; label resources are freed by release.
	 */
	public void onDestroy()
	{
		mDownLoad.onDestroy();
	}

	public static interface OnmapCallbackNDKListener{
		void onZoomAnimateEnd(int level);
	}
	
	/**
	 * The timer is made once and reused; each tick advances the native animation, and its end
	 * calls StopTimer(0).
	 */
	public void StartTimer()
	{
		if(mAnimateTimer == null)
		{
			UtilTimer.OnTimerListener timerListener = new UtilTimer.OnTimerListener() {
				
				public void onTimer(int flag) {			
					AndroidJni.MapProcessAnimate();
				}
				
				public void onTimerEnd(int flag) {
					StopTimer(0);
				}
			};
			
			mAnimateTimer = new UtilTimer(timerListener);
		}
		
		mAnimateTimer.startTimer(0, 20);
	}
	
	/**
	 * Runs the listener on the calling thread, then posts WM_MAPSTATUS_CHANGE so UpDateMapStatus
	 * runs on the handler thread with the same value.
	 */
	public void StopTimer(int value)
	{
		if(mListener != null)
			mListener.onZoomAnimateEnd(value);
		
		Message m = mHandler.obtainMessage();
		m.what=VecMapView.WM_MAPSTATUS_CHANGE;
		m.arg1=value;
		
		mHandler.sendMessage(m);
	}
	
	public int PlayTTSText(int number, String szText)
	{
		// QUEUE_ADD plays after any speech already queued; 1 is returned even without an engine.
		if(m_tts!=null)
			 m_tts.speak(szText, TextToSpeech.QUEUE_ADD,null);
		return 1;
	}
	
	/**
	 * Builds a new track on every call, releasing the previous one, and plays the first length
	 * bytes of the static m_pBufWaveData.
	 */
	public int PlayWaveData(int length, int samplebits, int samplerate, int nChannel)
	{
		if(m_AudioTrack!=null)
		{
			m_AudioTrack.release();
			m_AudioTrack=null;
		}
		if(m_AudioTrack==null)
		{
			// 16 selects 16-bit PCM and any other value 8-bit; 2 channels select stereo, anything
			// else mono.
			int bits=(samplebits==16? AudioFormat.ENCODING_PCM_16BIT: AudioFormat.ENCODING_PCM_8BIT);
			int chns=(nChannel==2? AudioFormat.CHANNEL_OUT_STEREO:
				AudioFormat.CHANNEL_OUT_MONO);
			
			//计算最小缓冲区大小
			int iBufMinSize = AudioTrack.getMinBufferSize(samplerate, chns, bits);			
	        // The buffer is at least the platform minimum: with length 3200 and a minimum of 4096,
	        // it gets 4096 bytes.
	        m_AudioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, samplerate, chns, 
	        		bits, Math.max(length, iBufMinSize), AudioTrack.MODE_STREAM);
		}
		
		//写入样本
		m_AudioTrack.write(m_pBufWaveData, 0, length);
		m_AudioTrack.play();
		
		// In stream mode, stop lets the samples already written finish playing before playback
		// halts.
		m_AudioTrack.stop();
		
		AudioTrack.OnPlaybackPositionUpdateListener listeners=new AudioTrack.OnPlaybackPositionUpdateListener()
		{
			@Override
			public void onMarkerReached(AudioTrack track) {
				
			}
			
			@Override
			public void onPeriodicNotification(AudioTrack track) {
				
				m_AudioTrack.stop();
			}
		};
		m_AudioTrack.setPlaybackPositionUpdateListener(listeners);
		return 1;
	}
	
	//GL坐标系转屏幕坐标系
	public void GLScreen2Screen(int nX, int nY, int[] pScreenPos)
    {
		// Both conversions delegate to the GLProject shared with VecMapView.
		mGLProject.GLScreen2Screen(nX, nY, pScreenPos);
    }
    
    //屏幕坐标系转GL坐标系
    public void Screen2GLScreen(int nX, int nY, int[] pGLScreenPos)
    {
    	mGLProject.Screen2GLScreen(nX, nY, pGLScreenPos);
    }
    //MAP导航专用接口
    //guide
    public void DrawGuideInfo(AndroidJni.NvGuideInfo info){}
    //begin&end
    public void DrawNaviPoint(){}
    //自动路线播放结束回调
    public void NaviOnlineAutoEnd(){}
    
    public int DynamicRoutePlanning(float[] StrartX,float[] StartY,float[] EndXY, int num,int GuidType,int cookie,int RouteID){return 1;}

}
