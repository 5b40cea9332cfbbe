/*
 * Shows the contact screen. Each email, phone and social-link label opens the matching action: a
 * compose intent, a direct call, or an in-app web page. A side drawer and a search bar run
 * alongside, and the search state is kept in the isShowSearch string, which "true" means the bar
 * is hidden. onCreate binds the views in getID before any listener is set, because every setup
 * method after it uses those fields. Calls need the phone permission from API 23 up. makeCall asks
 * for it and only places the call if it is already granted.
 */
package com.calnelix.askadoctor;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.drawerlayout.widget.DrawerLayout;

import com.calnelix.app.MyApplication;
import com.calnelix.utility.Util;

import java.util.ArrayList;
import java.util.List;

/**
 * The activity is its own listener for the contact labels and the header icons. The drawer, search
 * and terms views use anonymous listeners instead.
 */
public class ContactUsActivity extends Activity implements OnClickListener {
    private TextView textViewEmailValue, textViewUSANumber, textViewUKNumber, textViewAustraliaNumber, textViewIndiaNumber, textViewTwitterLink, textViewFBLink, txtAskADoctor,
            goBtn;
    private EditText searchEditText;
    private RelativeLayout backImageView, imageViewHome, imageViewSearch, layoutTermsAndCondition, layoutSearch, menuImageView;
    private LinearLayout wholeLayout;
    /**
     * Request code passed with the permission request. It lets a permission result be matched to
     * this request.
     */
    private static final int REQUEST_CALL_PHONE = 1;
    private static String[] PERMISSIONS_CALL_PHONE = {
            "android.permission.CALL_PHONE"};
    private Context context;
    /**
     * isShowSearch works as a toggle: "false" means the search bar is open, so the next tap on the
     * icon or the page closes it. searchKey holds the text read at the last search action.
     */
    private String isShowSearch = "true", searchKey = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_contact_us);
        context = this;
        // util is assigned here, before the drawer is set up, although the field is declared
        // further down the class.
        util = new Util(this);
        getID();
        setActionBar();
        initializeDrawer();
        onClickGoButton();
        onClickSearchEditText();
        onClickWholeLayout();
        onClickTermsAndCondition();
    }

    /**
     * Any tap on the page body closes an open search bar. When the bar is already closed, the tap
     * does nothing.
     */
    private void onClickWholeLayout() {
        wholeLayout.setOnClickListener(new OnClickListener() {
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
        searchEditText
                .setOnEditorActionListener(new TextView.OnEditorActionListener() {
                    @Override
                    public boolean onEditorAction(TextView v, int actionId,
                                                  KeyEvent event) {
                        // The text is read on every editor action, but a search only starts for
                        // IME_ACTION_SEARCH with text that is not empty.
                        searchKey = searchEditText.getText().toString();
                        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                            // Hides the keyboard using the window's focused view, before deciding
                            // whether to search.
                            imm.hideSoftInputFromWindow(getWindow().getCurrentFocus().getWindowToken(), 0);
                            if (!searchKey.equalsIgnoreCase("")) {
                                layoutSearch.setVisibility(View.GONE);
                                isShowSearch = "true";
                                Intent intent = new Intent(ContactUsActivity.this,
                                        SearchResultActivity.class);
                                intent.putExtra("SEARCH_KEY", searchKey);
                                startActivity(intent);
                            }

                        }
                        // Returning false reports the action as not consumed, so the editor's
                        // default handling still runs.
                        return false;
                    }
                });
    }

    /**
     * set action bar
     */
    private void setActionBar() {
        txtAskADoctor.setText("Contact Us");
        menuImageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The drawer is opened before the keyboard is hidden. If no view has focus,
                // getCurrentFocus returns null, and the exception is caught after the drawer has
                // already opened.
                mDrawerLayout.openDrawer(Gravity.LEFT);
                try {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * terms and condition action
     */
    private void onClickTermsAndCondition() {
        layoutTermsAndCondition.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sets the shared static flag to "false" before the terms page opens. The flag is
                // visible to other classes.
                Util.notSignInFlag = "false";
                Intent intent = new Intent(ContactUsActivity.this, WebviewActivity.class);
                // Loads a page bundled in the app's assets, not one from the network.
                intent.putExtra("WEB_URL", "file:///android_asset/tandc.html");
                intent.putExtra("TITLE", "Terms and Conditions");
                startActivity(intent);
            }
        });
    }

    /**
     * get id
     */
    private void getID() {
        wholeLayout = (LinearLayout) findViewById(R.id.whole_layout);
        txtAskADoctor = (TextView) findViewById(R.id.txt_Ask_a_doctor);
        textViewEmailValue = (TextView) findViewById(R.id.txt_email_cutomer_care);
        textViewUSANumber = (TextView) findViewById(R.id.txt_usa_number);
        textViewUKNumber = (TextView) findViewById(R.id.txt_uk_number);
        textViewAustraliaNumber = (TextView) findViewById(R.id.txt_australia_number);
        textViewIndiaNumber = (TextView) findViewById(R.id.txt_india_number);
        textViewTwitterLink = (TextView) findViewById(R.id.txt_twitter_link);
        textViewFBLink = (TextView) findViewById(R.id.txt_fb_link);
        layoutTermsAndCondition = (RelativeLayout) findViewById(R.id.layout_terms_and_condition);
        backImageView = (RelativeLayout) findViewById(R.id.img_menu);
        // The same header layout holds both icons. This screen hides the back icon and shows the
        // drawer icon.
        backImageView.setVisibility(View.GONE);
        menuImageView = (RelativeLayout) findViewById(R.id.img_menu_main);
        menuImageView.setVisibility(View.VISIBLE);
        textViewEmailValue.setOnClickListener(this);
        textViewUSANumber.setOnClickListener(this);
        textViewUKNumber.setOnClickListener(this);
        textViewAustraliaNumber.setOnClickListener(this);
        textViewIndiaNumber.setOnClickListener(this);
        textViewTwitterLink.setOnClickListener(this);
        textViewFBLink.setOnClickListener(this);
        imageViewHome = (RelativeLayout) findViewById(R.id.img_home);
        imageViewHome.setVisibility(View.VISIBLE);
        imageViewSearch = (RelativeLayout) findViewById(R.id.img_search);
        imageViewHome.setVisibility(View.VISIBLE);
        searchEditText = (EditText) findViewById(R.id.edit_text_search);
        layoutSearch = (RelativeLayout) findViewById(R.id.layout_search);
        goBtn = (TextView) findViewById(R.id.goBtn);
        // The search icon is hidden, though it keeps its click listener.
        imageViewSearch.setVisibility(View.GONE);
        imageViewSearch.setOnClickListener(this);
        imageViewHome.setOnClickListener(this);
    }

    /**
     * send mail
     *
     * @param emailAddress
     * @param emailSubject
     */
    public void composeEmail(String[] emailAddress, String emailSubject) {
        // With ACTION_SENDTO and a bare mailto URI, only apps that handle mailto are matched. The
        // address and subject go in as extras.
        Intent intent = new Intent(Intent.ACTION_SENDTO);
        intent.setData(Uri.parse("mailto:")); // only email apps should handle this
        intent.putExtra(Intent.EXTRA_EMAIL, emailAddress);
        intent.putExtra(Intent.EXTRA_SUBJECT, emailSubject);
        // If no app resolves the intent, nothing happens. This avoids starting an activity that no
        // app can handle.
        if (intent.resolveActivity(getPackageManager()) != null) {
            startActivity(intent);
        }
    }

    /**
     * Method to apply call
     *
     * @param phone
     */
    private void makeCall(String phone) {
        // From API 23 up, ACTION_CALL needs the permission granted at runtime. Below that, it is
        // granted at install, and the call starts at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkCallPhonePermission()) {
                // The label's trimmed text becomes the number. For example, a label of " 123 "
                // gives the URI "tel:123".
                String uri = "tel:" + phone;
                Intent intent = new Intent(Intent.ACTION_CALL);
                intent.setData(Uri.parse(uri));
                startActivity(intent);
            } else {
                // On this tap the permission is only requested and no call starts. The user has to
                // tap the number again after granting it.
                requestPermission();
            }
        } else {
            String uri = "tel:" + phone;
            Intent intent = new Intent(Intent.ACTION_CALL);
            intent.setData(Uri.parse(uri));
            startActivity(intent);
        }
    }

    /**
     * checking permission
     *
     * @return
     */
    private boolean checkCallPhonePermission() {
        // Below API 23 it returns false, but makeCall only calls it from 23 up.
        String permission = "android.permission.CALL_PHONE";
        int res = 0;
        boolean hasPermission = false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            res = context.checkSelfPermission(permission);
            if (res == PackageManager.PERMISSION_GRANTED) {
                hasPermission = true;
            } else {
                hasPermission = false;
            }
        }
        return hasPermission;
    }

    /**
     * request permission
     */
    private void requestPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Asks for the single permission listed in PERMISSIONS_CALL_PHONE, tagged with
            // REQUEST_CALL_PHONE.
            requestPermissions(
                    PERMISSIONS_CALL_PHONE,
                    REQUEST_CALL_PHONE
            );
        }
    }

    /**
     * on click go button action
     */
    private void onClickGoButton() {
        goBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                searchKey = searchEditText.getText().toString();
                // An empty field still closes the bar and resets the toggle, so Go always hides
                // the search bar.
                if (!searchKey.equalsIgnoreCase("")) {
                    layoutSearch.setVisibility(View.GONE);
                    isShowSearch = "true";
                    Intent intent = new Intent(ContactUsActivity.this,
                            SearchResultActivity.class);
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
     * set onclick listener
     */
    @Override
    public void onClick(View view) {
        // The checks are separate ifs, not an else chain. Each view has one id, so at most one
        // branch runs per tap.
        if (view.getId() == R.id.img_home) {
            Intent intent = new Intent(ContactUsActivity.this,
                    MainActivity.class);
            startActivity(intent);
        }
        if (view.getId() == R.id.img_search) {
            // The search text is cleared on every tap, whether the bar is opening or closing.
            searchEditText.setText("");
            if (isShowSearch.equalsIgnoreCase("false")) {
                layoutSearch.setVisibility(View.GONE);
                isShowSearch = "true";
            } else {
                layoutSearch.setVisibility(View.VISIBLE);
                isShowSearch = "false";
            }
        }

        if (view.getId() == R.id.txt_email_cutomer_care) {
            // Sends the fixed support address as a one-element array, which is the form
            // EXTRA_EMAIL expects.
            String[] TO = {"support@helpdesk.example"};
            composeEmail(TO, "Ask A Doctor");
        }
        if (view.getId() == R.id.txt_usa_number) {
            String phone = textViewUSANumber.getText().toString().trim();
            makeCall(phone);
        }
        if (view.getId() == R.id.txt_uk_number) {
            String phone = textViewUKNumber.getText().toString().trim();
            makeCall(phone);
        }
        if (view.getId() == R.id.txt_australia_number) {
            String phone = textViewAustraliaNumber.getText().toString().trim();
            makeCall(phone);
        }
        if (view.getId() == R.id.txt_india_number) {
            String phone = textViewIndiaNumber.getText().toString().trim();
            makeCall(phone);
        }
        if (view.getId() == R.id.txt_twitter_link) {
            // The social pages open inside the app's web view. The URL and the title bar text are
            // passed as extras.
            Intent intent = new Intent(ContactUsActivity.this, WebviewActivity.class);
            intent.putExtra("WEB_URL", "https://twitter.com/ExampleAccount");
            intent.putExtra("TITLE", "Twitter");
            startActivity(intent);
        }
        if (view.getId() == R.id.txt_fb_link) {
            Intent intent = new Intent(ContactUsActivity.this, WebviewActivity.class);
            intent.putExtra("WEB_URL", "https://www.facebook.com/ExampleAccount/");
            intent.putExtra("TITLE", "Facebook");
            startActivity(intent);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so coming back to this screen logs another view.
        MyApplication.getInstance().trackScreenView(getString(R.string.contact_us_activity));
    }

    // Drawer
    CustomDrawerAdapter adapter;
    /**
     * Built again on each call to initializeDrawer. Its order is the order of the rows in the
     * drawer.
     */
    List<DrawerItem> dataList;
    private ActionBarDrawerToggle mDrawerToggle;
    private DrawerLayout mDrawerLayout;
    private ListView mDrawerList;
    private Util util;

    /**
     * initialize the drawer
     */
    public void initializeDrawer() {

        dataList = new ArrayList<DrawerItem>();

        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        mDrawerList = (ListView) findViewById(R.id.left_drawer);

        // Set a custom shadow that overlays the main content when the drawer
        // opens
        mDrawerLayout
                .setDrawerShadow(R.drawable.drawer_shadow, Gravity.START);

        // add your items in the drawer
        dataList.add(new DrawerItem("", ""));
        dataList.add(new DrawerItem("Ask a Doctor",
                getString(R.string.font_awesome_user_md)));
        dataList.add(new DrawerItem("Ask a Specialist",
                getString(R.string.font_awesome_stethescope)));
        // The three extra rows appear only when a user bean exists with a non-empty corporate
        // name. They push every later row down three places: "MY ACCOUNT" is at index 3 without
        // them and at index 6 with them.
        if (LoginActivity.userBean != null && LoginActivity.userBean.getCorporateName() != null && !LoginActivity.userBean.getCorporateName().equals("")) {
            dataList.add(new DrawerItem("Ask a Dietitian",
                    getString(R.string.font_awesome_user_md)));
            dataList.add(new DrawerItem("Phone Consultation",
                    getString(R.string.font_awesome_phone)));
            dataList.add(new DrawerItem("Get a Call from Counselor",
                    getString(R.string.font_awesome_phone)));

        }
        dataList.add(new DrawerItem("MY ACCOUNT", ""));
        dataList.add(new DrawerItem("My Consultations",
                getString(R.string.font_awesome_comments)));
        dataList.add(new DrawerItem("Payment History",
                getString(R.string.font_awesome_usd)));
        dataList.add(new DrawerItem("Report a Problem",
                getString(R.string.font_awesome_reply)));
        dataList.add(new DrawerItem("Contact Us", getString(R.string.font_awesome_phone)));
        dataList.add(new DrawerItem("Refer a Friend",
                getString(R.string.font_awesome_share_square)));
        dataList.add(new DrawerItem("Blog",
                getString(R.string.font_awesome_blog)));
        dataList.add(new DrawerItem("Rate the app",
                getString(R.string.font_rate_app)));
        // log out only shown for a signed-in user
        if (LoginActivity.userBean != null && !LoginActivity.userBean.getTokenId().equals("")) {
            dataList.add(new DrawerItem("Log Out",
                    getString(R.string.font_awesome_logout)));
        }
        // The adapter also receives the layout and the list, so a row can act on the drawer as
        // well as display it.
        adapter = new CustomDrawerAdapter(this, R.layout.custom_drawer_item,
                dataList, mDrawerLayout, mDrawerList);
        mDrawerList.setAdapter(adapter);
        mDrawerToggle = new ActionBarDrawerToggle(this, /* host Activity */
                mDrawerLayout, /* DrawerLayout object */
                null, /* nav drawer icon to replace 'Up' caret */
                R.string.app_name, /* "open drawer" description */
                R.string.app_name /* "close drawer" description */
        ) {
            /** Called when a drawer has settled in a completely closed state. */
            @Override
            public void onDrawerClosed(View view) {
                invalidateOptionsMenu(); // creates call to
                // onPrepareOptionsMenu()
            }

            /** Called when a drawer has settled in a completely open state. */
            @Override
            public void onDrawerOpened(View drawerView) {
                invalidateOptionsMenu(); // creates call to
                // onPrepareOptionsMenu()
            }
        };
        // Registers the toggle so that the open and close callbacks above fire.
        mDrawerLayout.setDrawerListener(mDrawerToggle);
    }

}
