/*
 * Shows and edits the signed-in user's profile. It loads the country ISD code list and the profile
 * details, fills the form, and sends a password, name and mobile update. One AsyncTask class
 * handles both requests, and the keyAPI field picks the mode: "GET" at startup, "UPDATE" after the
 * update button is pressed. doInBackground stores the parsed reply in profileDataBean, and
 * onPostExecute reads it on the UI thread. Text watchers copy the mobile and new-password fields
 * into string fields that the update request reads. The screen also has a toggleable search box, a
 * home button that resets state held by other activities, and a left navigation drawer.
 */
package com.calnelix.askadoctor;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.text.method.DigitsKeyListener;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.drawerlayout.widget.DrawerLayout;

import com.calnelix.app.MyApplication;
import com.calnelix.bean.CountryCode;
import com.calnelix.bean.ProfileDataBean;
import com.calnelix.utility.JsonParser;
import com.calnelix.utility.Util;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ProfileActivity extends Activity {

    private LinearLayout wholeLayout,layoutConfirmPassword;
    private EditText searchEditText;
    private RelativeLayout imageViewHome, backImageView, menuImageView,layoutSearch;
    private RelativeLayout layoutUpdate;
    private TextView txtAskADoctor, textViewProfileName;
    private TextView goBtn;
    private Context context;
    private Util util;
    private EditText editTextUserName, editTextMobile, editTextNewPassword, editTextConfirmPassword;
    /**
     * Set from the optional "status" key of the country list reply.
     */
    private String statusCountryCode = "";
    private ProfileDataBean profileDataBean;
    private Spinner spinnerCountryCode;
    private ArrayAdapter arrayAdapter;
    private List<CountryCode> countryCodeList;
    private CountryCode countryCodeSelected;
    /**
     * Mode read by BackgroundTask each time it runs. It starts as "GET" so the first run loads
     * data. The update button sets it to "UPDATE", and nothing sets it back, so any later run is
     * an update.
     */
    private String keyAPI = "GET";
    /**
     * mobile and newPassword are kept current by text watchers; confirmPassword and userName are
     * read from their fields when the update button is clicked.
     */
    private String countryCode = "", mobile = "", newPassword = "", confirmPassword = "", userName = "";
    /**
     * Holds "true" while the search box is hidden, meaning the next search-icon tap shows it, and
     * "false" while it is shown.
     */
    private String isShowSearch = "true";
    private String searchKey = "";

    // Left Drawer
    private DrawerLayout mDrawerLayout;
    CustomDrawerAdapter adapter;
    private ActionBarDrawerToggle mDrawerToggle;
    List<DrawerItem> dataList;
    RelativeLayout searchImageView, deleteImageView;
    private ListView mDrawerList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_profile);
        context = this;
        util = new Util(this);
        getID();
        setActionBar();
        initializeDrawer();
        new BackgroundTask().execute();
        onClickMobile();
        onClickProfileUpdate();
        onClickSearch();
        onClickHome();
        onClickGoButton();
        onClickSearchEditText();
        onClickNewPassword();
        onClickWholeLayout();
    }

    private void onClickNewPassword(){
        editTextNewPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Runs on every edit, including the programmatic clear after a successful update,
                // which resets newPassword to "".
                newPassword = editTextNewPassword.getText().toString();
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Once the password field has changed, the confirm row stays visible even if the
                // field is emptied again.
                layoutConfirmPassword.setVisibility(View.VISIBLE);
            }
        });
    }

    private void onClickSearchEditText(){
        searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // searchKey is refreshed for any editor action, but navigation happens only for
                // the keyboard's search action.
                searchKey = searchEditText.getText().toString();

                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    InputMethodManager inputManager = (InputMethodManager)
                            getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputManager.hideSoftInputFromWindow(getWindow().getCurrentFocus().getWindowToken(), 0);
                    // Blank input just hides the keyboard; text made only of spaces still counts
                    // as non-empty and is searched.
                    if(!searchKey.equalsIgnoreCase("")){
                        layoutSearch.setVisibility(View.GONE);
                        isShowSearch = "true";
                        startActivity(new Intent(ProfileActivity.this, SearchResultActivity.class).putExtra("SEARCH_KEY",searchKey));
                    }

                }
                // Returning false leaves the event unconsumed, so the default editor-action
                // handling still runs.
                return false;
            }
        });
    }

    private void onClickMobile() {
        editTextMobile.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                mobile = editTextMobile.getText().toString();
            }

            @Override
            public void afterTextChanged(Editable s) {
                // A value longer than 10 characters that reaches this point raises the alert. The
                // 10-character length filter is then installed again on every change, which caps
                // typed input from then on.
                if (mobile.length() > 10) {
                    util.alertboxConnectivity(getString(R.string.info_title),getString(R.string.valid_mobile));
                }
                InputFilter[] FilterArrays = new InputFilter[1];
                FilterArrays[0] = new InputFilter.LengthFilter(10);
                editTextMobile.setFilters(FilterArrays);
            }
        });
    }

    /**
     * Precondition: the "GET" run has filled countryCodeList and profileDataBean. The user name is
     * always set, while email, number and ISD code are applied only when present. The email is
     * shown in the profile-name text view.
     */
    private void setData() {
        editTextUserName.setText(profileDataBean.getUserName());
        if (profileDataBean.getEmail() != null) {
            textViewProfileName.setText(profileDataBean.getEmail());
        }
        if (profileDataBean.getContactNumber() != null) {
            editTextMobile.setText(profileDataBean.getContactNumber());
        }
        if (profileDataBean.getIsdCode() != null) {
            // Each exact match moves the selection, so the last match wins. For example, if "+91"
            // sits at positions 3 and 7, the spinner ends at 7. Because the selection listener is
            // attached before this runs, the selection also sets countryCodeSelected, which the
            // update body reads.
            for (int i = 0; i < countryCodeList.size(); i++) {
                CountryCode code = countryCodeList.get(i);
                if (profileDataBean.getIsdCode().equals(code.getIsdcode())) {
                    Debug.out("ISD CODE :" + profileDataBean.getIsdCode() + "   POSITION :" + i);
                    spinnerCountryCode.setSelection(i);
                }
            }
        }
    }
    private void setActionBar(){
        txtAskADoctor.setText("Profile");
        menuImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDrawerLayout.openDrawer(Gravity.LEFT);
                try {
                    InputMethodManager inputManager = (InputMethodManager)
                            getSystemService(Context.INPUT_METHOD_SERVICE);
                    // getCurrentFocus() returns null when no view has focus; the catch absorbs
                    // that, so the drawer still opens.
                    inputManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
    private void onClickProfileUpdate() {
        layoutUpdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               // Only equality is checked. Two empty fields count as a match, so the request then
               // goes out with an empty userPassword value.
               confirmPassword =editTextConfirmPassword.getText().toString();
                userName = editTextUserName.getText().toString();

                if(newPassword.equals(confirmPassword)){
                    keyAPI ="UPDATE";
                    new BackgroundTask().execute();
                }else{
                    util.alertboxConnectivity(getString(R.string.info_title), getString(R.string.New_Password_Confirm_Password_not_match));
                }
            }
        });
    }

    /**
     * Collects one message per empty field, each later one prefixed by a newline. With only the
     * password fields empty, the result is "\nPlease enter new password\nPlease enter confirm
     * password". It returns "" when all three are filled.
     */
    private String validateData(String mobile, String newPassword, String confirmPassword) {
        String errorMsg = "";
        if (mobile.equalsIgnoreCase("")) {
            errorMsg += "Please enter mobile number";
        }
        if (newPassword.equalsIgnoreCase("")) {
            errorMsg += "\nPlease enter new password";
        }
        if (confirmPassword.equalsIgnoreCase("")) {
            errorMsg += "\nPlease enter confirm password";
        }
        return errorMsg;
    }

    private void onClickGoButton(){
        goBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchKey = searchEditText.getText().toString();
                // Both branches close the search box and reset the toggle; only non-empty text
                // opens the results screen.
                if(!searchKey.equalsIgnoreCase("")){
                    layoutSearch.setVisibility(View.GONE);
                    isShowSearch = "true";
                    startActivity(new Intent(ProfileActivity.this, SearchResultActivity.class).putExtra("SEARCH_KEY",searchKey));
                }else{
                    layoutSearch.setVisibility(View.GONE);
                    isShowSearch = "true";
                }
            }
        });
    }

    private void onClickSearch(){
        searchImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The search text is cleared on every toggle, whether the box is opening or
                // closing.
                searchEditText.setText("");
                if(isShowSearch.equalsIgnoreCase("false")){
                    layoutSearch.setVisibility(View.GONE);
                    isShowSearch = "true";
                }else{
                    layoutSearch.setVisibility(View.VISIBLE);
                    isShowSearch = "false";
                }
            }
        });
    }

    private void onClickHome(){
        imageViewHome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Before returning to the main screen, this resets static state held by other
                // activities: the follow-up flag, the query text, the chosen specialty and any
                // attached images.
                if (QuestionDetailActivity.followupBean != null) {
                    QuestionDetailActivity.followupBean.setIsFollowup(false);
                }
                MainActivity.query = "";
                AskASpecialtyActivity.selectedSpecialty = null;
                if (!MainActivity.attachedImageList.isEmpty()) {
                    MainActivity.attachedImageList.clear();
                }
                startActivity(new Intent(ProfileActivity.this, MainActivity.class));
            }
        });
    }

    private void onClickWholeLayout(){
        wholeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the background closes the search box only if it is open.
                if(isShowSearch.equalsIgnoreCase("false")){
                    layoutSearch.setVisibility(View.GONE);
                    isShowSearch = "true";
                }
            }
        });
    }

    private void getID() {
        wholeLayout = (LinearLayout)findViewById(R.id.whole_layout);
        layoutConfirmPassword = (LinearLayout)findViewById(R.id.layout_confirm_password);
        searchEditText = (EditText)findViewById(R.id.edit_text_search);
        goBtn = (TextView)findViewById(R.id.goBtn);
        layoutSearch = (RelativeLayout)findViewById(R.id.layout_search);
        // The home and search icons are forced visible; the back icon at img_menu is hidden in
        // favour of the menu icon at img_menu_main.
        imageViewHome = (RelativeLayout)findViewById(R.id.img_home);imageViewHome.setVisibility(View.VISIBLE);
        searchImageView = (RelativeLayout)findViewById(R.id.img_search);searchImageView.setVisibility(View.VISIBLE);
        txtAskADoctor = (TextView)findViewById(R.id.txt_Ask_a_doctor);
        textViewProfileName = (TextView)findViewById(R.id.txt_profile_name);
        backImageView = (RelativeLayout)findViewById(R.id.img_menu);
        backImageView.setVisibility(View.GONE);
        menuImageView = (RelativeLayout)findViewById(R.id.img_menu_main);
        menuImageView.setVisibility(View.VISIBLE);
        editTextUserName = (EditText)findViewById(R.id.edit_text_user_name);
        editTextMobile = (EditText)findViewById(R.id.edit_text_mobile);
        editTextMobile.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        // Installed after the input type, this key listener limits typed characters to the ten
        // digits.
        editTextMobile.setKeyListener(DigitsKeyListener.getInstance("0123456789"));
        editTextNewPassword = (EditText)findViewById(R.id.edit_text_new_password);
        editTextConfirmPassword = (EditText)findViewById(R.id.edit_text_confirm_password);
        layoutUpdate =(RelativeLayout) findViewById(R.id.layout_update_profile);
        spinnerCountryCode = (Spinner)findViewById(R.id.spinner_country_code);
    }

    /**
     * Called on the background thread. The list is replaced before parsing, so if the reply fails
     * to parse, it stays empty or holds only the entries read before the error. "status" is
     * optional, but a missing "countryISDList" throws, and the catch leaves the list empty.
     */
    public void parseSuccessJsonReponseCountryList(String result) {
        JSONArray jsonArray;
        countryCodeList = new ArrayList<>();
        try {
            JSONObject mainJsonObject = new JSONObject(result);
            if (mainJsonObject.has("status")) {
                statusCountryCode = mainJsonObject.getString("status");
            }
            jsonArray = mainJsonObject.getJSONArray("countryISDList");
            JsonParser jsonParser = new JsonParser();
            for (int i = 0; i < jsonArray.length(); i++) {
                CountryCode code = (CountryCode) jsonParser.parseJsonObject(CountryCode.class, jsonArray.getJSONObject(i));
                countryCodeList.add(code);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void onSpinnerItemSelected() {
        spinnerCountryCode.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The spinner position is used directly as an index into countryCodeList, so
                // adapter rows must stay in list order.
                countryCodeSelected = countryCodeList.get(position);
                Debug.out("SELECTED COUNTRY :" + countryCodeSelected.getCountryname());
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /**
     * Builds the adapter on the background thread from a String array sized to the list, together
     * with the list itself. It is attached to the spinner only in onPostExecute, on the UI thread.
     */
    private void createSpinnerData() {
        String arrayCountryCode[] = new String[countryCodeList.size()];

        arrayAdapter = new MyAdapter(this, R.layout.row_spinner, arrayCountryCode,countryCodeList);


    }
    @Override
    public void onResume() {
        super.onResume();
        // Records a screen view through the application singleton on every resume, not only on
        // first creation.
        MyApplication.getInstance().trackScreenView(getString(R.string.profile_activity));
    }

    /**
     * Handles both the load and the update requests and decides between them by reading keyAPI
     * when it runs.
     */
    private class BackgroundTask extends AsyncTask<Void, Void, Void> {

        public ProgressDialog progress;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progress = new ProgressDialog(ProfileActivity.this);
            progress.setMessage("Please wait loading...");
            progress.show();
            // Made non-cancelable so the user cannot dismiss the dialog while the request is still
            // running.
            progress.setCancelable(false);
        }

        @Override
        protected Void doInBackground(Void... voids) {

            try {
                String url = "";
                String responce = "";
                String body = null;
                // In GET mode, the country list is fetched and parsed first, then the profile URL
                // is built. The profile call itself is the shared request further down.
                if(keyAPI.equalsIgnoreCase("GET")){
                    String urlISDCode = Util.MAIN_URL + "getCountryISDList&installationId="+SplashActivity.installationID;
                    responce = util.callAPI(urlISDCode);
                    parseSuccessJsonReponseCountryList(responce);
                    createSpinnerData();

                    Debug.out("RESPONSE ISD URL :" + "");
                    url = Util.MAIN_URL + "GetUserProfileDetail&installationId=" + SplashActivity.installationID + "&tokenId=" + LoginActivity.userBean.getTokenId() + "&deviceId=" + SplashActivity.deviceID;
                }
                if(keyAPI.equalsIgnoreCase("UPDATE")){
                    // The token and the new password go in the POST body, out of the URL
                    url =Util.MAIN_URL + "updateUserProfilePassword&installationId=" + SplashActivity.installationID;
                    // Each form value is URL-encoded as UTF-8 except the ISD code, which is
                    // appended as is. If no country has been selected, countryCodeSelected is null
                    // and this line throws; the catch then records a FAIL result.
                    body = "tokenId=" + URLEncoder.encode(LoginActivity.userBean.getTokenId(), "UTF-8") +"&userPassword="+URLEncoder.encode(newPassword, "UTF-8")+"&userName="+URLEncoder.encode(userName, "UTF-8")+"&userMobile="+URLEncoder.encode(mobile, "UTF-8")+"&userMobileISD="+countryCodeSelected.getIsdcode();
                }

               // A GET is sent when there is no body (load mode), and a form POST otherwise. In
               // both modes the reply replaces profileDataBean; after an update only its status
               // and message are read.
               responce = body == null ? util.callAPI(url) : util.httpPostFormRequest(url, body);
                // The URL carries the token, so it is not logged
                Debug.out("RESPONSE :" + responce);

                JsonParser parser = new JsonParser();
                JSONObject mainObj = new JSONObject(responce);

                // onPostExecute decides between filling the form and showing an alert by reading
                // the status of this parsed object.
                profileDataBean = (ProfileDataBean) parser.parseJsonObject(ProfileDataBean.class, mainObj);


            } catch (Exception e) {
                e.printStackTrace();
                // A failed call or an unreadable reply is shown as a failure, not as the last reply
                profileDataBean = new ProfileDataBean();
                profileDataBean.setStatus("FAIL");
                profileDataBean.setResponseMessage(getString(R.string.Internet_Connection));
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {

            try {
                // The dialog is dismissed first so it closes even if a later step throws into the
                // catch.
                progress.dismiss();
                if (keyAPI.equalsIgnoreCase("GET")) {
                    // The adapter and selection listener are attached before setData, so the
                    // selection made in setData reaches countryCodeSelected.
                    spinnerCountryCode.setAdapter(arrayAdapter);
                    onSpinnerItemSelected();
                    // Status is compared with "OK" case-insensitively; any other value shows the
                    // server's message.
                    if (profileDataBean.getStatus().equalsIgnoreCase("OK")) {
                        setData();
                    } else {
                        util.alertboxConnectivity(getString(R.string.info_title), profileDataBean.getResponseMessage());
                    }

                } else {
                    if (profileDataBean.getStatus().equalsIgnoreCase("OK")) {
                        // Clearing the new-password field fires its watcher, which resets
                        // newPassword to "".
                        editTextNewPassword.setText("");
                        editTextConfirmPassword.setText("");
                        util.alertboxForMainPage(getString(R.string.info_title), getString(R.string.profile_update_success_message));
                    } else {
                        util.alertboxConnectivity(getString(R.string.info_title), profileDataBean.getResponseMessage());
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    //Left Drawer
    public void initializeDrawer() {
        // Items are added in display order. The three corporate entries appear only for a user
        // with a non-empty corporate name, and Log Out appears only when the token is non-empty.
        dataList = new ArrayList<>();
        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        mDrawerList = (ListView) findViewById(R.id.left_drawer);

        mDrawerLayout.setDrawerShadow(R.drawable.drawer_shadow,
                Gravity.START);
        dataList.add(new DrawerItem("", ""));
        dataList.add(new DrawerItem("Ask a Doctor", getString(R.string.font_awesome_user_md)));
        dataList.add(new DrawerItem("Ask a Specialist", getString(R.string.font_awesome_stethescope)));

        if (LoginActivity.userBean != null) {
            if (LoginActivity.userBean.getCorporateName() != null && !LoginActivity.userBean.getCorporateName().equals("")) {
                dataList.add(new DrawerItem("Ask a Dietitian", getString(R.string.font_awesome_user_md)));
                dataList.add(new DrawerItem("Phone Consultation", getString(R.string.font_awesome_phone)));
                dataList.add(new DrawerItem("Get a Call from Counselor", getString(R.string.font_awesome_phone)));

            }
        }
        dataList.add(new DrawerItem("MY ACCOUNT", ""));
        dataList.add(new DrawerItem("My Consultations", getString(R.string.font_awesome_comments)));
        dataList.add(new DrawerItem("Payment History", getString(R.string.font_awesome_usd)));

        dataList.add(new DrawerItem("Report a Problem", getString(R.string.font_awesome_reply)));
        dataList.add(new DrawerItem("Contact Us", getString(R.string.font_awesome_phone)));
        dataList.add(new DrawerItem("Refer a Friend", getString(R.string.font_awesome_share_square)));
        dataList.add(new DrawerItem("Blog", getString(R.string.font_awesome_blog)));
        dataList.add(new DrawerItem("Rate the app", getString(R.string.font_rate_app)));
        if (!LoginActivity.userBean.getTokenId().equals("")) {
            dataList.add(new DrawerItem("Log Out", getString(R.string.font_awesome_logout)));
        }


        // The adapter is given the drawer layout and list view as well as the items.
        adapter = new CustomDrawerAdapter(this, R.layout.custom_drawer_item,
                dataList, mDrawerLayout, mDrawerList);


        mDrawerList.setAdapter(adapter);

        // Created with a null toolbar; opening or closing the drawer calls invalidateOptionsMenu
        // so the options menu is rebuilt.
        mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout,
                null, R.string.app_name, R.string.app_name) {
            @Override
            public void onDrawerClosed(View view) {
                invalidateOptionsMenu();
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                invalidateOptionsMenu();
            }
        };

        // Registers the toggle so it receives the drawer's open and close events.
        mDrawerLayout.setDrawerListener(mDrawerToggle);
    }

}
