/*
 * Lets a user request an appointment by picking a specialty and entering a city and comments, then
 * sending them to a server. onCreate binds the views, sets the header and doctor image, and starts
 * a background fetch of the specialty list, then attaches the spinner and submit listeners. The
 * fetch fills specialtyList and statusSpecialty off the main thread; onPostExecute builds the
 * spinner entries with a placeholder first, so spinner position n maps to specialtyList entry n-1.
 * Submit copies the fields into shared state, validates them, and runs a second task that posts
 * them as JSON and shows the server's responseMessage.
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
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.calnelix.bean.ScheduleAnAppointmentBean;
import com.calnelix.bean.SpecialtyListBean;
import com.calnelix.utility.RoundImage;
import com.calnelix.utility.Util;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ScheduleAnAppointmentActivity extends Activity{
	private LinearLayout layoutSocialMedia;
	private RelativeLayout menuImageView, relativeLayoutConsultBtn;
	private ImageView doctorImageView;
	private TextView txtAskADoctor, textViewContent;
	private TextView textViewContentHelp;
	private Spinner spinnerSpecialty;
	private EditText editTextCity,editTextComment;
	
	private Context context;
	
	/**
	 * These start as "", which validate counts as missing; selectedSpecialtyID stays "" until a
	 * real specialty is chosen.
	 */
	private String city = "", statusSpecialty = "", comments = "", selectedSpecialtyID ="";
	/**
	 * Replaced on every specialty parse; spinner position minus one indexes into it because of the
	 * placeholder entry.
	 */
	public List<SpecialtyListBean> specialtyList;
	private ScheduleAnAppointmentBean scheduleAnAppointmentBean;
	
	private Util util;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_schedule_an_appointment);
		
		context = this;
		util = new Util(this);
		
		/** Calling all functions **/
		getID();
		setActionBar();
		setDoctorImage();
		onClickHelp();	
		// The fetch runs asynchronously, so the listeners below are attached before the specialty
		// list has arrived.
		new GetSpecialtyTask().execute();
		onItemSelectionOfSpecialty();
		onClickSubmitBtn();
	}
	/** GETTING ALL IDs **/
	private void getID() {
		layoutSocialMedia = (LinearLayout) findViewById(R.id.layout_search_home);
		layoutSocialMedia.setVisibility(View.GONE);	
		menuImageView = (RelativeLayout) findViewById(R.id.img_menu);
		doctorImageView = (ImageView) findViewById(R.id.img_doctor);
		txtAskADoctor = (TextView) findViewById(R.id.txt_Ask_a_doctor);
		textViewContent = (TextView) findViewById(R.id.text_view_content);
		textViewContentHelp = (TextView) findViewById(R.id.text_view_content_help);
		spinnerSpecialty = (Spinner) findViewById(R.id.spinner_specialty);
		editTextCity = (EditText) findViewById(R.id.edit_text_city);
		editTextComment = (EditText) findViewById(R.id.edit_text_comments);
		relativeLayoutConsultBtn = (RelativeLayout) findViewById(R.id.layout_consult_doc_btn);
		
		/** SETTING TEXT VIEW WITH URL **/
		textViewContentHelp.setText(Html.fromHtml("If you have more questions about this service" +
				", please check our <font color='#1F95E4'>help page</font>."));
	}
	/** SETTING VALUES TO VISIBLE TEXTVIEW **/
	private void setActionBar() {
		txtAskADoctor.setText("Schedule an Appointment");
		// Tapping the menu area opens MainActivity on top of this screen; this activity is not
		// finished.
		menuImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent in = new Intent(context, MainActivity.class);
				startActivity(in);
			
			}
		});
	}
	/** SETTING DOCTOR'S IMAGE **/
	private void setDoctorImage() {
		// Uses the shared bitmap held by MainActivity when one exists, otherwise a bundled
		// drawable, both wrapped in RoundImage for display.
		if (MainActivity.finalDoctorImage != null) {			
			RoundImage roundImage = new RoundImage(MainActivity.finalDoctorImage);
			doctorImageView.setBackgroundResource(R.drawable.transparent);
			doctorImageView.setImageDrawable(roundImage);
		} else {
			Bitmap image = BitmapFactory.decodeResource(getResources(),
					R.drawable.me);
			RoundImage roundImage = new RoundImage(image);
			doctorImageView.setImageDrawable(roundImage);
		}
	}
	/**
	 * SUBMIT BUTTON CLICKED
	 */
	private void onClickSubmitBtn() {
		relativeLayoutConsultBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Fields are read here, before validation, because scheduleAppointment later
				// builds the request from these shared fields rather than from the views.
				city = editTextCity.getText().toString();
				comments = editTextComment.getText().toString();
				
				// validate returns only its header when nothing is missing, so matching the header
				// means valid. Example: city "Leeds", empty comments and a chosen specialty give
				// "Mandatory fileds:\nPlease add comments.", which does not match and is shown as
				// an alert.
				if (validate(city,comments,selectedSpecialtyID).equalsIgnoreCase("Mandatory fileds:")) {
					new ScheduleAnAppointmentTask().execute();
				} else {
					util.alertboxConnectivity("info", validate(city,comments,selectedSpecialtyID));
				}
				
			}
		});
	}
	/*
	 * ON CLICK HELP TEXT
	 * */
	private void onClickHelp() {
		textViewContentHelp.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent in = new Intent(ScheduleAnAppointmentActivity.this, WebviewActivity.class);
				// The help text opens the FAQ page inside WebviewActivity, passing the address
				// under the "WEB_URL" extra.
				in.putExtra("WEB_URL", "https://www.clinic-portal.example/faq.jsp");
				startActivity(in);
			}
		});
	}
	/**
	 * Called ON ITEM CLICK FROM Speciality*/
	private void onItemSelectionOfSpecialty() {
		spinnerSpecialty.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position,
					long id) {
				((TextView)spinnerSpecialty.getSelectedView()).setTextColor(Color.parseColor("#000000"));
				
				// Position 0 is the "Select Specialty" placeholder
				if (position == 0 || position < 0) {
					selectedSpecialtyID = "";
				} else {
					// Example: entries are ["Select Specialty", A, B]; choosing position 2 reads
					// specialtyList.get(1), which is B's id.
					selectedSpecialtyID = specialtyList.get(position-1).getId();
				}
			}
			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
	}
	
	/**======================================================================
	 * GET SPECIALTY FROM SERVERGETSPECIALITIESLIST
	 * =====================================================================
	 */
	private class GetSpecialtyTask extends AsyncTask<Void, Void, Void> {
		public ProgressDialog progress;
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progress = new ProgressDialog(ScheduleAnAppointmentActivity.this);
			progress.setMessage("Please wait loading...");
			progress.show();
		}

		@Override
		protected Void doInBackground(Void... params) {
			try {
				// GET request keyed by the installation ID; parsing happens here on the background
				// thread and leaves its results in the activity's fields for onPostExecute.
				final String URL_GET_SPECIALITIES_LIST = Util.MAIN_URL + "getSpecialitiesList&installationId="
						+ SplashActivity.installationID;
				final String response = util.callAPI(URL_GET_SPECIALITIES_LIST);
				parseSuccessJsonReponseSpecialty(response);
				Debug.out("RESPONSE :" + response);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			try {
				// statusSpecialty stays "" when the response has no status or cannot be parsed.
				// The spinner then gets no adapter and keeps its layout content, and the
				// connection alert is shown.
				if (statusSpecialty.equalsIgnoreCase("OK")){
					/**
				     * LOADING ARRAYLIST VALUES TITLE OF SPECIALTIES
				     */
					List<String> categories = new ArrayList<String>();
				    // Display names are added in server order, then the placeholder is inserted at
				    // index 0, shifting each name down by one.
				    for (int i=0; i<specialtyList.size(); i++){
				    	categories.add(specialtyList.get(i).getDisplayName());
				    }
				    categories.add(0, "Select Specialty");
				    
				 // Creating adapter for spinner
			     	final ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_item, categories.toArray(new String[categories.size()]));
			     	
				 // attaching data adapter to spinner
			     	spinnerSpecialty.setAdapter( dataAdapter );			       
				} else {
					util.alertboxConnectivity(getString(R.string.info_title), getString(R.string.Internet_Connection));
				}
				progress.dismiss();
		     }
		      catch( Exception e) {
		          e.printStackTrace();
		     }
		}
	}
	
	/**============================================================
	 * VALIDATION OF ALL THE *Mandatory FIELDS */
	private String validate(String city, String comments, String selectedSpecialtyID) {
		// The header doubles as the "all good" result; each empty field appends one line. Only
		// exactly empty strings count as missing, so a city of spaces passes.
		String reason = "Mandatory fileds:";
		
		if (city.equals("")) {
			reason += ("\nPlease enter your city.");
		}	
		if (comments.equals("")) {
			reason += ("\nPlease add comments.");
		}
		if (selectedSpecialtyID.equals("")) {
			reason += ("\nPlease select specialty");
		}
		return reason;
	}
	/**==========================================================
	 * PARSING JSON RESPONSE TO GET SPECIALITIES LIST
	 */
	public void parseSuccessJsonReponseSpecialty(String response) {
		// A fresh list is made before parsing, so a failed parse leaves it empty or holding only
		// the entries read before the failure.
		specialtyList = new ArrayList<SpecialtyListBean>();
		try {
			final JSONObject job = new JSONObject(response);

			// If "status" is absent, statusSpecialty keeps its earlier value.
			if (job.has("status")) {
				statusSpecialty = job.getString("status");
			}

			// Status is read first, so a response with status "OK" but no "specialities" array
			// still passes the check in onPostExecute, and the spinner shows only the placeholder.
			final JSONArray array = job.getJSONArray("specialities");
			for (int counter = 0; counter < array.length(); counter++) {

				final SpecialtyListBean specialtyListBean = new SpecialtyListBean();

				final JSONObject objectSpecialty = array.getJSONObject(counter);
				// Keys missing from an entry leave that field of the bean unset.
				if (objectSpecialty.has("id")) {
					specialtyListBean.setId(objectSpecialty.getString("id"));
				}
				
				if (objectSpecialty.has("speciality")) {
					specialtyListBean.setSpecialty(objectSpecialty.getString("speciality"));
				}
				
				if (objectSpecialty.has("synonyms")) {
					specialtyListBean.setSynonyms(objectSpecialty.getString("synonyms"));
				}
				
				if (objectSpecialty.has("displayName")) {
					specialtyListBean.setDisplayName(objectSpecialty.getString("displayName"));
				}
				specialtyList.add(specialtyListBean);
			}
			
			Debug.out("SPECIALTY LIST :"+specialtyList);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	/**======================================================================
	 * JSON REQUEST FOR MY APPOINTMENT
	 * =====================================================================
	 */
	private class ScheduleAnAppointmentTask extends AsyncTask<Void, Void, Void> {
		public ProgressDialog progress;
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progress = new ProgressDialog(ScheduleAnAppointmentActivity.this);
			progress.setMessage("Please wait loading...");
			// Not cancelable, so the dialog stays until onPostExecute dismisses it after the post
			// completes.
			progress.setCancelable(false);
			progress.show();
		}

		@Override
		protected Void doInBackground(Void... params) {
			try {
				// The URL carries the installation ID and the token of the logged-in user from
				// LoginActivity.userBean.
				final String URL_SCHEDULE_APPOINT = Util.MAIN_URL_NEW + "schedAppointment&installationId="
						+ SplashActivity.installationID+"&tokenId="+LoginActivity.userBean.getTokenId();
				// The body is built from the shared fields at this moment, which the submit click
				// filled just before starting the task.
				final String response = util.httpPostJsonRequest(URL_SCHEDULE_APPOINT,scheduleAppointment());
				parseSuccessJsonReponse(response);
				Debug.out("RESPONSE :" + response);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			progress.dismiss();
			try {
				// A message equal to "Success" in any letter case shows the success alert; any
				// other message is shown to the user as given.
				if (scheduleAnAppointmentBean.getResponseMessage().equalsIgnoreCase("Success")){
					util.alertboxForMainPage("info", "Your request has been submitted successfuly.");
				} else {
					util.alertboxConnectivity("info", scheduleAnAppointmentBean.getResponseMessage());
				} 			
		     }
		      catch( Exception e) {
		          e.printStackTrace();
		     }
		}
	}

	/*
	 * ========================================================================================
	 * JSON REQUEST FOR MY APPOINTMENT
	 * =======================================================================================
	 */
	private JSONObject scheduleAppointment() {
		// Builds {"data":{"comments":...,"city":...,"speciality":id}}, where speciality is the
		// chosen id, not its display name.
		final JSONObject mainJOB = new JSONObject();
		try {
			
			final JSONObject data = new JSONObject();
			data.put("comments", comments);
			data.put("city", city);
			data.put("speciality", selectedSpecialtyID);

			mainJOB.put("data", data);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return mainJOB;
	}

	/*
	 * =========================================================================================
	 * PARSING JSONREPONSE- MY APPOINTMENT
	 */
	public void parseSuccessJsonReponse(String response) {
		// A new bean per call keeps an earlier response from carrying over; only keys present in
		// the response are copied into it.
		scheduleAnAppointmentBean = new ScheduleAnAppointmentBean();
		try {
			final JSONObject job = new JSONObject(response);

			if (job.has("responseMessage")) {

				scheduleAnAppointmentBean.setResponseMessage(job.getString("responseMessage"));
			}

			if (job.has("serverTime")) {
				scheduleAnAppointmentBean.setServerTime(job.getString("serverTime"));
			}

			if (job.has("serviceId")) {
				scheduleAnAppointmentBean.setServiceID(job.getString("serviceId"));
			}

			if (job.has("status")) {
				scheduleAnAppointmentBean.setStatus(job.getString("status"));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
