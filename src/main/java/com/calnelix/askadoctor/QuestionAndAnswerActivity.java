/*
 * Shows the signed-in user's consultation threads from the message-box API, with All, Free and
 * Premium tabs that filter them by thread type, and a second list of related search results.
 * onCreate needs a non-empty token; without one it sends the user to LoginActivity. With one, it
 * binds views and listeners and runs GetQuestionAndAnswerTask. That task parses the threads into
 * the static linkedHashMap and attachmentDataMap, runs a related-search request, and fills both
 * lists in onPostExecute. ArticleAdapter builds each row using hasAnswer and dateFormat, and
 * starts a DownloadImageTask for the doctor's avatar when the row is answered.
 */
package com.calnelix.askadoctor;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.drawerlayout.widget.DrawerLayout;

import com.calnelix.app.MyApplication;
import com.calnelix.bean.AnswerBean;
import com.calnelix.bean.AttachmentDataBean;
import com.calnelix.bean.QuestionBean;
import com.calnelix.bean.RelatedSearchBean;
import com.calnelix.bean.SearchPremiumQuestionBean;
import com.calnelix.utility.JsonParser;
import com.calnelix.utility.RoundImage;
import com.calnelix.utility.Util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The string field isShowSearch is "true" while the search panel is hidden and "false" while it is
 * shown; onClickSearch toggles it and the go, IME and whole-layout handlers reset it to "true".
 * query comes from the QUERY extra and decides which text the related search uses.
 */
public class QuestionAndAnswerActivity extends Activity {
	// VARIABLE
	private String isShowSearch = "true", searchKey = "", query = "", status = "", serverTime = "", responseMessage = "",
			freeQuotaRemaining = "", avtarURL = "", doctorID = "";
	private Util util;
	/**
	 * Replaced as a whole by each parseSuccessJsonReponse, so it holds the latest download. Keys
	 * keep the server's thread order because it is a LinkedHashMap, and row clicks pass an index
	 * into this order to QuestionDetailActivity. The map stays null until the first parse runs.
	 */
	public static LinkedHashMap<QuestionBean, List<AnswerBean>> linkedHashMap;
	/**
	 * Built from the same QuestionBean objects as linkedHashMap, so ArticleAdapter can look up a
	 * row's attachments with that row's key. Unlike linkedHashMap, it also keeps threads of type
	 * "1" with read status "4".
	 */
	public static LinkedHashMap<QuestionBean, List<AttachmentDataBean>> attachmentDataMap;
	/**
	 * Recreated on every related-search parse and read in onPostExecute; it stays null if that
	 * parse never ran.
	 */
	private RelatedSearchBean relatedSearchBean;

	/**
	 * Set to this in onCreate; both adapters cast it to Activity to get a LayoutInflater.
	 */
	private Context context;

	// VIEW FIELD
	private ListView questionAndAnswerList, relatedQueriesList;
	private LinearLayout wholeLayout;
	private EditText searchEditText;

	/* TAB CONTROL VIEW FIELD */
	private Button allButton, premiumButton, freeButton;

	private TextView txtAskADoctor;
	private TextView goBtn;
	/**
	 * These are re-found by getID after every setContentView, because the old references point
	 * into a layout that is no longer shown.
	 */
	private RelativeLayout imageViewHome, backImageView, layoutSearch, layout_ask_doctor_now, layoutNoRelatedSearch,
			layoutNoQuestionAsked;
	private RelativeLayout deleteImageView, menuImageView, searchImageView;

	/**
	 * Rebuilt by initializeDrawer every time the layout is inflated.
	 */
	private DrawerLayout mDrawerLayout;
	private ListView mDrawerList;
	private ActionBarDrawerToggle mDrawerToggle;
	CustomDrawerAdapter adapter;
	List<DrawerItem> dataList;

	/**
	 * Order matters: getID must run before setActionBar, the drawer setup and the listener
	 * methods, because all of them use the view fields it assigns.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A window feature has to be requested before setContentView, so this call stays first.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_question_and_answer);
		context = this;
		util = new Util(QuestionAndAnswerActivity.this);
		// Needs LoginActivity.userBean to be non-null, since getTokenId is called on it directly;
		// an empty token counts as signed out.
		if (!LoginActivity.userBean.getTokenId().equals("")) {
			getExtraDataFromIntent();
			getID();
			setActionBar();
			initializeDrawer();
			onClickAllButton();
			onClickFreeButton();
			onClickPremiumButton();
			// Without a connection only an alert is shown, so both lists stay unfilled until the
			// screen is opened again.
			if (checkInternetConnection()) {
				new GetQuestionAndAnswerTask().execute();
			} else {
				util.alertboxConnectivity(getString(R.string.info_title),
						getString(R.string.Internet_Connection));
			}

			onClickAskADoctorNow();

			onClickSearch();
			onClickHome();
			onClickGoButton();
			onClickSearchEditText();
			onClickWholeLayout();
		}
		// SIGN IN
		else {
			// finish() removes this screen, so Back from the login screen does not come back to
			// it.
			Intent intent = new Intent(QuestionAndAnswerActivity.this,
					LoginActivity.class);
			startActivity(intent);
			finish();
		}
	}

	/**
	 * The IME search action does the same work as the Go button: it hides the keyboard, closes the
	 * panel and opens SearchResultActivity with the typed key. Empty text only hides the keyboard.
	 */
	private void onClickSearchEditText() {
		searchEditText
				.setOnEditorActionListener(new TextView.OnEditorActionListener() {
					@Override
					public boolean onEditorAction(TextView v, int actionId,
							KeyEvent event) {
						// searchKey is read on every editor action, not only the search action, so
						// it always holds the latest text.
						searchKey = searchEditText.getText().toString();
						if (actionId == EditorInfo.IME_ACTION_SEARCH) {
							InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
							imm.hideSoftInputFromWindow(getWindow()
									.getCurrentFocus().getWindowToken(), 0);

							if (!searchKey.equalsIgnoreCase("")) {
								layoutSearch.setVisibility(View.GONE);
								isShowSearch = "true";
								Intent intent = new Intent(
										QuestionAndAnswerActivity.this,
										SearchResultActivity.class);
								intent.putExtra("SEARCH_KEY", searchKey);
								startActivity(intent);
							}
						}
						// Returning false leaves the key event unconsumed, so default IME handling
						// still runs after this.
						return false;
					}
				});
	}

	/**
	 * Opens the search results only for non-empty text; either way the panel closes and
	 * isShowSearch goes back to "true".
	 */
	private void onClickGoButton() {
		goBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				searchKey = searchEditText.getText().toString();
				if (!searchKey.equalsIgnoreCase("")) {
					layoutSearch.setVisibility(View.GONE);
					isShowSearch = "true";
					Intent intent = new Intent(QuestionAndAnswerActivity.this,
							SearchResultActivity.class);
					intent.putExtra("SEARCH_KEY", searchKey);
					startActivity(intent);
				} else {
					layoutSearch.setVisibility(View.GONE);
					isShowSearch = "true";
				}
			}
		});

	}

	/**
	 * Each tap clears the box and flips the panel between shown and hidden, with isShowSearch
	 * tracking the new state.
	 */
	private void onClickSearch() {
		searchImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				searchEditText.setText("");
				if (isShowSearch.equalsIgnoreCase("false")) {
					layoutSearch.setVisibility(View.GONE);
					isShowSearch = "true";
				} else {
					layoutSearch.setVisibility(View.VISIBLE);
					isShowSearch = "false";
				}

			}
		});
	}

	/**
	 * Before returning to MainActivity, resets the state shared with the compose screens (query,
	 * chosen specialty, attached images and the follow-up flag), so a new question starts blank.
	 * This screen is not finished.
	 */
	private void onClickHome() {
		imageViewHome.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(QuestionDetailActivity.followupBean!=null){
					QuestionDetailActivity.followupBean.setIsFollowup(false);
				}
				MainActivity.query = "";
				AskASpecialtyActivity.selectedSpecialty = null;
				if(!MainActivity.attachedImageList.isEmpty()){
					MainActivity.attachedImageList.clear();	
				}
				Intent intent = new Intent(QuestionAndAnswerActivity.this,MainActivity.class);
				startActivity(intent);
			}
		});
	}

	/**
	 * Assumes the starting intent carries extras, because getExtras() is dereferenced. A missing
	 * QUERY leaves query as "", which later makes the task search by the first thread's title.
	 */
	private void getExtraDataFromIntent() {
		if (getIntent().getExtras().getString("QUERY") != null) {
			query = getIntent().getExtras().getString("QUERY");
		}
	}

	/**
	 * Re-inflating the layout drops every earlier view reference, so the same bind-and-wire
	 * sequence as onCreate runs again, without the intent and login checks.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		setContentView(R.layout.activity_question_and_answer);
		getID();
		setActionBar();
		initializeDrawer();
		onClickAllButton();
		onClickFreeButton();
		onClickPremiumButton();
		// Reuses the downloaded map instead of fetching again; while the first download is still
		// running the map is null and it is fetched again. Every row is shown whichever tab was
		// active before.
		if (linkedHashMap != null && !linkedHashMap.isEmpty()) {
			createArticleAdapter(linkedHashMap);
		} else {
			if (checkInternetConnection()) {
				new GetQuestionAndAnswerTask().execute();
			} else {
				util.alertboxConnectivity(getString(R.string.info_title),
						getString(R.string.Internet_Connection));
			}
		}
		onClickAskADoctorNow();
		onClickSearch();
		onClickHome();
		onClickGoButton();
		onClickSearchEditText();
		onClickWholeLayout();
	}

	/**
	 * Sets the title and makes the menu icon clear the shared compose state before opening the
	 * drawer.
	 */
	private void setActionBar() {
		txtAskADoctor.setText("My Consultations");
		menuImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MainActivity.query = "";
				AskASpecialtyActivity.selectedSpecialty = null;
				if(!MainActivity.attachedImageList.isEmpty()){
					MainActivity.attachedImageList.clear();	
				}
				mDrawerLayout.openDrawer(Gravity.LEFT);
				// getCurrentFocus() returns null when no view has focus; the try catches the
				// exception this causes, so the drawer still opens.
				try {
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(getCurrentFocus()
							.getWindowToken(), 0);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			// action bar home button closes this screen
			finish();
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

	/**
	 * A tap anywhere on the main layout closes the search panel, but only while it is open.
	 */
	private void onClickWholeLayout() {
		wholeLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (isShowSearch.equalsIgnoreCase("false")) {
					layoutSearch.setVisibility(View.GONE);
					isShowSearch = "true";
				}
			}
		});
	}

	/**
	 * Besides binding fields, it sets the header icons for this screen: the img_menu icon is
	 * hidden, and the home, drawer-menu and search icons are shown.
	 */
	private void getID() {
		wholeLayout = (LinearLayout) findViewById(R.id.whole_layout);
		searchEditText = (EditText) findViewById(R.id.edit_text_search);
		goBtn = (TextView) findViewById(R.id.goBtn);
		layoutSearch = (RelativeLayout) findViewById(R.id.layout_search);
		imageViewHome = (RelativeLayout) findViewById(R.id.img_home);
		imageViewHome.setVisibility(View.VISIBLE);
		txtAskADoctor = (TextView) findViewById(R.id.txt_Ask_a_doctor);
		backImageView = (RelativeLayout) findViewById(R.id.img_menu);
		backImageView.setVisibility(View.GONE);
		menuImageView = (RelativeLayout) findViewById(R.id.img_menu_main);
		menuImageView.setVisibility(View.VISIBLE);
		searchImageView = (RelativeLayout) findViewById(R.id.img_search);
		searchImageView.setVisibility(View.VISIBLE);

		questionAndAnswerList = (ListView) findViewById(R.id.question_answer_list_view);
		relatedQueriesList = (ListView) findViewById(R.id.list_view_related_query);

		allButton = (Button) findViewById(R.id.All_button);
		premiumButton = (Button) findViewById(R.id.premium_button);
		freeButton = (Button) findViewById(R.id.free_button);
		layout_ask_doctor_now = (RelativeLayout) findViewById(R.id.layout_ask_doctor_now);

		layoutNoRelatedSearch = (RelativeLayout) findViewById(R.id.layout_no_question_related_query);
		layoutNoQuestionAsked = (RelativeLayout) findViewById(R.id.layout_no_question);
	}

	/**
	 * Clears the same shared compose state as the home button, then opens MainActivity so the user
	 * can ask a new question.
	 */
	private void onClickAskADoctorNow() {
		layout_ask_doctor_now.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MainActivity.query = "";
				AskASpecialtyActivity.selectedSpecialty = null;
				if (QuestionDetailActivity.followupBean != null) {
					QuestionDetailActivity.followupBean.setIsFollowup(false);
				}
				if(!MainActivity.attachedImageList.isEmpty()){
					MainActivity.attachedImageList.clear();	
				}
				Intent intent = new Intent(QuestionAndAnswerActivity.this,
						MainActivity.class);
				startActivity(intent);
			}
		});
	}

	/**
	 * util.flag is shared through Util and set to "PREMIUM" before filtering. The tab styling is
	 * updated by hand: white text on the active tab and a light grey on the others.
	 */
	private void onClickPremiumButton() {
		premiumButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				util.flag = "PREMIUM";
				premiumButton.setBackgroundResource(R.drawable.tab_active);
				freeButton.setBackgroundResource(R.drawable.tab_inactive);
				allButton.setBackgroundResource(R.drawable.tab_inactive);

				premiumButton.setTextColor(Color.WHITE);
				freeButton.setTextColor(Color.parseColor("#E6E6E6"));
				allButton.setTextColor(Color.parseColor("#E6E6E6"));

				LinkedHashMap<QuestionBean, List<AnswerBean>> map = filterMap("PREMIUM");
				createArticleAdapter(map);
			}
		});
	}

	/**
	 * Builds a new ordered map that keeps only the threads matching the tab. The values are the
	 * same answer lists held in linkedHashMap. Example: thread types "0","1","3","2" give the
	 * first thread for FREE and the second and third for PREMIUM. Type "2" matches neither, and
	 * any other type argument returns an empty map. linkedHashMap must already be set.
	 */
	private LinkedHashMap<QuestionBean, List<AnswerBean>> filterMap(String type) {
		LinkedHashMap<QuestionBean, List<AnswerBean>> map = new LinkedHashMap<QuestionBean, List<AnswerBean>>();
		Set keys = linkedHashMap.keySet();
		List<QuestionBean> keyList = new ArrayList<QuestionBean>(keys);
		for (int i = 0; i < keyList.size(); i++) {
			String threadtype = keyList.get(i).getThreadType();
			// The two checks are separate ifs, but the groups {"0","4"} and {"1","3"} do not
			// overlap, so a thread lands in at most one result.
			if (type.equalsIgnoreCase("FREE")) {
				if (threadtype.equalsIgnoreCase("0")
						|| threadtype.equalsIgnoreCase("4")) {
					map.put(keyList.get(i), linkedHashMap.get(keyList.get(i)));
				}
			}
			if (type.equalsIgnoreCase("PREMIUM")) {
				if (threadtype.equalsIgnoreCase("1")
						|| threadtype.equalsIgnoreCase("3")) {
					map.put(keyList.get(i), linkedHashMap.get(keyList.get(i)));
				}
			}
		}
		return map;
	}

	/**
	 * Same as the premium tab, but with util.flag "FREE" and thread types "0" and "4".
	 */
	private void onClickFreeButton() {
		freeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				util.flag = "FREE";
				premiumButton.setBackgroundResource(R.drawable.tab_inactive);
				freeButton.setTextColor(Color.WHITE);
				freeButton.setBackgroundResource(R.drawable.tab_active);
				allButton.setBackgroundResource(R.drawable.tab_inactive);

				premiumButton.setTextColor(Color.parseColor("#E6E6E6"));
				allButton.setTextColor(Color.parseColor("#E6E6E6"));

				LinkedHashMap<QuestionBean, List<AnswerBean>> map = filterMap("FREE");
				createArticleAdapter(map);
			}
		});
	}

	/**
	 * Shows the full map and leaves util.flag as the last Free or Premium tap set it.
	 */
	private void onClickAllButton() {
		allButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				premiumButton.setBackgroundResource(R.drawable.tab_inactive);
				freeButton.setBackgroundResource(R.drawable.tab_inactive);
				allButton.setBackgroundResource(R.drawable.tab_active);
				allButton.setTextColor(Color.WHITE);

				premiumButton.setTextColor(Color.parseColor("#E6E6E6"));
				freeButton.setTextColor(Color.parseColor("#E6E6E6"));

				createArticleAdapter(linkedHashMap);
			}
		});
	}

	/*
	 * All Helper Methods
	 */
	private boolean checkInternetConnection() {
		// True only when there is an active network that is reported both available and connected.
		ConnectivityManager cm = (ConnectivityManager) getSystemService(QuestionAndAnswerActivity.CONNECTIVITY_SERVICE);
		if (cm.getActiveNetworkInfo() != null
				&& cm.getActiveNetworkInfo().isAvailable()
				&& cm.getActiveNetworkInfo().isConnected()) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Returns a comma-separated list of category keys from util.getRList(). A category is included
	 * when any of its keywords appears in query, ignoring case. Example: for the query "chest
	 * pain", with a category A containing "chest" and a category B containing "pain", the result
	 * is "A,B". The break stops after the first matching keyword, so each key appears at most
	 * once, in the map's iteration order.
	 */
	private String getSearchKey() {
		Map<String, List<String>> map = util.getRList();
		String key = "";

		// collect every category key that has a keyword contained in the query
		for (Map.Entry<String, List<String>> entry : map.entrySet()) {
			List<String> list = entry.getValue();
			for (int i = 0; i < list.size(); i++) {
				if (query.toLowerCase().contains(
						list.get(i).toString().toLowerCase())) {
					if (key.equals("")) {
						key = entry.getKey();
					} else {
						key += "," + entry.getKey();
					}
					break;
				}
			}
		}
		return key;
	}

	/**
	 * Fills a new RelatedSearchBean. Status is set only when "status" is present. The premium list
	 * is set, possibly empty, only when "resultBean.premiumQuestionBean" exists, with each entry
	 * of "questions" mapped by JsonParser. An exception keeps whatever was set before it.
	 */
	private void parseSuccessJsonReponseRelatedQuery(String string) {
		try {
			relatedSearchBean = new RelatedSearchBean();
			JSONObject object = new JSONObject(string);
			if (object.has("status")) {
				relatedSearchBean.setStatus(object.getString("status"));
			}
			if (object.has("resultBean")) {
				JSONObject resultObject = object.getJSONObject("resultBean");
				if (resultObject.has("premiumQuestionBean")) {
					List<SearchPremiumQuestionBean> searchBeanList = new ArrayList<SearchPremiumQuestionBean>();
					JSONObject premiumObject = resultObject
							.getJSONObject("premiumQuestionBean");
					if (premiumObject.has("questions")) {
						JSONArray jsonArray = premiumObject
								.getJSONArray("questions");
						for (int i = 0; i < jsonArray.length(); i++) {
							JsonParser jsonParser = new JsonParser();
							SearchPremiumQuestionBean searchPremiumQuestionBean = (SearchPremiumQuestionBean) jsonParser
									.parseJsonObject(
											SearchPremiumQuestionBean.class,
											jsonArray.getJSONObject(i));
							searchBeanList.add(searchPremiumQuestionBean);
						}
					}
					relatedSearchBean.setSearchPremiumQuestionBeanList(searchBeanList);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Both static maps are replaced before parsing starts, so a failed parse leaves them empty or
	 * partly filled, never holding the previous data. Top-level fields go into the activity's
	 * string fields. Each thread becomes a QuestionBean whose messages and attachments are
	 * gathered into lists, and the thread is then filed into the maps depending on its message box
	 * category.
	 */
	public void parseSuccessJsonReponse(String result) {
		JSONObject jsonObject;
		JSONArray jsonArray;
		try {
			linkedHashMap = new LinkedHashMap<QuestionBean, List<AnswerBean>>();
			attachmentDataMap = new LinkedHashMap<QuestionBean, List<AttachmentDataBean>>();
			jsonObject = new JSONObject(result);
			if (jsonObject.has("status")) {
				status = jsonObject.getString("status");
			}
			if (jsonObject.has("serverTime")) {
				serverTime = jsonObject.getString("serverTime");
			}
			if (jsonObject.has("responseMessage")) {
				responseMessage = jsonObject.getString("responseMessage");
			}
			if (jsonObject.has("freeQuotaRemaining")) {
				freeQuotaRemaining = jsonObject.getString("freeQuotaRemaining");
			}
			// threadList is required: getJSONArray throws when it is missing, and the catch below
			// leaves both maps empty.
			jsonArray = jsonObject.getJSONArray("threadList");
			for (int i = 0; i < jsonArray.length(); i++) {
				QuestionBean questionBean = new QuestionBean();
				List<AnswerBean> answerBeanList = new ArrayList<AnswerBean>();
				List<AttachmentDataBean> attachmentDataList = new ArrayList<AttachmentDataBean>();
				JSONObject threadObject = jsonArray.getJSONObject(i);
				if (threadObject.has("serverTime")) {
					questionBean.setServerTime(threadObject
							.getString("serverTime"));
				}
				if (threadObject.has("threadType")) {
					questionBean.setThreadType(threadObject
							.getString("threadType"));
				}
				if (threadObject.has("threadRef")) {
					questionBean.setThreadRefference(threadObject
							.getString("threadRef"));
				}
				if (threadObject.has("readStatus")) {
					questionBean.setReadStatus(threadObject
							.getString("readStatus"));
				}
				if (threadObject.has("category")) {
					questionBean.setCategory(threadObject.getString("category"));
				}
				if (threadObject.has("categoryName")) {
					questionBean.setCategoryName(threadObject
							.getString("categoryName"));
				}
				if (threadObject.has("questionType")) {
					String questionType = threadObject
							.getString("questionType");
					Debug.out("PARSE QUESTION TYPE :" + questionType
							+ "  INDEX :" + i);
					questionBean.setQuestionType(questionType);
				}

				if (threadObject.has("title")) {
					questionBean.setTitle(threadObject.getString("title"));
				}
				if (threadObject.has("followUpAllowance")) {
					questionBean.setFollowupAllowance(threadObject
							.getString("followUpAllowance"));
				}
				if (threadObject.has("messageCount")) {
					questionBean.setMessageCount(threadObject
							.getString("messageCount"));
				}
				if (threadObject.has("publicViews")) {
					questionBean.setPublicViews(threadObject
							.getString("publicViews"));
				}
				if (threadObject.has("lastUpdated")) {
					questionBean.setLastUpdated(threadObject
							.getString("lastUpdated"));
				}
				if (threadObject.has("messageBoxCategory")) {
					questionBean.setMessageBoxCategory(threadObject
							.getString("messageBoxCategory"));
				}
				// messageList is required per thread; if one thread lacks it, the parse stops
				// there and keeps only the threads before it.
				JSONArray messageJsonArray = threadObject
						.getJSONArray("messageList");
				for (int j = 0; j < messageJsonArray.length(); j++) {
					AnswerBean bean = new AnswerBean();
					JSONObject messageObject = messageJsonArray
							.getJSONObject(j);
					if (messageObject.has("threadRef")) {
						bean.setThreadRefference(messageObject
								.getString("threadRef"));
					}
					if (messageObject.has("messageRef")) {
						bean.setMessageRefference(messageObject
								.getString("messageRef"));
					}
					if (messageObject.has("readStatus")) {
						bean.setReadStatus(messageObject
								.getString("readStatus"));
					}
					if (messageObject.has("messageTimestamp")) {
						bean.setMessageTimeStamp(messageObject
								.getString("messageTimestamp"));
					}
					if (messageObject.has("senderName")) {
						bean.setSenderName(messageObject
								.getString("senderName"));
					}
					if (messageObject.has("doctorID")) {
						bean.setDoctorID(messageObject.getString("doctorID"));
					}

					if (messageObject.has("avatarURL")) {
						bean.setAvtarURL(messageObject.getString("avatarURL"));
					}
					if (messageObject.has("messageBody")) {
						bean.setMessageBody(messageObject
								.getString("messageBody"));
					}
					if (messageObject.has("publicAccepted")) {
						bean.setPublicAccepted(messageObject
								.getString("publicAccepted"));
					}
					if (messageObject.has("publicDoctor")) {
						bean.setPublicDoctor(messageObject
								.getString("publicDoctor"));
					}
					if (messageObject.has("publicQMsg")) {
						bean.setPublicQMessage(messageObject
								.getString("publicQMsg"));
					}
					if (messageObject.has("publicThanked")) {
						bean.setPublicThanked(messageObject
								.getString("publicThanked"));
					}
					answerBeanList.add(bean);
				}
				/* FOR ATTACHMENT FILE REFFERENCE */
				if (threadObject.has("attachmentList")) {
					JSONArray attachmentJsonArray = threadObject
							.getJSONArray("attachmentList");
					for (int k = 0; k < attachmentJsonArray.length(); k++) {
						AttachmentDataBean attachmentDataBean = new AttachmentDataBean();
						JSONObject attachmentObject = attachmentJsonArray
								.getJSONObject(k);
						if (attachmentObject.has("id")) {
							attachmentDataBean.setId(attachmentObject
									.getString("id"));
						}
						if (attachmentObject.has("fileName")) {
							attachmentDataBean.setFileName(attachmentObject
									.getString("fileName"));
						}
						if (attachmentObject.has("fileRef")) {
							attachmentDataBean.setFileRef(attachmentObject
									.getString("fileRef"));
						}
						if (attachmentObject.has("thumbnail")) {
							attachmentDataBean.setThumbnailURL(attachmentObject
									.getString("thumbnail"));
						}
						attachmentDataList.add(attachmentDataBean);
					}
				}
				// Only message box categories "0", "1" and "2" are kept; a thread with no
				// category, or any other value, goes into neither map.
				if (questionBean.getMessageBoxCategory() != null
						&& (questionBean.getMessageBoxCategory().equals("0")
								|| questionBean.getMessageBoxCategory().equals(
										"1") || questionBean
								.getMessageBoxCategory().equals("2"))) {
					attachmentDataMap.put(questionBean, attachmentDataList);
				}

				// SKIP THREADS OF TYPE 1 WITH READ STATUS 4
				if (!questionBean.getThreadType().equalsIgnoreCase("1")
						|| !questionBean.getReadStatus().equalsIgnoreCase("4")) {
					if (questionBean.getMessageBoxCategory() != null
							&& (questionBean.getMessageBoxCategory().equals("0")
									|| questionBean.getMessageBoxCategory()
											.equals("1") || questionBean
									.getMessageBoxCategory().equals("2"))) {
						linkedHashMap.put(questionBean, answerBeanList);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The String array is all nulls; it only gives ArrayAdapter its row count, while the row
	 * content comes from the bean list.
	 */
	public void createCustomAdapterRelatedSearch(
			List<SearchPremiumQuestionBean> searchPremiumQuestionBeans) {
		String[] dataValue = new String[searchPremiumQuestionBeans.size()];
		CustomAdapter customAdapter = new CustomAdapter(context,
				R.layout.row_related_search, dataValue,
				searchPremiumQuestionBeans);
		relatedQueriesList.setAdapter(customAdapter);
	}

	/**
	 * The parameter hides the static field, so the adapter shows whichever map is passed, either a
	 * tab's filtered copy or the full map. The null-filled array again only sets the row count.
	 */
	public void createArticleAdapter(
			LinkedHashMap<QuestionBean, List<AnswerBean>> linkedHashMap) {
		String[] dataValue = new String[linkedHashMap.size()];
		ArticleAdapter articleAdapter = new ArticleAdapter(context,
				R.layout.row_question, dataValue, linkedHashMap);
		questionAndAnswerList.setAdapter(articleAdapter);
	}

	/**
	 * Caches one PNG per uniqueId in the app cache dir, e.g. id "7" gives
	 * uploaded_image_aad_7.png. A cached file is decoded directly; otherwise the image is
	 * downloaded and decoded, and saved when decoding succeeds. The cache is keyed by id alone, so
	 * a new URL for the same id still returns the stored file. Any failure returns null.
	 */
	public Bitmap getAndSaveBitmap(String uniqueId, String avtarURL) {
		String path = getBaseContext().getCacheDir().getPath()
				+ "/uploaded_image_aad_" + uniqueId + ".png";
		File file = new File(path);
		Bitmap bitmap = null;
		try {
			if (!file.exists()) {
				URL url;
				// A URL starting with "https" is used as given; anything else is treated as a path
				// and appended to the fixed site host.
				if (avtarURL.startsWith("https")) {
					url = new URL(avtarURL);

				} else {
					url = new URL("https://www.consult-site.example" + avtarURL);
				}
				HttpURLConnection connection = (HttpURLConnection) url
						.openConnection();
				connection.connect();
				InputStream inputStream = connection.getInputStream();
				bitmap = BitmapFactory.decodeStream(inputStream);
				inputStream.close();
				connection.disconnect();
				// The file is written only for an image that decoded, so a failed one is fetched
				// again next time.
				if (bitmap != null) {
					try (FileOutputStream fileOutputStream = new FileOutputStream(file)) {
						bitmap.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream);
					}
				}
			} else {
				bitmap = BitmapFactory.decodeFile(path);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bitmap;
	}

	private String hasAnswer(List<AnswerBean> answerBeans) {
		String result = answerBeans.get(0).getMessageTimeStamp();
		int size = answerBeans.size();
		if (answerBeans.get(size - 1).getSenderName() != null) {
			if (!answerBeans.get(size - 1).getSenderName()
					.equalsIgnoreCase("You")) {
				result += "####"
						+ answerBeans.get(size - 1).getSenderName()
						+ "####"
						+ answerBeans.get(size - 1).getMessageTimeStamp()
						+ "####" + answerBeans.get(size - 1).getAvtarURL()
						+ "####true####"
						+ answerBeans.get(size - 1).getDoctorID();
			} else {
				result += "@@@@false";
			}
		} else {
			// a last message without a sender name is not taken as an answer
			result += "@@@@false";
		}
		Debug.out("RESULT DATA :" + result);
		return result;
	}

	/**
	 * Expects "year-month-day" with numeric parts split on '-'. Calendar months start at zero, so
	 * the month is reduced by one, e.g. part "03" becomes Calendar month 2, printed as March. The
	 * output uses the pattern "EEE, MMMM dd, yyyy" in the default locale. A bad input is printed
	 * and gives "".
	 */
	private String dateFormat(String string) {
		Debug.out("DATE :" + string);
		String dateNewFormat = "";
		try {
			String[] date = string.split("-");
			Calendar calendar = Calendar.getInstance();
			calendar.set(Integer.parseInt(date[0]),
					Integer.parseInt(date[1]) - 1, Integer.parseInt(date[2]));
			Date serverDate = calendar.getTime();
			SimpleDateFormat dateFormat = new SimpleDateFormat(
					"EEE, MMMM dd, yyyy");
			System.out.println(dateFormat.format(calendar.getTime()));
			dateNewFormat = dateFormat.format(serverDate);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return dateNewFormat;
	}

	/**
	 * super is not called, so Back does not finish this screen; it clears the shared compose
	 * state, except the follow-up flag the home button also resets, and opens MainActivity.
	 */
	@Override
	public void onBackPressed() {
		MainActivity.query = "";
		AskASpecialtyActivity.selectedSpecialty = null;
		if(!MainActivity.attachedImageList.isEmpty()){
			MainActivity.attachedImageList.clear();	
		}
		Intent intent = new Intent(QuestionAndAnswerActivity.this,
				MainActivity.class);
		startActivity(intent);
	}

	/*
	 * AsyncTaks for Get Download Question & Answer Respose from server
	 */
	private class GetQuestionAndAnswerTask extends
			AsyncTask<Void, Void, Void> {
		public ProgressDialog progress;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The dialog cannot be cancelled, so the screen stays blocked until onPostExecute
			// dismisses it.
			progress = new ProgressDialog(QuestionAndAnswerActivity.this);
			progress.setMessage("Please wait loading...");
			progress.show();
			progress.setCancelable(false);
		}

		@Override
		protected Void doInBackground(Void... arg0) {
			try {
				/* CALL QUESTION ANSWER API */
				String url = Util.MAIN_URL + "MessageBoxDownload_New"
						+ "&installationId=" + SplashActivity.installationID
						+ "&tokenId=" + LoginActivity.userBean.getTokenId();
				String messageBoxResult = util.callAPI(url);
				/* PARSE QUESTION ANSWER RESULT */
				parseSuccessJsonReponse(messageBoxResult);
				// WITHOUT A QUERY, SEARCH BY THE FIRST QUESTION TITLE
				if (query.equals("") && !linkedHashMap.isEmpty()) {
					Set keys = linkedHashMap.keySet();
					QuestionBean questionBean = new ArrayList<QuestionBean>(
							keys).get(0);
					searchKey = questionBean.getTitle();
				} else {
					searchKey = query;
				}
				/* RELATED SEARCH API */
				String searchKeyUrl = Util.MAIN_URL + "mobileSearch"
						+ "&installationId=" + SplashActivity.installationID
						+ "&search_keywords=" + URLEncoder.encode(searchKey, "UTF-8")
						+ "&isUserSearch=true";
				String result = util.callAPI(searchKeyUrl);
				/* PARSE RELATED SEARCH API */
				parseSuccessJsonReponseRelatedQuery(result);
				Debug.out("MESSAGE BOX API :" + searchKey);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			try {
				// An empty map shows the no-question layout instead of the list.
				if (linkedHashMap.isEmpty()) {
					layoutNoQuestionAsked.setVisibility(View.VISIBLE);
					questionAndAnswerList.setVisibility(View.GONE);
				} else {
					createArticleAdapter(linkedHashMap);
					layoutNoQuestionAsked.setVisibility(View.GONE);
					questionAndAnswerList.setVisibility(View.VISIBLE);
				}

				// Related results are shown only for status "OK" (ignoring case) with a non-empty
				// list; every other case shows the no-related-search layout.
				if (relatedSearchBean != null
						&& "OK".equalsIgnoreCase(relatedSearchBean.getStatus())) {
					layoutNoRelatedSearch.setVisibility(View.GONE);
					relatedQueriesList.setVisibility(View.VISIBLE);
					if (relatedSearchBean != null
							&& relatedSearchBean
									.getSearchPremiumQuestionBeanList() != null
							&& !relatedSearchBean
									.getSearchPremiumQuestionBeanList()
									.isEmpty()) {
						if (!relatedSearchBean
								.getSearchPremiumQuestionBeanList().isEmpty()) {
							createCustomAdapterRelatedSearch(relatedSearchBean
									.getSearchPremiumQuestionBeanList());
						}
					} else {
						layoutNoRelatedSearch.setVisibility(View.VISIBLE);
						relatedQueriesList.setVisibility(View.GONE);
					}
				} else {
					layoutNoRelatedSearch.setVisibility(View.VISIBLE);
					relatedQueriesList.setVisibility(View.GONE);
				}
				// Dismissal sits at the end of the try, after both lists are set up.
				progress.dismiss();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/*
	 * AsyncTaks for Download Image
	 */
	private class DownloadImageTask extends
			AsyncTask<Void, Void, Void> {
		private final String doctorID, avtarURL;
		private final ImageView doctorImageView;
		private Bitmap imageBitmap;

		DownloadImageTask(String doctorID, String avtarURL, ImageView doctorImageView) {
			this.doctorID = doctorID;
			this.avtarURL = avtarURL;
			this.doctorImageView = doctorImageView;
		}

		@Override
		protected Void doInBackground(Void... arg0) {
			try {
				// Only a doctorID of exactly one space skips the download.
				if (!doctorID.equalsIgnoreCase(" ")) {
					imageBitmap = getAndSaveBitmap(doctorID, avtarURL);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			try {
				// When no bitmap came back, the ImageView keeps its layout default.
				if (imageBitmap != null) {
					RoundImage roundedImage = new RoundImage(imageBitmap);
					doctorImageView
							.setBackgroundResource(R.drawable.transparent);
					doctorImageView.setImageDrawable(roundedImage);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/*
	 * CLASS FOR CREATING CUSTOM ADAPTER FOR QUESTION ANSWER
	 */
	public class ArticleAdapter extends ArrayAdapter<String> {
		LinkedHashMap<QuestionBean, List<AnswerBean>> linkedHashMap = new LinkedHashMap<QuestionBean, List<AnswerBean>>();

		public ArticleAdapter(Context context, int textViewResourceId,
				String[] objects,
				LinkedHashMap<QuestionBean, List<AnswerBean>> linkedHashMap) {
			super(context, textViewResourceId, objects);
			this.linkedHashMap = linkedHashMap;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			// A new row is inflated on every call and convertView is not reused, so each call also
			// builds a fresh Holder.
			LayoutInflater inflater = ((Activity) context)
					.getLayoutInflater();
			View row = inflater.inflate(R.layout.row_question, parent, false);
			Holder holder = new Holder();
			holder.questionTextView = (TextView) row
					.findViewById(R.id.txt_question);
			holder.doctorNameTextView = (TextView) row
					.findViewById(R.id.txt_doctor_name);
			holder.answeredTextView = (TextView) row
					.findViewById(R.id.txt_answered_date);
			holder.askedOnTextView = (TextView) row
					.findViewById(R.id.txt_asked_on);
			holder.questionTypeTextView = (TextView) row
					.findViewById(R.id.txt_question_type);
			holder.dollarImageView = (ImageView) row
					.findViewById(R.id.image_view_dollar);
			holder.attachmentImageView = (ImageView) row
					.findViewById(R.id.image_view_attachment);
			holder.doctorImageView = (ImageView) row
					.findViewById(R.id.doctor_image_view);
			holder.rowLayout = (LinearLayout) row
					.findViewById(R.id.row_layout);
			holder.layoutSenderName = (RelativeLayout) row
					.findViewById(R.id.layout_sender_name);

			// The key set is copied to a list so position can index it, giving the same order as
			// the map's insertion order.
			Set keys = linkedHashMap.keySet();
			List<QuestionBean> keysList = new ArrayList<QuestionBean>(keys);
			QuestionBean questionBeanData = keysList.get(position);

			// SET ATTACHMENT IMAGE
			List<AttachmentDataBean> list = attachmentDataMap
					.get(questionBeanData);
			Debug.out("ATTACHMENT LIST :" + list);
			Debug.out("QUESTION BEAN :" + questionBeanData);
			if (list != null && !list.isEmpty()) {
				holder.attachmentImageView.setVisibility(View.VISIBLE);
			} else {
				holder.attachmentImageView.setVisibility(View.GONE);
			}

			String askedTimeStamp = "";
			String doctorName = "";
			String answeredTimeStamp = "";
			String answered = "";
			// Parses the string from hasAnswer. The "####" form splits into six parts (asked time,
			// doctor, answer time, avatar URL, "true", doctor ID). The "@@@@" form splits into two
			// parts (asked time, "false").
			String result = hasAnswer(linkedHashMap.get(keysList.get(position)));
			if (result.contains("####")) {
				String[] resultValue = result.split("####");
				askedTimeStamp = resultValue[0];
				doctorName = resultValue[1];
				answeredTimeStamp = resultValue[2];
				// This row's avtarURL and doctorID are handed to its DownloadImageTask below.
				avtarURL = resultValue[3];
				answered = resultValue[4];
				doctorID = resultValue[5];
			}
			if (result.contains("@@@@")) {
				String[] resultValue = result.split("@@@@");
				askedTimeStamp = resultValue[0];
				answered = resultValue[1];
			}
			Debug.out("QUESTION TYPE :"
					+ questionBeanData.getQuestionType());
			// "AAD" shows as Primary Care Physician and "AAS" as Specialist; any other question
			// type is labelled Free.
			holder.questionTypeTextView
					.setText(questionBeanData.getQuestionType()
							.equalsIgnoreCase("AAD") ? "Primary Care Physician"
							: questionBeanData.getQuestionType()
									.equalsIgnoreCase("AAS") ? "Specialist"
									: "Free");
			holder.questionTextView
					.setText(Html.fromHtml("<font color='#000000'>Q: </font>"
							+ keysList.get(position).getTitle()));

			// Timestamps are expected as a date, a space, then the rest; only the part before the
			// first space is passed to dateFormat.
			if (answered.equalsIgnoreCase("false")) {
				holder.layoutSenderName.setVisibility(View.GONE);
				holder.answeredTextView.setText("Awaiting doctor's response");
			} else {
				String fromString = answeredTimeStamp.substring(0,
						answeredTimeStamp.indexOf(" "));
				holder.answeredTextView.setText("answered on "
						+ dateFormat(fromString));
				holder.doctorNameTextView.setText(doctorName);
				// Answered rows start a separate avatar download every time getView builds them.
				new DownloadImageTask(doctorID, avtarURL, holder.doctorImageView).execute();
			}

			String askedDate = askedTimeStamp.substring(0,
					askedTimeStamp.indexOf(" "));
			holder.askedOnTextView.setText("asked on " + dateFormat(askedDate));
			// Records "true" or "false" on the shared QuestionBean, which is also a key of the
			// static map.
			keysList.get(position).setIsAnswer(answered);

			// The tag carries the bean to the click handler; the view id is set to the row
			// position.
			holder.rowLayout.setTag(keysList.get(position));
			holder.rowLayout.setId(position);
			holder.rowLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// util.flag is set to "PREMIUM" for type "1" and "FREE" for type "0"; other
					// types keep the previous flag.
					QuestionBean questionBean = (QuestionBean) v.getTag();
					if (questionBean.getThreadType().equalsIgnoreCase("1")) {
						util.flag = "PREMIUM";
					}
					if (questionBean.getThreadType().equalsIgnoreCase("0")) {
						util.flag = "FREE";
					}

					// index within the full, unfiltered question map
					Set keys = QuestionAndAnswerActivity.linkedHashMap.keySet();
					List<QuestionBean> keysList = new ArrayList<QuestionBean>(
							keys);
					// The index comes from the full static map, not the row position, so a
					// filtered tab's row 0 can be index 3. QuestionDetailActivity receives it as
					// the string extra "ID".
					int index = keysList.indexOf(questionBean);
					Intent intent = new Intent(QuestionAndAnswerActivity.this,
							QuestionDetailActivity.class);
					intent.putExtra("ID", String.valueOf(index));
					startActivity(intent);
				}
			});
			return row;
		}
	}

	/*
	 * CLASS FOR CREATING CUSTOM ADAPTER FOR RELATED SEARCH KEY
	 */
	public class CustomAdapter extends ArrayAdapter<String> {
		List<SearchPremiumQuestionBean> answerBeanList = new ArrayList<SearchPremiumQuestionBean>();

		public CustomAdapter(Context context, int textViewResourceId,
				String[] objects,
				List<SearchPremiumQuestionBean> answerBeanList) {
			super(context, textViewResourceId, objects);
			this.answerBeanList = answerBeanList;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			LayoutInflater inflater = ((Activity) context)
					.getLayoutInflater();
			View row = inflater.inflate(R.layout.row_related_search, parent,
					false);

			TextView txt_related_question = (TextView) row
					.findViewById(R.id.txt_related_question);
			LinearLayout linearLayout = (LinearLayout) row
					.findViewById(R.id.linear_layout_row);

			SearchPremiumQuestionBean bean = answerBeanList.get(position);
			txt_related_question.setText(bean.getTitle());
			linearLayout.setTag(bean);
			linearLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The static field must be set before startActivity so the detail screen finds
					// this result.
					SearchPremiumQuestionBean searchPremiumQuestionBean = (SearchPremiumQuestionBean) v
							.getTag();
					SearchResultActivity.searchPremiumQuestionBeanFinal = searchPremiumQuestionBean;
					Intent intent = new Intent(QuestionAndAnswerActivity.this,
							SearchQuestionDetailActivity.class);
					intent.putExtra("QUESTION_TYPE", "Related Search");
					startActivity(intent);
					Debug.out("DATA ON ROW CLICK :"
							+ SearchResultActivity.searchPremiumQuestionBeanFinal
									.getAnswerByTitle());
				}
			});
			return row;
		}
	}

	/**
	 * Groups one row's views while getView fills them; it is not stored on the row.
	 */
	private static class Holder {
		RelativeLayout layoutSenderName;
		LinearLayout rowLayout;
		ImageView doctorImageView, dollarImageView, attachmentImageView;
		TextView questionTextView, doctorNameTextView, answeredTextView,
				askedOnTextView, questionTypeTextView;
	}

	/**
	 * Reports a screen view under this screen's string-resource name each time it comes to the
	 * foreground.
	 */
	@Override
	public void onResume() {
		super.onResume();
		MyApplication.getInstance().trackScreenView(
				getString(R.string.question_and_answer_activity));
	}

	/**
	 * Builds the drawer entries in display order. The three corporate entries are added only when
	 * the user has a non-empty corporate name, and Log Out only when the token is non-empty.
	 * Entries with an empty icon string sit between the items.
	 */
	public void initializeDrawer() {
		dataList = new ArrayList<DrawerItem>();
		mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		mDrawerList = (ListView) findViewById(R.id.left_drawer);
		mDrawerLayout.setDrawerShadow(R.drawable.drawer_shadow,
				Gravity.START);
		/* SET DRAWER */
		dataList.add(new DrawerItem("", ""));
		dataList.add(new DrawerItem("Ask a Doctor", getString(R.string.font_awesome_user_md)));
		dataList.add(new DrawerItem("Ask a Specialist", getString(R.string.font_awesome_stethescope)));
		if (LoginActivity.userBean != null
				&& LoginActivity.userBean.getCorporateName() != null
				&& !LoginActivity.userBean.getCorporateName().equals("")) {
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
		dataList.add(new DrawerItem("Blog", getString(R.string.font_awesome_blog)));
		dataList.add(new DrawerItem("Rate the app", getString(R.string.font_rate_app)));
		if (!LoginActivity.userBean.getTokenId().equals("")) {
			dataList.add(new DrawerItem("Log Out", getString(R.string.font_awesome_logout)));
		}
		adapter = new CustomDrawerAdapter(this, R.layout.custom_drawer_item,
				dataList, mDrawerLayout, mDrawerList);
		mDrawerList.setAdapter(adapter);
		// ActionBarDrawerToggle ties together the the proper
		// interactions
		// between the sliding drawer and the action bar app icon
		mDrawerToggle = new ActionBarDrawerToggle(this, /* host Activity */
		mDrawerLayout, /* DrawerLayout object */
		null, /* no toolbar */
		R.string.app_name, /* "open drawer" description for accessibility */
		R.string.app_name /* "close drawer" description for accessibility */
		) {
			@Override
			public void onDrawerClosed(View view) {
				invalidateOptionsMenu(); // creates call to
											// onPrepareOptionsMenu()
			}

			@Override
			public void onDrawerOpened(View drawerView) {
				invalidateOptionsMenu(); // creates call to
											// onPrepareOptionsMenu()
			}
		};
		// The toggle must be registered as the drawer's listener for its open and close callbacks
		// to run.
		mDrawerLayout.setDrawerListener(mDrawerToggle);
	}

}
