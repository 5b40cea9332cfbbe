/*
 * Lets the user pick a country from a fixed list of 22 entries, which sets the shared currency
 * code, then registers the installation with a server and moves on to the main screen. onCreate
 * binds the views, fills the spinner and attaches listeners; the spinner listener writes the
 * chosen currency into Util.currencyCode. The submit click checks connectivity and starts
 * BackgroundTask, which builds a request URL from SplashActivity.deviceID and Util.currencyCode.
 * The task parses the JSON reply into this activity's fields and shared statics and saves them to
 * preferences. onPostExecute then reads status on the UI thread to choose between opening
 * MainActivity and showing an alert.
 */
package com.calnelix.askadoctor;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.calnelix.bean.CountryCode;
import com.calnelix.utility.Util;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class CountryDetailActivity extends Activity
{

	private Context context;

	private List<CountryCode> countryCodeList;

	private RelativeLayout menuImageView, layoutSubmit;
	private TextView txtAskADoctor;
	private Spinner spinnerCountryCode;
	private CountryCode countryCodeSelected;

	private ArrayAdapter arrayAdapter;

	private RelativeLayout layoutMenu;

	private Util util;


	private String status = "";
	private String responseMessage = "";
	private String deviceId = "";
	private String currencyCode = "";

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// The no-title feature has to be requested before setContentView, or Android throws.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_country_detail);
		context = this;

		util = new Util(this);

		// Must run before setActionBar and createSpinnerData, since both use the views looked up
		// here and would hit null references otherwise.
		getID();

		setActionBar();

		createSpinnerData();

		onClickSubmit();


	}

	@Override
	public void onBackPressed()
	{
		// Back does not return to an earlier screen; it asks through the same exit dialog as the
		// menu button.
		util.alertboxExitFromApp(getString(R.string.confirmation_title), getString(R.string.exit_app_message));
	}

	private void getID()
	{
		spinnerCountryCode = (Spinner) findViewById(R.id.spinner_country_name);
		txtAskADoctor = (TextView) findViewById(R.id.txt_Ask_a_doctor);
		menuImageView = (RelativeLayout) findViewById(R.id.img_menu);
		layoutSubmit = (RelativeLayout) findViewById(R.id.layout_submit_country);
	}

	/**
	 * The OK handler does nothing beyond closing the dialog, and setCancelable(false) stops back
	 * or outside taps from closing it.
	 */
	protected void alertboxConnectivity(String title, String mymessage)
	{
		new AlertDialog.Builder(this).setMessage(mymessage).setTitle(title).setCancelable(false).setNeutralButton(android.R.string.ok, new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int whichButton)
			{


			}
		}).show();

	}

	private boolean checkInternetConnection()
	{
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		// The null check must come first, because getActiveNetworkInfo returns null when no
		// network is active and the later calls would then throw.
		return cm.getActiveNetworkInfo() != null && cm.getActiveNetworkInfo().isAvailable() && cm.getActiveNetworkInfo().isConnected();
	}

	private void onClickSubmit()
	{
		layoutSubmit.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if (checkInternetConnection())
				{
					// A fresh task is created on each click, because an AsyncTask instance can be
					// executed only once.
					new BackgroundTask().execute();
				} else
				{
					alertboxConnectivity(getString(R.string.info_title), getString(R.string.Internet_Connection));
				}
			}
		});
	}

	private void setActionBar()
	{
		txtAskADoctor.setText("Country Detail");
		menuImageView.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				util.alertboxExitFromApp(getString(R.string.confirmation_title), getString(R.string.exit_app_message));
			}
		});
	}

	private void onSpinnerItemSelected()
	{
		spinnerCountryCode.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
		{
			@Override
			public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l)
			{
				// The position i indexes countryCodeList directly, so the adapter rows must stay
				// in the same order as the list built by createData.
				countryCodeSelected = countryCodeList.get(i);
				Util.currencyCode = countryCodeSelected.getCountryCurrency();
				Debug.out("SELECTED COUNTRY CURRENCY :" + Util.currencyCode);
			}

			@Override
			public void onNothingSelected(AdapterView<?> adapterView)
			{

			}
		});
	}

	/**
	 * Entries are added in display order; "Other" is last and falls back to USD, and most
	 * euro-zone countries share the code EUR.
	 */
	private void createData()
	{
		countryCodeList = new ArrayList<>();
		CountryCode countryCode = new CountryCode();
		countryCode.setCountryname("Australia");
		countryCode.setCountryCurrency("AUD");
		countryCodeList.add(countryCode);

		countryCode = new CountryCode();
		countryCode.setCountryname("Austria");
		countryCode.setCountryCurrency("EUR");
		countryCodeList.add(countryCode);

		countryCode = new CountryCode();
		countryCode.setCountryname("Belgium");
		countryCode.setCountryCurrency("EUR");
		countryCodeList.add(countryCode);

		countryCode = new CountryCode();
		countryCode.setCountryname("Cyprus");
		countryCode.setCountryCurrency("EUR");
		countryCodeList.add(countryCode);

		countryCode = new CountryCode();
		countryCode.setCountryname("Estonia");
		countryCode.setCountryCurrency("EUR");
		countryCodeList.add(countryCode);

		countryCode = new CountryCode();
		countryCode.setCountryname("Finland");
		countryCode.setCountryCurrency("EUR");
		countryCodeList.add(countryCode);

		countryCode = new CountryCode();
		countryCode.setCountryname("France");
		countryCode.setCountryCurrency("EUR");
		countryCodeList.add(countryCode);

		countryCode = new CountryCode();
		countryCode.setCountryname("Germany");
		countryCode.setCountryCurrency("EUR");
		countryCodeList.add(countryCode);

		countryCode = new CountryCode();
		countryCode.setCountryname("Greece");
		countryCode.setCountryCurrency("EUR");
		countryCodeList.add(countryCode);

		countryCode = new CountryCode();
		countryCode.setCountryname("India");
		countryCode.setCountryCurrency("INR");
		countryCodeList.add(countryCode);

		countryCode = new CountryCode();
		countryCode.setCountryname("Ireland");
		countryCode.setCountryCurrency("EUR");
		countryCodeList.add(countryCode);

		countryCode = new CountryCode();
		countryCode.setCountryname("Italy");
		countryCode.setCountryCurrency("EUR");
		countryCodeList.add(countryCode);

		countryCode = new CountryCode();
		countryCode.setCountryname("Luxembourg");
		countryCode.setCountryCurrency("EUR");
		countryCodeList.add(countryCode);

		countryCode = new CountryCode();
		countryCode.setCountryname("Malta");
		countryCode.setCountryCurrency("EUR");
		countryCodeList.add(countryCode);

		countryCode = new CountryCode();
		countryCode.setCountryname("Netherland");
		countryCode.setCountryCurrency("EUR");
		countryCodeList.add(countryCode);

		countryCode = new CountryCode();
		countryCode.setCountryname("Portugal");
		countryCode.setCountryCurrency("EUR");
		countryCodeList.add(countryCode);

		countryCode = new CountryCode();
		countryCode.setCountryname("Slovakia");
		countryCode.setCountryCurrency("EUR");
		countryCodeList.add(countryCode);

		countryCode = new CountryCode();
		countryCode.setCountryname("Slovenia");
		countryCode.setCountryCurrency("EUR");
		countryCodeList.add(countryCode);

		countryCode = new CountryCode();
		countryCode.setCountryname("Spain");
		countryCode.setCountryCurrency("EUR");
		countryCodeList.add(countryCode);

		countryCode = new CountryCode();
		countryCode.setCountryname("United Kingdom");
		countryCode.setCountryCurrency("GBP");
		countryCodeList.add(countryCode);

		countryCode = new CountryCode();
		countryCode.setCountryname("United States");
		countryCode.setCountryCurrency("USD");
		countryCodeList.add(countryCode);

		countryCode = new CountryCode();
		countryCode.setCountryname("Other");
		countryCode.setCountryCurrency("USD");
		countryCodeList.add(countryCode);


	}

	private void createSpinnerData()
	{
		createData();
		// The array's elements stay null; it only hands the adapter an array whose length matches
		// countryCodeList.
		String spinnerString[] = new String[countryCodeList.size()];
		arrayAdapter = new MyAdapter(this, R.layout.row_spinner, spinnerString, countryCodeList);
		spinnerCountryCode.setAdapter(arrayAdapter);
		// The listener is attached only after createData has filled countryCodeList, which it
		// indexes.
		onSpinnerItemSelected();
	}

	/**
	 * Called from doInBackground, so it runs off the UI thread and fills the fields that
	 * onPostExecute reads later. If the reply is null, is not JSON, or lacks "status", the catch
	 * leaves status at its previous value (initially empty) and skips saveData.
	 */
	public void parseSuccessJsonReponseInstalledID(String response)
	{
		try
		{
			JSONObject jObj = new JSONObject(response);

			status = jObj.getString("status");
			if (jObj.has("responseMessage"))
			{
				responseMessage = jObj.getString("responseMessage");
			}
			if (jObj.has("deviceId"))
			{
				deviceId = jObj.getString("deviceId");
			}
			if (jObj.has("installationId"))
			{
				// Writes a static on SplashActivity, so the new installation ID is visible to
				// other screens without being passed along.
				SplashActivity.installationID = jObj.getString("installationId");
			}

			if (jObj.has("currencyCode"))
			{
				// A currency sent by the server replaces the one picked in the spinner: picking
				// India sets INR, but a reply with "currencyCode" overwrites it before saveData
				// stores it.
				Util.currencyCode = jObj.getString("currencyCode");
			}
			// installationID and currency go to the "temp_id_currency_detail" preferences file, apart from the
			// "Device_ID" file used by storeRegIdInPref.
			saveData(SplashActivity.installationID, Util.currencyCode);
		} catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * commit writes synchronously. That is acceptable here because this runs on the task's
	 * background thread.
	 */
	private void saveData(String installationID, String currencyCode)
	{
		final SharedPreferences prefs = getSharedPreferences("temp_id_currency_detail", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString("INSTALLATION_ID", installationID);
		editor.putString("CURRENCY_CODE", currencyCode);
		editor.commit();

	}

	/**
	 * Called only after a successful reply, and stores SplashActivity.deviceID under the key
	 * "regId".
	 */
	private void storeRegIdInPref(String deviceID)
	{
		final SharedPreferences prefs = getApplicationContext().getSharedPreferences("Device_ID", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString("regId", deviceID);
		editor.commit();
	}

	/**
	 * Shows a blocking progress dialog, calls the install endpoint in the background, then either
	 * opens MainActivity or shows an alert.
	 */
	private class BackgroundTask extends AsyncTask<Void, Void, Void>
	{
		public ProgressDialog progress;

		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();
			progress = new ProgressDialog(CountryDetailActivity.this);
			progress.setMessage("Please wait loading...");
			progress.show();
			// Set after show, but it still stops back presses from dismissing the dialog while the
			// request runs.
			progress.setCancelable(false);

		}

		@Override
		protected Void doInBackground(Void... voids)
		{
			try
			{
				// Selecting France, for example, gives Util.MAIN_URL + "NewInstall&deviceId=" +
				// the device ID + "&currency=EUR". The values are appended as they are.
				String url = Util.MAIN_URL + "NewInstall" + "&deviceId=" + SplashActivity.deviceID + "&currency=" + Util.currencyCode;
				String JSon = util.callAPI(url);
				parseSuccessJsonReponseInstalledID(JSon);

				// Logging comes after parsing. A parse error is caught inside the parse method, so
				// this line still runs for malformed replies.
				Debug.out("RESPONSE :" + JSon + "\nURL :" + url);

			} catch (Exception e)
			{
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void aVoid)
		{
			try
			{
				progress.dismiss();
				// The comparison ignores case, so "ok" also passes. An empty status from a failed
				// call or parse lands in the else branch and shows the connectivity message.
				if (status.equalsIgnoreCase("OK"))
				{
					storeRegIdInPref(SplashActivity.deviceID);
					Intent intent = new Intent(CountryDetailActivity.this, MainActivity.class);
					startActivity(intent);
					// Finishing removes this screen from the back stack, so back from MainActivity
					// does not return to country selection.
					finish();
				} else
				{
					util.alertboxConnectivity(getString(R.string.info_title), getString(R.string.Internet_Connection));
				}
			} catch (Exception e)
			{
				e.printStackTrace();
			}
		}
	}
}
