/*
 * Keeps a fixed 30-slot queue of download entries that one background thread drains through
 * httpResaver. Callers use Find to skip a URL that is already queued, then call AddDownload. The
 * thread takes the first entry with status 0, marks it 1 and tries its URL up to five times. On
 * success it stores the bytes, sets status 2 and posts MAP_PIC_DOWN_OVER with the entry, leaving
 * the slot taken until the receiver calls RemoveDownLoaded; after five failures the thread frees
 * the slot itself. Every slot access locks the array, and onDestroy ends the thread by clearing
 * its handler.
 */
package com.fenvalio.maps;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import java.io.IOException;

import org.apache.http.client.ClientProtocolException;

public class MapDownLoadMange {
	
	/**
	 * Slot count; once all 30 hold entries, AddDownload returns false and the entry is not queued.
	 */
	static final int MAP_PIC_MAXDOWND_COUNTER=30;
	public static final int MAP_PIC_DOWN_OVER=4;
	Context m_Context;

	public static class MapDownLoad 
	{
		public int downloadtype;
		public String m_strUrl;
		public byte [] m_arrResult;
		public int m_iNumberx,m_iNumbery,m_iScale,m_iMaptype;

		public int m_iDownLoadTimes;//下载次数，达到5次则放弃该下载
		public int m_istatus;// 0:待下载，1:下载中,2:下载完成
	}
	
	/**
	 * A null slot is free; the array also serves as the lock for all slot access.
	 */
	protected MapDownLoad [] m_arrDownquen = new MapDownLoad[MAP_PIC_MAXDOWND_COUNTER];
	protected class MapDownThread extends Thread 
	{
		
		protected MapDownLoad m_curDownload;
		/**
		 * Doubles as the run flag: the loop continues while it is non-null, so SetStop ends the
		 * thread only after the current sleep or request finishes.
		 */
		protected volatile Handler m_hMessage;
		public MapDownThread(Handler h) 
		{
			m_hMessage=h;
		}
		public void SetStop()
		{
			m_hMessage=null;
		}
		public void run() 
		{
			httpResaver m_httpdown = new httpResaver();
			while(m_hMessage!=null)
			{
				m_curDownload = GetADownLoad();
				if( m_curDownload==null)
				{
					try {
						Thread.sleep(100);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}else{
					m_curDownload.m_istatus=1;
					// A null result and an exception both count as a failed attempt; starting from
					// 0, attempts 0 to 4 give five tries.
					while(m_curDownload.m_iDownLoadTimes<5) //循环5次
					{
						try {
							String strUrlTmp=m_curDownload.m_strUrl;
							
							byte[] baData = m_httpdown.RequestData(m_Context, strUrlTmp);
							if(baData!=null)
							{
								// Read once, as onDestroy may clear the field meanwhile.
								Handler hMessage = m_hMessage;
								if(hMessage==null)
								{
									return;
								}
								Message msg = hMessage.obtainMessage();
								msg.what= MapDownLoadMange.MAP_PIC_DOWN_OVER;
								msg.obj=m_curDownload;
								m_curDownload.m_istatus=2;
								m_curDownload.m_iDownLoadTimes=0;
								m_curDownload.m_arrResult =baData;
								// Clearing it skips the removal below, so the slot stays occupied
								// until the handler side frees it.
								m_curDownload=null;
								hMessage.sendMessage(msg);
								break;
							}
						} catch (ClientProtocolException e) {
							e.printStackTrace();
						} catch (IOException e) {
							e.printStackTrace();
						}
	
						m_curDownload.m_iDownLoadTimes++;
					}
				}
				// Still non-null only after five failed attempts, so failed entries are dropped
				// rather than retried later.
				if( m_curDownload!=null)
				{
					RemoveDownLoaded(m_curDownload);
					m_curDownload=null;
				}
			}
		}
		
	}
	protected MapDownThread [] m_arrThread;
	public MapDownLoadMange(Context c, Handler h)
	{
		m_Context = c;
		
		m_arrThread = new MapDownThread[1];
		m_arrThread[0]=new MapDownThread(h);
		m_arrThread[0].start();
	}
	
	public void onDestroy()
	{
		for(MapDownThread t : m_arrThread)
		{
			t.SetStop();
		}
	}
	MapDownLoad Find(MapDownLoad download)
	{
		synchronized(m_arrDownquen)
		{
			for(int i = 0;i<MAP_PIC_MAXDOWND_COUNTER;i++)
			{
				if(m_arrDownquen[i] == null)
				{
					continue;
				}else
				{
					// Matches by URL alone; type and tile numbers are not compared.
					if(download.m_strUrl.compareTo(m_arrDownquen[i].m_strUrl)==0)
						return m_arrDownquen[i];
				}
			}
		}
		return null;
	}
	public MapDownLoad GetADownLoad()
	{
		synchronized(m_arrDownquen)
		{
			for(int i = 0;i<MAP_PIC_MAXDOWND_COUNTER;i++)
			{
				if(m_arrDownquen[i] == null)
				{
					continue;
				}else
				{
					if(m_arrDownquen[i].m_istatus==0)
						return m_arrDownquen[i];
				}
			}
		}
		return null;
	}
	public void RemoveDownLoaded(MapDownLoad download)
	{
		synchronized(m_arrDownquen)
		{
			for(int i = 0;i<MAP_PIC_MAXDOWND_COUNTER;i++)
			{
				// Compares references, so only the exact queued object is removed.
				if(m_arrDownquen[i] != download)
				{
					continue;
				}else
				{
					m_arrDownquen[i]=null;
					return;
				}
			}
		}
	}
	/*判断是否加入下载列表，true：成功，false：不成功*/
	public boolean AddDownload(MapDownLoad download)
	{
		synchronized(m_arrDownquen)
		{
			for(int i = 0;i<MAP_PIC_MAXDOWND_COUNTER;i++)
			{
				if(m_arrDownquen[i] == null)
				{
					m_arrDownquen[i]=download;
					return true;
				}
			}
			return false;
		}
	}

}
