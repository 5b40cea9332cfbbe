/*
 * Collects a dietitian consultation request (name, gender, height and objective) from a form and
 * posts it as JSON to a web service. onCreate looks up the views, then wires listeners that set
 * the heightUnit and gender fields, which the submit click later reads. Submit copies the text
 * fields into fields, splits a feet height into feet and inches, and starts CreateDietRequestTask
 * only when validate returns its bare prefix. The task shows a blocking progress dialog, builds
 * the body with getDietChart, posts it and parses the reply into askADieticianBean on the
 * background thread. onPostExecute then reads the bean to choose which alert to show.
 */
package com.calnelix.askadoctor;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.calnelix.bean.AskADieticianBean;
import com.calnelix.utility.RoundImage;
import com.calnelix.utility.Util;

import org.json.JSONObject;

public class AskADieticianActivity extends Activity {
	private Context context;
	private Util util;

	private RelativeLayout menuImageView;
	private ImageView doctorImageView;
	private TextView txtAskADoctor, textViewContent, textViewContentHelp;
	private EditText editTextYourName, editTextObjective, editTextHeight;
	private RelativeLayout relativeLayoutConsultBtn;
	private LinearLayout layoutSocialMedia;
	private Spinner spinnerGender;
	private LinearLayout radioBtnFeet, radioBtnCentimeter;
	private ImageView imageViewFeet, imageViewCentimeter;
	/**
	 * Holds the parsed reply; it is replaced in parseSuccessJsonReponse and read in onPostExecute.
	 */
	private AskADieticianBean askADieticianBean;

	/**
	 * Snapshots of the form taken on submit; getDietChart reads these rather than the views, so it
	 * gives meaningful values only after a submit click has filled them.
	 */
	private String yourName = "";
	private String objective = "";
	private String gender = "";
	private String height = "";
	/**
	 * heightFeet and heightInches are refreshed only when the unit is feet; getDietChart ignores
	 * them in centimeter mode.
	 */
	private String heightFeet = "";
	private String heightInches = "";
	/**
	 * Holds "feet" or "centimeter"; getDietChart compares it ignoring case to decide which height
	 * keys carry the entered value.
	 */
	private String heightUnit = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_ask_adietician);

		context = this;
		util = new Util(this);
		// getID must run first because every later setup call uses views that it looks up.
		getID();
		setActionBar();
		setDoctorImage();
		onSelectedGenderSpinner();
		onClickHelp();
		onClickFeetLayout();
		onClickCemtimeterLayout();
		// Makes feet the default unit before any click, so heightUnit is already set when the form
		// is first submitted.
		setInititalHeightUnit();
		onClickSubmitBtn();
	}

	private void setInititalHeightUnit() {
		imageViewFeet.setBackgroundResource(R.drawable.bg_radio_button_checked);
		imageViewCentimeter.setBackgroundResource(R.drawable.bg_radio_button_unchecked);
		editTextHeight.setText("");
		heightUnit = "feet";
	}

	private void onClickFeetLayout() {
		radioBtnFeet.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				imageViewFeet.setBackgroundResource(R.drawable.bg_radio_button_checked);
				imageViewCentimeter.setBackgroundResource(R.drawable.bg_radio_button_unchecked);
				// Clearing the height when switching units stops a value typed for one unit from
				// being sent under the other.
				editTextHeight.setText("");
				heightUnit = "feet";
			}
		});

	}

	private void onClickCemtimeterLayout() {
		radioBtnCentimeter.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				imageViewFeet.setBackgroundResource(R.drawable.bg_radio_button_unchecked);
				imageViewCentimeter.setBackgroundResource(R.drawable.bg_radio_button_checked);
				editTextHeight.setText("");
				heightUnit = "centimeter";
			}
		});

	}

	private void onSelectedGenderSpinner() {
		spinnerGender.setOnItemSelectedListener(new OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
				// Stores the spinner position as a string; getDietChart maps "0" to Male and "1"
				// to Female, and any other position sends no gender key.
				gender = String.valueOf(pos);
				((TextView) parent.getChildAt(0)).setTextColor(Color.BLACK);
			}

			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
	}

	private void onClickHelp() {
		textViewContentHelp.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(AskADieticianActivity.this, WebviewActivity.class);
				// Opens the help page in WebviewActivity, passing its address under the WEB_URL
				// extra.
				intent.putExtra("WEB_URL", "https://www.help-portal.example/faq.jsp");
				startActivity(intent);
			}
		});
	}

	private void setActionBar() {
		txtAskADoctor.setText("Ask a Dietitian");
		menuImageView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, MainActivity.class);
				startActivity(intent);
			}
		});
	}

	private void getID() {
		layoutSocialMedia = (LinearLayout) findViewById(R.id.layout_search_home);
		// The search row in the shared header is hidden on this screen.
		layoutSocialMedia.setVisibility(View.GONE);
		menuImageView = (RelativeLayout) findViewById(R.id.img_menu);
		doctorImageView = (ImageView) findViewById(R.id.img_doctor);
		txtAskADoctor = (TextView) findViewById(R.id.txt_Ask_a_doctor);
		textViewContent = (TextView) findViewById(R.id.text_view_content);
		textViewContentHelp = (TextView) findViewById(R.id.text_view_content_help);
		editTextYourName = (EditText) findViewById(R.id.edit_text_your_name);
		editTextObjective = (EditText) findViewById(R.id.edit_text_comments);
		editTextHeight = (EditText) findViewById(R.id.edit_text_height);
		radioBtnFeet = (LinearLayout) findViewById(R.id.height_feet_or_inches);
		radioBtnCentimeter = (LinearLayout) findViewById(R.id.height_centimeters);
		relativeLayoutConsultBtn = (RelativeLayout) findViewById(R.id.layout_consult_doc_btn);
		spinnerGender = (Spinner) findViewById(R.id.spinner_gender);
		imageViewFeet = (ImageView) findViewById(R.id.image_view_feet);
		imageViewCentimeter = (ImageView) findViewById(R.id.image_view_centimeter);

		textViewContent
				.setText("An experienced dietitian will prepare a detailed, personalized diet chart and email it to you within 3 business days. The Dietitian can help those who are looking to lose weight, people who want to improve their general health, and people with diabetes, heart problems, or high blood pressure, and even pregnant or breastfeeding women.");
		textViewContentHelp
				.setText(Html.fromHtml("If you have more questions about this service, please check our <font color='#1F95E4'>help page</font>."));
	}

	private void setDoctorImage() {
		// Uses the image held in MainActivity when there is one; otherwise it decodes the bundled
		// drawable, and in that branch the view's background is left unchanged.
		if (MainActivity.finalDoctorImage != null) {
			RoundImage roundImage = new RoundImage(MainActivity.finalDoctorImage);
			doctorImageView.setBackgroundResource(R.drawable.transparent);
			doctorImageView.setImageDrawable(roundImage);
		} else {
			Bitmap bm = BitmapFactory.decodeResource(getResources(), R.drawable.me);
			RoundImage roundImage = new RoundImage(bm);
			doctorImageView.setImageDrawable(roundImage);
		}
	}

	private void onClickSubmitBtn() {
		relativeLayoutConsultBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				yourName = editTextYourName.getText().toString();
				objective = editTextObjective.getText().toString();
				height = editTextHeight.getText().toString();
				// Only feet mode splits the text. For example, "5/11" gives feet "5" and inches
				// "11", "5/" gives feet "5" and inches "0" because split drops the trailing empty
				// part, and "6" gives feet "6" and inches "0".
				if (heightUnit.equalsIgnoreCase("feet")) {
					// Height in feet is entered as "feet/inches"
					if (height.contains("/")) {
						String[] strHeight = height.split("/");
						heightFeet = strHeight[0];
						heightInches = strHeight.length > 1 ? strHeight[1] : "0";
					} else {
						heightFeet = height;
						heightInches = "0";
					}
				}
				// Only the bare prefix means no field is missing
				if (validate(yourName, height, objective).equalsIgnoreCase("Mandatory fileds:")) {
					new CreateDietRequestTask().execute();
				} else
					util.alertboxConnectivity("Alert!", validate(yourName, height, objective));
			}
		});
	}

	/**
	 * Starts from a fixed prefix and appends one line for each empty field, so the result equals
	 * the prefix only when all three fields are non-empty. For example, a blank name and a blank
	 * height give the prefix plus two lines. Whitespace-only input counts as filled, because only
	 * equality with "" is checked.
	 */
	private String validate(String name, String height, String objective) {
		String string = "Mandatory fileds:";
		if (name.equals("")) {
			string += "\nPlease enter your name.";
		}
		if (height.equals("")) {
			string += "\nPlease enter your height.";
		}
		if (objective.equals("")) {
			string += "\nPlease add your objective";
		}
		return string;
	}

	/**
	 * Nests the name, an optional gender, a height object and the objective under a single key. In
	 * feet mode the height object is {feet, inch, cm:"0"}; in centimeter mode it is {feet:"0",
	 * inch:"0", cm:height}, so an entry of "170" sends cm "170". All values stay strings as typed.
	 * On a JSON error the stack trace is printed and a possibly empty object is returned.
	 */
	private JSONObject getDietChart() {
		JSONObject jsonObjectDietChart = new JSONObject();
		try {
			JSONObject jsonObj_DietRequestData = new JSONObject();
			jsonObj_DietRequestData.put("Name", yourName);
			if (gender.equalsIgnoreCase("0"))
				jsonObj_DietRequestData.put("gender", "Male");
			if (gender.equalsIgnoreCase("1"))
				jsonObj_DietRequestData.put("gender", "Female");
			JSONObject jsonObj_height = new JSONObject();
			if (heightUnit.equalsIgnoreCase("feet")) {
				jsonObj_height.put("feet", heightFeet);
				jsonObj_height.put("inch", heightInches);
				jsonObj_height.put("cm", "0");
			}
			if (heightUnit.equalsIgnoreCase("centimeter")) {
				jsonObj_height.put("feet", "0");
				jsonObj_height.put("inch", "0");
				jsonObj_height.put("cm", height);
			}
			jsonObj_DietRequestData.put("height", jsonObj_height);
			jsonObj_DietRequestData.put("DietObjective", objective);
			jsonObjectDietChart.put("DietRequestData ", jsonObj_DietRequestData);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return jsonObjectDietChart;
	}

	/**
	 * Runs on the background thread and replaces the bean on every call. Absent keys leave the
	 * matching bean fields unset; a reply that is not JSON (or none) sets the connection message.
	 */
	public void parseSuccessJsonReponse(String jsonString) {
		// A fresh bean on each call means no field from an earlier reply carries over into this
		// one.
		askADieticianBean = new AskADieticianBean();
		try {
			JSONObject jason = new JSONObject(jsonString);
			if (jason.has("responseMessage")) {
				askADieticianBean.setResponseMessage(jason.getString("responseMessage"));
			}
			if (jason.has("serverTime")) {
				askADieticianBean.setServerTime(jason.getString("serverTime"));
			}
			if (jason.has("serviceId")) {
				askADieticianBean.setServiceID(jason.getString("serviceId"));
			}
			if (jason.has("status")) {
				askADieticianBean.setStatus(jason.getString("status"));
			}
		} catch (Exception e) {
			askADieticianBean.setResponseMessage(context.getString(R.string.Internet_Connection));
			e.printStackTrace();
		}
	}

	private class CreateDietRequestTask extends AsyncTask<Void, Void, Void> {

		/**
		 * Created in onPreExecute and dismissed in onPostExecute, both of which run on the UI
		 * thread.
		 */
		public ProgressDialog progress;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progress = new ProgressDialog(AskADieticianActivity.this);
			progress.setMessage("Please wait loading...");
			// Because the dialog can't be cancelled, it stays up and blocks the form until
			// onPostExecute dismisses it.
			progress.setCancelable(false);
			progress.show();
		}

		@Override
		protected Void doInBackground(Void... arg0) {
			try {
				// The URL carries the installation id and the logged-in user's token as query
				// parameters, and the body is the JSON built by getDietChart.
				String serviceUrl = Util.MAIN_URL_NEW + "createdietrequest&installationId="
						+ SplashActivity.installationID + "&tokenId="
						+ LoginActivity.userBean.getTokenId();
				JSONObject jsonObjDietRequest = getDietChart();
				String response = util.httpPostJsonRequest(serviceUrl, jsonObjDietRequest);
				// Parsing here, before the background step returns, means the bean is complete by
				// the time onPostExecute reads it.
				parseSuccessJsonReponse(response);
				Debug.out("RESPONSE :" + response + "\n REQUEST: " + jsonObjDietRequest);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			// The dialog is dismissed before any alert is shown, so it doesn't stay over the
			// alert.
			progress.dismiss();
			try {
				// A null message, meaning the key was absent, falls through to the success alert.
				// Only a message other than "success", compared ignoring case, is shown as an
				// alert; a reply that could not be parsed carries the connection message.
				if (askADieticianBean.getResponseMessage() != null
						&& !askADieticianBean.getResponseMessage().equalsIgnoreCase("success"))
					util.alertboxConnectivity("info", askADieticianBean.getResponseMessage());
				else
					util.alertboxForMainPage("info", "Your request has been submitted successfuly.");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
