/*
 * Shows a problem-report form to a logged-in user and sends its title and description to the
 * server. The screen also carries a shared header with a search panel, a home button and a left
 * navigation drawer. onCreate either wires up every view and listener or, when the session token
 * is empty, opens LoginActivity and closes itself. On submit the form is checked locally, then
 * BackgroundTask builds a query-string URL, calls the server off the main thread and parses the
 * JSON reply into reportProblemBean, which onPostExecute turns into one of three alerts.
 */
package com.calnelix.askadoctor;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.drawerlayout.widget.DrawerLayout;

import com.calnelix.app.MyApplication;
import com.calnelix.bean.ReportProblemBean;
import com.calnelix.utility.JsonParser;
import com.calnelix.utility.Util;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ReportAProblemActivity extends Activity {
	private Util util;
	private RelativeLayout menuImageView, layoutSubmit, backImageView,
			imageViewHome, layoutSearch;
	RelativeLayout searchImageView, deleteImageView;
	CustomDrawerAdapter adapter;
	private DrawerLayout mDrawerLayout;
	private ActionBarDrawerToggle mDrawerToggle;
	List<DrawerItem> dataList;
	private ListView mDrawerList;
	private EditText editTextProblemTitle, searchEditText,
			editTextReportProblemDescription;
	private TextView textViewEmailValue, txtAskADoctor, textViewDoneKeyboard,
			goBtn;
	private LinearLayout wholeLayout;
	private JsonParser jsonParser;
	/**
	 * Written by BackgroundTask.doInBackground and read by onPostExecute, so it only holds the
	 * reply to the most recent submit.
	 */
	private ReportProblemBean reportProblemBean;
	/**
	 * The submit handler fills these from the views before BackgroundTask starts, and the worker
	 * thread reads them while building the request URL; the description text watcher also keeps
	 * problemDescription current.
	 */
	private String problemTitle = "", problemDescription = "", emailValue = "";
	/**
	 * isShowSearch is a string flag: "true" means the search panel is hidden and the next
	 * search-icon tap opens it, while "false" means the panel is open. searchKey holds the text
	 * last read from the search box.
	 */
	private String isShowSearch = "true", searchKey = "";
	private Context context;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_report_aproblem);
		context = this;
		util = new Util(ReportAProblemActivity.this);
		// An empty session token skips all view setup, so none of the listeners below exist on
		// that path.
		if (!LoginActivity.userBean.getTokenId().equals("")) {
			// getID must run first because every later setup call reads the view fields it
			// assigns.
			getID();
			setActionBar();
			initializeDrawer();
			onClickSubmit();
			onClickSearch();
			onClickHome();
			onClickGoButton();
			onClickSearchEditText();
			onClickQuery();
			onClickDoneKeyboard();
			hasFocusQuery();
			onClickWholeLayout();
		} else {
			startActivity(new Intent(this,
					LoginActivity.class));
			finish();
		}

	}

	/**
	 * Shows the Done button whenever the description field gains focus; losing focus only logs,
	 * and the button stays until Done itself is tapped.
	 */
	private void hasFocusQuery() {
		editTextReportProblemDescription
				.setOnFocusChangeListener(new View.OnFocusChangeListener() {

					public void onFocusChange(View v, boolean hasFocus) {
						if (hasFocus) {
							textViewDoneKeyboard.setVisibility(View.VISIBLE);
							Debug.out("FOCUS");
						} else {
							Debug.out("FOCUS REMOVED");
						}

					}
				});
	}

	/**
	 * Keeps problemDescription in step with each edit and re-shows the Done button after every
	 * change, even if it was hidden earlier.
	 */
	public void onClickQuery() {
		editTextReportProblemDescription.addTextChangedListener(new TextWatcher() {

			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				problemDescription = editTextReportProblemDescription.getText()
						.toString();
			}

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			public void afterTextChanged(Editable s) {
				textViewDoneKeyboard.setVisibility(View.VISIBLE);
			}
		});
	}

	/**
	 * Done clears focus from the description, hides the soft keyboard using the tapped view's
	 * window token, then hides itself. Any exception is printed and the screen stays as it was.
	 */
	private void onClickDoneKeyboard() {
		textViewDoneKeyboard.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				try {
					editTextReportProblemDescription.clearFocus();
					InputMethodManager imm = (InputMethodManager) context
							.getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
					textViewDoneKeyboard.setVisibility(View.GONE);
				} catch (Exception e) {
					e.printStackTrace();
				}

			}

		});
	}

	private void onClickSearchEditText() {
		searchEditText
				.setOnEditorActionListener(new TextView.OnEditorActionListener() {

					public boolean onEditorAction(TextView v, int actionId,
							KeyEvent event) {
						// The key is read on every editor action, so searchKey changes even when
						// the action is not a search.
						searchKey = searchEditText.getText().toString();

						// Only the keyboard's search action triggers navigation; with an empty key
						// the keyboard is hidden and nothing else happens.
						if (actionId == EditorInfo.IME_ACTION_SEARCH) {
							InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
							imm.hideSoftInputFromWindow(getWindow()
									.getCurrentFocus().getWindowToken(), 0);
							if (!searchKey.equalsIgnoreCase("")) {
								layoutSearch.setVisibility(View.GONE);
								// Resetting the flag to "true" together with hiding the panel
								// keeps the search-icon toggle in step, so the next tap opens the
								// panel again.
								isShowSearch = "true";
								Intent searchIntent = new Intent(
										ReportAProblemActivity.this,
										SearchResultActivity.class);
								searchIntent.putExtra("SEARCH_KEY", searchKey);
								startActivity(searchIntent);
							}
						}
						// Returning false lets the default editor-action handling run as well.
						return false;
					}
				});
	}

	private void onClickGoButton() {
		goBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				searchKey = searchEditText.getText().toString();
				if (!searchKey.equalsIgnoreCase("")) {
					layoutSearch.setVisibility(View.GONE);
					isShowSearch = "true";
					Intent searchIntent = new Intent(ReportAProblemActivity.this,
							SearchResultActivity.class);
					searchIntent.putExtra("SEARCH_KEY", searchKey);
					startActivity(searchIntent);
				} else {
					layoutSearch.setVisibility(View.GONE);
					isShowSearch = "true";
				}

			}

		});
	}

	private void onClickSearch() {
		searchImageView.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// The search box is emptied on every tap, whether the panel is opening or closing.
				// Example: starting from "true", one tap shows the panel and sets "false"; a
				// second tap hides it and sets "true".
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

	private void onClickHome() {
		imageViewHome.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Resets static fields held by other activities (follow-up flag, query, chosen
				// specialty, attached images) before opening MainActivity. This screen is not
				// finished, so it stays on the back stack.
				if (QuestionDetailActivity.followupBean != null) {
					QuestionDetailActivity.followupBean.setIsFollowup(false);
				}
				MainActivity.query = "";
				AskASpecialtyActivity.selectedSpecialty = null;

				if (!MainActivity.attachedImageList.isEmpty()) {
					MainActivity.attachedImageList.clear();
				}
				Intent homeIntent = new Intent(ReportAProblemActivity.this,
						MainActivity.class);
				startActivity(homeIntent);
			}

		});
	}

	private void onClickWholeLayout() {
		wholeLayout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// A tap anywhere on the layout closes the search panel, but only when it is open.
				if (isShowSearch.equalsIgnoreCase("false")) {
					layoutSearch.setVisibility(View.GONE);
					isShowSearch = "true";
				}
			}

		});
	}

	private void getID() {
		wholeLayout = (LinearLayout) findViewById(R.id.whole_layout);
		textViewDoneKeyboard = (TextView) findViewById(R.id.done_keyboard);
		searchEditText = (EditText) findViewById(R.id.edit_text_search);
		goBtn = (TextView) findViewById(R.id.goBtn);
		layoutSearch = (RelativeLayout) findViewById(R.id.layout_search);
		imageViewHome = (RelativeLayout) findViewById(R.id.img_home);
		// Sets up the shared header for this screen: home, search and drawer menu are shown and
		// the back button is hidden.
		imageViewHome.setVisibility(View.VISIBLE);
		searchImageView = (RelativeLayout) findViewById(R.id.img_search);
		searchImageView.setVisibility(View.VISIBLE);
		txtAskADoctor = (TextView) findViewById(R.id.txt_Ask_a_doctor);
		backImageView = (RelativeLayout) findViewById(R.id.img_menu);
		backImageView.setVisibility(View.GONE);
		menuImageView = (RelativeLayout) findViewById(R.id.img_menu_main);
		menuImageView.setVisibility(View.VISIBLE);
		textViewEmailValue = (TextView) findViewById(R.id.txt_email_value);
		editTextProblemTitle = (EditText) findViewById(R.id.edit_text_title_problem);
		editTextReportProblemDescription = (EditText) findViewById(R.id.edit_text_report_problem);
		layoutSubmit = (RelativeLayout) findViewById(R.id.layout_submit_problem);
	}

	private void setActionBar() {
		txtAskADoctor.setText("Report a problem");
		// The listener reads mDrawerLayout only when tapped, so it works even though
		// initializeDrawer assigns the field later in onCreate. If no view has focus, the
		// keyboard-hiding step throws, and the exception is caught after the drawer has already
		// opened.
		menuImageView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				mDrawerLayout.openDrawer(Gravity.LEFT);
				try {
					InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
					inputMethodManager.hideSoftInputFromWindow(
							getCurrentFocus().getWindowToken(), 0);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

	}

	private void onClickSubmit() {
		layoutSubmit.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				emailValue = textViewEmailValue.getText().toString();
				problemTitle = editTextProblemTitle.getText().toString();
				problemDescription = editTextReportProblemDescription.getText()
						.toString();
				// On failure the message is built a second time for the alert; the request is sent
				// only when both fields are non-empty.
				if (validateData(problemTitle, problemDescription).equals("")) {
					new BackgroundTask().execute();
				} else {
					util.alertboxConnectivity(
							getString(R.string.info_title),
							validateData(problemTitle, problemDescription));
				}

			}

		});
	}

	/**
	 * Returns "" when both values are non-empty. Example: an empty title with description "x"
	 * gives "Please enter problem title"; both empty gives that line followed by a newline and
	 * "Please enter problem description". An empty description alone gives text that starts with
	 * the newline.
	 */
	private String validateData(String problemTitle,
			String problemDescription) {

		String errorMsg = "";
		if (problemTitle.equalsIgnoreCase("")) {
			errorMsg = "Please enter problem title";
		}

		if (problemDescription.equalsIgnoreCase("")) {
			errorMsg = errorMsg + "\nPlease enter problem description";
		}
		return errorMsg;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Runs on each resume, including a return from search or login, so the screen view is
		// reported again every time.
		MyApplication.getInstance().trackScreenView(
				getString(R.string.report_problem_activity));
	}

	public void initializeDrawer() {
		dataList = new ArrayList<DrawerItem>();
		mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		mDrawerList = (ListView) findViewById(R.id.left_drawer);
		mDrawerLayout.setDrawerShadow(R.drawable.drawer_shadow,
				Gravity.START);
		// The order of additions sets the drawer order, starting with an entry whose label and
		// icon are both empty.
		dataList.add(new DrawerItem("", ""));
		dataList.add(new DrawerItem("Ask a Doctor",
				getString(R.string.font_awesome_user_md)));
		dataList.add(new DrawerItem("Ask a Specialist",
				getString(R.string.font_awesome_stethescope)));
		// The three extra entries are added only when the user has a non-empty corporate name,
		// which moves every later entry down three positions.
		if(LoginActivity.userBean!=null&&LoginActivity.userBean.getCorporateName()!=null&&!LoginActivity.userBean.getCorporateName().equals("")){
			dataList.add(new DrawerItem("Ask a Dietitian",
					getString(R.string.font_awesome_user_md)));
			dataList.add(new DrawerItem("Phone Consultation",
					getString(R.string.font_awesome_phone)));
			dataList.add(new DrawerItem("Get a Call from Counselor",
					getString(R.string.font_awesome_phone)));
		}
		dataList.add(new DrawerItem("MY ACCOUNT", ""));
		dataList.add(new DrawerItem("My Consultations",
				getString(R.string.font_awesome_comments)));
		dataList.add(new DrawerItem("Payment History",
				getString(R.string.font_awesome_usd)));
		dataList.add(new DrawerItem("Report a Problem",
				getString(R.string.font_awesome_reply)));
		dataList.add(new DrawerItem("Contact Us",
				getString(R.string.font_awesome_phone)));
		dataList.add(new DrawerItem("Refer a Friend",
				getString(R.string.font_awesome_share_square)));
		dataList.add(new DrawerItem("Blog",
				getString(R.string.font_awesome_blog)));
		dataList.add(new DrawerItem("Rate the app",
				getString(R.string.font_rate_app)));
		// onCreate calls this only after the same token check has passed, so on that path the Log
		// Out entry is included.
		if (!LoginActivity.userBean.getTokenId().equals("")) {
			dataList.add(new DrawerItem("Log Out",
					getString(R.string.font_awesome_logout)));
		}

		adapter = new CustomDrawerAdapter(ReportAProblemActivity.this,
				R.layout.custom_drawer_item, dataList, mDrawerLayout,
				mDrawerList);

		mDrawerList.setAdapter(adapter);
		// Every open or close of the drawer calls invalidateOptionsMenu, which rebuilds the
		// options menu.
		mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout,
				null, R.string.app_name, /*
										 * nav drawer open - description for
										 * accessibility
										 */
		R.string.app_name /* nav drawer close - description for accessibility */
		) {
			public void onDrawerClosed(View view) {
				invalidateOptionsMenu();
			}

			public void onDrawerOpened(View drawerView) {
				invalidateOptionsMenu();
			}
		};
		mDrawerLayout.setDrawerListener(mDrawerToggle);

	}

	/**
	 * If doInBackground throws (no reply, or one that does not parse), reportProblemBean is set to
	 * null and onPostExecute shows the connection alert, leaving the user on this screen.
	 */
	private class BackgroundTask extends AsyncTask<Void, Void, Void> {
		public ProgressDialog progress;

		protected void onPreExecute() {
			super.onPreExecute();
			// The dialog is created and shown on the main thread before the request starts, and
			// onPostExecute dismisses it.
			progress = new ProgressDialog(ReportAProblemActivity.this);
			progress.setMessage("Please wait loading...");
			progress.show();
		}

		protected Void doInBackground(Void... params) {
			try {

				// Only the title and description are URL-encoded as UTF-8; for example, the title
				// "Chest pain" is sent as "Chest+pain". The installation ID and token are appended
				// as they are.
				String uri = Util.MAIN_URL
						+ "reportforProblem&installationId="
						+ SplashActivity.installationID + "&tokenId="
						+ LoginActivity.userBean.getTokenId() + "&problem_title="
						+ URLEncoder.encode(problemTitle, "UTF-8") + "&problem_comments="
						+ URLEncoder.encode(problemDescription, "UTF-8");
				String jsonString = util.callAPI(uri);
				jsonParser = new JsonParser();
				JSONObject jsonObject = new JSONObject(jsonString);
				reportProblemBean = (ReportProblemBean) jsonParser.parseJsonObject(
						ReportProblemBean.class, jsonObject);
				// The request URL carries the session token, so it is not logged
				Debug.out("RESPONSE :" + jsonString);
			} catch (Exception e) {
				e.printStackTrace();
				reportProblemBean = null;
			}
			return null;

		}

		protected void onPostExecute(Void result) {
			try {
				// The dialog is dismissed before any alert is shown, and an exception from any
				// branch is printed without leaving the screen.
				progress.dismiss();
				// A "LOGIN" status sends the user to LoginActivity through the alert, tagged with
				// this screen as COMING_FROM. Any other status shows the server message and goes
				// to the main page. No reply shows the connection alert and stays here.
				if (reportProblemBean == null) {
					util.alertboxConnectivity(getString(R.string.info_title),
							getString(R.string.Internet_Connection));
				} else if (reportProblemBean.getStatus().equalsIgnoreCase("LOGIN")) {
					Intent loginIntent = new Intent(ReportAProblemActivity.this,
							LoginActivity.class);
					loginIntent.putExtra("COMING_FROM",
							"ReportAProblemActivity");
					util.alertboxForActivity(getString(R.string.info_title),
							reportProblemBean.getResponseMessage(), loginIntent);
				} else {
					util.alertboxForMainPage(getString(R.string.info_title),
							reportProblemBean.getResponseMessage());
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

}
