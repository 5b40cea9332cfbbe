/*
 * Shows a video consultation package screen, lets the user page through testimonials, and runs a
 * paid purchase through the server and Braintree Drop-in. On creation GetProductTask loads the
 * testimonials off the UI thread. Tapping the get-answer layout starts GetAnswerNowTask, which
 * picks its server calls by the callAPIEnum field. The steps run in order:
 * question-before-payment, then pre-purchase plus client token, then the Drop-in screen, then
 * verify and purchase. onActivityResult moves the flow from Drop-in into the verify step, and the
 * parsers pass data between steps through fields such as braintreeClientToken, paymentMethodNonce,
 * braintreeTransactionID and prePurchaseDataBean.
 */
package com.calnelix.askadoctor.videoConsultation;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.braintreepayments.api.dropin.DropInRequest;
import com.braintreepayments.api.dropin.DropInResult;
import com.calnelix.askadoctor.Debug;
import com.calnelix.askadoctor.GetAnswerActivity;
import com.calnelix.askadoctor.LoginActivity;
import com.calnelix.askadoctor.MainActivity;
import com.calnelix.askadoctor.R;
import com.calnelix.askadoctor.SplashActivity;
import com.calnelix.bean.PrePurchaseDataBean;
import com.calnelix.bean.PurchaseQuestionAndroidBean;
import com.calnelix.bean.QuestionBeforePaymentBean;
import com.calnelix.bean.TestimonialBean;
import com.calnelix.utility.MyCountDownTimer;
import com.calnelix.utility.Util;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class VideoCallPackageActivity extends Activity implements View.OnClickListener {

	//  Layouts
	private RelativeLayout getAnswerButton;

	private LinearLayout layout_previous, layoutNext;

	private ImageView img_arrow_left;
	private TextView txt_Ask_a_doctor, text_view_testimonial;

	private String status = "";
	private String questionType = "";
	/**
	 * Step marker read by both methods of GetAnswerNowTask. It moves from Q_BEFORE_PAYMENT to
	 * PRE_PURCHASE_Q (set in onPostExecute), to VERIFY_BRAINTREE_TRANSACTION (set in
	 * onActivityResult), and then to PURCHASEQ_ANDROID (set in doInBackground). Another tap on the
	 * button reruns whichever step it holds.
	 */
	private String callAPIEnum = "Q_BEFORE_PAYMENT";
	/**
	 * Sent as the productCode parameter of the pre-purchase call.
	 */
	private String ITEM_SKU = "AskDoctor";
	private String serverTime = "";
	private String messageReference = "";
	private String threadRef = "";
	/**
	 * Stays empty until a token response is parsed. The PRE_PURCHASE_Q branch of onPostExecute
	 * opens Drop-in only when this is non-empty.
	 */
	private String braintreeClientToken = "";
	/**
	 * Set from the Drop-in result in onActivityResult, then sent to both the verify call and the
	 * purchase call.
	 */
	private String paymentMethodNonce = "";
	/**
	 * Stays empty unless the verify response carries a target id. While it is empty the purchase
	 * call is skipped and "transaction failed" is shown.
	 */
	private String braintreeTransactionID = "";

	/**
	 * Must match the code tested in onActivityResult, or a completed payment is treated as
	 * cancelled.
	 */
	private int BRAINTREE_REQUEST_CODE = 1001; // Braintree

	//  POJO classes
	private PurchaseQuestionAndroidBean purchaseQuestionAndroidBean;
	/**
	 * Rebuilt by each pre-purchase parse. Its messageReference is read later by
	 * purchaseQuestionAndroidAPI, so the pre-purchase step must have run before the purchase step.
	 */
	private PrePurchaseDataBean prePurchaseDataBean;
	private QuestionBeforePaymentBean questionBeforePaymentBean;

	/**
	 * Null until the first testimonial parse, then replaced by a fresh list on each parse.
	 */
	private List<TestimonialBean> testimonialBeanList;

	//  Classes OBJ
	private Util util;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Window features must be requested before setContentView, so this call has to come first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_video_call_package);

		// Must run before the task starts, because it creates util, which doInBackground uses, and
		// binds text_view_testimonial, which onPostExecute uses.
		findView();

		new GetProductTask().execute();
	}

	//  Connecting UI to Activity
	private void findView() {
		// One Util instance serves every blocking API call and alert box on this screen.
		util = new Util(VideoCallPackageActivity.this);

		img_arrow_left = (ImageView) findViewById(R.id.img_arrow_left);

		txt_Ask_a_doctor = (TextView) findViewById(R.id.txt_Ask_a_doctor);
		text_view_testimonial = (TextView) findViewById(R.id.text_view_testimonial);

		txt_Ask_a_doctor.setText("Package Details");

		layoutNext = (LinearLayout) findViewById(R.id.layout_next);
		layout_previous = (LinearLayout) findViewById(R.id.layout_previous);

		getAnswerButton = (RelativeLayout) findViewById(R.id.layout_get_answer_now);

		// All four views share this activity as their listener, and onClick tells them apart by
		// view ID.
		img_arrow_left.setOnClickListener(this);
		layoutNext.setOnClickListener(this);
		layout_previous.setOnClickListener(this);
		getAnswerButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View clickView) {
		switch (clickView.getId()) {
			case R.id.img_arrow_left:
				onBackPressed();
				break;
			case R.id.layout_get_answer_now:

				// Each tap starts a new task, and what it does depends on the current callAPIEnum
				// value.
				new GetAnswerNowTask().execute();

				break;

			case R.id.layout_next:
				// Going past the last testimonial wraps to the first. With no testimonials loaded
				// nothing changes. The index is the static one in GetAnswerActivity, so the
				// position carries over between activities.
				if (testimonialBeanList.isEmpty())
					break;
				// For example, with 3 testimonials, index 1 goes to 2, and index 2 wraps to 0.
				if (GetAnswerActivity.testimonialIndex < testimonialBeanList.size() - 1) {
					GetAnswerActivity.testimonialIndex++;
				} else {
					GetAnswerActivity.testimonialIndex = 0;
				}
				String nextReviewName = testimonialBeanList.get(GetAnswerActivity.testimonialIndex).getReviewName();
				String nextReviewText = testimonialBeanList.get(GetAnswerActivity.testimonialIndex).getReviewText();
				String nextRating = testimonialBeanList.get(GetAnswerActivity.testimonialIndex).getRating();

				// Shows the name, review text and rating on three lines.
				text_view_testimonial.setText("Name: " + nextReviewName + "\n" + "Review: " + nextReviewText + "\n" + "Rating: " + nextRating);
				break;

			case R.id.layout_previous:

				// Unlike next, previous does not wrap: at the first testimonial it stays at index
				// 0. An index carried from another screen past this list's end steps to its last.
				if (testimonialBeanList.isEmpty())
					break;
				if (0 < GetAnswerActivity.testimonialIndex) {
					// For example, with 5 testimonials, index 2 goes to 1. A carried index of 7
					// becomes min(7,5)-1 = 4.
					GetAnswerActivity.testimonialIndex = Math.min(GetAnswerActivity.testimonialIndex, testimonialBeanList.size()) - 1;
				} else {
					GetAnswerActivity.testimonialIndex = 0;
				}
				String previousReviewName = testimonialBeanList.get(GetAnswerActivity.testimonialIndex).getReviewName();
				String previousReviewText = testimonialBeanList.get(GetAnswerActivity.testimonialIndex).getReviewText();
				String previousRating = testimonialBeanList.get(GetAnswerActivity.testimonialIndex).getRating();
				text_view_testimonial.setText("Name: " + previousReviewName + "\n" + "Review: " + previousReviewText + "\n" + "Rating: " + previousRating);
				break;
		}
	}

	//  Testimonial Parse Method in JSONForm
	private void parseTestimonialData(String responseString) {
		// The list is created before parsing, so a failed or malformed response leaves it empty
		// rather than null, and the next and previous buttons then do nothing.
		testimonialBeanList = new ArrayList<>();
		try {
			JSONObject jsonObject = new JSONObject(responseString);

			// status
			if (jsonObject.has("status")) {
				status = jsonObject.getString("status");
			}

			// If the "reviews" key is missing, this throws. Parsing then stops, leaving whatever
			// reviews were already added.
			JSONArray reviewsJSON = jsonObject.getJSONArray("reviews");

			TestimonialBean testimonialBean;

			// Each review becomes one bean. A key missing from a review leaves that bean field
			// unset instead of failing.
			for (int i = 0; i < reviewsJSON.length(); i++) {
				testimonialBean = new TestimonialBean();

				JSONObject reviewJSONObject = reviewsJSON.getJSONObject(i);

				if (reviewJSONObject.has("reviewName")) {
					testimonialBean.setReviewName(reviewJSONObject.getString("reviewName"));
				}

				if (reviewJSONObject.has("reviewText")) {
					testimonialBean.setReviewText(reviewJSONObject.getString("reviewText"));
				}

				if (reviewJSONObject.has("createdBy")) {
					testimonialBean.setCreatedBy(reviewJSONObject.getString("createdBy"));
				}

				if (reviewJSONObject.has("createdTime")) {
					testimonialBean.setCreatedTime(reviewJSONObject.getString("createdTime"));
				}

				if (reviewJSONObject.has("reviewed")) {
					testimonialBean.setReviewed(reviewJSONObject.getString("reviewed"));
				}

				if (reviewJSONObject.has("createdTimeAsString")) {
					testimonialBean.setCreatedTimeAsString(reviewJSONObject.getString("createdTimeAsString"));
				}

				if (reviewJSONObject.has("reviewType")) {
					testimonialBean.setReviewType(reviewJSONObject.getString("reviewType"));
				}

				if (reviewJSONObject.has("objectId")) {
					testimonialBean.setObjectID(reviewJSONObject.getString("objectId"));
				}

				if (reviewJSONObject.has("rating")) {
					testimonialBean.setRating(reviewJSONObject.getString("rating"));
				}

				testimonialBeanList.add(testimonialBean);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	//  Check Internet Connectivity
	private boolean checkInternetConnection() {
		// Returns true only when an active network exists and reports itself both available and
		// connected.
		ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		// Check for network connections
		return connectivityManager.getActiveNetworkInfo() != null && connectivityManager
				.getActiveNetworkInfo().isAvailable() && connectivityManager.getActiveNetworkInfo()
				.isConnected();
	}

	//  QuestionBeforePaymentAPI for gettig q before payment ID
	private void questionBeforePaymentAPI() {
		try {
			//  Users with a corporate name use question type 0, all others type 1
			if (LoginActivity.userBean != null &&
					LoginActivity.userBean.getCorporateName() != null &&
					!LoginActivity.userBean.getCorporateName().equals("")) {
				questionType = "0";
			} else {
				questionType = "1";
			}

			// The Question parameter is sent blank. The question type and the user's tokenId are
			// appended, so LoginActivity.userBean must be set by now.
			String questionsBeforePaymentAPI = Util.MAIN_URL + "QBeforePayment" + "&installationId=" + SplashActivity.installationID + "&Question= &questionType=" + questionType + "&tokenId=" + LoginActivity.userBean.getTokenId();
			// This is a blocking network call, so the method may only run from a background thread
			// such as doInBackground.
			String responseAsString = util.callAPI(questionsBeforePaymentAPI);
			parseSuccessJsonReponse(responseAsString);
			Debug.out("RESPONSE :" + responseAsString);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	//  Parse QuestionBeforePaymentAPI Response as the JSON Form
	public void parseSuccessJsonReponse(String responseAsString) {

		// A fresh bean per response keeps fields from an earlier response from carrying over.
		this.questionBeforePaymentBean = new QuestionBeforePaymentBean();

		try {
			JSONObject jsonObject = new JSONObject(responseAsString);

			// status
			if (jsonObject.has("status")) {
				// These locals shadow the activity fields of the same names, so these values reach
				// only the bean.
				String status = jsonObject.getString("status");
				this.questionBeforePaymentBean.setStatus(status);
			}

			// serverTime
			if (jsonObject.has("serverTime")) {
				String serverTime = jsonObject.getString("serverTime");
				this.questionBeforePaymentBean.setServerTime(serverTime);
			}

			// reponseMessage
			if (jsonObject.has("responseMessage")) {
				String responseMessage = jsonObject.getString("responseMessage");
				this.questionBeforePaymentBean.setResponseMessage(responseMessage);
			}

			// messageReference
			if (jsonObject.has("messageReference")) {
				String messageReference = jsonObject.getString("messageReference");
				this.questionBeforePaymentBean.setMessageReference(messageReference);
			}

			// threadRef
			if (jsonObject.has("threadRef")) {
				String threadRef = jsonObject.getString("threadRef");
				this.questionBeforePaymentBean.setThreadRef(threadRef);
			}

			// threadId
			if (jsonObject.has("threadId")) {
				String threadId = jsonObject.getString("threadId");
				this.questionBeforePaymentBean.setThreadId(threadId);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	//  PreQbyPurchaseAPI for getting MessageReferenceID,thread...
	private void prePurchaseQuestionAPI() {

		// Asks the server to prepare the purchase for ITEM_SKU. The response supplies the
		// messageReference that the final purchase call needs.
		String preQuestionBeforePyamentAPI = Util.MAIN_URL + "PrePurchaseQ_New" + "&installationId=" + SplashActivity.installationID + "&Question= &tokenId=" + LoginActivity.userBean.getTokenId() + "&productCode=" + ITEM_SKU;
		String responseAsString = util.callAPI(preQuestionBeforePyamentAPI);
		Debug.out("PRE PURCHASE QUESTION API :" + responseAsString);
		parseSuccessJsonReponsePrePurchase(responseAsString);
	}

	//  Parse PreQbyPurchaseAPI Response as the JSON Form
	public void parseSuccessJsonReponsePrePurchase(String responseAsString) {

		this.prePurchaseDataBean = new PrePurchaseDataBean();

		try {
			JSONObject jsonObject = new JSONObject(responseAsString);

			// status
			if (jsonObject.has("status")) {
				String status = jsonObject.getString("status");
				this.prePurchaseDataBean.setStatus(status);
			}

			// serverTime
			if (jsonObject.has("serverTime")) {
				// Unlike the question-before-payment parser, this assigns the activity fields
				// serverTime, messageReference and threadRef as well as the bean.
				serverTime = jsonObject.getString("serverTime");
				this.prePurchaseDataBean.setServerTime(serverTime);
			}

			// messageReference
			if (jsonObject.has("messageReference")) {
				messageReference = jsonObject.getString("messageReference");
				this.prePurchaseDataBean.setMessageReference(messageReference);
			}

			// threadRef
			if (jsonObject.has("threadRef")) {
				threadRef = jsonObject.getString("threadRef");
				this.prePurchaseDataBean.setThreadRef(threadRef);
			}

			// finalProductCode
			if (jsonObject.has("finalProductCode")) {
				String finalProductCode = jsonObject.getString("finalProductCode");
				this.prePurchaseDataBean.setFinalProductCode(finalProductCode);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	//  BrainTreeClientTokenAPI for getting BrainTree Clien token
	private void getBraintreeClientToken() {

		// The client token request is identified only by installation and user token.
		String brainTreeClientTokenAPI = Util.MAIN_URL + "getBrainTreeClientToken" + "&installationId=" + SplashActivity.installationID
				+ "&tokenId=" + LoginActivity.userBean.getTokenId();
		String responseAsString = util.callAPI(brainTreeClientTokenAPI);
		parseBraintreeClientTokenResponse(responseAsString);
		Debug.out("BRAINTREE CLIENT TOKEN RESPONSE received");
	}

	//  Parsing BrainTreeClientToken is response as JSON Form
	public void parseBraintreeClientTokenResponse(final String responseAsString) {
		try {
			JSONObject jsonObject = new JSONObject(responseAsString);

			// status
			if (jsonObject.has("status")) {
				String status = jsonObject.getString("status");
			}

			// serverTime
			if (jsonObject.has("serverTime")) {
				String serverTime = jsonObject.getString("serverTime");
			}

			// token
			if (jsonObject.has("token")) {
				// Kept in a field so onPostExecute can pass it to setUpBraintree after the
				// background work ends.
				braintreeClientToken = jsonObject.getString("token");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void setUpBraintree(String token) {
		// Builds the Drop-in request with the server's client token and the amount string "299",
		// the same amount later sent for verification.
		DropInRequest dropInRequest = new DropInRequest().clientToken(token).amount("299");
		// When the currency code is INR, PayPal is hidden from the Drop-in choices.
		if (Util.currencyCode.equalsIgnoreCase("INR")) {
			dropInRequest.disablePayPal();
		}
		// Opens the Drop-in screen. Its outcome comes back through onActivityResult with
		// BRAINTREE_REQUEST_CODE.
		startActivityForResult(dropInRequest.getIntent(VideoCallPackageActivity.this), BRAINTREE_REQUEST_CODE);
	}

	@Override
	protected void onActivityResult(int requestCode, final int resultCode, final Intent data) {
		if (requestCode == BRAINTREE_REQUEST_CODE) {
			if (resultCode == Activity.RESULT_OK) {
				// The DropInResult parcelable holds the nonce that stands for the chosen payment
				// method.
				DropInResult result = data.getParcelableExtra("com.braintreepayments.api.dropin.EXTRA_DROP_IN_RESULT");
				this.paymentMethodNonce = result.getPaymentMethodNonce().getNonce();

				// The step is switched before starting the task, so one background run verifies
				// the nonce and then goes on to the purchase.
				this.callAPIEnum = "VERIFY_BRAINTREE_TRANSACTION";
				new GetAnswerNowTask().execute();
				Debug.out("NONCE received");
			} else if (resultCode == Activity.RESULT_CANCELED) {
				// A user cancel shows the payment-cancel message and leaves callAPIEnum at
				// PRE_PURCHASE_Q.
				util.alertboxConnectivity(getString(R.string.info_title), getString(R.string.payment_cancel));
			} else {
				// Any other result code is treated as a Drop-in error, and its message is shown in
				// the alert.
				Exception error = (Exception) data.getSerializableExtra("com.braintreepayments.api.dropin.EXTRA_ERROR");
				util.alertboxConnectivity(getString(R.string.info_title), error.getMessage());
			}
		} else {
			// Results for any other request code also show the payment-cancel message.
			util.alertboxConnectivity(getString(R.string.info_title), getString(R.string.payment_cancel));
		}
	}

	private void verifyBraintreeTransaction() {

		// Sends the nonce with a fixed amount of 299 as a one-time AAD payment. The server's reply
		// decides whether a transaction ID exists.
		String verifyBrainTreeTransactionAPI = Util.MAIN_URL + "verifyBrainTreeTransaction" + "&installationId=" + SplashActivity.installationID
				+ "&tokenId=" + LoginActivity.userBean.getTokenId() + "&nonce=" + paymentMethodNonce + "&amount=299&service=AAD&subscription=ONETIME";
		String responseAsString = util.callAPI(verifyBrainTreeTransactionAPI);
		parseBraintreeTransactionResponse(responseAsString);
		Debug.out("BRAINTREE TRANSACTION RESPONSE :" + responseAsString);
	}

	//   Main Transaction as a JSONForm
	public void parseBraintreeTransactionResponse(String json) {
		try {
			JSONObject jsonObject = new JSONObject(json);

			// status
			if (jsonObject.has("status")) {
				String status = jsonObject.getString("status");
			}

			// serverTime
			if (jsonObject.has("serverTime")) {
				String serverTime = jsonObject.getString("serverTime");
			}

			// result
			if (jsonObject.has("result")) {
				// The transaction ID is read from result.target.id.
				JSONObject resultJSONObject = jsonObject.getJSONObject("result");
				if (resultJSONObject.has("target")) {
					JSONObject targetJSONObject = resultJSONObject.getJSONObject("target");
					if (targetJSONObject.has("id")) {
						this.braintreeTransactionID = targetJSONObject.getString("id");
						Debug.out("TRANSACTION ID :" + braintreeTransactionID);
					}
				}
			}

			// subscriptionResult
			if (jsonObject.has("subscriptionResult")) {
				// If subscriptionResult.target.id is present, it is read after result and
				// overwrites the ID taken from it.
				JSONObject resultJSONObject = jsonObject.getJSONObject("subscriptionResult");
				if (resultJSONObject.has("target")) {
					JSONObject targetJSONObject = resultJSONObject.getJSONObject("target");
					if (targetJSONObject.has("id")) {
						this.braintreeTransactionID = targetJSONObject.getString("id");
						Debug.out("TRANSACTION ID :" + braintreeTransactionID);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	//  PurchaseQuestionsAndroidAPI as a JSONForm
	private void purchaseQuestionAndroidAPI() {

		// Combines the nonce, the verified transaction ID and the pre-purchase messageReference.
		// All three come from earlier steps.
		String purchaseQuestionsAndroid = Util.MAIN_URL + "purchaseQ_BrainTree" + "&installationId=" + SplashActivity.installationID
				+ "&tokenId=" + LoginActivity.userBean.getTokenId() + "&nonce=" + paymentMethodNonce + "&txnId=" + braintreeTransactionID
				+ "&messageReference=" + prePurchaseDataBean.getMessageReference() + "&source=android";
		String responseAsString = util.callAPI(purchaseQuestionsAndroid);
		parseSuccessJsonReponsePurchaseQuestionAndroid(responseAsString);
		Debug.out("BRAINTREE PURCHASEQ RESPONSE :" + responseAsString);
	}

	//  Parsing PurchaseQuestionAndroidResponse as JSONObject
	public void parseSuccessJsonReponsePurchaseQuestionAndroid(String responseAsString) {

		// Built fresh per response like the other parsers. Only the bean keeps these values.
		this.purchaseQuestionAndroidBean = new PurchaseQuestionAndroidBean();

		try {
			JSONObject jsonObject = new JSONObject(responseAsString);

			// status
			if (jsonObject.has("status")) {
				String status = jsonObject.getString("status");
				this.purchaseQuestionAndroidBean.setStatus(status);
			}

			// serverTime
			if (jsonObject.has("serverTime")) {
				String serverTime = jsonObject.getString("serverTime");
				this.purchaseQuestionAndroidBean.setServerTime(serverTime);
			}

			// responseMessage
			if (jsonObject.has("responseMessage")) {
				String responseMessage = jsonObject.getString("responseMessage");
				this.purchaseQuestionAndroidBean.setResponseMessage(responseMessage);
			}

			// followUpQuestions
			if (jsonObject.has("followUpQuestions")) {
				String followUpQuestions = jsonObject.getString("followUpQuestions");
				this.purchaseQuestionAndroidBean.setFollowUpQuestions(followUpQuestions);
			}

			// threadRef
			if (jsonObject.has("threadRef")) {
				String threadRef = jsonObject.getString("threadRef");
				this.purchaseQuestionAndroidBean.setThreadRef(threadRef);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	//  On Back Press going back to Main Activity
	@Override
	public void onBackPressed() {
		// Opens MainActivity without calling finish(), so this screen stays in the back stack.
		startActivity(new Intent(getApplicationContext(), MainActivity.class));
	}

	/**
	 * Runs one step of the purchase flow in the background, chosen by callAPIEnum. onPostExecute
	 * then either starts the next step, opens Drop-in, or moves on to VideoConsultationActivity.
	 */
	private class GetAnswerNowTask extends AsyncTask<Void, Void, Void> {

		public ProgressDialog progress;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			progress = new ProgressDialog(VideoCallPackageActivity.this);
			progress.setMessage("Please wait loading...");
			progress.show();
			// A non-cancelable dialog blocks taps while network calls run.
			progress.setCancelable(false);
		}

		@Override
		protected Void doInBackground(Void... params) {

			// These are separate ifs, not else-ifs. Once the verify step sets PURCHASEQ_ANDROID,
			// the purchase check below runs in the same pass.
			if (callAPIEnum.equalsIgnoreCase("Q_BEFORE_PAYMENT")) {
				questionBeforePaymentAPI();
			}

			if (callAPIEnum.equalsIgnoreCase("PRE_PURCHASE_Q")) {
				prePurchaseQuestionAPI();
				// If pre-purchase fails, no client token is requested, so braintreeClientToken
				// stays empty and onPostExecute will not open Drop-in.
				if (prePurchaseDataBean.getStatus().equalsIgnoreCase("ok")) {
					getBraintreeClientToken();
				} else {
					// Toasts must be shown on the UI thread
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(getApplicationContext(), "server is down, please try again", Toast.LENGTH_SHORT).show();
						}
					});
				}
			}

			if (callAPIEnum.equalsIgnoreCase("VERIFY_BRAINTREE_TRANSACTION")) {
				verifyBraintreeTransaction();
				callAPIEnum = "PURCHASEQ_ANDROID";
			}

			// The purchase is skipped when verification produced no transaction ID.
			if (callAPIEnum.equalsIgnoreCase("PURCHASEQ_ANDROID") && !braintreeTransactionID.equals("")) {
				purchaseQuestionAndroidAPI();
			}

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			try {
				progress.dismiss();

				// Runs on the UI thread after the background work, and branches on the step value
				// that work left behind.
				if (callAPIEnum.equalsIgnoreCase("Q_BEFORE_PAYMENT")) {
					if (questionBeforePaymentBean.getStatus().equalsIgnoreCase("ok")) {
						callAPIEnum = "PRE_PURCHASE_Q";
						// On success it chains a new task for the pre-purchase step instead of
						// waiting for another tap.
						new GetAnswerNowTask().execute();
					} else {
						// On failure the server's responseMessage is shown, and the step stays at
						// Q_BEFORE_PAYMENT.
						util.alertboxConnectivity("Alert", questionBeforePaymentBean.getResponseMessage());
					}
				}

				else if (callAPIEnum.equalsIgnoreCase("PRE_PURCHASE_Q")) {
					// Drop-in opens only when pre-purchase said OK and a client token arrived.
					// Otherwise nothing more happens here.
					if (prePurchaseDataBean.getStatus().equalsIgnoreCase("OK") && !braintreeClientToken.equals("")) {
						setUpBraintree(braintreeClientToken);
					}
				}

				else if (callAPIEnum.equalsIgnoreCase("PURCHASEQ_ANDROID")) {
					// An empty ID means verification failed or returned no target id. The step
					// stays PURCHASEQ_ANDROID.
					if (braintreeTransactionID.equals("")) {
						Toast.makeText(getApplicationContext(), "transaction failed", Toast.LENGTH_SHORT).show();
					} else {
						Intent purchaseQuestionIntet = new Intent(getApplicationContext(), VideoConsultationActivity.class);
						startActivity(purchaseQuestionIntet);
						// Finishing removes this screen, so back from the consultation does not
						// return here.
						finish();
					}
				}
			} catch (Exception e) {
				// Exceptions are caught here, so a null bean from a failed parse does not crash
				// the screen.
				e.printStackTrace();
			}
		}
	}

	/**
	 * Loads testimonials once when the screen is created, then may start the testimonial timer.
	 */
	private class GetProductTask extends AsyncTask<Void, Void, Void> {

		public ProgressDialog progress;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			progress = new ProgressDialog(VideoCallPackageActivity.this);
			progress.setMessage("Please wait loading...");
			progress.show();
			progress.setCancelable(false);
		}

		@Override
		protected Void doInBackground(Void... params) {

			try {
				// Testimonials are fetched for the current installation and user token.
				String testimonialMethod = Util.MAIN_URL + "getTestimonials&installationId=" + SplashActivity.installationID + "&tokenId=" + LoginActivity.userBean.getTokenId();
				String responseAsString = util.callAPI(testimonialMethod);
				parseTestimonialData(responseAsString);
				Debug.out("Testimonials :" + responseAsString);

			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			try {
				progress.dismiss();

				// The timer is started with 3000L, 1000L, the testimonial view and the loaded list
				// only when the currency code is INR. Otherwise the text changes only through the
				// next and previous buttons.
				if (Util.currencyCode.equalsIgnoreCase("INR")) {
					new MyCountDownTimer(3000L, 1000L, text_view_testimonial, testimonialBeanList).start();
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
