/*
 * Hosts one web page in a full-screen WebView under a small top bar that holds a back button and
 * the page title. onCreate builds the WebView, attaches the page client and chrome client defined
 * below, reads the start URL from the launching intent through getParameter, and loads it. A
 * loading dialog shown in onStart receives progress from the chrome client, and the page client
 * dismisses it when the page finishes; pagejiazai remembers the last progress value. Static fields
 * such as mWebView and instance expose the current screen to other code, so static helpers like
 * Zhaopian_url work only after onCreate has run.
 */
package com.example.pyfc;

import android.app.Activity;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.webkit.CookieManager;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebBackForwardList;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Timer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Main_fw_show extends Activity {
    public static TextView title_n;
    /**
     * Assigned in onCreate and shared through this static field, so the static helpers below act
     * on whichever instance was created last.
     */
    public static Html5WebView mWebView;
    public static String yd_url;
    public static String xiaoxi_url;
    public static double jingdu;
    public static double weidu;
    public static String user_temp_id;
    public static String web_url_home;
    public static String web_url_weiliao;
    public static String web_url_zufang;
    public static String web_url_ershoufang;
    /**
     * * 文件选择与上传
     */
    public final static int INPUT_FILE_REQUEST_CODE = 3;
    private static final int FILECHOOSER_RESULTCODE = 4;
    /**
     * * 权限申请
     */
    private static final int RC_RECORD_AUDIO = 3; // 录音权限
    public static ImageView loaddown;
    public static ImageView loadup;
    public static TextView loadtitle;
    public static LinearLayout loading_list_d;
    public static EditText title_edit;
    private static long ltime;
    /**
     * Launch time in milliseconds, set in onCreate and appended as the md parameter of the
     * shortcut URLs, so each launch builds different URLs.
     */
    public static Long xttime;

    public static String web_url, web_name;
    public ImageView go_center_ico, go_weiliao_ico, go_zufang_ico, go_ershoufang_ico;
    public Loading_view loading;
    public ResolveInfo homeInfo;
    public float loadheight;
    public FragmentManager manager;
    public int new_Progress;
    public ProgressDialog progressDialog;
    public ShareDiaog shareDiaog;
    public String webTitle, webAbout;
    public String[] webTitle_arry;
    public int webpage;
    public static String Shuaxin_page;
    public String target_type;
    public Bundle webViewState;
    public CookieManager cookieManager;
    protected Context tscontext;
    ///分享
    private ImageView fenxiang_but;
    private int deltaY;
    private EditText dosearch_text;
    private ImageView dosubmit_but;
    private RelativeLayout RelrlStatus;
    // 获取获取当前历史记录列表
    private WebBackForwardList webviewHistory;
    private InputMethodManager keymanager;
    private PopupWindow mPop;
    private View view;
    private String mUrl;
    private Intent intent;
    private String url;
    private String historylist;
    private String chuan = "";
    private int newVerCode = 0;
    Calendar datetime = Calendar.getInstance();
    public float getoldy = 0, getnewy = 0;
    public float shuaxin_start = 0;
    public int fenpage = 1;
    public android.app.AlertDialog zjbuilder = null;
    public static int ccnum = 1;
    public static int pagenum = 2;
    public static int webpage_stop = 1;
    public static int pagenum_start = 0;
    private ValueCallback<Uri[]> mFilePathCallback;
    private int vercode;
    private TextView recordingTime;
    private ImageView micImage;
    private ImageView meau_ico;
    private ImageView fanhui_but;
    public ImageView home_but;
    private ImageView logo_top;
    private RelativeLayout topbarBase;
    private AudioRecoderUtils mAudioRecoderUtils;
    private ProgressBar progressBar;
    private String[] imageUrls;
    public Timer timer = null;
    /**
     * Last progress value reported by the chrome client, from 0 to 100; onStart skips the loading
     * dialog once it has reached 100.
     */
    public int pagejiazai = 0;
    private Handler handler_cs;
    private Runnable runnable_cs;
    private FrameLayout mLayout;

    //确认弹窗组件
    private AlertDialog.Builder xxbuilder;
    private int alert_zt = 0;

    private int fanhui_zt = 0;

    private int Main_show_btn = 1;
    private String mCameraPhotoPath;

    private ValueCallback<Uri> mUploadMessage;

    private MediaPlayer player;

    /**
     * LinkedHashMap keeps entries in insertion order, and there is one entry per class because a
     * second put with the same class replaces the first.
     */
    public static HashMap<Class<?>, Activity> activities = new LinkedHashMap<>();
    private int root_id = 1;

    public mainFragment fm_main = null;
    public FirstFragment fm_first = null;
    public SecondFragment fm_second = null;
    public FragmentManager fm = null;
    public FragmentTransaction transaction = null;
    public int xiaohui = 1;
    public Handler UIhandler = null;
    /**
     * Points at the most recently created instance; assigned at the start of onCreate.
     */
    public static Main_fw_show instance = null;
    public int upon = 0;
    public float pullDownY = 0;
    public float MOVE_SPEED = 8;
    private String topbuju = "0";
    private String topbuju_leibie = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //对话框声明
        instance = this;
        // The popup's content view is inflated once here and handed to a PopupWindow, which this
        // method creates but does not show.
        view = View.inflate(this, R.layout.popup_window, null);
        mPop = new PopupWindow(view);
        keymanager = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
        intent = getIntent();
        url = intent.getStringExtra("url");

        // pyfc_Config.openactivity counts created screens, and this activity is registered with
        // App.addActivity only from the second one onward.
        pyfc_Config.openactivity++;//打开一个活动加+1
        if (pyfc_Config.openactivity > 1) {//如果不是第一次打开则调用此方法
            App.addActivity(this);
        }

        // On Android N and later, installs a VM policy built with no detections enabled, which
        // replaces whatever VM policy was set before.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
            StrictMode.setVmPolicy(builder.build());
        }

        // requestWindowFeature must come before setContentView, because calling it after content
        // has been set throws an AndroidRuntimeException.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_web);  // 主layout

        mLayout = findViewById(R.id.web_layout);
        LinearLayout.LayoutParams parms = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        // The WebView is created in code and added to web_layout at match-parent size rather than
        // being inflated from the layout.
        mWebView = new Html5WebView(this);
        mWebView.setLayoutParams(parms);
        mLayout.addView(mWebView);

        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setBuiltInZoomControls(false);


        // The page client and chrome client defined below connect page events to the loading
        // dialog and the title bar.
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

        //添加分享功能
        fenxiang_but = findViewById(R.id.fenxiang);

        //搜索框
        dosearch_text = findViewById(R.id.dosearch);
        dosubmit_but = findViewById(R.id.dosubmit);


        //设置常用页面的链接
        web_url_home = "http://app.house-portal.example/index.asp?md=" + xttime + "&uid=" + pyfc_Config.user_temp_id;
        // Like the home URL above, each shortcut URL carries the launch time as md, and the home
        // URL also carries the user id from pyfc_Config.
        web_url_weiliao = "http://app.house-portal.example/users/ChatList.asp?md=" + xttime;
        web_url_zufang = "http://app.house-portal.example/fzlist.asp?act=3&md=" + xttime;
        web_url_ershoufang = "http://app.house-portal.example/fzlist.asp?act=1&md=" + xttime;

        web_name = "安居示例网";

        manager = getFragmentManager();

        // The top bar shows only the back button and the title; the logo, menu icon, status area
        // and search controls are hidden.
        rlStatus.setVisibility(View.GONE);
        logo_top.setVisibility(View.GONE);
        fanhui_but.setVisibility(View.VISIBLE);
        title_n.setVisibility(View.VISIBLE);
        meau_ico.setVisibility(View.GONE);

        dosearch_text.setVisibility(View.GONE);
        dosubmit_but.setVisibility(View.GONE);

        //返回上一个页面
        fanhui_but.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // finish() runs on ACTION_UP, so the screen closes when the finger lifts, and
                // returning false leaves the event to the view's own handling.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        break;
                    case MotionEvent.ACTION_UP:
                        finish();
                        break;
                    default:
                        break;
                }

                return false;
            }
        });


        // getParameter must run before loadUrl because it is what assigns mUrl; when the bundle's
        // url is missing or empty, it falls back to the portal home page.
        getParameter();

        Log.i("mUrl------------", mUrl + "");

        mWebView.loadUrl(mUrl);

        // 获取获取当前历史记录列表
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
        // yd_url takes precedence over xiaoxi_url, and when neither extra is present web_url keeps
        // its earlier value; here the new intent only updates these static fields.
        yd_url = intent.getStringExtra("yd_url"); // 跳转页面
        xiaoxi_url = intent.getStringExtra("xiaoxi_url"); // 消息页面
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
    }


    @Override
    protected void onStart() {
        super.onStart();

        // The dialog is created only when none exists and the last progress is not 100, so
        // returning to a fully loaded page does not show it again.
        if (loading == null && pagejiazai != 100) {
            Log.i("Loading_view", "-------Main_fw_show-------onStart");
            loading = new Loading_view(this, R.style.CustomDialog);
            loading.show();
        }

        Log.i("onStart", "----------onStart------------");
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
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        Log.i("onKeyDown", "-----------1----------");
        //activity 返回拦截
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back always finishes the activity without stepping back through the WebView's
            // history, and returning true consumes the key.
            Log.i("onKeyDown", "----------2-----------");
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The only menu entry shows the version from pyfc_Config.getVerhao followed by a fixed
        // notice.
        menu.add(0, 0, 0, "版本：" + pyfc_Config.getVerhao(this) + "  安居示例网版权所有");
        return super.onCreateOptionsMenu(menu);
    }


    public static void Zhaopian_url(String zp_url) {
        // Calls the page's imgload function with zp_url wrapped in single quotes and inserted into
        // the script as is; mWebView must already have been set by onCreate.
        mWebView.loadUrl("javascript: imgload ('" + zp_url + "')"); // 拍照上传
    }

    public void tiaozhuan_url(String url) {
        // Loads url in the shared WebView, replacing the current page.
        mWebView.loadUrl(url);
    }

    public static void sound_url(String url) {

    }


    protected void dialog() {
        // The confirm button kills the whole process with killProcess instead of finishing this
        // activity, while the neutral button only closes the dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(Main_fw_show.this, R.style.Theme_AppCompat_Light_Dialog_Alert);
        builder.setTitle("提示");
        builder.setMessage("确定要退出吗？");
        builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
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


    public static String getValueByName(String url, String name) {
        String result = "";
        // Returns the value of the first pair that starts with name=; for example, a.asp?x=1&y=2
        // with name y gives 2, and a missing name gives the empty string. Without a question mark,
        // indexOf returns -1 and substring(0) keeps the whole url for splitting.
        int index = url.indexOf("?");
        String temp = url.substring(index + 1);
        String[] keyvalue = temp.split("&");// 多个参数
        for (String str : keyvalue) {
            if (str.startsWith(name + "=")) {
                result = str.replace(name + "=", "");
                break;
            }
        }
        return result;
    }


    public boolean isNumeric(String str) {
        // The pattern must match the entire string, so 123 gives true, 12a gives false and the
        // empty string gives true; str must not be null.
        Pattern pattern = Pattern.compile("[0-9]*");
        Matcher isNum = pattern.matcher(str);
        if (!isNum.matches()) {
            return false;
        }
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // xiaohui is 1 from construction and drops to 0 here, when the activity is destroyed.
        xiaohui = 0;
        System.out.println("MAIN_2149_界面被销毁了");

        // The loading dialog is dismissed here so that it does not outlive the activity's window.
        if (loading != null) {
            loading.dismiss();
            loading = null;
        }

        // Handler callbacks are cleared only when mUrl does not contain iurl.asp, and any
        // exception from this step is caught and printed so that onDestroy still completes.
        try {
            if (!mUrl.contains("iurl.asp")) {
                handler_cs.removeCallbacksAndMessages(runnable_cs);
            }
        } catch (Exception e) {
            System.out.println("Error :" + e.getMessage());
        }
    }

    class Html5WebViewClient extends Html5WebView.BaseWebViewClient {

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // Cancelling on every certificate error stops the load, so a page with an invalid
            // certificate is never shown.
            handler.cancel();// 证书无效时拒绝加载
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            // On a load error, the page is stopped and replaced with the bundled 404.html asset.
            view.stopLoading();
            view.loadUrl("file:///android_asset/404.html");
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // Clears any network image blocking once a page has finished.
            view.getSettings().setBlockNetworkImage(false);
            Log.i("loading", "--------------onPageFinished-------------------");

            // The loading dialog shown in onStart ends here, and the field is cleared so that
            // onStart may create a new one later.
            if (loading != null) {
                Log.i("loading", "--------------onPageFinished-------------------");
                loading.dismiss();
                loading = null;
            }

            super.onPageFinished(view, url);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Every link is loaded in this same WebView, and returning true tells WebView that the
            // navigation was handled here.
            view.loadUrl(url);
            return true;
        }
    }

    class Html5WebChromeClient extends Html5WebView.BaseWebChromeClient {
        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);

                    // Titles containing a slash are ignored and the bar stays unchanged. For A_B_C
                    // the bar shows A, webTitle becomes B and webAbout becomes C; for A_B only
                    // webTitle changes, to B; a title without an underscore is used for all three.
                    if (!title.contains("/")) {
                        if (title.contains("_")) {
                            webTitle_arry = title.split("_");//启动分割，否则不成功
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

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            // pagejiazai keeps the latest progress for onStart, and the loading dialog shows the
            // value as text through dushu.
            pagejiazai = newProgress;

            if (loading != null) {
                loading.dushu(newProgress + "");
            }

            Log.i("newProgress", "-------" + newProgress + "----------" + view.getUrl());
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

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        Log.d("onActivityResult", "---------1-------" + requestCode + "4");
        if (requestCode == FILECHOOSER_RESULTCODE) {//webview 上传
            Log.d("onActivityResult", "---------2-------");
            if (null == mUploadMessage)
                return;
            // A cancelled or failed pick yields null, which is still passed on so that the page's
            // file input is answered.
            Uri result = intent == null || resultCode != RESULT_OK ? null
                    : intent.getData();

            if (result != null) {
                String path = ImageFilePath.getPath(this, result);
                result = Uri.parse("file:///" + path);
            }


            mUploadMessage.onReceiveValue(result);
            mUploadMessage = null;
        } else if (requestCode == INPUT_FILE_REQUEST_CODE && mFilePathCallback != null) {
            // 5.0+ 选择文件 和拍照回调
            Log.d("onActivityResult", "---------3-------1--------" + resultCode + "-----------" + mFilePathCallback);
            // For the Uri[] callback, a successful result with no intent uses the camera path in
            // mCameraPhotoPath, and otherwise the returned data string becomes the single result;
            // a cancelled pick passes null.
            Uri[] results = null;
            if (resultCode == Activity.RESULT_OK) {
                Log.d("onActivityResult", "---------4------" + intent);

                if (intent == null) {
                    if (mCameraPhotoPath != null) {
                        Log.d("camera_photo_path", mCameraPhotoPath);
                        results = new Uri[]{Uri.parse(mCameraPhotoPath)};
                    }

                } else {
                    String dataString = intent.getDataString();
                    Log.d("camera_dataString", String.valueOf(dataString));
                    if (dataString != null) {
                        results = new Uri[]{Uri.parse(dataString)};
                    }
                }
            }
            mFilePathCallback.onReceiveValue(results);
            // Each callback is cleared after its one onReceiveValue, so a second result for the
            // same request code no longer reaches it.
            mFilePathCallback = null;

        } else {
            // Unhandled request codes return here, so the check below runs only after one of the
            // two upload branches.
            super.onActivityResult(requestCode, resultCode, intent);
            return;
        }

        // A result code of 2 only logs the nurl extra of the returned intent.
        if (resultCode == 2) {
            Log.d("onActivityResult", " = " + intent.getStringExtra("nurl"));
        }

    }

    public void getParameter() {
        // Expects a Bundle extra named bundle that holds url, topbuju and topbuju_leibie; without
        // it, the home page with the user id is used.
        Bundle bundle = getIntent().getBundleExtra("bundle");
        if (bundle != null) {
            topbuju = bundle.getString("topbuju");
            mUrl = bundle.getString("url");
            topbuju_leibie = bundle.getString("topbuju_leibie");
        } else {
            mUrl = "http://app.house-portal.example/index.asp?uid=" + pyfc_Config.user_temp_id;
        }

        if (TextUtils.isEmpty(mUrl)) {
            mUrl = "http://app.house-portal.example/index.asp";
        }
    }
}
