/*
 * For newInstall, runs three GET requests off the UI thread behind a progress dialog, in a fixed
 * order. The first registers and writes the installation id it gets back to
 * SplashActivity.installationID. The second and third ask for the online doctor count and the
 * featured doctor list, and both URLs carry that id, so the first parse must finish before they
 * are built. Results go into the public static fields status, doctorCount and doctorList, shared
 * by every instance, and onPostExecute then calls util.showResult on the UI thread.
 */
package com.calnelix.utility;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.calnelix.askadoctor.Debug;
import com.calnelix.askadoctor.SplashActivity;
import com.calnelix.bean.DoctorBean;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AllAsyncTask extends AsyncTask<Void, Void, Void> {
    /**
     * Created in onPreExecute and dismissed at the end of onPostExecute, both on the UI thread, so
     * context must be able to host a dialog, such as an Activity.
     */
    ProgressDialog progress;
    Context context;
    /**
     * Holds only the latest raw body; each request in doInBackground overwrites it before its
     * parse.
     */
    String response = "";
    /**
     * Both the installation parse and the doctor-count parse set this, so after newInstall it
     * holds the doctor-count reply's status.
     */
    public static String status = "";
    /**
     * Null until parseSuccessJsonReponse runs, which replaces it with a new list each time.
     */
    public static List<DoctorBean> doctorList;
    public static String doctorCount = "";
    AsyncTaskPurpose taskPurpose;
    private Util util;

    public enum AsyncTaskPurpose {
        newInstall, login, socialLogin, onlineDoctorsCount, doctorList, patientDetail, availablePackage, submitQuestion, questionAndAnswer, thanks, followup
    }

    public AllAsyncTask(Context context, AsyncTaskPurpose aTaskPurpose) {
        this.context = context;
        this.taskPurpose = aTaskPurpose;
        util = new Util();
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        progress = new ProgressDialog(context);
        progress.setMessage("Please wait loading...");
        progress.show();
    }

    @Override
    protected Void doInBackground(Void... params) {
        try {
            if (taskPurpose == AsyncTaskPurpose.newInstall) {
                // Each call below catches its own failures, so a failed registration does not stop
                // the next two requests; their URLs then carry whatever installationID already
                // held.
                response = getResponse(Util.MAIN_URL + "NewInstall"); //get response for register to getting installation id
                parseSuccessJsonReponseInstalledID(response);
                response = getResponse(Util.MAIN_URL + "DoctorCount&installationId=" + SplashActivity.installationID); //get response for count online doctor
                parseSuccessJsonReponseOnlineDoctor(response);
                response = getResponse(Util.MAIN_URL + "FetchFeatureDocs&installationId=" + SplashActivity.installationID); //get response for get doctor list
                parseSuccessJsonReponse(response);

            } else if (taskPurpose == AsyncTaskPurpose.login) {

            } else if (taskPurpose == AsyncTaskPurpose.socialLogin) {

            } else if (taskPurpose == AsyncTaskPurpose.patientDetail) {

            } else if (taskPurpose == AsyncTaskPurpose.availablePackage) {

            } else if (taskPurpose == AsyncTaskPurpose.submitQuestion) {

            } else if (taskPurpose == AsyncTaskPurpose.questionAndAnswer) {

            } else if (taskPurpose == AsyncTaskPurpose.thanks) {

            } else if (taskPurpose == AsyncTaskPurpose.followup) {

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        try {
            // Only the newInstall case acts; every other purpose goes straight on to the dismiss
            // below.
            switch (taskPurpose) {
                case newInstall:
                    util.showResult();
                    break;
                case login:

                    break;
            }
            progress.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //get response
    public String getResponse(String url) {
        // Stays empty on any failure, including an HTTP error status, since getInputStream throws
        // for status 400 and above and the catch below handles it.
        String result = "";
        HttpURLConnection connection = null;
        try {
            URL urls = new URL(url);
            connection = (HttpURLConnection) urls.openConnection();
            connection.connect();
            InputStream inputStream = connection.getInputStream();
            BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
            StringBuffer buffer = new StringBuffer();
            String line = "";
            // readLine drops line endings and none are added back, so a body of two lines "{" and
            // "}" comes back as "{}".
            while ((line = reader.readLine()) != null) {
                buffer.append(line);
            }
            result = buffer.toString();
            reader.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Runs on success and on failure, releasing the connection after the body has been
            // read.
            if (connection != null) {
                connection.disconnect();
            }
        }
        Debug.out("RESPONSE :" + result);
        return result;
    }

    //Parse json response
    public void parseSuccessJsonReponseInstalledID(String s) {
        try {
            JSONObject jsonObject = new JSONObject(s);
            status = jsonObject.getString("status");
            // getString throws when the key is absent, after status has already been set, so
            // installationID then keeps its earlier value.
            SplashActivity.installationID = jsonObject.getString("installationId");
            Debug.out("STATUS AND DOCTOR COUNT :" + status + "  " + SplashActivity.installationID);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //Parse json response
    public void parseSuccessJsonReponseOnlineDoctor(String s) {
        try {
            JSONObject jsonObject = new JSONObject(s);
            status = jsonObject.getString("status");
            // Kept as text; getString turns a JSON number such as 12 into "12".
            doctorCount = jsonObject.getString("doctorCount");
            Debug.out("STATUS AND DOCTOR COUNT :" + status + "  " + doctorCount);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //Parse json response
    public void parseSuccessJsonReponse(String s) {
        // Made before the try, so a failed parse leaves doctorList empty, or holding the doctors
        // read before the failure, rather than null or holding the previous list.
        doctorList = new ArrayList<>();
        try {
            JSONObject jsonObject = new JSONObject(s);
            JSONArray jsonArray = jsonObject.getJSONArray("databaseChanges");
            for (int i = 0; i < jsonArray.length(); i++) {
                DoctorBean bean = new DoctorBean();
                JSONObject doctorObject = jsonArray.getJSONObject(i);
                // Every key is optional; a missing one leaves that property at whatever a new
                // DoctorBean holds.
                if (doctorObject.has("entryId")) {
                    bean.setId(doctorObject.getString("entryId"));
                }
                if (doctorObject.has("entryName")) {
                    bean.setName(doctorObject.getString("entryName"));
                }
                if (doctorObject.has("entryQualification")) {
                    bean.setQualification(doctorObject.getString("entryQualification"));
                }
                if (doctorObject.has("entryTitle")) {
                    bean.setTitle(doctorObject.getString("entryTitle"));
                }
                if (doctorObject.has("entryPhotoURL")) {
                    bean.setPhotoURL(doctorObject.getString("entryPhotoURL"));
                }
                if (doctorObject.has("entryBlurb")) {
                    bean.setBlurb(doctorObject.getString("entryBlurb"));
                }
                if (doctorObject.has("entryAffiliations")) {
                    bean.setAffiliation(doctorObject.getString("entryAffiliations"));
                }
                if (doctorObject.has("entryAcademic")) {
                    bean.setAcademic(doctorObject.getString("entryAcademic"));
                }
                if (doctorObject.has("entryExpertise")) {
                    bean.setExpertise(doctorObject.getString("entryExpertise"));
                }
                if (doctorObject.has("entryClinic")) {
                    bean.setClinic(doctorObject.getString("entryClinic"));
                }
                if (doctorObject.has("totalQuesAnswered")) {
                    bean.setTotalQuestionAnswered(doctorObject.getString("totalQuesAnswered"));
                }

                //Get Category Array List
                JSONArray categoryArray = doctorObject.optJSONArray("entryCategory");
                List<String> list = new ArrayList<>();
                for (int j = 0; categoryArray != null && j < categoryArray.length(); j++) {
                    list.add(categoryArray.getString(j));
                }
                bean.setCategory(list);
                doctorList.add(bean);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
