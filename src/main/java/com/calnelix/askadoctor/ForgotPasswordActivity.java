package com.calnelix.askadoctor;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calnelix.app.MyApplication;
import com.calnelix.utility.Util;

import java.net.URLEncoder;

import org.json.JSONObject;

/**
 * ForgotPasswordActivity asks the server to send a password reset mail to the
 * email entered by the user
 * 
 */
public class ForgotPasswordActivity extends Activity {

	private EditText emailEditText;
	Util util;
	private TextView txtAskADoctor;
	private RelativeLayout linkSentLayout, failLayout;
	private RelativeLayout menuImageView;
	private RelativeLayout searchImageView;
	/**
	 * Kept in step with the field by the text watcher, so the send button reads this and not the
	 * field.
	 */
	private String emailValue = "";
	private Button sendMailButton;
	private RelativeLayout deleteImageView;
	/**
	 * These are filled by parseSuccessJsonReponse. Each send clears status first, so a send that
	 * fails before parsing leaves it "" and the fail layout is shown.
	 */
	private String status = "", responseMessage = "", serverTime = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_forgot_password);
		util = new Util(this);
		getID();
		onClickEmailEditText();
		onClickSendMailBtn();
	}

	/**
	 * This method is call when configuration changes
	 * 
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		setContentView(R.layout.activity_forgot_password);
		// The window has no title bar (FEATURE_NO_TITLE), so there is no action bar to set up.
		if (getActionBar() != null) {
			getActionBar().setBackgroundDrawable(
					getResources().getDrawable(R.drawable.tab_inactive));
			getActionBar().setTitle("Forgot Password");
			getActionBar().setIcon(R.drawable.cross);
			getActionBar().setHomeButtonEnabled(true);
		}
		getID();
		onClickEmailEditText();
		onClickSendMailBtn();
	}

	/**
	 * This method is call when click home icon
	 * 
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			return true;

		default:
			return super.onOptionsItemSelected(item);
		}

	}

	/**
	 * This method is used to initialize widgets ID
	 * 
	 */
	private void getID() {
		txtAskADoctor = (TextView) findViewById(R.id.txt_Ask_a_doctor);
		menuImageView = (RelativeLayout) findViewById(R.id.img_menu);
		searchImageView = (RelativeLayout) findViewById(R.id.img_search);
		sendMailButton = (Button) findViewById(R.id.send_mail_btn);
		emailEditText = (EditText) findViewById(R.id.email_edit_text);
		linkSentLayout = (RelativeLayout) findViewById(R.id.link_sent_layout);
		failLayout = (RelativeLayout) findViewById(R.id.fail_layout);
		txtAskADoctor.setText("Forgot Password");
		menuImageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();

			}
		});

	}

	/**
	 * This method keeps emailValue in sync with the email field
	 * 
	 */
	private void onClickEmailEditText() {
		emailEditText.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Refreshed on every edit, so emailValue always matches the visible text.
				emailValue = emailEditText.getText().toString();
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
	}

	/**
	 * This method is call when clicked on SEND MAIL button
	 * 
	 */
	private void onClickSendMailBtn() {
		sendMailButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The checks run in order: connectivity, then empty input, then address format.
				// Only a well-formed address starts the request, and each failure shows its own
				// alert.
				if (checkInternetConnection()) {
					if (emailValue.equals("")) {
						util.alertboxConnectivity(
								getString(R.string.info_title),
								getString(R.string.empty_email));
					} else if (util.isValidEmailAddress(emailValue)) {
						new SendMailTask().execute();
					} else {
						util.alertboxConnectivity(
								getString(R.string.info_title),
								getString(R.string.valid_email));
					}
				} else {
					util.alertboxConnectivity(getString(R.string.info_title),
							getString(R.string.Internet_Connection));
				}

			}
		});
	}

	/**
	 * This method is used to check Internet connection is available or not.
	 * 
	 * @return
	 */
	private boolean checkInternetConnection() {
		ConnectivityManager conMgr = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
		// ARE WE CONNECTED TO THE NET
		if (conMgr.getActiveNetworkInfo() != null
				&& conMgr.getActiveNetworkInfo().isAvailable()
				&& conMgr.getActiveNetworkInfo().isConnected()) {

			return true;

		} else {
			return false;
		}
	}

	/**
	 * This method is used to parse Json.
	 * 
	 * @param result
	 */
	public void parseSuccessJsonReponse(String result) {
		// A missing key throws at that getString, and the catch swallows it. Fields assigned
		// before the missing key keep their new values; for example, with no "serverTime", status
		// and responseMessage are still updated.
		try {
			JSONObject jsonObject = new JSONObject(result);
			status = jsonObject.getString("status");
			responseMessage = jsonObject
					.getString("responseMessage");
			serverTime = jsonObject.getString("serverTime");

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * This class run in background when user is trying to hit resetPassword
	 * service.
	 */
	private class SendMailTask extends AsyncTask<Void, Void, Void> {
		public ProgressDialog progress;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progress = new ProgressDialog(ForgotPasswordActivity.this);
			progress.setMessage("Please wait loading...");
			progress.show();
		}

		@Override
		protected Void doInBackground(Void... params) {
			try {
				status = "";

				// The request name and its parameters are joined onto MAIN_URL as a single query
				// string.
				String finalUrl = Util.MAIN_URL + "resetPassword" + "&userEmail="
						+ URLEncoder.encode(emailValue, "UTF-8") + "&installationId="
						+ SplashActivity.installationID + "&tokenId=YOUR_TOKEN_ID";

				String result = util.callAPI(finalUrl);
				// Parsing runs on the background thread, and onPostExecute reads the resulting
				// fields on the UI thread.
				parseSuccessJsonReponse(result);

				Debug.out("RESPONSE :" + result);

			} catch (Exception e) {
				// If callAPI throws, parsing is skipped and status stays "".
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			try {

				// Only "ok", in any letter case, counts as success. Exactly one of the two layouts
				// is left visible.
				if (status.equalsIgnoreCase("ok")) {
					linkSentLayout.setVisibility(View.VISIBLE);
					failLayout.setVisibility(View.GONE);
				} else {
					failLayout.setVisibility(View.VISIBLE);
					linkSentLayout.setVisibility(View.GONE);
				}
				progress.dismiss();
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// The screen view is reported on every resume, not only on the first creation.
		MyApplication.getInstance().trackScreenView(
				getString(R.string.forgot_password_activity));
	}
}
