/*
 * Background service that obtains an installation ID from the NewInstall endpoint and stores it in
 * the static SplashActivity.installationID, which the call-request screens later add to their
 * URLs. onHandleIntent runs on the IntentService worker thread. It performs a plain GET and passes
 * the body to the parser.
 */
package com.calnelix.askadoctor;

import android.app.IntentService;
import android.content.Intent;

import com.calnelix.utility.Util;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

public class InstallationIDService extends IntentService {
	String status = "";
	private String url = Util.MAIN_URL + "NewInstall";

	public InstallationIDService() {
		this("InstallationIDService");
	}

	public InstallationIDService(String name) {
		super(name);
	}

	@Override
	protected void onHandleIntent(Intent intent) {

		// On a network failure getInstallationID returns "", which the parser rejects, so
		// installationID keeps its previous value.
		parseSuccessJsonReponseInstallationID(getInstallationID(url));

	}

	public void parseSuccessJsonReponseInstallationID(String res) {
		try {

			JSONObject jobj = new JSONObject(res);
			// getString throws when a key is missing. A reply without status therefore never
			// reaches the installationId assignment.
			status = jobj.getString("status");

			SplashActivity.installationID = jobj.getString("installationId");

			Debug.out("STATUS AND DOCTOR COUNT :" + status + "  "
					+ SplashActivity.installationID);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public String getInstallationID(String url) {

		String result = "";
		try {

			URL theUrl = new URL(url);
			HttpURLConnection conn = (HttpURLConnection) theUrl
					.openConnection();
			conn.connect();
			InputStream in = conn.getInputStream();

			// Append response
			BufferedReader reader = new BufferedReader(new InputStreamReader(
					in));
			StringBuffer buffer = new StringBuffer();
			String decodedString = "";

			// readLine drops line breaks, so a multi-line body is joined without separators before
			// parsing.
			while ((decodedString = reader.readLine()) != null) {
				buffer.append(decodedString);
			}
			result = buffer.toString();
			reader.close();

		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

}
