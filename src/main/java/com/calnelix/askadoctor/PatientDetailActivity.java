/*
 * Collects a patient's name, age, gender and, when entering for another person, a relationship,
 * then sends them to the server and moves on to the answer or main screen. onCreate wires every
 * view listener and starts GetUserProfileTask, whose reply fills LoginActivity.userBean, is saved
 * to shared preferences and prefills the form. Text watchers and spinner listeners copy input into
 * string fields as it changes. The consult button validates those fields and runs AddDetailTask,
 * which builds an UserProfileUpdate or addRelationShip request from clickLayout. Both tasks parse
 * on the background thread and share the status field, which their onPostExecute reads on the main
 * thread.
 */
package com.calnelix.askadoctor;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.calnelix.app.MyApplication;
import com.calnelix.bean.PatientDetailBean;
import com.calnelix.utility.RoundImage;
import com.calnelix.utility.Util;

import org.json.JSONObject;

import java.net.URLEncoder;

/**
 * This activity is used to add patient details on to the server.
 * <p>
 * Show different type of layout for entering patient detail like me, add someone etc.
 */
public class PatientDetailActivity extends Activity {
    /**
     * Replaced by a new bean on each AddDetailTask run and filled by parseSuccessJsonReponse from
     * the save reply. Being static, it keeps the last reply's values after this screen has gone.
     */
    public static PatientDetailBean patientDetailBean;
    private Context context;
    private ImageView doctorImageView;
    private RelativeLayout imageViewHome, menuImageView, searchImageView;
    private RelativeLayout consultDoctorButton, layoutSearch, deleteImageView;
    private TextView goBtn;
    private TextView txtAskADoctor, skipTextView;
    private Button meLayout, addSomeoneLayout;
    private EditText yourNameEditText, ageEditText, searchEditText;
    private Spinner genderSpinner, relationshipSpinner;
    private Util util;
    /**
     * Holds "true" while the search bar is hidden and "false" while it is shown. Every handler
     * that hides the bar sets it back to "true", so the next search tap opens the bar again.
     */
    private String isShowSearch = "true";
    /**
     * gender and relationship hold spinner positions as text, such as "2", and stay "" until a
     * selection event arrives. clickLayout is "ME" or "ADD_SOMEONE" and picks the request
     * AddDetailTask builds. query is the QUERY extra that is passed on to GetAnswerActivity.
     */
    private String searchKey = "", query = "", yourName = "", age = "", gender = "", relationship = "", clickLayout = "";
    /**
     * Written by both parse methods on the background thread and read by both tasks'
     * onPostExecute; "OK" is the only value treated as success.
     */
    private String status = "", serverTime = "";
    private LinearLayout meViewLayout, wholeLayout;

    /**
     * getID must bind the views before any listener is attached or the default ME state is
     * applied. The listeners are all in place before GetUserProfileTask returns, so setData's
     * setText and setSelection calls flow through them into yourName, age and gender.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_patient_detail);
        context = PatientDetailActivity.this;
        util = new Util(PatientDetailActivity.this);
        getExtraDataFromIntent();
        getID();
        setActionBar();
        meLayoutDefaultSelected();
        onClickMeLayout();
        onClickAddSomeoneLayout();
        onClickSkip();
        onClickYourNameEditText();
        onClickAgeEditText();
        onSelectedGenderSpinner();
        onSelectedRelationshipSpinner();
        onClickConsultDoctorButton();
        setDoctorImage();
        new GetUserProfileTask().execute();
        onClickSearch();
        onClickHome();
        onClickGoButton();
        onClickSearchEditText();
        onClickWholeLayout();
    }

    /**
     * Acts only on the keyboard's search action: it hides the soft keyboard and, for a non-empty
     * key, closes the bar and opens SearchResultActivity with SEARCH_KEY. An empty key leaves the
     * bar open. Returning false lets the default editor handling run as well.
     */
    private void onClickSearchEditText() {
        searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                searchKey = searchEditText.getText().toString();
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    InputMethodManager mgr = (InputMethodManager) PatientDetailActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE);
                    mgr.hideSoftInputFromWindow(PatientDetailActivity.this.getWindow().getCurrentFocus().getWindowToken(), 0);
                    if (!searchKey.equalsIgnoreCase("")) {
                        layoutSearch.setVisibility(View.GONE);
                        isShowSearch = "true";
                        Intent intent = new Intent(PatientDetailActivity.this, SearchResultActivity.class);
                        intent.putExtra("SEARCH_KEY", searchKey);
                        startActivity(intent);
                    }
                }
                return false;
            }
        });
    }

    /**
     * Unlike the keyboard action, the Go button always closes the bar. Only a non-empty key also
     * starts SearchResultActivity.
     */
    private void onClickGoButton() {
        goBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchKey = searchEditText.getText().toString();
                if (!searchKey.equalsIgnoreCase("")) {
                    layoutSearch.setVisibility(View.GONE);
                    isShowSearch = "true";
                    Intent intent = new Intent(PatientDetailActivity.this, SearchResultActivity.class);
                    intent.putExtra("SEARCH_KEY", searchKey);
                    startActivity(intent);
                } else {
                    layoutSearch.setVisibility(View.GONE);
                    isShowSearch = "true";
                }
            }
        });
    }

    /**
     * In this method we are handling the search click event.
     */
    private void onClickSearch() {
        searchImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the text on each tap means a reopened bar never shows the previous key.
                // The branch then flips visibility, using isShowSearch as the current state.
                searchEditText.setText("");
                if (isShowSearch.equalsIgnoreCase("false")) {
                    layoutSearch.setVisibility(View.GONE);
                    isShowSearch = "true";
                } else {
                    layoutSearch.setVisibility(View.VISIBLE);
                    isShowSearch = "false";
                }
            }
        });
    }

    /**
     * In this method we are handling the home click event.
     */
    private void onClickHome() {
        imageViewHome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resets state held in static fields of other screens (the follow-up flag, the
                // pending query, the chosen specialty and the attached images), so MainActivity
                // starts without the question in progress. The null check covers the case where no
                // follow-up bean is set.
                if (QuestionDetailActivity.followupBean != null) {
                    QuestionDetailActivity.followupBean.setIsFollowup(false);
                }
                MainActivity.query = "";
                AskASpecialtyActivity.selectedSpecialty = null;
                if (!MainActivity.attachedImageList.isEmpty()) {
                    MainActivity.attachedImageList.clear();
                }
                Intent intent = new Intent(PatientDetailActivity.this, MainActivity.class);
                startActivity(intent);
            }
        });
    }


    /**
     * In this method we are handling the layout in based on click layout.
     */
    private void setLayout() {
        // Applies the same button backgrounds and spinner visibility as the ME and ADD_SOMEONE
        // click handlers but, unlike them, clears no input. A clickLayout with any other value
        // changes nothing.
        if (clickLayout.equalsIgnoreCase("ADD_SOMEONE")) {
            meLayout.setBackgroundResource(R.drawable.me);
            addSomeoneLayout.setBackgroundResource(R.drawable.add_someone_active);
            meViewLayout.setVisibility(View.VISIBLE);
            relationshipSpinner.setVisibility(View.VISIBLE);
        }
        if (clickLayout.equalsIgnoreCase("ME")) {
            meLayout.setBackgroundResource(R.drawable.me_active);
            addSomeoneLayout.setBackgroundResource(R.drawable.add_someone);
            meViewLayout.setVisibility(View.VISIBLE);
            relationshipSpinner.setVisibility(View.GONE);
        }
    }

    /**
     * This method used to customize the action bar view and set the different different text and resource.
     */
    private void setActionBar() {
        txtAskADoctor.setText("Patient Details");
        // The menu button starts MainActivity without finishing this screen, as onBackPressed
        // does.
        menuImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, MainActivity.class);
                startActivity(intent);
            }
        });
    }

    /**
     * This method used to set the doctor image.
     */
    private void setDoctorImage() {
        Bitmap bm;

        // A doctor image already held by MainActivity is shown round on a transparent background.
        // Otherwise the bundled me drawable is decoded and rounded, and the view keeps the
        // background the layout gave it.
        if (MainActivity.finalDoctorImage != null) {
            RoundImage roundImage = new RoundImage(MainActivity.finalDoctorImage);
            doctorImageView.setBackgroundResource(R.drawable.transparent);
            doctorImageView.setImageDrawable(roundImage);
        } else {
            bm = BitmapFactory.decodeResource(getResources(), R.drawable.me);
            RoundImage roundImage = new RoundImage(bm);
            doctorImageView.setImageDrawable(roundImage);
        }
    }

    /**
     * This method used to get the passing data from intent.
     */
    private void getExtraDataFromIntent() {
        try {
            // When the activity is started without extras, getExtras() returns null and the call
            // throws; the catch leaves query as "". A present QUERY is read twice, once for the
            // check and once for the value.
            if (getIntent().getExtras().getString("QUERY") != null) {
                query = getIntent().getExtras().getString("QUERY");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void onClickWholeLayout() {
        wholeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap anywhere on the page closes an open search bar. When the bar is already
                // hidden, nothing happens.
                if (isShowSearch.equalsIgnoreCase("false")) {
                    layoutSearch.setVisibility(View.GONE);
                    isShowSearch = "true";
                }
            }
        });
    }


    /**
     * This method used to define and get the id's of Ui elements.
     */
    private void getID() {
        wholeLayout = (LinearLayout) findViewById(R.id.whole_layout);
        searchEditText = (EditText) findViewById(R.id.edit_text_search);
        goBtn = (TextView) findViewById(R.id.goBtn);
        layoutSearch = (RelativeLayout) findViewById(R.id.layout_search);
        menuImageView = (RelativeLayout) findViewById(R.id.img_menu);
        searchImageView = (RelativeLayout) findViewById(R.id.img_search);
        imageViewHome = (RelativeLayout) findViewById(R.id.img_home);
        // The home and search buttons are made visible here. The skip link is hidden when
        // MainActivity holds no pending query; when shown, it leads to GetAnswerActivity with this
        // screen's own query field.
        imageViewHome.setVisibility(View.VISIBLE);
        searchImageView.setVisibility(View.VISIBLE);
        txtAskADoctor = (TextView) findViewById(R.id.txt_Ask_a_doctor);
        consultDoctorButton = (RelativeLayout) findViewById(R.id.layout_consult_doc_btn);
        meLayout = (Button) findViewById(R.id.me_layout);
        addSomeoneLayout = (Button) findViewById(R.id.add_someone_layout);
        meViewLayout = (LinearLayout) findViewById(R.id.me_view_layout);
        skipTextView = (TextView) findViewById(R.id.skip_text);
        yourNameEditText = (EditText) findViewById(R.id.your_name_edit_text);
        ageEditText = (EditText) findViewById(R.id.age_edit_text);
        genderSpinner = (Spinner) findViewById(R.id.gender_spinner);
        relationshipSpinner = (Spinner) findViewById(R.id.relationship_spinner);
        doctorImageView = (ImageView) findViewById(R.id.img_doctor);
        if (MainActivity.query.equalsIgnoreCase("")) {
            skipTextView.setVisibility(View.GONE);
        }
    }

    /**
     * This method used to change event of your name edit text.
     */
    private void onClickYourNameEditText() {
        yourNameEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Runs on every change, including the setText calls in the ME and add-someone
                // handlers and in setData. yourName therefore always mirrors the box and becomes
                // "" when the box is cleared.
                yourName = yourNameEditText.getText().toString();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }


    /**
     * This method used to change event of age edit text.
     */
    private void onClickAgeEditText() {
        ageEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Mirrors the age box into age on every change. The text is checked neither here
                // nor in validate, so whatever was typed, empty included, is sent as it is.
                age = ageEditText.getText().toString();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }


    /**
     * This method used to get the selected value of gender drop down.
     */
    private void onSelectedGenderSpinner() {
        genderSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Stores the position, not the label. validate treats position 0 as no choice, and
                // setData maps the server's gender to position 1 or 2. While no event has arrived,
                // gender is "", which validate does not reject.
                gender = String.valueOf(position);

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }


    /**
     * This method used to get the selected value of relationship drop down.
     */
    private void onSelectedRelationshipSpinner() {
        relationshipSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // As with gender, the position is stored and position 0 counts as no choice. The
                // spinner's first child is the view showing the current selection, and its text is
                // turned black.
                relationship = String.valueOf(position);
                ((TextView) parent.getChildAt(0)).setTextColor(Color.BLACK);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    /**
     * This method used to consult with the doctor.
     */
    private void onClickConsultDoctorButton() {
        consultDoctorButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Debug.out("GENDER :" + gender + " RELATIONSHIP :" + relationship + " YOUR NAME :" + yourName + " AGE :" + age);
                // An empty message means every check passed. Otherwise validate() runs a second
                // time to build the same text for the alert, because none of the fields change in
                // between.
                if (validate().equalsIgnoreCase("")) {
                    new AddDetailTask().execute();
                } else {
                    util.alertboxConnectivity(getString(R.string.Empty_multiple_Fields), validate());
                }
            }
        });
    }

    /**
     * This method used to validate the required fields.
     *
     * @return alert message.
     */
    private String validate() {
        // Each failed check appends a line that starts with a newline. Example: name "", gender
        // "0" and relationship "3" give "\nPlease enter your name.\nPlease select gender.".
        // relationship is checked whatever clickLayout is, and switching to ME does not reset it.
        String msg = "";
        if (yourName.equals("")) {
            msg = msg + "" + "\nPlease enter your name.";
        }
        if (gender.equals("0")) {
            msg = msg + "\nPlease select gender.";
        }
        if (relationship.equals("0")) {
            msg = msg + "\nPlease select relationship.";
        }

        return msg;
    }

    private void onClickSkip() {
        skipTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Skipping bypasses saving patient details and goes straight to GetAnswerActivity
                // with the query extra this screen received. The currency code is only logged.
                Debug.out("CURRENCY CODE IN PATIENT DETAIL ACTIVITY: " + Util.currencyCode);
                Intent intent = new Intent(PatientDetailActivity.this, GetAnswerActivity.class);
                intent.putExtra("QUERY", query);
                startActivity(intent);
            }
        });
    }

    /**
     * This method used to perform action on click of me layout.
     */
    private void onClickMeLayout() {
        meLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Performs the same reset as meLayoutDefaultSelected. Clearing name and age makes
                // the watchers set yourName and age to "", and gender returns to position 0. The
                // relationship spinner is hidden but keeps its selection, and relationship keeps
                // its value.
                clickLayout = "ME";
                yourNameEditText.setText("");
                ageEditText.setText("");
                genderSpinner.setSelection(0);
                meLayout.setBackgroundResource(R.drawable.me_active);
                addSomeoneLayout.setBackgroundResource(R.drawable.add_someone);
                meViewLayout.setVisibility(View.VISIBLE);
                relationshipSpinner.setVisibility(View.GONE);
            }
        });
    }

    /**
     * This method used to select the me layout by default.
     */
    private void meLayoutDefaultSelected() {
        // Runs from onCreate before the text watchers are registered, so clearing the boxes here
        // does not pass through them. yourName and age already start as "".
        clickLayout = "ME";
        yourNameEditText.setText("");
        ageEditText.setText("");
        genderSpinner.setSelection(0);
        meLayout.setBackgroundResource(R.drawable.me_active);
        addSomeoneLayout.setBackgroundResource(R.drawable.add_someone);
        meViewLayout.setVisibility(View.VISIBLE);
        relationshipSpinner.setVisibility(View.GONE);
    }


    /**
     * This method used to perform action on click of add someone layout.
     */
    private void onClickAddSomeoneLayout() {
        addSomeoneLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears name and age and sets both spinners to position 0. When a spinner's
                // position changes, its listener stores "0", so validate then asks for a new
                // gender and relationship. The name clear and both setSelection(0) calls are
                // repeated at the end with the same values.
                clickLayout = "ADD_SOMEONE";
                yourNameEditText.setText("");
                ageEditText.setText("");
                genderSpinner.setSelection(0);
                relationshipSpinner.setSelection(0);
                meLayout.setBackgroundResource(R.drawable.me);
                addSomeoneLayout.setBackgroundResource(R.drawable.add_someone_active);
                meViewLayout.setVisibility(View.VISIBLE);
                relationshipSpinner.setVisibility(View.VISIBLE);
                yourNameEditText.setText("");
                genderSpinner.setSelection(0);
                relationshipSpinner.setSelection(0);
            }
        });
    }

    /**
     * This method used to parse the success json response.
     *
     * @param response come from the server.
     */
    public void parseSuccessJsonReponse(final String response) {

        // Called from AddDetailTask.doInBackground, so it runs off the main thread and only stores
        // values. Each key is copied only when present; a missing key leaves that bean field as
        // the fresh bean has it. If parsing fails part way, fields read before the failure stay
        // set and the exception is printed.
        try {
            JSONObject jsonObject = new JSONObject(response);
            if (jsonObject.has("status")) {
                // status is shared with GetUserProfileTask and is only overwritten when the key is
                // present. AddDetailTask clears it first, so a response without it, or one that
                // fails to parse, leaves it empty for onPostExecute to read.
                status = jsonObject.getString("status");
            }
            if (jsonObject.has("serverTime")) {
                serverTime = jsonObject.getString("serverTime");
            }
            if (jsonObject.has("userName")) {
                String userName = jsonObject.getString("userName");
                patientDetailBean.setUserName(userName);
            }
            if (jsonObject.has("email")) {
                String email = jsonObject.getString("email");
                patientDetailBean.setEmail(email);
            }
            if (jsonObject.has("receiveWeeklyHealthTip")) {
                String receiveWeeklyHealthTip = jsonObject.getString("receiveWeeklyHealthTip");
                patientDetailBean.setReceiveWeeklyHealthTip(receiveWeeklyHealthTip);
            }
            if (jsonObject.has("Gender")) {
                // The local gender here and the local age below shadow the activity's fields. The
                // reply's values therefore reach only patientDetailBean, and the form's fields
                // keep the user's input.
                String gender = jsonObject.getString("Gender");
                patientDetailBean.setGender(gender);
            }
            if (jsonObject.has("tokenId")) {
                String tokenId = jsonObject.getString("tokenId");
                patientDetailBean.setTokenId(tokenId);
            }
            if (jsonObject.has("personName")) {
                String personName = jsonObject.getString("personName");
                patientDetailBean.setPersonName(personName);
            }
            if (jsonObject.has("freeQuotaRemaining")) {
                String freeQuotaRemaining = jsonObject.getString("freeQuotaRemaining");
                patientDetailBean.setFreeQuotaRemaining(freeQuotaRemaining);
            }
            if (jsonObject.has("age")) {
                String age = jsonObject.getString("age");
                patientDetailBean.setAge(age);
            }
            if (jsonObject.has("responseMessage")) {
                String responseMessage = jsonObject.getString("responseMessage");
                patientDetailBean.setResponseMessage(responseMessage);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onBackPressed() {
        // super.onBackPressed() is not called, so Back starts MainActivity instead of finishing
        // this activity.
        Intent intent = new Intent(context, MainActivity.class);
        startActivity(intent);
    }

    /**
     * This method used to parse the success json response.
     *
     * @param response come from the server.
     */
    public void parseGetProfileSuccessJsonReponse(final String response) {
        // Called from GetUserProfileTask.doInBackground. It fills the shared
        // LoginActivity.userBean rather than patientDetailBean. Like the save parser, it copies
        // only the keys that are present and prints any exception.
        try {
            JSONObject jsonObject = new JSONObject(response);
            if (jsonObject.has("status")) {
                status = jsonObject.getString("status");
            }
            if (jsonObject.has("serverTime")) {
                serverTime = jsonObject.getString("serverTime");
            }
            if (jsonObject.has("userName")) {
                String userName = jsonObject.getString("userName");
                LoginActivity.userBean.setUserName(userName);
            }
            if (jsonObject.has("email")) {
                String email = jsonObject.getString("email");
                LoginActivity.userBean.setEmail(email);
            }
            if (jsonObject.has("receiveWeeklyHealthTip")) {
                String receiveWeeklyHealthTip = jsonObject.getString("receiveWeeklyHealthTip");
                LoginActivity.userBean.setReceiveWeeklyHealthTip(receiveWeeklyHealthTip);
            }
            if (jsonObject.has("Gender")) {
                String gender = jsonObject.getString("Gender");
                LoginActivity.userBean.setGender(gender);
            }
            if (jsonObject.has("tokenId")) {
                String tokenId = jsonObject.getString("tokenId");
                LoginActivity.userBean.setTokenId(tokenId);
            }
            if (jsonObject.has("personName")) {
                String personName = jsonObject.getString("personName");
                LoginActivity.userBean.setPersonName(personName);
            }
            if (jsonObject.has("freeQuotaRemaining")) {
                String freeQuotaRemaining = jsonObject.getString("freeQuotaRemaining");
                LoginActivity.userBean.setFreeQuotaRemaining(freeQuotaRemaining);
            }
            if (jsonObject.has("responseMessage")) {
                // The message is read and discarded; nothing in the profile flow displays it.
                jsonObject.getString("responseMessage");
            }
            // The package name follows the last unlimited key present. A reply carrying both
            // aadUnlimited and aasUnlimited ends with "aasUnlimited", because that check runs
            // second.
            if (jsonObject.has("aadUnlimited")) {
                String aadUnlimited = jsonObject.getString("aadUnlimited");
                LoginActivity.userBean.setAadUnlimited(aadUnlimited);
                LoginActivity.userBean.setPackageName("aadUnlimited");

            }
            if (jsonObject.has("aasUnlimited")) {
                String aasUnlimited = jsonObject.getString("aasUnlimited");
                LoginActivity.userBean.setAasUnlimited(aasUnlimited);
                LoginActivity.userBean.setPackageName("aasUnlimited");

            }
            if (jsonObject.has("corporateName")) {
                String corporateName = jsonObject.getString("corporateName");
                LoginActivity.userBean.setCorporateName(corporateName);
            }
            if (jsonObject.has("age")) {
                String age = jsonObject.getString("age");
                LoginActivity.userBean.setAge(age);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * This method used to set user data.
     */
    private void setData() {
        // setText fires the text watchers, so yourName and age take the profile's values and the
        // user can consult without retyping.
        yourNameEditText.setText(LoginActivity.userBean.getPersonName());
        ageEditText.setText(LoginActivity.userBean.getAge());
        // Server gender "true" maps to position 1 (Male) and "false" to position 2 (Female). Any
        // other value leaves the current selection as it is.
        if (LoginActivity.userBean.getGender().equalsIgnoreCase("false")) {
            // setSelection fires the gender listener when the position changes, which stores "2"
            // here or "1" below in gender.
            genderSpinner.setSelection(2);
        }
        if (LoginActivity.userBean.getGender().equalsIgnoreCase("true")) {
            genderSpinner.setSelection(1);
        }
    }

    /**
     * This method used to save user data.
     */
    private void saveData() {
        // Stores the profile in the private "temp" preferences. Package, package name and
        // corporate name are written only when non-null, so keys left from an earlier save keep
        // their old values when a reply omits them.
        Context context = getApplicationContext();
        // commit() writes synchronously, so the values are stored before setData() runs.
        SharedPreferences userData = context.getSharedPreferences("temp", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = userData.edit();
        editor.putString("TOKEN_ID", LoginActivity.userBean.getTokenId());
        editor.putString("EMAIL", LoginActivity.userBean.getEmail());
        editor.putString("PERSON_NAME", LoginActivity.userBean.getPersonName());
        editor.putString("USER_NAME", LoginActivity.userBean.getUserName());
        editor.putString("GENDER", LoginActivity.userBean.getGender());
        if (LoginActivity.userBean.getAasUnlimited() != null) {
            editor.putString("PACKAGE", LoginActivity.userBean.getAasUnlimited());
        }
        // When both unlimited values are set, the aad value is written last, so it is the PACKAGE
        // that is stored.
        if (LoginActivity.userBean.getAadUnlimited() != null) {
            editor.putString("PACKAGE", LoginActivity.userBean.getAadUnlimited());
        }
        if (LoginActivity.userBean.getPackageName() != null) {
            editor.putString("PACKAGE_NAME", LoginActivity.userBean.getPackageName());
        }
        if (LoginActivity.userBean.getCorporateName() != null) {
            editor.putString("CORPORATE_NAME", LoginActivity.userBean.getCorporateName());
        }
        editor.commit();
        Debug.out("TOKEN ID :" + LoginActivity.userBean.getTokenId());
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reports this screen to the application's tracker each time it comes to the foreground,
        // not only when it is created.
        MyApplication.getInstance().trackScreenView(getString(R.string.patient_detail_activity));
    }

    /**
     * This class used to get the user profile data from the server.
     */
    private class GetUserProfileTask extends AsyncTask<Void, Void, Void> {
        /**
         * Loads the signed-in user's profile when the screen opens. The non-cancelable dialog
         * blocks input until onPostExecute dismisses it.
         */
        public ProgressDialog progress;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progress = new ProgressDialog(PatientDetailActivity.this);
            progress.setMessage("Please wait loading...");
            progress.setCancelable(false);
            progress.show();
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                // Only installationId and the current tokenId identify the user. The reply is
                // parsed here, off the main thread, and onPostExecute reads the result through
                // status.
                String url = Util.MAIN_URL + "GetUserProfileDetail&installationId=" + SplashActivity.installationID + "&tokenId=" + LoginActivity.userBean.getTokenId();
                String response = util.callAPI(url);
                parseGetProfileSuccessJsonReponse(response);
                Debug.out("USER PROFILE RESPONSE :" + response);
            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            try {
                // On OK, the profile is saved first and then written into the form. A free-plan
                // user whose remaining free quota is exactly "0" also gets the premium prompt. Any
                // other status leaves the form as the user left it.
                if (status.equalsIgnoreCase("OK")) {
                    saveData();
                    setData();
                    if (Util.flag.equalsIgnoreCase("FREE") && LoginActivity.userBean.getFreeQuotaRemaining().equals("0")) {
                        util.alertboxForMainPage(getString(R.string.info_title), "Your's free question limit is over. Want to ask a premium question instead?");
                    }
                }
                progress.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * This class used to perform the task of add patient detail on to the server.
     */
    private class AddDetailTask extends AsyncTask<Void, Void, Void> {
        public ProgressDialog progress;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progress = new ProgressDialog(PatientDetailActivity.this);
            progress.setMessage("Please wait loading...");
            progress.show();
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                String url = "";
                // A fresh bean per run keeps an earlier reply's values out of this run's error
                // message.
                patientDetailBean = new PatientDetailBean();
                // The profile load's "OK" must not stand for this save
                status = "";
                // ME updates the user's own profile with UserProfileUpdate; ADD_SOMEONE adds a
                // related person with addRelationShip and an extra relationType. Only the name
                // goes through URLEncoder, so "x y" is sent as "x+y". gender is sent as the
                // spinner position and age as the typed text.
                if (clickLayout.equalsIgnoreCase("ME")) {
                    url = Util.MAIN_URL + "UserProfileUpdate&installationId=" + SplashActivity.installationID + "&tokenId=" + LoginActivity.userBean.getTokenId() + "&personName=" + URLEncoder.encode(yourName, "UTF-8") + "&receiveWeeklyHealthTip=yes&gender=" + gender + "&age=" + age;
                }
                if (clickLayout.equalsIgnoreCase("ADD_SOMEONE")) {
                    // The relationship spinner index is shifted by one for the server, so index 2
                    // is sent as relationType=3. validate() has already rejected index 0. An empty
                    // relationship, meaning no selection event has arrived yet, makes parseInt
                    // throw; the catch below swallows it and status stays empty.
                    int relation = (Integer.parseInt(relationship) + 1);
                    url = Util.MAIN_URL + "addRelationShip&installationId=" + SplashActivity.installationID + "&tokenId=" + LoginActivity.userBean.getTokenId() + "&personName=" + URLEncoder.encode(yourName, "UTF-8") + "&receiveWeeklyHealthTip=yes&gender=" + gender + "&age=" + age + "&relationType=" + relation;
                }

                String response = util.callAPI(url);
                // The reply is parsed on this thread. onPostExecute then decides from status and
                // patientDetailBean.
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
                // On success, the user returns to MainActivity when it holds no pending question,
                // or goes on to GetAnswerActivity otherwise. The test reads MainActivity.query,
                // while the extra sent is this activity's own query field.
                if (status.equalsIgnoreCase("OK")) {
                    if (MainActivity.query.equalsIgnoreCase("")) {
                        Intent intent = new Intent(PatientDetailActivity.this, MainActivity.class);
                        startActivity(intent);

                    } else {
                        Intent intent = new Intent(PatientDetailActivity.this, GetAnswerActivity.class);
                        intent.putExtra("QUERY", query);
                        startActivity(intent);
                    }
                } else {
                    // On any status other than OK the server's responseMessage is shown. The fresh
                    // bean holds only what this response set; with no message (no reply) the
                    // connection alert is shown.
                    String message = patientDetailBean.getResponseMessage();
                    util.alertboxConnectivity(getString(R.string.info_title), message != null ? message : getString(R.string.Internet_Connection));
                }
                progress.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


}
