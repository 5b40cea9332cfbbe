/*
 * Screen that asks for a doctor to call back, by collecting a contact number and comments and
 * posting them to the requestDoctorOnCall service. onCreate finds the views, sets the title,
 * avatar and help link, then the submit handler. On submit, the two inputs are copied into fields
 * and checked by validate. Only when both are present does GetCallFromDoctorTask run. The task
 * sends a JSON body built from those fields, fills getCallFromDoctor from the reply on its worker
 * thread, and on the UI thread shows either the confirmation or the server's message. The fields
 * are therefore shared across the click handler, the worker thread and the UI thread, and must be
 * set before the task starts.
 */
package com.calnelix.askadoctor;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.calnelix.bean.GetCallFromDoctor;
import com.calnelix.utility.RoundImage;
import com.calnelix.utility.Util;

import org.json.JSONObject;

/**
 * Get a call From Doctor
 */
public class GetACallFromDoctorActivity extends Activity {
	private RelativeLayout menuImageView;
	private ImageView doctorImageView;
	private Context context;
	private LinearLayout layoutSocialMedia;
	private TextView txtAskADoctor, textViewContent, textViewContentHelp;
	private RelativeLayout relativeLayoutConsultBtn;
	private EditText editTextContactNumber, editTextComment;
	/**
	 * Written at click time, then read by getCallFromDoctorRequest during doInBackground.
	 */
	private String contactNumber = "", comments = "";
	private Spinner spinnerHealthProfile;
	/**
	 * Rebuilt by each parse and read in onPostExecute. It stays null if no parse has run yet.
	 */
	private GetCallFromDoctor getCallFromDoctor;
	private Util util;

	final static String FTP_HOST = "203.0.113.10";

	/* FTP USER NAME */
	final static String FTP_USER = "SampleUser";

	/* FTP PASSWORD */
	final static String FTP_PASS = "<FTP_PASSWORD>";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_get_acall_from_doctor);
		context = this;
		util = new Util(context);
		// Initialize all element
		getID();
		// Set the action bar.
		setActionBar();
		// setting doctor image
		setDoctorImage();
		// Depends on getID having found textViewContentHelp, so it has to run after it.
		onClickHelp();
		// on click action for submit button
		onClickSubmitBtn();

	}

	/**
	 * Initialize all elements
	 */
	private void getID() {
		layoutSocialMedia = (LinearLayout) findViewById(R.id.layout_search_home);
		// This screen does not use the layout_search_home row, so it is hidden.
		layoutSocialMedia.setVisibility(View.GONE);
		menuImageView = (RelativeLayout) findViewById(R.id.img_menu);
		doctorImageView = (ImageView) findViewById(R.id.img_doctor);
		txtAskADoctor = (TextView) findViewById(R.id.txt_Ask_a_doctor);

		textViewContent = (TextView) findViewById(R.id.text_view_content);
		textViewContentHelp = (TextView) findViewById(R.id.text_view_content_help);
		spinnerHealthProfile = (Spinner) findViewById(R.id.spinner_health_profile);
		editTextContactNumber = (EditText) findViewById(R.id.edit_text_contact_number);
		editTextComment = (EditText) findViewById(R.id.edit_text_comments);
		relativeLayoutConsultBtn = (RelativeLayout) findViewById(R.id.layout_consult_doc_btn);
		textViewContent
				.setText("Just leave us the number at which you would like to be called, and we'll see that our doctor speaks to you within an hour. You can leave a note in case you'd like the doctor to read it before he/she calls you.");

		// Html.fromHtml colors only the "help page" words, but the listener set in onClickHelp
		// covers the whole view.
		textViewContentHelp
				.setText(Html
						.fromHtml("If you have more questions about this service, please check our <font color='#1F95E4'>help page</font>."));
	}

	private void onClickHelp() {
		textViewContentHelp.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {

				// Loads the help page in WebviewActivity, which receives the address through the
				// WEB_URL extra.
				Intent intent = new Intent(GetACallFromDoctorActivity.this,
						WebviewActivity.class);
				intent.putExtra("WEB_URL",
						"https://www.help.example/faq.jsp");
				startActivity(intent);

			}
		});
	}

	/**
	 * Set the action bar sub title means screen title, side menu imageView
	 */
	private void setActionBar() {
		// Screen title
		txtAskADoctor.setText("Get a Call From a Doctor");

		// on click action to open the main screen.
		menuImageView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Opens MainActivity on top of this screen. This activity is not finished and
				// remains on the back stack.
				Intent intent = new Intent(context, MainActivity.class);
				startActivity(intent);

			}
		});
	}

	/**
	 * setting doctor image
	 */
	private void setDoctorImage() {

		// Uses the shared static image from MainActivity when it is present, rounded on a
		// transparent background. When it is absent, the bundled R.drawable.me bitmap is decoded
		// and rounded instead.
		if (MainActivity.finalDoctorImage != null) {
			RoundImage roundedImage = new RoundImage(
					MainActivity.finalDoctorImage);
			doctorImageView
					.setBackgroundResource(R.drawable.transparent);
			doctorImageView.setImageDrawable(roundedImage);
		} else {
			Bitmap source = BitmapFactory.decodeResource(getResources(),
					R.drawable.me);
			RoundImage roundedImage = new RoundImage(source);

			doctorImageView.setImageDrawable(roundedImage);
		}
	}

	/**
	 * Returns the header alone when nothing is missing, and appends one line for each empty input.
	 * For example, an empty number and an empty comment give the header plus two lines. Text made
	 * of only spaces is not treated as empty.
	 */
	private String validate(String contactNumber, String comment) {
		String str = "Mandatory fileds:";
		if (contactNumber.equals("")) {
			str += "\n" + "Please enter your contact number.";
		}
		if (comment.equals("")) {
			str += "\n" + "Please add comments.";
		}
		return str;
	}

	/**
	 * on click action for submit button
	 */
	private void onClickSubmitBtn() {
		relativeLayoutConsultBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Copying the inputs into fields here fixes the values the worker thread will
				// post.
				contactNumber = editTextContactNumber.getText().toString();
				comments = editTextComment.getText().toString();
				// A result equal to the header, ignoring case, means no error lines were added, so
				// the request starts. Otherwise validate is called again to produce the alert
				// text.
				if (validate(contactNumber, comments).equalsIgnoreCase(
						"Mandatory fileds:")) {
					new GetCallFromDoctorTask().execute();
				} else
					util.alertboxConnectivity("info",
							validate(contactNumber, comments));

			}
		});
	}

	// get Call from doctor
	private JSONObject getCallFromDoctorRequest() {
		// Request body shape is {"data":{"contactNumber":...,"comments":...}}. If building it
		// fails, the exception is printed and whatever was put so far is returned.
		JSONObject result = new JSONObject();
		try {

			JSONObject data = new JSONObject();
			data.put("contactNumber", contactNumber);
			data.put("comments", comments);
			result.put("data", data);

		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	private JSONObject getDietChart() {
		JSONObject result = new JSONObject();
		try {

			JSONObject data = new JSONObject();
			data.put("Name", "Alex");
			data.put("gender", "male");
			JSONObject height = new JSONObject();
			height.put("feet", "4");
			height.put("inch", "9");
			height.put("cm", "0");
			data.put("height", height);
			data.put("DietObjective", "OBJECTIVE");
			result.put("DietRequestData", data);

		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * This method will parse the success json response.
	 */
	public void parseSuccessJsonReponse(String res) {
		// A new bean is made for every reply, and only the keys present in the JSON are copied
		// into it. A reply that is not valid JSON leaves the bean with no setter called.
		getCallFromDoctor = new GetCallFromDoctor();

		JSONObject jobj;
		try {
			jobj = new JSONObject(res);
			if (jobj.has("responseMessage")) {
				getCallFromDoctor.setResponseMessage(jobj.getString("responseMessage"));
			}

			if (jobj.has("serverTime")) {
				getCallFromDoctor.setServerTime(jobj.getString("serverTime"));

			}

			if (jobj.has("serviceId")) {
				getCallFromDoctor.setServiceID(jobj.getString("serviceId"));

			}

			if (jobj.has("status")) {
				getCallFromDoctor.setStatus(jobj.getString("status"));

			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	// Async task to send the call request to the server
	private class GetCallFromDoctorTask extends AsyncTask<Void, Void, Void> {
		public ProgressDialog progress;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The dialog cannot be cancelled, which keeps the user from submitting again until
			// onPostExecute closes it.
			progress = new ProgressDialog(GetACallFromDoctorActivity.this);
			progress.setMessage("Please wait loading...");
			progress.setCancelable(false);
			progress.show();
		}

		@Override
		protected Void doInBackground(Void... params) {
			try {

				// The service name, installationId from SplashActivity and the user's tokenId make
				// up the query string. An exception anywhere in this block skips the parse, so
				// getCallFromDoctor keeps its previous value, or null on the first try.
				String url = Util.MAIN_URL_NEW
						+ "requestDoctorOnCall&installationId="
						+ SplashActivity.installationID + "&tokenId="
						+ LoginActivity.userBean.getTokenId();

				String res = util.httpPostJsonRequest(url,
						getCallFromDoctorRequest());
				// Runs on the worker thread and only fills the bean. The alerts are shown later in
				// onPostExecute.
				parseSuccessJsonReponse(res);

				Debug.out("RESPONSE :" + res);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			// Dismissing first means the dialog closes even if the checks below throw.
			progress.dismiss();
			try {
				// A case-insensitive "Success" shows the confirmation, and any other text is shown
				// as the server sent it. A null bean throws a NullPointerException, which is
				// caught here, so the user sees no alert.
				if (getCallFromDoctor.getResponseMessage().equalsIgnoreCase(
						"Success")) {
					util.alertboxForMainPage(
							"info",
							"Your request has been submitted successfuly. Our doctor will contact you soon.");

				} else

					util.alertboxConnectivity("info",
							getCallFromDoctor.getResponseMessage());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

}
