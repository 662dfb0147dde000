/*
 * Hosts the app's web shell: one activity holding its own WebView plus three tab fragments
 * (mainFragment, FirstFragment, SecondFragment), which are added to the same web_layout container
 * and switched by showFragment. Page links are routed in shouldOverrideUrlLoading by their
 * target_id query value. They either open another activity, switch tabs or load in place, and the
 * bottom-bar and top-bar touch handlers do the same switching by hand. Much state lives in
 * pyfc_Config statics shared with the fragments: currentFragment, caidan (1 main, 2 first, 3
 * second), MainUrl, login_zhuangtai and the saved credentials. onCreate must set mUrl through
 * getParameter before target_type is parsed. It also starts the log-upload and version-check
 * threads. The JS bridge "login_jstojava" lets pages drive login, logout and closing.
 */
package com.example.pyfc;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.util.Base64;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebBackForwardList;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.input.SAXBuilder;
import org.json.JSONArray;
import org.json.JSONObject;

import util.AESUtils;
import util.StringUtils;

public class Main extends Activity {
	private ImageView logo_top,meau_ico;
	public static EditText title_edit;
	private Intent intent;
	protected Context tscontext;
	private static final int REQUEST_EXTERNAL_STORAGE = 1;
	/**
	 * newVerCode holds the version code read from the server's version JSON; vercode holds the
	 * installed one, and the two are compared in handler.
	 */
	private int newVerCode = 0,vercode;
	private FrameLayout mLayout;
	/**
	 * url is the "url" intent extra that registers this instance with activity_control; mUrl is
	 * the page address from the "bundle" extra or the default index page, and it drives layout
	 * choice, first load and timeout reload.
	 */
	private String url,mUrl;
	private RelativeLayout topbarBase,RelrlStatus;
	public static LinearLayout loading_list_d;
	public static TextView loadtitle,title_n;
	public static ImageView loadup,loaddown;
	// 用于进行webView操作并联系到android客户端的自定义对象
	public static Html5WebView mWebView;
	// 进度 显示
	private ProgressBar progressBar;
	private ImageView fanhui_but;
	private String[] imageUrls;
	public ProgressDialog progressDialog;
	public static int pagenum=2,ccnum=1,pagenum_start;
	private String historylist;
	public static String web_url,user_temp_id,web_url_home,web_name,yd_url,xiaoxi_url,web_url_weiliao;
	private static final int REQUEST_CODE_WRITE = 126;
	public static final String FOLODER = pyfc_Config.FilePaths;
	public static double jingdu, weidu;
	public static Long xttime;
	public ResolveInfo homeInfo;
	public CookieManager cookieManager;
	public ImageView go_center_ico,go_weiliao_ico,home_but;
	public RefreshLayout refreshLayout;
	/**
	 * Static so that the JS bridge, background threads and other classes can reach the
	 * unread-message badge.
	 */
	public static ImageViewBound xiaoxi;
	private Handler handler_cs;
	public static int webpage_stop=1;
	private Runnable runnable_cs;
	public String target_type;
	public SharedPreferences mSharedPreferences ;
	public Loading_view loading;
	private androidx.appcompat.app.AlertDialog.Builder xxbuilder;
	public float loadheight;
	public static HashMap<Class<?>, Activity> activities= new LinkedHashMap<Class<?>, Activity>();
	/**
	 * Captured once when the activity is built, so FTPrunnable's year/month/day come from creation
	 * time, not from the moment of upload.
	 */
	Calendar datetime = Calendar.getInstance();
	public int new_Progress;
	public float getoldy=0,getnewy=0,shuaxin_start=0;
	public int fenpage=1;
	private String chuan = "";
	/**
	 * bdi is a field, not a local, so the log-upload loop index is shared instance state.
	 */
	Handler buglogshandler;Runnable buglogsrunnable;public int bdi;
	public File[] bendifiles;
	public String bendifilename;
	Thread buglogsthread;
	public static String Shuaxin_page;
	public int webpage;
	public static Main instance = null;
	public AlertDialog zjbuilder = null;
	public static String web_url_zufang,web_url_ershoufang;
	public Timer timer=null;
	/**
	 * Last progress value (0-100) from onProgressChanged; 100 means the page finished, which
	 * suppresses the loading dialog in onStart and the timeout dialog in onPageStarted.
	 */
	public  int pagejiazai=0;
	private int alert_zt=0;
	private int fanhui_zt=0;
	/**
	 * Set from target_type in onCreate: 1 list, 2 share icon, 3 empty icon, 4 search box.
	 */
	private int Main_show_btn=1;
	/**
	 * 0 when this instance was opened as a child page (a blank_* target), so back closes it; 1 for
	 * the root tab screen, where back at the bottom of history asks to exit the app.
	 */
	private int root_id=1;
	/**
	 * A copy of the back/forward list, refreshed only in onCreate and shouldOverrideUrlLoading;
	 * the menu and back handlers read this copy, not live history.
	 */
	private WebBackForwardList webviewHistory;
	public FragmentManager manager;
	/**
	 * Each tab fragment is created lazily on first use and then reused.
	 */
	public mainFragment fm_main = null;
	public FirstFragment fm_first = null;
	public SecondFragment fm_second = null;
	public FragmentManager fm = null;
	public FragmentTransaction transaction = null;
	/**
	 * 1 while the activity is alive and 0 after onDestroy; the loading dialog is created or
	 * dismissed only while it is 1.
	 */
	public int xiaohui = 1;
	public Handler UIhandler = null;

    /**
     * Runs on the main thread with arg1 = server version code and arg2 = installed code. A failed
     * check leaves both 0, so no dialog appears; server 12 against installed 10 shows the update
     * dialog.
     */
    Handler handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {

			Log.i("banben", "----1---"+ msg.arg1 + "----------" + msg.arg2);
			if (msg.arg1 >msg.arg2) {
				Log.i("banben", "--2-----"+ msg.arg1 + "----------" + msg.arg2);
				final AlertDialog dialog = new AlertDialog.Builder(Main.this).create();
				dialog.show();
				// 点击窗体外的地方，对话框不会消失
				dialog.setCancelable(false);
				Window window = dialog.getWindow();
				// 一定要设置Window要放的布局文件
				window.setContentView(R.layout.dialog_gengxin);
				// 窗体背景设置透明
				window.setBackgroundDrawable(new ColorDrawable(0));
				TextView title = window.findViewById(R.id.title);
				TextView mEditText = window.findViewById(R.id.dialog_edit);
				TextView cancel = window.findViewById(R.id.btn_cancel);
				TextView comfirm = window.findViewById(R.id.btn_comfirm);
				cancel.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						dialog.cancel();
					}
				});
				comfirm.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						// Marks isFirstEnterApp before the update service starts, in the same
						// preferences file the login code uses.
						SharedPreferences sp = getSharedPreferences("loginSharedPreferences", MODE_PRIVATE);

						// 存入数据
						SharedPreferences.Editor editor = sp.edit();
						editor.putString("isFirstEnterApp", "true");
						editor.commit();

						try {
							// From API 26 a background-started service must use
							// startForegroundService, so the branch picks the call by SDK level.
							if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
								//在Android 8.0开始后,在后台运行推送服务只能以startForegroundService方式
								startForegroundService(new Intent(Main.this, UpdataService.class));
							} else {
								startService(new Intent(Main.this, UpdataService.class));
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						dialog.cancel();
					}
				});
			}
			// Returning false lets the Handler fall through to its own handleMessage, which does
			// nothing here.
			return false;
		}
	});
    /**
     * Started on its own thread at the end of onCreate. It waits 3 s, reads a JSON array and takes
     * verCode and apkname from its first object. Network or parse failures are swallowed, and the
     * message is still sent with zero arguments.
     */
    Runnable runnable=new Runnable(){					
	    @Override
	    public void run() {
	        // 更新
	        // 在这里进行 http request.网络请求相关操作
	        try {
				Thread.sleep(3000);

				Message msg =handler.obtainMessage();
				try {
					String code = NetworkTool.getContent("http://m.realty.example/app/ver.json");
					JSONArray arry = new JSONArray(code);
					if (arry.length() > 0) {
						JSONObject obj = arry.getJSONObject(0);
						newVerCode =Integer.parseInt(obj.getString("verCode"));
						pyfc_Config.UPDATE_APKNAME=obj.getString("apkname");
						Log.i("UPDATE_APKNAME", "-------"+ newVerCode);
						// A zero code means no usable server version, so the message arguments are
						// left at 0 and no dialog follows.
						if(newVerCode!=0)
						{
							vercode=pyfc_Config.getVerCode(Main.this)	;
							msg.arg1 = newVerCode;
							msg.arg2 = vercode;
							Log.i("UPDATE_APKNAME", "---"+ newVerCode+"------"+vercode);
						}
					}
				} catch (Exception e) {
				}
				// Sent on every path that is not interrupted, so the handler always runs once per
				// check.
				handler.sendMessage(msg);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}					         

	    }
	};

	/**
	 * Sends credentials, the shared timestamp and the current coordinates as a GET query. Only the
	 * response code is checked and the body is not read. It returns "true" whatever happens,
	 * including network errors, which are only printed.
	 */
	public static String loginByGet() {
		 try{
			String path_loginByGet = "http://app.realty.example/dingwei.asp?user_name="+pyfc_Config.user_name+"&user_pass="+pyfc_Config.user_pass+"&DateTime="+ xttime +"&map_x="+jingdu+"&map_y="+weidu;
			// 日志中不输出密码
			Log.i("String path_loginByGet", ""+path_loginByGet.replace("&user_pass="+pyfc_Config.user_pass, "&user_pass=***"));
			  URL path= new  URL(path_loginByGet);
			  final  HttpURLConnection conn = (HttpURLConnection) path .openConnection();
		      conn.setConnectTimeout( 5000);
			  conn .setRequestMethod( "GET" );
			  int responseCode = conn .getResponseCode();
		        if(responseCode == HttpURLConnection.HTTP_OK){
		        	    InputStream is = conn.getInputStream();
					}
					conn.disconnect();
		   }
		   catch (MalformedURLException e){
		            e.printStackTrace();
			    }
		   catch (ProtocolException e){
		            e.printStackTrace();
		    }
		   catch (IOException e){
		            e.printStackTrace();
		    }
		  return "true";
	}


	/**
	 * Same request pattern as loginByGet, but identifies the device by the temporary user id and
	 * uses a fresh millisecond timestamp; it also always returns "true".
	 */
	public static String Getdingwei() {
		 try{
			String path_Getdingwei = "http://app.realty.example/dingwei_session.asp?DateTime="+ System.currentTimeMillis() +"&user_temp_id="+pyfc_Config.user_temp_id+"&map_x="+jingdu+"&map_y="+weidu;
			Log.i("String path_Getdingwei", ""+path_Getdingwei);
			  URL path= new  URL(path_Getdingwei);
			  final  HttpURLConnection conn = (HttpURLConnection) path .openConnection();
		      conn.setConnectTimeout( 5000);
			  conn .setRequestMethod( "GET" );
			  int responseCode = conn .getResponseCode();
		        if(responseCode == HttpURLConnection.HTTP_OK){
		        	    InputStream is = conn.getInputStream();
					}
					conn.disconnect();
		   }
		   catch (MalformedURLException e){
		            e.printStackTrace();
			    }
		   catch (ProtocolException e){
		            e.printStackTrace();
		    }
		   catch (IOException e){
		            e.printStackTrace();
		    }
		  return "true";
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Flags for other classes that the main screen exists; set before super.onCreate so the
		// flag is visible as early as possible.
		pyfc_Config.main_open=1;
		instance=this;
		super.onCreate(savedInstanceState);
		intent = getIntent();
		url = intent.getStringExtra("url");
		// Registers this instance with the shared activity controller under its "url" extra; the
		// controller's close and closeAll calls later act on these registrations.
		pyfc_Config.activity_control.add(this, url);
		CookieSyncManager.createInstance(this);
		Log.i("activity_control", "------------main.pyfc_Config.activity_control.add"	);
		// Counts Main instances opened. Only the second and later ones go into App's list, which
		// App.clearActivity empties on a close_main link.
		pyfc_Config.openactivity=pyfc_Config.openactivity+1;
		if(pyfc_Config.openactivity>1){
		App.addActivity(this);
		}

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
		{
		// Installs a VM policy built with no detections, so no VM-level StrictMode checks or
		// penalties apply from API 24 on.
		StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
		StrictMode.setVmPolicy(builder.build());
		}
		//标题是属于View的，所以窗口所有的修饰部分被隐藏后标题依然有效,需要去掉标题
        requestWindowFeature(Window.FEATURE_NO_TITLE);

		// Must run before target_type is parsed and before weblink, since both read mUrl.
		getParameter();
		setContentView(R.layout.activity_web);

		// Shows the unread count cached in pyfc_Config right away; onResume refreshes it from the
		// server.
		xiaoxi= findViewById(R.id.go_weiliao);
		if(pyfc_Config.weiliao_num>0)
		{
			xiaoxi.setMessageNum(pyfc_Config.weiliao_num);
		}
		mLayout = findViewById(R.id.web_layout);
		LinearLayout.LayoutParams mWebViewLP = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		// Built in code and added to web_layout, the same container the tab fragments are added
		// into by showFragment.
		mWebView = new Html5WebView(this);
		mWebView.setLayoutParams(mWebViewLP);
		mLayout.addView(mWebView);

			//支持javascript
			mWebView.getSettings().setJavaScriptEnabled(true);
	 	    mWebView.getSettings().setBuiltInZoomControls(false);

			// Pages call the JsObject methods through the name login_jstojava; those calls arrive
			// on the WebView's JS thread, not the UI thread.
			mWebView.addJavascriptInterface(new JsObject(), "login_jstojava");
			mWebView.setWebChromeClient(new Html5WebChromeClient());
	        mWebView.setWebViewClient(new Html5WebViewClient());

		fanhui_but=findViewById(R.id.fanhui);
		title_n=findViewById(R.id.title);

		logo_top = findViewById(R.id.logo_top); //logo
		meau_ico = findViewById(R.id.meau); //设置
		title_edit = findViewById(R.id.edit_text);//输入框
		loading_list_d = findViewById(R.id.loading_list);

		loadtitle=findViewById(R.id.load_title);//进度条显示文字
		go_center_ico = findViewById(R.id.go_center); //个人中心图标
		go_weiliao_ico = findViewById(R.id.go_weiliao); //微聊图标
		home_but = findViewById(R.id.ic_home); //主页图标
		fanhui_but = findViewById(R.id.fanhui); //返回键
		topbarBase=findViewById(R.id.topbarBase); //顶部透明层

		RelrlStatus=findViewById(R.id.rlStatus);
		// One timestamp reused as the md cache-busting parameter in every page URL built here;
		// onResume replaces it with a fresh one.
		xttime=System.currentTimeMillis();
		web_url_home = "http://app.realty.example/index.asp?md="+ xttime +"&uid="+pyfc_Config.user_temp_id;
		web_url_weiliao = "http://app.realty.example/users/ChatList.asp?md="+ xttime;
		web_url_zufang = "http://app.realty.example/fzlist.asp?act=3&md="+ xttime;
		web_url_ershoufang = "http://app.realty.example/fzlist.asp?act=1&md="+ xttime;
		web_name = "样板楼盘";
		logo_top=findViewById(R.id.logo_top);
		// The logo, menu icon and top background are kept encrypted in resources. Each is read as
		// raw bytes, AES-decrypted with the same key and only then decoded into a Bitmap.
		byte[] logoencrypt = getFromRaw(R.mipmap.logo_top);
		logoencrypt = AESUtils.decrypt(logoencrypt, "YOUR_AES_KEY_16B");
		Bitmap bitmap_logoencrypt = BitmapFactory.decodeByteArray(logoencrypt,0,logoencrypt.length);
		logo_top.setImageBitmap(bitmap_logoencrypt);   //加密显示图片

		meau_ico=findViewById(R.id.meau);
		byte[] meauencrypt = getFromRaw(R.mipmap.meau);
		meauencrypt = AESUtils.decrypt(meauencrypt, "YOUR_AES_KEY_16B");
		Bitmap bitmap_meauencrypt = BitmapFactory.decodeByteArray(meauencrypt,0,meauencrypt.length);
		meau_ico.setImageBitmap(bitmap_meauencrypt); //加密显示图片

		// Used by showFragment for every tab switch.
		manager = getFragmentManager();
		 /**刷新控件**/
		refreshLayout = findViewById(R.id.refreshLayout); //刷新控件
		//刷新监听
		refreshLayout.setOnRefreshListener(new OnRefreshListener() {
				  @Override
				  public void onRefresh(RefreshLayout refreshLayout) {
					  if(loading==null&&xiaohui==1) {

						  loading = new Loading_view(Main.this, R.style.CustomDialog);
						  loading.show();
						  Log.i("Loading_view", "----------3--------------");
					  }
					  Log.i("refreshLayout", "-----------------------"+pyfc_Config.currentFragment.toString());
					  if(pyfc_Config.currentFragment.toString().contains("FirstFragment")){
						  FirstFragment.mWebView.loadUrl(pyfc_Config.MainUrl);
					  }else if(pyfc_Config.currentFragment.toString().contains("SecondFragment")) {
						  SecondFragment.mWebView.loadUrl(pyfc_Config.MainUrl);
					  }else  if(pyfc_Config.currentFragment.toString().contains("mainFragment")) {
						  mainFragment.mWebView.loadUrl(pyfc_Config.MainUrl);
					  }
				  }
			  });

		// Picks the top-bar layout from target_id. blank_list and blank_show are matched with
		// contains, and the others only by exact equality. With no target_id the result is "",
		// nothing matches and the root layout with root_id 1 stays.
		target_type=getValueByName(mUrl,"target_id");
        // Example: target_id=blank_show hides the logo and status bar, shows the back button and
        // title, sets the share icon and gives Main_show_btn 2 with root_id 0.
        if(target_type.contains("blank_list"))
    	{
			logo_top.setVisibility(View.GONE);
			fanhui_but.setVisibility(View.VISIBLE);
			title_n.setVisibility(View.VISIBLE);
			RelrlStatus.setVisibility(View.GONE);
			meau_ico.setImageDrawable(getResources().getDrawable(R.mipmap.meau));
			root_id=0;
			Main_show_btn=1;

        }else if(target_type.contains("blank_show")){
			logo_top.setVisibility(View.GONE);
			fanhui_but.setVisibility(View.VISIBLE);
			title_n.setVisibility(View.VISIBLE);
			RelrlStatus.setVisibility(View.GONE);
			meau_ico.setImageDrawable(getResources().getDrawable(R.mipmap.fenxiang));
			root_id=0;
			Main_show_btn=2;

		}else if(target_type.equals("blank_wu")){
			logo_top.setVisibility(View.GONE);
			fanhui_but.setVisibility(View.VISIBLE);
			title_n.setVisibility(View.VISIBLE);
			meau_ico.setImageDrawable(getResources().getDrawable(R.mipmap.kong));
			RelrlStatus.setVisibility(View.GONE);
			root_id=0;
			Main_show_btn=3;
		}else if(target_type.equals("blank_souso")){
			logo_top.setVisibility(View.GONE);
			fanhui_but.setVisibility(View.VISIBLE);
			title_edit.setVisibility(View.VISIBLE);
			meau_ico.setImageDrawable(getResources().getDrawable(R.mipmap.sousuo));
			RelrlStatus.setVisibility(View.GONE);
			root_id=0;
			Main_show_btn=4;
		}else if(target_type.equals("blank_fenxiang")){
			logo_top.setVisibility(View.GONE);
			fanhui_but.setVisibility(View.VISIBLE);
			title_n.setVisibility(View.VISIBLE);
			meau_ico.setImageDrawable(getResources().getDrawable(R.mipmap.fenxiang));
			root_id=0;
			Main_show_btn=2;
		}

		byte[] top_bgencrypt = getFromRaw(R.mipmap.top_bg_b);
		top_bgencrypt = AESUtils.decrypt(top_bgencrypt, "YOUR_AES_KEY_16B");
		Bitmap bitmap_top_bgencrypt = BitmapFactory.decodeByteArray(top_bgencrypt,0,top_bgencrypt.length);

		RelrlStatus.setBackground(new BitmapDrawable(getResources(), bitmap_top_bgencrypt)); //背景图加密显示

		//获取系统默认的HOME动作应用
		homeInfo =
				getPackageManager().resolveActivity(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME), 0);
		 // Default start address. A notification's yd_url wins over xiaoxi_url, and either
		 // replaces it.
		 web_url = "http://app.realty.example/index.asp?md="+ xttime +"&uid="+pyfc_Config.user_temp_id;
		 Intent intent = getIntent();
		 yd_url = intent.getStringExtra("yd_url");
		 xiaoxi_url= intent.getStringExtra("xiaoxi_url");
			//通知连接提示
			 if(yd_url!=null){
				 web_url= yd_url;
			 }
			 else if(xiaoxi_url!=null){
				 web_url= xiaoxi_url;
			 }
		 
		 // Loads the first page. An index-page mUrl shows the main tab instead of loading the
		 // activity's own WebView.
		 weblink(mUrl);

		pyfc_Config.WebUrl=mUrl;

	   	// Snapshot taken right after the first load call. The menu and back handlers see only this
	   	// copy until the next intercepted link refreshes it.
	   	webviewHistory = mWebView.copyBackForwardList();
        
 	   meau_ico.setOnClickListener(new View.OnClickListener(){
           @Override
           public void onClick(View v){
			   chuan="";
			   if(webviewHistory.getSize()==0) {
				   if (fm_first != null) {
					   if(fm_first.isHidden()==false){
						   pyfc_Config.caidan=2;
					   }
					   chuan=chuan+"fm_first_2:"+fm_first.isHidden();
				   }
				   if (fm_main != null) {
					   if(fm_main.isHidden()==false){
						   pyfc_Config.caidan=1;
					   }
					   chuan=chuan+"fm_main_1:"+fm_main.isHidden();
				   }
				   if (fm_second != null) {
					   if(fm_second.isHidden()==false){
						   pyfc_Config.caidan=3;
					   }
					   chuan=chuan+"fm_second_3:"+fm_second.isHidden();
				   }
			   }
			   else{
				   mWebView.loadUrl("javascript:slideDown()");
			   }
			   if(pyfc_Config.caidan==1){
				   mainFragment.mWebView.loadUrl("javascript:slideDown()");
			   }else if(pyfc_Config.caidan==2){
				   FirstFragment.mWebView.loadUrl("javascript:slideDown()");
			   }else if(pyfc_Config.caidan==3)
			   {
				   SecondFragment.mWebView.loadUrl("javascript:slideDown()");
			   }
           }  		
        });

 	   home_but.setOnTouchListener(new View.OnTouchListener(){
		   @Override
		   public boolean onTouch(View v, MotionEvent event) {
			   int action = event.getAction();
			   switch(action){
				   case MotionEvent.ACTION_DOWN:
					   go_center_ico.setImageDrawable(getResources().getDrawable(R.drawable.center));
					   go_weiliao_ico.setImageDrawable(getResources().getDrawable(R.drawable.weiliao));
					   home_but.setImageDrawable(getResources().getDrawable(R.drawable.home_down));
					   break;
				   case MotionEvent.ACTION_MOVE:
					   break;
				   case MotionEvent.ACTION_UP:

					   if(fm_main==null){

						   fm_main = new mainFragment("http://app.realty.example/index.asp");

					   }

					   showFragment(fm_main,null);
					   pyfc_Config.caidan=1;
					   pyfc_Config.MainUrl="http://app.realty.example/index.asp";
					   root_id=1;

					   break;
			   }
			   return false;
		   }
		 });

		go_center_ico.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				int action = event.getAction();
				switch (action) {
					case MotionEvent.ACTION_DOWN:
						go_center_ico.setImageDrawable(getResources().getDrawable(R.drawable.center_down));
						go_weiliao_ico.setImageDrawable(getResources().getDrawable(R.drawable.weiliao));
						home_but.setImageDrawable(getResources().getDrawable(R.drawable.home));
						break;
					case MotionEvent.ACTION_MOVE:
						break;
					case MotionEvent.ACTION_UP:

						if(fm_first==null){
							fm_first = new FirstFragment();
						}
						else if(pyfc_Config.login_zhuangtai==1){
							if(fm_first.Nurl.contains("login.asp")) {
								fm_first = new FirstFragment(pyfc_Config.web_url_center);
							}
						}
						showFragment(fm_first,null);
						pyfc_Config.caidan=2;
						pyfc_Config.MainUrl=pyfc_Config.web_url_center;
						root_id=1;
						break;
				}
				return false;
			}
		});

		 //微聊设置
 	   go_weiliao_ico.setOnTouchListener(new View.OnTouchListener(){
           @Override
           public boolean onTouch(View v, MotionEvent event){
        	   int action = event.getAction();
        	   switch(action){
       	           case MotionEvent.ACTION_DOWN:
					
					if(pyfc_Config.login_zhuangtai==1) {
						go_weiliao_ico.setImageDrawable(getResources().getDrawable(R.drawable.weiliao_down));
						go_center_ico.setImageDrawable(getResources().getDrawable(R.drawable.center));
					}else {
						Toast.makeText(Main.this, "您还没有登录，请先登录！", Toast.LENGTH_SHORT).show();
						go_weiliao_ico.setImageDrawable(getResources().getDrawable(R.drawable.weiliao));
						go_center_ico.setImageDrawable(getResources().getDrawable(R.drawable.center_down));
					}
					home_but.setImageDrawable(getResources().getDrawable(R.drawable.home));
					break;
       	           case MotionEvent.ACTION_MOVE:
       	           break;
       	           case MotionEvent.ACTION_UP:
					if(pyfc_Config.login_zhuangtai ==1){
						if(fm_second==null){
							fm_second = new SecondFragment();
						}
						showFragment(fm_second,null);
						pyfc_Config.caidan=3;
						pyfc_Config.MainUrl=web_url_weiliao;
						root_id=1;
					}
					else {
						if(fm_first==null){
							fm_first = new FirstFragment();
						}
						showFragment(fm_first,null);
						pyfc_Config.caidan=2;
						pyfc_Config.MainUrl=pyfc_Config.web_url_center;
						root_id=1;
					}
		   	       
				   break;
        	   }
		   return false;
           }  		
        });

        fanhui_but.setOnTouchListener(new View.OnTouchListener(){
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				int action = event.getAction();
				switch(action){
					case MotionEvent.ACTION_DOWN:
						break;
					case MotionEvent.ACTION_MOVE:
						break;
					case MotionEvent.ACTION_UP:
							historylist = webviewHistory.getSize() > 0 ? webviewHistory.getItemAtIndex(webviewHistory.getSize() - 1).getUrl() : "";
							if(root_id==0){
								if(mWebView.canGoBack()) {
									if(historylist.contains("manage/index.asp")||historylist.contains("company/index.asp")||historylist.contains("http://app.realty.example/users/login.asp")) {
									}else {
										mWebView.goBack();
									}
								}
								else {
									pyfc_Config.activity_control.close(Main.this); //直接关闭Main窗口
									if(webviewHistory.getSize()==0){
										mWebView.loadUrl("javascript:slideYincang()");
									}
								}
							}
							else {
								if(historylist.contains("manage/index.asp")||historylist.contains("company/index.asp")||historylist.contains("http://app.realty.example/users/login.asp")) {
									// Clearing is delayed 1 s so that it runs after any pending
									// navigation has settled.
									mWebView.postDelayed(new Runnable() {
										@Override
										public void run() {
											mWebView.clearHistory();
										}
									}, 1000);
									dialog();
								}else {
									if(mainFragment.mWebView.canGoBack()){
										mainFragment.mWebView.goBack();
									}
									else if(FirstFragment.mWebView.canGoBack()){
										FirstFragment.mWebView.goBack();
									}
									else if(SecondFragment.mWebView.canGoBack()){
										SecondFragment.mWebView.goBack();
									}
									else if(mWebView.canGoBack()){
										mWebView.goBack();
									}
									else{
										dialog();
									}
								}
							}
							// Once this is the last activity in the task, it behaves as root, so
							// the next back asks to exit.
							if(isTaskRoot()) {
								root_id = 1;
							}
						break;
					}
				return false;
		   }
		
	 });

        try{

		// Runs on buglogsthread and uploads every file under FOLODER, passing each name without
		// .txt. arg1 becomes 100 only if the loop finishes; a missing folder, where listFiles
		// returns null, throws inside the inner try, so the message goes out with arg1 0.
		buglogsrunnable=new Runnable(){
				@Override
				public void run() {
					// 检测本地日志同步到服务器
	        		try {
						Log.i("buglogsrunnable", "检测bug日志成功");
	    				android.os.Message msg =buglogshandler.obtainMessage();
	    				try{
		    				 File f = new File(FOLODER);
		    				 bendifiles=f.listFiles();//获取指定路径下的所有文件、文件夹
		    				 Log.i("本地文件列表：","..."+f+".."+FOLODER+"......"+bendifiles);
						    	  for(bdi =0;bdi<bendifiles.length;bdi++)
		    				      {
		    				      bendifilename =bendifiles[bdi].getName().replace(".txt", "");
		    				      Log.i("本地文件列表：","........"+bendifilename);
		    				      // Joins the path by plain concatenation, so it relies on FOLODER
		    				      // ending with a path separator.
		    				      uploadFile(FOLODER+bendifiles[bdi].getName(),bendifilename);
		    				      }
		    			        
						  msg.arg1 = 100;
	    				}catch (Exception e) {
						}
					    buglogshandler.sendMessage(msg);
					      
	        		} catch (Exception e) {
						e.printStackTrace();
					}
					
				}
		 		
		 	 };
		 	 
		 	   // Created on the main thread before the thread starts, because the runnable reads
		 	   // buglogshandler to obtain its message.
		 	   buglogshandler = new Handler(new Handler.Callback() 
		 	   {
		 		@Override
		 		public boolean handleMessage(Message msg) {
			  		  if(msg.arg1==100){			  
			  			     	//上传完成
							  Log.i("buglogshandler", "检测bug日志成功");
			  			     	
		                   }
			  		    
		 			return false;
		 		}
		 		
		 	   });
		 	   buglogsthread=new Thread(buglogsrunnable);
				
		 	 try{
			 	     buglogsthread.start(); 	
		    	  }catch(Exception e)
			   {
			   	 e.printStackTrace();
			   	}

    	  }catch(Exception e)
  	   {
  	   	 e.printStackTrace();
  	   	}
        
        // Starts the version check; its result reaches handler on the main thread after about 3 s.
        new Thread(runnable).start();
		
        
	}

	@Override
	protected void onNewIntent(Intent intent) {
		// Only refreshes web_url from the new notification extras; nothing here reloads the page.
		yd_url = intent.getStringExtra("yd_url");
		xiaoxi_url= intent.getStringExtra("xiaoxi_url");
		//通知连接提示
		if(yd_url!=null){
			web_url= yd_url;
		}
		else if(xiaoxi_url!=null){
			web_url= xiaoxi_url;
		}
		super.onNewIntent(intent);
	}

	@Override
	protected void onStart() {
		super.onStart();
		Log.i("onStart","-----Main-----onStart------------");
		// Shows the loading dialog on each start unless one is up, the activity was destroyed, or
		// the page already reached 100 percent.
		if(loading==null&&xiaohui==1&&pagejiazai!=100) {
			Log.i("Loading_view", "-------Main-------onStart");
			loading = new Loading_view(this, R.style.CustomDialog);
			loading.show();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}
	@Override
	protected void onResume() {
		super.onResume();

		// A wx login flag set by callOnJs_login_wx is consumed here, and for that one resume both
		// the badge refresh and the credential refresh are skipped.
		if(pyfc_Config.login_type=="wx"){
			pyfc_Config.login_type="code";
		}else {

			/**
			 * 更新未读信息数量
			 */
			if(pyfc_Config.login_zhuangtai==0) {
				xiaoxi.setMessageNum(0);
			}else {
				// The whole response body is parsed as the unread count; a non-numeric body throws
				// NumberFormatException, which is caught, leaving the old count.
				new Thread(new Runnable() {
					@Override
					public void run() {
						try {
							String path = "http://app.realty.example/inc/weiliao_num_ajax.asp?loginType=1&loginname="
									+ pyfc_Config.user_name + "&loginpass=" + pyfc_Config.user_pass
									+ "&loginID=" + pyfc_Config.user_id + "&DateTime=" + xttime;
							URL url = new URL(path);

							HttpURLConnection conn = (HttpURLConnection) url.openConnection();
							conn.setDoOutput(true);
							conn.connect();
							int getResponseCode = conn.getResponseCode();
							if (getResponseCode == HttpURLConnection.HTTP_OK) {
								BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
								StringBuffer sb = new StringBuffer();
								String str;
								while ((str = reader.readLine()) != null) {
									sb.append(str);
								}
								String msgnum=sb.toString();
								pyfc_Config.weiliao_num=Integer.parseInt(msgnum);
								xiaoxi.setMessageNum(pyfc_Config.weiliao_num);
							}
						} catch (MalformedURLException e) {
							e.printStackTrace();
						} catch (ProtocolException e) {
							e.printStackTrace();
						} catch (IOException e) {
							e.printStackTrace();
						} catch (NumberFormatException e) {
							e.printStackTrace();
						}
					}
				}).start();
			}
			// 取对象
			mSharedPreferences = getSharedPreferences("loginSharedPreferences", MODE_PRIVATE);
			pyfc_Config.user_name = mSharedPreferences.getString("user_name", "没有保存数据").toString();
			pyfc_Config.user_pass = mSharedPreferences.getString("user_pass", "没有保存数据").toString();
			xttime = System.currentTimeMillis();
			if (pyfc_Config.user_name.equals("没有保存数据")) {
				// 用于第一次启动应用的string标记
				SharedPreferences sp = getSharedPreferences("loginSharedPreferences", MODE_PRIVATE);
				SharedPreferences.Editor editor2 = sp.edit();
				editor2.putString("user_temp_id", "Userid_" + xttime);
				user_temp_id = "Userid_" + xttime;
				pyfc_Config.user_temp_id = user_temp_id;
				pyfc_Config.login_zhuangtai = 0;
				editor2.commit();
				pyfc_Config.web_url_center = "http://app.realty.example/users/login.asp?md=" + xttime + "&mipushregid=" + pyfc_Config.xiaomi_regid;
			} else {
				 	// With saved credentials the center tab points at the user index, and a
				 	// background login request runs; only an exact "true" body marks the user
				 	// logged in and clears the temporary id.
				 	pyfc_Config.web_url_center = "http://app.realty.example/users/index.asp?md=" + xttime;
					new Thread(new Runnable() {
						@Override
						public void run() {
							try {
									String path = "http://app.realty.example/users/inc/login_u.asp?user_name="
											+  pyfc_Config.user_name +"&user_pass="+  pyfc_Config.user_pass +"&mipushregid="+  pyfc_Config.xiaomi_regid +"&DateTime="+ xttime;
									URL url = new URL(path);

									HttpURLConnection conn = (HttpURLConnection) url.openConnection();
									conn.setDoOutput(true);
									conn.connect();

									List<String> cookieList = conn.getHeaderFields().get("Set-Cookie");
									if (cookieList == null) {
										cookieList = Collections.emptyList();
									}
									// 遍历cookie队列
									for (String ck : cookieList) {
									}
									// The body is read only for HTTP 200; other codes leave
									// login_zhuangtai unchanged.
									int getResponseCode = conn.getResponseCode();
									//使用UrlConnection获取服务端返回的数据，如果成功返回数据为true，代表可以登录
									if (getResponseCode == HttpURLConnection.HTTP_OK) {
										BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
										StringBuffer sb = new StringBuffer();
										String str;
										while ((str = reader.readLine()) != null) { // 获取到登陆信息
											sb.append(str);
										}
										conn.disconnect();

										if(sb.toString().equals("true")){
											pyfc_Config.login_zhuangtai=1;
											pyfc_Config.user_temp_id="";
										}

									}


								} catch (MalformedURLException e) {
									e.printStackTrace();
								} catch (ProtocolException e) {
									e.printStackTrace();
								} catch (IOException e) {
									e.printStackTrace();
								}

						}
					}).start();

			}
		}
		
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		   // Back is always consumed, so the default finish never runs. A child page closes itself
		   // through activity_control and, with an empty history snapshot, hides the slide menu in
		   // every created tab. The root screen shows the exit dialog.
		   if (keyCode == KeyEvent.KEYCODE_BACK) 
		   {
			   if(root_id==0) {
				   // 添加控制返回出入
				   pyfc_Config.activity_control.close(Main.this);
				   if(webviewHistory.getSize()==0) {
					   if (fm_main != null) {
						   mainFragment.mWebView.loadUrl("javascript:slideYincang()");
					   }
					   if (fm_first != null) {
						   FirstFragment.mWebView.loadUrl("javascript:slideYincang()");
					   }
					   if (fm_second != null) {
						   SecondFragment.mWebView.loadUrl("javascript:slideYincang()");
					   }
				   }
			   }
			   else{
				   dialog();
			   }
			   if(isTaskRoot()) {
				   root_id = 1;
			   }
			   return true;
		    }
		   return super.onKeyDown(keyCode, event);  
	   }

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Adds a single menu item showing the installed version name.
		menu.add(0, 0, 0, "版本："+ pyfc_Config.getVerhao(Main.this)+"  样板楼盘版权所有");	
		return super.onCreateOptionsMenu(menu);
	}
	public void tiaozhuan_url(String url){
		mWebView.loadUrl(url);
	}
	public static void Zhaopian_url(String url){
		// JSONObject.quote turns the URL into a JS string literal, so quotes inside it cannot
		// break the call; ab"c becomes "ab\"c".
		mWebView.loadUrl("javascript: imgload ("+JSONObject.quote(url)+")");
	}

	/** 提示退出应用程序对话框 */
	protected void dialog() {
		androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(this,R.style.Theme_AppCompat_Light_Dialog_Alert);
		builder.setTitle("提示");
		builder.setMessage("确定要退出吗？");
		builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
       	            android.os.Process.killProcess(android.os.Process.myPid());
				}
		});

		builder.setNeutralButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface di, int i) {
				di.dismiss();
			}
		});
		builder.show();
	}

		
    /**
     * Reads a query parameter: text after the first '?' is split on '&' and the first pair
     * starting with name= wins. With no '?', indexOf gives -1 and the whole string is scanned. A
     * missing name gives "". url must be non-null.
     */
    public static String getValueByName(String url, String name) {   
        String result = "";   
        int index = url.indexOf("?");   
        String temp = url.substring(index + 1);   
        String[] keyValue = temp.split("&"); 
        for (String str : keyValue) {   
            if (str.startsWith(name + "=")) {   
                // replace strips every "name=" in the pair, so target_id=blank_show yields
                // blank_show.
                result = str.replace(name + "=", "");   
                break;   
            }   
        }
        return result;   
    } 

    /**
     * The pattern allows zero digits, so "" counts as numeric; "12a" does not.
     */
    public boolean isNumeric(String str){  
        Pattern pattern = Pattern.compile("[0-9]*");  
        Matcher isNum = pattern.matcher(str);  
        if( !isNum.matches() ){  
            return false;  
        }  
        return true;  
     } 
    public void weblink(String url){
    	// An index-page URL shows the main tab (created on first use) and highlights home instead
    	// of loading in this activity's WebView; target_type is re-read from that URL.
    	if(url.contains("http://app.realty.example/index.asp"))
    	{
			if(fm_main==null){
				fm_main = new mainFragment();
			}
		    showFragment(fm_main,null);
		    home_but.setImageDrawable(getResources().getDrawable(R.drawable.home_down));
		    target_type=getValueByName(url,"target_id");
    		
        }else {
                mWebView.loadUrl(url);
            }

    	
    }
    
    
  //返回当前时间戳函数
    public String fuc_chijianchuo(){
    	// Integer division truncates to whole seconds: 1234567 ms gives "1234".
    	long timestamp = System.currentTimeMillis();
        return String.valueOf(timestamp/1000);
    }
    
    public void getParameter() {
		// The launcher passes the page in a "bundle" extra; without it the index page with the
		// temporary user id is used.
		Bundle bundle = this.getIntent().getBundleExtra("bundle");
		if (bundle != null) {
			mUrl = bundle.getString("url");
		} else {
			mUrl="http://app.realty.example/index.asp?uid="+pyfc_Config.user_temp_id;
		}

	}  

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dismissing here keeps the dialog from outliving the window; setting xiaohui to 0
		// afterwards stops the refresh listener and onPageFinished from touching a dialog again.
		if (loading != null) {
			loading.dismiss();
			loading = null;
		}

		xiaohui=0;
		System.out.println("MAIN_2149_界面被销毁了");

	}
	//拼接所有请求头部
    private String getReqeustHeader(HttpURLConnection conn){
		// Builds one "key:value" line per request property. getRequestProperties throws once the
		// connection is open, so this only works before connecting.
		Iterator<String> it=conn.getRequestProperties().keySet().iterator();
		StringBuilder sbRequestPropertiesBuilder=new StringBuilder();
		while(it.hasNext()){
			String keyString=it.next();
			String valueString=conn.getRequestProperty(keyString);
			sbRequestPropertiesBuilder.append(keyString).append(":").append(valueString).append("\n");
		}	
		
		return sbRequestPropertiesBuilder.toString(); 
   	
	   }
	public static String NonceStr() {
		// Base64 of a random double, "::" and the current date string, cut to 32 characters. The
		// source is long enough for that, and Base64.DEFAULT wraps lines only after 76 characters,
		// so no newline falls inside the first 32.
		return Base64.encodeToString((Math.random() + "::" + new Date().toString()).getBytes(), Base64.DEFAULT).substring(0, 32);
	}
    
    
	public static String GetMapToXML(Map<String, String> param) {
		// Values are appended as is, in the map's iteration order; {a=1} gives
		// <xml><a>1</a></xml>.
		StringBuffer sb = new StringBuffer();
		sb.append("<xml>");
		for (Map.Entry<String, String> entry : param.entrySet()) {
			sb.append("<" + entry.getKey() + ">");
			sb.append(entry.getValue());
			sb.append("</" + entry.getKey() + ">");
		}
		sb.append("</xml>");
		return sb.toString();
	}

	/**
	 * 格式化参数
	 */
	public static String formatUrlMap(Map<String, String> params, boolean urlEncode, boolean keyToLower) {
		// Sorts entries by key using String.compareTo, so uppercase sorts before lowercase. Blank
		// keys are skipped, values are optionally URL-encoded and keys optionally lowercased, and
		// the pairs are joined with '&'. {b=2, a="x y"} with encoding gives a=x+y&b=2. Any
		// exception, such as a null value when encoding, returns null.
		String buff = "";
		try {
			List<Map.Entry<String, String>> infoIds = new ArrayList<Map.Entry<String, String>>(params.entrySet());
			// 对所有传入的参数按照字段名从小到大排序
			Collections.sort(infoIds, new Comparator<Map.Entry<String, String>>() {
				public int compare(Map.Entry<String, String> o1, Map.Entry<String, String> o2) {
					return o1.getKey().compareTo(o2.getKey());
				}
			});
			// 构造URL 键值对的格式
			StringBuilder buf = new StringBuilder();
			for (Map.Entry<String, String> item : infoIds) {
				if (StringUtils.isNotBlank(item.getKey())) {
					String key = item.getKey();
					String val = item.getValue();
					if (urlEncode) {
						val = URLEncoder.encode(val, "utf-8");
					}
					if (keyToLower) {
						buf.append(key.toLowerCase() + "=" + val);
					} else {
						buf.append(key + "=" + val);
					}
					buf.append("&");
				}
			}
			buff = buf.toString();
			if (!buff.isEmpty()) {
				buff = buff.substring(0, buff.length() - 1);
			}
		} catch (Exception e) {
			return null;
		}
		return buff;
	}

	public static Map<String, String> doXMLParse(String strxml) throws Exception {
		// Rewrites the declared encoding to UTF-8 so that it matches the UTF-8 bytes the parser is
		// given below.
		strxml = strxml.replaceFirst("encoding=\".*\"", "encoding=\"UTF-8\"");
		if (null == strxml || "".equals(strxml)) {
			return null;
		}
		Map<String, String> map = new HashMap<String, String>();
		InputStream in = new ByteArrayInputStream(strxml.getBytes("UTF-8"));
		SAXBuilder builder = new SAXBuilder();
		Document doc = builder.build(in);
		Element root = doc.getRootElement();
		// Each direct child of the root becomes one entry. Leaf text is whitespace-normalized and
		// nested content is serialized by getChildrenText; repeated names keep the last value. For
		// <xml><a> x </a><b><c>1</c></b></xml> this gives a="x" and b="<c>1</c>".
		List<?> list = root.getChildren();
		Iterator<?> it = list.iterator();
		while (it.hasNext()) {
			Element e = (Element) it.next();
			String k = e.getName();
			String v = "";
			List<?> children = e.getChildren();
			if (children.isEmpty()) {
				v = e.getTextNormalize();
			} else {
				v = getChildrenText(children);
			}
			map.put(k, v);
		}
		// 关闭流
		in.close();
		return map;
	}

	/**
	 * Sends output as a UTF-8 form body when non-null and returns the response lines joined
	 * without line breaks. Any failure, including a 4xx or 5xx status where getInputStream throws,
	 * returns null.
	 */
	public static String httpsRequest(String requestUrl, String requestMethod, String output) {
		try {
			URL httpUrl = new URL(requestUrl);
			HttpURLConnection conn = (HttpURLConnection) httpUrl.openConnection();
			conn.setDoOutput(true);
			conn.setDoInput(true);
			conn.setUseCaches(false);
			// 设置请求方式（GET/POST）
			conn.setRequestMethod(requestMethod);
			conn.setRequestProperty("content-type", "application/x-www-form-urlencoded");
			// 当有数据需要提交时
			if (null != output) {
				OutputStream outputStream = conn.getOutputStream();
				// 注意编码格式，防止中文乱码
				outputStream.write(output.getBytes("UTF-8"));
				outputStream.close();
			}
			// 将返回的输入流转换成字符串
			InputStream inputStream = conn.getInputStream();
			InputStreamReader inputStreamReader = new InputStreamReader(inputStream, "utf-8");
			BufferedReader bufferedReader = new BufferedReader(inputStreamReader);

			String str = null;
			StringBuffer buffer = new StringBuffer();
			while ((str = bufferedReader.readLine()) != null) {
				buffer.append(str);
			}
			bufferedReader.close();
			inputStreamReader.close();
			// 释放资源
			inputStream.close();
			inputStream = null;
			conn.disconnect();
			return buffer.toString();
		} catch (ConnectException ce) {
			System.out.println("连接超时：{}" + ce);
		} catch (Exception e) {
			System.out.println("https请求异常：{}" + e);
		}
		return null;
	}

	/**
	 * 获取子结点的xml
	 */
	public static String getChildrenText(List children) {
		// Serializes elements back to text by recursion. Each child's own children come before its
		// own normalized text, and attributes are dropped.
		StringBuffer sb = new StringBuffer();
		if (!children.isEmpty()) {
			Iterator it = children.iterator();
			while (it.hasNext()) {
				Element e = (Element) it.next();
				String name = e.getName();
				String value = e.getTextNormalize();
				List list = e.getChildren();
				sb.append("<" + name + ">");
				if (!list.isEmpty()) {
					sb.append(getChildrenText(list));
				}
				sb.append(value);
				sb.append("</" + name + ">");
			}
		}
		return sb.toString();
	}
	 @Override
	 protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
	        super.onActivityResult(requestCode, resultCode, data);
			 // A result code of 2 only logs the returned "nurl".
			 if(resultCode == 2){
				 String nurl=data.getStringExtra("nurl");
				 Log.d("onActivityResult", " = "+nurl);
			 }
			 //选择图片上传
	        if (requestCode == 0 && data != null) {
	            List<String> list = (List<String>) data.getExtras().getSerializable("photos");
	            Log.d( "piclist-------------", ListToString(list));
				mWebView.loadUrl("javascript: showlayer ('图片正在上传中...')");
				for(int ii=0;ii<list.size();ii++){
					Thread tt = new Thread(FTPrunnable);
					tt.setName(list.get(ii));
					tt.start();
				}
	        }
	    }

	 public static String ListToString(List<?> list) {
			StringBuffer sb = new StringBuffer();
			// Joins items with '#' behind an "L" prefix, skipping nulls and recursing into nested
			// lists: ["a", ["b"], null] gives "La#Lb##".
			if (list != null && list.size() > 0) {
				for (int i = 0; i < list.size(); i++) {
					if (list.get(i) == null || list.get(i) == "") {
						continue;
					}
					// 如果值是list类型则调用自己
					if (list.get(i) instanceof List) {
						sb.append(ListToString((List<?>) list.get(i)));
						sb.append("#");
					} else {
						sb.append(list.get(i));
						sb.append("#");
					}
				}
			}
			return "L" + sb.toString();
		}

	 Handler FTPhandler = new Handler(new Handler.Callback()
	 {
		 @Override
		 public boolean handleMessage(Message msg) {
			 // After one upload, passes the relative path "/year-month/day/name.jpg" to the page's
			 // imgload and counts down pic_up_num, which onPageStarted resets to 8.
			 if(msg.arg1==100){
				 Zhaopian_url("/"+msg.getData().getString("Nyear")+"-"+msg.getData().getString("Nmonth")+"/"+msg.getData().getString("Nday")+"/"+ msg.getData().getString("picname")+".jpg");
				 pyfc_Config.pic_up_num= pyfc_Config.pic_up_num-1;
			 }
			 return false;
		 }

	 });

	 Runnable FTPrunnable = new Runnable() {
		 @Override
		 public void run() {
			 try {
				 // Waits 500 ms, then names the file yyyyMMddHHmmss plus a three-digit random
				 // number and "A". For rannum, random 0.5 gives (4.5+1)*100 = 550, and the range
				 // is 100-999. The success message is sent once uploadFile returns.
				 Thread.sleep(500);
				 int nYear = datetime.get(Calendar.YEAR);//获取年份
				 int nMonth=(datetime.get(Calendar.MONTH)+1);//获取月份
				 int nDay=datetime.get(Calendar.DAY_OF_MONTH);//获取日
				 String rannum = Integer.toString((int) ((Math.random() * 9 + 1) * 100));
				 SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
				 Date date = new Date();
				 String newdate = sdf.format(date) + rannum + "A";
				 android.os.Message Fmsg = FTPhandler.obtainMessage();
				 Imgupload Fupload = new Imgupload();
				 Fupload.uploadFile( Thread.currentThread().getName(),newdate);
				 Fmsg.arg1=100;
				 Bundle bdg =new Bundle();	//传递数值
				 bdg.putString("picname", newdate);
				 bdg.putString("Nyear", String.valueOf(nYear));
				 bdg.putString("Nmonth", String.valueOf(nMonth));
				 bdg.putString("Nday", String.valueOf(nDay));
				 Fmsg.setData(bdg);
				 FTPhandler.sendMessage(Fmsg);
			 } catch (InterruptedException e) {
				 e.printStackTrace();
			 }
		 }
	 };

    /**
     * 处理网页标题和加载进度
     */
    class Html5WebChromeClient extends Html5WebView.BaseWebChromeClient {

        /** 监听网页标题修改 **/
        @Override
        public void  onReceivedTitle (WebView view,String title){
        	super.onReceivedTitle(view, title);
        	// Titles containing '/' look like URLs and are not copied into the top-bar title.
        	if(title.contains("/")){
        	}else{
        		Main.title_n.setText(title);
	        }
        	
        	
        }
		@Override
		public void  onProgressChanged(WebView view,int newProgress){
			super.onProgressChanged(view, newProgress);
			// Kept in pagejiazai for onStart and the load timeout, and shown as a number on the
			// loading dialog.
			pagejiazai=newProgress;
			if(loading!=null){
				loading.dushu(""+newProgress);
			}
		}
        @Override
        public void onCloseWindow(WebView window) {
        	super.onCloseWindow(window);
        }        
        
		@Override
			public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg)
			{
				return super.onCreateWindow(view, isDialog, isUserGesture, resultMsg);
			}

    	}

	public static int dip2px(Context context, float dpValue) {
	    // Adding 0.5 before truncating rounds to the nearest pixel: 10.3 dp at density 2.0 gives
	    // 20.6 + 0.5, so 21.
	    final float scale = context.getResources().getDisplayMetrics().density;
	    return (int) (dpValue * scale + 0.5f);
	}
	public static int px2dp(Context context, int pxValue) {
	     final float scale = context.getResources().getDisplayMetrics().density;
	     // Same rounding in reverse: 25 px at density 2.0 gives 12.5 + 0.5, so 13.
	     return (int) (pxValue/scale + 0.5f);
	}
	public void showFragment(Fragment hide,Fragment show){
		// Does nothing if the target is already current. With show null it hides the current
		// fragment and shows hide; with show set, as callers pass (f, f), it also resets the top
		// bar to logo mode. pyfc_Config.currentFragment must already be non-null for the hide
		// call. Commits allow state loss, so switches still work after state is saved.
		if(pyfc_Config.currentFragment!=hide) {
			FragmentTransaction transaction = manager.beginTransaction();
			transaction.hide(pyfc_Config.currentFragment);
			if(show!=null) {
				logo_top.setVisibility(View.VISIBLE);
				fanhui_but.setVisibility(View.GONE);
				title_n.setVisibility(View.GONE);
				pyfc_Config.currentFragment = show;
				if (!show.isAdded()) {
					transaction.add(R.id.web_layout, show).show(show).commitAllowingStateLoss();
				} else {
					transaction.show(show).commitAllowingStateLoss();
				}
			}else {
				pyfc_Config.currentFragment = hide;
				if (!hide.isAdded()) {
					transaction.add(R.id.web_layout, hide).show(hide).commitAllowingStateLoss();
				} else {
					transaction.show(hide).commitAllowingStateLoss();
				}

			}
		}
	}
	private boolean isTopActivity(){
		String cmdName="Config";
		// Tests whether the top activity of the first running task has "Config" in its class name.
		// From API 21 getRunningTasks returns only this app's own tasks.
		ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> runningTaskInfos = am.getRunningTasks(1);
		ComponentName f = runningTaskInfos.get(0).topActivity;
		Log.d("Config","isTopActivity = "+f.getClassName()); // 获取cmdName
		boolean isTop=f.getClassName().contains(cmdName);
		Log.d("Config","isTop = "+isTop); // 比对cmdName
		return isTop;
	}

	public byte[] getFromRaw(int id) {
		// Sizes the buffer from available() and fills it with a single read. It returns null on
		// any exception, so callers receive null when the resource cannot be read.
		try {
			InputStream in = getResources().openRawResource(id);
			int length = in.available();
			byte [] buffer = new byte[length];
			in.read(buffer);
			in.close();
			return buffer;
		}
		catch (Exception e){
			e.printStackTrace();
		}
		return null ;
	}

	public void uploadFile( final String uploadFileStr,final String filename) {
		// A first GET asks the server whether it already holds this log, naming it
		// filename_versionCode. A "true" reply deletes the local file. Any other reply starts a
		// second thread that streams the file's bytes to the upload page and stores the trimmed
		// reply in pic_lujing.
		String newURL="http://app.realty.example/inc/uplogtest.asp?imgname="+filename+"_"+pyfc_Config.getVerCode(Main.this);
		Log.d("uploadFile", "run:============== "+newURL);
		final okhttp3.Request request = new Request.Builder().url( newURL).build();
		final Call call = new OkHttpClient().newCall(request);
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					okhttp3.Response response = call.execute();
					String result=response.body().string();
					Log.d("OkHttpClient", "run: "+result);
					if(result.equals("true")){
						Log.d("kwwl", "result=====del========"+uploadFileStr);
						File file = new File(uploadFileStr);
					    file.delete();
					}else{
						new Thread(new Runnable() {
							@Override
							public void run() {
								try {
									String URL="http://app.realty.example/inc/uplog.asp?imgname="+filename+"&bb="+pyfc_Config.getVerCode(Main.this);
									Log.d("kwwl", "result=====OK========----------"+URL);
									HttpURLConnection conn  = (HttpURLConnection) new URL(URL).openConnection();
									conn.setDoInput(true); //允许输入流
									conn.setDoOutput(true); //允许输出流
									conn.setUseCaches(false); //不允许使用缓存
									conn.setRequestMethod("GET"); //请求方式
									conn.setRequestProperty("Connection", "Keep-Alive");// 维持长连接
									conn.setRequestProperty("Charset", "UTF-8");
									conn.setRequestProperty("enctype", "multipart/form-data;"
											+ "boundary=" + "*****");

									//获得输出流
									DataOutputStream ds = new DataOutputStream(conn.getOutputStream());

									//构造文件输入流，就是把本地文件加载成文件输入流
									Log.i("取得文件的FileInputStream", "----------"+uploadFileStr);
									FileInputStream fis = new FileInputStream(uploadFileStr);

									//将本地文件写到输出流
									byte [] buffer = new byte[1024];
									int count =0;
									while((count = fis.read(buffer))!=-1){
										ds.write(buffer, 0, count);
									}
									InputStream is = conn.getInputStream();//获得输入流，用于接收服务器的返回信息
									StringBuffer sb = new StringBuffer();
									int ss ;
									while((ss =is.read())!=-1){
										sb.append((char)ss);
									}
									pyfc_Config.pic_lujing=sb.toString().trim()	;
									Log.i("pyrc_Config.pic_lujing", "----------"+pyfc_Config.pic_lujing);
									fis.close();
									ds.flush();
									ds.close();
									conn.disconnect();
								} catch (MalformedURLException e) {
									e.printStackTrace();
								} catch (UnsupportedEncodingException e) {
									e.printStackTrace();
								} catch (IOException e) {
									e.printStackTrace();
								}
							}
						}).start();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}).start();

	}



	 class JsObject {   
		    @JavascriptInterface 
		    public void callOnJs_login(final String user_u_name,final String user_u_pass,final String user_u_id) {
		    	pyfc_Config.login_zhuangtai =1;
		    	pyfc_Config.web_url_center = "http://app.realty.example/users/index.asp?md="+ xttime ;
		    	new Thread( )     
		    	{    
		    	@Override     
		    	public void run( )     
		    	{    
		    		try    
		    		{
		    			Thread.sleep (100 ) ;    
		    			} catch (InterruptedException e)    
		    			{    
		    			e.printStackTrace();     
		    			}    

		    		SharedPreferences sharedPref = getSharedPreferences("loginSharedPreferences", Context.MODE_PRIVATE);
					pyfc_Config.user_name = sharedPref.getString("user_name", "没有保存数据").toString();
					pyfc_Config.user_pass = sharedPref.getString("user_pass", "没有保存数据").toString();
					pyfc_Config.user_id = sharedPref.getString("user_id", "没有保存数据").toString();
					pyfc_Config.user_cookie = sharedPref.getString("user_cookie", "没有保存数据").toString();

		    		if(pyfc_Config.user_name.equals("没有保存数据"))
		    		{
		    			//存入数据

		    			SharedPreferences.Editor editor = getSharedPreferences("loginSharedPreferences",MODE_PRIVATE).edit();
		    			editor.putString("user_name",user_u_name);
		    			editor.putString("user_pass",user_u_pass);
		    			editor.putString("user_id",user_u_id);
						pyfc_Config.user_name=user_u_name;
						pyfc_Config.user_pass=user_u_pass;
						pyfc_Config.user_id=user_u_id;
		    			editor.commit();

		    			}else
		    			{
		    			SharedPreferences.Editor editor = getSharedPreferences("loginSharedPreferences",MODE_PRIVATE).edit();

						editor.putString("user_name", pyfc_Config.user_name == user_u_name ? pyfc_Config.user_name : user_u_name);
						editor.putString("user_pass", pyfc_Config.user_pass == user_u_pass ? pyfc_Config.user_pass : user_u_pass);
						editor.putString("user_id", pyfc_Config.user_id == user_u_id ? pyfc_Config.user_id : user_u_id);
						pyfc_Config.user_name=user_u_name;
						pyfc_Config.user_pass=user_u_pass;
						pyfc_Config.user_id=user_u_id;

						//存储cookie
						String setcookies = "userinfo="+"loginID="+user_u_id+"&loginType=1&loginpass="+user_u_pass+"&loginname="+user_u_name;
							editor.putString("user_cookie", setcookies);
							editor.commit();

		    			}	
		    			
		    			String path = "http://app.realty.example/users/inc/login_u.asp?user_name="
		    	 					+  pyfc_Config.user_name +"&user_pass="+  pyfc_Config.user_pass +"&mipushregid="+  pyfc_Config.xiaomi_regid +"&DateTime="+ xttime;

								cookieManager = CookieManager.getInstance();
								String oldcookies=cookieManager.getCookie(path);
								oldcookies=oldcookies.replaceAll(" ","");

								cookieManager.setAcceptCookie(true);

								cookieManager.removeAllCookie(); //移除
								cookieManager.removeSessionCookie();

								String[] cookieStrs = oldcookies.split(";");
								for (String str : cookieStrs) {

									cookieManager.setCookie("http://app.realty.example",str.trim());

								}

							// Before API 21 cookies are persisted through CookieSyncManager; later
							// versions use CookieManager.flush.
							if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
								CookieSyncManager.getInstance().sync();


							} else {
								CookieManager.getInstance().flush();
							}

		    	    	    }    
		    	    }.start( ) ;
		    	}
		    @JavascriptInterface
		    public void callOnJs_login_wx() {
		    	// Only sets a flag; the next onResume consumes it and skips that resume's login
		    	// refresh.
		    	pyfc_Config.login_type="wx";
			}
		    @JavascriptInterface 
		    public void callOnJs_exit() {
		    	// Logs out: clears the badge, marks the user logged out and points the center tab
		    	// at the login page. It restores the stored temporary id, overwrites all saved
		    	// credentials with the sentinel and wipes cookies. The login page is then loaded
		    	// in the center tab's WebView, posted to the UI thread.
		    	new Thread( )     
		    	{    
		    	@Override     
		    	public void run( )     
		    	{    
		    		try    
		    		{
		    			Thread.sleep (100 ) ;    
						xiaoxi.setMessageNum(0);
		    			} catch (InterruptedException e)    
		    			{    
		    			e.printStackTrace();     
		    			}
					pyfc_Config.login_zhuangtai =0;
					pyfc_Config.web_url_center = "http://app.realty.example/users/login.asp?md="+ xttime+ "&mipushregid="+ pyfc_Config.xiaomi_regid;

					SharedPreferences sp = getSharedPreferences("loginSharedPreferences", MODE_PRIVATE);

					user_temp_id=sp.getString("user_temp_id", "没有保存数据").toString();
					pyfc_Config.user_temp_id=user_temp_id;
		    		//存入数据
		    		SharedPreferences.Editor editor = sp.edit();
					editor.putString("user_name", "没有保存数据");
					editor.putString("user_pass", "没有保存数据");
					editor.putString("user_id", "没有保存数据");
					editor.putString("user_cookie", "没有保存数据");
		        editor.commit();
		         
				    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {

						 CookieSyncManager.createInstance(Main.this);
						 CookieSyncManager.getInstance().startSync();
					 }

					// removeAllCookies exists only from API 21; older versions use the synchronous
					// removeAllCookie.
					if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP){
						 CookieManager.getInstance().removeAllCookies(null);
					 }else{
						 CookieManager.getInstance().removeAllCookie();
					 }
					mWebView.post(new Runnable() {
		                @Override
		                public void run() {
							FirstFragment.mWebView.loadUrl("http://app.realty.example/users/login.asp?md="+ xttime);
		                }
		        });
		        
		    	    }    
		    	    }.start( ) ;
		    	}
		    @JavascriptInterface 
		    public void callOnJs_adr() {
		    	// After 100 ms, finishes this activity and reloads its WebView on the UI thread.
		    	new Thread( )     
		    	{    
		    	@Override     
		    	public void run( )     
		    	{    
		    		try    
		    		{
		    			Thread.sleep (100 ) ;    
		    			} catch (InterruptedException e)    
		    			{    
		    			e.printStackTrace();     
		    			}
		    		mWebView.post(new Runnable() {
		                @Override
		                public void run() {
							finish();
		                    mWebView.reload(); //重新加载当前页面
		                }
		        });
		    	    }    
		    	    }.start( ) ;
		    	}
		    @JavascriptInterface 
		    public void callOnJs2() {
		    	new Thread( )     
		    	{    
		    	@Override     
		    	public void run( )     
		    	{    
		    		try    
		    		{
		    			Thread.sleep (100 ) ;    
		    			} catch (InterruptedException e)    
		    			{    
		    			e.printStackTrace();     
		    			}
		    		}    
		    	}.start( ) ;
		    	}
		    @JavascriptInterface
		    public void callOnJs3(final String imgurl) {
		    		finish();
		    		mWebView.post(new Runnable() {
		                @Override
		                public void run() {
		    		    	FirstFragment.mWebView.loadUrl("javascript: tx_imgload ("+JSONObject.quote(imgurl)+")");		//更新个人中心头像
		                }
		        });
		    	}
		    @JavascriptInterface 
		    public void callOnJs_close() {
	        // Finishes after 2 s on the Timer's thread; cancelling the timer inside the task ends
	        // that thread. Each call creates a new Timer in the shared field.
	        TimerTask task = new TimerTask()
	         { 
	             public void run() 
	             {
	            	 Main.this.finish();
	            	 timer.cancel();
	             }

	         };

	         timer = new Timer();
	         timer.schedule(task, 2000);
		    	}
		}
	/**
	 * 自定义操作webview的类
	 */
	class Html5WebViewClient extends Html5WebView.BaseWebViewClient {

		@Override
		public void onReceivedSslError(WebView view,SslErrorHandler handler, SslError error) {
			// 证书无效时不继续加载
			handler.cancel();
		}

		@Override
		public void onReceivedError(WebView view,int errorCode, String description, String failingUrl) {
			// Replaces any failed page with the bundled 404 asset; this older callback form is
			// invoked for main-page errors.
			view.stopLoading();
			view.loadUrl("file:///android_asset/404.html");

        }
		// 网页将要加载的时候会进这个函数
		@Override
		public void onPageStarted(WebView view, String url,Bitmap favicon) {

			// Each page start sets pic_up_num back to 8 and arms a 10 s timeout. If progress has
			// not reached 100 by then, the pull-refresh stops and a dialog offers to reload mUrl.
			// handler_cs and runnable_cs are replaced on each start, so onPageFinished cancels
			// only the latest timeout.
			target_type=getValueByName(url, "target_id");
			pyfc_Config.pic_up_num=8;

			handler_cs = new Handler();
			runnable_cs = new Runnable() {
				@Override
				public void run() {
					if(pagejiazai!=100){
						Log.d("Timeoutpagejiazai","..........."+pagejiazai);
						if(refreshLayout!=null){
							refreshLayout.finishRefresh();
						}
						try{

							xxbuilder = new androidx.appcompat.app.AlertDialog.Builder(Main.this, R.style.Theme_AppCompat_Light_Dialog_Alert);
							xxbuilder.setTitle("提示");
							xxbuilder.setMessage("超时请点击刷新！");
							xxbuilder.setPositiveButton("刷新", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss(); // 将弹出框关闭
									refreshLayout.finishRefresh();
									mWebView.loadUrl(mUrl);
								}
							});

							xxbuilder.show();
						}catch (Throwable e){
							e.printStackTrace();
						}
					}

				}
			};
			handler_cs.postDelayed(runnable_cs, 10000); //设置10秒
			super.onPageStarted(view, url, favicon);
		}


		/**
		 * @Descrip
		 * 当页面加载完成时，会进入该方法
		 */
		@Override
		public void onPageFinished(WebView view, String url) {
			// Re-enables network images and dismisses the loading dialog only while the activity
			// is alive, then stops the pull-refresh and cancels the timeout.
			view.getSettings().setBlockNetworkImage(false);
			if(loading!=null&&xiaohui==1) {
				Log.i("xiaohui_Changed", "222222222");
				loading.dismiss();
				loading=null;
			}
			refreshLayout.finishRefresh();
			handler_cs.removeCallbacks(runnable_cs);

			super.onPageFinished(view, url);
		}


		/**
		 * @Descrip
		 * <p>
		 * 当在WebView 上点击了已有的链接，应该去处理这个链接。
		 */
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, final String url) {
			// Refreshes the history snapshot that the back and menu handlers rely on, then routes.
			// External schemes, .apk files and other sites open in another app. Next, target_id
			// values are matched with contains in this order: close_main, blank_list, weiliao,
			// huiyuan. Then index-page URLs switch to the main tab, and anything else loads in
			// place. Every path returns true, so the WebView never navigates on its own.
			fanhui_zt=1;
			pyfc_Config.WebUrl=url;

			     webviewHistory = mWebView.copyBackForwardList();
			    int currentIndex = webviewHistory.getSize();
			    Log.i("webviewHistorylist", "-------------" + currentIndex+"----------------"+url);
			    for (int i = 0; i <currentIndex; i++) {
					Log.i("webviewHistorylist", "-------------"+webviewHistory.getItemAtIndex(i).getUrl());
				}


			if (url.startsWith("mailto:") || url.startsWith("geo:") || url.startsWith("weixin://")
					|| url.startsWith("alipays://") || url.startsWith("tel:")||url.endsWith(".apk")
					|| pyfc_Config.isOtherSite(url))
			{
				Uri uri = Uri.parse(url);
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);

				return true;
			}
				target_type=getValueByName(url, "target_id");
				   // close_main clears App's activity list and opens MainShow on a fixed
				   // purchase-list page with target_id=blank_show.
				   if (target_type.contains("close_main")) {
					   App.clearActivity();
					   intent = new Intent(Main.this, MainShow.class);
					   Bundle bundle = new Bundle();
					   bundle.putString("url","http://app.realty.example/personal/rengoulist.asp?target_id=blank_show");
					   intent.putExtra("bundle", bundle);
					   startActivity(intent);
					   return true;
				   }
				   else if (target_type.contains("blank_list")){ //show 列表 、
				   // blank_list opens the link in a new MainShow screen instead of this WebView.
				   intent = new Intent(Main.this, MainShow.class);
				   Bundle bundle = new Bundle();
				   bundle.putString("url",url);
				   intent.putExtra("bundle", bundle);
				   startActivity(intent);
				   return true;

				}else if(target_type.contains("weiliao")){

					if(fm_second==null){
					  fm_second = new SecondFragment();
				  }
					showFragment(fm_second,fm_second);
				  pyfc_Config.activity_control.closeAll();
				  go_center_ico.setImageDrawable(getResources().getDrawable(R.drawable.center));
				  go_weiliao_ico.setImageDrawable(getResources().getDrawable(R.drawable.weiliao_down));
				  home_but.setImageDrawable(getResources().getDrawable(R.drawable.home));
				  mWebView.loadUrl("javascript:slideYincang()");
				  return true;

				 }else if(target_type.contains("huiyuan")){
					// huiyuan switches to the center tab the same way; the slide menu is hidden
					// before the switch here.
					Log.i("MAIN", "------------huiyuan---------"+url);
					if(fm_first==null){
						fm_first = new FirstFragment();
					}
					 mWebView.loadUrl("javascript:slideYincang()");
					 showFragment(fm_first,fm_first);
					 pyfc_Config.activity_control.closeAll();
					 go_center_ico.setImageDrawable(getResources().getDrawable(R.drawable.center_down));
					 go_weiliao_ico.setImageDrawable(getResources().getDrawable(R.drawable.weiliao));
					 home_but.setImageDrawable(getResources().getDrawable(R.drawable.home));
					 return true;

			}else if(url.contains("http://app.realty.example/index.asp")){
				   // The main fragment was just created if missing, so the null check always
				   // passes and the main tab is shown.
				   if(fm_main==null){
					   fm_main = new mainFragment();
				   }
				   if (fm_main != null) {
					   showFragment(fm_main,fm_main);
					   pyfc_Config.activity_control.closeAll();
					   mWebView.loadUrl("javascript:slideYincang()");
				   }
					 go_center_ico.setImageDrawable(getResources().getDrawable(R.drawable.center));
					 go_weiliao_ico.setImageDrawable(getResources().getDrawable(R.drawable.weiliao));
					 home_but.setImageDrawable(getResources().getDrawable(R.drawable.home_down));
					 return true;
				 }

			// Everything else loads in the same WebView, so the history snapshot taken above does
			// not yet include this URL.
			view.loadUrl(url);
			return true;

		}

	}

}
