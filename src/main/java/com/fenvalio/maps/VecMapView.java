/*
 * Abstract OpenGL map view that creates the map helpers and the static mapCallbackNDK, which owns
 * the download queue and its thread, and routes their messages through a Handler built on itself.
 * InitMapView must run with the surface size before drawing: it registers the callback with the
 * native engine, starts the engine and schedules a periodic header test. handleMessage feeds
 * finished downloads into the engine, frees their queue slots, requests renders and calls the
 * subclass hooks. onDestroy cancels the header task, shuts the engine down and stops the download
 * thread.
 */
package com.fenvalio.maps;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.fenvalio.maps.GLView.GLMapView;
import com.fenvalio.maps.GLView.GLProject;
import com.fenvalio.maps.GLView.MapRender;
import com.fenvalio.maps.Map.Controller;
import com.fenvalio.maps.Map.MapData;
import com.fenvalio.maps.Map.Project;

import java.util.Timer;
import java.util.TimerTask;

import javax.microedition.khronos.opengles.GL10;

public abstract class VecMapView extends GLMapView implements Handler.Callback, mapCallbackNDK.OnmapCallbackNDKListener{
	public static final String TAG = "TDT-SDK";
	/**
	 * Static, so each new view replaces the instance used by the handler and by native calls.
	 */
	public static mapCallbackNDK g_callbackNDK;
	protected Handler m_Handler = null;
	
	private TimerTask mgetmapHeaderTask;
	private Timer mgetheaderTimer = new Timer();

	protected MapRender mMapRender = null;
	protected MapData mMapData = null;
	protected Project mProject = null;
	protected GLProject mGLProject = null;
	protected Controller mController = null;

	public VecMapView(Context context) {
		super(context);

		// Uses the constructing thread's Looper, so handleMessage runs on that thread, not on the
		// download or timer threads.
		m_Handler = new Handler(this);

		mMapRender = new MapRender();
		mMapData = new MapData(context);
		mProject = new Project();
		mGLProject = new GLProject();
		mController = new Controller();
		
		g_callbackNDK = new mapCallbackNDK(context, m_Handler, mGLProject, this);
		mapCallbackNDK.m_nScreenWidth  = context.getResources().getDisplayMetrics().widthPixels;
		mapCallbackNDK.m_nScreenHeight = context.getResources().getDisplayMetrics().heightPixels;

		setRenderer(mMapRender);
		// Frames are drawn only on requestRender, which is why the invalidate and download
		// messages call it.
		setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
	}
	
	protected void finalize() {
		try {
			super.finalize();
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	
	protected void InitMapView(int w, int h)
	{
		Context context = getContext();
		float Density = DeviceInfo.getDensity(context);
		float ResDensity = DeviceInfo.getResDensity(context);
		
		mController.initSize(w, h);
		AndroidJni.initcallback(g_callbackNDK, null);
		
		AndroidJni.InitMapEngine(mMapData.mAppPath, mMapData.mMapCachePath, 
				mMapData.mStaticMapPath, w, h);

		Log.i(TAG, VecMapView.class.getSimpleName() + " " + String.format("Density = %f", Density));
		Log.i(TAG, VecMapView.class.getSimpleName() + " " + String.format("ResDensity = %f", ResDensity));
		AndroidJni.SetScreenScale(Density);
		AndroidJni.SetOfflineMap();
		
		mgetmapHeaderTask = new TimerTask() {
			@Override
			public void run() {
				Message m = m_Handler.obtainMessage();
				m.what=WM_TEST_MAPHEADER;
				m_Handler.sendMessage(m);
			}
		};

		// First post after 50 s, then every 30 s; the task only posts a message, so TestMapHeader
		// runs on the handler thread.
		mgetheaderTimer.schedule(mgetmapHeaderTask, 50000, 30000);
	}
	
	/**
	 * Needs InitMapView to have run first, since the header task cancelled here is created there.
	 */
	public void onDestroy()
	{
		Log.i(TAG, VecMapView.class.getSimpleName() + " onDestroy");
		
		mgetmapHeaderTask.cancel();
		mgetheaderTimer.purge();
		mgetmapHeaderTask = null;
		mgetheaderTimer = null;

		AndroidJni.UnInitMapEngine();

		// Stops the download thread through its handler field; the thread exits after its current
		// sleep or request.
		g_callbackNDK.onDestroy();
		g_callbackNDK = null;
	}
	
	public boolean setMapCachePath(String absolutePath){
		return mMapData.setMapCachePath(absolutePath);
	}
	
	public String getMapCachePath(){
		return mMapData.getMapCachePath();
	}

	/**
	 * Starts the native frame, loads the GL matrix into the shared projection, then draws with
	 * labels only while the controller allows them.
	 */
	public void DrawMap(GL10 gl)
	{
		AndroidJni.DrawBegin();
		
		mGLProject.getGLMatrix(gl);
		g_callbackNDK.DrawMap(gl, mController.GetShowLable());
	}

	/*  抽象函数:用于子类更新UI */
	public abstract void UpDateMapStatus(int WPARAM);//地图状态变化
	public abstract void UpdateLayout();//更新图层
	public abstract void firstDrawMap();
	
	protected static final int WM_UPDATE_LAYOUT=104;
	protected static final int WM_MESSAGEPROC = 100;
	protected static final int WM_INVALIDE_MAP = 101;
	protected static final int WM_TEST_MAPHEADER = 102;
	protected static final int WM_DOWNLOAD_TITLE = 103;
	protected static final int WM_MAPSTATUS_CHANGE = 107;
	protected static final int WM_MAPDRAW_FIRST = 108;
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case  WM_MESSAGEPROC:
			break;
		// Code 4 comes from the download thread; duplicate case labels would not compile, so it
		// must stay distinct from the WM_ codes.
		case MapDownLoadMange.MAP_PIC_DOWN_OVER: {
			// A message still queued when onDestroy ran is dropped with the engine.
			if (g_callbackNDK == null)
				break;
			MapDownLoadMange.MapDownLoad dl = (MapDownLoadMange.MapDownLoad)msg.obj;
			if(dl.m_arrResult!=null)
			{
				// Types below 3 come from DownLoadMap, 3 from DownLoadTile with its tile numbers,
				// 4 from DownLoadMapLayer; any other type is only removed from the queue.
				if(dl.downloadtype<3)
					AndroidJni.CombineDownloadData(dl.downloadtype, dl.m_arrResult);
				else if(dl.downloadtype==3){
					AndroidJni.CombineMapTitle(dl.m_arrResult, dl.m_iNumberx, dl.m_iNumbery, dl.m_iScale, dl.m_iMaptype);
				}
				else if(dl.downloadtype==4){
					AndroidJni.SaveMapLayer(dl.m_arrResult);
				}	
				requestRender();
			}
			// The download thread leaves successful entries in their slot, so this frees it
			// whether or not data arrived.
			g_callbackNDK.mDownLoad.RemoveDownLoaded(dl);
		}break;
		case  WM_UPDATE_LAYOUT: {
			UpdateLayout();
		}break;
		case WM_TEST_MAPHEADER:
			AndroidJni.TestMapHeader();
			break;
		case WM_INVALIDE_MAP:
			requestRender();
			break;
		case WM_MAPSTATUS_CHANGE:
			UpDateMapStatus(msg.arg1);//地图状态变化
			break;
		case WM_MAPDRAW_FIRST:
			firstDrawMap();
			break;
		default:
			break;
		}
		// Returns true for every code, so the Handler never falls back to its own handleMessage.
		return true;
	}

	/**
	 * Called through the listener from mapCallbackNDK.StopTimer; turns labels back on before
	 * passing the level to the controller.
	 */
	public void onZoomAnimateEnd(int level)
	{
		mController.SetShowLable(true);
		mController.animateCallBack(level);
	}
	
	public int GetCacheSize()
	{
		return AndroidJni.GetCacheSize();
	}
	
	public void RemoveCache()
	{
		AndroidJni.RemoveCache();
	}
	
	public Controller getController() {
		return mController;
	}
	
	public Project getProject() {
		return mProject;
	}
	
	public GLProject getGLProject(){
		return mGLProject;
	}
}
