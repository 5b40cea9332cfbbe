/*
 * Shows one question thread, chosen by its position in the question-to-answers map that
 * QuestionAndAnswerActivity holds statically. The patient's messages and the doctors' replies are
 * listed in a ListView, and the attachment thumbnails are loaded into the first row. onCreate sets
 * the order of work: read the screen size, parse the ID extra, look up the views, set the title,
 * load the thread and its countdown, attach the adapter, then set the buttons from the thread's
 * type, read status, answer flag and follow-up allowance. Accepting an answer and marking the
 * thread opened run as AsyncTasks that build query URLs for util.callAPI, and the accept result
 * comes back through the status and responseMessage fields. The navigation buttons reset static
 * state shared with MainActivity and AskASpecialtyActivity before they start the next screen.
 */
package com.calnelix.askadoctor;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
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
import com.calnelix.bean.AnswerBean;
import com.calnelix.bean.AttachmentDataBean;
import com.calnelix.bean.FollowupBean;
import com.calnelix.bean.QuestionBean;
import com.calnelix.bean.UserBean;
import com.calnelix.utility.Util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Set;

import org.joda.time.DateTime;
import org.joda.time.Days;
import org.joda.time.Hours;
import org.joda.time.Minutes;
import org.joda.time.Seconds;
import org.json.JSONObject;

/**
 * The activity's listeners and nested AsyncTasks read and write its fields directly. The tasks'
 * doInBackground methods set some of these fields off the UI thread, and onPostExecute reads them
 * back on it.
 */
@SuppressWarnings("deprecation")
public class QuestionDetailActivity extends Activity {

    private ListView questionDetailListView;
    private LinearLayout imageHorizontalScrollView;
    private Util util;
    /**
     * Index of the question in the key order of QuestionAndAnswerActivity.linkedHashMap. It stays
     * 0, the first question, when the intent carries no ID extra.
     */
    private int id = 0;
    /**
     * Being static, this bean outlives this screen and other classes can read it. The home and
     * follow-up handlers replace it with a new bean, while ask-another only clears its follow-up
     * flag.
     */
    public static FollowupBean followupBean = new FollowupBean();

    private String query = "";
    private Context context;
    private List<AnswerBean> answerBeanList;
    private EditText searchEditText;
    private LinearLayout wholeLayout;
    private RelativeLayout progressBarLayout;
    private LinearLayout askAnotherAndThankedLayout;
    private LinearLayout followupAndThankLayout;
    private int threadType;
    private int readStatus;
    private TextView txtAskADoctor;

    RelativeLayout askAnotherQuestion;
    RelativeLayout askAFollowupLayout;
    RelativeLayout thankLayout;
    private RelativeLayout imageViewHome;
    RelativeLayout menuImageView;
    RelativeLayout searchImageView;
    RelativeLayout deleteImageView;
    private int width;
    private int height;
    /**
     * The thread reference parsed to an int in createQuestionAndAnswerData. It is sent as
     * threadRef when accepting an answer and stored on the follow-up bean as its thread reference.
     */
    private int threadRefferenceForThank;
    private TextView thankTextView;
    private TextView thankedTextView;
    private TextView followupTextView;
    private TextView goBtn;

    private RelativeLayout layoutTimeLeft;
    private TextView timeLeftTextView;
    /**
     * Filled by parseSuccessJsonReponse from the accept call's reply and read in
     * ThanksTask.onPostExecute, where it is shown only when status is non-empty and not OK.
     */
    private String responseMessage = "";
    /**
     * Cleared before each accept call. An empty value afterwards therefore means the reply held no
     * readable status.
     */
    private String status = "";
    private String serverTime = "";

    /**
     * Index of the attachment the next DownloadImageTask fetches. Each task's onPostExecute
     * advances it and nothing resets it, so the download chain runs through the list once per
     * activity instance.
     */
    private int imageUrlIndex = 0;
    /**
     * Decoded thumbnails in attachment order. The download chain fills it and createImageListView
     * reads it once the chain ends.
     */
    private List<Bitmap> downloadImageList = new ArrayList<>();
    private List<AttachmentDataBean> attachmentDataList;
    private AttachmentDataBean attachmentDataBean;


    private String askedonDate = "";

    private QuestionBean questionBean;
    private RelativeLayout layoutSearch;
    /**
     * A string flag. "true" means the search panel is hidden and the next tap on the search icon
     * opens it; "false" means the panel is showing.
     */
    private String isShowSearch = "true";
    private String searchKey = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_question_detail);
        context = this;
        util = new Util(this);
        // Must come before any thumbnail layout, because createImageListView sizes every image
        // from these pixel values.
        getHeightAndWidthOfScreen();
        // The ID extra has to be parsed before createQuestionAndAnswerData uses it as an index.
        getExtraDataFromIntent();
        // Views are looked up here, before setActionBar, the countdown and hideAndDisplayButton
        // touch them. Calling those earlier would reach null fields.
        getID();
        setActionBar();
        // Fills answerBeanList, attachmentDataList and questionBean, which the adapter and
        // hideAndDisplayButton below both depend on.
        createQuestionAndAnswerData();
        createArticleAdapter(answerBeanList);

        // Runs after getID, so its text and visibility changes override the defaults getID set
        // from Util.flag.
        hideAndDisplayButton(questionBean);

        onClickAskAnotherQuestion();
        onClickThankButton();
        onClickAskAFollowUpButton();

        onClickSearch();
        onClickHome();
        onClickGoButton();
        onClickSearchEditText();
    }

    private void onClickSearchEditText() {


        searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // searchKey is read on every editor action. Only the search action hides the
                // keyboard and opens results, and an empty key then just closes the keyboard.
                // Returning false lets the default editor handling go on.
                searchKey = searchEditText.getText().toString();
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(
                            Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(getWindow()
                            .getCurrentFocus().getWindowToken(), 0);

                    if (!searchKey.equalsIgnoreCase("")) {
                        layoutSearch.setVisibility(View.GONE);
                        isShowSearch = "true";

                        QuestionDetailActivity.this.startActivity(new Intent(
                                QuestionDetailActivity.this,
                                SearchResultActivity.class)
                                .putExtra("SEARCH_KEY", searchKey));
                    }
                }
                return false;
            }
        });
    }

    private void onClickGoButton() {
        goBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Unlike the keyboard search action, Go closes the search panel even when the text
                // is empty. It only opens SearchResultActivity when there is a key.
                searchKey = searchEditText.getText().toString();
                if (!searchKey.equalsIgnoreCase("")) {
                    layoutSearch.setVisibility(View.GONE);
                    isShowSearch = "true";

                    QuestionDetailActivity.this.startActivity(new Intent(
                            QuestionDetailActivity.this,
                            SearchResultActivity.class)
                            .putExtra("SEARCH_KEY", searchKey));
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
                // Clears leftover text on every toggle, so the panel always reopens empty.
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


                // Resets the state shared with other screens so MainActivity starts a fresh
                // question: a new non-follow-up bean, no chosen specialty, no attached images and
                // an empty query.
                followupBean = new FollowupBean();
                followupBean.setIsFollowup(false);
                AskASpecialtyActivity.selectedSpecialty = null;

                if(!MainActivity.attachedImageList.isEmpty())
                    MainActivity.attachedImageList.clear();


                MainActivity.query = "";

                Intent intent = new Intent(QuestionDetailActivity.this, MainActivity.class);
                startActivity(intent);
            }

        });
    }

    private void onClickAskAnotherQuestion() {
        askAnotherQuestion.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Keeps the same follow-up bean object and only clears its flag, unlike the home
                // button, which replaces the bean.
                followupBean.setIsFollowup(false);
                MainActivity.query = "";
                AskASpecialtyActivity.selectedSpecialty =null;

                if(!MainActivity.attachedImageList.isEmpty())
                    MainActivity.attachedImageList.clear();

                Intent intent = new Intent(QuestionDetailActivity.this, MainActivity.class);
                startActivity(intent);
            }
        });
    }

    private void onClickThankButton() {
        thankLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Accepting needs a network. Without one, an alert shows and no request is made.
                if (checkInternetConnection()) {
                    new ThanksTask().execute();

                } else {
                    util.alertboxConnectivity(getString(R.string.info_title), getString(R.string.Internet_Connection));
                }
            }
        });
    }

    private void setActionBar() {

        // The title depends on Util.flag. Any value other than FREE or PREMIUM keeps the layout's
        // own text.
        if (Util.flag.equalsIgnoreCase("FREE"))
            txtAskADoctor.setText("Free Questions");

        if (Util.flag.equalsIgnoreCase("PREMIUM")) {
            txtAskADoctor.setText("My Consultations");
            txtAskADoctor.setTextSize(21);

        }

        menuImageView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The menu icon closes this screen instead of opening a menu.
                finish();
            }
        });

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }

    }

    private void createQuestionAndAnswerData() {
        // The key set is copied into a list so it can be indexed by id in its iteration order. An
        // id at or past the number of keys throws IndexOutOfBoundsException.
        Set<QuestionBean> questionBeanSet = QuestionAndAnswerActivity.linkedHashMap
                .keySet();

        List<QuestionBean> questionBeanList = new ArrayList<>(questionBeanSet);
        QuestionBean questionBean = questionBeanList.get(id);
        answerBeanList = QuestionAndAnswerActivity.linkedHashMap.get(questionBean);
        // Thread type, read status and thread reference must be numeric strings, because parseInt
        // throws NumberFormatException otherwise.
        threadType = Integer.parseInt(questionBean.getThreadType());
        readStatus = Integer.parseInt(questionBean.getReadStatus());
        threadRefferenceForThank = Integer.parseInt(questionBean
                .getThreadRefference());

        // Attachments are looked up with the same bean key. The result must be non-null by the
        // time the first row is drawn, because the adapter calls isEmpty on it.
        attachmentDataList = QuestionAndAnswerActivity.attachmentDataMap.get(questionBean);

        this.questionBean =questionBean;
        // Writes the countdown into timeLeftTextView, so getID must already have run.
        calculateElapseTime();

        Debug.out("QUESTION DETAIL :" + answerBeanList);
        Debug.out("ATTACHMENT IN QUESTION DETAIL :" + attachmentDataList);
    }


    // The discussion closes three days after the first message was sent
    private void calculateElapseTime() {
        try {
            // The countdown is based on the first message in the list, so the list must not be
            // empty.
            Debug.out("MESSAGE TIME STAMP :" + answerBeanList.get(0).getMessageTimeStamp());
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

            Calendar calendar = Calendar.getInstance();
            // The current time goes through the same format and parse as the end time. Both are
            // cut to whole seconds, so the seconds count comes out exact.
            String currentTime = sdf.format(calendar.getTime());

            calendar.setTime(sdf.parse(answerBeanList.get(0).getMessageTimeStamp()));
            // Adding to DAY_OF_MONTH rolls over into the next month or year as needed.
            calendar.add(Calendar.DAY_OF_MONTH, 3);
            String endTime = sdf.format(calendar.getTime());
            // The catch also covers a timestamp that does not fit yyyy-MM-dd HH:mm:ss. In that
            // case the time-left text keeps whatever the layout set.
            printDifference(sdf.parse(currentTime), sdf.parse(endTime));

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private void onClickWholeLayout() {
        wholeLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                //for search layout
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
        imageViewHome.setVisibility(View.VISIBLE);
        txtAskADoctor = (TextView) findViewById(R.id.txt_Ask_a_doctor);
        thankedTextView = (TextView)findViewById(R.id.text_view_thanked);
        menuImageView = (RelativeLayout) findViewById(R.id.img_menu);
        searchImageView = (RelativeLayout) findViewById(R.id.img_search);
        searchImageView.setVisibility(View.VISIBLE);

        questionDetailListView = (ListView) findViewById(R.id.question_detail_list_view);

        askAFollowupLayout = (RelativeLayout) findViewById(R.id.layout_follow_up);
        askAnotherQuestion = (RelativeLayout) findViewById(R.id.layout_ask_another_question);
        thankLayout = (RelativeLayout) findViewById(R.id.layout_thank);
        layoutTimeLeft = (RelativeLayout) findViewById(R.id.layout_time_left);

        askAnotherAndThankedLayout = (LinearLayout) findViewById(R.id.layout_ask_another_question_and_thanked);
        followupAndThankLayout = (LinearLayout) findViewById(R.id.layout_follow_up_and_thank);

        thankTextView = (TextView) findViewById(R.id.btn_thanks);
        followupTextView = (TextView) findViewById(R.id.btn_follow_up);
        timeLeftTextView = (TextView) findViewById(R.id.text_time_left);
        // Defaults are chosen by Util.flag: PREMIUM shows Accept with an orange follow-up button,
        // FREE shows Thank with follow-up disabled. hideAndDisplayButton may change these same
        // views later, based on the thread type.
        if (Util.flag.equalsIgnoreCase("PREMIUM")) {
            thankTextView.setText("Accept\n" + Html.fromHtml("<font size='-1'>(and close)</font>"));
            askAFollowupLayout.setBackgroundResource(R.drawable.orange);
        }
        if (Util.flag.equalsIgnoreCase("FREE")) {
            thankTextView.setText("Thank");
            askAFollowupLayout.setEnabled(false);
        }

    }

    private void onClickAskAFollowUpButton() {
        askAFollowupLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // A new bean for each follow-up, so no fields from an earlier flow carry over. The
                // thread reference comes from the question loaded in onCreate.
                followupBean = new FollowupBean();

                followupBean.setThreadRefference(String.valueOf(threadRefferenceForThank));
                followupBean.setIsFollowup(true);
                followupBean.setPackageName("FollowUP");
                MainActivity.query = "";
                AskASpecialtyActivity.selectedSpecialty = null;

                if(!MainActivity.attachedImageList.isEmpty())
                    MainActivity.attachedImageList.clear();

                Intent intent = new Intent(QuestionDetailActivity.this, FollowupActivity.class);
                // Passes on the same position index, so the follow-up screen receives the same ID
                // value this screen was given.
                intent.putExtra("ID", String.valueOf(id));
                startActivity(intent);
            }
        });
    }

    private void getExtraDataFromIntent() {
        // getExtras must be non-null. A missing ID extra leaves id at 0.
        if (getIntent().getExtras().getString("ID") != null)
            id = Integer.parseInt(getIntent().getExtras().getString("ID"));

    }

    public void createArticleAdapter(List<AnswerBean> list) {
        // rows holds only nulls. Its length just tells ArrayAdapter how many rows there are, while
        // each row's content comes from the AnswerBean at the same index.
        String[] rows = new String[list.size()];
        ArticleAdapter adapter = new ArticleAdapter(context, R.layout.row_activity_question_detail, rows, list);
        questionDetailListView.setAdapter(adapter);
    }


    /**
     * Draws each AnswerBean either as a patient question or as a doctor answer. Both halves share
     * one row layout, and one half is shown while the other is hidden.
     */
    public class ArticleAdapter extends ArrayAdapter<String> {
        List<AnswerBean> answerBeanList = new ArrayList<>();
        /**
         * Turns "false" once the first bound row has started the thumbnail downloads. Together
         * with the progressBarLayout null check, this makes the downloads start at most once.
         */
        String firstRow = "true";

        public ArticleAdapter(Context context, int resource, String[] objects,
                              List<AnswerBean> answerBeanList) {
            super(context, resource, objects);
            this.answerBeanList = answerBeanList;
        }

        @SuppressLint("ViewHolder")
        @Override
        public View getView(final int which, View convertView, ViewGroup parent) {
            Holder holder;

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

            // The first row hosts the attachment thumbnails, so the downloads start once it exists
            if (firstRow.equalsIgnoreCase("true") && progressBarLayout==null) {
                Debug.out("PROGRESS BAR ID 44 :" + Integer.parseInt(answerBeanList.get(0).getMessageRefference()) + "100");
                progressBarLayout = holder.progressBarLayout;
                imageHorizontalScrollView = holder.imageHorizontalScrollView;
                // With no attachments, no download task runs and the row's progress bar keeps its
                // layout visibility.
                if(!attachmentDataList.isEmpty()){
                new DownloadImageTask().execute();
                }
                firstRow = "false";

            }

            // Any sender other than "You", compared without case, is treated as a doctor's answer.
            if (!"You".equalsIgnoreCase(answerBeanList.get(which).getSenderName())) {
                holder.answerTextView.setText(answerBeanList.get(which).getMessageBody());

                String dateStr = answerBeanList.get(which).getMessageTimeStamp().toString();

                String datePrint;
                // Takes the text before the first space and splits it on '-' into year, month and
                // day, in that order. A stamp without a space makes indexOf return -1, and
                // substring then throws.
                String date = dateStr.substring(0, (answerBeanList.get(which).getMessageTimeStamp().toString().indexOf(" ")));
                String[] arr = date.split("-");

                int dd = Integer.parseInt(arr[2]);
                int mm = Integer.parseInt(arr[1]);
                int yy = Integer.parseInt(arr[0]);

                // util.dateFormat takes its arguments as day, month, year, the reverse of the
                // stamp's order.
                datePrint = util.dateFormat(dd, mm, yy);
                holder.answeredDateTextView.setText("answered on " + datePrint);
                holder.doctorNameTextView.setText(answerBeanList.get(which).getSenderName());
                holder.rowLayout.setVisibility(View.VISIBLE);
                holder.questionRowLayout.setVisibility(View.GONE);


            } else {

                holder.questionTextView.setText(answerBeanList.get(which).getMessageBody());
                // The message reference becomes the view's id, so it must be a numeric string.
                holder.questionTextView.setId(Integer.parseInt(answerBeanList.get(which).getMessageRefference()));

                String dateStr = answerBeanList.get(which).getMessageTimeStamp().toString();

                String datePrint;
                String date = dateStr.substring(0, (answerBeanList.get(which).getMessageTimeStamp().toString().indexOf(" ")));
                String[] arr = date.split("-");

                int dd = Integer.parseInt(arr[2]);
                int mm = Integer.parseInt(arr[1]);
                int yy = Integer.parseInt(arr[0]);

                datePrint = util.dateFormat(dd, mm, yy);
                // askedonDate keeps the date of whichever question row was bound most recently.
                askedonDate = datePrint;

                holder.askedDateTextView.setText("asked on " + askedonDate);
                holder.rowLayout.setVisibility(View.GONE);
                holder.questionRowLayout.setVisibility(View.VISIBLE);

            }
            Debug.out("SENDER NAME :" + answerBeanList.get(which).getSenderName());

            return convertView;
        }
    }

    private String dateFormat(String date) {
        String convertedDateString = "";

        try {
            DateFormat dateFormatSource = new SimpleDateFormat("yyyy-MM-dd");
            DateFormat dateFormatDestination = new SimpleDateFormat("EEE, dd-MMM-yyyy");
            Date convertedDate = dateFormatSource.parse(date);
            convertedDateString = dateFormatDestination.format(convertedDate);

        } catch (Exception e) {
            e.printStackTrace();
        }

        return convertedDateString;

    }

    /**
     * Holds a row's views through setTag, so a recycled row skips the findViewById lookups.
     */
    private static class Holder{

        ImageView doctorImageView;
        TextView doctorNameTextView;
        TextView answeredDateTextView;
        TextView answerTextView;
        LinearLayout rowLayout;

        TextView questionTextView;
        TextView askedDateTextView;
        ImageView patientImageView;
        LinearLayout imageHorizontalScrollView;
        LinearLayout questionRowLayout;
        RelativeLayout progressBarLayout;

    }

    /**
     * Sets only the keys present in the reply. For malformed JSON the exception is caught and the
     * fields stay as they were, which after ThanksTask's reset means empty.
     */
    public void parseSuccessJsonReponse(String jsonText) {

        try {
            JSONObject jsonObject = new JSONObject(jsonText);
            if (jsonObject.has("status"))
                status = jsonObject.getString("status");
            if (jsonObject.has("serverTime"))
                serverTime = jsonObject.getString("serverTime");
            if (jsonObject.has("responseMessage"))
                responseMessage = jsonObject.getString("responseMessage");

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * True only when there is an active network and it reports itself both available and
     * connected.
     */
    private boolean checkInternetConnection()
    {
        boolean connectionStatus = false;
        ConnectivityManager conMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        if (conMgr.getActiveNetworkInfo() != null && conMgr.getActiveNetworkInfo().isAvailable() && conMgr.getActiveNetworkInfo().isConnected())
        {
            connectionStatus = true;
        }
        return connectionStatus;
    }

    /**
     * Sends the accept-answer request for this thread in the background while a progress dialog is
     * up. On an OK status it switches the button rows.
     */
    private class ThanksTask extends AsyncTask<Void, Void, Void> {
        public ProgressDialog progress;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            progress = new ProgressDialog(QuestionDetailActivity.this);
            progress.setMessage("Please wait loading...");
            progress.show();
        }
        @Override
        protected Void doInBackground(Void... params) {
            try {
                // Cleared before each call so a value left from an earlier attempt cannot be read
                // as this reply's result.
                status = "";
                responseMessage = "";

                String selectedPackageType = "";
                // threadType is "1" for PREMIUM and "0" for FREE. For any other flag it is sent
                // empty.
                if(Util.flag.equalsIgnoreCase("PREMIUM"))
                    selectedPackageType = "1";

                if(Util.flag.equalsIgnoreCase("FREE"))
                    selectedPackageType = "0";

                // The query is built by string concatenation from SplashActivity.installationID
                // and LoginActivity.userBean's token. If anything here throws, the catch leaves
                // status empty, and onPostExecute then shows the connectivity alert.
                String url = Util.MAIN_URL +"acceptAnswer&threadType="+selectedPackageType+"&threadRef="+threadRefferenceForThank+"&installationId="+SplashActivity.installationID+"&tokenId="+LoginActivity.userBean.getTokenId();
                String response = util.callAPI(url);
                parseSuccessJsonReponse(response);

                Debug.out("RESPONSE :"+response+"  URL :"+url);

            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            try {

                // The dialog is dismissed before either alert appears.
                progress.dismiss();
                // Only status OK is treated as accepted; the layout then switches to the ask-another
                // and thanked buttons. No readable reply (status stays empty) alerts the connection.
                if(!status.equalsIgnoreCase("OK"))
                    util.alertboxConnectivity(getString(R.string.info_title), status.equals("") ? getString(R.string.Internet_Connection) : responseMessage);
                else {

                    askAnotherAndThankedLayout.setVisibility(View.VISIBLE);
                    followupAndThankLayout.setVisibility(View.GONE);
                    util.alertboxConnectivity(getString(R.string.info_title), getString(R.string.doctor_answer_accepted));

                }
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Adds one vertical wrapper per thumbnail to the first row's horizontal strip, in download
     * order. Each wrapper holds a single fixed-size ImageView.
     */
    private void createImageListView() {

        for (int i = 0; i < downloadImageList.size(); i++) {
            Bitmap image = downloadImageList.get(i);

            final LinearLayout.LayoutParams parentParam = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            LinearLayout parentLayout = new LinearLayout(this);
            parentLayout.setOrientation(LinearLayout.VERTICAL);

            // A 10-pixel left margin separates neighbouring thumbnails; the first one sits flush.
            if (i>0)
                parentParam.leftMargin = 10;

            parentLayout.setLayoutParams(parentParam);



            final LinearLayout.LayoutParams imageParam = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            imageParam.gravity = Gravity.LEFT;

            // Each thumbnail is sized from the screen, not from the bitmap. For example, a 1080 by
            // 1920 pixel screen gives 1080/8 = 135 by 1920/10 = 192 pixels.
            int computedWidth = (width)/8;
            int computedHeight = (height)/10;

            imageParam.width = computedWidth;
            imageParam.height = computedHeight;

            ImageView view = new ImageView(this);
            view.setLayoutParams(imageParam);

            // The ids 0 to n-1 match the thumbnails' positions in downloadImageList.
            view.setId(i);
            view.setImageBitmap(image);
            parentLayout.addView(view);
            imageHorizontalScrollView.addView(parentLayout);

        }
    }

    /**
     * Reads the default display's pixel size once, during onCreate.
     */
    private void getHeightAndWidthOfScreen() {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

        height = displayMetrics.heightPixels;
        width = displayMetrics.widthPixels;

        Debug.out("HEIGHT :" + height + "    WIDTH :" + width);

    }

    // Downloads the attachments one after another, then shows them all
    private class DownloadImageTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // progressBarLayout is the first row's bar, captured by the adapter. It shows while
            // each single image downloads.
            progressBarLayout.setVisibility(View.VISIBLE);
        }

        @Override
        protected Void doInBackground(Void... params) {


            try {

                // Runs off the UI thread. If the fetch fails, getAndSaveBitmap returns null and
                // that null is still added, so list positions stay aligned with the attachments.
                Bitmap image = getAndSaveBitmap(attachmentDataList.get(imageUrlIndex));
                downloadImageList.add(image);
            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {

            progressBarLayout.setVisibility(View.GONE);

            // Each task starts the next one only after it finishes. Downloads therefore never
            // overlap, and only one task uses imageUrlIndex at a time.
            imageUrlIndex++;

            if (imageUrlIndex < attachmentDataList.size()) {
                new DownloadImageTask().execute();

            } else {
                // The strip is filled once, after the last attachment has been fetched.
                createImageListView();
            }
        }
    }

    /**
     * The cache file is named by attachment id. If the file already exists it is decoded from disk
     * and no network call is made, so two attachments with the same id share one file.
     */
    public Bitmap getAndSaveBitmap(AttachmentDataBean bean) {
        String filePath = this.getBaseContext().getCacheDir().getPath()+"/uploaded_image_aad_"+bean.getId()+".png";

        File mypath = new File(filePath);
        Bitmap bitmap = null;
        try {

            if (!mypath.exists()) {
                URL url = new URL(bean.getThumbnailURL());
                Debug.out("THUMBNAIL URL :"+bean.getThumbnailURL());

                // A plain GET on the thumbnail URL. The stream is closed and the connection
                // released right after decoding.
                HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                connection.connect();

                InputStream inputStream = connection.getInputStream();

                bitmap = BitmapFactory.decodeStream(inputStream);
                inputStream.close();
                connection.disconnect();

                // The file is written only for an image that decoded, so a failed one is fetched
                // again next time. PNG is lossless, so the quality value of 100 has no effect.
                if (bitmap != null) {
                    try (FileOutputStream fos = new FileOutputStream(mypath)) {
                        bitmap.compress(Bitmap.CompressFormat.PNG,100, fos);
                    }
                }

            }
            else {
                // Cached case: decodeFile returns null if the file cannot be decoded.
                bitmap = BitmapFactory.decodeFile(filePath);
            }
        } catch (Exception e){
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * Each unit is the total in that unit taken modulo the next larger unit. For example, 49 h 30
     * m 15 s left gives 2 days, 2970 minutes % 60 = 30, 178215 seconds % 60 = 15 and 49 % 24 = 1
     * hours. After the end time the counts come out negative, because Java's % keeps the sign.
     */
    public void printDifference(Date startDate, Date endDate){

        Debug.out("START DATE :"+startDate +"  END DATE :" +endDate);

        DateTime from = new DateTime(startDate);
        DateTime to = new DateTime(endDate);


        String timeString = String.valueOf(Days.daysBetween(from, to).getDays()) +" days "+
                String.valueOf(Hours.hoursBetween(from, to).getHours() % 24) +" hours "+
                String.valueOf(Minutes.minutesBetween(from, to).getMinutes() % 60) + " minutes " +
                String.valueOf(Seconds.secondsBetween(from, to).getSeconds() % 60) +" seconds left before discussion closes automatically";


        Debug.out("TIME LEFT :"+timeString);

        // Set once while onCreate runs. Nothing here refreshes the countdown afterwards.
        timeLeftTextView.setText(timeString);

    }

    /**
     * The checks run in order and later ones override earlier ones. For example, thread type "3"
     * with read status "2" first shows the accept row with its countdown, then switches to the
     * ask-another row with the countdown hidden. An unanswered thread, checked later still, brings
     * the accept row back with thank disabled.
     */
    private void hideAndDisplayButton(final QuestionBean bean) {
         final UserBean userBean = util.getDataFromSharedPreference();


        Debug.out("THREAD TYPE :" + bean.getThreadType()+"  READ STATUS :" + bean.getReadStatus());
        // Types "4" and "0" use the Thank label with follow-up disabled. Types "3" and "1" below
        // use Accept, an orange follow-up button and the countdown.
        if (bean.getThreadType().equals("4") || bean.getThreadType().equals("0")) {
            followupAndThankLayout.setVisibility(View.VISIBLE);
            askAnotherAndThankedLayout.setVisibility(View.GONE);
            thankTextView.setText("Thank");
            askAFollowupLayout.setEnabled(false);

        }

        if (bean.getThreadType().equals("3") || bean.getThreadType().equals("1")) {
            followupAndThankLayout.setVisibility(View.VISIBLE);
            askAnotherAndThankedLayout.setVisibility(View.GONE);
            thankTextView.setText("Accept\n" + Html.fromHtml("<font size='-1'>(and close)</font>"));
            askAFollowupLayout.setBackgroundResource(R.drawable.orange);
            layoutTimeLeft.setVisibility(View.VISIBLE);


        }

        if (bean.getReadStatus().equals("2") && bean.getThreadType().equals("3")) {

            followupAndThankLayout.setVisibility(View.GONE);
            askAnotherAndThankedLayout.setVisibility(View.VISIBLE);
            layoutTimeLeft.setVisibility(View.GONE);


        }

        if (bean.getReadStatus().equals("1") && bean.getThreadType().equals("1")) {

            followupAndThankLayout.setVisibility(View.VISIBLE);
            askAnotherAndThankedLayout.setVisibility(View.GONE);
            thankTextView.setText("Accept\n" + Html.fromHtml("<font size='-1'>(and close)</font>"));
            askAFollowupLayout.setBackgroundResource(R.drawable.orange);
            layoutTimeLeft.setVisibility(View.VISIBLE);

        }

        // Read status "2" on a type "4" thread shows the ask-another row instead.
        if (bean.getReadStatus().equals("2") && bean.getThreadType().equals("4")) {

            followupAndThankLayout.setVisibility(View.GONE);
            askAnotherAndThankedLayout.setVisibility(View.VISIBLE);

        }

        if (bean.getReadStatus().equals("1") && bean.getThreadType().equals("0"))
        {

            followupAndThankLayout.setVisibility(View.VISIBLE);
            askAnotherAndThankedLayout.setVisibility(View.GONE);
            thankTextView.setText("Thank");
            askAFollowupLayout.setEnabled(false);

        }

        // Comes after all the type checks, so an unanswered thread always shows the follow-up row
        // with a grey, disabled thank button and no countdown.
        if (bean.getIsAnswer().equalsIgnoreCase("false"))
        {
            followupAndThankLayout.setVisibility(View.VISIBLE);
            askAnotherAndThankedLayout.setVisibility(View.GONE);
            thankLayout.setBackgroundColor(Color.parseColor("#A4A4A4"));
            thankLayout.setEnabled(false);

            layoutTimeLeft.setVisibility(View.GONE);

        }

        // An allowance of "0" greys out and disables follow-up. Any other value adds a free-left
        // count to the label for the listed packages.
        if(!bean.getFollowupAllowance().equalsIgnoreCase("0"))
        {

            // An empty package name also qualifies. The userBean read from shared preferences must
            // be non-null here.
            if(userBean.getPackageName().equalsIgnoreCase("AskSpecialist")
                    || userBean.getPackageName().equalsIgnoreCase("AskDoctor")
                    || userBean.getPackageName().equalsIgnoreCase("")){
                int followup = 0;
                // For an unanswered thread one follow-up is subtracted. For example, an allowance
                // of "3" shows "(2 Free Left)", while an answered thread shows 3.
                if (bean.getIsAnswer().equalsIgnoreCase("false"))
                    followup = (Integer.parseInt(bean.getFollowupAllowance()) - 1);
                else
                    followup = (Integer.parseInt(bean.getFollowupAllowance()));

                // Appends to the current label text, so each call adds another line. onCreate
                // calls this method once.
                followupTextView.setText((followupTextView.getText().toString()+"\n" + Html.fromHtml("<font size='-1'>(" + followup + " Free Left)</font>")));
            }
        }

        else
        {
            askAFollowupLayout.setBackgroundColor(Color.parseColor("#A4A4A4"));
            askAFollowupLayout.setEnabled(false);
        }

        // Only answered threads of type "1" or "0" with read status "1" are reported as opened,
        // once per onCreate.
        if((bean.getThreadType().equalsIgnoreCase("1") && bean.getReadStatus().equalsIgnoreCase("1"))
                || (bean.getThreadType().equalsIgnoreCase("0") && bean.getReadStatus().equalsIgnoreCase("1")))
        {
            if(bean.getIsAnswer().equalsIgnoreCase("true"))
            {
                new MessageBoxMarkOpenTask().execute();
            }
        }
    }

    /**
     * Reports this thread as opened. The reply is only logged, and the screen does not change.
     */
    private class MessageBoxMarkOpenTask extends AsyncTask<Void, Void, Void>
    {

        @Override
        protected Void doInBackground(Void... params) {

            try
            {
                String messageRefArr = "";

                // The parameter name depends on Util.flag. The thread reference is sent under that
                // name and also as healthtipMessageRefArr.
                if(Util.flag.equalsIgnoreCase("FREE"))
                {
                    messageRefArr = "freeMessageRefArr";
                }
                if(Util.flag.equalsIgnoreCase("PREMIUM"))
                {
                    messageRefArr = "paidMessageRefArr";
                }
                String url = Util.MAIN_URL + "MessageBoxMarkOpen" + "&installationId=" + SplashActivity.installationID + "&tokenId=" + LoginActivity.userBean.getTokenId() + "&"+messageRefArr+"="+questionBean.getThreadRefference()+"&healthtipMessageRefArr="+questionBean.getThreadRefference();
                String response = util.callAPI(url);
                Debug.out("RESPONSE OF MESSAGE BOX MARK OPEN :"+response);

            }
            catch (Exception e) {
                e.printStackTrace();
            }


            return null;
        }

    }
    @Override
    public void onResume() {
        super.onResume();
        // Reports the screen name from R.string.question_detail_activity each time the activity
        // comes to the foreground, not just at creation.
        MyApplication.getInstance().trackScreenView(getString(R.string.question_detail_activity));
    }
}
