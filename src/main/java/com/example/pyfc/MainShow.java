/*
 * Shows a web page in an Html5WebView and fits a native top bar (back, share, search, menu and
 * report icons) to that page. onCreate reads the page URL and layout flags from the launching
 * intent's "bundle" extra through getParameter and sets up the bar. weblink then shows the home
 * fragment or loads the page. The WebViewClient routes each link: some schemes leave the app,
 * target_id query values open new MainShow screens or switch fragments on Main, and other links
 * load in place behind a loading dialog and a 10-second timeout prompt. Pages call back through a
 * JavaScript bridge to store login data, open search screens, record audio and close the screen.
 * Image and audio uploads run on worker threads and report back through main-thread handlers that
 * call page JavaScript.
 */
package com.example.pyfc;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.media.MediaPlayer;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebBackForwardList;
import android.webkit.WebChromeClient;
import android.webkit.WebHistoryItem;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.StringReader;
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

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.input.SAXBuilder;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;

import util.AESUtils;
import util.StringUtils;

/**
 * Static fields such as instance, mWebView and title_n are overwritten by every MainShow that is
 * created or resumed, so static helpers act on the most recent screen, not necessarily the one
 * that called them.
 */
public class MainShow extends Activity {
	/**
	 * Request code for the single-Uri openFileChooser callbacks; onActivityResult answers
	 * mUploadMessage when it sees this code.
	 */
	private static final int FILECHOOSER_RESULTCODE = 4;
	/**
	 * Request code for onShowFileChooser; onActivityResult answers mFilePathCallback with an Uri
	 * array under this code.
	 */
	public static final int INPUT_FILE_REQUEST_CODE = 3;
	public static HashMap<Class<?>, Activity> activities = new LinkedHashMap<Class<?>, Activity>();
	/**
	 * Set in onCreate to the newest MainShow.
	 */
	public static MainShow instance = null;
	public CookieManager cookieManager;
	public static EditText title_edit;
	private Intent intent;
	public static ImageView loaddown, loadup;
	public static LinearLayout loading_list_d;
	public static TextView loadtitle;
	private EditText dosearch_text;
	private ImageView dosubmit_but;
	private InputMethodManager keymanager;
	private AlertDialog.Builder xxbuilder;
	private WebBackForwardList webviewHistory;
	public static double jingdu, weidu;
	public static TextView title_n;
	private int newVerCode = 0;
	protected Context tscontext; // 声明类Context

	/**
	 * Captured once when the activity object is built, so both upload runnables take year, month
	 * and day from that moment rather than from the upload time.
	 */
	Calendar datetime = Calendar.getInstance();
	private ImageView logo_top, fenxiang_but, meau_ico;
	public ImageView go_center_ico, go_weiliao_ico, jubao_ico, home_but;
	/**
	 * Static and reassigned in onCreate and onResume; the Zhaopian_url, URl_load and JS bridge
	 * helpers reach the page through it.
	 */
	public static Html5WebView mWebView;

	public ResolveInfo homeInfo;
	public static String user_temp_id;

	public float getoldy = 0, getnewy = 0;
	public static int ccnum = 1;
	private String historylist;
	public static String xiaoxi_url;
	private String url;
	public static String yd_url;
	public String webTitle, webAbout;
	public String[] webTitle_arry;
	public static int webpage_stop = 1;

	public float shuaxin_start = 0;
	public FragmentManager manager;
	public int fenpage = 1, webpage;
	public android.app.AlertDialog zjbuilder = null;
	public ImageView go_zufang_ico, go_ershoufang_ico;
	public Bundle webViewState;
	public static int pagenum_start;
	public static int pagenum = 2;
	public static String Shuaxin_page;

	/**
	 * Built in onCreate with the xttime stamp as a query value; web_url may later be replaced by a
	 * notification URL from the intent.
	 */
	public static String web_url_home, web_url_weiliao, web_url_zufang, web_url_ershoufang, web_url, web_name;
	/**
	 * Milliseconds at onCreate; appended as md or DateTime to the URLs this screen builds.
	 */
	public static Long xttime;
	/**
	 * The page this screen was opened for, set by getParameter and never null after it;
	 * pull-to-refresh and the timeout dialog reload this URL, not the current page.
	 */
	private String mUrl;
	/**
	 * The target_id query value of the latest URL seen, read with getValueByName; empty when the
	 * URL has no such parameter.
	 */
	public String target_type;
	/**
	 * Last load progress reported by onProgressChanged (0 to 100); 100 stops onStart from showing
	 * the loading dialog and makes the timeout runnable do nothing.
	 */
	public int pagejiazai = 0;

	private RelativeLayout RelrlStatus;

	private int alert_zt = 0;
	private int fanhui_zt = 0;
	/**
	 * Chosen in onCreate from target_id: 1 for list pages, 2 for show and share pages, 3 for
	 * blank_wu, 4 for the search layout.
	 */
	private int Main_show_btn = 1;

	/**
	 * 0 makes the back button and back key move back inside this page or close this screen; 1
	 * sends them to the fragment-history and exit-dialog path. Reset to 1 whenever this activity
	 * is the task root.
	 */
	private int root_id = 1;
	private RelativeLayout topbarBase;
	private ImageView fanhui_but;
	private static final int RC_RECORD_AUDIO = 3;
	private ImageView micImage;
	private TextView recordingTime;
	private AudioRecoderUtils mAudioRecoderUtils;
	/**
	 * Length of the current recording, updated by the recorder callback, reset when recording
	 * starts, and formatted into the soundload call after upload.
	 */
	private static long ltime = 0;

	/**
	 * "1" selects the search-bar layout; null selects the layout chosen from mUrl; the default "0"
	 * is kept only when the intent has no bundle and then neither layout branch runs.
	 */
	private String topbuju = "0";
	private String topbuju_leibie = "";

	/**
	 * Replaced on every onPageStarted; onProgressChanged and onDestroy remove runnable_cs through
	 * it. Null until the first page starts.
	 */
	private Handler handler_cs;
	private Runnable runnable_cs;
	private String[] imageUrls;
	public float loadheight;
	public Loading_view loading;
	private String mCameraPhotoPath;
	/**
	 * Pending callback from onShowFileChooser; it must be answered once, with null if nothing was
	 * picked, before the WebView can open another chooser.
	 */
	private ValueCallback<Uri[]> mFilePathCallback;
	private FrameLayout mLayout;
	/**
	 * Popup built from R.layout.popup_window in onCreate and shown while recording; view holds its
	 * content for initAudioRecorder.
	 */
	private PopupWindow mPop;
	/**
	 * Pending callback from the openFileChooser overloads, answered and cleared in
	 * onActivityResult.
	 */
	private ValueCallback<Uri> mUploadMessage;
	public int new_Progress;
	private MediaPlayer player;
	private ProgressBar progressBar;
	public ProgressDialog progressDialog;
	public RefreshLayout refreshLayout;
	public ShareDiaog shareDiaog;
	private int vercode;
	private View view;
	/**
	 * Replaced by each callOnJs_close call; the scheduled task cancels it after finishing the
	 * screen.
	 */
	public Timer timer = null;
	private String chuan = "";
	public mainFragment fm_main = null;
	public FirstFragment fm_first = null;
	public SecondFragment fm_second = null;
	public FragmentManager fm = null;
	public FragmentTransaction transaction = null;
	/**
	 * Set to 0 in onDestroy.
	 */
	public int xiaohui = 1;
	public Handler UIhandler = null;

	/**
	 * Starts UpdataService when a message carries arg1 greater than arg2. Returning false lets the
	 * Handler's own handleMessage run too.
	 */
	Handler handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			// 根据返回代码识别版本号是否一致
			if (msg.arg1 > msg.arg2) {
				// 版本号不一致执行这里
				Intent intent = new Intent(MainShow.this, UpdataService.class);
				// 启动service
				startService(intent);
			}
			return false;
		}
	});

	/**
	 * Runs on the main thread because the Handler is built with the activity. For arg1 100 it
	 * builds "/year-month/day/name.jpg" from the bundle (month and day are not zero-padded, so
	 * month 3 gives "3"), hands it to the page through Zhaopian_url and lowers the pending picture
	 * count.
	 */
	Handler FTPhandler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.arg1) {
			case 100:
				Zhaopian_url("/" + msg.getData().getString("Nyear") + "-" + msg.getData().getString("Nmonth") + "/"
						+ msg.getData().getString("Nday") + "/" + msg.getData().getString("picname") + ".jpg");
				pyfc_Config.pic_up_num = pyfc_Config.pic_up_num - 1;
				break;
			}
			return false;
		}
	});

	/**
	 * Each upload thread runs this same runnable; its thread name carries the local image path set
	 * in onActivityResult. The stored name is yyyyMMddHHmmss plus a random number from 100 to 999
	 * plus "A", 18 characters in all. Only local variables are used, so threads do not share
	 * state.
	 */
	Runnable FTPrunnable = new Runnable() {

		@Override
		public void run() {
			try {
				Thread.sleep(500);
				int Nyear = datetime.get(Calendar.YEAR);
				int Nmonth = datetime.get(Calendar.MONTH) + 1;
				int Nday = datetime.get(Calendar.DAY_OF_MONTH);
				// Math.random() * 900 + 100 lies in [100, 1000), so the cast yields exactly three
				// digits.
				String suijishu = Integer.toString((int) (Math.random() * 900 + 100));
				Date nowTime = new Date();
				SimpleDateFormat time = new SimpleDateFormat("yyyyMMddHHmmss");
				String rid = time.format(nowTime) + suijishu + "A";
				Message msg = FTPhandler.obtainMessage();
				Imgupload uploader = new Imgupload();
				// Blocks this worker thread until Imgupload returns; the message is sent only
				// afterwards.
				uploader.uploadFile(Thread.currentThread().getName(), rid);
				msg.arg1 = 100;
				Bundle data = new Bundle();
				data.putString("picname", rid);
				data.putString("Nyear", String.valueOf(Nyear));
				data.putString("Nmonth", String.valueOf(Nmonth));
				data.putString("Nday", String.valueOf(Nday));
				msg.setData(data);
				FTPhandler.sendMessage(msg);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}

	};
	/**
	 * For arg1 100 it builds "/year-month/name.mp3" (no day part, unlike the image path), passes
	 * it to sound_url, then calls the page's soundload with that path and the recording length
	 * from ltime.
	 */
	Handler lyhandler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.arg1) {
			case 100:
				sound_url("/" + msg.getData().getString("Nyear") + "-" + msg.getData().getString("Nmonth") + "/"
						+ msg.getData().getString("picname") + ".mp3");
				mWebView.loadUrl("javascript: soundload ('" + "/" + msg.getData().getString("Nyear") + "-"
						+ msg.getData().getString("Nmonth") + "/" + msg.getData().getString("picname") + ".mp3"
						+ "','" + TimeUtils.getDateCoverString(ltime) + "')");
				break;
			}
			return false;
		}
	});

	/**
	 * Same naming and messaging as FTPrunnable, but the thread name is the recorded file path from
	 * the recorder's onStop and the upload goes through AudioRecoderupload.
	 */
	Runnable lyrunnable = new Runnable() {

		@Override
		public void run() {
			try {
				Thread.sleep(500);
				int Nyear = datetime.get(Calendar.YEAR);
				int Nmonth = datetime.get(Calendar.MONTH) + 1;
				int Nday = datetime.get(Calendar.DAY_OF_MONTH);
				String suijishu = Integer.toString((int) (Math.random() * 900 + 100));
				Date nowTime = new Date();
				SimpleDateFormat time = new SimpleDateFormat("yyyyMMddHHmmss");
				String rid = time.format(nowTime) + suijishu + "A";
				Message msg = lyhandler.obtainMessage();
				AudioRecoderupload uploader = new AudioRecoderupload();
				uploader.uploadFile(Thread.currentThread().getName(), rid);
				msg.arg1 = 100;
				Bundle data = new Bundle();
				data.putString("picname", rid);
				data.putString("Nyear", String.valueOf(Nyear));
				data.putString("Nmonth", String.valueOf(Nmonth));
				data.putString("Nday", String.valueOf(Nday));
				msg.setData(data);
				lyhandler.sendMessage(msg);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}

	};

	public float MOVE_SPEED = 8;
	private int deltaY;
	public int upon = 0;
	public float pullDownY = 0;

	/**
	 * Order matters: getParameter must run before anything reads mUrl or topbuju, and the WebView
	 * must exist before weblink loads into it.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
		// The popup and its view are built first because initAudioRecorder later looks up the mic
		// image and timer text inside this view.
		view = View.inflate(this, R.layout.popup_window, null);
		mPop = new PopupWindow(view);

		keymanager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

		intent = getIntent();
		// This "url" extra is only used to register the screen with activity_control; the page
		// itself comes from the "bundle" extra in getParameter.
		url = intent.getStringExtra("url");

		pyfc_Config.activity_control.add(MainShow.this, url);
		Log.i("activity_control", "------------MainShow.pyfc_Config.activity_control.add" + url);

		// The shared counter rises on every MainShow creation, so only the second and later ones
		// are added to App's list that close_main later clears.
		if (++pyfc_Config.openactivity > 1) {
			App.addActivity(MainShow.this);
		}

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
		}

		// requestWindowFeature must come before setContentView or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getParameter();

		setContentView(R.layout.activity_web);
		mLayout = findViewById(R.id.web_layout);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		// The WebView is added in code as the first child of web_layout; fragments added later go
		// after it, so onResume can find it again at index 0.
		mWebView = new Html5WebView(this);
		mWebView.setLayoutParams(params);
		mLayout.addView(mWebView);

		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.getSettings().setBuiltInZoomControls(false);
		mWebView.addJavascriptInterface(new JsObject(), "login_jstojava");
		mWebView.setWebChromeClient(new Html5WebChromeClient());
		mWebView.setWebViewClient(new Html5WebViewClient());

		fanhui_but = findViewById(R.id.fanhui);
		title_n = findViewById(R.id.title);
		logo_top = findViewById(R.id.logo_top);
		meau_ico = findViewById(R.id.meau);
		title_edit = findViewById(R.id.edit_text);
		loading_list_d = findViewById(R.id.loading_list);
		loadtitle = findViewById(R.id.load_title);
		go_center_ico = findViewById(R.id.go_center);
		go_weiliao_ico = findViewById(R.id.go_weiliao);
		home_but = findViewById(R.id.ic_home);

		fanhui_but = findViewById(R.id.fanhui);
		topbarBase = findViewById(R.id.topbarBase);
		RelativeLayout rlStatus = findViewById(R.id.rlStatus);
		xttime = System.currentTimeMillis();
		fenxiang_but = findViewById(R.id.fenxiang);
		dosearch_text = findViewById(R.id.dosearch);
		dosubmit_but = findViewById(R.id.dosubmit);
		web_url_home = "http://app.realty.example/index.asp?md=" + xttime + "&uid=" + pyfc_Config.user_temp_id;// 程序域名设置
		web_url_weiliao = "http://app.realty.example/users/ChatList.asp?md=" + xttime;// 程序域名设置
		web_url_zufang = "http://app.realty.example/fzlist.asp?act=3&md=" + xttime;// 程序域名设置
		web_url_ershoufang = "http://app.realty.example/fzlist.asp?act=1&md=" + xttime;// 程序域名设置
		web_name = "示例房产网";

		manager = getFragmentManager();
		// 返回加密块
		fanhui_but = findViewById(R.id.fanhui);
		// The icons are stored encrypted as mipmap resources; each is read whole, decrypted with
		// AESUtils and a fixed key, then decoded into a bitmap.
		byte[] fanhuiencrypt = AESUtils.decrypt(getFromRaw(R.mipmap.fanhui), "YOUR_AES_KEY_16B");
		Bitmap bitmap_fanhuiencrypt = BitmapFactory.decodeByteArray(fanhuiencrypt, 0, fanhuiencrypt.length);
		fanhui_but.setImageBitmap(bitmap_fanhuiencrypt);
		// 分享加密块
		fenxiang_but = findViewById(R.id.fenxiang);
		byte[] fenxiangencrypt = AESUtils.decrypt(getFromRaw(R.mipmap.fenxiang), "YOUR_AES_KEY_16B");
		Bitmap bitmap_fenxiangencrypt = BitmapFactory.decodeByteArray(fenxiangencrypt, 0, fenxiangencrypt.length);
		fenxiang_but.setImageBitmap(bitmap_fenxiangencrypt);
		// 搜索加密块
		dosubmit_but = findViewById(R.id.dosubmit);
		byte[] dosubmitencrypt = AESUtils.decrypt(getFromRaw(R.mipmap.search_btn), "YOUR_AES_KEY_16B");
		Bitmap bitmap_dosubmitencrypt = BitmapFactory.decodeByteArray(dosubmitencrypt, 0, dosubmitencrypt.length);
		dosubmit_but.setImageBitmap(bitmap_dosubmitencrypt);
		// 举报加密块
		jubao_ico = findViewById(R.id.jubao);
		byte[] jubaoencrypt = AESUtils.decrypt(getFromRaw(R.mipmap.jubao), "YOUR_AES_KEY_16B");
		Bitmap bitmap_jubaoencrypt = BitmapFactory.decodeByteArray(jubaoencrypt, 0, jubaoencrypt.length);
		jubao_ico.setImageBitmap(bitmap_jubaoencrypt);

		refreshLayout = findViewById(R.id.refreshLayout);
		// Pull-to-refresh is turned off for these editing and hiring pages, so a pull cannot
		// reload them.
		if (mUrl.contains("jianli_edit_yixiang.asp") || mUrl.contains("jianli_edit_userinfo.asp")
				|| mUrl.contains("microHire/index.asp")) {
			refreshLayout.setEnableRefresh(false);
		}
		// A pull reloads mUrl, the page this screen was opened for, and shows a loading dialog if
		// none is up.
		refreshLayout.setOnRefreshListener(new OnRefreshListener() {
			@Override
			public void onRefresh(RefreshLayout refreshlayout) {
				if (loading == null) {
					Log.i("Loading_view", "-------mainshow--refreshLayout----onPageStarted");
					loading = new Loading_view(MainShow.this, R.style.CustomDialog);
					loading.show();
				}
				mWebView.loadUrl(mUrl);
			}
		});
		// 40 dp in pixels; at density 3 this gives 120.
		loadheight = dip2px(this, 40);

		// 根据参数设置顶部栏
		rlStatus.setVisibility(View.GONE);
		// "1" comes from fzlist_onclick_GONE: it shows the search box and button and sets the hint
		// by category; an unknown category keeps the layout's default hint.
		if (topbuju != null) {
			if (topbuju.equals("1")) {
				logo_top.setVisibility(View.GONE);
				fanhui_but.setVisibility(View.VISIBLE);
				title_n.setVisibility(View.GONE);
				meau_ico.setVisibility(View.GONE);
				jubao_ico.setVisibility(View.GONE);

				dosearch_text.setVisibility(View.VISIBLE);
				dosubmit_but.setVisibility(View.VISIBLE);
				if (topbuju_leibie.equals("ershoufang")) {
					dosearch_text.setHint("请输入小区或街道");
				}
				if (topbuju_leibie.equals("chuzu")) {
					dosearch_text.setHint("请输入小区或街道");
				}
				if (topbuju_leibie.equals("xinfang")) {
					dosearch_text.setHint("请输入楼盘名称");
				}
				if (topbuju_leibie.equals("xiaoqu")) {
					dosearch_text.setHint("请输入小区或街道");
				}

				root_id = 0;
				Main_show_btn = 1;
			}
		} else {
			// A null topbuju means the bundle had no "topbuju" key. The checks below go in order,
			// so a URL containing "show.asp" takes the first branch even if it also contains a
			// chat path.
			Log.i("buju_mUrl", "--------1------" + mUrl);
			logo_top.setVisibility(View.GONE);
			fanhui_but.setVisibility(View.VISIBLE);
			title_n.setVisibility(View.VISIBLE);
			dosearch_text.setVisibility(View.GONE);
			dosubmit_but.setVisibility(View.GONE);

			if (mUrl.contains("show.asp")) {
				Log.i("buju_mUrl", "--------1------" + topbuju);
				fenxiang_but.setVisibility(View.VISIBLE);
				meau_ico.setVisibility(View.GONE);
			} else if (mUrl.contains("/chat/?")) {
				Log.i("buju_mUrl", "--------2------" + topbuju);
				fenxiang_but.setVisibility(View.GONE);
				meau_ico.setVisibility(View.GONE);
				jubao_ico.setVisibility(View.VISIBLE);
			} else if (mUrl.contains("/chat/jubao.asp")) {
				Log.i("buju_mUrl", "--------3------" + topbuju);
				fenxiang_but.setVisibility(View.GONE);
				meau_ico.setVisibility(View.GONE);
				jubao_ico.setVisibility(View.GONE);
				root_id = 0;
				Log.i("jubao", "--------0------" + root_id);
			} else {
				Log.i("buju_mUrl", "--------4------" + topbuju);
				fenxiang_but.setVisibility(View.GONE);
				meau_ico.setVisibility(View.VISIBLE);
			}

			// blank_list and blank_show are matched with contains, the other values only with an
			// exact match. For "p.asp?target_id=blank_wu" the bar gets the empty menu icon and
			// Main_show_btn 3.
			target_type = getValueByName(mUrl, "target_id");
			if (target_type.contains("blank_list")) {
				logo_top.setVisibility(View.GONE);
				fanhui_but.setVisibility(View.VISIBLE);
				title_n.setVisibility(View.VISIBLE);
				meau_ico.setImageDrawable(getResources().getDrawable(R.mipmap.meau));
				root_id = 0;
				Main_show_btn = 1;
			} else if (target_type.contains("blank_show")) {
				logo_top.setVisibility(View.GONE);
				fanhui_but.setVisibility(View.VISIBLE);
				title_n.setVisibility(View.VISIBLE);
				meau_ico.setImageDrawable(getResources().getDrawable(R.mipmap.fenxiang));
				root_id = 0;
				Main_show_btn = 2;
			} else if (target_type.equals("blank_wu")) {
				logo_top.setVisibility(View.GONE);
				fanhui_but.setVisibility(View.VISIBLE);
				title_n.setVisibility(View.VISIBLE);
				meau_ico.setImageDrawable(getResources().getDrawable(R.mipmap.kong));
				root_id = 0;
				Main_show_btn = 3;
			} else if (target_type.equals("blank_souso")) {
				logo_top.setVisibility(View.GONE);
				fanhui_but.setVisibility(View.VISIBLE);
				title_edit.setVisibility(View.VISIBLE);
				meau_ico.setImageDrawable(getResources().getDrawable(R.mipmap.sousuo));
				root_id = 0;
				Main_show_btn = 4;
			} else if (target_type.equals("blank_fenxiang")) {
				logo_top.setVisibility(View.GONE);
				fanhui_but.setVisibility(View.VISIBLE);
				title_n.setVisibility(View.VISIBLE);
				meau_ico.setImageDrawable(getResources().getDrawable(R.mipmap.fenxiang));
				root_id = 0;
				Main_show_btn = 2;
			}
			// When the main screen is not open, the menu icon is hidden whatever the branches
			// above chose.
			if (pyfc_Config.main_open == 0) {
				meau_ico.setVisibility(View.GONE);
			}
		}

		final PackageManager mPackageManager = getPackageManager();

		Intent mHomeIntent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME);
		homeInfo = mPackageManager.resolveActivity(mHomeIntent, 0);
		// The default web_url can be replaced by a notification URL; yd_url takes priority over
		// xiaoxi_url when both are present.
		web_url = "http://app.realty.example/index.asp?md=" + xttime + "&uid=" + pyfc_Config.user_temp_id;// 程序域名设置

		// 处理来自通知主题的url
		Intent mintent = getIntent();
		yd_url = mintent.getStringExtra("yd_url");
		xiaoxi_url = mintent.getStringExtra("xiaoxi_url");
		if (yd_url != null) {
			web_url = yd_url;
		} else if (xiaoxi_url != null) {
			web_url = xiaoxi_url;
		}
		// Both branches call the page's slideDown(); the history size only decides whether a log
		// line is written first.
		meau_ico.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				chuan = "";
				if (webviewHistory.getSize() == 0) {
					Log.i("menu:", "" + chuan + "|" + pyfc_Config.caidan);
					mWebView.loadUrl("javascript:slideDown()");
				} else {
					mWebView.loadUrl("javascript:slideDown()");
				}

			}
		});
		// Reads nameid and tnameid from mUrl and opens a new MainShow on the report page. That URL
		// contains "/chat/jubao.asp", so the new screen hides the report icon and sets root_id to
		// 0.
		jubao_ico.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String user_name = getValueByName(mUrl, "nameid");
				String tname = getValueByName(mUrl, "tnameid");
				intent = new Intent(MainShow.this, MainShow.class);
				Bundle bundle = new Bundle();
				bundle.putString("url", "http://app.talent.example/chat/jubao.asp?nameid=" + user_name + "&tnameid=" + tname);
				intent.putExtra("bundle", bundle);
				startActivity(intent);
			}
		});
		// 设置触摸监听事件
		dosubmit_but.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Acts on the press, not the release. When topbuju_leibie matches none of the four
				// categories, do_url stays empty. Returning false leaves the event to other
				// handlers.
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					if (keymanager.isActive()) {
						keymanager.hideSoftInputFromWindow(dosearch_text.getApplicationWindowToken(), 0);
					}
					String do_url = "";
					if (topbuju_leibie.equals("ershoufang")) {
						do_url = "http://app.realty.example/fzlist.asp?act=1&lailu=android&word="
								+ StringUtils.utf8Encode(dosearch_text.getText().toString());
					} else if (topbuju_leibie.equals("chuzu")) {
						do_url = "http://app.realty.example/fzlist.asp?act=3&lailu=android&word="
								+ StringUtils.utf8Encode(dosearch_text.getText().toString());
					} else if (topbuju_leibie.equals("xinfang")) {
						do_url = "http://app.realty.example/xinfang/index.asp?lailu=android&searchword="
								+ StringUtils.utf8Encode(dosearch_text.getText().toString());
					} else if (topbuju_leibie.equals("xiaoqu")) {
						do_url = "http://app.realty.example/xiaoqu/index.asp?lailu=android&searchword="
								+ StringUtils.utf8Encode(dosearch_text.getText().toString());
					}

					mWebView.postUrl(do_url, "".getBytes());
				}
				return false;
			}
		});

		// Same URL building as the search button, triggered by the Enter key; the two copies must
		// be changed together.
		dosearch_text.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
					if (keymanager.isActive()) {
						keymanager.hideSoftInputFromWindow(dosearch_text.getApplicationWindowToken(), 0);
					}
					String do_url = "";
					if (topbuju_leibie.equals("ershoufang")) {
						do_url = "http://app.realty.example/fzlist.asp?act=1&lailu=android&word="
								+ StringUtils.utf8Encode(dosearch_text.getText().toString());
					} else if (topbuju_leibie.equals("chuzu")) {
						do_url = "http://app.realty.example/fzlist.asp?act=3&lailu=android&word="
								+ StringUtils.utf8Encode(dosearch_text.getText().toString());
					} else if (topbuju_leibie.equals("xinfang")) {
						do_url = "http://app.realty.example/xinfang/index.asp?lailu=android&searchword="
								+ StringUtils.utf8Encode(dosearch_text.getText().toString());
					} else if (topbuju_leibie.equals("xiaoqu")) {
						do_url = "http://app.realty.example/xiaoqu/index.asp?lailu=android&searchword="
								+ StringUtils.utf8Encode(dosearch_text.getText().toString());
					}
					mWebView.postUrl(do_url, "".getBytes());
				}
				return false;
			}

		});

		// 设置触摸监听事件
		fenxiang_but.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Share only shows a notice; no share dialog is opened.
				if (event.getAction() == MotionEvent.ACTION_UP) {
					Toast.makeText(MainShow.this, "分享功能暂停使用，对您造成的不便请谅解！", Toast.LENGTH_SHORT).show();
				}
				return false;
			}
		});

		fanhui_but.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_UP) {
					// webviewHistory is the snapshot taken at the last link or in onCreate, so its
					// size and last entry may lag behind the WebView.
					int listSize = webviewHistory.getSize();
					Log.i("webviewHistorylist", "-------fanhui_but------" + listSize);
					for (int k = 0; k < listSize; k++) {
						WebHistoryItem item = webviewHistory.getItemAtIndex(k);
						Log.i("webviewHistorylist", "------fanhui_but-------" + item.getUrl());
					}
					// Refreshes the unread chat count in the background: the whole response body
					// must parse as an integer. Here the badge is updated only when the count is
					// above zero; a bad response is only logged.
					new Thread(new Runnable() {
						public void run() {
							try {
								URL url = new URL("http://app.realty.example/inc/weiliao_num_ajax.asp?loginType=1&loginname="
										+ pyfc_Config.user_name + "&loginpass=" + pyfc_Config.user_pass + "&loginID="
										+ pyfc_Config.user_id + "&DateTime=" + xttime);
								HttpURLConnection conn = (HttpURLConnection) url.openConnection();
								conn.setDoOutput(true);
								conn.connect();

								if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
									BufferedReader reader = new BufferedReader(
											new InputStreamReader(conn.getInputStream()));
									String line = null;
									StringBuffer result = new StringBuffer();
									while ((line = reader.readLine()) != null) {
										result.append(line);
									}
									reader.close();
									conn.disconnect();
									pyfc_Config.weiliao_num = Integer.parseInt(result.toString());
									if (pyfc_Config.weiliao_num > 0) {
										Main.xiaoxi.setMessageNum(pyfc_Config.weiliao_num);
									}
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

					if (root_id == 0) {
						// 1 判断按钮显示 2 如果有多页历史记录 3 退出小页面，关闭show，收缩菜单，到首页的状态
						if (mWebView.canGoBack()) {
							// An empty snapshot gives "", which matches none of the pages below,
							// so goBack runs.
							historylist = webviewHistory.getSize() > 0 ? webviewHistory.getItemAtIndex(webviewHistory.getSize() - 1).getUrl() : "";
							// On these pages back does nothing, so the user cannot step back past
							// them.
							if (historylist.contains("manage/index.asp")
									|| historylist.contains("company/index.asp")
									|| historylist.contains("http://app.realty.example/users/login.asp")
									|| historylist.contains("http://app.realty.example/xiaoqu/index.asp")) {
								Log.i("canGoBack_url", "----no------");
							} else {
								Log.i("canGoBack_url", "----yes------");
								mWebView.goBack();
							}

						} else {
							// With no page to go back to, this screen is closed through
							// activity_control; if the snapshot is empty the page menu is hidden
							// as well.
							pyfc_Config.activity_control.close(MainShow.this);
							if (webviewHistory.getSize() == 0) { // 最后一个历史记录 隐藏
								mWebView.loadUrl("javascript:slideYincang()");
							}
						}

					}
					else {
						historylist = webviewHistory.getSize() > 0 ? webviewHistory.getItemAtIndex(webviewHistory.getSize() - 1).getUrl() : "";
						if (historylist.contains("manage/index.asp")
								|| historylist.contains("company/index.asp")
								|| historylist.contains("http://app.realty.example/users/login.asp")
								|| historylist.contains("http://app.realty.example/xiaoqu/index.asp")) {
							// On these pages the history is cleared after one second and the exit
							// dialog is shown.
							mWebView.postDelayed(new Runnable() {
							    @Override
							    public void run() {
							    	mWebView.clearHistory();
							    }
							}, 1000);
							dialog();
						} else {
							// Back goes to the first WebView that can go back: main fragment, then
							// first, then second, then this screen's own; if none can, the exit
							// dialog opens.
							if (mainFragment.mWebView != null && mainFragment.mWebView.canGoBack()) {
								mainFragment.mWebView.goBack();
							} else if (FirstFragment.mWebView != null && FirstFragment.mWebView.canGoBack()) {
								FirstFragment.mWebView.goBack();
							} else if (SecondFragment.mWebView != null && SecondFragment.mWebView.canGoBack()) {
								SecondFragment.mWebView.goBack();
							} else if (MainShow.mWebView.canGoBack()) {
								MainShow.mWebView.goBack();
							} else {
								dialog();
							}
						}
					}
					// Runs after the branch above, so the new root_id only affects the next back
					// press.
					if (isTaskRoot()) { // 判断根节点ID
						root_id = 1;
					}
				}
				return false;
			}
		});
		UIhandler = new Handler();
		Log.i("mUrl------------", mUrl + "");
		// Called after the WebView, bar and clients are ready; on the home URL it shows the
		// fragment instead of loading the page.
		weblink(savedInstanceState, mUrl);
		pyfc_Config.WebUrl = mUrl;
		initAudioRecorder();

		// Taken last and used by the menu and back handlers until the next link replaces it.
		webviewHistory = mWebView.copyBackForwardList();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		// Only the static web_url changes; the page is not reloaded and getIntent still returns
		// the first intent.
		yd_url = intent.getStringExtra("yd_url");
		xiaoxi_url = intent.getStringExtra("xiaoxi_url");
		if (yd_url != null) {
			web_url = yd_url;
		} else if (xiaoxi_url != null) {
			web_url = xiaoxi_url;
		}
		super.onNewIntent(intent);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Another MainShow may have taken over the static fields, so they are pointed back at this
		// screen's WebView and title when it resumes.
		mWebView = (Html5WebView) mLayout.getChildAt(0);
		title_n = findViewById(R.id.title);
	}

	protected void onStart() {
		super.onStart();
		// Shows the dialog only while the page is still loading; a screen brought back after its
		// page reached 100 shows none.
		if (loading == null && pagejiazai != 100) {
			Log.i("Loading_view", "-------mainshow-------onStart");
			loading = new Loading_view(this, R.style.CustomDialog);
			loading.show();
		}
		Log.i("onStart", "----------onStart------------");
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	protected void onRestart() {
		super.onRestart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is always consumed here. When the main screen is open the logic follows the back
		// button, except that on the root path only this WebView is stepped back and no exit
		// dialog appears. An empty history snapshot does nothing there.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (pyfc_Config.main_open == 1) {
				Log.i("onKeyDown", "-----------------1----------");
				new Thread(new Runnable() {
					public void run() {
						try {
							URL url = new URL("http://app.realty.example/inc/weiliao_num_ajax.asp?loginType=1&loginname="
									+ pyfc_Config.user_name + "&loginpass=" + pyfc_Config.user_pass + "&loginID="
									+ pyfc_Config.user_id + "&DateTime=" + xttime);
							HttpURLConnection conn = (HttpURLConnection) url.openConnection();
							conn.setDoOutput(true);
							conn.connect();

							if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
								BufferedReader reader = new BufferedReader(
										new InputStreamReader(conn.getInputStream()));
								String line = null;
								StringBuffer result = new StringBuffer();
								while ((line = reader.readLine()) != null) {
									result.append(line);
								}
								reader.close();
								conn.disconnect();
								pyfc_Config.weiliao_num = Integer.parseInt(result.toString());
								// Unlike the back button, this updates the badge even when the
								// count is zero.
								Main.xiaoxi.setMessageNum(pyfc_Config.weiliao_num);
							}
						} catch (IOException e) {
							e.printStackTrace();
						} catch (NumberFormatException e) {
							e.printStackTrace();
						}
					}
				}).start();

				if (root_id == 0) {
					// 1 判断按钮显示 2 如果有多页历史记录 3 退出小页面，关闭show，收缩菜单，到首页的状态
					Log.i("onKeyDown", "-----------------2----------");
					if (mWebView.canGoBack()) {
						historylist = webviewHistory.getSize() > 0 ? webviewHistory.getItemAtIndex(webviewHistory.getSize() - 1).getUrl() : "";
						if (historylist.contains("manage/index.asp") || historylist.contains("company/index.asp")
								|| historylist.contains("http://app.realty.example/users/login.asp")
								|| historylist.contains("http://app.realty.example/xiaoqu/index.asp")) {
							Log.i("canGoBack", "----1-----");
						} else {
							Log.i("canGoBack", "----2-----");
							mWebView.goBack();
						}
					} else {
						Log.i("onKeyDown", "-----------------3----------");
						pyfc_Config.activity_control.close(this);
						if (webviewHistory.getSize() == 0) { // 最后一个历史记录 隐藏
							mWebView.loadUrl("javascript:slideYincang()");
						}
					}
				}
				else {
					Log.i("onKeyDown", "-----------------4---------"+(webviewHistory.getSize() - 1));
					if (webviewHistory.getSize() > 0) {
						historylist = webviewHistory.getItemAtIndex(webviewHistory.getSize() - 1).getUrl();
						if (historylist.contains("manage/index.asp") || historylist.contains("company/index.asp")
								|| historylist.contains("http://app.realty.example/users/login.asp")
								|| historylist.contains("http://app.realty.example/xiaoqu/index.asp")) {
							mWebView.postDelayed(new Runnable() {
								@Override
				                public void run() {
									mWebView.clearHistory();
								}
							}, 1000);
						} else {
							if (mWebView.canGoBack()) {
								mWebView.goBack();
							}
						}
					}
				}
				if (isTaskRoot()) { // 判断根节点ID
					root_id = 1;
				}
			} else {
				Log.i("onKeyDown", "-----------------2----------");
				// Waits 100 ms, then closes this screen only if its WebView has at least one
				// history entry.
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						if(mWebView.copyBackForwardList().getSize() > 0){
							pyfc_Config.activity_control.close(MainShow.this);
						}
					}
				}, 100);
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Adds one menu item that shows the app version.
		menu.add(Menu.NONE, Menu.NONE, Menu.NONE, "版本：" + pyfc_Config.getVerhao(this) + "  示例房产网版权所有");
		return super.onCreateOptionsMenu(menu);
	}

	// 刷新页面
	public void tiaozhuan_url(String url) {
		mWebView.loadUrl(url);
	}

	// 调用网页的 imgload 显示已上传的图片
	public static void Zhaopian_url(String url) {
		// The path goes inside a single-quoted JavaScript string on the newest MainShow's WebView;
		// a quote in it would end the string.
		mWebView.loadUrl("javascript: imgload ('" + url + "')");
	}

	class Html5WebViewClient extends Html5WebView.BaseWebViewClient {
		@Override
		public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
			// Any certificate error cancels the load, so such pages never show.
			handler.cancel();
		}

		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {

			view.stopLoading();
			// Network and load errors replace the page with a bundled 404 page.
			view.loadUrl("file:///android_asset/404.html");
		}

		@SuppressWarnings("deprecation") @Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			// Every page start resets the picture counter to 8 and arms a fresh 10-second timeout.
			// The runnable shows a refresh prompt only if progress has not reached 100; its
			// Refresh button reloads mUrl. Failures while building or showing the dialog are only
			// logged.
			target_type = getValueByName(url, "target_id");
			pyfc_Config.pic_up_num = 8;
			handler_cs = new Handler();
			runnable_cs = new Runnable() {
				@Override
				public void run() {
					Log.d("Timeoutpagejiazai", ".....runnable_cs......" + pagejiazai);
					if (pagejiazai != 100) {
						Log.d("Timeoutpagejiazai", "..........." + pagejiazai);
						if (refreshLayout != null) {
							refreshLayout.finishRefresh();
						}
						try {
							xxbuilder = new AlertDialog.Builder(MainShow.this, R.style.Theme_AppCompat_Light_Dialog_Alert);
							xxbuilder.setTitle("提示");
							xxbuilder.setMessage("超时请点击刷新！");
							xxbuilder.setPositiveButton("刷新", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialogInterface, int i) {
									dialogInterface.dismiss();
									refreshLayout.finishRefresh();
									mWebView.loadUrl(mUrl);
								}
							});
							xxbuilder.show();
						} catch (Throwable e) {
							e.printStackTrace();
						}
					}
				}
			};
			// The skip is decided by mUrl, the screen's own page, not by the URL now starting.
			if (!mUrl.contains("iurl.asp")) {
				handler_cs.postDelayed(runnable_cs, 10000);
			}
			super.onPageStarted(view, url, favicon);

		}

		@Override
		public void onPageFinished(WebView view, String url) {
			// Image loading is allowed again once the page finishes.
			view.getSettings().setBlockNetworkImage(false);// 结束时取消加锁
			Log.i("loading", "--------------onPageFinished-------------------");
			if (loading != null) {
				Log.i("loading", "--------------onPageFinished-------------------");
				// Cleared to null so the next navigation or onStart can build a new dialog.
				loading.dismiss();
				loading = null;
			}
			super.onPageFinished(view, url);
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			fanhui_zt = 1;
			pyfc_Config.WebUrl = url;
			Log.i("Config", "MainShow_loadUrl:" + url);
			// Refreshes the snapshot that the back handlers read.
			webviewHistory = mWebView.copyBackForwardList();
			int listSize = webviewHistory.getSize();
			Log.i("webviewHistorylist", "-------------" + listSize);
			for (int k = 0; k < listSize; k++) {
				WebHistoryItem item = webviewHistory.getItemAtIndex(k);
				Log.i("webviewHistorylist", "-------------" + item.getUrl());
			}

			// A link with no tapped element is treated as a redirect and tagged. "a.asp" becomes
			// "a.asp?target_id=no_blank" and "a.asp?x=1" becomes "a.asp?x=1&target_id=no_blank".
			// getValueByName returns the first match, so an earlier target_id still wins.
			final WebView.HitTestResult hitTestResult = view.getHitTestResult();
			// 没有点击目标时视为重定向
			if (TextUtils.isEmpty(hitTestResult.getExtra()) || hitTestResult.getType() == WebView.HitTestResult.UNKNOWN_TYPE) {
				// 给添加一个标记
				if (url.contains("?")) {
					url = url + "&target_id=no_blank";
				} else {
					url = url + "?target_id=no_blank";
				}
				Log.e("重定向", "重定向: " + hitTestResult.getType() + " && EXTRA（）" + hitTestResult.getExtra() + "------");
				Log.e("重定向", "GetURL: " + view.getUrl() + "\ngetOriginalUrl()" + view.getOriginalUrl());
				Log.d("重定向", "URL: " + url);
			}

			// These schemes, APK links and other sites go to an outside app in a new task.
			if (url.startsWith("mailto:") || url.startsWith("geo:") || url.startsWith("weixin://")
					|| url.startsWith("alipays://") || url.startsWith("tel:") || url.endsWith(".apk")
					|| pyfc_Config.isOtherSite(url)) {
				Uri uri = Uri.parse(url);
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
				return true;
			}

			target_type = getValueByName(url, "target_id");
			// Clears App's list of extra MainShows and opens a fresh one on the fixed list page
			// with target_id blank_show.
			if (target_type.contains("close_main")) {
				App.clearActivity();
				intent = new Intent(MainShow.this, MainShow.class);
				Bundle bundle = new Bundle();
				bundle.putString("url", "http://app.realty.example/personal/rengoulist.asp?target_id=blank_show");
				intent.putExtra("bundle", bundle);
				startActivity(intent);
				return true;
			}
			// Opens the link in a new MainShow, whose onCreate sets its bar for blank_list.
			if (target_type.contains("blank_list")) {
				intent = new Intent(MainShow.this, MainShow.class);
				Bundle bundle = new Bundle();
				bundle.putString("url", url);
				intent.putExtra("bundle", bundle);
				startActivity(intent);
				return true;

			}
			// Closes every MainShow through activity_control, shows Main's chat fragment (built on
			// first use) and sets the three tab icons to mark the chat tab.
			if (target_type.contains("weiliao")) {
				pyfc_Config.activity_control.closeAll();
				if (Main.instance.fm_second == null){
					Main.instance.fm_second = new SecondFragment(web_url_weiliao);
				}
				Main.instance.showFragment(Main.instance.fm_second, Main.instance.fm_second);
				Main.instance.go_center_ico.setImageDrawable(getResources().getDrawable(
						R.drawable.center));
				Main.instance.go_weiliao_ico.setImageDrawable(getResources().getDrawable(
						R.drawable.weiliao_down));
				Main.instance.home_but.setImageDrawable(getResources().getDrawable(
						R.drawable.home));
				mWebView.loadUrl("javascript:slideYincang()");
				return true;
			}
			// Same as the chat case, but for the member-centre fragment and its tab icons.
			if (target_type.contains("huiyuan")) {
				pyfc_Config.activity_control.closeAll();
				if (Main.instance.fm_first == null){
					Main.instance.fm_first = new FirstFragment();
				}
				Main.instance.showFragment(Main.instance.fm_first, Main.instance.fm_first);
				Main.instance.go_center_ico.setImageDrawable(getResources().getDrawable(
						R.drawable.center_down));
				Main.instance.go_weiliao_ico.setImageDrawable(getResources().getDrawable(
						R.drawable.weiliao));
				Main.instance.home_but.setImageDrawable(getResources().getDrawable(
						R.drawable.home));
				mWebView.loadUrl("javascript:slideYincang()");
				return true;
			}
			// Any link to the home page returns to Main's home fragment instead of loading here.
			if (url.contains("http://app.realty.example/index.asp")) {
				pyfc_Config.activity_control.closeAll();
				if (Main.instance.fm_main == null){
					Main.instance.fm_main = new mainFragment();
				}
				Main.instance.showFragment(Main.instance.fm_main, Main.instance.fm_main);
				mWebView.loadUrl("javascript:slideYincang()");
				Main.instance.go_center_ico.setImageDrawable(getResources().getDrawable(
						R.drawable.center));
				Main.instance.go_weiliao_ico.setImageDrawable(getResources().getDrawable(
						R.drawable.weiliao));
				Main.instance.home_but.setImageDrawable(getResources().getDrawable(
						R.drawable.home_down));
				return true;
			}
			// Loads the page with "?bb=32" appended, and always with '?'.
			if (url.contains("add_cs.asp")) {
				view.loadUrl(url + "?bb=32");
				return true;
			}
			// A chat link only refreshes the unread count in the background; the link itself is
			// not opened.
			if (url.contains("http://app.realty.example/chat/?nameid=")) { // 微聊连接
				Runnable runnable = new Runnable() {
					public void run() {
						try {
							URL url = new URL("http://app.realty.example/inc/weiliao_num_ajax.asp?loginType=1&loginname="
									+ pyfc_Config.user_name + "&loginpass=" + pyfc_Config.user_pass + "&loginID="
									+ pyfc_Config.user_id + "&DateTime=" + xttime);
							HttpURLConnection conn = (HttpURLConnection) url.openConnection();
							conn.setDoOutput(true);
							conn.connect();

							if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
								BufferedReader reader = new BufferedReader(
										new InputStreamReader(conn.getInputStream()));
								String line = null;
								StringBuffer result = new StringBuffer();
								while ((line = reader.readLine()) != null) {
									result.append(line);
								}
								reader.close();
								conn.disconnect();
								pyfc_Config.weiliao_num = Integer.parseInt(result.toString());
								Main.xiaoxi.setMessageNum(pyfc_Config.weiliao_num);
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
				};
				new Thread(runnable).start();
				return true;
			}
			// Other links load in this WebView behind the loading dialog.
			if (loading == null) {
				Log.i("Loading_view", "-------Main-------shouldOverrideUrlLoading");
				loading = new Loading_view(MainShow.this, R.style.CustomDialog);
				loading.show();
			}
			view.loadUrl(url);
			return true;

		}

	}

	class Html5WebChromeClient extends Html5WebView.BaseWebChromeClient {
		@Override
		public void onReceivedTitle(WebView view, String title) {
			super.onReceivedTitle(view, title);
			// Titles containing "/" are ignored. "A_B_C" shows A and sets webTitle B and webAbout
			// C; "A_B" sets webTitle B and leaves webAbout as it was; a title with no "_" fills
			// all three.
			if (!title.contains("/")) {
				if (title.contains("_")) {
					webTitle_arry = title.split("_");
					title_n.setText(webTitle_arry[0]);
					if (webTitle_arry.length > 2) {
						webTitle = webTitle_arry[1];
						webAbout = webTitle_arry[2];
					}
					if (webTitle_arry.length > 1) {
						webTitle = webTitle_arry[1];
					}
				} else {
					title_n.setText(title);
					webTitle = title;
					webAbout = title;
				}
			}
		}

		@TargetApi(Build.VERSION_CODES.LOLLIPOP)
		@Override
		public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
				WebChromeClient.FileChooserParams fileChooserParams) {
			Log.d("onShowFileChooser", "------top------");

			// A callback still pending is answered with null first, because the WebView waits for
			// one answer per request.
			if (mFilePathCallback != null) {
				mFilePathCallback.onReceiveValue(null);
			}
			mFilePathCallback = filePathCallback;
			Log.d("onShowFileChooser", "------------" + mFilePathCallback);
			Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
				Log.d("onShowFileChooser", "-------１-----");
				takePictureIntent = null;
			}
			// The chooser opens image content; the result comes back in onActivityResult under
			// INPUT_FILE_REQUEST_CODE.
			Intent contentSelectionIntent = new Intent(Intent.ACTION_GET_CONTENT);
			contentSelectionIntent.setType("image/*");

			Intent[] intentArray;
			if (takePictureIntent != null) {
				intentArray = new Intent[]{
						takePictureIntent};
			} else {
				intentArray = new Intent[0];
			}

			Log.i("openFileChooser", "-------0-----------");
			Intent chooserIntent = new Intent(Intent.ACTION_CHOOSER);
			chooserIntent.putExtra(Intent.EXTRA_INTENT, contentSelectionIntent);
			chooserIntent.putExtra(Intent.EXTRA_TITLE, "Image Chooser");
			chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, intentArray);

			startActivityForResult(chooserIntent, INPUT_FILE_REQUEST_CODE);

			return true;

		}

		/**
		 * The three openFileChooser overloads do the same: store the single-Uri callback and open
		 * an image picker under FILECHOOSER_RESULTCODE.
		 */
		public void openFileChooser(ValueCallback<Uri> uploadMsg) {

			mUploadMessage = uploadMsg;
			Intent i = new Intent(Intent.ACTION_GET_CONTENT);
			i.addCategory(Intent.CATEGORY_OPENABLE);
			i.setType("image/*");
			Log.i("openFileChooser", "-------1-----------");
			startActivityForResult(Intent.createChooser(i, "Image Chooser"), FILECHOOSER_RESULTCODE);

		}

		public void openFileChooser(ValueCallback valueCallback, String acceptType) {
			mUploadMessage = valueCallback;
			Intent i = new Intent(Intent.ACTION_GET_CONTENT);
			i.addCategory(Intent.CATEGORY_OPENABLE);
			i.setType("image/*");
			Log.i("openFileChooser", "-------2-----------");
			startActivityForResult(Intent.createChooser(i, "Image Chooser"), FILECHOOSER_RESULTCODE);
		}

		@Override
		public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
			mUploadMessage = uploadMsg;
			Intent i = new Intent(Intent.ACTION_GET_CONTENT);
			i.addCategory(Intent.CATEGORY_OPENABLE);
			i.setType("image/*");
			Log.i("openFileChooser", "-------3-----------");
			startActivityForResult(Intent.createChooser(i, "Image Chooser"), FILECHOOSER_RESULTCODE);

		}

		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			super.onProgressChanged(view, newProgress);
			// The stored progress is what onStart and the timeout runnable check. At 100 the
			// refresh spinner stops and the pending timeout is removed.
			pagejiazai = newProgress;
			if (loading != null) {
				loading.dushu("" + newProgress);
			}
			Log.i("newProgress", "-------" + newProgress + "----------" + view.getUrl());
			if (newProgress == 100) {
				refreshLayout.finishRefresh();
				handler_cs.removeCallbacks(runnable_cs);
			}
		}

		@Override
		public void onCloseWindow(WebView window) {
			super.onCloseWindow(window);
		}

		@Override
		public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
			return super.onCreateWindow(view, isDialog, isUserGesture, resultMsg);
		}

	}

	// 加载网页
	public void weblink(Bundle savedInstanceState, String mUrls) {
		// The home URL shows the main fragment over the WebView without loading it. Otherwise
		// saved WebView state is restored if present, and only then is the URL loaded.
		if (mUrls.contains("http://app.realty.example/index.asp")) {
			if (fm_main == null){
				fm_main = new mainFragment();
			}
			// A null second argument takes showFragment's path that leaves the top bar unchanged.
			showFragment(fm_main, null);
			home_but.setImageDrawable(getResources().getDrawable(
					R.drawable.home_down));
			target_type = getValueByName(mUrls, "target_id");
		} else if (webViewState != null) {
			Log.i("mWebView.loadUrl", "webViewState!= null");
			mWebView.restoreState(webViewState);
		} else if (savedInstanceState != null) {
			Log.i("mWebView.loadUrl", "savedInstanceState!= null");
			mWebView.restoreState(savedInstanceState);
		} else {
			Log.i("mWebView.loadUrl", "webViewState!= null  && savedInstanceState!= null");
			mWebView.loadUrl(mUrls);
		}
	}

	// java获取网页参数值
	public static String getValueByName(String url, String name) {
		// Splits the text after the first '?' on '&' and returns the first pair that starts with
		// "name=". With no '?' the index is -1, so the whole URL is scanned. "p.asp?uid=5&id=7"
		// with "id" gives "7", since "uid=5" does not start with "id=". Missing parameters give
		// "", and values are not URL-decoded.
		String result = "";
		int index = url.indexOf("?");
		String str_canshu = url.substring(index + 1, url.length());
		String[] arry_canshu = str_canshu.split("&");
		for (String temp : arry_canshu) {
			if (temp.startsWith(name + "=")) {
				result = temp.replace(name + "=", "");
				break;
			}
		}
		return result;
	}

	public boolean isNumeric(String str) {
		// The pattern allows zero digits, so "" counts as numeric; "12a" does not.
		Pattern pattern = Pattern.compile("[0-9]*");
		Matcher isNum = pattern.matcher(str);
		if (!isNum.matches()) {
			return false;
		}
		return true;
	}

	public String fuc_chijianchuo() {
		// 获取Unix时间戳
		return String.valueOf(System.currentTimeMillis() / 1000);
	}

	public void getParameter() {
		Intent intent = getIntent();
		// With a bundle, topbuju, url and topbuju_leibie are read from it and may become null if a
		// key is absent. Without one, the home page with uid is used and topbuju stays "0".
		Bundle bundle = intent.getBundleExtra("bundle");
		if (bundle != null) {
			topbuju = bundle.getString("topbuju");
			mUrl = bundle.getString("url");
			topbuju_leibie = bundle.getString("topbuju_leibie");
		} else {
			mUrl = "http://app.realty.example/index.asp?uid=" + pyfc_Config.user_temp_id;
		}

		// An empty or missing url falls back to the bare home page, which weblink then shows as
		// the main fragment.
		if (TextUtils.isEmpty(mUrl)) {
			mUrl = "http://app.realty.example/index.asp";
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		xiaohui = 0;

		System.out.println("MAIN_2149_界面被销毁了");
		// The loading dialog is dismissed so it does not outlive the activity's window.
		if(loading != null){
			loading.dismiss();
			loading = null;
		}
		// handler_cs is null when no page has started, for example on the home-fragment path; the
		// resulting exception is caught and printed.
		try {
			if (!mUrl.contains("iurl.asp")) {
				handler_cs.removeCallbacks(runnable_cs);
			}
		} catch (Exception e) {
			System.out.println("Error :" + e.getMessage());
		}
	}

	public void showFragment(Fragment fragment1, Fragment fragment2) {
		// Nothing happens when fragment1 is already current. Otherwise the current fragment is
		// hidden first.
		if (pyfc_Config.currentFragment == fragment1) {
			return;
		}

		FragmentTransaction transaction = manager.beginTransaction();
		transaction.hide(pyfc_Config.currentFragment);
		// When a second fragment is given, the bar switches to the logo layout and that fragment
		// becomes current. commitAllowingStateLoss lets this run even after the state has been
		// saved.
		if (fragment2 != null) {
			logo_top.setVisibility(View.VISIBLE);
			fanhui_but.setVisibility(View.GONE);
			title_n.setVisibility(View.GONE);


			pyfc_Config.currentFragment = fragment2;
			if (!fragment2.isAdded()) {
				transaction.add(R.id.web_layout, fragment2).show(fragment2).commitAllowingStateLoss();
			} else {
				transaction.show(fragment2).commitAllowingStateLoss();
			}
		} else {
			pyfc_Config.currentFragment = fragment1;
			if (!fragment1.isAdded()) {
				transaction.add(R.id.web_layout, fragment1).show(fragment1).commitAllowingStateLoss();
			} else {
				transaction.show(fragment1).commitAllowingStateLoss();
			}
		}
	}

	/**
	 * 获取请求头
	 */
	private String getReqeustHeader(HttpURLConnection requestHeaders) {
		StringBuilder ret = new StringBuilder();
		for (String key : requestHeaders.getRequestProperties().keySet()) {
			String val = requestHeaders.getRequestProperty(key);
			ret.append(key).append(":").append(val).append("\n");
		}
		return ret.toString();
	}

	/**
	 * 随机字符串
	 */
	public static String NonceStr() {
		// The input is a random double, "::" and the date text, at least 33 bytes, so the Base64
		// text has at least 44 characters and the 32-character cut never runs short. The first 32
		// characters hold no line break from Base64.DEFAULT.
		String res = Base64.encodeToString((Math.random() + "::" + new Date().toString()).getBytes(), Base64.DEFAULT);
		return res.substring(0, 32);
	}

	// 转xm.由Map到xml
	public static String GetMapToXML(Map<String, String> map) {
		// Keys become tags and values go in as is, in the map's iteration order, with no escaping:
		// {a=1} gives "<xml><a>1</a></xml>".
		StringBuffer sb = new StringBuffer();
		sb.append("<xml>");
		for (Map.Entry<String, String> entry : map.entrySet()) {
			sb.append("<" + entry.getKey() + ">");
			sb.append(entry.getValue());
			sb.append("</" + entry.getKey() + ">");
		}
		sb.append("</xml>");
		return sb.toString();
	}

	/**
	 * 按key排序拼接成url参数串
	 *
	 * @param params 参数集合
	 * @param encode 是否对参数值进行utf-8 URL编码
	 * @param keyToLower 是否将key转为小写
	 * @return
	 */
	public static String formatUrlMap(Map<String, String> params, boolean encode, boolean keyToLower) {
		// Entries are sorted by key, blank keys are dropped, values are optionally URL-encoded and
		// keys optionally lower-cased, then joined with '&' and the trailing '&' cut. {b=2, a="x
		// y"} with encoding gives "a=x+y&b=2". Any exception, such as a null value or key, returns
		// null.
		try {
			String url;
			List<Map.Entry<String, String>> list = new ArrayList<Map.Entry<String, String>>(params.entrySet());

			Collections.sort(list, new Comparator<Map.Entry<String, String>>() {
				@Override
				public int compare(Map.Entry<String, String> o1, Map.Entry<String, String> o2) {
					return o1.getKey().compareTo(o2.getKey());
				}
			});

			StringBuilder sb = new StringBuilder();
			for (Map.Entry<String, String> items : list) {
				if (StringUtils.isNotBlank(items.getKey())) {
					String key = items.getKey();
					String val = items.getValue();
					if (encode) {
						val = URLEncoder.encode(val, "utf-8");
					}
					if (keyToLower) {
						sb.append(key.toLowerCase() + "=" + val);
					} else {
						sb.append(key + "=" + val);
					}
					sb.append("&");
				}
			}
			url = sb.toString();
			if (!url.isEmpty())
				url = url.substring(0, url.length() - 1);
			return url;
		} catch (Exception e) {
			return null;
		}
	}

	// 解析xml
	public static Map<String, String> doXMLParse(String strxml) throws Exception {
		// The declared encoding is rewritten to UTF-8 because the text is turned into UTF-8 bytes
		// below.
		strxml = strxml.replaceFirst("encoding=\".*\"", "encoding=\"UTF-8\"");
		if (null == strxml || "".equals(strxml)) {
			return null;
		}
		Map<String, String> m = new HashMap<String, String>();
		InputStream in = new ByteArrayInputStream(strxml.getBytes("UTF-8"));
		// The entity resolver returns an empty source, so external entities resolve to nothing
		// instead of being fetched.
		SAXBuilder builder = new SAXBuilder();
		// 不加载外部实体
		builder.setEntityResolver(new EntityResolver() {
			@Override
			public InputSource resolveEntity(String publicId, String systemId) {
				return new InputSource(new StringReader(""));
			}
		});
		Document doc = builder.build(in);
		Element root = doc.getRootElement();
		// Only direct children of the root become map entries; deeper markup is rebuilt as text by
		// getChildrenText. A repeated tag name keeps the last value.
		List list = root.getChildren();
		for (Iterator it = list.iterator(); it.hasNext(); ) {
			Element e = (Element) it.next();
			String k = e.getName();
			String v = "";
			List children = e.getChildren();
			if (children.isEmpty()) {
				v = e.getTextNormalize();
			} else {
				v = getChildrenText(children);
			}
			m.put(k, v);
		}
		// 关闭流
		in.close();
		return m;
	}

	// HTTP 请求，返回响应字符串
	public static String httpsRequest(String requestUrl, String requestMethod, String outputStr) {
		// Writes outputStr as the UTF-8 body only when it is non-null and returns the response as
		// one string. readLine drops line breaks, so lines are joined without them. Any failure is
		// printed and null is returned.
		try {
			URL url = new URL(requestUrl);
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			conn.setDoOutput(true);
			conn.setDoInput(true);
			conn.setUseCaches(false);
			conn.setRequestMethod(requestMethod);
			conn.setRequestProperty("content-type", "application/x-www-form-urlencoded");
			if (null != outputStr) {
				OutputStream os = conn.getOutputStream();
				os.write(outputStr.getBytes("UTF-8"));
				os.close();
			}
			InputStream ins = conn.getInputStream();
			InputStreamReader inr = new InputStreamReader(ins, "utf-8");
			// 缓冲
			BufferedReader read = new BufferedReader(inr);
			StringBuffer buffer = new StringBuffer();
			String line;

			while ((line = read.readLine()) != null) {
				buffer.append(line);
			}
			// 釋放资源
			read.close();
			inr.close();
			ins.close();

			conn.disconnect();
			return buffer.toString();
		} catch (ConnectException ce) {
			System.out.println("连接超时：{}" + ce);
		} catch (Exception e) {
			System.out.println("https请求异常：{}" + e);
		}
		return null;
	}

	// 獲取子結點的xml
	public static String getChildrenText(List children) {
		// Rebuilds each child as "<name>…</name>", with nested children first and the element's
		// normalized text after them; attributes are dropped. For a child b holding c="1" and text
		// "x", the result is "<b><c>1</c>x</b>".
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
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		Log.d("onActivityResult", "---------1-------"+ requestCode+"4");
		if (requestCode == FILECHOOSER_RESULTCODE) {
			Log.d("onActivityResult", "---------2-------");
			if (null == mUploadMessage) {
				return;
			}
			Uri result = null;
			if (intent != null && resultCode == RESULT_OK) {
				result = intent.getData();
			}
			if (result != null) {
				String path = ImageFilePath.getPath(this, result);
				result = Uri.parse("file:///" + path);
			}
			mUploadMessage.onReceiveValue(result);
			mUploadMessage = null;

		} else if (requestCode == INPUT_FILE_REQUEST_CODE && mFilePathCallback != null) {
			Uri[] results = null;
			Log.d("onActivityResult", "---------3-------1--------"+ resultCode+"-----------" +mFilePathCallback);
			if (resultCode == Activity.RESULT_OK) {
				Log.d("onActivityResult", "---------4------" + intent);
				if (intent == null) {

					if (mCameraPhotoPath != null) {
						Log.d("camera_photo_path", mCameraPhotoPath);
						results = new Uri[]{Uri.parse(mCameraPhotoPath)};
					}
				} else {
					String dataString = intent.getDataString();
					Log.d("camera_dataString", dataString);
					if (dataString != null) {
						results = new Uri[]{Uri.parse(dataString)};
					}
				}
			}
			mFilePathCallback.onReceiveValue(results);
			mFilePathCallback = null;

		} else if (requestCode != 0) {
			super.onActivityResult(requestCode, resultCode, intent);
			return;
		}
		if (resultCode == 2) {
			String nurl = intent.getStringExtra("nurl");
			Log.d("onActivityResult", " = " + nurl);

		}

		// Code 0 brings a "photos" list of local paths. One upload thread is started per path,
		// named by that path, because FTPrunnable reads the path from its thread name.
		if (requestCode == 0 && intent != null) {
			List<?> list = (List<?>) intent.getExtras().getSerializable("photos");
			Log.d("piclist-------------", ListToString(list));
			mWebView.loadUrl("javascript: showlayer ('图片正在上传中...')");
			for (int i = 0; i < list.size(); i++) {
				Thread uploadThread = new Thread(FTPrunnable);
				uploadThread.setName((String) list.get(i));
				uploadThread.start();
			}
		}

	}

	public static String ListToString(List<?> list) { // 定义一个StringBuffer类对象sb;
		// Joins the items with "#" after each, prefixed by "L". Nulls and the very same ""
		// instance are skipped, and nested lists are flattened recursively: [a, b] gives "La#b#"
		// and [[x]] gives "LLx##". A null or empty list gives "L".
		StringBuffer sb = new StringBuffer();
		if (list != null && list.size() > 0) {
			for (int i = 0; i < list.size(); i++) { // 循环集合中的元素
				if (list.get(i) == null || list.get(i) == "")
					continue;
				if (list.get(i) instanceof List<?>) { // 递归
					sb.append(ListToString((List<?>) list.get(i)));
					sb.append("#");
				} else { // 执行添加操作，将当前元素与分隔符添加到sb中
					sb.append(list.get(i)).append("#");
				}
			}
		}
		return "L" + sb.toString(); // 返回拼装之后的字符串
	}

	// 登陆刷新
	public static void URl_load() {
		// Posting through this screen's WebView moves the call onto the main thread before the
		// first fragment's WebView loads the user centre.
		mWebView.post(new Runnable() {
			public void run() {
				FirstFragment.mWebView.loadUrl("http://app.realty.example/users/index.asp");
			}
		});
	}

	/**
	 * 根据手机分辨率从dp单位转成为px(像素)
	 */
	public static int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before truncating rounds to the nearest pixel: 15 dp at density 1.5 is 22.5,
		// which gives 23.
		return (int) (dpValue * scale + 0.5f);
	}

	public static int px2dp(Context context, int px) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// The reverse conversion with the same rounding: 100 px at density 3 is 33.3, which gives
		// 33.
		return (int) (px / scale + 0.5f);
	}

	/**
	 * Exposed to pages as login_jstojava. Its methods run on the WebView's bridge thread, so UI
	 * work is posted to the main thread.
	 */
	class JsObject {
		// 登陆时回调
		@JavascriptInterface
		public void callOnJs_login(String user_u_name, String user_u_pass, String user_u_id) {
			// Marks the user as logged in at once; the stored values and cookies are updated on a
			// worker thread after 100 ms.
			pyfc_Config.login_zhuangtai = 1;
			pyfc_Config.web_url_center = "http://app.realty.example/users/index.asp?md=" + xttime;// 程序域名设置
			Thread thread = new Thread() {
				public void run() {
					try {
						sleep(100);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					SharedPreferences loginSharedPreferences = getSharedPreferences(
							"loginSharedPreferences", Context.MODE_PRIVATE);
					pyfc_Config.user_name = loginSharedPreferences.getString("user_name", "没有保存数据").toString();
					pyfc_Config.user_pass = loginSharedPreferences.getString("user_pass", "没有保存数据").toString();
					pyfc_Config.user_id = loginSharedPreferences.getString("user_id", "没有保存数据").toString();
					pyfc_Config.user_cookie = loginSharedPreferences.getString("user_cookie", "没有保存数据").toString();

					// The fallback text means nothing is saved yet: the passed name, password and
					// id are stored and copied into pyfc_Config. In the else branch the passed
					// values are stored in either case, and a user_cookie string is built as well.
					if (pyfc_Config.user_name.equals("没有保存数据")) {
						// 保存登录信息
						loginSharedPreferences = getSharedPreferences(
								"loginSharedPreferences", Context.MODE_PRIVATE);
						SharedPreferences.Editor editor = loginSharedPreferences.edit();
						editor.putString("user_name", user_u_name);
						editor.putString("user_pass", user_u_pass);
						editor.putString("user_id", user_u_id);
						pyfc_Config.user_name = user_u_name;
						pyfc_Config.user_pass = user_u_pass;
						pyfc_Config.user_id = user_u_id;

						editor.commit();
					} else {
						// 更新登录信息
						loginSharedPreferences = getSharedPreferences(
								"loginSharedPreferences", Context.MODE_PRIVATE);
						SharedPreferences.Editor editor = loginSharedPreferences.edit();
						if (pyfc_Config.user_name == user_u_name) {
							editor.putString("user_name", pyfc_Config.user_name);
						} else {
							editor.putString("user_name", user_u_name);
						}
						if (pyfc_Config.user_pass == user_u_pass) {
							editor.putString("user_pass", pyfc_Config.user_pass);
						} else {
							editor.putString("user_pass", user_u_pass);
						}
						if (pyfc_Config.user_id == user_u_id) {
							editor.putString("user_id", pyfc_Config.user_id);
						} else {
							editor.putString("user_id", user_u_id);
						}

						String userCookie = "userinfo=" +
								"loginID=" + user_u_id +
								"&loginType=1" +
								"&loginpass=" + user_u_pass +
								"&loginname=" + user_u_name;
						editor.putString("user_cookie", userCookie);
						pyfc_Config.user_name = user_u_name;
						pyfc_Config.user_pass = user_u_pass;
						pyfc_Config.user_id = user_u_id;
						editor.commit();
					}
					String url = "http://app.realty.example/users/inc/login_u.asp?user_name="+pyfc_Config.user_name+"&user_pass="+pyfc_Config.user_pass+"&mipushregid="+pyfc_Config.xiaomi_regid+"&DateTime=" + xttime;
					cookieManager = CookieManager.getInstance();
					// Reads the cookies now set for the login URL, clears every cookie, then sets
					// each "name=value" pair again for the site root so all its pages receive
					// them. It ends with a sync on older releases or a flush on Lollipop and
					// later, which writes them to storage.
					String cookies = cookieManager.getCookie(url).replaceAll(" ","");
					cookieManager.setAcceptCookie(true);
					// 删除当前所有的cookie
					cookieManager.removeAllCookie();
					// 删除session cookie.
					cookieManager.removeSessionCookie();
					String[] arr_cookies = cookies.split(";");
					for (String s : arr_cookies ) {
						cookieManager.setCookie("http://app.realty.example", s.trim());
					}
					if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
						CookieSyncManager.getInstance().sync();
					} else {
						CookieManager.getInstance().flush();
					}
				}
			};
			thread.start();

		}

		// 二手房和出租房搜索
		@JavascriptInterface
		public void fzlist_onclick_GONE(String type) {
			// Maps the page's type to a search URL and category, then opens a new MainShow with
			// topbuju "1". An unknown type leaves the URL empty, so the new screen's getParameter
			// falls back to the home page.
			String topbuju_leibie_fz = "";
			String topbuju = "1";
			String fzlist_search = "";
			if (type.equals("fzlist1")) {
				fzlist_search = "http://app.realty.example/fzlist_search.asp?act=1&target_id=blank_list&lailu=android";
				topbuju_leibie_fz = "ershoufang";
			}
			if (type.equals("fzlist3")) {
				fzlist_search = "http://app.realty.example/fzlist_search.asp?act=3&target_id=blank_list&lailu=android";
				topbuju_leibie_fz = "chuzu";
			}
			if (type.equals("xflist")) {
				fzlist_search = "http://app.realty.example/xinfang/index_search.asp?target_id=blank_list&lailu=android";
				topbuju_leibie_fz = "xinfang";
			}
			if (type.equals("xiaoqu")) {
				fzlist_search = "http://app.realty.example/xiaoqu/index_search.asp?target_id=blank_list&lailu=android";
				topbuju_leibie_fz = "xiaoqu";
			}
			intent = new Intent(MainShow.this, MainShow.class);
			Bundle bundle = new Bundle();
			bundle.putString("url", fzlist_search);
			bundle.putString("topbuju", topbuju);//头部为1，正常为0，还有其它等
			bundle.putString("topbuju_leibie", topbuju_leibie_fz); //chuzu,ershoufang,xinfang,xiaoqu
			intent.putExtra("bundle", bundle);
			startActivity(intent);
		}

		@JavascriptInterface
		public void callOnJs_adr() {
			// After 100 ms on a worker thread, finish and reload run on the main thread. The
			// reload acts on the static WebView, the newest MainShow's.
			Thread thread = new Thread() {
				public void run() {
					try {
						sleep(100);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					mWebView.post(new Runnable() {
						public void run() {
							finish();
							mWebView.reload();
						}
					});

				}
			};
			thread.start();

		}

		@JavascriptInterface
		public void callOnJs2() {
			Thread thread = new Thread() {
				public void run() {
					try {
						sleep(100);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			};
			thread.start();
		}

		@JavascriptInterface
		public void callOnJs_luyin_down() {
			// Resets the length shown for the new recording; the popup is sized to half the screen
			// and shown vertically centred before recording starts.
			ltime = 0;
			// 网页在 JavaBridge 线程调用：弹窗和录音都在主线程开始
			runOnUiThread(new Runnable() {
				public void run() {
					try {
						Display display = getWindowManager().getDefaultDisplay();
						Point outSize = new Point();
						display.getSize(outSize);
						int screenWidth = outSize.x;
						int screenHeight = outSize.y;
						mPop.setWidth(screenWidth / 2);
						mPop.setHeight(screenHeight / 2);
						mPop.showAtLocation(view, Gravity.CENTER_VERTICAL, 0, 0);
						mAudioRecoderUtils.startRecord();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});

		}

		@JavascriptInterface
		public void callOnJs_luyin_up() {
			// Stopping the recorder triggers its onStop callback, which starts the upload. Errors
			// here are swallowed.
			runOnUiThread(new Runnable() {
				public void run() {
					try {
						mPop.dismiss();
						mAudioRecoderUtils.stopRecord();
					} catch (Exception e) {

					}
				}
			});

		}

		@JavascriptInterface
		public void callOnJs3(final String imgurl) {
			// This screen finishes first; the posted call then passes the image URL to tx_imgload
			// in the first fragment's page.
			MainShow.this.finish();
				mWebView.post(new Runnable() {
					public void run() {
						FirstFragment.mWebView.loadUrl("javascript: tx_imgload ('" + imgurl + "')");
					}
				});
		}

		// 关闭
		@JavascriptInterface
		public void callOnJs_close() {
			// After 2 seconds the timer thread finishes this screen and cancels the timer. A
			// second call replaces the timer field, so each task cancels whichever timer is stored
			// when it runs.
			TimerTask task = new TimerTask() {
				public void run() {
					MainShow.this.finish();
					timer.cancel();
				}
			};
			timer = new Timer();
			timer.schedule(task, 2000);
		}
	}

	// 消息提示框
	protected void dialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this,
				R.style.Theme_AppCompat_Light_Dialog_Alert);
		builder.setTitle("提示");
		builder.setMessage("确定要退出吗？");
		builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				// Confirm kills the whole app process, not only this screen.
				android.os.Process.killProcess(android.os.Process.myPid());
			}
		});
		builder.setNeutralButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.show();
	}

	private void initAudioRecorder() {
		// Both views live in the recording popup built in onCreate, so this must run after view is
		// inflated.
		micImage = view.findViewById(R.id.iv_pro);
		recordingTime = view.findViewById(R.id.recording_time);
		mAudioRecoderUtils = new AudioRecoderUtils();
		// 录音回调

		mAudioRecoderUtils.setOnAudioStatusUpdateListener(new AudioRecoderUtils.OnAudioStatusUpdateListener() {

			// 录音中....db为声音分贝，time为录音时长

			@Override
			public void onUpdate(double db, long time) {
				ltime = time;
				// Maps loudness to a drawable level: 50 dB gives 3000 + 3000 = 6000, and 100 dB
				// gives 9000.
				micImage.getDrawable().setLevel((int) (3000 + 6000 * db / 100));
			}

			// 录音结束，filePath为保存路径

			@Override
			public void onStop(String filePath) {
				Log.d("录音保存", "-------------" + filePath);

				Toast.makeText(MainShow.this, "录音保存在：" + filePath, Toast.LENGTH_SHORT).show();
				// The upload thread is named by the saved file path, which lyrunnable reads back
				// as its source file.
				Thread uploadThread = new Thread(lyrunnable);
				uploadThread.setName(filePath);
				uploadThread.start();
			}

		});
	}

	public byte[] getFromRaw(int id) {
		// Reads the resource whole, sizing the buffer from available(). Any failure is printed and
		// null is returned.
		try {
			InputStream in = getResources().openRawResource(id);
			byte[] buff = new byte[in.available()];
			in.read(buff);
			in.close();
			return buff;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	public static void sound_url(String url) {
	}


}
