/*
 * Drives the login screen: it wires the email form, the have-password checkbox, and Facebook and
 * Google sign-in so that each path fills one of several email fields and sets flags, then starts a
 * LoginTask. LoginTask picks a URL from those flags in the order have-password, Facebook, Google,
 * plain email, and calls the server off the main thread. parseSuccessJsonReponse then copies the
 * JSON reply into activity fields and a fresh static userBean. On a LOGIN or OK status with no
 * message, saveData writes userBean to the "temp" preferences and the activity opens the next
 * screen chosen by the COMING_FROM extra. The Google client connects in onStart and onResume and
 * disconnects in onStop, and its onConnected callback also reads the profile and starts a login.
 */
package com.calnelix.askadoctor;

import android.Manifest;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.util.Log;
import android.util.Patterns;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.plus.Plus;
import com.google.android.gms.plus.model.people.Person;
import com.calnelix.app.MyApplication;
import com.calnelix.askadoctor.videoConsultation.VideoCallPackageActivity;
import com.calnelix.askadoctor.videoConsultation.VideoConsultationActivity;
import com.calnelix.bean.UserBean;
import com.calnelix.utility.SharedPrefsBeanClass;
import com.calnelix.utility.Util;

import java.net.URLEncoder;
import java.util.Arrays;
import java.util.regex.Pattern;

import org.json.JSONObject;

/**
 * Implements the Google API client callbacks itself, so onConnected, onConnectionFailed and
 * onConnectionSuspended receive the events of the mGoogleApiClient built in
 * initializeGooglePlusAPI.
 */
public class LoginActivity extends Activity implements GoogleApiClient.ConnectionCallbacks,GoogleApiClient.OnConnectionFailedListener {

    private RelativeLayout consultDoctorBtn;
    private EditText emailEditText, passwordEditText;
    private TextView forgotPasswordTextView, termsAndConditionTextView;
    private CheckBox havePasswordCheckBox;
    private LinearLayout havePasswordLayout, layoutSocialButton;
    private RelativeLayout layoutOR, layoutPasswordCheckBox, layoutNotSignIn;
    /**
     * Plain-string state shared by the click handlers, the network task and the parser. Each
     * starts as an empty string, so the equals("") and equalsIgnoreCase checks work before any
     * reply arrives; status and responseMessage are reset at the start of every LoginTask.
     */
    private String comingFrom = "", status = "", serverTime = "",userName = "", gender = "", email = "",
            tokenId = "",receiveWeeklyHealthTip = "",personName = "",freeQuotaRemaining = "",
            responseMessage = "", emailValue = "", passwordValue = "", fbUserName = "", fbUserId = "",fbUserEmail = "",
            query = "",googleUserEmail="";

    /**
     * True when the user has chosen password login. LoginTask checks it before the social flags,
     * which is why the Facebook success callback clears it.
     */
    boolean havePasswordValue = false;
    private Util util;
    private Context context;
    /**
     * These two flags select the sign-in path LoginTask uses. The consult button clears both, the
     * Google button and onConnected set googleLoginClick, and Facebook success sets fbLoginClick.
     */
    private boolean fbLoginClick = false;
    private boolean googleLoginClick = false;
    /**
     * Request code handed to startResolutionForResult and matched again in onActivityResult.
     */
    private static final int RC_SIGN_IN = 0;
    private GoogleApiClient mGoogleApiClient;
    /**
     * Set while a Google resolution screen is showing, so that onConnectionFailed neither stores a
     * new result nor starts another resolution until onActivityResult clears it.
     */
    private boolean mIntentInProgress;
    /**
     * Set when the user taps the Google button, so a later connection failure goes straight into
     * resolveSignInError instead of only being stored.
     */
    private boolean mSignInClicked;
    /**
     * Latest failure that has a resolution, kept so resolveSignInError can start it later; it
     * stays null until onConnectionFailed stores one.
     */
    private ConnectionResult mConnectionResult;
    /**
     * Receives Facebook login results; onActivityResult passes every activity result to it.
     */
    CallbackManager callbackManager;
    private LoginButton facebookBtn;
    private Button googlePlusBtn, twitterBtn;
    private RelativeLayout searchImageView, menuImageView, deleteImageView;
    private ImageView imageViewArrowLeft;
    private TextView txtAskADoctor;
    private static final String FACEBOOK_APPID = "YOUR_FACEBOOK_APP_ID";
    /**
     * Request code for the GET_ACCOUNTS runtime permission, matched in onRequestPermissionsResult.
     */
    private static final int REQUEST_GET_ACCOUNT = 112;
    /**
     * Static, so other screens can read the profile from the last parsed reply.
     * parseSuccessJsonReponse replaces it with a new object each time a reply parses as JSON.
     */
    public static UserBean userBean;

    /**
     * Called when the activity is first created.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, because the framework rejects window feature requests
        // once content has been set.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_login);
        util = new Util(this);
        this.context = this;
        // The Google client must exist before onStart connects it, and getID must look up the
        // views before setActionBar and the onClick methods use them.
        initializeGooglePlusAPI();
        // Reads QUERY and COMING_FROM before the UI is built; each stays an empty string when
        // absent.
        getExtraDataFromIntent();
        getID();
        setActionBar();
        onClickFacebookBtn();
        onClickTwitterBtn();
        onClickGooglePlusBtn();
        onClickPasswordEditText();
        onClickHavePasswordCheckBox();
        onClickConsultDoctorBtn();
        onClickForgotPassword();
        onClickTermsAndCondition();

    }

    @Override
    public void onConfigurationChanged(Configuration config) {
        super.onConfigurationChanged(config);
        setContentView(R.layout.activity_login);
    }

    /**
     * Reuses the shared header: the left arrow is swapped for a cross icon and the title set to
     * Login.
     */
    private void setActionBar() {
        imageViewArrowLeft.setBackgroundResource(R.drawable.cross);
        txtAskADoctor.setText("Login");

        menuImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing notSignInFlag before closing means the not-signed-in banner in getID
                // stays hidden the next time this screen opens.
                Util.notSignInFlag="false";
                finish();
            }
        });
    }

    /**
     * Handles the home item by closing the screen; unlike the header button and back press, it
     * leaves notSignInFlag as it is.
     */
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    private void getExtraDataFromIntent() {
        // Either extra may be missing; with no extras at all getExtras() returns null, and the
        // catch leaves query and comingFrom empty.
        try {
            if (getIntent().getExtras().getString("QUERY") != null) {
                query = getIntent().getExtras().getString("QUERY");
            }
            if (getIntent().getExtras().getString("COMING_FROM") != null) {
                comingFrom = getIntent().getExtras().getString("COMING_FROM");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initializeGooglePlusAPI() {
        // Builds, but does not connect, a client for the Plus API with the login scope; connecting
        // happens in onStart and onResume.
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .addConnectionCallbacks(this).addOnConnectionFailedListener(this)
                .addApi(Plus.API, Plus.PlusOptions.builder().build())
                .addScope(Plus.SCOPE_PLUS_LOGIN).build();
    }

    //Called getID() function for get All View Id
    private void getID() {
        layoutSocialButton = (LinearLayout) findViewById(R.id.layout_social_button);
        layoutOR = (RelativeLayout) findViewById(R.id.layout_or);
        layoutPasswordCheckBox = (RelativeLayout) findViewById(R.id.layout_password_check_box);
        layoutNotSignIn = (RelativeLayout) findViewById(R.id.layout_not_sign_in_msg);
        // Shows the not-signed-in message only when the static flag holds the text true, compared
        // without case; any other value hides it.
        if (Util.notSignInFlag.equalsIgnoreCase("true")){
            layoutNotSignIn.setVisibility(View.VISIBLE);
        }else{
            layoutNotSignIn.setVisibility(View.GONE);
        }
        txtAskADoctor = (TextView) findViewById(R.id.txt_Ask_a_doctor);
        menuImageView = (RelativeLayout) findViewById(R.id.img_menu);
        searchImageView = (RelativeLayout) findViewById(R.id.img_search);
        consultDoctorBtn = (RelativeLayout) findViewById(R.id.layout_consult_doc_btn);
        facebookBtn = (LoginButton) findViewById(R.id.facebook_signin_btn);
        twitterBtn = (Button) findViewById(R.id.twitter_signin_btn);
        googlePlusBtn = (Button) findViewById(R.id.google_signin_btn);
        emailEditText = (EditText) findViewById(R.id.email_edit_text);
        passwordEditText = (EditText) findViewById(R.id.password_edit_text);
        havePasswordCheckBox = (CheckBox) findViewById(R.id.password_check_box);
        forgotPasswordTextView = (TextView) findViewById(R.id.forgot_password_text);
        termsAndConditionTextView = (TextView) findViewById(R.id.terms_and_condition_text);
        havePasswordLayout = (LinearLayout) findViewById(R.id.password_layout);
        imageViewArrowLeft = (ImageView) findViewById(R.id.img_arrow_left);

        // Overrides the all-caps filter with its own rule: typed or pasted text is lowercased and
        // spaces are dropped, so pasting "Ab C" inserts "abc".
        passwordEditText.setFilters(new InputFilter[] {new InputFilter.AllCaps() {
                    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                        return String.valueOf(source).toLowerCase().replace(" ","");
                    }
                }
        });

    }

    private void onClickFacebookBtn() {
        // Logs out any saved Facebook session first, so each visit to this screen starts a fresh
        // Facebook login rather than reusing a token.
        boolean hasAccessToken = (AccessToken.getCurrentAccessToken() == null) ? false : true;
        // Clear any previous Facebook session
        if(hasAccessToken){
            LoginManager.getInstance().logOut();
        }
        // The email permission is needed because getUserProfile reads the email field of the
        // profile.
        facebookBtn.setReadPermissions(Arrays.asList("email", "public_profile"));
        callbackManager = CallbackManager.Factory.create();
        // Callback registration
        facebookBtn.registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                // Sets Facebook as the path and clears havePasswordValue, because LoginTask checks
                // havePasswordValue first and would otherwise send a password login.
                fbLoginClick = true;
                havePasswordValue = false;
                boolean noAccessToken = AccessToken.getCurrentAccessToken() == null;
                // The login itself does not reach the server; getUserProfile starts LoginTask once
                // the email is known.
                getUserProfile(AccessToken.getCurrentAccessToken());
                Log.d("API123", noAccessToken + " ??");
            }

            @Override
            public void onCancel() {
                Debug.out("CANCEL FB LOGIN");
            }

            @Override
            public void onError(FacebookException e) {
                Debug.out("CANCEL FB LOGIN ERROR");
            }
        });

    }

    /**
     * Asks the Graph API for the user's first and last name, email and id, and starts LoginTask
     * from the callback once fbUserEmail is set. If any requested field is missing, getString
     * throws and the catch swallows it, so no login is sent; a null object ends the same way.
     */
    private void getUserProfile(AccessToken currentAccessToken) {
        GraphRequest request = GraphRequest.newMeRequest(
                currentAccessToken,
                new GraphRequest.GraphJSONObjectCallback() {
                    @Override
                    public void onCompleted(
                            JSONObject object,
                            GraphResponse response) {
                        Log.d("TAG", String.valueOf(object));
                        try {
                            String first_name = object.getString("first_name");
                            String last_name = object.getString("last_name");
                            fbUserEmail = object.getString("email");
                            String id = object.getString("id");
                            Debug.out("EMAIL: " +fbUserEmail+" FIRST NAME: "+first_name+" LAST NAME: "+last_name);
                            // LoginTask relies on fbUserEmail and fbLoginClick being set before it
                            // runs.
                            new LoginTask().execute();

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

        Bundle parameters = new Bundle();
        parameters.putString("fields", "first_name,last_name,email,id");
        request.setParameters(parameters);
        request.executeAsync();
    }

    private void onClickTwitterBtn() {
        // The twitterBtn listener only logs; it starts no sign-in.
        twitterBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Debug.out("TWITTER LOGIN");
            }
        });
    }

    private void onClickGooglePlusBtn() {
        googlePlusBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Debug.out("GOOGLE LOGIN");
                fbLoginClick = false;
                // LOLLIPOP_MR1 is API 22, so this branch covers API 23 and up, the levels with
                // runtime permissions. When GET_ACCOUNTS is missing, the flow continues in
                // onRequestPermissionsResult through getMailAddress rather than signInWithGplus.
                if(Build.VERSION.SDK_INT >  Build.VERSION_CODES.LOLLIPOP_MR1){
                    googleLoginClick = true;
                    if (!isGETACCOUNTSAllowed()){
                        requestGET_ACCOUNTSPermission();
                    }else{
                        signInWithGplus();
                    }
                }else {
                    googleLoginClick = true;
                    signInWithGplus();
                }

            }
        });
    }

    private boolean isGETACCOUNTSAllowed() {
        if (ContextCompat.checkSelfPermission(this,Manifest.permission.GET_ACCOUNTS)== PackageManager.PERMISSION_GRANTED){
            return true;
        }else{
            return false;
        }
    }
    private void requestGET_ACCOUNTSPermission() {
        // Does nothing below API 23, where permissions are granted at install; with the caller's
        // check this is only reached on API 23 and up.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            String[] permissionsNeeded = new String[]{Manifest.permission.GET_ACCOUNTS};
            ActivityCompat.requestPermissions(this,permissionsNeeded, REQUEST_GET_ACCOUNT);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_GET_ACCOUNT: {
                // An empty grantResults array means the request was interrupted, and it is handled
                // the same as a denial.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(this, "Thanks You For Permission Granted ", Toast.LENGTH_LONG).show();
                    // After a grant, the email is read from the device accounts instead of going
                    // through the Google client.
                    getMailAddress();
                }else {
                    Toast.makeText(this, "Oops you just denied the permission", Toast.LENGTH_LONG).show();
                }
                break;
            }
        }
    }

    /**
     * Scans the Google-type accounts on the device, takes the first whose name is shaped like an
     * email address, stores it in googleUserEmail and starts one LoginTask. With no matching
     * account nothing is sent and no message is shown. LoginTask sends googleUserEmail only when
     * googleLoginClick is set and havePasswordValue and fbLoginClick are not.
     */
    public void getMailAddress() {
        Pattern gmailPattern = Patterns.EMAIL_ADDRESS;
        AccountManager accountManager = AccountManager.get(context);
        Account[] accounts = accountManager.getAccountsByType("com.google");
        for (Account account : accounts) {
            if (gmailPattern.matcher(account.name).matches()) {
                String possibleEmail = account.name;
                googleUserEmail = possibleEmail;
                new LoginTask().execute();
                Log.i("MY_EMAIL_count", "" + possibleEmail);
                // Stops after the first match, so only one request is sent.
                break;
            }
        }
    }

    //Write ClickEvent for ConsultDoctorButton
    private void onClickConsultDoctorBtn() {
        consultDoctorBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // emailValue is read at click time and trimmed, while passwordValue comes from the
                // TextWatcher and is not trimmed.
                emailValue = emailEditText.getText().toString().trim();
                Util.notSignInFlag = "false";
                // Clearing both social flags makes LoginTask use the form: a password login when
                // the checkbox is on, otherwise an email-only signup.
                fbLoginClick = googleLoginClick = false;
                if (checkInternetConnection()) {
                    // With a password both fields are required. The text built in errorMsg only
                    // decides whether the empty-fields alert appears; that alert shows a string
                    // resource.
                    if (havePasswordValue) {
                        String errorMsg = "";
                        if (emailValue.equals("")) {
                            errorMsg = errorMsg + "Please enter email address.\n";
                        }
                        if (passwordValue.equals("")) {
                            errorMsg = errorMsg + "Please enter password.";
                        }
                        if (errorMsg.equals("")) {
                            if (util.isValidEmailAddress(emailValue)) {
                                new LoginTask().execute();
                            } else {
                                util.alertboxConnectivity(getString(R.string.info_title), getString(R.string.valid_email));
                            }
                        } else {
                            util.alertboxConnectivity(getString(R.string.info_title), getString(R.string.Empty_multiple_Fields));
                        }
                    } else {
                        // Without a password only the email is required, and it must pass the util
                        // email check before a request is sent.
                        if (emailValue.equals("")) {
                            util.alertboxConnectivity(getString(R.string.info_title), getString(R.string.Empty_multiple_Fields));
                        } else {
                            if (util.isValidEmailAddress(emailValue)) {
                                new LoginTask().execute();
                            } else {
                                util.alertboxConnectivity(getString(R.string.info_title), getString(R.string.valid_email));
                            }
                        }
                    }
                } else {
                    util.alertboxConnectivity(getString(R.string.info_title), getString(R.string.Internet_Connection));
                }
                Debug.out("CONSULT DOCTOR");
            }
        });
    }

    //Track text changes in EmailBox
    private void onClickEmailEditText() {
        emailEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                emailValue = emailEditText.getText().toString();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    //Track text changes in PasswordBox
    private void onClickPasswordEditText() {
        // Keeps passwordValue in step with the box on every edit, after the filter set in getID
        // has lowercased the text and removed spaces; the consult click reads this field rather
        // than the view.
        passwordEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                passwordValue = passwordEditText.getText().toString();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    private void getLogoutStatus() {
        if (SharedPrefsBeanClass.getinstance().getLogoutStatus(context).equalsIgnoreCase("true")) {
            havePasswordCheckBox.setChecked(true);
            layoutSocialButton.setVisibility(View.GONE);
            layoutPasswordCheckBox.setVisibility(View.GONE);
            havePasswordValue = true;
            havePasswordLayout.setVisibility(View.VISIBLE);
            passwordEditText.requestFocus();
        }
    }

    //Write ClickEvent for CheckBox
    private void onClickHavePasswordCheckBox() {
        // The checkbox drives havePasswordValue, which both the consult click and LoginTask read
        // to choose password login. Unchecking only hides the box, so a typed password stays in
        // passwordValue but is not sent.
        havePasswordCheckBox.setOnCheckedChangeListener(new OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                havePasswordValue = isChecked;
                if (havePasswordValue) {
                    havePasswordLayout.setVisibility(View.VISIBLE);
                    passwordEditText.requestFocus();
                } else {
                    havePasswordLayout.setVisibility(View.GONE);
                }

                Debug.out("HAVE PASSWORD VALUE :" + havePasswordValue);

            }
        });
    }

    //Write ClickEvent for ForgotPassword
    private void onClickForgotPassword() {
        forgotPasswordTextView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears notSignInFlag before opening the forgot-password screen, as the back
                // button and the header button do.
                Util.notSignInFlag = "false";
                Debug.out("FORGOT PASSWORD");
                Intent it=new Intent(LoginActivity.this,ForgotPasswordActivity.class);
                startActivity(it);
            }
        });
    }

    //Write ClickEvent for TermsAndCondition
    private void onClickTermsAndCondition() {
        termsAndConditionTextView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Util.notSignInFlag = "false";
                // Opens the bundled terms page from the app's assets in the in-app web view, with
                // its title passed as an extra.
                Intent it = new Intent(LoginActivity.this, WebviewActivity.class);
                it.putExtra("WEB_URL", "file:///android_asset/tandc.html");
                it.putExtra("TITLE", "Terms and Conditions");
                startActivity(it);
            }
        });
    }

    /**
     * Writes the parsed profile to the private "temp" preferences. When both aasUnlimited and
     * aadUnlimited are set, the aad value is written last and is the one kept under PACKAGE.
     * Optional fields that are null are skipped, so any earlier values under those keys stay;
     * commit() writes synchronously.
     */
    private void saveData() {
        SharedPreferences.Editor editor = getSharedPreferences("temp", MODE_PRIVATE).edit();
        editor.putString("TOKEN_ID", userBean.getTokenId());
        editor.putString("EMAIL", userBean.getEmail());
        editor.putString("PERSON_NAME", userBean.getPersonName());
        editor.putString("USER_NAME", userBean.getUserName());
        editor.putString("GENDER", userBean.getGender());
        if (userBean.getAasUnlimited() != null){
            editor.putString("PACKAGE", userBean.getAasUnlimited());
        }
        if (userBean.getAadUnlimited() != null){
            editor.putString("PACKAGE", userBean.getAadUnlimited());
        }
        if (userBean.getPackageName() != null){
            editor.putString("PACKAGE_NAME", userBean.getPackageName());
        }
        if(userBean.getCorporateName() != null){
            editor.putString("CORPORATE_NAME",userBean.getCorporateName());
        }
        editor.commit();
        Debug.out("TOKEN ID :" + userBean.getTokenId());
    }

    /**
     * Builds a new userBean from the reply; each key is optional, and a missing key leaves the
     * matching activity field at its earlier value. A null or non-JSON response throws in the
     * JSONObject constructor, is caught, and leaves userBean unchanged.
     */
    public void parseSuccessJsonReponse(String response) {
        try {
            JSONObject jsonObj = new JSONObject(response);
            userBean = new UserBean();
            if(jsonObj.has("status")) {
                // If the reply has no status, onPreExecute has already cleared it, so neither
                // status branch in onPostExecute matches and only the progress dialog is
                // dismissed.
                status = jsonObj.getString("status");
            }
            if(jsonObj.has("serverTime")) {
                serverTime = jsonObj.getString("serverTime");
            }
            if(jsonObj.has("userName")) {
                userName = jsonObj.getString("userName");
                userBean.setUserName(userName);
            }
            if(jsonObj.has("email")) {
                email = jsonObj.getString("email");
                userBean.setEmail(email);
            }
            if(jsonObj.has("receiveWeeklyHealthTip")) {
                receiveWeeklyHealthTip = jsonObj.getString("receiveWeeklyHealthTip");
                userBean.setReceiveWeeklyHealthTip(receiveWeeklyHealthTip);
            }
            // The key is read with a capital G, unlike the other keys.
            if(jsonObj.has("Gender")) {
                gender = jsonObj.getString("Gender");
                userBean.setGender(gender);
            }
            if(jsonObj.has("tokenId")) {
                tokenId = jsonObj.getString("tokenId");
                userBean.setTokenId(tokenId);
            }
            if(jsonObj.has("personName")) {
                personName = jsonObj.getString("personName");
                userBean.setPersonName(personName);
            }

            if(jsonObj.has("freeQuotaRemaining")) {
                freeQuotaRemaining = jsonObj.getString("freeQuotaRemaining");
                userBean.setFreeQuotaRemaining(freeQuotaRemaining);
            }

            if(jsonObj.has("responseMessage")) {
                responseMessage = jsonObj.getString("responseMessage");
            }
            if(jsonObj.has("aadUnlimited")) {
                String aadUnlimited = jsonObj.getString("aadUnlimited");
                userBean.setAadUnlimited(aadUnlimited);
                // aasUnlimited is checked after this, so when a reply has both keys, packageName
                // ends as aasUnlimited.
                userBean.setPackageName("aadUnlimited");
            }
            if(jsonObj.has("aasUnlimited")) {
                String aasUnlimited = jsonObj.getString("aasUnlimited");
                userBean.setAasUnlimited(aasUnlimited);
                userBean.setPackageName("aasUnlimited");
            }
            if(jsonObj.has("corporateName")) {
                String corporateName = jsonObj.getString("corporateName");
                userBean.setCorporateName(corporateName);
            }

            if(jsonObj.has("notificationHTML")) {
                String notificationHTML = jsonObj.getString("notificationHTML");
                userBean.setNotificationHTML(notificationHTML);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @SuppressLint("MissingPermission")
    private boolean checkInternetConnection() {
        // Counts the device as online only when an active network exists and reports itself both
        // available and connected; with no active network it returns false.
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm.getActiveNetworkInfo() != null && cm.getActiveNetworkInfo().isAvailable() && cm.getActiveNetworkInfo().isConnected()) {
            return true;
        } else {
            return false;
        }
    }


    @Override
    public void onConnectionFailed(ConnectionResult result) {
        // Without a resolution, Play services shows its own error dialog and nothing else happens.
        // With one, the result is kept unless a resolution screen is already open, and it is
        // started at once only if the user has tapped the Google button.
        if (!result.hasResolution()) {
            GooglePlayServicesUtil.getErrorDialog(result.getErrorCode(), this, 0).show();
            return;
        }
        if (!mIntentInProgress) {
            mConnectionResult = result;
            if (mSignInClicked) {
                resolveSignInError();
            }
        }
    }

    @Override
    public void onConnected(Bundle connectionHint) {
        // Runs for any connection, whether it follows a tap or the automatic connect in onStart or
        // onResume, and each one reads the profile and starts a Google login.
        mSignInClicked = false;
        fbLoginClick = false;
        googleLoginClick = true;
        getProfileInformation();
    }

    @Override
    public void onConnectionSuspended(int cause) {
        // Reconnects straight away after a suspension.
        mGoogleApiClient.connect();
    }

    private void resolveSignInError() {
        // Starts the resolution screen, whose result returns to onActivityResult with RC_SIGN_IN.
        // mIntentInProgress is set before the call so that failures reported meanwhile are not
        // acted on.
        if (mConnectionResult.hasResolution()) {
            try {
                mIntentInProgress = true;
                mConnectionResult
                        .startResolutionForResult(this, RC_SIGN_IN);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    protected void onActivityResult(int requestCode, int responseCode, Intent intent) {
        // Every result goes to the Facebook callbackManager first, which is how LoginButton
        // results reach the callback registered in onClickFacebookBtn.
        callbackManager.onActivityResult(requestCode, responseCode, intent);
        super.onActivityResult(requestCode, responseCode, intent);
        if (requestCode == RC_SIGN_IN) {
            // When the user backs out of the Google resolution, the email is taken from the device
            // accounts instead, and the login still goes ahead if one is found.
            if (responseCode != RESULT_OK) {
                mSignInClicked = false;
                getMailAddress();
            }
            // Clears the in-progress flag and reconnects, so a successful resolution ends in
            // onConnected.
            mIntentInProgress = false;
            if (!mGoogleApiClient.isConnecting()) {
                mGoogleApiClient.connect();
            }
        }
    }

    private void signInWithGplus() {
        // Does nothing while a connect is pending; otherwise it records the tap and starts
        // resolving the stored failure.
        if (!mGoogleApiClient.isConnecting()) {
            mSignInClicked = true;
            resolveSignInError();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Connecting in both onStart and onResume does no harm, because connect() does nothing
        // when the client is already connected or connecting.
        mGoogleApiClient.connect();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mGoogleApiClient.connect();
        MyApplication.getInstance().trackScreenView(getString(R.string.login_activity));
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Disconnects only a connected client, pairing with the connects in onStart and onResume.
        if (mGoogleApiClient.isConnected()) {
            mGoogleApiClient.disconnect();
        }
    }


    private void getProfileInformation() {
        try {
            // Reads the signed-in person and the account email, then starts LoginTask with
            // googleUserEmail; with no person, a toast is shown and nothing is sent.
            if (Plus.PeopleApi.getCurrentPerson(mGoogleApiClient) != null) {
                Person currentPerson = Plus.PeopleApi.getCurrentPerson(mGoogleApiClient);
                String personName = currentPerson.getDisplayName();
                String personPhoto = currentPerson.getImage().getUrl();
                String personGooglePlusProfile = currentPerson.getUrl();
                googleUserEmail = Plus.AccountApi.getAccountName(mGoogleApiClient);
                new LoginTask().execute();
            }else{
                Toast.makeText(getApplicationContext(),"Person information is null", Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        // Clears the not-signed-in flag so the banner is hidden next time, then closes the screen.
        Util.notSignInFlag="false";
        finish();
    }
    /**
     * Runs one login request. The dialog is set up on the main thread, the URL is built and the
     * server called in the background, and the reply is acted on back on the main thread. It
     * shares state with the activity through its fields rather than through parameters or a
     * result.
     */
    private class LoginTask extends AsyncTask<Void, Void, Void> {
        public ProgressDialog progress;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progress = new ProgressDialog(LoginActivity.this);
            progress.setMessage("Please wait loading...");
            progress.show();
            // The dialog cannot be dismissed by the user; it closes only through progress.dismiss
            // in onPostExecute.
            progress.setCancelable(false);
            // Cleared so a reply that fails to parse cannot reuse the status or message of an
            // earlier request and navigate again.
            status = "";
            responseMessage = "";
        }

        @Override
        protected Void doInBackground(Void... params) {
            String url = "";
            try {
                // The branch order sets priority: password login wins even if a social flag is
                // set, then Facebook, then Google, and otherwise an email-only signup. Every
                // user-entered or account value is URL-encoded as UTF-8, while the installation
                // and device ids from SplashActivity are appended as they are.
                if (havePasswordValue) {
                    // The password is sent in the sessionId parameter of the GetUserProfile call.
                    url = Util.MAIN_URL + "GetUserProfile&installationId=" + SplashActivity.installationID + "&userEmail=" + URLEncoder.encode(emailValue, "UTF-8") + "&sessionId=" + URLEncoder.encode(passwordValue, "UTF-8") + "&deviceId=" + SplashActivity.deviceID;
                    Debug.out("HAVE PASSWORD LOGIN");
                } else if(fbLoginClick){
                    url = Util.MAIN_URL + "userSignup&userEmail=" + URLEncoder.encode(fbUserEmail, "UTF-8") + "&openIdSource=facebook" + "&installationId=" + SplashActivity.installationID +"&deviceId=" + SplashActivity.deviceID;
                } else if(googleLoginClick){
                    url = Util.MAIN_URL + "userSignup&userEmail=" + URLEncoder.encode(googleUserEmail, "UTF-8") + "&openIdSource=google" + "&installationId=" + SplashActivity.installationID +"&deviceId=" + SplashActivity.deviceID;
                } else {
                    url = Util.MAIN_URL + "userSignup&userEmail=" + URLEncoder.encode(emailValue, "UTF-8") + "&installationId=" + SplashActivity.installationID + "&deviceId=" + SplashActivity.deviceID;
                }
                // Both the call and the parse run on this background thread, so the shared fields
                // are written before onPostExecute reads them.
                final String response = util.callAPI(url);
                parseSuccessJsonReponse(response);
                Debug.out("RESPONSE :" + response);
            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            try {
                // A FAIL status shows the server message, when there is one, and stays on this
                // screen.
                if (status.equalsIgnoreCase("FAIL")) {
                    if (!responseMessage.equals("")) {
                        util.alertboxConnectivity(getString(R.string.info_title), responseMessage);
                    }
                }
                // LOGIN and OK both count as success, but a non-empty message is shown instead of
                // continuing; only a success with no message saves the profile and leaves.
                if (status.equalsIgnoreCase("LOGIN") || status.equalsIgnoreCase("OK")) {
                    if (!responseMessage.equals("")) {
                        util.alertboxConnectivity(getString(R.string.info_title), responseMessage);
                    } else {
                        saveData();
                        // With no COMING_FROM extra the user goes on to the patient details screen
                        // with the original query; a comingFrom that matches neither known value
                        // saves the profile but opens nothing.
                        if (comingFrom.equals("")) {
                            Intent it = new Intent(LoginActivity.this, PatientDetailActivity.class);
                            it.putExtra("QUERY", query);
                            startActivity(it);
                        }else {
                            if(comingFrom.equalsIgnoreCase("MAIN ACTIVITY")){
                                Intent it = new Intent(LoginActivity.this, MainActivity.class);
                                startActivity(it);
                            }
                            // For video calls, a non-empty corporate name opens the consultation
                            // directly; a missing bean, a null name or an empty name all lead to
                            // the package screen.
                            if (comingFrom.equalsIgnoreCase("Video Call")){
                                if (userBean != null) {
                                    if(userBean.getCorporateName() != null){
                                        if(!userBean.getCorporateName().equals("")) {
                                            Intent intent = new Intent(context, VideoConsultationActivity.class);
                                            context.startActivity(intent);
                                        }else{
                                            Intent intent = new Intent(context, VideoCallPackageActivity.class);
                                            context.startActivity(intent);
                                        }
                                    }else{
                                        Intent intent = new Intent(context, VideoCallPackageActivity.class);
                                        context.startActivity(intent);
                                    }
                                }else{
                                    Intent intent = new Intent(context, VideoCallPackageActivity.class);
                                    context.startActivity(intent);
                                }
                            }
                        }
                    }
                }
                // Dismissed after any alert or navigation above has been started.
                progress.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
