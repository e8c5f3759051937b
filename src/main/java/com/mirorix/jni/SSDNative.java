/*
 * Collects static hooks for device identity, an overlay WebView, analytics events, scheduled local
 * notifications and SDK login, with login results passed back through the native callBack method.
 * The Context stored by init is read by macAddress, uuid, webView, webViewClose and event, so init
 * must run first, and webView and webViewClose cast it to Activity; notify and sysLogin use
 * Myth.instance instead. webView and webViewClose share _url as an open flag, so a second overlay
 * is not added until the first is closed. notify keeps a queue of pending notifications in the
 * NOTIFY preferences and arms one alarm for its head, which AlarmReceiver later consumes.
 */
package com.mirorix.jni;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;

import java.util.Date;

import cn.uc.gamesdk.UCCallbackListener;
import cn.uc.gamesdk.UCCallbackListenerNullException;
import cn.uc.gamesdk.UCGameSDK;

import com.mirorix.jni.base64.Base64;
import com.mirorix.mds.AlarmReceiver;
import com.mirorix.mds.Myth;
import com.umeng.analytics.MobclickAgent;
import com.umeng.analytics.game.UMGameAgent;

public class SSDNative {
	/**
	 * Cached copy of the notification queue: entries joined by '|', each written as
	 * timestamp=message=res.
	 */
	static private String notify_data = "";
	static private Context _context;
	static public int _x;
	static public int _y;
	static public int _w;
	static public int _h;
	/**
	 * Non-null while an overlay WebView is open, and also the address that overlay loads.
	 */
	static public String _url;
	
	public static void init(Context c){
		_context = c;
	}
	
	public static String macAddress(){
		WifiManager wifi = (WifiManager) _context.getSystemService(Context.WIFI_SERVICE); 
		WifiInfo info = wifi.getConnectionInfo();  
		// Upper-cases the address and strips colons, e.g. aa:bb:cc:dd:ee:ff becomes AABBCCDDEEFF;
		// yields an empty string when there is no connection info or no address.
		return info == null || info.getMacAddress() == null ? "" : info.getMacAddress().toUpperCase().replace(":", "");  
	}
	
	public static String uuid(){
		DES des = new DES();
		try{
			// Passes the MAC string's bytes through DES.encryptByDES and Base64-encodes the
			// result; any exception is printed and an empty string is returned.
			byte[] by = des.encryptByDES(macAddress().getBytes(), new byte[] {}, new byte[] {});
			return new String(Base64.encode(by));
		}catch(Exception e){
			e.printStackTrace();
		}
		return "";
	}
	
	public static void webView(int x,int y,int width,int height,String url){
		// _url and the geometry are stored on the calling thread, so a repeat call made before the
		// UI runnable runs is still ignored.
		if(_url == null){
			_url = url;
			_x = x;_y = y;_w = width;_h = height;
			Activity app = (Activity)_context;
			app.runOnUiThread(new Runnable(){
				@Override
				public void run() {
					// design resolution the coordinates are given in
					float screenWidth = 640.0f;
					float screenHeight = 960.0f;
					DisplayMetrics dm = _context.getApplicationContext().getResources().getDisplayMetrics();
					int devWidth = dm.widthPixels;
					int devHeight = dm.heightPixels;
					float scaleX = devWidth / screenWidth;
					float scaleY = devHeight / screenHeight;
					int offset_X = 0;
					int offset_Y = 0;
					float deviation_size = 0.f;
					// Fits the 640x960 design into the screen with the smaller scale and centres
					// the leftover axis; on a 1080x1920 screen scaleX=1.6875 and scaleY=2.0, so
					// deviation_size=1.6875 and offset_Y=(1920-1620)/2=150.
					if (scaleX < scaleY)
					{
						deviation_size = scaleX;
						offset_Y = (devHeight - (int)(screenHeight * deviation_size))/2;
					}
					else
					{
						deviation_size = scaleY;
						offset_X = (devWidth - (int)(screenWidth * deviation_size))/2;
					}
					
					int x = (int)(_x * deviation_size);
					int y = (int)(_y * deviation_size);
					int w = (int)(_w * deviation_size);
					int h = (int)(_h * deviation_size);
					
					LinearLayout n_layout = new LinearLayout(_context);
					n_layout.setOrientation(LinearLayout.VERTICAL);
					// A full-screen vertical layout is laid over the existing content, and the
					// WebView is placed inside it with margins rather than absolute coordinates.
					app.addContentView(n_layout, new LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.FILL_PARENT));
					WebView m_webView = new WebView(_context);
				    n_layout.addView(m_webView);                   

				    WebSettings s = m_webView.getSettings(); 
				    s.setJavaScriptEnabled(true);      //设置webview支持javascript脚本  
		    		s.setDomStorageEnabled(true);      //启用DOM存储
		    		s.setAllowFileAccess(true);       //设置可以访问文件
		    		s.setDatabasePath("/data/data/" + m_webView.getContext().getPackageName() + "/databases/"); //设置数据库路径  
		            
			        // The cast holds because addView into a LinearLayout gives the child
			        // LinearLayout.LayoutParams.
			        LinearLayout.LayoutParams layout = (LinearLayout.LayoutParams)m_webView.getLayoutParams();
			        layout.leftMargin = x + offset_X;
			        layout.topMargin = y + offset_Y;
			        layout.width = w;
			        layout.height = h;
			        m_webView.setLayoutParams(layout);
			        m_webView.setBackgroundColor(Color.TRANSPARENT);  
				    s.setCacheMode(WebSettings.LOAD_NO_CACHE);  
				    s.setAppCacheEnabled(false);
				    m_webView.loadUrl(_url);	//加载网址
				}
			});
		}
	}
	
	public static void webViewClose(){
		if(_url != null){
			Activity app = (Activity)_context;
			app.runOnUiThread(new Runnable(){
				@Override
				public void run() {
					_url = null;
					ViewGroup vg = (ViewGroup)app.findViewById(android.R.id.content);
				    // Relies on the overlay layout still being the last child of the content view;
				    // anything added after it would be removed instead.
				    int idx = vg.getChildCount() - 1;
				    vg.removeViewAt(idx);
				}
			});
		}
	}
	
	public static void event(String name,int value){
		MobclickAgent.onEvent(_context, name);
	}
	
	public static void logLevel(String level){
		UMGameAgent.setPlayerLevel(level);
	}
	
	public static void logUserId(int gender,int age,String tag,String uid){
		UMGameAgent.setPlayerInfo(uid, age, gender, tag);
	}	
	
	public static void logNormal(int type,String name){
		// Codes 101, 102 and 103 mark the named level as started, finished or failed; any other
		// code is ignored.
		switch(type){
		case 101:
			UMGameAgent.startLevel(name);
			break;
		case 102:
			UMGameAgent.finishLevel(name);
			break;
		case 103:
			UMGameAgent.failLevel(name);
			break;
		}
	}
	
	public static void notify(String message,long timestamp,String res,int countdown){
		// Zero or a negative timestamp clears the stored queue and cancels the alarm; cancel finds
		// it because the PendingIntent matches the one used when arming (same receiver, request
		// code 0).
		if(timestamp <= 0){
			notify_data = "";
			Myth.instance.getSharedPreferences("NOTIFY", Context.MODE_PRIVATE).edit().putString("notify_data", notify_data).commit();
			AlarmManager alarmMgr = (AlarmManager)Myth.instance.getSystemService(Context.ALARM_SERVICE);
			Intent intent = new Intent(Myth.instance.getApplicationContext(), AlarmReceiver.class);
			PendingIntent pendIntent = PendingIntent.getBroadcast(Myth.instance.getApplicationContext(), 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
			alarmMgr.cancel(pendIntent);
		}else{
			SharedPreferences sharedPreferences = Myth.instance.getSharedPreferences("NOTIFY", Context.MODE_PRIVATE);
			notify_data = sharedPreferences.getString("notify_data", "");
			// Appends the new entry, e.g. a stored 1000=Hi=a plus timestamp 2000, message Bye, res
			// b gives 1000=Hi=a|2000=Bye=b; message and res must not contain '=' or '|'.
			if(notify_data.length() <= 0){
				notify_data = timestamp+"="+message+"="+res;
			}else{
				notify_data += "|"+timestamp+"="+message+"="+res;
			}
			String[] array = notify_data.split("\\|");
			// The alarm is armed for the first queued entry, not the one just added, so
			// notifications fire in the order they were queued.
			String item = array[0];
			String[] parts = item.split("=");
			long timestamp_millis = Long.parseLong(parts[0]);	
			SharedPreferences.Editor editor = sharedPreferences.edit();
			editor.putString("notify_data", notify_data);
			editor.commit();

			AlarmManager alarmMgr = (AlarmManager)Myth.instance.getSystemService(Context.ALARM_SERVICE);
			Intent intent = new Intent(Myth.instance.getApplicationContext(), AlarmReceiver.class);
			PendingIntent pendIntent = PendingIntent.getBroadcast(Myth.instance.getApplicationContext(), 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
			// Converts the wall-clock millisecond timestamp to the elapsed-realtime clock the
			// alarm uses, e.g. a target 60000 ms from now fires at elapsedRealtime()+60000.
			long when = SystemClock.elapsedRealtime() + (timestamp_millis - (new Date()).getTime());
			alarmMgr.set(AlarmManager.ELAPSED_REALTIME, when, pendIntent);
		}
	}
	
	public static void sysLogin(final int type){
		Myth.instance.runOnUiThread(new Runnable() {
	        public void run() {
	    		UCCallbackListener<String> loginCallbackListener = new UCCallbackListener<String>(){
	    			@Override
	    			public void callback(int code, String msg) {
	    				// Only result code 0 sends the SDK session id to native code under the
	    				// LOGIN key; other codes are dropped.
	    				if (code == 0) {  
	    					String token = UCGameSDK.defaultSDK().getSid();
	    					callBack("LOGIN", token);
	    				}
	    			}
	    		};
	    		
	    		try{
	    			UCGameSDK.defaultSDK().login(Myth.instance, loginCallbackListener);
	    		}catch(UCCallbackListenerNullException e){  
	    			e.printStackTrace();
	    		}
	        }
	    });	
		System.out.println("SnsLogin:" + type);
	}
	
	public static void sysPay(final int type,final int product,final String order){
		System.out.println(""+type+"_"+product+"_"+order);
	}	
	
	public static String sysSecure(String text){
		DES des = new DES();
		try{
			// Same encoding as uuid, applied to arbitrary text, which must be non-null.
			byte[] by = des.encryptByDES(text.getBytes(), new byte[] {}, new byte[] {});
			return new String(Base64.encode(by));
		}catch(Exception e){
			e.printStackTrace();
		}
		return "";
	}
	
	/**
	 * Implemented in native code; receives a key such as LOGIN and its value.
	 */
	public static native void callBack(String url,String param);
}
