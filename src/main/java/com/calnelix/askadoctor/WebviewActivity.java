/*
 * Shows one web page inside an in-app WebView, under a custom title bar, with a navigation drawer
 * on the left. onCreate reads the URL and title extras, binds the views, sets up the title and
 * menu button, builds the drawer, and loads the page last. That order is needed because loadData
 * uses hostedPageURL and loadingProgressBar, which the earlier steps set. Every link stays in the
 * same WebView, and a horizontal bar tracks each load until it reaches 100. Which drawer items
 * appear depends on LoginActivity.userBean.
 */
package com.calnelix.askadoctor;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.drawerlayout.widget.DrawerLayout;

import com.calnelix.app.MyApplication;

import java.util.ArrayList;
import java.util.List;

public class WebviewActivity extends Activity implements View.OnClickListener{
	private WebView webView;
	private ProgressBar loadingProgressBar;
    private String hostedPageURL;
    private  RelativeLayout menuImageView, searchImageView,imageViewHome,backImageView ;
    CustomDrawerAdapter adapter;
    List <DrawerItem> dataList;
    private DrawerLayout mDrawerLayout;
    private ListView mDrawerList;
    private ActionBarDrawerToggle mDrawerToggle;
	private TextView txtAskADoctor;
	/**
	 * Defaults to "", so when the TITLE extra is missing the header is blank.
	 */
	private String title="";

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_webview);
        getExtraDataFromIntent();
        getID();
        setActionBar();
        initializeDrawer();
        loadData();
	}
	/**
	 * If the intent has no extras, getExtras() returns null. The exception is caught and printed,
	 * and the URL and title keep their defaults.
	 */
	public void getExtraDataFromIntent(){
		try {
			if (getIntent().getExtras().getString("WEB_URL") != null) {
				hostedPageURL = getIntent().getExtras().getString("WEB_URL");
			}
			if(getIntent().hasExtra("TITLE")){
				title = getIntent().getExtras().getString("TITLE");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
    }
	private void setActionBar(){
		txtAskADoctor.setText(title);
		txtAskADoctor.setTextSize(18);
		menuImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The drawer opens first, then the keyboard is hidden. When nothing has focus,
				// getCurrentFocus() is null, and the catch keeps the drawer open.
				mDrawerLayout.openDrawer(Gravity.LEFT); // Slides out drawer from left
				try {
					InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					inputManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * img_menu is hidden and img_menu_main is shown. Of these views, only the home button is
	 * registered with this activity's onClick.
	 */
	public void getID(){
		backImageView=(RelativeLayout) findViewById(R.id.img_menu);
		backImageView.setVisibility(View.GONE);
		menuImageView=(RelativeLayout) findViewById(R.id.img_menu_main);
		menuImageView.setVisibility(View.VISIBLE);
		searchImageView=(RelativeLayout) findViewById(R.id.img_search);
		txtAskADoctor = (TextView)findViewById(R.id.txt_Ask_a_doctor);
		imageViewHome=(RelativeLayout) findViewById(R.id.img_home);
		imageViewHome.setVisibility(View.VISIBLE);
		loadingProgressBar=(ProgressBar)findViewById(R.id.progressbar_Horizontal);
		this.loadingProgressBar.setProgressDrawable(getResources().getDrawable(R.drawable.custom_progress));
		imageViewHome.setOnClickListener(this);
	}
	@Override
	public void onClick(View view) {
		// Home starts MainActivity without finishing this activity, so this activity stays on the
		// back stack.
		switch (view.getId()) {
			case R.id.img_home:
				Intent intent=new Intent(WebviewActivity.this,MainActivity.class);
				startActivity(intent);
				break;

			default:
				break;
		}
	}

	private void loadData(){
		this.webView=(WebView)findViewById(R.id.web_view);
		// JavaScript, content access and file access are enabled. Pages loaded from file URLs are
		// still blocked from reading other files or other origins.
		this.webView.getSettings().setJavaScriptEnabled(true);
	 	this.webView.getSettings().setAllowContentAccess(true);
		this.webView.getSettings().setAllowFileAccess(true);
		this.webView.getSettings().setAllowFileAccessFromFileURLs(false);
		this.webView.getSettings().setAllowUniversalAccessFromFileURLs(false);
		this.webView.setWebChromeClient(new WebChromeClient() {
			// progress runs from 0 to 100. The bar hides only at exactly 100 and shows again when
			// the next load reports less.
			public void onProgressChanged(WebView view, int progress) {
				super.onProgressChanged(view, progress);
				loadingProgressBar.setProgress(progress);
				if (progress == 100) {
					loadingProgressBar.setVisibility(View.GONE);
				}else{
					loadingProgressBar.setVisibility(View.VISIBLE);
				}
			}
		});

		this.webView.setWebViewClient(new MyWebViewClient());
		this.webView.loadUrl(hostedPageURL);
	}
	public class MyWebViewClient extends WebViewClient	{
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url){
			Debug.out("WEB URL :"+url);
			view.loadUrl(url);
			return true;
		}
	}
	
	@Override
	public void onResume() {
	    super.onResume();
	    MyApplication.getInstance().trackScreenView(getString(R.string.webview_activity));
	}
	/**
	 * The first row and "MY ACCOUNT" have no icon text. A guest outside any corporate account gets
	 * 11 rows. A logged-in corporate user with a token gets 15: the 3 corporate rows plus Log Out.
	 */
	public void initializeDrawer(){
		dataList = new ArrayList <DrawerItem> ();
		// Navigation Drawer
		mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		mDrawerList = (ListView) findViewById(R.id.left_drawer);
		mDrawerLayout.setDrawerShadow(R.drawable. drawer_shadow, Gravity. START);
		dataList.add(new DrawerItem("",""));
		dataList.add(new DrawerItem("Ask a Doctor", getString(R.string.font_awesome_user_md)));
		dataList.add(new DrawerItem("Ask a Specialist", getString(R.string.font_awesome_stethescope)));

		// Corporate users get the extra consultation options
		if(LoginActivity.userBean!=null && LoginActivity.userBean.getCorporateName()!=null
				&& !LoginActivity.userBean.getCorporateName().equals("")){
			dataList.add(new DrawerItem("Ask a Dietitian", getString(R.string.font_awesome_user_md)));
			dataList.add(new DrawerItem("Phone Consultation", getString(R.string.font_awesome_phone)));
			dataList.add(new DrawerItem("Get a Call from Counselor", getString(R.string.font_awesome_phone)));
		}

		dataList.add(new DrawerItem("MY ACCOUNT", ""));
		dataList.add(new DrawerItem("My Consultations", getString(R.string.font_awesome_comments)));
		dataList.add(new DrawerItem("Payment History", getString(R.string.font_awesome_usd)));
		dataList.add(new DrawerItem("Report a Problem", getString(R.string.font_awesome_reply)));
		dataList.add(new DrawerItem("Contact Us", getString(R.string.font_awesome_phone)));
		dataList.add(new DrawerItem("Refer a Friend", getString(R.string.font_awesome_share_square)));
		dataList.add(new DrawerItem("Blog",getString(R.string.font_awesome_blog)));
		dataList.add(new DrawerItem("Rate the app", getString(R.string.font_rate_app)));
		// Log Out is added only when a user exists and the token ID is non-empty.
		if(LoginActivity.userBean!=null && !LoginActivity.userBean.getTokenId().equals("")){
			dataList.add(new DrawerItem("Log Out", getString(R.string.font_awesome_logout)));
		}
		adapter= new CustomDrawerAdapter(this,R.layout.custom_drawer_item, dataList,mDrawerLayout,mDrawerList);
		mDrawerList.setAdapter(adapter);
		// ActionBarDrawerToggle ties together the proper interactions between the sliding drawer and the action bar app icon
		mDrawerToggle = new ActionBarDrawerToggle( this, /* host Activity */
				mDrawerLayout, /* DrawerLayout object */
				null, /* nav drawer image to replace 'Up' caret */
				R.string.app_name, /* "open drawer" description for accessibility */
				R.string.app_name /* "close drawer" description for accessibility */
				) {
			public void onDrawerClosed(View view) {
				invalidateOptionsMenu();
				// calls onPrepareOptionsMenu()
			}
			public void onDrawerOpened(View drawerView) {
				invalidateOptionsMenu();// creates call to onPrepareOptionsMenu()
			}
		};
		// The toggle receives the drawer's open and close events, and each event refreshes the
		// options menu.
		mDrawerLayout.setDrawerListener(mDrawerToggle);
	}
	
}
