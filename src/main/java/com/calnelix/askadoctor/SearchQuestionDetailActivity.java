/*
 * Shows the full detail of one search result picked in SearchResultActivity, either a premium
 * conversation or a public discussion thread. onCreate reads the question type from the intent,
 * binds the views, wires the search, home and ask-a-doctor handlers, then starts
 * GetSearchDetailResultTask. That task takes the selected item's id and type from
 * SearchResultActivity's static premium bean, calls the mobileSearchDetails API off the UI thread
 * and parses the JSON into searchDetailBean. On the UI thread it then sets either ArticleAdapter
 * or PublicQuestionArticleAdapter on the list, and rows load doctor images through
 * DownloadImageTask and getAndSaveBitmap, which caches them as PNG files. The questionType field
 * is shared state: the intent sets it, the background task overwrites it, and both the parser and
 * onPostExecute branch on it.
 */
package com.calnelix.askadoctor;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calnelix.app.MyApplication;
import com.calnelix.bean.SearchCommunityBean;
import com.calnelix.bean.SearchDetailAnswers;
import com.calnelix.bean.SearchDetailBean;
import com.calnelix.bean.SearchDetailConversationBean;
import com.calnelix.bean.SearchDetailPremiumQuestionPageBean;
import com.calnelix.bean.SearchDetailPublicQuestionPageBean;
import com.calnelix.bean.SearchDetailQuestionBean;
import com.calnelix.utility.JsonParser;
import com.calnelix.utility.RoundImage;
import com.calnelix.utility.Util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * @category Class
 * class is used as to show Details of the Search Question result.
 */
public class SearchQuestionDetailActivity extends Activity {

    private Context context;
    private LinearLayout wholeLayout;
    private EditText searchEditText;
    private TextView goBtn;
    private RelativeLayout searchImageView;
    private RelativeLayout imageViewHome;
    private TextView txtAskADoctor;
    private RelativeLayout menuImageView;
    private TextView txtQuestion, txtAskedOn, txtAnswers, txtViews, txtDoctorName, txtAnsweredOn, txtAnswer;
    private Typeface openSansRegular;
    private Util util;
    /**
     * Holds the parsed API response; it stays null until parseSuccessJsonReponseSearch runs and is
     * replaced by a new bean on each parse.
     */
    private SearchDetailBean searchDetailBean;
    private ListView listViewQuestionDetail;
    /**
     * Starts as "" and is replaced first by the QUESTION_TYPE extra and then by the background
     * task; the values the code compares against are "Public Question", "pq", "pfq" and "Related
     * Search", all case-insensitively.
     */
    private String questionType = "";
    /**
     * String flag for the search bar: "false" means the bar is showing, and "true" means it is
     * hidden, so the next tap on the search icon will show it.
     */
    private String isShowSearch = "true";
    private RelativeLayout layoutSearch;
    private RelativeLayout layoutAskAdoctorNow;
    private LinearLayout layoutAnswer;
    /**
     * Last text read from the search box; it is sent as the SEARCH_KEY extra when non-empty.
     */
    private String searchKey = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_search_question_detail);
        context = this;
        util = new Util(this);
        openSansRegular = Typeface.createFromAsset(getAssets(), "fonts/OpenSans-Regular.ttf");
        // The extras must be read before setActionBar, because the title shows questionType, and
        // getID must run before any step that touches a view field.
        this.getExtraDataFromIntent();
        this.getID();
        this.setActionBar();
        this.setFontStyle();
        this.onClickAskADoctorNow();
        this.onClickSearch();
        this.onClickHome();
        this.onClickGoButton();
        this.onClickSearchEditText();
        // The task starts only after getID, because its onPostExecute sets the adapter on
        // listViewQuestionDetail.
        new GetSearchDetailResultTask().execute();
        this.onClickWholeLayout();
    }

    /**
     * Handles the keyboard action key in the search box; only IME_ACTION_SEARCH hides the keyboard
     * and, when the text is not empty, opens SearchResultActivity with the text.
     */
    private void onClickSearchEditText() {
        searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The text is read for every editor action, so searchKey is updated even for
                // actions that are not a search.
                searchKey = searchEditText.getText().toString();
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(getWindow().getCurrentFocus().getWindowToken(), 0);
                    // Empty text keeps the search bar open and launches nothing; non-empty text
                    // closes the bar, resets the flag, and starts a new result screen.
                    if (!searchKey.equalsIgnoreCase("")) {
                        layoutSearch.setVisibility(View.GONE);
                        isShowSearch = "true";
                        Intent searchIntent = new Intent(SearchQuestionDetailActivity.this, SearchResultActivity.class);
                        searchIntent.putExtra("SEARCH_KEY", searchKey);
                        startActivity(searchIntent);
                    }
                }
                // Returning false leaves the action unconsumed, so the editor still runs its
                // default handling after this listener.
                return false;
            }
        });
    }

    /**
     * The Go button closes the search bar in both branches; it starts SearchResultActivity only
     * when the box holds text.
     */
    private void onClickGoButton() {
        goBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchKey = searchEditText.getText().toString();
                if (!searchKey.equalsIgnoreCase("")) {
                    layoutSearch.setVisibility(View.GONE);
                    isShowSearch = "true";
                    Intent searchIntent = new Intent(SearchQuestionDetailActivity.this, SearchResultActivity.class);
                    searchIntent.putExtra("SEARCH_KEY", searchKey);
                    startActivity(searchIntent);
                } else {
                    layoutSearch.setVisibility(View.GONE);
                    isShowSearch = "true";
                }
            }
        });
    }

    /**
     * Toggles the search bar on each tap of the search icon and clears any earlier text, so a
     * reopened bar always starts empty.
     */
    private void onClickSearch() {
        searchImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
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
     * Before going home it resets the shared static state used by the ask flow: the follow-up
     * flag, the query text, the selected specialty and the attached images. It then starts
     * MainActivity with a plain intent, and this activity is not finished.
     */
    private void onClickHome() {
        imageViewHome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (QuestionDetailActivity.followupBean != null) {
                    QuestionDetailActivity.followupBean.setIsFollowup(false);
                }
                MainActivity.query = "";
                AskASpecialtyActivity.selectedSpecialty = null;
                if (!MainActivity.attachedImageList.isEmpty()) {
                    MainActivity.attachedImageList.clear();
                }
                Intent intent = new Intent(SearchQuestionDetailActivity.this, MainActivity.class);
                startActivity(intent);
            }
        });
    }


    /**
     * reads the question type passed in the intent extras
     */
    private void getExtraDataFromIntent() {
        // Only a non-null QUESTION_TYPE extra replaces the default "", so a missing extra leaves
        // an empty title and type.
        if (getIntent().getExtras().getString("QUESTION_TYPE") != null) {
            questionType = getIntent().getExtras().getString("QUESTION_TYPE");
        }
    }

    /**
     * this is as same as Action Bar
     */
    private void setActionBar() {
        // The raw question type string is shown as the screen title at a fixed 20sp.
        txtAskADoctor.setText(questionType);
        txtAskADoctor.setTextSize(20);
        menuImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The menu button closes this screen and returns to the previous one in the back
                // stack.
                finish();
            }
        });
    }

    /**
     * A tap anywhere on the outer layout closes an open search bar; when the bar is already hidden
     * the tap does nothing.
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

    /**
     * this method is use for getting ids of UI items.
     */
    private void getID() {
        wholeLayout = (LinearLayout) findViewById(R.id.whole_layout);
        listViewQuestionDetail = (ListView) findViewById(R.id.question_detail_list_view);
        searchEditText = (EditText) findViewById(R.id.edit_text_search);
        goBtn = (TextView) findViewById(R.id.goBtn);
        layoutSearch = (RelativeLayout) findViewById(R.id.layout_search);
        imageViewHome = (RelativeLayout) findViewById(R.id.img_home);
        // The home and search buttons in the shared header layout are switched on here so that
        // they show on this screen.
        imageViewHome.setVisibility(View.VISIBLE);
        searchImageView = (RelativeLayout) findViewById(R.id.img_search);
        searchImageView.setVisibility(View.VISIBLE);
        txtAskADoctor = (TextView) findViewById(R.id.txt_Ask_a_doctor);
        menuImageView = (RelativeLayout) findViewById(R.id.img_menu);
        txtQuestion = (TextView) findViewById(R.id.txt_question);
        txtAskedOn = (TextView) findViewById(R.id.txt_asked_on_date);
        txtAnswers = (TextView) findViewById(R.id.txt_answers);
        txtViews = (TextView) findViewById(R.id.txt_views);
        txtDoctorName = (TextView) findViewById(R.id.txt_doctor_name);
        txtAnsweredOn = (TextView) findViewById(R.id.txt_answered_date);
        txtAnswer = (TextView) findViewById(R.id.txt_answer);
        layoutAskAdoctorNow = (RelativeLayout) findViewById(R.id.layout_consult_doc_btn);
        layoutAnswer = (LinearLayout) findViewById(R.id.layout_answer);
    }

    /**
     * this method is use set Font style on UI items.
     */
    private void setFontStyle() {
        txtQuestion.setTypeface(openSansRegular);
        txtAskedOn.setTypeface(openSansRegular);
        txtAnswers.setTypeface(openSansRegular);
        txtViews.setTypeface(openSansRegular);
        txtDoctorName.setTypeface(openSansRegular);
        txtAnsweredOn.setTypeface(openSansRegular);
        txtAnswer.setTypeface(openSansRegular);
    }

    /**
     * Fills the static header views from SearchResultActivity's static beans. "Public Question"
     * uses the community bean and shows the dates and counts. "pq", "pfq" and "Related Search" use
     * the premium bean and hide the date, answer-count and view-count views. A null answer hides
     * the whole answer section.
     */
    private void setQuestionData() {
        if (questionType.equalsIgnoreCase("Public Question")) {
            if (SearchResultActivity.searchCommunityBeanFinal.getDescription() != null) {
                txtQuestion.setText(SearchResultActivity.searchCommunityBeanFinal.getDescription());
            }

            String date = "";
            if (SearchResultActivity.searchCommunityBeanFinal.getLastPostTime() != null) {
                // lastPostTime is expected as a date, a space, then a time; only the first token,
                // year-month-day, is formatted, for example "YYYY-MM-DD hh:mm" becomes "EEE, dd
                // MMM yyyy".
                String[] lastPostTime = SearchResultActivity.searchCommunityBeanFinal.getLastPostTime().split(" ");
                date = lastPostTime[0];
                date = this.dateFormat(date);
                txtAskedOn.setText("Asked On: " + date);
            }

            if (SearchResultActivity.searchCommunityBeanFinal.getNumberOfPosts() != null) {
                txtAnswers.setText("Answers: " + SearchResultActivity.searchCommunityBeanFinal.getNumberOfPosts());
            }

            if (SearchResultActivity.searchCommunityBeanFinal.getNumberOfViews() != null) {
                txtViews.setText("Views: " + SearchResultActivity.searchCommunityBeanFinal.getNumberOfViews());
            }

            if (SearchResultActivity.searchCommunityBeanFinal.getAnswerByTitle() != null) {
                txtDoctorName.setText(SearchResultActivity.searchCommunityBeanFinal.getAnswerByTitle());
            }

            // The answered-on label reuses the asked-on date, and it shows just the prefix when
            // lastPostTime was null and date stayed "".
            txtAnsweredOn.setText("Answered On: " + date);

            if (SearchResultActivity.searchCommunityBeanFinal.getAnswerContent() != null) {
                txtAnswer.setText(Html.fromHtml(SearchResultActivity.searchCommunityBeanFinal.getAnswerContent()));
            } else {
                layoutAnswer.setVisibility(View.GONE);
            }
        }

        // This is a separate check rather than an else, but a type can match only one of the two
        // branches, so at most one of them runs.
        if (questionType.equalsIgnoreCase("pq") || questionType.equalsIgnoreCase("pfq") || questionType.equalsIgnoreCase("Related Search")) {
            if (SearchResultActivity.searchPremiumQuestionBeanFinal.getLatestMessage() != null) {
                txtQuestion.setText(SearchResultActivity.searchPremiumQuestionBeanFinal.getLatestMessage());
            }
            txtAskedOn.setVisibility(View.GONE);
            txtAnswers.setVisibility(View.GONE);
            txtViews.setVisibility(View.GONE);
            if (SearchResultActivity.searchPremiumQuestionBeanFinal.getAnswerByTitle() != null) {
                txtDoctorName.setText(SearchResultActivity.searchPremiumQuestionBeanFinal.getAnswerByTitle());
            }
            txtAnsweredOn.setVisibility(View.GONE);
            if (SearchResultActivity.searchPremiumQuestionBeanFinal.getAnswerContent() != null) {
                txtAnswer.setText(Html.fromHtml(SearchResultActivity.searchPremiumQuestionBeanFinal.getAnswerContent()));
            } else {
                layoutAnswer.setVisibility(View.GONE);
            }
        }
    }

    private void onClickAskADoctorNow() {
        layoutAskAdoctorNow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (QuestionDetailActivity.followupBean != null) {
                    QuestionDetailActivity.followupBean.setIsFollowup(false);
                }
                MainActivity.query = "";
                AskASpecialtyActivity.selectedSpecialty = null;
                if (!MainActivity.attachedImageList.isEmpty()) {
                    MainActivity.attachedImageList.clear();
                }
                Intent intent = new Intent(SearchQuestionDetailActivity.this, MainActivity.class);
                startActivity(intent);
            }
        });
    }

    /**
     * Turns a "year-month-day" string into "EEE, dd MMM yyyy" in the default locale. The month is
     * reduced by one because Calendar months start at zero. The current time of day stays in the
     * Calendar, but the pattern drops it. Any failure, such as fewer than three parts or a
     * non-numeric part, is printed and yields "".
     */
    private String dateFormat(String date) {
        String dateFormated = "";
        try {
            Calendar c = Calendar.getInstance();
            String[] split = date.split("-");
            c.set(Integer.parseInt(split[0]), Integer.parseInt(split[1]) - 1, Integer.parseInt(split[2]));
            Date currentDate = c.getTime();
            SimpleDateFormat df = new SimpleDateFormat("EEE, dd MMM yyyy");
            dateFormated = df.format(currentDate);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dateFormated;
    }

    /**
     * loads the search detail of the selected question
     */
    private class GetSearchDetailResultTask extends AsyncTask<Void, Void, Void> {
        public ProgressDialog progress;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog is shown and made non-cancelable, so the user cannot interact with the
            // screen until onPostExecute dismisses it.
            progress = new ProgressDialog(SearchQuestionDetailActivity.this);
            progress.setMessage("Please wait loading...");
            progress.show();
            progress.setCancelable(false);
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                // The discussion id and type come from the static bean last stored by
                // SearchResultActivity, not from this activity's intent.
                String discussionId = SearchResultActivity.searchPremiumQuestionBeanFinal.getId();
                // This overwrites the type taken from the intent. The parser and onPostExecute
                // read the field again later, so both branch on the server's type rather than on
                // the intent extra.
                questionType = SearchResultActivity.searchPremiumQuestionBeanFinal.getOpclResponse();
                String QType = "premium";
                // A null type becomes "pq" and is requested as premium; "pfq" is requested as
                // public; any other non-null value is requested as premium.
                if (questionType != null) {
                    if (questionType.equalsIgnoreCase("pfq")) {
                        QType = "public";
                    } else {
                        QType = "premium";
                    }
                } else {
                    questionType = "pq";
                }
                String url = Util.MAIN_URL + "mobileSearchDetails&installationId=" + SplashActivity.installationID + "&discussionId=" + discussionId + "&QType=" + QType;
                Debug.out("SEARCH DETAIL URL :" + url);
                // Both the network call and the parsing run here, off the UI thread. Any exception
                // is printed, and searchDetailBean is left as it stood at that point, which can
                // still be null.
                String response = util.callAPI(url);
                parseSuccessJsonReponseSearch(response);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            try {
                // Only a status of "OK", in any case, fills the list. A null bean or null status
                // throws here and lands in the catch, so the list stays empty while the dialog is
                // still closed.
                if (searchDetailBean.getStatus().equalsIgnoreCase("OK")) {
                    // This must use the same type test as parseSuccessJsonReponseSearch. Otherwise
                    // it would read the page bean that the parser did not fill.
                    if (questionType.equalsIgnoreCase("pq") || questionType.equalsIgnoreCase("Related Search")) {
                        List<SearchDetailConversationBean> searchDetailConversationBeanList = searchDetailBean.getSearchDetailPremiumQuestionPageBean().getSearchDetailConversationBeanList();
                        createArticleAdapter(searchDetailConversationBeanList);
                    } else {
                        List<SearchCommunityBean> searchCommunityBeanList = searchDetailBean.getSearchDetailPublicQuestionPageBean().getDiscussionList();
                        createPublicQuestionAdapter(searchCommunityBeanList);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                try {
                    progress.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * @param result JSON response of the search detail request
     */
    public void parseSuccessJsonReponseSearch(String result) {
        // A new bean is made on every call, so status, server time and page data from an earlier
        // response never carry over.
        searchDetailBean = new SearchDetailBean();
        try {
            JSONObject object = new JSONObject(result);
            // status and serverTime are copied only when present; a missing status leaves it null,
            // which onPostExecute then cannot match to "OK".
            if (object.has("status")) {
                searchDetailBean.setStatus(object.getString("status"));
            }

            if (object.has("serverTime")) {
                searchDetailBean.setServerTime(object.getString("serverTime"));
            }

            // "pq" and "Related Search" responses hold a premium page; every other type is parsed
            // as a public question page.
            if (questionType.equalsIgnoreCase("pq") || questionType.equalsIgnoreCase("Related Search")) {
                parsePremiumQuestionDetailData(object);
            } else {
                parsePublicQuestionDetailData(object);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The String array is only sized to the list, so that ArrayAdapter reports the right row
     * count; its entries stay null, and getView reads each row from answerBeanList instead.
     */
    public void createArticleAdapter(List<SearchDetailConversationBean> answerBeanList) {
        String s[] = new String[answerBeanList.size()];
        ArticleAdapter stableArrayAdapter = new ArticleAdapter(context, R.layout.row_activity_question_detail, s, answerBeanList);
        listViewQuestionDetail.setAdapter(stableArrayAdapter);
    }

    /**
     * Reads questionPageBean: its paging fields are copied as strings, and its single "discussion"
     * object is mapped with JsonParser into a SearchCommunityBean whose "answers" array becomes
     * its answer list. The result is wrapped in a one-element discussion list. A missing object or
     * array throws, which is caught and leaves the public page bean unset on searchDetailBean.
     */
    private void parsePublicQuestionDetailData(JSONObject pfqObject) {
        try {
            JSONObject jsonObject = pfqObject.getJSONObject("questionPageBean");

            SearchDetailPublicQuestionPageBean tempSearchDetailPublicQuestionPageBean = new SearchDetailPublicQuestionPageBean();

            if (jsonObject.has("isCachedBean")) {
                tempSearchDetailPublicQuestionPageBean.setIsCachedBean(jsonObject.getString("isCachedBean"));
            }
            if (jsonObject.has("startRecordNumber")) {
                tempSearchDetailPublicQuestionPageBean.setStartRecordNumber(jsonObject.getString("startRecordNumber"));
            }
            if (jsonObject.has("endRecordNumber")) {
                tempSearchDetailPublicQuestionPageBean.setEndRecordNumber(jsonObject.getString("endRecordNumber"));
            }
            if (jsonObject.has("totalRecords")) {
                tempSearchDetailPublicQuestionPageBean.setTotalRecords(jsonObject.getString("totalRecords"));
            }

            List<SearchCommunityBean> searchCommunityBeanList = new ArrayList<SearchCommunityBean>();
            JSONObject discussionBeanObject = jsonObject.getJSONObject("discussion");
            JsonParser tempJsonParser = new JsonParser();
            SearchCommunityBean tempCommunityBean = (SearchCommunityBean) tempJsonParser.parseJsonObject(SearchCommunityBean.class, discussionBeanObject);

            // Each element of "answers" is mapped in order, so the answer list keeps the server's
            // ordering.
            JSONArray answerArray = discussionBeanObject.getJSONArray("answers");
            List<SearchDetailAnswers> searchDetailAnswersList = new ArrayList<SearchDetailAnswers>();
            for (int j = 0; j < answerArray.length(); j++) {
                searchDetailAnswersList.add((SearchDetailAnswers) tempJsonParser.parseJsonObject(SearchDetailAnswers.class, answerArray.getJSONObject(j)));
            }
            tempCommunityBean.setSearchDetailAnswersList(searchDetailAnswersList);
            searchCommunityBeanList.add(tempCommunityBean);
            tempSearchDetailPublicQuestionPageBean.setDiscussionList(searchCommunityBeanList);
            searchDetailBean.setSearchDetailPublicQuestionPageBean(tempSearchDetailPublicQuestionPageBean);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads premiumQuestionPageBean: the "question" object becomes the page's question bean, and
     * each element of "conversationList" becomes a conversation bean in server order. A missing
     * key throws, which is caught before the page bean is attached, so searchDetailBean keeps no
     * premium page.
     */
    private void parsePremiumQuestionDetailData(JSONObject pqObject) {
        try {
            JSONObject jsonObject = pqObject.getJSONObject("premiumQuestionPageBean");

            SearchDetailPremiumQuestionPageBean tempSearchDetailPremiumQuestionPageBean = new SearchDetailPremiumQuestionPageBean();

            if (jsonObject.has("isCachedBean")) {
                tempSearchDetailPremiumQuestionPageBean.setIsCachedBean(jsonObject.getString("isCachedBean"));
            }

            JSONObject questionBeanObject = jsonObject.getJSONObject("question");
            JsonParser tempJsonParser = new JsonParser();
            SearchDetailQuestionBean searchDetailQuestionBeanResult = (SearchDetailQuestionBean) tempJsonParser.parseJsonObject(SearchDetailQuestionBean.class, questionBeanObject);
            tempSearchDetailPremiumQuestionPageBean.setSearchDetailQuestionBean(searchDetailQuestionBeanResult);

            JSONArray conversationArray = jsonObject.getJSONArray("conversationList");
            List<SearchDetailConversationBean> searchDetailConversationBeanList = new ArrayList<SearchDetailConversationBean>();
            for (int i = 0; i < conversationArray.length(); i++) {
                searchDetailConversationBeanList.add((SearchDetailConversationBean) tempJsonParser.parseJsonObject(SearchDetailConversationBean.class, conversationArray.getJSONObject(i)));
            }

            tempSearchDetailPremiumQuestionPageBean.setSearchDetailConversationBeanList(searchDetailConversationBeanList);
            searchDetailBean.setSearchDetailPremiumQuestionPageBean(tempSearchDetailPremiumQuestionPageBean);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the doctor image for the conversation entry at position. It returns null when there
     * is no premium page, or when the download or decode fails. The cache file is keyed by the
     * entry's id, so id 42 maps to cacheDir/doctor_image_aad_42.png. An existing file is decoded
     * straight from disk, and otherwise the image path is downloaded once and saved.
     */
    public Bitmap getAndSaveBitmap(int position) {
        Bitmap bitmap = null;
        SearchDetailPremiumQuestionPageBean searchDetailPremiumQuestionPageBean = searchDetailBean.getSearchDetailPremiumQuestionPageBean();
        if (searchDetailPremiumQuestionPageBean != null) {
            List<SearchDetailConversationBean> searchDetailConversationBeanList = searchDetailPremiumQuestionPageBean.getSearchDetailConversationBeanList();
            String photolocation = getBaseContext().getCacheDir().getPath() + "/doctor_image_aad" + "_" + searchDetailConversationBeanList.get(position).getId() + ".png";
            File photoLocationFile = new File(photolocation);
            try {
                if (!photoLocationFile.exists()) {
                    URL url = new URL(searchDetailConversationBeanList.get(position).getRepliedByImagePath());
                    // The cast requires an https image URL, since any other connection type throws
                    // and is caught below, giving a null bitmap.
                    HttpsURLConnection conn = (HttpsURLConnection) url.openConnection();
                    conn.setSSLSocketFactory((SSLSocketFactory) SSLSocketFactory.getDefault());
                    conn.connect();
                    InputStream is = conn.getInputStream();
                    bitmap = BitmapFactory.decodeStream(is);
                    is.close();
                    conn.disconnect();
                    // The file is written only for an image that decoded, so a failed one is
                    // fetched again next time. PNG is lossless, so the encoder ignores the quality
                    // value 100.
                    if (bitmap != null) {
                        try (FileOutputStream fos = new FileOutputStream(photoLocationFile)) {
                            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
                        }
                    }
                } else {
                    bitmap = BitmapFactory.decodeFile(photolocation);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return bitmap;
    }

    /**
     * Shows one row per conversation entry. A doctor reply shows the answer block and hides the
     * question block, and any other entry shows the reverse. Both blocks sit in the same row
     * layout, so convertView can be reused for either kind.
     */
    public class ArticleAdapter extends ArrayAdapter<String> {
        List<SearchDetailConversationBean> answerBeanList = new ArrayList<SearchDetailConversationBean>();

        public ArticleAdapter(Context context, int textViewResourceId, String[] s, List<SearchDetailConversationBean> groupBean) {
            super(context, textViewResourceId, s);
            answerBeanList = groupBean;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            Holder holder;
            // A new row inflates the layout once and stores its views in a Holder tag, and a
            // recycled row takes the Holder back from the tag.
            if (convertView == null) {
                LayoutInflater inflater = ((Activity) context).getLayoutInflater();
                holder = new Holder();
                convertView = inflater.inflate(R.layout.row_activity_question_detail, parent, false);

                holder.doctorImageView = (ImageView) convertView.findViewById(R.id.doctor_image_view);
                holder.doctorNameTextView = (TextView) convertView.findViewById(R.id.txt_doctor_name);
                holder.answeredDateTextView = (TextView) convertView.findViewById(R.id.txt_answered_date);
                holder.answerTextView = (TextView) convertView.findViewById(R.id.text_view_answer);
                holder.rowLayout = (LinearLayout) convertView.findViewById(R.id.row_layout);
                holder.questionTextView = (TextView) convertView.findViewById(R.id.text_view_question);
                holder.askedDateTextView = (TextView) convertView.findViewById(R.id.text_view_asked_on);
                holder.patientImageView = (ImageView) convertView.findViewById(R.id.patient_image_view);
                holder.imageHorizontalScrollView = (LinearLayout) convertView.findViewById(R.id.image_horizontal_scroll_view);
                holder.questionRowLayout = (LinearLayout) convertView.findViewById(R.id.question_row_layout);
                holder.progressBarLayout = (RelativeLayout) convertView.findViewById(R.id.progressBar_layout);

                convertView.setTag(holder);
            } else {
                holder = (Holder) convertView.getTag();
            }
            String[] dateParts;

            if (answerBeanList.get(position).getIsDoctorReply().equalsIgnoreCase("true")) {
                holder.answerTextView.setText(Html.fromHtml(answerBeanList.get(position).getMessage()));

                // repliedOn must hold a space after the date, because the text before the first
                // space is split on '-' into year, month and day. These are then passed to
                // util.dateFormat in day, month, year order.
                dateParts = answerBeanList.get(position).getRepliedOn().toString().substring(0, answerBeanList.get(position).getRepliedOn().toString().indexOf(" ")).split("-");
                int startDay = Integer.parseInt(dateParts[2]);
                int startMonth = Integer.parseInt(dateParts[1]);
                int startYear = Integer.parseInt(dateParts[0]);

                holder.answeredDateTextView.setText("Answered on: " + util.dateFormat(startDay, startMonth, startYear));
                holder.doctorNameTextView.setText(answerBeanList.get(position).getRepliedByName());
                holder.rowLayout.setVisibility(View.VISIBLE);
                holder.questionRowLayout.setVisibility(View.GONE);
                // A download is started only when the image path is non-empty, so rows without a
                // path keep whatever image the view already shows.
                if (answerBeanList.get(position).getRepliedByImagePath() != null && !answerBeanList.get(position).getRepliedByImagePath().equalsIgnoreCase("")) {
                    // Each task gets this row's list index and image view.
                    new DownloadImageTask(position, holder.doctorImageView).execute();
                }
            } else {
                holder.questionTextView.setText(Html.fromHtml(answerBeanList.get(position).getMessage()));
                // The question view's id is set to the entry's numeric id, so the id string must
                // parse as an int, or the row throws.
                holder.questionTextView.setId(Integer.parseInt(answerBeanList.get(position).getId()));

                dateParts = answerBeanList.get(position).getRepliedOn().toString().substring(0, answerBeanList.get(position).getRepliedOn().toString().indexOf(" ")).split("-");
                int startDay = Integer.parseInt(dateParts[2]);
                int startMonth = Integer.parseInt(dateParts[1]);
                int startYear = Integer.parseInt(dateParts[0]);

                String dateString = util.dateFormat(startDay, startMonth, startYear);
                holder.askedDateTextView.setText("Asked on: " + dateString);
                holder.rowLayout.setVisibility(View.GONE);
                holder.questionRowLayout.setVisibility(View.VISIBLE);
            }
            return convertView;
        }
    }

    /**
     * Loads one doctor image off the UI thread and applies it, rounded, to its row's image view
     * on the UI thread. A null bitmap leaves the view unchanged.
     */
    private class DownloadImageTask extends AsyncTask<Void, Void, Void> {
        /**
         * The list index passed to getAndSaveBitmap to pick the conversation entry and its cache
         * file.
         */
        private final int position;
        /**
         * The row's image view as it was when the task started, which is where the result is set.
         */
        private final ImageView doctorImageView;
        private Bitmap imageBitmap;

        DownloadImageTask(int position, ImageView doctorImageView) {
            this.position = position;
            this.doctorImageView = doctorImageView;
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                // The blocking disk or network work runs here, on a background thread; any
                // exception leaves imageBitmap null.
                imageBitmap = getAndSaveBitmap(position);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void unused) {
            try {
                if (imageBitmap != null) {
                    // The bitmap is wrapped in RoundImage, and the view's background is made
                    // transparent so only the rounded image shows.
                    RoundImage roundImage = new RoundImage(imageBitmap);
                    doctorImageView.setBackgroundResource(R.drawable.transparent);
                    doctorImageView.setImageDrawable(roundImage);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Caches one row's child views. Both adapters share it, and each fills only its own fields:
     * answersCountTextView and viewsCountTextView only in the public adapter, and rowLayout,
     * questionRowLayout, imageHorizontalScrollView and progressBarLayout only in ArticleAdapter.
     */
    private static class Holder {
        ImageView doctorImageView;
        TextView doctorNameTextView;
        TextView answeredDateTextView;
        LinearLayout rowLayout;
        TextView answerTextView;
        TextView questionTextView;
        LinearLayout questionRowLayout;
        TextView askedDateTextView;
        TextView answersCountTextView;
        TextView viewsCountTextView;
        ImageView patientImageView;
        LinearLayout imageHorizontalScrollView;
        RelativeLayout progressBarLayout;
    }

    /**
     * Shows the parsed public discussion, which the parser builds as a one-element list. Each row
     * shows the question, its asked-on date and its counts, and it shows an answer only when the
     * answer list is non-empty.
     */
    public class PublicQuestionArticleAdapter extends ArrayAdapter<String> {
        List<SearchCommunityBean> answerBeanList = new ArrayList<SearchCommunityBean>();

        public PublicQuestionArticleAdapter(Context context, int textViewResourceId, String[] s, List<SearchCommunityBean> groupBean) {
            super(context, textViewResourceId, s);
            answerBeanList = groupBean;
        }


        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            Holder holder;
            if (convertView == null) {
                LayoutInflater inflater = ((Activity) context).getLayoutInflater();
                holder = new Holder();
                convertView = inflater.inflate(R.layout.row_search_detail_public_question, parent, false);

                holder.doctorImageView = (ImageView) convertView.findViewById(R.id.doctor_image_view);
                holder.doctorNameTextView = (TextView) convertView.findViewById(R.id.txt_doctor_name);
                holder.answeredDateTextView = (TextView) convertView.findViewById(R.id.txt_answered_date);
                holder.answersCountTextView = (TextView) convertView.findViewById(R.id.txt_answers);
                holder.viewsCountTextView = (TextView) convertView.findViewById(R.id.txt_views);
                holder.answerTextView = (TextView) convertView.findViewById(R.id.text_view_answer);
                holder.questionTextView = (TextView) convertView.findViewById(R.id.text_view_question);
                holder.askedDateTextView = (TextView) convertView.findViewById(R.id.text_view_asked_on);
                holder.patientImageView = (ImageView) convertView.findViewById(R.id.image_view_question_asked);

                convertView.setTag(holder);
            } else {
                holder = (Holder) convertView.getTag();
            }

            SearchCommunityBean searchCommunityBean = answerBeanList.get(position);
            List<SearchDetailAnswers> searchDetailAnswersList = searchCommunityBean.getSearchDetailAnswersList();
            // The answer shown is the one at the same index as the row, and it fills the answer
            // views only when it is marked as a doctor reply.
            if (searchDetailAnswersList != null && !searchDetailAnswersList.isEmpty()) {
                SearchDetailAnswers searchDetailAnswers = searchDetailAnswersList.get(position);
                String isDoctorReply = searchDetailAnswers.getIsDoctorReply();
                if (isDoctorReply.equalsIgnoreCase("true")) {
                    holder.answerTextView.setText(Html.fromHtml(searchDetailAnswers.getAnswerText()));
                    // creationTime must hold a date, a space, then more text; the date part is
                    // split on '-' and passed to util.dateFormat as day, month, year.
                    String[] dateParts = searchDetailAnswers.getCreationTime().toString().substring(0, searchDetailAnswers.getCreationTime().toString().indexOf(" ")).split("-");
                    int startDay = Integer.parseInt(dateParts[2]);
                    int startMonth = Integer.parseInt(dateParts[1]);
                    int startYear = Integer.parseInt(dateParts[0]);
                    holder.answeredDateTextView.setText("Answered on: " + util.dateFormat(startDay, startMonth, startYear));
                    holder.doctorNameTextView.setText(searchDetailAnswers.getPostedByTitle());
                    // An image download starts only when this answer has a non-empty image path.
                    if (searchDetailAnswers.getPostedByImagePath() != null && !searchDetailAnswers.getPostedByImagePath().equalsIgnoreCase("")) {
                        new DownloadImageTask(position, holder.doctorImageView).execute();
                    }
                }
            }
            Debug.out("DESCRIPTION :" + searchCommunityBean.getDescription());
            // The question text and its asked-on date are filled in for every row, whether or not
            // an answer was shown.
            holder.questionTextView.setText(Html.fromHtml(searchCommunityBean.getDescription()));
            // The question view's id is set to the discussion's numeric id, so the id must parse
            // as an int.
            holder.questionTextView.setId(Integer.parseInt(searchCommunityBean.getId()));

            String[] dateParts = answerBeanList.get(position).getCreationTime().toString().substring(0, answerBeanList.get(position).getCreationTime().toString().indexOf(" ")).split("-");
            int startDay = Integer.parseInt(dateParts[2]);
            int startMonth = Integer.parseInt(dateParts[1]);
            int startYear = Integer.parseInt(dateParts[0]);

            String dateString = util.dateFormat(startDay, startMonth, startYear);
            holder.askedDateTextView.setText("Asked on: " + dateString);

            // The counts are joined to their labels as they stand, so a null value shows as the
            // text "null".
            holder.answersCountTextView.setText("Answers: " + searchCommunityBean.getNumberOfTotalAnswers());
            holder.viewsCountTextView.setText("Views: " + searchCommunityBean.getNumberOfViews());
            return convertView;
        }
    }

    /**
     * Sizes a placeholder String array to the discussion list so that the adapter has the right
     * row count, then sets the adapter on the list.
     */
    public void createPublicQuestionAdapter(List<SearchCommunityBean> answerBeanList) {
        String s[] = new String[answerBeanList.size()];
        PublicQuestionArticleAdapter stableArrayAdapter = new PublicQuestionArticleAdapter(context, R.layout.row_search_detail_public_question, s, answerBeanList);
        listViewQuestionDetail.setAdapter(stableArrayAdapter);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reports this screen to the app's tracker each time the activity resumes, including when
        // the user returns from another screen.
        MyApplication.getInstance().trackScreenView(getString(R.string.search_question_detail_activity));
    }
}
