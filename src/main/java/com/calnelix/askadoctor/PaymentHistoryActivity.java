/*
 * Shows a logged-in user's payment transactions in a list, with a slide-out navigation drawer and
 * a search panel that can be toggled. onCreate checks the token, binds the views, fills the drawer
 * and starts BackgroundTask. BackgroundTask calls the paymentHistory endpoint off the UI thread
 * and parses the JSON into the paymentHistoryBean field. On the UI thread it then either builds
 * CustomAdapter over the parsed transactions or shows an alert that closes the screen. The search
 * listeners share the isShowSearch and searchKey fields, and the home button clears static state
 * held by other activities before opening MainActivity.
 */
package com.calnelix.askadoctor;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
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
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.calnelix.app.MyApplication;
import com.calnelix.bean.PaymentHistoryBean;
import com.calnelix.bean.TransactionDetailBean;
import com.calnelix.utility.JsonParser;
import com.calnelix.utility.Util;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * This class represents the Payment History Page Activity.
 */
public class PaymentHistoryActivity extends Activity {

    private Context context;
    private LinearLayout wholeLayout;
    private EditText searchEditText;
    private TextView goBtn;
    private RelativeLayout layoutSearch;
    /**
     * Holds "true" while the search panel is hidden, so the next tap on the search icon shows it,
     * and "false" while it is visible; every listener that hides the panel sets it back to "true".
     */
    private String isShowSearch = "true";
    /**
     * Holds the text last read from the search box; an empty value never starts
     * SearchResultActivity.
     */
    private String searchKey = "";
    private RelativeLayout imageViewHome;
    RelativeLayout searchImageView;
    RelativeLayout menuImageView, backImageView;
    private TextView txtAskADoctor;
    private DrawerLayout mDrawerLayout;
    private ListView mDrawerList;
    private ActionBarDrawerToggle mDrawerToggle;
    List<DrawerItem> dataList;
    CustomDrawerAdapter adapter;
    private Util util;
    private ListView listViewPaymentHistory;
    /**
     * Written by parseSuccessJsonReponse on the background thread and read in onPostExecute;
     * AsyncTask runs onPostExecute only after doInBackground returns, so the UI thread sees the
     * finished bean.
     */
    private PaymentHistoryBean paymentHistoryBean;
    RelativeLayout deleteImageView;

    /**
     * This method is called when the activity is first created. <br>
     * If the user is logged in, the views, action bar and drawer are set up and the payment history is loaded;
     * otherwise the login page is opened and this activity finishes.
     *
     * @param savedInstanceState the last saved state.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_payment_history);
        this.context = this;
        util = new Util(this);
        // LoginActivity.userBean is static and filled elsewhere; an empty token means no session,
        // so nothing on this screen is built.
        if (!LoginActivity.userBean.getTokenId().equals("")) {
            // getID must run first because setActionBar, the listeners and the list adapter all
            // use the view fields it assigns.
            getID();
            setActionBar();
            initializeDrawer();
            // The request is started before the listeners are attached, but its result is applied
            // later on the UI thread, after onCreate has finished.
            new BackgroundTask().execute();
            onClickSearch();
            onClickHome();
            onClickGoButton();
            onClickSearchEditText();
            onClickWholeLayout();
        } else {
            Intent iLogin = new Intent(this, LoginActivity.class);
            startActivity(iLogin);
            finish();
        }
    }

    private void onClickSearchEditText() {
        searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The box is read on every editor action, but only the search action below leads
                // anywhere.
                searchKey = searchEditText.getText().toString();
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    // The keyboard is hidden before the empty check, so pressing search on an
                    // empty box still closes it.
                    imm.hideSoftInputFromWindow(getWindow().getCurrentFocus().getWindowToken(), 0);
                    if (!searchKey.equalsIgnoreCase("")) {
                        layoutSearch.setVisibility(View.GONE);
                        isShowSearch = "true";
                        Intent iSearchResult = new Intent(PaymentHistoryActivity.this, SearchResultActivity.class);
                        iSearchResult.putExtra("SEARCH_KEY", searchKey);
                        startActivity(iSearchResult);
                    }
                }
                // Returning false lets the editor carry on with its default handling of the
                // action.
                return false;
            }
        });
    }

    private void onClickGoButton() {
        goBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                searchKey = searchEditText.getText().toString();
                // With text, the panel is hidden and SearchResultActivity receives the text under
                // "SEARCH_KEY". Without text, the Go button only hides the panel.
                if (!searchKey.equalsIgnoreCase("")) {
                    layoutSearch.setVisibility(View.GONE);
                    isShowSearch = "true";
                    Intent iSearchResult = new Intent(PaymentHistoryActivity.this, SearchResultActivity.class);
                    iSearchResult.putExtra("SEARCH_KEY", searchKey);
                    startActivity(iSearchResult);
                } else {
                    layoutSearch.setVisibility(View.GONE);
                    isShowSearch = "true";
                }
            }
        });
    }

    private void onClickSearch() {
        searchImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The box is cleared on every tap, both when opening and when closing the panel,
                // so earlier text is never kept.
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

    private void onClickHome() {
        imageViewHome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // These resets clear the follow-up flag, the query, the chosen specialty and the
                // attached images, which are static in other activities, so MainActivity opens
                // without a half-built question.
                if (QuestionDetailActivity.followupBean != null) {
                    QuestionDetailActivity.followupBean.setIsFollowup(false);
                }
                MainActivity.query = "";
                AskASpecialtyActivity.selectedSpecialty = null;
                if (!MainActivity.attachedImageList.isEmpty()) {
                    MainActivity.attachedImageList.clear();
                }
                Intent intent = new Intent(PaymentHistoryActivity.this, MainActivity.class);
                startActivity(intent);
            }
        });
    }

    private void setActionBar() {
        // The shared header layout is reused here with this screen's title.
        txtAskADoctor.setText("Payment History");
        menuImageView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mDrawerLayout.openDrawer(Gravity.LEFT);
                // The keyboard is hidden inside try because getCurrentFocus returns null when no
                // view has focus; the exception is then only printed and the drawer stays open.
                try {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void onClickWholeLayout() {
        wholeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap anywhere on the page closes an open search panel and leaves a hidden one
                // hidden.
                if (isShowSearch.equalsIgnoreCase("false")) {
                    layoutSearch.setVisibility(View.GONE);
                    isShowSearch = "true";
                }
            }
        });
    }

    /**
     * This method is used to instantiate all the Views refer to the view through the Reference Id. <br>
     */
    private void getID() {
        wholeLayout = (LinearLayout) findViewById(R.id.whole_layout);
        searchEditText = (EditText) findViewById(R.id.edit_text_search);
        goBtn = (TextView) findViewById(R.id.goBtn);
        layoutSearch = (RelativeLayout) findViewById(R.id.layout_search);
        imageViewHome = (RelativeLayout) findViewById(R.id.img_home);
        // Of the four header buttons, home and the main menu are shown, while the search icon and
        // img_menu, held as backImageView, are hidden.
        imageViewHome.setVisibility(View.VISIBLE);
        searchImageView = (RelativeLayout) findViewById(R.id.img_search);
        searchImageView.setVisibility(View.GONE);
        txtAskADoctor = (TextView) findViewById(R.id.txt_Ask_a_doctor);
        backImageView = (RelativeLayout) findViewById(R.id.img_menu);
        backImageView.setVisibility(View.GONE);
        menuImageView = (RelativeLayout) findViewById(R.id.img_menu_main);
        menuImageView.setVisibility(View.VISIBLE);
        listViewPaymentHistory = (ListView) findViewById(R.id.list_view_payment_history);
    }

    /**
     * This method is parse the response to object.
     *
     * @param strResponse the JSON response of the payment history call.
     */

    public void parseSuccessJsonReponse(String strResponse) {
        // A new bean replaces any earlier one, so a failed parse never leaves old results behind.
        paymentHistoryBean = new PaymentHistoryBean();
        List<TransactionDetailBean> transactionDetailBeanList = new ArrayList<>();
        JSONObject jsonobject = null;
        try {
            jsonobject = new JSONObject(strResponse);
            // status and responseMessage are optional and stay unset when missing. The
            // "trasactionDetails" array is required: if it is missing, getJSONArray throws, the
            // catch below prints it, and no transaction list is set on the bean.
            if (jsonobject.has("status")) {
                String status = jsonobject.getString("status");
                paymentHistoryBean.setStatus(status);
            }

            if (jsonobject.has("responseMessage")) {
                String responseMessage = jsonobject.getString("responseMessage");
                paymentHistoryBean.setResponseMessage(responseMessage);
            }

            JSONArray jsonTransArray = jsonobject.getJSONArray("trasactionDetails");
            JsonParser parser = new JsonParser();
            for (int i = 0; i < jsonTransArray.length(); i++) {
                JSONObject jsonObject = jsonTransArray.getJSONObject(i);
                // JsonParser maps each array element onto a TransactionDetailBean, and the list
                // keeps the server's order, so row n shows the nth element.
                TransactionDetailBean transactionDetailBean = (TransactionDetailBean) parser.parseJsonObject(TransactionDetailBean.class, jsonObject);
                transactionDetailBeanList.add(transactionDetailBean);
            }
            paymentHistoryBean.setTransactionDetailBeanList(transactionDetailBeanList);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void createCustomAdapter(List<TransactionDetailBean> transactionDetailBeanList) {
        // The array holds only nulls; its length makes ArrayAdapter report one row per
        // transaction, while getView reads the real data from the bean list by position.
        String[] values = new String[transactionDetailBeanList.size()];
        CustomAdapter adapter = new CustomAdapter(context, R.layout.row_payment_history, values, transactionDetailBeanList);
        listViewPaymentHistory.setAdapter(adapter);
    }

    public class CustomAdapter extends ArrayAdapter<String> {

        /**
         * Replaced in the constructor by the caller's list, which is kept as given rather than
         * copied.
         */
        List<TransactionDetailBean> transactionDetailBeanList = new ArrayList<>();

        public CustomAdapter(Context context, int resource, String[] objects, List<TransactionDetailBean> transDetailBeanList) {
            super(context, resource, objects);
            this.transactionDetailBeanList = transDetailBeanList;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // The owning Activity's inflater is used, and each call inflates a new row view.
            LayoutInflater inflater = ((Activity) context).getLayoutInflater();
            View rowView = inflater.inflate(R.layout.row_payment_history, parent, false);
            TextView txtDoctorCategory = (TextView) rowView.findViewById(R.id.txt_doctor_category);
            TextView txtTransactionId = (TextView) rowView.findViewById(R.id.txt_transaction_id);
            TextView txtTransactionDate = (TextView) rowView.findViewById(R.id.txt_transaction_date);
            TextView txtTransactionStatus = (TextView) rowView.findViewById(R.id.txt_transaction_status);
            TextView txtTransactionAmount = (TextView) rowView.findViewById(R.id.txt_transaction_amount);

            TransactionDetailBean transactionDetailBean;
            transactionDetailBean = transactionDetailBeanList.get(position);
            txtDoctorCategory.setText(transactionDetailBean.getProductPackage());
            // The text "Transaction ID: " is put in front of the server's payment id.
            txtTransactionId.setText("Transaction ID: " + transactionDetailBean.getPaymentId());

            String dateTime = getDateMonthYear(transactionDetailBean.getPaymentTime());
            // getDateMonthYear returns an empty string when the date cannot be parsed, so split
            // gives a single empty element; the date is then shown as the server sent it.
            String[] strArrayDate = dateTime.split("####");

            // When the date splits into day, month and year, each part is parsed as an int and
            // passed to util.dateFormat. The month is already 1-based, because getDateMonthYear
            // adds 1.
            String date = strArrayDate.length < 3 ? transactionDetailBean.getPaymentTime() : util.dateFormat(Integer.parseInt(strArrayDate[0]), Integer.parseInt(strArrayDate[1]), Integer.parseInt(strArrayDate[2]));

            txtTransactionDate.setText(date);
            txtTransactionStatus.setText(transactionDetailBean.getPaymentStatus());
            // The amount goes through util.setTwoDigitAfterDecimal and is then read as HTML, so
            // any markup in the returned string is shown as formatting.
            txtTransactionAmount.setText(Html.fromHtml(util.setTwoDigitAfterDecimal(transactionDetailBean.getPaymentAmount())));
            return rowView;
        }
    }

    private class BackgroundTask extends AsyncTask<Void, Void, Void> {
        public ProgressDialog progress;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog is created here, before the request starts, and dismissed first in
            // onPostExecute.
            progress = new ProgressDialog(PaymentHistoryActivity.this);
            progress.setMessage("Please wait loading...");
            progress.show();

        }

        @Override
        protected Void doInBackground(Void... params) {

            try {
                // The URL is built by adding the installationId and tokenId query parameters to
                // MAIN_URL; both values are static fields of other activities.
                String strUrl = Util.MAIN_URL + "paymentHistory&installationId=" + SplashActivity.installationID + "&tokenId=" + LoginActivity.userBean.getTokenId();
                String strResponse = util.callAPI(strUrl);
                // Parsing runs on this worker thread, so no views are touched here; views change
                // only in onPostExecute.
                parseSuccessJsonReponse(strResponse);
                // The token is left out of the logged URL
                Debug.out("RESPONSE :" + strResponse + "\nURL :" + Util.MAIN_URL + "paymentHistory&installationId=" + SplashActivity.installationID);
            } catch (Exception e) {
                // A failed call or parse is only printed, so onPostExecute still runs and decides
                // from whatever the bean holds.
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            try {
                progress.dismiss();
                // Only a status of "OK", in any letter case, shows the list. Any other status, or no
                // reply, shows the server's message or the connection alert and closes the screen.
                if (paymentHistoryBean.getStatus().equalsIgnoreCase("OK")) {
                    // A reply with status OK that also carries a responseMessage shows that
                    // message and closes the screen; the list is built only when OK comes with no
                    // message.
                    if (paymentHistoryBean.getResponseMessage() != null) {
                        util.alertboxWithFinish(getString(R.string.info_title), paymentHistoryBean.getResponseMessage(), PaymentHistoryActivity.this);


                    } else {
                        createCustomAdapter(paymentHistoryBean.getTransactionDetailBeanList());

                    }
                } else {
                    String message = paymentHistoryBean.getResponseMessage();
                    util.alertboxWithFinish(getString(R.string.info_title), message != null ? message : getString(R.string.Internet_Connection), PaymentHistoryActivity.this);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }



    /**
     * Retrieves the day, month and year.
     *
     * @param dateTime The String holding the date in "dd MMM yyyy" format.
     * @return The day, month and year joined by "####", or an empty String if parsing fails.
     */
    private String getDateMonthYear(String dateTime) {
        // Stays empty unless every step below succeeds, so a parse failure returns "" rather than
        // a partial result.
        String strDesireFormat = "";
        String strDate = "";
        try {
            Date date = null;
            // The Calendar only pulls fields out of the parsed Date; its own current time is
            // overwritten by setTime.
            Calendar cal = Calendar.getInstance();
            SimpleDateFormat sdf;
            // The server writes the month abbreviation in "MMM" in English, whatever the device's
            // language.
            sdf = new SimpleDateFormat("dd MMM yyyy", Locale.ENGLISH);
            date = sdf.parse(dateTime);
            cal.setTime(date);
            // Calendar.MONTH counts from 0, so 1 is added: a string whose month part is the third
            // month gives 3, and the result reads day####3####year.
            int month = cal.get(Calendar.MONTH) + 1;
            // The day is written without a leading zero, so "05" in the input comes out as "5".
            strDate = "" + cal.get(Calendar.DAY_OF_MONTH);
            strDate += "####" + month;
            strDate += "####" + cal.get(Calendar.YEAR);
            strDesireFormat = strDate;

        } catch (Exception e) {
            e.printStackTrace();
        }
        return strDesireFormat;
    }

    /**
     * This method calls the superclass' implementation and then tracks the screen view.
     */
    @Override
    public void onResume() {
        super.onResume();
        // The screen is tracked each time it comes to the foreground, including on return from
        // another activity, not only when it is created.
        MyApplication.getInstance().trackScreenView(getString(R.string.payment_history_activity));
    }

    /**
     * This method initializes the navigation drawer.
     * It contains all menu items and their images.
     */
    public void initializeDrawer() {

        // A new list is built on each call, so calling this again does not duplicate entries.
        dataList = new ArrayList<>();
        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        mDrawerList = (ListView) findViewById(R.id.left_drawer);

        mDrawerLayout.setDrawerShadow(R.drawable.drawer_shadow, GravityCompat.START);

        // An item with an empty title and icon starts the list, ahead of the menu entries.
        dataList.add(new DrawerItem("", ""));

        dataList.add(new DrawerItem("Ask a Doctor", getString(R.string.font_awesome_user_md)));

        dataList.add(new DrawerItem("Ask a Specialist", getString(R.string.font_awesome_stethescope)));
        // The dietitian, phone consultation and counselor entries appear only when the user has a
        // non-empty corporate name.
        if (LoginActivity.userBean != null && LoginActivity.userBean.getCorporateName() != null && !LoginActivity.userBean.getCorporateName().equals("")) {
            dataList.add(new DrawerItem("Ask a Dietitian", getString(R.string.font_awesome_user_md)));
            dataList.add(new DrawerItem("Phone Consultation", getString(R.string.font_awesome_phone)));
            dataList.add(new DrawerItem("Get a Call from Counselor", getString(R.string.font_awesome_phone)));
        }

        // "MY ACCOUNT" has no icon and splits the consultation entries from the account entries.
        dataList.add(new DrawerItem("MY ACCOUNT", ""));

        dataList.add(new DrawerItem("My Consultations", getString(R.string.font_awesome_comments)));
        dataList.add(new DrawerItem("Payment History", getString(R.string.font_awesome_usd)));
        dataList.add(new DrawerItem("Report a Problem", getString(R.string.font_awesome_reply)));
        dataList.add(new DrawerItem("Contact Us", getString(R.string.font_awesome_phone)));
        dataList.add(new DrawerItem("Refer a Friend", getString(R.string.font_awesome_share_square)));
        dataList.add(new DrawerItem("Blog", getString(R.string.font_awesome_blog)));
        dataList.add(new DrawerItem("Rate the app", getString(R.string.font_rate_app)));

        // onCreate calls this method only when the token is non-empty, so Log Out is always added
        // on this screen.
        if (!LoginActivity.userBean.getTokenId().equals("")) {
            dataList.add(new DrawerItem("Log Out", getString(R.string.font_awesome_logout)));
        }

        // CustomDrawerAdapter receives the drawer layout and list as well as the items.
        adapter = new CustomDrawerAdapter(this, R.layout.custom_drawer_item, dataList, mDrawerLayout, mDrawerList);
        mDrawerList.setAdapter(adapter);

        // The drawer image argument is null, and both accessibility strings use app_name.
        mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout, null, R.string.app_name, R.string.app_name) {

            public void onDrawerClosed(View view) {
                // Opening or closing the drawer invalidates the options menu, so it is rebuilt for
                // the new drawer state.
                invalidateOptionsMenu();
            }

            public void onDrawerOpened(View drawerView) {
                invalidateOptionsMenu();
            }
        };
        // The toggle is registered as the drawer's listener, so its open and close callbacks run
        // whenever the drawer moves.
        mDrawerLayout.setDrawerListener(mDrawerToggle);
    }
}
