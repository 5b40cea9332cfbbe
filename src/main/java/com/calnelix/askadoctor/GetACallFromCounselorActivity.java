/*
 * Screen that lets the user ask for a counselor to call back, by collecting a contact number and
 * comments and sending them to the server. onCreate finds the views, sets the title, avatar and
 * click handlers. Tapping the consult button copies both inputs into the contactNumber and
 * comments fields, validates them, and only then starts GetCallFromCounselorTask. The task posts
 * the JSON built from those fields, parses the reply into getCallFromCounselor on the background
 * thread, and reads that bean on the UI thread to choose the alert. The fields and the bean are
 * the state shared between the click handler, the background thread and the UI thread.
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
import android.widget.TextView;

import com.calnelix.bean.GetCallFromCounselor;
import com.calnelix.utility.RoundImage;
import com.calnelix.utility.Util;

import org.json.JSONObject;

/**
 * Get a call From Counselor
 */
public class GetACallFromCounselorActivity extends Activity {
	private RelativeLayout menuImageView;
	private ImageView doctorImageView;
	private Context context;
	private LinearLayout layoutSocialMedia;
	private TextView txtAskADoctor, textViewContent, textViewContentHelp;
	private RelativeLayout relativeLayoutConsultBtn;
	private EditText editTextContactNumber, editTextComment;
	/**
	 * The last submitted input. It is written in the click handler before the task starts and read
	 * by getCallFromCounselorRequest on the background thread.
	 */
	private String contactNumber = "", comments = "";
	/**
	 * Replaced by parseSuccessJsonReponse on each request and read in onPostExecute. It is null
	 * until a parse has run.
	 */
	private GetCallFromCounselor getCallFromCounselor;
	private Util util;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_get_acall_from_counselor);
		context = this;
		util = new Util(context);
		// Initialize all element
		getID();
		// Set the action bar.
		setActionBar();
		// setting doctor image
		setDoctorImage();
		// on click action for submit button
		onClickSubmitBtn();
		// Must run after getID, because it attaches a listener to textViewContentHelp, which getID
		// looks up.
		onClickHelp();

	}

	/**
	 * Initialize all elements
	 */
	private void getID() {
		// The layout_search_home row is hidden on this screen.
		layoutSocialMedia = (LinearLayout) findViewById(R.id.layout_search_home);
		layoutSocialMedia.setVisibility(View.GONE);
		menuImageView = (RelativeLayout) findViewById(R.id.img_menu);
		doctorImageView = (ImageView) findViewById(R.id.img_doctor);
		txtAskADoctor = (TextView) findViewById(R.id.txt_Ask_a_doctor);

		textViewContent = (TextView) findViewById(R.id.text_view_content);
		textViewContentHelp = (TextView) findViewById(R.id.text_view_content_help);
		editTextContactNumber = (EditText) findViewById(R.id.edit_text_contact_number);
		editTextComment = (EditText) findViewById(R.id.edit_text_comments);
		relativeLayoutConsultBtn = (RelativeLayout) findViewById(R.id.layout_consult_doc_btn);
		textViewContent
				.setText("Don't worry, help is at hand. Our counselors are here to listen and offer professional advice-and they're only a phone call away. Write a brief description of your situation and let us know the best time to schedule a call with one of our counselors.");

		// Html.fromHtml renders the font tag, so only "help page" is colored, but onClickHelp
		// makes the whole TextView clickable.
		textViewContentHelp
				.setText(Html
						.fromHtml("If you have more questions about this service, please check our <font color='#1F95E4'>help page</font>."));
	}

	private void onClickHelp() {

		textViewContentHelp.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {

				// Opens WebviewActivity and passes the page to load under the WEB_URL extra.
				Intent intent = new Intent(GetACallFromCounselorActivity.this,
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
		txtAskADoctor.setText("Get a Call From a Conuselor");

		// on click action to open the main screen.
		menuImageView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// MainActivity is started without finishing this screen, so this screen stays on
				// the back stack.
				Intent intent = new Intent(context, MainActivity.class);
				startActivity(intent);

			}
		});
	}

	/**
	 * setting doctor image
	 */
	private void setDoctorImage() {

		// If MainActivity's shared static image is set, it is shown rounded over a transparent
		// background. Otherwise the bundled R.drawable.me image is decoded and rounded instead.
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
	 * on click action for submit button
	 */
	private void onClickSubmitBtn() {
		relativeLayoutConsultBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The inputs are captured at click time, so the task sends exactly what was on
				// screen when the user submitted.
				contactNumber = editTextContactNumber.getText().toString();
				comments = editTextComment.getText().toString();
				// validate returns only its header when both inputs are non-empty, so a
				// case-insensitive match with the header means the check passed. For example, an
				// empty number returns the header plus one error line, which shows an alert
				// instead. In that case validate runs a second time to build the alert text.
				if (validate(contactNumber, comments).equalsIgnoreCase(
						"Mandatory fileds:")) {
					new GetCallFromCounselorTask().execute();
				} else
					util.alertboxConnectivity(
							"info",
							validate(contactNumber, comments));

			}
		});
	}

	/**
	 * Starts from a fixed header and appends one line for each empty input. Only exact empty
	 * strings count as missing, so whitespace-only text passes.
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

	// get Call from counselor
	private JSONObject getCallFromCounselorRequest() {
		// Produces {"data":{"contactNumber":...,"comments":...}}. If a put throws, the partly
		// built object is still returned.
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

	/**
	 * This method will parse the success json response.
	 */
	public void parseSuccessJsonReponse(String res) {
		// A fresh bean is made for each reply, so no values carry over from an earlier request. A
		// key missing from the reply leaves its setter uncalled. If res is not valid JSON, the
		// exception is printed and the bean gets no values.
		getCallFromCounselor = new GetCallFromCounselor();

		JSONObject jobj;
		try {
			jobj = new JSONObject(res);
			if (jobj.has("responseMessage")) {
				getCallFromCounselor.setResponseMessage(jobj.getString("responseMessage"));
			}

			if (jobj.has("serverTime")) {
				getCallFromCounselor.setServerTime(jobj.getString("serverTime"));

			}

			if (jobj.has("serviceId")) {
				getCallFromCounselor.setServiceID(jobj.getString("serviceId"));

			}

			if (jobj.has("status")) {
				getCallFromCounselor.setStatus(jobj.getString("status"));

			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	// Async task to send the call request to the server
	private class GetCallFromCounselorTask extends AsyncTask<Void, Void, Void> {
		public ProgressDialog progress;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The dialog cannot be cancelled, so it blocks the screen until onPostExecute
			// dismisses it.
			progress = new ProgressDialog(GetACallFromCounselorActivity.this);
			progress.setMessage("Please wait loading...");
			progress.setCancelable(false);
			progress.show();
		}

		@Override
		protected Void doInBackground(Void... params) {
			try {

				// installationId from SplashActivity and tokenId from the logged-in user are sent
				// as query parameters. If building the URL or the request throws, the parse is
				// skipped and getCallFromCounselor keeps its earlier value, which is null on the
				// first attempt.
				String url = Util.MAIN_URL_NEW
						+ "requestCounselorOnCall&installationId="
						+ SplashActivity.installationID + "&tokenId="
						+ LoginActivity.userBean.getTokenId();

				String res = util.httpPostJsonRequest(url,
						getCallFromCounselorRequest());
				// Parsing runs off the UI thread and only fills the bean. All UI work is left to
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
			// The dialog is dismissed before anything else, so it closes even if reading the
			// result throws.
			progress.dismiss();
			try {
				// Only "Success", in any letter case, shows the confirmation. Any other server
				// message is shown as it is. If the bean is null, a NullPointerException is thrown
				// and caught, so no alert appears.
				if (getCallFromCounselor.getResponseMessage().equalsIgnoreCase(
						"Success")) {
					util.alertboxForMainPage(
							"info",
							"Your request has been submitted successfuly. Our counselor will contact you soon.");

				} else

					util.alertboxConnectivity("info", getCallFromCounselor
							.getResponseMessage());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

}
