/*
 * Shows premium-question search results for the keyword passed in the SEARCH_KEY extra, and loads
 * more results as the list is scrolled to its end. onCreate binds the views and builds the
 * navigation drawer. When a network is up, it starts GetSearchResultTask, which calls the search
 * API off the main thread, merges the JSON into the bean lists through
 * parseSuccessJsonReponseSearch, and builds a SpecialtyAdapter that onPostExecute attaches to the
 * list. The fields nextFlag, nextCount, entityId and status carry paging state between the first
 * task and the ones the scroll listener starts. A new search restarts this activity with the new
 * key and finishes the old one, and a tapped result reaches the next screen through a public
 * static field.
 */
package com.calnelix.askadoctor;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.drawerlayout.widget.DrawerLayout;

import com.calnelix.app.MyApplication;
import com.calnelix.bean.SearchCommunityBean;
import com.calnelix.bean.SearchDoctorBean;
import com.calnelix.bean.SearchPremiumQuestionBean;
import com.calnelix.utility.Util;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

public class SearchResultActivity extends Activity{
	
	private DrawerLayout mDrawerLayout;
	private ListView mDrawerList;
	private ActionBarDrawerToggle mDrawerToggle;
	CustomDrawerAdapter adapter;
	List<DrawerItem> dataList;
	
	/**
	 * Result lists filled by parseSuccessJsonReponseSearch. The community and premium lists grow
	 * by addAll on every page, while the doctor list is replaced on each response that carries a
	 * dtolist.
	 */
	List<SearchDoctorBean> searchDoctorBeanList=new ArrayList<SearchDoctorBean>();
	List<SearchCommunityBean> searchCommunityBeanList=new ArrayList<SearchCommunityBean>();
	List<SearchPremiumQuestionBean> searchPremiumQuestionBeanList=new ArrayList<SearchPremiumQuestionBean>();
	
	/**
	 * Selected result handed to the next screen: a row click stores the tapped bean here just
	 * before starting DoctorProfileActivity or SearchQuestionDetailActivity, and no intent extra
	 * carries the bean.
	 */
	public static SearchDoctorBean searchDoctorBeanFinal;
	public static SearchCommunityBean searchCommunityBeanFinal;
	public static SearchPremiumQuestionBean searchPremiumQuestionBeanFinal;
	
	ArrayAdapter<String> specialtyListAdapter;
	RelativeLayout layoutSpecialty;
	TextView specialtyTextView;
	/**
	 * Result offset sent as srn. Each load-more request adds 10 before building its URL, so the
	 * extra first-load page asks for srn=10 and the first scroll page for srn=20.
	 */
	int nextCount=0;
	private Context context;
	private Typeface openSansRegular;
	private ListView mainTableLayout;
	/**
	 * Set to FAIL when a response's premiumQuestionBean has no questions array or an empty one.
	 * onPostExecute reads it to choose between the list, a toast and the failure text.
	 */
	private String status="";
	private RelativeLayout menuImageView;
	private RelativeLayout searchImageView;
	private TextView txtAskADoctor;
	private EditText searchEditText;
	private Util util;
	private LinearLayout wholeLayout;
	private String searchKey="";
	private TextView goBtn;
	/**
	 * Filled from resultBean.knowledge.entityId. Once it is non-empty, load-more requests use
	 * module=Topic with this id instead of module=premiumquestion.
	 */
	private String entityId="";
	private RelativeLayout backImageView;
	private RelativeLayout deleteImageView;
	private RelativeLayout imageViewHome;
	private RelativeLayout layoutTitle;
	/**
	 * A LinkedHashMap keeps Premium Questions ahead of Public Forum Discussions, the order they
	 * are first put in. The values are the live bean lists, so putting the same keys again on
	 * later pages keeps the same mapping.
	 */
	private HashMap<String, List> linkedHashMap=new LinkedHashMap<String, List>();
	private RelativeLayout layoutData;
	private TextView dataTextView;
	private RelativeLayout layoutSearch;
	private ArrayAdapter<String> searchAdapter;
	/**
	 * String flag read inverted: true means the search panel is hidden and the next tap on the
	 * search icon shows it, false means it is showing.
	 */
	private String isShowSearch="true";
	private View row;
	/**
	 * False for the initial search and true once the user scrolls to the last row. When it is set,
	 * GetSearchResultTask builds a load-more URL instead of the first-search URL.
	 */
	private boolean nextFlag=false;
	/**
	 * Last visible list position, saved when scrolling stops and restored with setSelection after
	 * the adapter is rebuilt, so the list does not jump back to the top.
	 */
	int lastPosition;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_search_result);
		
		context=this;
		
		// Font loaded once here and applied to result rows and the failure text.
		openSansRegular=Typeface.createFromAsset(getAssets(), "fonts/OpenSans-Regular.ttf");
		
		util=new Util(this);
		
		getExtraDataFromIntent();
		
		getID();
		
		setActionBar();
		
		initializeDrawer();
		
		if(checkInternetConnection()){
			new GetSearchResultTask().execute();
		}else{
			util.alertboxConnectivity(getString(R.string.info_title), getString(R.string.Internet_Connection));
		}
		onClickSearch();
		
		onClickHome();
		
		onClickGoButton();
		
		onClickSearchEditText();
		
		onClickWholeLayout();
		
	}
	
	/**
	 * Handles the keyboard search action by hiding the soft keyboard. For a non-empty key it
	 * restarts this screen with the new SEARCH_KEY and finishes the current one, so lists, offsets
	 * and flags start fresh. Other editor actions return false, leaving default handling in place.
	 */
	private void onClickSearchEditText() {
		searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
	        @Override
	        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
	        	searchKey=searchEditText.getText().toString();
	        	if (actionId == EditorInfo.IME_ACTION_SEARCH) {
	        		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
	        		imm.hideSoftInputFromWindow(getWindow().getCurrentFocus().getWindowToken(), 0);
					if(!searchKey.equalsIgnoreCase("")){
						layoutSearch.setVisibility(View.GONE);
						isShowSearch="true";
						Intent searchResultIntent=new Intent(SearchResultActivity.this, SearchResultActivity.class);
    					searchResultIntent.putExtra("SEARCH_KEY", searchKey);
    					startActivity(searchResultIntent);
    					SearchResultActivity.this.finish();
					}
	            return false;
	        	}
	            return false;
	        }
	    });
	}
	
	/**
	 * Performs the same restart as the keyboard action. An empty field only closes the search
	 * panel without searching.
	 */
	private void onClickGoButton() {
		goBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				searchKey=searchEditText.getText().toString();
				if(!searchKey.equalsIgnoreCase("")){
					nextFlag=false;
					layoutSearch.setVisibility(View.GONE);
					isShowSearch="true";
					Intent searchResultIntent=new Intent(SearchResultActivity.this, SearchResultActivity.class);
					searchResultIntent.putExtra("SEARCH_KEY", searchKey);
					startActivity(searchResultIntent);
					SearchResultActivity.this.finish();
				}else{
					layoutSearch.setVisibility(View.GONE);
					isShowSearch="true";
				}
			}
		});
	}
	
	/**
	 * Toggles the search panel and clears the field on each tap, so a reopened panel never shows
	 * the previous text.
	 */
	private void onClickSearch() {
		searchImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				searchEditText.setText("");
				if(isShowSearch.equalsIgnoreCase("false")){
					layoutSearch.setVisibility(View.GONE);
					isShowSearch="true";
				}else{
					layoutSearch.setVisibility(View.VISIBLE);
					isShowSearch="false";
				}
				
			}
		});
	}
	
	/**
	 * Resets shared static state held by other screens (the follow-up flag, the pending query, the
	 * chosen specialty and the attached images) before opening MainActivity. This activity is not
	 * finished here and stays on the back stack.
	 */
	private void onClickHome() {
		imageViewHome.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(QuestionDetailActivity.followupBean!=null){
					QuestionDetailActivity.followupBean.setIsFollowup(false);
				}
				MainActivity.query="";
				AskASpecialtyActivity.selectedSpecialty=null;
				if(!MainActivity.attachedImageList.isEmpty()){
					MainActivity.attachedImageList.clear();
				}
				Intent searchResultIntent=new Intent(SearchResultActivity.this, MainActivity.class);
				startActivity(searchResultIntent);
			}
		});
	}

	/**
	 * Copies SEARCH_KEY only when present; otherwise searchKey keeps its empty default and that
	 * value is encoded into the request.
	 */
	private void getExtraDataFromIntent() {
		if(getIntent().getExtras().getString("SEARCH_KEY") != null){
			searchKey=getIntent().getExtras().getString("SEARCH_KEY");
		}
	}
	
	/**
	 * Opening the drawer also hides the keyboard. The try block covers the case where
	 * getCurrentFocus returns null and the token lookup throws.
	 */
	private void setActionBar() {
		txtAskADoctor.setText("Search Result");
		menuImageView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mDrawerLayout.openDrawer(Gravity.LEFT);
				
				try {
					InputMethodManager inputManager =  (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE); 
					inputManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}
	
	/**
	 * A tap anywhere on the page closes the search panel if it is open.
	 */
	private void onClickWholeLayout() {
		wholeLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(isShowSearch.equalsIgnoreCase("false")){
					layoutSearch.setVisibility(View.GONE);
					isShowSearch="true";
				}
			}
		});
	}
	
	/**
	 * img_menu is hidden here and img_menu_main is the view that opens the drawer. The home and
	 * search icons are made visible for this screen.
	 */
	private void getID() {
		wholeLayout=(LinearLayout) findViewById(R.id.whole_layout);
		searchEditText=(EditText) findViewById(R.id.edit_text_search);
		goBtn=(TextView) findViewById(R.id.goBtn);
		layoutSearch=(RelativeLayout) findViewById(R.id.layout_search);
		imageViewHome=(RelativeLayout) findViewById(R.id.img_home);
		imageViewHome.setVisibility(View.VISIBLE);
		searchImageView=(RelativeLayout) findViewById(R.id.img_search);
		searchImageView.setVisibility(View.VISIBLE);
		txtAskADoctor=(TextView) findViewById(R.id.txt_Ask_a_doctor);
		backImageView=(RelativeLayout) findViewById(R.id.img_menu);
		backImageView.setVisibility(View.GONE);
		menuImageView=(RelativeLayout) findViewById(R.id.img_menu_main);
		menuImageView.setVisibility(View.VISIBLE);
		searchImageView=(RelativeLayout) findViewById(R.id.img_search);
		mainTableLayout=(ListView) findViewById(R.id.maintable);
	}
	

	/**
	 * Fetches one more page right after the first response. It runs only for the initial load
	 * (nextFlag false) and only while the map holds fewer than 15 entries. The map holds at most
	 * the two section keys, so this size test passes after a parsed response. With nextCount at 0
	 * it sends srn=10 and merges that page into the same lists.
	 */
	private void loadMoreDataIfLessThan15() throws Exception {
		if(linkedHashMap.size()<15){
			if(!nextFlag){
				nextCount=nextCount+10;
				String searchURL="";
				// Without a knowledge entityId the next page comes from the premiumquestion
				// module; with one it comes from module=Topic for that entity.
				if(entityId.equalsIgnoreCase("")){
					 searchURL= Util.MAIN_URL+"mobileSearchLoadMore&installationId="+SplashActivity.installationID+"&search_keywords="+URLEncoder.encode(searchKey, "UTF-8")+"&module=premiumquestion&srn="+nextCount;
				}else{
					 searchURL= Util.MAIN_URL+"mobileSearchLoadMore&installationId="+SplashActivity.installationID+"&search_keywords="+URLEncoder.encode(searchKey, "UTF-8")+"&module=Topic&entityId="+entityId+"&srn="+nextCount;
				}
				// Runs on the background thread, since this method is only called from
				// doInBackground.
				String responseSearch=util.callAPI(searchURL);
				 Debug.out("SEARCH URL :"+searchURL);
				 parseSuccessJsonReponseSearch(responseSearch);
			}
		}
		
	}
	/**
	 * Reformats a yyyy-MM-dd string as weekday, day, abbreviated month and year in the default
	 * locale. An unparsable or null input is caught and yields an empty string.
	 */
	private String dateFormat(String date){
		String formattedDate="";
		try {
			Date dateValue = new SimpleDateFormat("yyyy-MM-dd").parse(date);
			formattedDate = new SimpleDateFormat("EEE, dd-MMM-yyyy").format(dateValue);

		} catch (Exception e) {
			e.printStackTrace();
		}
		return formattedDate;
	}
	/**
	 * Merges one search response into the bean lists. A missing resultBean throws, is caught, and
	 * leaves the lists and map untouched, and each optional section is read only if present.
	 */
	public void parseSuccessJsonReponseSearch(String response){
		try {
			JSONObject json=new JSONObject(response);
			
				JSONObject jsonResulBean=json.getJSONObject("resultBean");
					// Doctor results replace the list rather than append, and this list is never
					// put into the map, so the adapter does not show it.
					if(jsonResulBean.has("doctorbean")){
						JSONObject jsonDoctorBean=jsonResulBean.getJSONObject("doctorbean");
						if(jsonDoctorBean.has("dtolist")){
							JSONArray jsonDoctorBeanList=jsonDoctorBean.getJSONArray("dtolist");
							 searchDoctorBeanList=util.getSearchDoctorBean(jsonDoctorBeanList);
						}
					}
					if(jsonResulBean.has("communityBean")){
						JSONObject jsonCommunityBean=jsonResulBean.getJSONObject("communityBean");
						if(jsonCommunityBean.has("discussions")){
							JSONArray jsonDiscussionList=jsonCommunityBean.getJSONArray("discussions");
							   // Discussions are appended, so each page extends the list object
							   // already held in the map.
							   searchCommunityBeanList.addAll(util.getSearchCommunityBean(jsonDiscussionList));
						}
					}
					if(jsonResulBean.has("knowledge")){
						JSONObject jsonKnowledge=jsonResulBean.getJSONObject("knowledge");
						// Overwritten by every response that carries it, so the latest knowledge
						// section decides the module of later pages.
						if(jsonKnowledge.has("entityId")){
							entityId=jsonKnowledge.getString("entityId");
						}
					}
					if(jsonResulBean.has("premiumQuestionBean")){
						JSONObject jsonPremiumQuestionBean=jsonResulBean.getJSONObject("premiumQuestionBean");
						if(jsonPremiumQuestionBean.has("questions")){
							JSONArray jsonQuestionList=jsonPremiumQuestionBean.getJSONArray("questions");
							// An empty or missing questions array marks the load as FAIL; on a
							// scroll page this produces the "No more data" toast.
							if(jsonQuestionList.length() > 0){
								searchPremiumQuestionBeanList.addAll(util.getSearchPremiumQuestionBean(jsonQuestionList));
							}else{
								status="FAIL";
							}
						}else{
							status="FAIL";
						}
					}
					// Put on every call, even when no section was present. After any response with
					// a resultBean the map is therefore non-empty, though its lists may be empty.
					linkedHashMap.put("Premium Questions", searchPremiumQuestionBeanList);
					linkedHashMap.put("Public Forum Discussions", searchCommunityBeanList);
				
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	
	/**
	 * Builds table rows only for the Premium Questions entry, since the outer check skips other
	 * keys. Each bean gets a white single-line text row, ellipsized and capped at
	 * MainActivity.screenWidth, followed by a 1-pixel grey divider row.
	 */
	private void createSearchTable() {
		Set keySet = linkedHashMap.entrySet();
		Iterator iterator = keySet.iterator();
		while (iterator.hasNext()) {
			Map.Entry mapEntry = (Map.Entry) iterator.next();
			String key = (String) mapEntry.getKey();
			if (key.equalsIgnoreCase("Premium Questions")) {
				List list = (List) mapEntry.getValue();
				for (int i=0;i<list.size();i++) {
					if(i==0){
						TableRow rowHeading = new TableRow(this);
						LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
						params.height=180;
						rowHeading.setLayoutParams(params);
						rowHeading.setBackgroundColor(Color.parseColor("#2E9AFE"));
		
						TextView tx = new TextView(this);
						if(key.equalsIgnoreCase("DOCTORS")){
							key="Doctors";
						}
						tx.setText(key);
						tx.setTextSize(16);
						tx.setTextColor(Color.WHITE);
						tx.setPadding(10, 19, 10, 19);
						tx.setTypeface(openSansRegular);
						rowHeading.addView(tx);
						
					}
					TableRow row = new TableRow(this);
					row.setBackgroundColor(Color.WHITE);
					LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
					params.height=80;
					row.setLayoutParams(params);
					TextView tx = new TextView(this);
					// The view id is the bean's index in its list.
					tx.setId(i);
					tx.setPadding(10, 20, 10, 20);
					
						
					if(key.equalsIgnoreCase("DOCTORS")){
						SearchDoctorBean doctorBean=(SearchDoctorBean)list.get(i);
						tx.setText("Dr. " + doctorBean.getName());
						tx.setTag(doctorBean);
					}
				
					if(key.equalsIgnoreCase("Premium Questions")){
						SearchPremiumQuestionBean premiumQuestionBean=(SearchPremiumQuestionBean)list.get(i);
						tx.setText(premiumQuestionBean.getTitle());
						tx.setTag(premiumQuestionBean);
					}
					if(key.equalsIgnoreCase("Public Forum Discussions")){
						SearchCommunityBean communityBean=(SearchCommunityBean)list.get(i);
						tx.setText(communityBean.getDiscussionTitle());
						tx.setTag(communityBean);
					}
					
					tx.setSingleLine(true);
					tx.setEllipsize(TextUtils.TruncateAt.END);
					tx.setTextSize(16);
					tx.setTextColor(Color.BLACK);
					tx.setTypeface(openSansRegular);
					tx.setMaxWidth(MainActivity.screenWidth);
					row.addView(tx);
					
					TableRow horizontalRow = new TableRow(this);
					horizontalRow.setBackgroundColor(Color.parseColor("#DADADC"));
					horizontalRow.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
					View view = new View(this);
	
					view.setLayoutParams(new TableRow.LayoutParams(LayoutParams.MATCH_PARENT, 1));
					view.setBackgroundColor(Color.parseColor("#DADADC"));
					horizontalRow.addView(view);
					
					mainTableLayout.addView(row);
					mainTableLayout.addView(horizontalRow);
					// Tapping a row clears the highlight on the previously tapped view held in row
					// and highlights this one. It then stores the tagged bean in the matching
					// static field and opens the screen for its type, with a QUESTION_TYPE extra
					// of Public Question or Premium Question.
					tx.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) 
						{
							if(SearchResultActivity.this.row!=null)
							{
								SearchResultActivity.this.row.setBackgroundResource(R.drawable.transparent);
							}
							SearchResultActivity.this.row=v;
							v.setBackgroundColor(Color.parseColor("#CEE3F6"));
							Debug.out("ROW CLICK");
							if(v.getTag() instanceof SearchDoctorBean)
							{
								searchDoctorBeanFinal=(SearchDoctorBean) v.getTag();
								Intent intent=new Intent(SearchResultActivity.this,DoctorProfileActivity.class);
								startActivity(intent);
								Debug.out("DATA ON ROW CLICK :"+searchDoctorBeanFinal.getName());
							}
							if(v.getTag() instanceof SearchCommunityBean)
							{
								searchCommunityBeanFinal=(SearchCommunityBean) v.getTag();
								Intent intent=new Intent(SearchResultActivity.this,SearchQuestionDetailActivity.class);
								intent.putExtra("QUESTION_TYPE", "Public Question");
								startActivity(intent);
								Debug.out("DATA ON ROW CLICK :"+searchCommunityBeanFinal.getAnswerByTitle());
							}
							if(v.getTag() instanceof SearchPremiumQuestionBean)
							{
								searchPremiumQuestionBeanFinal=(SearchPremiumQuestionBean) v.getTag();
								Intent intent=new Intent(SearchResultActivity.this,SearchQuestionDetailActivity.class);
								intent.putExtra("QUESTION_TYPE", "Premium Question");
								startActivity(intent);
								Debug.out("DATA ON ROW CLICK :"+searchPremiumQuestionBeanFinal.getAnswerByTitle());
							}
						}
					});
				}
			}
		}
	}

	

	

	/**
	 * True only when an active network exists and reports itself both available and connected; no
	 * active network returns false.
	 */
	private boolean checkInternetConnection() {
		ConnectivityManager conMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		if (conMgr.getActiveNetworkInfo() != null
				&& conMgr.getActiveNetworkInfo().isAvailable()
				&& conMgr.getActiveNetworkInfo().isConnected()) {
			return true;
		} else {
			return false;
		}

	}
	
	/** Loads the search results, or the next page of them when nextFlag is set **/
	private class GetSearchResultTask extends AsyncTask<Void, Void, Void> {
		/**
		 * Created in onPreExecute and dismissed at the start of onPostExecute. It cannot be
		 * cancelled, so it stays on screen until the task ends.
		 */
		public ProgressDialog progress;
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progress = new ProgressDialog(SearchResultActivity.this);
			progress.setMessage("Please wait loading...");
			progress.show();
			progress.setCancelable(false);
		}
		@Override
		protected Void doInBackground(Void... arg0) {
			try {
				String searchURL=Util.MAIN_URL+"mobileSearch&installationId="+SplashActivity.installationID+"&search_keywords="+URLEncoder.encode(searchKey, "UTF-8")+"&isUserSearch=true";
				if(nextFlag){
					nextCount=nextCount+10;
					if(entityId.equalsIgnoreCase("")){
						 searchURL= Util.MAIN_URL+"mobileSearchLoadMore&installationId="+SplashActivity.installationID+"&search_keywords="+URLEncoder.encode(searchKey, "UTF-8")+"&module=premiumquestion&srn="+nextCount;
					}else{
						 searchURL= Util.MAIN_URL+"mobileSearchLoadMore&installationId="+SplashActivity.installationID+"&search_keywords="+URLEncoder.encode(searchKey, "UTF-8")+"&module=Topic&entityId="+entityId+"&srn="+nextCount;
					}
				}
				String response=util.callAPI(searchURL);
				Debug.out("SEARCH URL :"+searchURL);
				parseSuccessJsonReponseSearch(response);
				
				loadMoreDataIfLessThan15();
				
				// The adapter wraps the whole premium list, so each page rebuilds it over all
				// results gathered so far.
				if(!linkedHashMap.isEmpty()){
					List listPremiumQuestion=linkedHashMap.get("Premium Questions");
					createArticleAdapter(listPremiumQuestion);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			try {
				progress.dismiss();
				TextView txtFail=(TextView) findViewById(R.id.txt_fail);
				if(status.equalsIgnoreCase("FAIL")){
					
					if(nextFlag){
						Toast.makeText(context, "No more data to display.", Toast.LENGTH_LONG).show();
					}else if(!nextFlag && nextCount==10){
						List listPremiumQuestion=linkedHashMap.get("Premium Questions");
						if(!listPremiumQuestion.isEmpty()){
							mainTableLayout.setAdapter(specialtyListAdapter);
						}else{
							txtFail.setTypeface(openSansRegular);
							txtFail.setVisibility(View.VISIBLE);
							mainTableLayout.setVisibility(View.GONE);
						}
					}else{
						txtFail.setTypeface(openSansRegular);
						txtFail.setVisibility(View.VISIBLE);
						mainTableLayout.setVisibility(View.GONE);
					}
				}else{
					if(linkedHashMap.isEmpty()){
						txtFail.setTypeface(openSansRegular);
						txtFail.setVisibility(View.VISIBLE);
						mainTableLayout.setVisibility(View.GONE);
					}else{
						mainTableLayout.setAdapter(specialtyListAdapter);
						specialtyListAdapter.notifyDataSetChanged();
						mainTableLayout.setSelection(lastPosition);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * The string array is only sized to the bean list so that ArrayAdapter reports the right
	 * count. Its entries stay null, and getView reads titles from the bean list instead.
	 */
	public void createArticleAdapter(List<SearchPremiumQuestionBean> specialtyList){
			String stringList[]=new String[specialtyList.size()];
			specialtyListAdapter=new SpecialtyAdapter(context, R.layout.row_specialty, stringList, specialtyList);
	}
	
	/**
	 * Adapter whose rows come from the premium question beans. getView inflates a fresh
	 * row_specialty view on every call without reusing convertView, tags the row layout with its
	 * bean, and on tap opens SearchQuestionDetailActivity after setting
	 * searchPremiumQuestionBeanFinal.
	 */
	public class SpecialtyAdapter extends ArrayAdapter<String>{
		List<SearchPremiumQuestionBean> specialtyList=new ArrayList<SearchPremiumQuestionBean>();
		public SpecialtyAdapter(Context context, int textViewResourceId,
				String[] objects, List<SearchPremiumQuestionBean> premiumQuestionList) {
			super(context, textViewResourceId, objects);
			this.specialtyList=premiumQuestionList;
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view= ((Activity) context).getLayoutInflater().inflate(R.layout.row_specialty, parent, false);
			// These views are stored in activity fields that each getView call overwrites, so they
			// always point at the most recently built row.
			specialtyTextView=(TextView) view.findViewById(R.id.txt_specialty);
			layoutSpecialty=(RelativeLayout) view.findViewById(R.id.layout_specialty);
			
			SearchPremiumQuestionBean bean=specialtyList.get(position);
			specialtyTextView.setText(bean.getTitle());
			specialtyTextView.setTypeface(openSansRegular);
			layoutSpecialty.setTag(bean);
			layoutSpecialty.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					searchPremiumQuestionBeanFinal=(SearchPremiumQuestionBean) v.getTag();
					Intent intent=new Intent(SearchResultActivity.this,SearchQuestionDetailActivity.class);
					intent.putExtra("QUESTION_TYPE", "Premium Question");
					startActivity(intent);
				}
			});
			// Registers the scroll listener again for every row drawn. setOnScrollListener
			// replaces the previous listener, so only one is active.
			scrollListener();
			return view;
		}
	}
	
	/*Track user's view */
	@Override
    public void onResume() {
    	super.onResume();
        MyApplication.getInstance().trackScreenView(getString(R.string.search_result_activity));  
    }
	
	/**
	 * Installs the listener that starts paging. The trigger lives in onScrollStateChanged, and
	 * onScroll does nothing.
	 */
	public void scrollListener(){
		mainTableLayout.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				int count=mainTableLayout.getCount();
				// Paging is checked only once the list is idle, after the fling stops. Reaching
				// the last item sets nextFlag, so the next task fetches a further page instead of
				// repeating the search.
				if(scrollState==SCROLL_STATE_IDLE){
					lastPosition=mainTableLayout.getLastVisiblePosition();
					// With 25 rows, count-1 is 24, so a task starts only when position 24 is
					// visible. Each idle stop at the end starts another task, which fetches the
					// next offset.
					if(mainTableLayout.getLastVisiblePosition()>=(count-1)){
						nextFlag=true;
						if(checkInternetConnection()){
							new GetSearchResultTask().execute();
						}else{
							util.alertboxConnectivity(getString(R.string.info_title), getString(R.string.Internet_Connection));
						}
					}
				}
				
			}
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,int visibleItemCount, int totalItemCount) {
			}
		});
	}
	
	/**
	 * Builds the drawer items from the logged-in user. The three extra consultation items appear
	 * only when userBean exists and has a non-empty corporate name, and Log Out appears only when
	 * its token id is non-empty. The first item and MY ACCOUNT carry an empty icon string.
	 */
	public void initializeDrawer() {
	
		dataList = new ArrayList<DrawerItem>();
		
		mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		mDrawerList = (ListView) findViewById(R.id.left_drawer);
		
		mDrawerLayout.setDrawerShadow(R.drawable.drawer_shadow, Gravity.START);
		

		dataList.add(new DrawerItem("", ""));
		
		dataList.add(new DrawerItem("Ask a Doctor", getString(R.string.font_awesome_user_md)));
		dataList.add(new DrawerItem("Ask a Specialist", getString(R.string.font_awesome_stethescope)));
		if(LoginActivity.userBean!=null)
		{
			if(LoginActivity.userBean.getCorporateName()!=null && !LoginActivity.userBean.getCorporateName().equals(""))
			{
				dataList.add(new DrawerItem("Ask a Dietitian", getString(R.string.font_awesome_user_md)));
				dataList.add(new DrawerItem("Phone Consultation", getString(R.string.font_awesome_phone)));
				dataList.add(new DrawerItem("Get a Call from Counselor", getString(R.string.font_awesome_phone)));
	
			}
		}
		
		dataList.add(new DrawerItem("MY ACCOUNT", ""));
		dataList.add(new DrawerItem("My Consultations", getString(R.string.font_awesome_comments)));
		dataList.add(new DrawerItem("Payment History", getString(R.string.font_awesome_usd)));
		dataList.add(new DrawerItem("Report a Problem", getString(R.string.font_awesome_reply)));
		dataList.add(new DrawerItem("Contact Us", getString(R.string.font_awesome_phone)));
		dataList.add(new DrawerItem("Refer a Friend", getString(R.string.font_awesome_share_square)));
		
		dataList.add(new DrawerItem("Blog", getString(R.string.font_awesome_blog)));
		dataList.add(new DrawerItem("Rate the app", getString(R.string.font_rate_app)));
	
		
		if (!LoginActivity.userBean.getTokenId().equals("")) {
			dataList.add(new DrawerItem("Log Out", getString(R.string.font_awesome_logout)));
		} 
		
		adapter = new CustomDrawerAdapter(this, R.layout.custom_drawer_item,
				dataList, mDrawerLayout,mDrawerList);

		mDrawerList.setAdapter(adapter);

		// The toggle refreshes the options menu whenever the drawer opens or closes, and it is
		// registered as the drawer's listener on the last line.
		mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout, null, R.string.app_name, R.string.app_name){

			public void onDrawerClosed(View view) {
				invalidateOptionsMenu();
			}

			public void onDrawerOpened(View drawerView) {
				invalidateOptionsMenu();
			}
		};
		
		mDrawerLayout.setDrawerListener(mDrawerToggle);
	}

}
