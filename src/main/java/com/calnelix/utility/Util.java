package com.calnelix.utility;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Patterns;

import com.calnelix.askadoctor.Debug;
import com.calnelix.askadoctor.LoginActivity;
import com.calnelix.askadoctor.MainActivity;
import com.calnelix.askadoctor.utills.Constants;
import com.calnelix.bean.DoctorBean;
import com.calnelix.bean.SearchCommunityBean;
import com.calnelix.bean.SearchDoctorBean;
import com.calnelix.bean.SearchPremiumQuestionBean;
import com.calnelix.bean.UserBean;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Shared helpers of the screens: the backend URLs and requests, the common dialogs, the stored
 * user, date and amount formats and the search result parsing.
 */
public class Util {

    /**
     * The backend base: the JVM property backend.url when set (runs and tests), else
     * Constants.BASE_URL. Callers append "<action>&param=...".
     */
    public static String MAIN_URL = System.getProperty("backend.url", Constants.BASE_URL)
            + "serviceAPI?serviceType=mobileApplication&action=";
    public static String MAIN_URL_NEW = MAIN_URL;
    public static String currencyCode = "USD";
    public static String FIRST_INSTALL = "FALSE";
    public static String notSignInFlag = "false";
    /** The consultation mode of the question screens: "FREE" or "PREMIUM". */
    public static String flag = "FREE";

    private Context context;

    public Util(Context context) {
        this.context = context;
    }

    public Util() {
    }

    /**
     * Blocking GET of the full URL (raw spaces are sent as %20). Returns the body, or "" on
     * failure.
     */
    public String callAPI(String url) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url.replace(" ", "%20")).openConnection();
            return readBody(connection);
        } catch (Exception e) {
            Debug.out("callAPI failed: " + e);
            return "";
        }
    }

    /**
     * Blocking POST of the JSON body (Content-Type application/json). Returns the reply body, or ""
     * on failure.
     */
    public String httpPostJsonRequest(String url, JSONObject body) {
        return httpPost(url, "application/json", body.toString());
    }

    /**
     * Blocking POST of a form-encoded body (Content-Type application/x-www-form-urlencoded), which
     * keeps its values out of the URL. Returns the reply body, or "" on failure.
     */
    public String httpPostFormRequest(String url, String body) {
        return httpPost(url, "application/x-www-form-urlencoded", body);
    }

    private static String httpPost(String url, String contentType, String body) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url.replace(" ", "%20")).openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", contentType);
            OutputStream out = connection.getOutputStream();
            out.write(body.getBytes("UTF-8"));
            out.close();
            return readBody(connection);
        } catch (Exception e) {
            Debug.out("httpPost failed: " + e);
            return "";
        }
    }

    private static String readBody(HttpURLConnection connection) throws Exception {
        int code = connection.getResponseCode();
        InputStream in = code >= 400 ? connection.getErrorStream() : connection.getInputStream();
        if (in == null) {
            return "";
        }
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        byte[] chunk = new byte[4096];
        int n;
        while ((n = in.read(chunk)) != -1) {
            buffer.write(chunk, 0, n);
        }
        in.close();
        connection.disconnect();
        return buffer.toString("UTF-8");
    }

    public void alertboxConnectivity(String title, String message) {
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setCancelable(false)
                .setNeutralButton(android.R.string.ok, null)
                .show();
    }

    public boolean isValidEmailAddress(String email) {
        return email != null && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    /** Asks for confirmation, then closes the app's screens. */
    public void alertboxExitFromApp(String title, String message) {
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        if (context instanceof Activity) {
                            ((Activity) context).finish();
                        }
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    /** Logs the doctor count and featured doctors that AllAsyncTask's newInstall run loaded. */
    public void showResult() {
        Debug.out("DOCTOR COUNT :" + AllAsyncTask.doctorCount);
        if (AllAsyncTask.doctorList != null) {
            for (DoctorBean doctor : AllAsyncTask.doctorList) {
                Debug.out("DOCTOR :" + doctor.getId() + " " + doctor.getName() + " " + doctor.getCategory());
            }
        }
    }

    /** Shows the message; OK opens the main page. */
    public void alertboxForMainPage(String title, String message) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        alertboxForActivity(title, message, intent);
    }

    /** Shows the message; OK starts the intent. */
    public void alertboxForActivity(String title, String message, final Intent intent) {
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setCancelable(false)
                .setNeutralButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        startActivity(intent);
                    }
                })
                .show();
    }

    /** Shows the message; OK finishes the activity. */
    public void alertboxWithFinish(String title, String message, final Activity activity) {
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setCancelable(false)
                .setNeutralButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        activity.finish();
                    }
                })
                .show();
    }

    /** Asks for confirmation, then forgets the signed-in user and opens the main page. */
    public void alertboxLogout(String title, String message) {
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        context.getSharedPreferences("temp", Context.MODE_PRIVATE).edit().clear().commit();
                        LoginActivity.userBean = new UserBean();
                        MainActivity.isAppRated = "false";
                        Intent intent = new Intent(context, MainActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    private void startActivity(Intent intent) {
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * The user stored by LoginActivity.saveData in prefs "temp" ("" for a missing key). PACKAGE
     * (the package value) becomes packageName; PACKAGE_NAME names which flag, aadUnlimited or
     * aasUnlimited, it belongs to.
     */
    public UserBean getDataFromSharedPreference() {
        SharedPreferences prefs = context.getSharedPreferences("temp", Context.MODE_PRIVATE);
        UserBean user = new UserBean();
        user.setTokenId(prefs.getString("TOKEN_ID", ""));
        user.setEmail(prefs.getString("EMAIL", ""));
        user.setPersonName(prefs.getString("PERSON_NAME", ""));
        user.setUserName(prefs.getString("USER_NAME", ""));
        user.setGender(prefs.getString("GENDER", ""));
        user.setCorporateName(prefs.getString("CORPORATE_NAME", ""));
        String packageValue = prefs.getString("PACKAGE", "");
        String packageName = prefs.getString("PACKAGE_NAME", "");
        user.setPackageName(packageValue);
        if (packageName.equals("aadUnlimited")) {
            user.setAadUnlimited(packageValue);
        } else if (packageName.equals("aasUnlimited")) {
            user.setAasUnlimited(packageValue);
        }
        return user;
    }

    /** Formats a date given as day, month (1-12) and year, e.g. "05 Mar 2024". */
    public String dateFormat(int day, int month, int year) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year, month - 1, day);
        return new SimpleDateFormat("dd MMM yyyy", Locale.ENGLISH).format(calendar.getTime());
    }

    /** Question categories and the keywords that place a query in them. */
    public Map<String, List<String>> getRList() {
        Map<String, List<String>> map = new LinkedHashMap<String, List<String>>();
        map.put("Cardiology", Arrays.asList("heart", "chest pain", "blood pressure"));
        map.put("Dermatology", Arrays.asList("skin", "rash", "acne"));
        map.put("Pediatrics", Arrays.asList("child", "baby", "infant"));
        map.put("Psychiatry", Arrays.asList("anxiety", "depression", "stress"));
        map.put("General Medicine", Arrays.asList("fever", "cold", "cough", "headache"));
        return map;
    }

    /** The MediaStore content:// URI of an image file, adding the file when it is not indexed. */
    public Uri getImageContentUri(Context context, File imageFile) {
        String path = imageFile.getAbsolutePath();
        Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media._ID}, MediaStore.Images.Media.DATA + "=?",
                new String[]{path}, null);
        try {
            if (cursor != null && cursor.moveToFirst()) {
                long id = cursor.getLong(0);
                return Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "" + id);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        if (!imageFile.exists()) {
            return null;
        }
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DATA, path);
        return context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
    }

    /** The amount with two decimals ("12.5" gives "12.50"); text that is no number is returned as is. */
    public String setTwoDigitAfterDecimal(String amount) {
        if (amount == null) {
            return "";
        }
        try {
            return String.format(Locale.US, "%.2f", Double.parseDouble(amount.trim()));
        } catch (NumberFormatException e) {
            return amount;
        }
    }

    /*
     * The getSearch*Bean methods fill each bean with JsonParser, so the JSON keys read are the
     * bean's field names (String values):
     * - premiumQuestionBean.questions[]: id, searchScore, communityName, viewed, latestMessage,
     *   communityId, showMessage, specialistQuery, hidden, fromMobile, corporateQuery, accounted,
     *   subscriptionQuery, title, answerByTitle, answerByImagePath, answerByUrl, summary,
     *   answerContent, opclResponse ("pfq" for a public question).
     * - doctorbean.dtolist[]: id, searchScore, name, middleName, lastName, speciality,
     *   yearOfGraduation, yearsExperience, gender, qualification, mobile, homePhone, officePhone,
     *   university, afiliatedHospitals, numberOfAllAnswers, profileImagePath, ... (every field of
     *   SearchDoctorBean, spelled as there, e.g. GPIgnore).
     * - communityBean.discussions[]: id, clusterId, discussionTitle, description, createdBy,
     *   numberOfPosts, numberOfViews, isAnnonymous, lastPostTime, postedInCommunityId,
     *   postedInCommunityName, postedByTitle, postedByUrl, searchScore, answerByUrl,
     *   answerByImagePath, answerByTitle, numberOfTotalAnswers, updateStatus, creationTime,
     *   answerBy, answerContent, answerByDoctorId, answerId.
     * An entry that cannot be read is skipped; the result is never null.
     */
    public List<SearchPremiumQuestionBean> getSearchPremiumQuestionBean(JSONArray array) {
        return parseList(SearchPremiumQuestionBean.class, array);
    }

    public List<SearchDoctorBean> getSearchDoctorBean(JSONArray array) {
        return parseList(SearchDoctorBean.class, array);
    }

    public List<SearchCommunityBean> getSearchCommunityBean(JSONArray array) {
        return parseList(SearchCommunityBean.class, array);
    }

    @SuppressWarnings("unchecked")
    private static <T> List<T> parseList(Class<T> beanClass, JSONArray array) {
        List<T> list = new ArrayList<T>();
        JsonParser parser = new JsonParser();
        for (int i = 0; array != null && i < array.length(); i++) {
            try {
                list.add((T) parser.parseJsonObject(beanClass, array.getJSONObject(i)));
            } catch (Exception e) {
                Debug.out("Skipped search entry " + i + ": " + e);
            }
        }
        return list;
    }
}
