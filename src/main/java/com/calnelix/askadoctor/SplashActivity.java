/*
 * Shows the splash layout and, about a second later, restores the saved installation ID and
 * currency. If the device is online, it asks the server whether this device's Android ID is
 * already known. A known device goes straight to MainActivity with FIRST_INSTALL set to "FALSE".
 * Any other result sets it to "TRUE" and runs, in order, a disclaimer dialog, a country picker
 * that sets Util.currencyCode, and a NewInstall request that opens MainActivity when the status is
 * OK. Both background tasks write status, responseMessage, installationID and Util.currencyCode
 * through parseSuccessJsonReponseInstalledID, and the UI thread reads them in onPostExecute.
 */
package com.calnelix.askadoctor;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.calnelix.bean.CountryCode;
import com.calnelix.utility.Util;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class SplashActivity extends Activity{

	/**
	 * Holds the "status" value from the last response that parsed. Both tasks compare it with
	 * "OK", ignoring case, and keep it across requests unless it is cleared first.
	 */
	private String status ="";
    private String responseMessage ="";
		/**
		 * Static and set to the Android ID in BackgroundTaskDeviceExist. BackgroundTask later
		 * sends it as deviceId and saves it under "regId".
		 */
		public static String deviceID = "";
    private String deviceId ="";
		/**
		 * Static. It is restored from preferences at startup, replaced by any "installationId" in
		 * a response, and written back by saveData.
		 */
		public static String installationID = "";
    private String currencyCode ="";
    private Util util;
	private Context context;
	private List<CountryCode> countryCodeList;
	private ArrayAdapter arrayAdapter;
	Spinner spinnerCountryCode;
	RelativeLayout layoutSubmit;
	private CountryCode countryCodeSelected;
	AlertDialog countryDialog;
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.splash);
		context=this;
		util=new Util(SplashActivity.this);
        // A countdown of 1000 ms with a 1000 ms interval, so onTick does no real work and onFinish
        // starts the startup flow after about one second.
        new MyCount(1000, 1000).start();
	}
	
	/**
	 * Reads the same file and keys that saveData writes. A missing key gives "", so on the first
	 * run both the installation ID and the currency start empty.
	 */
	private void getDataFromSharedPreference(){
		SharedPreferences preferences = getApplicationContext().getSharedPreferences("temp_id_currency_detail",Context.MODE_PRIVATE);
		installationID = preferences.getString("INSTALLATION_ID", "");
		Util.currencyCode = preferences.getString("CURRENCY_CODE", "");
	}
	
	/**
	 * Non-cancellable, so only the OK button closes it. OK does nothing else, and the activity
	 * stays where it was, which lets the submit button be pressed again.
	 */
	protected void alertboxConnectivity(String Title, String Message) {
		new AlertDialog.Builder(this)
				.setMessage(Message)
				.setTitle(Title)
				.setCancelable(false)
				.setNeutralButton(android.R.string.ok,
				new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
				}
				}).show();
	}
	/**
	 * True only when an active network exists and reports itself both available and connected.
	 * With no active network the first check short-circuits to false.
	 */
	private boolean checkInternetConnection(){
		ConnectivityManager connec = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
	    return connec.getActiveNetworkInfo() != null && connec.getActiveNetworkInfo().isAvailable()&& connec.getActiveNetworkInfo().isConnected();
	}

	/**
	 * When offline it shows the message and starts no request, so the flow does not go past the
	 * splash screen from here.
	 */
	private void isDeviceIDExits(){
		
		if(checkInternetConnection()){
			new BackgroundTaskDeviceExist().execute();
		}else{
			util.alertboxConnectivity(getString(R.string.info_title),getString(R.string.Internet_Connection));
		}
	}
	
	public class MyCount extends CountDownTimer{
		public MyCount(long millisInFuture, long countDownInterval){
			super(millisInFuture, countDownInterval);
		}
		@Override
		public void onFinish(){
			getDataFromSharedPreference();
			isDeviceIDExits();
		}
		@Override
		public void onTick(long millisUntilFinished){
			
		}
	}

	/**
	 * Builds the non-cancellable country dialog. The submit layout starts NewInstall, and the
	 * cancel text closes both the dialog and the activity. The spinner must be found before
	 * createSpinnerData and onClickSubmit attach to it.
	 */
	public void createAlertBox(){
		AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
		LayoutInflater inflater = this.getLayoutInflater();
		View dialogView = inflater.inflate(R.layout.activity_country_detail, null);
		dialogBuilder.setView(dialogView);

		countryDialog = dialogBuilder.create();
		countryDialog.setCancelable(false);

		spinnerCountryCode=(Spinner)dialogView.findViewById(R.id.spinner_country_name);
		layoutSubmit=(RelativeLayout)dialogView.findViewById(R.id.layout_submit_country);

		TextView cancelTextView = (TextView)dialogView.findViewById(R.id.cancel_attachment);
		// Needs countryCodeList from createData, which BackgroundTaskDeviceExist runs before its
		// request, so the list is there even when the request fails.
		createSpinnerData();
		onClickSubmit();
		cancelTextView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				countryDialog.dismiss();
				finish();
			}
		});

		countryDialog.setInverseBackgroundForced(false);

		countryDialog.show();
	}

	/**
	 * Position i indexes countryCodeList directly, so the adapter rows must stay in list order.
	 * For example, position 2 selects Belgium and sets Util.currencyCode to "EUR".
	 */
	private void onSpinnerItemSelected(){
		 spinnerCountryCode.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			 @Override
			 public void onItemSelected(AdapterView <?> adapterView, View view, int i, long l) {
				 countryCodeSelected= countryCodeList.get(i);
				 Util.currencyCode = countryCodeSelected.getCountryCurrency();
				 Debug.out("SELECTED COUNTRY CURRENCY :" + Util.currencyCode);
			 }

			 @Override
			 public void onNothingSelected(AdapterView <?> adapterView) {

			 }
		 });
	 }

	/**
	 * Builds a new list of 22 countries on each call, and each country carries the currency later
	 * sent to the server. It is called from doInBackground. The order here is the spinner order,
	 * and "Other" falls back to USD.
	 */
	private void createData(){
		countryCodeList=new ArrayList<CountryCode>();
		CountryCode countryCode=new CountryCode();
		countryCode.setCountryname("Australia");
		countryCode.setCountryCurrency("AUD");
		countryCodeList.add(countryCode);
		countryCode=new CountryCode();
		countryCode.setCountryname("Austria");
		countryCode.setCountryCurrency("EUR");
		countryCodeList.add(countryCode);
		countryCode=new CountryCode();
		countryCode.setCountryname("Belgium");
		countryCode.setCountryCurrency("EUR");
		countryCodeList.add(countryCode);

		countryCode=new CountryCode();
		countryCode.setCountryname("Cyprus");
		countryCode.setCountryCurrency("EUR");
		countryCodeList.add(countryCode);

		countryCode=new CountryCode();
		countryCode.setCountryname("Estonia");
		countryCode.setCountryCurrency("EUR");
		countryCodeList.add(countryCode);

		countryCode=new CountryCode();
		countryCode.setCountryname("Finland");
		countryCode.setCountryCurrency("EUR");
		countryCodeList.add(countryCode);

		countryCode=new CountryCode();
		countryCode.setCountryname("France");
		countryCode.setCountryCurrency("EUR");
		countryCodeList.add(countryCode);

		countryCode=new CountryCode();
		countryCode.setCountryname("Germany");
		countryCode.setCountryCurrency("EUR");
		countryCodeList.add(countryCode);

		countryCode=new CountryCode();
		countryCode.setCountryname("Greece");
		countryCode.setCountryCurrency("EUR");
		countryCodeList.add(countryCode);

		countryCode=new CountryCode();
		countryCode.setCountryname("India");
		countryCode.setCountryCurrency("INR");
		countryCodeList.add(countryCode);

		countryCode=new CountryCode();
		countryCode.setCountryname("Ireland");
		countryCode.setCountryCurrency("EUR");
		countryCodeList.add(countryCode);

		countryCode=new CountryCode();
		countryCode.setCountryname("Italy");
		countryCode.setCountryCurrency("EUR");
		countryCodeList.add(countryCode);

		countryCode=new CountryCode();
		countryCode.setCountryname("Luxembourg");
		countryCode.setCountryCurrency("EUR");
		countryCodeList.add(countryCode);

		countryCode=new CountryCode();
		countryCode.setCountryname("Malta");
		countryCode.setCountryCurrency("EUR");
		countryCodeList.add(countryCode);

		countryCode=new CountryCode();
		countryCode.setCountryname("Netherland");
		countryCode.setCountryCurrency("EUR");
		countryCodeList.add(countryCode);

		countryCode=new CountryCode();
		countryCode.setCountryname("Portugal");
		countryCode.setCountryCurrency("EUR");
		countryCodeList.add(countryCode);

		countryCode=new CountryCode();
		countryCode.setCountryname("Slovakia");
		countryCode.setCountryCurrency("EUR");
		countryCodeList.add(countryCode);

		countryCode=new CountryCode();
		countryCode.setCountryname("Slovenia");
		countryCode.setCountryCurrency("EUR");
		countryCodeList.add(countryCode);

		countryCode=new CountryCode();
		countryCode.setCountryname("Spain");
		countryCode.setCountryCurrency("EUR");
		countryCodeList.add(countryCode);

		countryCode=new CountryCode();
		countryCode.setCountryname("United Kingdom");
		countryCode.setCountryCurrency("GBP");
		countryCodeList.add(countryCode);

		countryCode=new CountryCode();
		countryCode.setCountryname("United States");
		countryCode.setCountryCurrency("USD");
		countryCodeList.add(countryCode);

		countryCode=new CountryCode();
		countryCode.setCountryname("Other");
		countryCode.setCountryCurrency("USD");
		countryCodeList.add(countryCode);

	}
	
	/**
	 * The String array has one slot per country and is passed to the adapter together with the
	 * list. The selection listener is attached only after the adapter is set.
	 */
	private void createSpinnerData() {
		String[] country=new String[countryCodeList.size()];
		arrayAdapter=new MyAdapter(SplashActivity.this, R.layout.row_spinner,country,countryCodeList);
		spinnerCountryCode.setAdapter(arrayAdapter);
		onSpinnerItemSelected();
	}
	
	/**
	 * When online, the dialog is dismissed before registration starts. When offline, the dialog
	 * stays open so the user can press submit again.
	 */
	private void onClickSubmit() {
		layoutSubmit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(checkInternetConnection()){
					countryDialog.dismiss();
					new BackgroundTask().execute();
				}else{
					alertboxConnectivity(SplashActivity.this.getString(R.string.info_title),getString(R.string.Internet_Connection));
				}

			}
		});
	}
	
	/**
	 * Stored in its own "Device_ID" file under "regId". commit() writes before it returns.
	 */
	private void storeRegIdInPref(String regId){
		SharedPreferences prefs = getApplicationContext().getSharedPreferences("Device_ID",Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString("regId", regId);
		editor.commit();
	}
	
	/**
	 * Called on the background thread. A missing "status" key throws, and the exception is caught,
	 * so status keeps its earlier value and saveData is skipped. Each optional key that is absent
	 * leaves the earlier value in place. As a result, saveData can write back the values that were
	 * restored from preferences.
	 */
	public void parseSuccessJsonReponseInstalledID(String response){

		try {
			JSONObject jObject=new JSONObject(response);
			status=jObject.getString("status");
			if (jObject.has("responseMessage")){
				responseMessage=jObject.getString("responseMessage");
			}
			if(jObject.has("deviceId")){
				deviceId=jObject.getString("deviceId");
			}
			if(jObject.has("installationId")){
				installationID=jObject.getString("installationId");
			}
			if(jObject.has("currencyCode")){
				Util.currencyCode=jObject.getString("currencyCode");
			}
			saveData(installationID, Util.currencyCode);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Registers the device as a new install with the chosen currency, behind a progress dialog
	 * that cannot be cancelled.
	 */
	private class BackgroundTask extends AsyncTask< Void, Void, Void>{
		public ProgressDialog progress ;
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progress= new ProgressDialog(SplashActivity.this);
			progress.setMessage("Please wait loading...");
			progress.show();
			progress.setCancelable(false);

		}
		@Override
		protected Void doInBackground(Void... params) {
			try{
				status="";
				// For a Belgium selection the request is MAIN_URL + "NewInstall&deviceId=<Android
				// ID>&currency=EUR". The values are joined without encoding.
				String url=Util.MAIN_URL+"NewInstall"+"&deviceId="+
                        deviceID+"&currency="+ Util.currencyCode;
				String response=util.callAPI(url);
				parseSuccessJsonReponseInstalledID(response);
				Debug.out("RESPONSE :" + response + "\nURL :" + url);
			}catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			try{
				progress.dismiss();
				// status is shared with BackgroundTaskDeviceExist, so it is cleared before the
				// request and set only when parsing succeeds. Any status other than "OK" shows the
				// connectivity message, and the country dialog is already gone.
				if(status.equalsIgnoreCase("OK")){
					storeRegIdInPref(deviceID);
					Intent intent=new Intent(SplashActivity.this,MainActivity.class);
					startActivity(intent);
					finish();
				}else{
					util.alertboxConnectivity(SplashActivity.this.getString(R.string.info_title),getString(R.string.Internet_Connection));
				}
			}catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	private void saveData(String installationId,String currencyCode){
		SharedPreferences prefs = getSharedPreferences("temp_id_currency_detail",Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString("INSTALLATION_ID", installationId);
		editor.putString("CURRENCY_CODE", currencyCode);
		editor.commit();
	}

	/**
	 * Looks up the device ID on the server once at startup and chooses between going straight to
	 * MainActivity and running the first-install dialogs.
	 */
	private class BackgroundTaskDeviceExist extends AsyncTask< Void, Void, Void>{

		public ProgressDialog progress ;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progress= new ProgressDialog(SplashActivity.this);
			progress.setMessage("Please wait loading...");
			progress.show();
			progress.setCancelable(false);

		}

		@Override
		protected Void doInBackground(Void... params) {
			createData();
			try{
				// The Android ID is read on the background thread and kept in the static field, so
				// the later NewInstall request reuses it without reading it again.
				deviceID = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
				Log.d("deviceIddddd", deviceID);

				String url=Util.MAIN_URL+"searchDeviceId&deviceId="+
                        deviceID;
				String response=util.callAPI(url);
				parseSuccessJsonReponseInstalledID(response);
				Debug.out("RESPONSE :" + response + "\nURL :" + url);
			}catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			try {
				progress.dismiss();
				// Both checks must pass. A network failure, a parse exception or any other message
				// counts as a first install and leads to the disclaimer.
				if( (status.equalsIgnoreCase("OK") ) && ( responseMessage.equalsIgnoreCase("DeviceId Already exist") )  ){
					Util.FIRST_INSTALL = "FALSE";
					Intent intent = new Intent(SplashActivity.this, MainActivity.class);
					startActivity(intent);
					finish();
				}else{
					Util.FIRST_INSTALL = "TRUE";
					showDisclaimerDialog();
				}
			}catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * Yes moves on to the country dialog and No closes the activity. The dialog cannot be
	 * dismissed by touching outside it, so one of these two buttons has to be chosen.
	 */
	private void showDisclaimerDialog() {
		final Dialog dialog = new Dialog(context);
		dialog.setContentView(R.layout.wms_validation_popup);
		dialog.setCanceledOnTouchOutside(false);
		dialog.getWindow().getDecorView().setBackgroundResource(android.R.color.transparent);
		// As wide as the screen, so that the whole text and both buttons show.
		dialog.getWindow().setLayout(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		final Button btnYes = (Button)dialog.findViewById(R.id.btnYes);
		final Button btnNo = (Button)dialog.findViewById(R.id.btnNo);

        WebView webView= (WebView) dialog.findViewById(R.id.webview);

        webView.setWebViewClient(new MyWebViewClient());
		btnYes.setOnClickListener(new View.OnClickListener() {
			 
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				createAlertBox();
			}
		});
		 btnNo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				finish();
			}
		});
		 dialog.show();
    }
	
	/**
	 * On API 21 and above, a link tapped in the disclaimer opens as an ACTION_VIEW intent.
	 * Returning true stops the WebView from loading the link itself.
	 */
	public final class MyWebViewClient extends WebViewClient {
        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        	
        	Intent intent;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                intent = new Intent(Intent.ACTION_VIEW, request.getUrl());
            }else{
				intent=null;
			}
            startActivity(intent);
            return true;
        }
    }

}
