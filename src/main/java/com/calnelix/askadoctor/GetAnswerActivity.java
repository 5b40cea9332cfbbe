/*
 * Sends a typed question to the server from a confirmation screen and, for a premium question,
 * takes payment first. onCreate checks the sign-in, reads the QUERY extra, and uses static state
 * in LoginActivity, QuestionDetailActivity, AskASpecialtyActivity, Util and MainActivity to choose
 * FOLLOWUP, FREE or PREMIUM. Each tap, and each payment result, runs GetAnswerNowTask. Its
 * doInBackground performs the stage named by callAPIEnum, and its onPostExecute picks what comes
 * next. For premium questions the stages are QBeforePayment, then PrePurchaseQ_New with a
 * Braintree client token, then the Drop-in, then verification and purchaseQ_BrainTree. threadRef
 * and messageReference are carried from stage to stage and used by the photo uploads, and
 * openConsultations clears the shared draft once the question is in.
 */
package com.calnelix.askadoctor;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.braintreepayments.api.dropin.DropInRequest;
import com.braintreepayments.api.dropin.DropInResult;
import com.calnelix.app.MyApplication;
import com.calnelix.bean.PrePurchaseDataBean;
import com.calnelix.bean.QuestionBeforePaymentBean;
import com.calnelix.utility.JsonParser;
import com.calnelix.utility.Util;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import org.json.JSONObject;

/**
 * Shows the question (extra QUERY) and sends it in when the user confirms: a follow-up goes to its
 * thread, a free question goes in at once, a premium one is paid through the Braintree Drop-in
 * first. The attached photos then go up, and My Consultations opens.
 */
public class GetAnswerActivity extends Activity implements View.OnClickListener {

	/** The shown testimonial, shared with VideoCallPackageActivity and MyCountDownTimer. */
	public static int testimonialIndex = 0;
	/** True when the user went back from this screen to edit the question; drawer clicks reset it. */
	public static boolean editFlag = false;

	private TextView txt_Ask_a_doctor, txt_question_type, txt_question, txt_attached_photos;
	private ImageView img_arrow_left;
	private RelativeLayout getAnswerButton;

	/**
	 * The question text from the QUERY extra. It stays empty when the extra is missing, and it is
	 * sent URL-encoded.
	 */
	private String query = "";
	/** FOLLOWUP, FREE or PREMIUM, fixed in onCreate. */
	private String askType = "PREMIUM";
	/**
	 * Sent as questionType to QBeforePayment and FileUpload. setQuestionType recomputes it from
	 * askType.
	 */
	private String questionType = "1";
	/**
	 * productCode and service start with these values and switch to AskSpecialist and AAS when a
	 * specialty is chosen for a non-follow-up question. productCode goes to PrePurchaseQ_New and
	 * service to verifyBrainTreeTransaction.
	 */
	private String productCode = "AskDoctor";
	private String service = "AAD";
	/**
	 * Id of the chosen specialty, or empty. When it is empty, QBeforePayment is sent without a
	 * category parameter.
	 */
	private String category = "";

	/** The stage GetAnswerNowTask runs next, as in VideoCallPackageActivity. */
	private String callAPIEnum = "Q_BEFORE_PAYMENT";
	/**
	 * threadRef and messageReference are filled by keepReferences from each server reply, and both
	 * end up in the FileUpload URL.
	 */
	private String threadRef = "";
	private String messageReference = "";
	/**
	 * An empty token makes onPostExecute show the server-down toast instead of opening the
	 * Drop-in.
	 */
	private String braintreeClientToken = "";
	/**
	 * Nonce from the Drop-in result, passed to both the verify call and the purchase call.
	 */
	private String paymentMethodNonce = "";
	/**
	 * Transaction id taken from the verify reply. If it is empty, the purchase call is skipped and
	 * the payment counts as failed.
	 */
	private String braintreeTransactionID = "";
	/**
	 * Status of purchaseQ_BrainTree. Only "ok", in any case, uploads the photos and opens My
	 * Consultations.
	 */
	private String purchaseStatus = "";

	/**
	 * Lets onActivityResult tell the Drop-in result apart from other results.
	 */
	private int BRAINTREE_REQUEST_CODE = 1001;

	private QuestionBeforePaymentBean questionBeforePaymentBean;
	private PrePurchaseDataBean prePurchaseDataBean;

	private Util util;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_get_answer);
		util = new Util(GetAnswerActivity.this);

		// Sending needs a signed-in user.
		if (LoginActivity.userBean == null || LoginActivity.userBean.getTokenId() == null || LoginActivity.userBean.getTokenId().equals("")) {
			startActivity(new Intent(GetAnswerActivity.this, LoginActivity.class));
			finish();
			return;
		}

		// A missing extra leaves query empty, and an empty question is sent as it stands on the
		// next tap.
		if (getIntent().getStringExtra("QUERY") != null) {
			query = getIntent().getStringExtra("QUERY");
		}

		// findView must run before showQuestion, which writes into those views. setQuestionType
		// must also come first, because the label and the specialty line depend on askType and
		// category.
		findView();
		setQuestionType();
		showQuestion();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Logs the screen name through MyApplication each time the screen comes to the front.
		MyApplication.getInstance().trackScreenView(getString(R.string.get_answer_activity));
	}

	private void findView() {
		txt_Ask_a_doctor = (TextView) findViewById(R.id.txt_Ask_a_doctor);
		txt_question_type = (TextView) findViewById(R.id.txt_question_type);
		txt_question = (TextView) findViewById(R.id.txt_question);
		txt_attached_photos = (TextView) findViewById(R.id.txt_attached_photos);
		img_arrow_left = (ImageView) findViewById(R.id.img_arrow_left);
		getAnswerButton = (RelativeLayout) findViewById(R.id.layout_get_answer_now);

		txt_Ask_a_doctor.setText(getString(R.string.get_answer_title));

		img_arrow_left.setOnClickListener(this);
		getAnswerButton.setOnClickListener(this);
	}

	/** Decides how the question goes in: a follow-up, a free question or a premium one. */
	private void setQuestionType() {
		// Any non-empty corporate name makes the question free, whatever the quota.
		boolean corporate = LoginActivity.userBean.getCorporateName() != null && !LoginActivity.userBean.getCorporateName().equals("");
		int freeLeft = 0;
		try {
			// A null or non-numeric quota throws NumberFormatException and leaves freeLeft at 0,
			// so such a user only gets a free question through a corporate name.
			freeLeft = Integer.parseInt(LoginActivity.userBean.getFreeQuotaRemaining());
		} catch (Exception e) {
			Debug.out("NO FREE QUOTA KNOWN");
		}

		// A follow-up takes precedence over every other case, so it never reaches the payment
		// stages even when premium was picked. Example: flag FREE with quota "0" and no corporate
		// name gives PREMIUM, while flag FREE with quota "2" gives FREE.
		if (QuestionDetailActivity.followupBean != null && QuestionDetailActivity.followupBean.isFollowup()) {
			askType = "FOLLOWUP";
		} else if (corporate || ("FREE".equalsIgnoreCase(Util.flag) && freeLeft > 0)) {
			askType = "FREE";
		} else {
			askType = "PREMIUM";
		}

		// Question type "0" goes in free (as VideoCallPackageActivity sends it for corporate
		// users), "1" waits for payment.
		questionType = askType.equals("PREMIUM") ? "1" : "0";

		// Follow-ups keep the starting product and service even when a specialty is still
		// selected, because they go into an existing thread.
		if (!askType.equals("FOLLOWUP") && AskASpecialtyActivity.selectedSpecialty != null) {
			category = AskASpecialtyActivity.selectedSpecialty.getId();
			productCode = "AskSpecialist";
			service = "AAS";
		}
	}

	private void showQuestion() {
		String type;
		if (askType.equals("FOLLOWUP")) {
			type = getString(R.string.question_type_followup);
		} else if (askType.equals("FREE")) {
			type = getString(R.string.question_type_free);
		} else {
			type = getString(R.string.question_type_premium);
		}
		// A non-empty category means selectedSpecialty was non-null in setQuestionType, so its
		// getSpecialty can be read here.
		if (!category.equals("")) {
			type = type + "\n" + getString(R.string.question_specialty, AskASpecialtyActivity.selectedSpecialty.getSpecialty());
		}
		txt_question_type.setText(type);
		txt_question.setText(query);

		// Counts the shared attachment list. The photos themselves go up only after the question
		// is accepted.
		int photos = MainActivity.attachedImageList.size();
		if (photos > 0) {
			txt_attached_photos.setText(getString(R.string.photos_attached, photos));
			txt_attached_photos.setVisibility(View.VISIBLE);
		} else {
			txt_attached_photos.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View clickView) {
		switch (clickView.getId()) {
			case R.id.img_arrow_left:
				onBackPressed();
				break;
			case R.id.layout_get_answer_now:
				// Each tap starts a new task at whatever stage callAPIEnum holds. After a failed
				// payment, a tap therefore restarts from PRE_PURCHASE_Q rather than sending the
				// question again.
				new GetAnswerNowTask().execute();
				break;
		}
	}

	@Override
	public void onBackPressed() {
		// Back returns to the question so that it can be edited.
		editFlag = true;
		// Calls finish instead of super and leaves the draft statics as they are.
		finish();
	}

	/**
	 * URL-encodes a value as UTF-8 and returns the raw value if encoding throws. Example: "head
	 * ache?" becomes "head+ache%3F".
	 */
	private String encode(String value) {
		try {
			return URLEncoder.encode(value, "UTF-8");
		} catch (Exception e) {
			return value;
		}
	}

	//  QBeforePayment: the question goes in (a follow-up into its thread)
	private void questionBeforePaymentAPI() {
		// Only Question goes through encode. The token, installation id and the other values are
		// appended as they are.
		String url = Util.MAIN_URL + "QBeforePayment" + "&installationId=" + SplashActivity.installationID + "&Question=" + encode(query)
				+ "&questionType=" + questionType + "&tokenId=" + LoginActivity.userBean.getTokenId();
		// A follow-up sends the thread's threadRef and packageName and never a category. Other
		// questions add category only when a specialty was chosen.
		if (askType.equals("FOLLOWUP")) {
			url = url + "&threadRef=" + QuestionDetailActivity.followupBean.getThreadRefference() + "&packageName=" + QuestionDetailActivity.followupBean.getPackageName();
		} else if (!category.equals("")) {
			url = url + "&category=" + category;
		}
		String responseAsString = util.callAPI(url);
		Debug.out("QBEFOREPAYMENT RESPONSE :" + responseAsString);
		parseSuccessJsonReponse(responseAsString);
	}

	/**
	 * The fresh bean is kept when parsing throws, so onPostExecute can read a status without a
	 * null check. "ok".equalsIgnoreCase is false for a null status.
	 */
	public void parseSuccessJsonReponse(String responseAsString) {
		questionBeforePaymentBean = new QuestionBeforePaymentBean();
		try {
			questionBeforePaymentBean = (QuestionBeforePaymentBean) new JsonParser().parseJsonObject(QuestionBeforePaymentBean.class, new JSONObject(responseAsString));
			keepReferences(questionBeforePaymentBean.getThreadRef(), questionBeforePaymentBean.getMessageReference());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	//  PrePurchaseQ_New with the product code, for the thread QBeforePayment made
	private void prePurchaseQuestionAPI() {
		// Uses the threadRef kept from QBeforePayment. If that reply had none, the parameter goes
		// out empty.
		String url = Util.MAIN_URL + "PrePurchaseQ_New" + "&installationId=" + SplashActivity.installationID + "&Question=" + encode(query)
				+ "&tokenId=" + LoginActivity.userBean.getTokenId() + "&productCode=" + productCode + "&threadRef=" + threadRef;
		String responseAsString = util.callAPI(url);
		Debug.out("PRE PURCHASE QUESTION API :" + responseAsString);
		parseSuccessJsonReponsePrePurchase(responseAsString);
	}

	public void parseSuccessJsonReponsePrePurchase(String responseAsString) {
		// Same pattern as parseSuccessJsonReponse: a failed parse leaves a bean whose status fails
		// the "ok" test.
		prePurchaseDataBean = new PrePurchaseDataBean();
		try {
			prePurchaseDataBean = (PrePurchaseDataBean) new JsonParser().parseJsonObject(PrePurchaseDataBean.class, new JSONObject(responseAsString));
			keepReferences(prePurchaseDataBean.getThreadRef(), prePurchaseDataBean.getMessageReference());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Only non-empty values overwrite, so a later reply without references keeps those from an
	 * earlier stage. Example: QBeforePayment gives threadRef T1 and purchaseQ_BrainTree returns
	 * none, so T1 stays and is used for FileUpload.
	 */
	private void keepReferences(String newThreadRef, String newMessageReference) {
		if (newThreadRef != null && !newThreadRef.equals("")) {
			threadRef = newThreadRef;
		}
		if (newMessageReference != null && !newMessageReference.equals("")) {
			messageReference = newMessageReference;
		}
	}

	private void getBraintreeClientToken() {
		String url = Util.MAIN_URL + "getBrainTreeClientToken" + "&installationId=" + SplashActivity.installationID
				+ "&tokenId=" + LoginActivity.userBean.getTokenId();
		// Reset first, so a failed call or a reply without "token" leaves it empty, which
		// onPostExecute treats as failure.
		braintreeClientToken = "";
		try {
			JSONObject jsonObject = new JSONObject(util.callAPI(url));
			if (jsonObject.has("token")) {
				braintreeClientToken = jsonObject.getString("token");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		Debug.out("BRAINTREE CLIENT TOKEN RESPONSE received");
	}

	private void setUpBraintree(String token) {
		// Builds a Drop-in request for the fixed amount "299". PayPal is hidden when
		// Util.currencyCode is INR, and the result arrives in onActivityResult under
		// BRAINTREE_REQUEST_CODE.
		DropInRequest dropInRequest = new DropInRequest().clientToken(token).amount("299");
		if ("INR".equalsIgnoreCase(Util.currencyCode)) {
			dropInRequest.disablePayPal();
		}
		startActivityForResult(dropInRequest.getIntent(GetAnswerActivity.this), BRAINTREE_REQUEST_CODE);
	}

	@Override
	protected void onActivityResult(int requestCode, final int resultCode, final Intent data) {
		if (requestCode == BRAINTREE_REQUEST_CODE && resultCode == Activity.RESULT_OK && data != null) {
			DropInResult result = data.getParcelableExtra(DropInResult.EXTRA_DROP_IN_RESULT);
			paymentMethodNonce = result.getPaymentMethodNonce().getNonce();
			// The next stage is set before the task starts, so one background run verifies the
			// payment and then purchases.
			callAPIEnum = "VERIFY_BRAINTREE_TRANSACTION";
			new GetAnswerNowTask().execute();
			Debug.out("NONCE received");
		} else if (requestCode == BRAINTREE_REQUEST_CODE && resultCode != Activity.RESULT_CANCELED && data != null
				&& data.getSerializableExtra("com.braintreepayments.api.dropin.EXTRA_ERROR") != null) {
			// An error from the Drop-in is shown with its message. callAPIEnum stays
			// PRE_PURCHASE_Q, so a new tap starts the payment again.
			Exception error = (Exception) data.getSerializableExtra("com.braintreepayments.api.dropin.EXTRA_ERROR");
			util.alertboxConnectivity(getString(R.string.info_title), error.getMessage());
		} else {
			// Unpaid: nothing is bought; a new tap starts again from PrePurchaseQ_New.
			util.alertboxConnectivity(getString(R.string.info_title), getString(R.string.payment_cancel));
		}
	}

	private void verifyBraintreeTransaction() {
		// The amount "299" and the ONETIME subscription are fixed in the URL. service is whatever
		// setQuestionType left.
		String url = Util.MAIN_URL + "verifyBrainTreeTransaction" + "&installationId=" + SplashActivity.installationID
				+ "&tokenId=" + LoginActivity.userBean.getTokenId() + "&nonce=" + paymentMethodNonce + "&amount=299&service=" + service + "&subscription=ONETIME";
		String responseAsString = util.callAPI(url);
		Debug.out("BRAINTREE TRANSACTION RESPONSE :" + responseAsString);
		parseBraintreeTransactionResponse(responseAsString);
	}

	/**
	 * Looks for result.target.id, then subscriptionResult.target.id, and the second wins when both
	 * exist. Missing objects or a parse error leave the id empty, which blocks
	 * purchaseQ_BrainTree.
	 */
	public void parseBraintreeTransactionResponse(String json) {
		braintreeTransactionID = "";
		try {
			JSONObject jsonObject = new JSONObject(json);
			for (String key : new String[]{"result", "subscriptionResult"}) {
				JSONObject target = jsonObject.optJSONObject(key) == null ? null : jsonObject.getJSONObject(key).optJSONObject("target");
				if (target != null && target.has("id")) {
					braintreeTransactionID = target.getString("id");
					Debug.out("TRANSACTION ID :" + braintreeTransactionID);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void purchaseQuestionAndroidAPI() {
		// Uses the messageReference of the PrePurchaseQ_New reply and the transaction id from
		// verification.
		String url = Util.MAIN_URL + "purchaseQ_BrainTree" + "&installationId=" + SplashActivity.installationID
				+ "&tokenId=" + LoginActivity.userBean.getTokenId() + "&nonce=" + paymentMethodNonce + "&txnId=" + braintreeTransactionID
				+ "&messageReference=" + prePurchaseDataBean.getMessageReference() + "&source=android";
		String responseAsString = util.callAPI(url);
		Debug.out("BRAINTREE PURCHASEQ RESPONSE :" + responseAsString);
		// Reset first, so an unreadable reply counts as not ok. optString gives "" for a missing
		// threadRef, which keepReferences ignores.
		purchaseStatus = "";
		try {
			JSONObject jsonObject = new JSONObject(responseAsString);
			purchaseStatus = jsonObject.optString("status");
			keepReferences(jsonObject.optString("threadRef"), "");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	//  The photos of MainActivity.attachedImageList go up to the new message, one POST each
	private void uploadPhotos() {
		// Runs on the task's background thread. openConsultations clears this list only later, in
		// onPostExecute.
		for (Bitmap bitmap : MainActivity.attachedImageList) {
			uploadPhoto(bitmap);
		}
	}

	private void uploadPhoto(Bitmap bm) {
		// Sends one Bitmap as a multipart/form-data POST with a single part named uploadedfile. A
		// failure is only printed, and the loop goes on to the next photo.
		String BOUNDARY = "iuWZu3uQA8A8JqGDqakSYSyhXlqPp_LpY2NNgEL";
		// Example: a clock of ...123456 ms gives the file name 456.png.
		String fileName = (System.currentTimeMillis() % 1000) + ".png";
		try {
			String url = Util.MAIN_URL + "FileUpload&installationId=" + SplashActivity.installationID + "&tokenId=" + LoginActivity.userBean.getTokenId()
					+ "&threadRef=" + threadRef + "&questionType=" + questionType + "&messageReference=" + messageReference;
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setDoInput(true);
			conn.setDoOutput(true);
			conn.setUseCaches(false);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Connection", "Keep-Alive");
			conn.setRequestProperty("ENCTYPE", "multipart/form-data");
			conn.setRequestProperty("Content-Type", "multipart/form-data;boundary=" + BOUNDARY);

			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			// PNG is lossless, so the quality value 45 has no effect on the bytes.
			bm.compress(Bitmap.CompressFormat.PNG, 45, bos);

			DataOutputStream dos = new DataOutputStream(conn.getOutputStream());
			// The parts are written in the order multipart/form-data requires: opening boundary,
			// part headers, blank line, image bytes, CRLF, then the closing boundary with two
			// trailing dashes.
			dos.writeBytes("--" + BOUNDARY + "\r\n");
			dos.writeBytes("Content-Disposition: form-data; name=\"uploadedfile\";filename=\"" + fileName + "\"\r\n");
			dos.writeBytes("Content-Type:image/png" + "\r\n");
			dos.writeBytes("\r\n");
			dos.write(bos.toByteArray());
			dos.writeBytes("\r\n");
			dos.writeBytes("--" + BOUNDARY + "--" + "\r\n");
			dos.flush();
			dos.close();

			// getInputStream waits for the server's reply, and the reply text is only logged.
			BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
			StringBuffer buffer = new StringBuffer();
			String line;
			while ((line = reader.readLine()) != null) {
				buffer.append(line);
			}
			reader.close();
			Debug.out("UPLOAD API RESPONSE :" + buffer.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	//  The question is in: the draft is cleared and My Consultations opens
	private void openConsultations() {
		// A free question uses up one quota locally, so the next setQuestionType sees the lower
		// count. Example: "3" becomes "2", "0" stays "0", and a non-numeric value is left
		// unchanged.
		if (askType.equals("FREE") && LoginActivity.userBean.getFreeQuotaRemaining() != null) {
			try {
				int freeLeft = Integer.parseInt(LoginActivity.userBean.getFreeQuotaRemaining());
				if (freeLeft > 0) {
					LoginActivity.userBean.setFreeQuotaRemaining(String.valueOf(freeLeft - 1));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if (QuestionDetailActivity.followupBean != null) {
			// Clears the follow-up mark so the next question is not sent as a follow-up.
			QuestionDetailActivity.followupBean.setIsFollowup(false);
		}
		// Resets the draft statics shared with MainActivity and AskASpecialtyActivity so the next
		// question starts empty.
		AskASpecialtyActivity.selectedSpecialty = null;
		MainActivity.attachedImageList.clear();
		MainActivity.query = "";
		editFlag = false;

		// The question is passed on as QUERY, and finish removes this screen from the back stack.
		Intent intent = new Intent(GetAnswerActivity.this, QuestionAndAnswerActivity.class);
		intent.putExtra("QUERY", query);
		startActivity(intent);
		finish();
	}

	/**
	 * Runs one stage of sending per execution. doInBackground makes the network calls for
	 * callAPIEnum, and onPostExecute, on the main thread, either starts another task, opens the
	 * Drop-in or reports an error.
	 */
	private class GetAnswerNowTask extends AsyncTask<Void, Void, Void> {

		public ProgressDialog progress;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progress = new ProgressDialog(GetAnswerActivity.this);
			progress.setMessage("Please wait loading...");
			// A non-cancelable dialog keeps further taps out while a stage runs.
			progress.setCancelable(false);
			progress.show();
		}

		@Override
		protected Void doInBackground(Void... params) {
			// One stage a run, as in VideoCallPackageActivity: Q_BEFORE_PAYMENT, then (premium)
			// PRE_PURCHASE_Q and the Drop-in, then VERIFY_BRAINTREE_TRANSACTION and PURCHASEQ_ANDROID.
			if (callAPIEnum.equalsIgnoreCase("Q_BEFORE_PAYMENT")) {
				questionBeforePaymentAPI();
				// A follow-up or a free question is in now, so its photos go up at once.
				if (!askType.equals("PREMIUM") && "ok".equalsIgnoreCase(questionBeforePaymentBean.getStatus())) {
					uploadPhotos();
				}
			}

			// Reached after an ok QBeforePayment for a premium question, or after an earlier
			// payment failed. The token is fetched only when the pre-purchase status is ok.
			if (callAPIEnum.equalsIgnoreCase("PRE_PURCHASE_Q")) {
				braintreeClientToken = "";
				prePurchaseQuestionAPI();
				if ("ok".equalsIgnoreCase(prePurchaseDataBean.getStatus())) {
					getBraintreeClientToken();
				}
			}

			if (callAPIEnum.equalsIgnoreCase("VERIFY_BRAINTREE_TRANSACTION")) {
				verifyBraintreeTransaction();
				// The checks are separate ifs, not else-ifs, so the new value falls into the
				// purchase check below within the same background run.
				callAPIEnum = "PURCHASEQ_ANDROID";
			}

			// An empty transaction id skips the purchase, and onPostExecute then reports failure.
			if (callAPIEnum.equalsIgnoreCase("PURCHASEQ_ANDROID") && !braintreeTransactionID.equals("")) {
				purchaseQuestionAndroidAPI();
				if ("ok".equalsIgnoreCase(purchaseStatus)) {
					uploadPhotos();
				}
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			try {
				progress.dismiss();

				// Reads callAPIEnum as doInBackground left it. The premium branch starts a new
				// task rather than calling the next stage here, so the network calls stay off the
				// main thread.
				if (callAPIEnum.equalsIgnoreCase("Q_BEFORE_PAYMENT")) {
					if (!"ok".equalsIgnoreCase(questionBeforePaymentBean.getStatus())) {
						// The stage stays Q_BEFORE_PAYMENT, so a tap sends the question again.
						util.alertboxConnectivity("Alert", questionBeforePaymentBean.getResponseMessage());
					} else if (askType.equals("PREMIUM")) {
						callAPIEnum = "PRE_PURCHASE_Q";
						new GetAnswerNowTask().execute();
					} else {
						openConsultations();
					}
				} else if (callAPIEnum.equalsIgnoreCase("PRE_PURCHASE_Q")) {
					if ("ok".equalsIgnoreCase(prePurchaseDataBean.getStatus()) && !braintreeClientToken.equals("")) {
						setUpBraintree(braintreeClientToken);
					} else {
						Toast.makeText(getApplicationContext(), "server is down, please try again", Toast.LENGTH_SHORT).show();
					}
				} else if (callAPIEnum.equalsIgnoreCase("PURCHASEQ_ANDROID")) {
					if (braintreeTransactionID.equals("") || !"ok".equalsIgnoreCase(purchaseStatus)) {
						// A new tap pays again from PrePurchaseQ_New.
						callAPIEnum = "PRE_PURCHASE_Q";
						Toast.makeText(getApplicationContext(), "transaction failed", Toast.LENGTH_SHORT).show();
					} else {
						openConsultations();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
