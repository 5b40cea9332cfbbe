/*
 * Lists medical specialties fetched from a server, lets the user highlight one and go on to
 * MainActivity, and also offers a search panel and a navigation drawer. onCreate looks up the
 * views, then wires the title and menu button, builds the drawer, and, if a network is connected,
 * runs GetSpecialtyTask. That task shows a dialog, calls the API in the background, and parses the
 * JSON into the static SpecialtyListBean.specialtyList. When the status is "OK" it builds the
 * adapter, and afterwards attaches it to the list. The chosen specialty is kept in the static
 * selectedSpecialty, and the String flag isShowSearch tracks whether the search panel is open.
 */
package com.calnelix.askadoctor;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.drawerlayout.widget.DrawerLayout;

import com.calnelix.app.MyApplication;
import com.calnelix.bean.SpecialtyListBean;
import com.calnelix.bean.UserBean;
import com.calnelix.utility.Util;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AskASpecialtyActivity extends Activity {

    /**
     * Holds the "status" value of the last parsed response. doInBackground and onPostExecute
     * compare it with "OK" ignoring case, so a response without the key counts as a failure while
     * the field is still "".
     */
    private   String           status         = "";
    private Context   context;
    RelativeLayout    layoutSpecialty;

    private Typeface openSansRegular;

    private           EditText           searchEditText;
    private ListView                   specialtyList;
    private RelativeLayout             backImageView;
    private RelativeLayout             menuImageView;
    private Util                       util;
    private RelativeLayout             imageViewHome;
    private RelativeLayout             layoutAskAdoctorNow;

    private RelativeLayout     deleteImageView;
    private RelativeLayout searchImageView;
    /**
     * Stored as a String rather than a boolean: "true" means the search panel is hidden and the
     * next tap on the search icon will show it, and "false" means it is showing. Every handler
     * that hides the panel sets it back to "true".
     */
    private String             isShowSearch    = "true";
    private TextView           goBtn;
    private RelativeLayout     layoutSearch;
    private String searchKey = "";
    private LinearLayout       wholeLayout;

    private TextView                        txtAskADoctor;
    ArrayAdapter<String>                    specialtyListAdapter;
    TextView                                specialtyTextView;
    /**
     * The row view currently highlighted, kept so the next selection can clear its background
     * first.
     */
    private View row;


    /**
     * Set when a row is tapped and cleared by the home button. The Ask a Doctor Now handler
     * refuses to continue while it is null.
     */
    public static SpecialtyListBean selectedSpecialty;

    //NAVIGATION DRAWER FAMILITY
    List<DrawerItem> dataList;
    CustomDrawerAdapter  adapter;
    private DrawerLayout mDrawerLayout;
    private ListView mDrawerList;
    private ActionBarDrawerToggle mDrawerToggle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, or the call throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(R.layout.activity_ask_a_specialty);

        context = this;
        openSansRegular = Typeface.createFromAsset(getAssets(), "fonts/OpenSans-Regular.ttf");
        util = new Util(AskASpecialtyActivity.this);
        // The order matters: getID assigns the view fields that setActionBar and the click setters
        // below use, and initializeDrawer assigns mDrawerLayout, which the menu button's listener
        // opens.
        getID();
        setActionBar();
        initializeDrawer();

        // When offline the task never runs, so the list gets no adapter and stays empty until the
        // screen is created again.
        if (checkInternetConnection()) {
            new GetSpecialtyTask().execute();
        }
        else {
            util.alertboxConnectivity(getString(R.string.info_title),
                    getString(R.string.Internet_Connection));
        }

        onClickAskADoctorNow();
        onClickHome();
        onClickSearch();
        onClickGoButton();
        onClickSearchEditText();
        onClickWholeLayout();
    }


    /**
     * A tap anywhere on the outer layout closes the search panel, but only if it is open.
     */
    private void onClickWholeLayout() {
        wholeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isShowSearch.equalsIgnoreCase("false")) {
                    layoutSearch.setVisibility(View.GONE);
                    isShowSearch = "true";
                }
            }
        });
    }

    private void onClickSearchEditText() {

        // The text is read on every editor action, but only the keyboard's search action hides the
        // keyboard and opens results. Returning false lets the system's default handling go on.
        searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView arg0, int actionId, KeyEvent arg2) {
                searchKey = searchEditText.getText().toString();
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(
                            INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(
                            getWindow().getCurrentFocus().getWindowToken(), 0);
                    // Unlike the Go button, an empty query here leaves the panel open.
                    if (!searchKey.equalsIgnoreCase("")) {
                        layoutSearch.setVisibility(View.GONE);
                        isShowSearch = "true";
                        Intent intent = new
                                Intent(AskASpecialtyActivity.this, SearchResultActivity.class);
                        intent.putExtra("SEARCH_KEY", searchKey);
                        startActivity(intent);

                    }
                }
                return false;
            }
        });
    }

    /**
     * A non-empty query opens SearchResultActivity with the text under the "SEARCH_KEY" extra. In
     * both branches the panel is closed and the flag reset.
     */
    private void onClickGoButton() {
        goBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchKey = searchEditText.getText().toString();
                if (!searchKey.equalsIgnoreCase("")) {
                    layoutSearch.setVisibility(View.GONE);
                    isShowSearch = "true";
                    Intent intent = new
                            Intent(AskASpecialtyActivity.this, SearchResultActivity.class);
                    intent.putExtra("SEARCH_KEY", searchKey);
                    startActivity(intent);
                }
                else {
                    layoutSearch.setVisibility(View.GONE);
                    isShowSearch = "true";
                }
            }
        });
    }

    private void onClickSearch() {
        searchImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap on the search icon clears the old text, then toggles the panel between
                // shown and hidden.
                searchEditText.setText("");

                if (isShowSearch.equalsIgnoreCase("false")) {
                    layoutSearch.setVisibility(View.GONE);
                    isShowSearch = "true";
                }
                else {
                    layoutSearch.setVisibility(View.VISIBLE);
                    isShowSearch = "false";
                }
            }
        });
    }

    private void onClickHome() {
        imageViewHome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Going home resets the shared state: the follow-up flag is turned off, the query
                // is emptied, the selection is cleared and attached images are dropped before
                // MainActivity starts.
                if (QuestionDetailActivity.followupBean != null) {
                    QuestionDetailActivity.followupBean.setIsFollowup(false);
                }
                MainActivity.query = "";
                selectedSpecialty = null;
                if (!MainActivity.attachedImageList.isEmpty()) {
                    MainActivity.attachedImageList.clear();
                }
                Intent intent = new Intent(AskASpecialtyActivity.this,MainActivity.class);
                startActivity(intent);
            }
        });
    }

    private void onClickAskADoctorNow() {
        layoutAskAdoctorNow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike the home button, this path keeps selectedSpecialty set while clearing the
                // other shared state, and with no selection it shows a prompt instead of moving
                // on.
                if(selectedSpecialty!=null){
                    if (!MainActivity.attachedImageList.isEmpty()) {
                        MainActivity.attachedImageList.clear();
                    }
                    MainActivity.query = "";
                    if (QuestionDetailActivity.followupBean != null) {
                        QuestionDetailActivity.followupBean.setIsFollowup(false);
                    }
                    Debug.out("SELECTED SPECIALTY ID :"+selectedSpecialty.getId());
                    Intent intent = new Intent(AskASpecialtyActivity.this,MainActivity.class);
                    startActivity(intent);
                }else {
                    util.alertboxConnectivity(getString(R.string.info_title),
                            getString(R.string.select_specialty));
                }
            }
        });
    }

    private void setActionBar() {

        txtAskADoctor.setText("Ask A Specialist");

        menuImageView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // The keyboard is hidden after the drawer opens. getCurrentFocus returns null when
                // nothing has focus, so the resulting exception is caught and only logged.
                mDrawerLayout.openDrawer(Gravity.LEFT);
                // Hide keyboard
                try {
                    InputMethodManager imm = (InputMethodManager) getSystemService(
                            INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(
                            getCurrentFocus().getWindowToken(), 0);
                }
                catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void getID() {
        wholeLayout = (LinearLayout) findViewById(R.id.whole_layout);
        specialtyList = (ListView) findViewById(R.id.specialty_list_view);
        layoutAskAdoctorNow = (RelativeLayout) findViewById(R.id.layout_ask_doctor_now);
        // The back control is hidden and the main menu control shown, so this screen offers the
        // drawer rather than a back button.
        backImageView = (RelativeLayout) findViewById(R.id.img_menu);
        backImageView.setVisibility(View.GONE);
        menuImageView = (RelativeLayout) findViewById(R.id.img_menu_main);
        menuImageView.setVisibility(View.VISIBLE);
        searchImageView = (RelativeLayout) findViewById(R.id.img_search);
        searchEditText = (EditText) findViewById(R.id.edit_text_search);
        layoutSearch = (RelativeLayout) findViewById(R.id.layout_search);
        goBtn = (TextView) findViewById(R.id.goBtn);
        txtAskADoctor = (TextView) findViewById(R.id.txt_Ask_a_doctor);
        imageViewHome = (RelativeLayout) findViewById(R.id.img_home);
        imageViewHome.setVisibility(View.VISIBLE);
        searchImageView.setVisibility(View.VISIBLE);
    }

    private boolean checkInternetConnection() {
        // get Connectivity Manager object to check connection
        ConnectivityManager connec =
                (ConnectivityManager) getSystemService(
                        Context.CONNECTIVITY_SERVICE);
        // Check for network connections
        if (connec.getActiveNetworkInfo() != null && connec.getActiveNetworkInfo().isAvailable() &&
                connec.getActiveNetworkInfo().isConnected()) {
            return true;
        }
        else {
            return false;
        }
    }

    /* Parse specialty Json */
    public void parseSuccessJsonReponseSpecialty(String result) {
        // A new empty list replaces the static one before parsing, so earlier data never survives.
        // If the third element is malformed, for example, the first two beans stay in the list and
        // the exception is logged.
        SpecialtyListBean.specialtyList = new ArrayList<>();
        try {
            JSONObject jsondata = new JSONObject(result);

            if (jsondata.has("status")) {
                // If the key is missing, status keeps its earlier value rather than being cleared.
                status = jsondata.getString("status");
            }

            // getJSONArray throws when "specialities" is absent, which is caught below and leaves
            // the list empty.
            JSONArray specialitiesArray = jsondata.getJSONArray("specialities");
            for (int i = 0; i < specialitiesArray.length(); i++) {
                SpecialtyListBean SpecialtyBean = new SpecialtyListBean();
                JSONObject tempObject = specialitiesArray.getJSONObject(i);
                // Each field is copied only when its key is present, so a partial object still
                // becomes a bean.
                if (tempObject.has("id")) {
                    SpecialtyBean.setId(tempObject.getString("id"));
                }
                if (tempObject.has("speciality")) {
                    SpecialtyBean.setSpecialty(tempObject.getString("speciality"));
                }
                if (tempObject.has("synonyms")) {
                    SpecialtyBean.setSynonyms(tempObject.getString("synonyms"));
                }
                if (tempObject.has("displayName")) {
                    SpecialtyBean.setDisplayName(tempObject.getString("displayName"));
                }
                SpecialtyListBean.specialtyList.add(SpecialtyBean);
            }
            Debug.out("SPECIALTY LIST :"+SpecialtyListBean.specialtyList);

        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The flow runs in three stages: a non-cancelable progress dialog while loading, the request
     * and parsing off the UI thread, then attaching the result on the UI thread.
     */
    private class GetSpecialtyTask extends AsyncTask<Void, Void, Void> {

        public ProgressDialog progress;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progress = new ProgressDialog(AskASpecialtyActivity.this);
            progress.setMessage("Please wait loading...");
            progress.show();
            progress.setCancelable(false);
        }

        @Override
        protected Void doInBackground(Void... arg0) {

            try {
                // The request URL is Util.MAIN_URL followed by the getSpecialitiesList query and
                // the installation ID from SplashActivity.
                String URL = Util.MAIN_URL + "getSpecialitiesList&installationId=" +
                        SplashActivity.installationID;
                String result = util.callAPI(URL);
                Debug.out("SPECIALTY URL ASK A SPECIALIST :" + URL);
                parseSuccessJsonReponseSpecialty(result);

                // The adapter is built only on an "OK" status. Otherwise specialtyListAdapter
                // keeps its earlier value, which is null on first load, and the list stays empty.
                if (status.equalsIgnoreCase("OK")) {
                    createArticleAdapter(SpecialtyListBean.specialtyList);
                }
            }
            catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {

            // The dialog is dismissed before the adapter is set. A list that did not load shows
            // the connection alert; any failure here is only logged.
            try {
                progress.dismiss();
                specialtyList.setAdapter(specialtyListAdapter);
                if (!status.equalsIgnoreCase("OK"))
                    util.alertboxConnectivity(getString(R.string.info_title), getString(R.string.Internet_Connection));
            }
            catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    public void createArticleAdapter(List<SpecialtyListBean> specialtyList) {

        // The array only gives ArrayAdapter its row count, and its entries are all null. With 12
        // specialties it holds 12 nulls, so getCount is 12, and getView reads each row's bean from
        // the list by position.
        String[] value = new String[specialtyList.size()];
        specialtyListAdapter = new SpecialtyAdapter(context, R.layout.row_specialty, value,
                specialtyList);
    }

    /**
     * Rows come from the bean list held here, not from the String values passed to the superclass.
     */
    public class SpecialtyAdapter extends ArrayAdapter<String> {
        List<SpecialtyListBean> specialtyList = new ArrayList<SpecialtyListBean>();

        public SpecialtyAdapter(Context context, int resource, String[] values,
                                List<SpecialtyListBean> specialtyList) {
            super(context, resource, values);
            this.specialtyList = specialtyList;

        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LayoutInflater inflater = ((Activity) context).getLayoutInflater();
            // A fresh row is inflated on every call and convertView is ignored, so each row gets
            // its own tag and listener.
            View rowView = inflater.inflate(R.layout.row_specialty, parent, false);
            // These are activity fields, so after each call they point at the most recently built
            // row.
            specialtyTextView = (TextView) rowView.findViewById(R.id.txt_specialty);
            layoutSpecialty = (RelativeLayout) rowView.findViewById(R.id.layout_specialty);

            if (specialtyList.get(position).getDisplayName().startsWith("A") ||
                    specialtyList.get(position).getDisplayName().startsWith("E") ||
                    specialtyList.get(position).getDisplayName().startsWith("I") ||
                    specialtyList.get(position).getDisplayName().startsWith("O") ||
                    specialtyList.get(position).getDisplayName().startsWith("U")) {

            }
            specialtyTextView.setText(specialtyList.get(position).getSpecialty());
            specialtyTextView.setTypeface(openSansRegular);
            // The tag carries the row's bean so the click handler can recover it from the clicked
            // view.
            layoutSpecialty.setTag(specialtyList.get(position));
            layoutSpecialty.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UserBean user = util.getDataFromSharedPreference();
                    // The upgrade alert appears only when the package name is non-empty, lacks
                    // "AskSpecialist", and there is no corporate name. A package "Basic" with
                    // corporate name "" is blocked, while an empty package name or any non-empty
                    // corporate name goes on to selection.
                    if (!user.getPackageName().contains("AskSpecialist") &&
                            !user.getPackageName().equalsIgnoreCase("") && user.getCorporateName().equals("")) {
                        util.alertboxConnectivity(getString(
                                R.string.info_title),
                                getString(R.string.package_upgrade));
                    }else{
                        // The previous row's background is cleared first, then the new bean is
                        // stored and the tapped row is marked with a light blue.
                        if(row!=null){
                            row.setBackgroundResource(R.drawable.transparent);
                        }
                        selectedSpecialty = (SpecialtyListBean)v.getTag();
                        row = v;
                        v.setBackgroundColor(Color.parseColor("#CEE3F6"));
                    }
                }
            });
            return rowView;
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // The screen view is reported on every resume, not only on first creation.
        MyApplication.getInstance().trackScreenView(getString(R.string.ask_a_specialist_activity));

    }

    /*initialize navigation view for mobile*/
    public void initializeDrawer() {
        // The menu is rebuilt each time this runs. The first entry is blank and "MY ACCOUNT" has
        // no icon. Three items appear only for users with a non-empty corporate name, and Log Out
        // appears only when the token is non-empty.
        dataList = new ArrayList<DrawerItem>();
        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        mDrawerList = (ListView) findViewById(R.id.left_drawer);

        mDrawerLayout.setDrawerShadow(R.drawable.drawer_shadow, Gravity.START);

        dataList.add(new DrawerItem("", ""));
        dataList.add(new DrawerItem("Ask a Doctor", getString(R.string.font_awesome_user_md)));
        dataList.add(new DrawerItem("Ask a Specialist", getString(R.string.font_awesome_stethescope)));
        if (LoginActivity.userBean != null && LoginActivity.userBean.getCorporateName() != null && !
                LoginActivity.userBean.getCorporateName().equals("")) {
            dataList.add(new DrawerItem("Ask a Dietitian", getString(R.string.font_awesome_user_md)));
            dataList.add(new DrawerItem("Phone Consultation", getString(R.string.font_awesome_phone)));
            dataList.add(new DrawerItem("Get a Call from Counselor",getString(R.string.font_awesome_phone)));
        }
        dataList.add(new DrawerItem("MY ACCOUNT", ""));
        dataList.add(new DrawerItem("My Consultations", getString(R.string.font_awesome_comments)));
        dataList.add(new DrawerItem("Payment History", getString(R.string.font_awesome_usd)));
        dataList.add(new DrawerItem("Report a Problem", getString(R.string.font_awesome_reply)));
        dataList.add(new DrawerItem("Contact Us", getString(R.string.font_awesome_phone)));
        dataList.add(new DrawerItem("Refer a Friend", getString(R.string.font_awesome_share_square)));
        dataList.add(new DrawerItem("Blog", getString(R.string.font_awesome_blog)));
        dataList.add(new DrawerItem("Rate the app", getString(R.string.font_rate_app)));
        if (LoginActivity.userBean != null && !LoginActivity.userBean.getTokenId().equals("")) {
            dataList.add(new DrawerItem("Log Out", getString(R.string.font_awesome_logout)));
        }

        adapter = new CustomDrawerAdapter(this, R.layout.custom_drawer_item,
                dataList, mDrawerLayout, mDrawerList);
        mDrawerList.setAdapter(adapter);
        // The toggle is given no drawer icon. Its open and close callbacks only invalidate the
        // options menu, and it is registered as the drawer's listener below.
        mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout, null,
                R.string.app_name, R.string.app_name) {
            public void onDrawerClosed(View view) {
                invalidateOptionsMenu();
            }

            public void onDrawerOpened(View drawerView) {
                invalidateOptionsMenu();
            }
        };
        mDrawerLayout.setDrawerListener(mDrawerToggle);
    }
}
