/*
 * Shows a web page in a full-screen WebView that native game code opens and closes through static
 * calls, and reports the outcome back through NativeHelper. openWeb stores the URL and orientation
 * in static fields and starts this activity from the activity given to Init, so Init must run
 * first. onCreate reads those fields, sets up the WebView, keeps it hidden until a page finishes
 * loading, and loads the URL. A navigation to the custom scheme with the purchase-result host
 * forwards its Result parameter to native code and closes the page. File inputs on the page go to
 * a chooser whose pick returns through onActivityResult, and the static page and WebView
 * references let closeWeb act on the most recently created page.
 */
package org.cocos2dx.cpp;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

import com.cs.FHM99.R;

public class WebGameActivity extends Activity {
	private static final String TAG = "WebGameActivity";
	/**
	 * Passed to startActivityForResult on the launching activity, so any result for it goes to
	 * that activity, not to this page.
	 */
	private static final int REQUEST_FOR_RESULT_CODE = 10002;
	
	private enum ORIENTATION{
		LANDSCAPE, PORTRAIT
	}
	/**
	 * Hosts recognised under the custom scheme; toString gives the text that is compared
	 * case-insensitively with the URL host.
	 */
	private enum PURCHASE_COMMAND {
		PURCHASE_RESULT("PurchaseResult"),
		;
		private final String value;

		private PURCHASE_COMMAND(String value) {
			this.value = value;
		}

		public String toString() {
			return value;
		}
	}
	/**
	 * Set only by Init; openWeb launches pages from it, and the URI error dialog is shown on it.
	 */
	private static Activity m_activity = null; 
	private static WebView m_webview   = null; 
	/**
	 * The live page instance: assigned in onCreate, and cleared in onDestroy only while it still
	 * points to that same instance.
	 */
	private static Activity m_GameActivity;
	/**
	 * Orientation and URL are passed through statics because the launch Intent carries no extras,
	 * so a second openWeb before the page is created overwrites the first call's values.
	 */
	private static ORIENTATION activityOrientation = ORIENTATION.LANDSCAPE; 
	private static String m_ConnectUrl; 
	private static int viewTag = 0;
	private Button m_backButton = null;
	/**
	 * Return codes for closeWeb, sent to native code as decimal strings; for example FinishDeposit
	 * arrives as "2".
	 */
	private static final int Normal=0;
	private static final int Error=1;
	private static final int FinishDeposit=2;

	/**
	 * Each chooser callback is held until onActivityResult delivers the pick and is then cleared:
	 * this one for openFileChooser, uploadMessage for onShowFileChooser.
	 */
	private  ValueCallback<Uri> mUploadMessage;
	/**
	 * One request code is shared by every chooser path, and onActivityResult picks the callback by
	 * API level rather than by code.
	 */
	public static final int CHOOSE_IMAGE_REQUEST_CODE=1030915797;
	public  ValueCallback<Uri[]> uploadMessage;

	public static void Init(Activity activity) {
		m_activity = activity;
	}

	/**
	 * A type of 1 selects portrait and any other value selects landscape; for example openWeb(3,
	 * 1, url) opens in portrait. Without a prior Init only the tag and orientation are updated.
	 */
	public static void openWeb(int tag, int type, String url) {
		Log.v("[OPEN_WEB]", url);
		viewTag = tag;
		if(type == 1)
			activityOrientation = ORIENTATION.PORTRAIT; 
		else
			activityOrientation = ORIENTATION.LANDSCAPE;
		
		if (m_activity != null){
            m_ConnectUrl = url;
			Intent intent = new Intent();
			intent.setClass(m_activity, WebGameActivity.class);
		    
			m_activity.startActivityForResult(intent, REQUEST_FOR_RESULT_CODE);
		}
	}
	
	public static void closeWeb() {
		closeWeb(0, "");
	}	
	
	public static void closeWeb(int returncode) {
		closeWeb(returncode, "");
	}
	
	/**
	 * Hands extra_info and returncode (as a decimal string) to native code, then finishes the
	 * page. Does nothing before a page is created or after it is destroyed.
	 */
	public static void closeWeb(int returncode, String extra_info) {
		if(m_GameActivity != null) {
			// The class lock serialises the native notification and finish when several threads
			// close the page.
			synchronized(WebGameActivity.class){	
				NativeHelper.getInstance().NotifyToCppEvent(NativeHelper.JniToCppEvent.JTCE_CloseWebViewRes, extra_info, Integer.toString(returncode));
				m_GameActivity.finish();
			}
		}
	}

	@SuppressLint({ "SetJavaScriptEnabled", "InflateParams" }) 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Assigned first so closeWeb and the client callbacks below can reach this instance.
		m_GameActivity = this;
		// Only portrait is requested here, before super.onCreate; for landscape this code requests
		// no orientation.
		if(activityOrientation == ORIENTATION.PORTRAIT) {
			m_GameActivity.setRequestedOrientation( ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);			
		}
		super.onCreate(savedInstanceState);
		
		View view = LayoutInflater.from(this).inflate(R.layout.layout_webview, null);
		setContentView(view);	

		m_backButton = findViewById(R.id.btn_back);
		m_backButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				closeWeb();
			}
		});
		
		m_webview = findViewById(R.id.wb_view);
		// Stays invisible until onPageFinished runs for the first loaded page.
		m_webview.setVisibility(View.INVISIBLE); 
		m_webview.getSettings().setDomStorageEnabled(true);


		m_webview.setWebChromeClient(new WebChromeClient() {
			@Override
			public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
				uploadMessage = filePathCallback;
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
					Intent intent = fileChooserParams.createIntent();
					try {
						m_GameActivity.startActivityForResult(intent, CHOOSE_IMAGE_REQUEST_CODE);
					} catch (ActivityNotFoundException e) {
						uploadMessage = null;
						return false;
					}
				}else{
					Log.e("WebGameActivity - onShowFileChooser", "玩家上傳照片發生異常");
					Log.e("WebGameActivity - onShowFileChooser", "玩家OS版本 = "+Build.VERSION.SDK_INT);
					return false;
				}
				return true;
			}

			// Each openFileChooser form stores a single-URI callback and opens a system chooser.
			// The two-argument form accepts any file type, the others accept only images, and
			// acceptType and capture are not read.
			public void openFileChooser(ValueCallback<Uri> uploadFile, String acceptType, String capture) {
				mUploadMessage = uploadFile;
				Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
				intent.addCategory(Intent.CATEGORY_OPENABLE);
				intent.setType("image/*");
				m_GameActivity.startActivityForResult(Intent.createChooser(intent, "File Chooser"), CHOOSE_IMAGE_REQUEST_CODE);
			}

			public void openFileChooser(ValueCallback<Uri> uploadFile, String acceptType) {
				mUploadMessage = uploadFile;
				Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
				intent.addCategory(Intent.CATEGORY_OPENABLE);
				intent.setType("*/*");
				m_GameActivity.startActivityForResult(Intent.createChooser(intent, "File Browser"), CHOOSE_IMAGE_REQUEST_CODE);
			}

			public void openFileChooser(ValueCallback<Uri> uploadFile) {
				mUploadMessage = uploadFile;
				Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
				intent.addCategory(Intent.CATEGORY_OPENABLE);
				intent.setType("image/*");
				m_GameActivity.startActivityForResult(Intent.createChooser(intent, "File Chooser"), CHOOSE_IMAGE_REQUEST_CODE);
			}
		});


		m_webview.setVerticalScrollBarEnabled(false);
		m_webview.setHorizontalScrollBarEnabled(false);
		m_webview.getSettings().setBuiltInZoomControls(false);
		m_webview.getSettings().setSupportZoom(false);
		m_webview.getSettings().setJavaScriptEnabled(true);
		
		m_webview.setWebViewClient(new WebViewClient(){
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				m_webview.setVisibility(View.VISIBLE);
			}
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				try {
					Uri uri = Uri.parse(url);
				    Log.v("[URL_MSG]", "uri = " + uri);
				    Log.v("[URL_MSG]", "uri.getHost() = " + uri.getHost());
				    Log.v("[URL_MSG]", "uri.getScheme() = " + uri.getScheme());
				    Log.v("[URL_MSG]", "uri.getQuery() = " + uri.getQuery());
				    Log.v("[URL_MSG]", "uri1.getQueryParameter() = " + uri.getQueryParameter("Result"));
				    
				    if (uri.getScheme().equalsIgnoreCase("fhm")) {
				    	// app-scheme callback
				    	String host = uri.getHost();
				    	// Other hosts under the custom scheme are consumed without any effect.
				    	if (PURCHASE_COMMAND.PURCHASE_RESULT.toString().equalsIgnoreCase(host)) {
				    		// Null when the URL has no Result parameter, and passed on to native
				    		// code as it is.
				    		String result = uri.getQueryParameter("Result");
				    		NativeHelper.getInstance().NotifyToCppEvent(NativeHelper.JniToCppEvent.JTCE_PaymentResult, "QxpayResult", result);				    
							closeWeb(FinishDeposit); 
				    	}
				    } else {
				        view.loadUrl(url);
				    }
				} catch (Exception e) {
	                Log.d(TAG, "Failed to create URI from url");
	                AlertDialog.Builder dialog = new AlertDialog.Builder(m_activity);
	                dialog.setTitle("Info");
	                dialog.setMessage("Failed to create URI from url");
	                dialog.setNeutralButton("OK", null);
	                dialog.create().show();
	            }
	            return true;
			}
			
			@Override
			public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
				Log.v("[SslError]", "SSL error");
				Log.v("[SslError]", "url = " + view.getOriginalUrl());
				Log.v("[SslError]", "error Code = " + error.getPrimaryError());
				Log.v("[SslError]", "url = " + error.getUrl());
				Log.v("[SslError]", "error Msg = " + error.toString());
				AlertDialog.Builder builder = new AlertDialog.Builder(m_GameActivity);
				final String errorMsg = error.toString();
				builder.setMessage("[Info] Go to next step. ( code: " + error.getPrimaryError() + " )");
				builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
						closeWeb(Error, errorMsg);
						finish();
				     }
				});
				builder.create().show();
			}
			

			@Override
		    public boolean shouldOverrideKeyEvent(WebView view, KeyEvent event) {
		        return super.shouldOverrideKeyEvent(view, event);
		    }
		});
		
		LoadUrl(m_ConnectUrl);
	}
	
	@Override
    public void onBackPressed() {
        super.onBackPressed();
        closeWeb();
    }

	/**
	 * Does nothing once onDestroy has cleared the shared WebView.
	 */
	public void LoadUrl(String url) {
		if (m_webview != null) {
			m_webview.loadUrl(url);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Destroy webview, unless a newer page already holds the static fields
		if(m_GameActivity == this && m_webview != null) {
			m_webview.stopLoading();
			m_webview.destroy();
			m_webview = null;
			m_GameActivity = null;
		}		
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		Log.e(TAG, "WebGameActivity-onActivityResult");
		super.onActivityResult(requestCode, resultCode, intent);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			if (requestCode == CHOOSE_IMAGE_REQUEST_CODE) {
				if(uploadMessage == null){
					return;
				}

				Uri[] results = null;
				if (resultCode == Activity.RESULT_OK) {
					if (intent != null) {
						String dataString = intent.getDataString();
						if (dataString != null) {
							results = new Uri[]{Uri.parse(dataString)};
						}
					}
				}
				uploadMessage.onReceiveValue(results);
				uploadMessage = null;
			}
		}else if(Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT){
			if (requestCode == CHOOSE_IMAGE_REQUEST_CODE) {
				if (mUploadMessage == null){
					return;
				}
				Uri result = null;
				if (resultCode == Activity.RESULT_OK && intent != null){
					// Any exception from reading the data leaves the result null.
					try {
						result = intent.getData();
					}catch (Exception e){
						e.printStackTrace();
					}
				}
				mUploadMessage.onReceiveValue(result);
				mUploadMessage = null;
			}
		}
	}


}
