/*
 * Runs the refer-a-friend screen. onCreate registers a receiver for the chooser's pick broadcast.
 * When the shared LoginActivity.userBean token is non-empty, it then binds views and wires the
 * search bar, home button, drawer and send button; otherwise it hands off to LoginActivity.
 * Tapping send opens a chooser for result, and onActivityResult combines the result code with the
 * receiver's shareChosen flag to decide whether to start BackgroundTask. The string flag
 * isShowSearch is shared by the search icon, go button, keyboard action and background tap
 * handlers.
 */
package com.calnelix.askadoctor;

import android.app.Activity;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.calnelix.app.MyApplication;
import com.calnelix.bean.ReferFriendBean;
import com.calnelix.utility.JsonParser;
import com.calnelix.utility.Util;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Screen for sharing an app referral. A share sent to an app picked in the chooser is reported to
 * the server, and the app then returns to MainActivity.
 */
public class ReferFriendActivity extends Activity {

    RelativeLayout deleteImageView;
    RelativeLayout searchImageView;
    private Context context;
    private LinearLayout wholeLayout;
    private DrawerLayout mDrawerLayout;
    private ListView mDrawerList;
    private ActionBarDrawerToggle mDrawerToggle;
    List<DrawerItem> dataList;
    CustomDrawerAdapter adapter;
    private RelativeLayout backImageView;
    private RelativeLayout imageViewHome;
    private RelativeLayout menuImageView;
    private EditText searchEditText;
    private RelativeLayout layoutSearch;
    private TextView goBtn;
    private TextView txtAskADoctor;
    private TextView textViewAppLink;
    private RelativeLayout layoutSend;
    /**
     * "true" means the search panel is hidden and the next search-icon tap should show it; "false"
     * means it is showing. Every handler that hides the panel resets it to "true".
     */
    private String isShowSearch = "true";
    /**
     * Holds the last text read from searchEditText; an empty string never starts a search.
     */
    private String searchKey = "";

    private Util util;

    private ReferFriendBean referFriendBean;
    /**
     * Used both as the startActivityForResult request code and as the request code of the
     * chooser's PendingIntent.
     */
    private int SHARE_CODE = 100;
    /**
     * Action matched exactly by the receiver's filter; share() also sets this app's package on the
     * broadcast intent.
     */
    private static final String SHARE_CHOSEN = "com.calnelix.askadoctor.SHARE_CHOSEN";
    /** Set when the user picks an app in the chooser; most apps then return RESULT_CANCELED. */
    private boolean shareChosen;
    /**
     * Fired through the PendingIntent built in share(). It only records the pick, and
     * onActivityResult reads the flag afterwards.
     */
    private final BroadcastReceiver shareChosenReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            shareChosen = true;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_refer_friend);
        context = this;
        util = new Util(this);
        // From API 33 the registration takes an export flag; RECEIVER_NOT_EXPORTED limits delivery
        // to broadcasts from this app. Older versions use the two-argument call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(shareChosenReceiver, new IntentFilter(SHARE_CHOSEN), RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(shareChosenReceiver, new IntentFilter(SHARE_CHOSEN));
        }
        // Registration happens before this check, so onDestroy's unregisterReceiver has a matching
        // registration on both branches. An empty token sends the user to LoginActivity and
        // finishes without binding any views.
        if (!LoginActivity.userBean.getTokenId().equals("")) {
            // getID must run first, because each later setup method dereferences the views it
            // looks up.
            getID();
            setActionBar();
            initializeDrawer();
            onClickSend();
            onClickSearch();
            onClickHome();
            onClickGoButton();
            onClickSearchEditText();
            onClickWholeLayout();
        } else {
            startActivity(new Intent(ReferFriendActivity.this, LoginActivity.class));
            finish();
        }
    }

    private void onClickSearchEditText() {
        searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The key is read on every editor action, but a search starts only for
                // IME_ACTION_SEARCH with non-empty text.
                searchKey = searchEditText.getText().toString();
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(getWindow().getCurrentFocus().getWindowToken(), 0);
                    if (!searchKey.equalsIgnoreCase("")) {
                        layoutSearch.setVisibility(View.GONE);
                        isShowSearch = "true";
                        Intent i = new Intent(ReferFriendActivity.this, SearchResultActivity.class);
                        i.putExtra("SEARCH_KEY", searchKey);
                        startActivity(i);
                    }
                }
                // Returning false leaves the action unconsumed, so the editor's default handling
                // still runs.
                return false;
            }
        });
    }

    private void onClickGoButton() {
        goBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchKey = searchEditText.getText().toString();
                // Both branches hide the panel and reset the flag; only non-empty text opens
                // SearchResultActivity with the text as SEARCH_KEY.
                if (!searchKey.equalsIgnoreCase("")) {
                    layoutSearch.setVisibility(View.GONE);
                    isShowSearch = "true";
                    Intent i = new Intent(ReferFriendActivity.this, SearchResultActivity.class);
                    i.putExtra("SEARCH_KEY", searchKey);
                    startActivity(i);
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
            public void onClick(View v) {
                // The field is cleared on every tap. Example: starting at "true", one tap shows
                // the panel and stores "false"; a second tap hides it and stores "true" again.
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
            public void onClick(View v) {
                // Before going home, clears static state held by other activities: the follow-up
                // flag, the pending query, the chosen specialty and the attached image list.
                if (QuestionDetailActivity.followupBean != null) {
                    QuestionDetailActivity.followupBean.setIsFollowup(false);
                }
                MainActivity.query = "";
                AskASpecialtyActivity.selectedSpecialty = null;
                if (!MainActivity.attachedImageList.isEmpty()) {
                    MainActivity.attachedImageList.clear();
                }
                Intent i = new Intent(ReferFriendActivity.this, MainActivity.class);
                startActivity(i);
            }
        });
    }

    private void onClickSend() {
        layoutSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                share();
            }
        });
    }

    private void share() {
        // The share text is the text set on textViewAppLink in getID, then a newline and a fixed
        // link.
        String shareText = textViewAppLink.getText().toString() + "\nhttps://www.medconsult.example/app/";
        Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
        sharingIntent.setType("text/plain");
        sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Ask a Doctor");
        sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareText);
        // SHARE_CODE lets onActivityResult recognise the chooser's result. The server is told
        // when that result is RESULT_OK or the chooser has sent SHARE_CHOSEN for a picked app.
        shareChosen = false;
        // This builds a plain chooser first. On API 22 and up it is replaced by one that also
        // reports the pick through an IntentSender.
        Intent chooser = Intent.createChooser(sharingIntent, "Share via");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            // The broadcast needs only its action, so FLAG_IMMUTABLE leaves nothing for the
            // chooser to fill in. FLAG_UPDATE_CURRENT reuses the one PendingIntent for request
            // code SHARE_CODE on repeated shares.
            PendingIntent chosen = PendingIntent.getBroadcast(this, SHARE_CODE, new Intent(SHARE_CHOSEN).setPackage(getPackageName()),
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            chooser = Intent.createChooser(sharingIntent, "Share via", chosen.getIntentSender());
        }
        startActivityForResult(chooser, SHARE_CODE);
    }

    @Override
    protected void onDestroy() {
        // Matches the registration made in onCreate before its token check.
        unregisterReceiver(shareChosenReceiver);
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Report a completed share to the server
        if (requestCode == SHARE_CODE) {
            // Example: a target app picked in the chooser that then returns RESULT_CANCELED still
            // triggers the report, because the receiver set shareChosen. Backing out with no pick
            // reports nothing. Below API 22 the flag stays false, so only RESULT_OK counts.
            if (resultCode == RESULT_OK || shareChosen) {
                new BackgroundTask().execute();
            }
        }
    }

    private void setActionBar() {
        txtAskADoctor.setText("Refer A Friend");
        menuImageView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mDrawerLayout.openDrawer(Gravity.LEFT);
                // getCurrentFocus can return null when no view has focus; the catch keeps the menu
                // tap from crashing then, after the drawer has already opened.
                try {
                    InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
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
                // Tapping the background closes an open search panel; when the panel is already
                // hidden nothing changes.
                if (isShowSearch.equalsIgnoreCase("false")) {
                    layoutSearch.setVisibility(View.GONE);
                    isShowSearch = "true";

                }
            }
        });
    }

    private void getID() {
        wholeLayout = (LinearLayout) findViewById(R.id.whole_layout);
        searchEditText = (EditText) findViewById(R.id.edit_text_search);
        goBtn = (TextView) findViewById(R.id.goBtn);
        layoutSearch = (RelativeLayout) findViewById(R.id.layout_search);
        imageViewHome = (RelativeLayout) findViewById(R.id.img_home);
        // For this screen the home, search and main-menu buttons are shown and the img_menu view
        // is hidden.
        imageViewHome.setVisibility(View.VISIBLE);
        searchImageView = (RelativeLayout) findViewById(R.id.img_search);
        searchImageView.setVisibility(View.VISIBLE);
        txtAskADoctor = (TextView) findViewById(R.id.txt_Ask_a_doctor);
        backImageView = (RelativeLayout) findViewById(R.id.img_menu);
        backImageView.setVisibility(View.GONE);
        menuImageView = (RelativeLayout) findViewById(R.id.img_menu_main);
        menuImageView.setVisibility(View.VISIBLE);
        textViewAppLink = (TextView) findViewById(R.id.txt_refer_link);
        layoutSend = (RelativeLayout) findViewById(R.id.layout_refer_send);
        textViewAppLink
                .setText("Haven't tried 'Ask a doctor' yet? Sign-up and get consultation from qualified doctors anytime, anywhere.");
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reports a screen view on each resume, including returns from the chooser or search
        // results.
        MyApplication.getInstance().trackScreenView(getString(R.string.refer_friend_activity));
    }

    private class BackgroundTask extends AsyncTask<Void, Void, Void> {

        public ProgressDialog progress;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // Shown before the request runs and dismissed in onPostExecute.
            progress = new ProgressDialog(ReferFriendActivity.this);
            progress.setMessage("Please wait loading...");
            progress.show();

        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                // The request URL is MAIN_URL plus the action name, with the installation ID and
                // token appended by concatenation.
                String url = Util.MAIN_URL
                        + "mobileReferAndShare&installationId="
                        + SplashActivity.installationID
                        + "&tokenId="
                        + LoginActivity.userBean.getTokenId();

                // callAPI runs on the background thread, and its reply must be a JSON object for
                // the parse into referFriendBean to succeed.
                String reply = util.callAPI(url);
                JsonParser parser = new JsonParser();
                JSONObject json = new JSONObject(reply);

                referFriendBean = (ReferFriendBean) parser.parseJsonObject(ReferFriendBean.class, json);

                // The token is left out of the logged URL
                Debug.out("RESPONSE :" + reply + "\nURL :" + Util.MAIN_URL
                        + "mobileReferAndShare&installationId=" + SplashActivity.installationID);

            } catch (Exception e) {
                // Any failure, from the call or from parsing, is printed and swallowed, so
                // onPostExecute still runs and the user is sent to MainActivity anyway.
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            try {
                // The dialog is dismissed and MainActivity started whatever the server replied.
                progress.dismiss();

                Intent i = new Intent(ReferFriendActivity.this, MainActivity.class);
                startActivity(i);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    public void initializeDrawer() {

        dataList = new ArrayList<DrawerItem>();
        // The drawer list order set below is the row order CustomDrawerAdapter receives.
        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        mDrawerList = (ListView) findViewById(R.id.left_drawer);

        mDrawerLayout.setDrawerShadow(R.drawable.drawer_shadow,
                GravityCompat.START);

        // First item is an empty spacer
        dataList.add(new DrawerItem("", ""));

        dataList.add(new DrawerItem("Ask a Doctor", getString(R.string.font_awesome_user_md)));
        dataList.add(new DrawerItem("Ask a Specialist", getString(R.string.font_awesome_stethescope)));

        // The three extra service rows appear only for a non-empty corporate name, shifting later
        // rows. Example: without it "MY ACCOUNT" is at index 3; with it, at index 6.
        if (LoginActivity.userBean != null
                && LoginActivity.userBean.getCorporateName() != null
                && !LoginActivity.userBean.getCorporateName().equals("")) {
            dataList.add(new DrawerItem("Ask a Dietitian", getString(R.string.font_awesome_user_md)));

            dataList.add(new DrawerItem("Phone Consultation", getString(R.string.font_awesome_phone)));

            dataList.add(new DrawerItem("Get a Call from Counselor", getString(R.string.font_awesome_phone)));
        }

        // Section header row with no icon, like the spacer at index 0.
        dataList.add(new DrawerItem("MY ACCOUNT", ""));

        dataList.add(new DrawerItem("My Consultations", getString(R.string.font_awesome_comments)));

        dataList.add(new DrawerItem("Payment History", getString(R.string.font_awesome_usd)));

        dataList.add(new DrawerItem("Report a Problem", getString(R.string.font_awesome_reply)));

        dataList.add(new DrawerItem("Contact Us", getString(R.string.font_awesome_phone)));

        dataList.add(new DrawerItem("Refer a Friend", getString(R.string.font_awesome_share_square)));
        dataList.add(new DrawerItem("Blog", getString(R.string.font_awesome_blog)));
        dataList.add(new DrawerItem("Rate the app", getString(R.string.font_rate_app)));
        // onCreate calls this method only after the same token check, so from there Log Out is
        // always added.
        if (!LoginActivity.userBean.getTokenId().equals("")) {
            dataList.add(new DrawerItem("Log Out", getString(R.string.font_awesome_logout)));
        }

        // Pass the context, row layout and dataList to the custom adapter
        adapter = new CustomDrawerAdapter(this, R.layout.custom_drawer_item, dataList, mDrawerLayout, mDrawerList);
        mDrawerList.setAdapter(adapter);
        // No toolbar icon is passed; opening and closing the drawer both just invalidate the
        // options menu.
        mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout, null, R.string.app_name, R.string.app_name) {

            @Override
            public void onDrawerClosed(View view) {
                invalidateOptionsMenu();


            }

            @Override
            public void onDrawerOpened(View drawerView) {
                invalidateOptionsMenu();
            }
        };
        // Registers the toggle so its open and close callbacks run.
        mDrawerLayout.setDrawerListener(mDrawerToggle);

    }
}
