/*
 * Shows the follow-up screen for one question thread and lets the user send a follow-up query.
 * onCreate reads the thread by position from QuestionAndAnswerActivity's static maps and lists its
 * messages through ArticleAdapter. The first row that adapter builds starts a chain of
 * DownloadImageTask runs that fetch the thread's attachment thumbnails one at a time and put them
 * in that row. Gallery and camera pictures, and spoken or typed text, return through
 * onActivityResult. Attached bitmaps are kept in the shared MainActivity.attachedImageList, and
 * the query is forwarded to GetAnswerActivity only while QuestionDetailActivity.followupBean
 * reports a follow-up. onCreate's call order matters, because most helpers read fields or views
 * that earlier helpers set up.
 */
package com.calnelix.askadoctor;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.speech.RecognizerIntent;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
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
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.calnelix.app.MyApplication;
import com.calnelix.bean.AnswerBean;
import com.calnelix.bean.AttachmentDataBean;
import com.calnelix.bean.QuestionBean;
import com.calnelix.bean.UserBean;
import com.calnelix.utility.Util;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * Much of its state is static and lives in other activities (MainActivity, QuestionDetailActivity,
 * QuestionAndAnswerActivity, LoginActivity), so this screen reads and resets values that other
 * screens also use.
 */
public class FollowupActivity extends Activity
{

    //few variables
    private static final int REQUEST_EXTERNAL_STORAGE = 1;
    /**
     * Both storage permissions are requested together, but checkWriteExternalPermission checks
     * only the read permission.
     */
    private static String[] PERMISSIONS_STORAGE = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    RelativeLayout deleteImageView;
    RelativeLayout backImageView, menuImageView, searchImageView;
    Dialog dialog;
    CustomDrawerAdapter adapter;
    List<DrawerItem> dataList;
    /**
     * Screen size in pixels, filled by getHeightAndWidthOfScreen before any thumbnail is sized,
     * since both setImages and createImageListView size their views from these values.
     */
    public static int screenHeight, screenWidth;
    AlertDialog alertDialog1;
    private Context context;
    private QuestionBean questionBean;
    /**
     * id is a position in the key order of QuestionAndAnswerActivity.linkedHashMap, taken from the
     * intent, and the other three are parsed from the chosen question bean.
     */
    private int id, threadType, readStatus, threadRefferenceForThank;
    /**
     * Despite its name, horizontalScrollView is the LinearLayout inside horizontalLayout that
     * receives each attached image view from setImages.
     */
    private LinearLayout followupAndThankLayout, horizontalScrollView;
    private ListView questionDetailListView;
    private List<AttachmentDataBean> attachmentDataList;
    private List<AnswerBean> answerBeanList;
    /**
     * imageHorizontalScrollView starts unset and is taken from the first list row's holder, which
     * makes it the strip that createImageListView fills with downloaded thumbnails.
     */
    private LinearLayout imageHorizontalScrollView, wholeLayout;
    /**
     * Id of the attachment view last tapped; it is only written to the log.
     */
    private int idOfImageDelete;
    /**
     * progressBarLayout stays null until the adapter's first getView assigns it, and that null
     * check is what lets the downloads start once per adapter.
     */
    private RelativeLayout progressBarLayout, layoutSearch, cameraRelativeLayout, imageViewHome, consultDocButton;
    private HorizontalScrollView horizontalLayout;
    private ImageView imageIndicatorFinal, cameraImageView, micImageView;
    private EditText searchEditText, queryEditText;
    private Util util;
    private TextView goBtn, textViewDoneKeyboard, txtMic;
    private DrawerLayout mDrawerLayout;
    private ListView mDrawerList;
    private ActionBarDrawerToggle mDrawerToggle;
    /**
     * Speech result code; 1000 differs from the camera code 0 and the gallery code 1, so each
     * result in onActivityResult matches only one branch.
     */
    private final int REQ_CODE_SPEECH_INPUT = 1000;
    /**
     * Id for the next attached image view: it starts at 100, rises by one per attachment and falls
     * by one per deletion, so a value of 100 means no attachment views are left. For example, two
     * attachments take ids 100 and 101 and leave this field at 102.
     */
    private int imageID = 100;
    private TextView txtAskADoctor;
    /**
     * Request codes for the camera (0) and the gallery (1), kept separate so onActivityResult can
     * tell the two results apart.
     */
    int CAMERA_PIC_REQUEST = 0;
    private Bitmap bmp;
    int GALLERY_PIC_REQUEST = 1;
    /**
     * Position in attachmentDataList of the thumbnail the next DownloadImageTask fetches; each
     * task's onPostExecute advances it.
     */
    private int imageUrlIndex = 0;
    /**
     * Downloaded thumbnails in attachment order. A failed fetch adds a null entry, because
     * getAndSaveBitmap returns null on failure.
     */
    private List<Bitmap> downloadImageList = new ArrayList<Bitmap>();
    private int width;
    private int height;
    /**
     * Kept as text: "false" means the search panel is showing and "true" means it is hidden, so
     * every handler that closes the panel sets it back to "true".
     */
    private String isShowSearch = "true";
    private String searchKey = "";
    private String query = "";
    private String askedonDate = "";

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // requestWindowFeature must be called before setContentView, because window features
        // cannot be changed once content is set.
        super.onCreate(savedInstanceState);

        //requesting to hide default action bar
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        //set the layout;
        setContentView(R.layout.activity_followup);
        // context and util are set before any helper runs, because the adapter, the dialogs and
        // the permission check all use them.
        context = this;
        util = new Util(this);

        //cleared the array of images
        if (!MainActivity.attachedImageList.isEmpty())
        {
            MainActivity.attachedImageList.clear();
        }

        //called different different functions but before initializing variables
        getDataFromSharedPreference();
        getHeightAndWidthOfScreen();
        // The intent extra must be read before createQuestionAndAnswerData, which uses id as the
        // thread position.
        getExtraDataFromIntent();
        createQuestionAndAnswerData();
        // getID finds the views that every later onClick* method attaches listeners to, so it must
        // come before them.
        getID();
        setActionBar();
        initializeDrawer();
        onClickSearch();
        onClickHome();
        onClickGoButton();
        onClickSearchEditText();
        // Builds the list from the answers loaded above, and its first row starts the attachment
        // downloads.
        createArticleAdapter(answerBeanList);
        onClickConsultButton();
        onClickCameraLayout();
        onClickCameraImageView();
        onClickQuery();
        onClickDoneKeyboard();
        hasFocusQuery();
        onClickWholeLayout();
        onClickImageMic();
        onClickTextMic();
    }

    public void onClickTextMic()
    {
        // The text label and the microphone icon both start the same speech prompt.
        txtMic.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                //call method of speech
                promptSpeechInput();
            }
        });
    }

    public void onClickImageMic()
    {
        micImageView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                promptSpeechInput();
            }
        });
    }

    private void promptSpeechInput()
    {
        // Asks the system recognizer for free-form speech in the device language, with a 10000 ms
        // silence hint. The result comes back to onActivityResult under REQ_CODE_SPEECH_INPUT.
        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, Locale.getDefault());
        intent.putExtra(RecognizerIntent.EXTRA_SPEECH_INPUT_POSSIBLY_COMPLETE_SILENCE_LENGTH_MILLIS, 10000);
        intent.putExtra(RecognizerIntent.EXTRA_PROMPT, getString(R.string.speech_prompt));
        try
        {
            // If no app can handle the recognizer intent, startActivityForResult throws, and the
            // catch only logs it, so the tap does nothing.
            startActivityForResult(intent, REQ_CODE_SPEECH_INPUT);

        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    private void hasFocusQuery()
    {
        queryEditText.setOnFocusChangeListener(new View.OnFocusChangeListener()
        {
            @Override
            public void onFocusChange(View v, boolean hasFocus)
            {
                // Gaining focus only shows the done button. The button is hidden again only by its
                // own click handler.
                if (hasFocus)
                {
                    textViewDoneKeyboard.setVisibility(View.VISIBLE);
                    Debug.out("FOCUS");
                }
                else
                {
                    Debug.out("FOCUS REMOVED");
                }
            }
        });
    }

    private void onClickDoneKeyboard()
    {
        textViewDoneKeyboard.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                try
                {
                    // Focus is cleared first, and the keyboard is then hidden using the window
                    // token of whatever view the window reports as focused.
                    queryEditText.clearFocus();
                    InputMethodManager imm = ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE));
                    imm.hideSoftInputFromWindow(getWindow().getCurrentFocus().getWindowToken(), 0);
                    textViewDoneKeyboard.setVisibility(View.GONE);
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        });
    }

    public void onClickCameraImageView()
    {
        cameraImageView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                openMediaFile();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        Debug.out("REQUEST CODE :" + requestCode);

        // The speech result is handled in this switch, and the gallery and camera results in the
        // separate checks below. Because the three codes differ, only one branch runs for a given
        // result.
        switch (requestCode)
        {

            // The first entry of EXTRA_RESULTS is the recognizer's best match, and it replaces the
            // whole query text.
            case REQ_CODE_SPEECH_INPUT:
            {
                if (resultCode == RESULT_OK && null != data)
                {
                    ArrayList<String> result = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
                    // Only the first result is used; setting the text also fires the query
                    // TextWatcher, which hides the search panel and updates query.
                    queryEditText.setText(result.get(0));
                }
            }
            break;
        }

        // Shows the image strip, hides the camera placeholder, and passes a content URI to
        // setSelectedImages. Any URI whose text does not start with "content", such as a file
        // path, is first turned into one by util.getImageContentUri.
        if (requestCode == GALLERY_PIC_REQUEST && data != null)
        {
            if (resultCode == RESULT_OK)
            {
                horizontalLayout.setVisibility(View.VISIBLE);
                cameraRelativeLayout.setVisibility(View.GONE);
                Uri imageUri = data.getData();
                Uri finalUri;
                if (imageUri.toString().startsWith("content"))
                {
                    finalUri = imageUri;
                }
                else
                {
                    File file = new File(imageUri.getPath());
                    finalUri = util.getImageContentUri(this, file);
                }
                setSelectedImages(finalUri);
            }
        }

        // With no output location in the capture intent, the camera returns a small bitmap in the
        // "data" extra. That bitmap goes into the shared list and the strip just as a gallery pick
        // does.
        if (requestCode == CAMERA_PIC_REQUEST)
        {
            if (resultCode == RESULT_OK)
            {
                horizontalLayout.setVisibility(View.VISIBLE);
                cameraRelativeLayout.setVisibility(View.GONE);

                Bitmap thumbnail = (Bitmap) data.getExtras().get("data");
                MainActivity.attachedImageList.add(thumbnail);
                setImages(thumbnail);
            }
        }
    }

    private Bitmap getScaledBitmap(String picturePath, int width, int height)
    {
        // Decodes in two passes. The first pass reads only the image size, and the second decodes
        // pixels at the sample size worked out from that size, so the full-size image is not
        // loaded first.
        BitmapFactory.Options sizeOptions = new BitmapFactory.Options();
        sizeOptions.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(picturePath, sizeOptions);

        int inSampleSize = calculateInSampleSize(sizeOptions, width, height);

        sizeOptions.inJustDecodeBounds = false;
        sizeOptions.inSampleSize = inSampleSize;

        return BitmapFactory.decodeFile(picturePath, sizeOptions);
    }

    private int calculateInSampleSize(BitmapFactory.Options options, int width, int height)
    {
        // Rounds each side's ratio to the target and keeps the smaller ratio, so the tighter side
        // is still about the target size. For a 3000-wide, 2000-high image and a 150 target, the
        // ratios round to 20 and 13, so 13 is returned. BitmapFactory rounds that down to a power
        // of two, 8, which gives a 375 by 250 bitmap. An image smaller than the target gives 0 or
        // 1, and both decode at full size.
        final int imageHeight = options.outHeight;
        final int imageWidth = options.outWidth;
        final int heightRatio = Math.round((float) imageHeight / (float) height);
        final int widthRatio = Math.round((float) imageWidth / (float) width);
        return heightRatio >= widthRatio ? widthRatio : heightRatio;
    }

    private void setSelectedImages(Uri selectedImage)
    {
        try
        {
            // URIs containing "google" or starting with "content" are decoded at full size through
            // a file descriptor. Any other URI is looked up for its MediaStore DATA path and
            // decoded down to about 150 by 150.
            if (selectedImage.toString().contains("google") || selectedImage.toString().startsWith("content"))
            {
                bmp = getBitmapFromUri(selectedImage);
            }
            else
            {
                String[] filePathColumn = {MediaStore.Images.Media.DATA};
                // The query has no projection, so the DATA column is found by name in the full
                // row. Any failure in this branch is caught below, and no image is added.
                Cursor cursor = this.getContentResolver().query(selectedImage, null, null, null, null);

                cursor.moveToFirst();
                int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                String picturePath = cursor.getString(columnIndex);
                cursor.close();
                bmp = getScaledBitmap(picturePath, 150, 150);
            }
            // The same bitmap object goes into the shared list and into the new view, which lets
            // deletion find the list entry from the view's drawable.
            MainActivity.attachedImageList.add(bmp);
            setImages(bmp);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    private Bitmap getBitmapFromUri(Uri uri) throws IOException
    {
        // Opens the content read-only and decodes the whole image at its original size. The
        // descriptor is closed after decoding, and BitmapFactory returns null for data it cannot
        // decode.
        ParcelFileDescriptor parcelFileDescriptor = this.getContentResolver().openFileDescriptor(uri, "r");
        FileDescriptor fileDescriptor = parcelFileDescriptor.getFileDescriptor();
        Bitmap bmp = BitmapFactory.decodeFileDescriptor(fileDescriptor);
        parcelFileDescriptor.close();
        return bmp;
    }

    private void onClickWholeLayout()
    {
        wholeLayout.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // A tap on the page background closes the search panel only when it is open.
                if (isShowSearch.equalsIgnoreCase("false"))
                {
                    layoutSearch.setVisibility(View.GONE);
                    isShowSearch = "true";
                }
            }
        });
    }

    private void getID()
    {
        txtMic = (TextView) findViewById(R.id.txt_mic);
        micImageView = (ImageView) findViewById(R.id.img_mic);
        // Only finds views and sets the header icons: home, search and the main menu are shown,
        // and the view stored as backImageView is hidden.
        wholeLayout = (LinearLayout) findViewById(R.id.whole_layout);
        textViewDoneKeyboard = (TextView) findViewById(R.id.done_keyboard);
        horizontalLayout = (HorizontalScrollView) findViewById(R.id.horizontal_layout);
        horizontalScrollView = (LinearLayout) findViewById(R.id.horizontal_scroll_view);
        cameraImageView = (ImageView) findViewById(R.id.img_attach_active);
        searchEditText = (EditText) findViewById(R.id.edit_text_search);
        queryEditText = (EditText) findViewById(R.id.query_textView);
        goBtn = (TextView) findViewById(R.id.goBtn);
        layoutSearch = (RelativeLayout) findViewById(R.id.layout_search);
        cameraRelativeLayout = (RelativeLayout) findViewById(R.id.camera_relative_layout);
        imageViewHome = (RelativeLayout) findViewById(R.id.img_home);
        consultDocButton = (RelativeLayout) findViewById(R.id.layout_consult_doc_btn);

        //to show hide action bar items
        imageViewHome.setVisibility(View.VISIBLE);
        searchImageView = (RelativeLayout) findViewById(R.id.img_search);
        searchImageView.setVisibility(View.VISIBLE);

        txtAskADoctor = (TextView) findViewById(R.id.txt_Ask_a_doctor);
        backImageView = (RelativeLayout) findViewById(R.id.img_menu);
        backImageView.setVisibility(View.GONE);
        menuImageView = (RelativeLayout) findViewById(R.id.img_menu_main);
        menuImageView.setVisibility(View.VISIBLE);
        questionDetailListView = (ListView) findViewById(R.id.question_detail_list_view);
    }

    public void onClickQuery()
    {
        queryEditText.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count)
            {
                // query follows every edit, but onClickConsultButton reads the text again itself
                // before using it.
                query = queryEditText.getText().toString();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {
                // Any edit, including text set from a speech result, closes the search panel.
                layoutSearch.setVisibility(View.GONE);
                isShowSearch = "true";
            }

            @Override
            public void afterTextChanged(Editable editable)
            {

            }
        });
    }

    private void onClickSearchEditText()
    {
        searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener()
        {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent event)
            {

                // searchKey is updated for every editor action, but only the keyboard's search
                // action runs a search.
                searchKey = searchEditText.getText().toString();

                if (actionId == EditorInfo.IME_ACTION_SEARCH)
                {
                    InputMethodManager imm = ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE));
                    // The keyboard is hidden even when the key is empty, and in that case the
                    // panel stays open. Returning false leaves the action to the default editor
                    // handling.
                    imm.hideSoftInputFromWindow(getWindow().getCurrentFocus().getWindowToken(), 0);
                    if (!searchKey.equalsIgnoreCase(""))
                    {
                        layoutSearch.setVisibility(View.GONE);
                        isShowSearch = "true";
                        Intent intent = new Intent(FollowupActivity.this, SearchResultActivity.class);
                        intent.putExtra("SEARCH_KEY", searchKey);
                        startActivity(intent);
                    }
                }
                return false;
            }
        });
    }

    private void onClickGoButton()
    {
        goBtn.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Unlike the keyboard action, the Go button closes the panel whether or not there
                // is text, and it opens SearchResultActivity with "SEARCH_KEY" only when the text
                // is non-empty.
                searchKey = searchEditText.getText().toString();
                if (!searchKey.equalsIgnoreCase(""))
                {
                    layoutSearch.setVisibility(View.GONE);
                    isShowSearch = "true";
                    Intent intent = new Intent(FollowupActivity.this, SearchResultActivity.class);
                    intent.putExtra("SEARCH_KEY", searchKey);
                    startActivity(intent);
                }
                else
                {
                    layoutSearch.setVisibility(View.GONE);
                    isShowSearch = "true";
                }
            }
        });
    }

    private void onClickSearch()
    {

        searchImageView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The search text is cleared on every toggle, so reopening the panel always shows
                // an empty field.
                searchEditText.setText("");
                if (isShowSearch.equalsIgnoreCase("false"))
                {
                    layoutSearch.setVisibility(View.GONE);
                    isShowSearch = "true";
                }
                else
                {

                    layoutSearch.setVisibility(View.VISIBLE);
                    isShowSearch = "false";
                }

            }
        });
    }

    @Override
    public void onBackPressed()
    {
        // Clears the shared follow-up flag and then finishes without calling super. Back
        // navigation therefore leaves through finish alone.
        QuestionDetailActivity.followupBean.setIsFollowup(false);
        finish();
    }

    private void onClickHome()
    {
        imageViewHome.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Resets the shared follow-up, specialty, attachment and query state before
                // opening MainActivity. This activity is not finished, so it stays on the back
                // stack.
                QuestionDetailActivity.followupBean.setIsFollowup(false);

                AskASpecialtyActivity.selectedSpecialty = null;
                if (!MainActivity.attachedImageList.isEmpty())
                {
                    MainActivity.attachedImageList.clear();
                }
                MainActivity.query = "";
                Intent intent = new Intent(FollowupActivity.this, MainActivity.class);
                startActivity(intent);
            }
        });
    }

    private void setActionBar()
    {
        // Besides opening the drawer, the menu button also clears the shared follow-up flag. While
        // that flag is false, onClickConsultButton ignores a non-empty query.
        txtAskADoctor.setText("Ask a follow-up");
        menuImageView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                QuestionDetailActivity.followupBean.setIsFollowup(false);

                mDrawerLayout.openDrawer(Gravity.LEFT);
                try
                {
                    // getCurrentFocus can return null here, and the catch turns that into a logged
                    // failure without affecting the open drawer.
                    InputMethodManager imm = ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE));
                    imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }

            }
        });

    }

    private void getExtraDataFromIntent()
    {
        // The "ID" extra is a number in text form: "3", for example, selects the fourth question.
        // When the extra is absent, id keeps its default of 0, which selects the first question.
        if (getIntent().getExtras().getString("ID") != null)
        {
            id = Integer.parseInt(getIntent().getExtras().getString("ID"));
        }
    }

    private void createQuestionAndAnswerData()
    {
        // The keys are copied into a list so they can be indexed by position, which follows the
        // map's iteration order. The answers and attachments are then looked up with the same
        // bean.
        Set set = QuestionAndAnswerActivity.linkedHashMap.keySet();
        List<QuestionBean> questionList = new ArrayList<QuestionBean>(set);
        QuestionBean bean = questionList.get(id);
        answerBeanList = QuestionAndAnswerActivity.linkedHashMap.get(bean);
        // These three fields are parsed from the bean's text values, and Integer.parseInt throws
        // if any of them is not a number.
        threadType = Integer.parseInt(bean.getThreadType());
        readStatus = Integer.parseInt(bean.getReadStatus());
        threadRefferenceForThank = Integer.parseInt(bean.getThreadRefference());
        attachmentDataList = QuestionAndAnswerActivity.attachmentDataMap.get(bean);
        questionBean = bean;
        Debug.out("QUESTION DETAIL :" + answerBeanList);
        Debug.out("ATTACHMENT IN QUESTION DETAIL :" + attachmentDataList);
    }

    public void createArticleAdapter(List<AnswerBean> answerBeanList)
    {
        // The array holds only nulls. It sets the adapter's row count to the number of answers,
        // while each row's content comes from answerBeanList.
        String[] tempArray = new String[answerBeanList.size()];
        ArticleAdapter articleAdapter = new ArticleAdapter(context, R.layout.row_activity_question_detail, tempArray, answerBeanList);
        questionDetailListView.setAdapter(articleAdapter);
    }

    private void getHeightAndWidthOfScreen()
    {
        DisplayMetrics displaymetrics = new DisplayMetrics();
        // Reads the display's current size in pixels into the static fields.
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        screenHeight = displaymetrics.heightPixels;
        screenWidth = displaymetrics.widthPixels;
    }

    //loading bitmap and attached bitmap in list
    private void createImageListView()
    {
        // Each bitmap gets its own vertical wrapper, with a 10-pixel left margin on every wrapper
        // except the first. Each image is an eighth of the screen width by a tenth of its height,
        // so a 1080 by 1920 screen gives 135 by 192 images. Each view id is its list position.
        for (int i = 0; i < downloadImageList.size(); i++)
        {
            Bitmap bitmap = downloadImageList.get(i);
            LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            LinearLayout linearLayout = new LinearLayout(this);
            linearLayout.setOrientation(LinearLayout.VERTICAL);

            if (i > 0)
            {
                linearLayoutParams.leftMargin = 10;
            }
            linearLayout.setLayoutParams(linearLayoutParams);
            LinearLayout.LayoutParams imageViewParameters = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
            );

            imageViewParameters.gravity = Gravity.LEFT;
            imageViewParameters.width = screenWidth / 8;
            imageViewParameters.height = screenHeight / 10;
            ImageView iconimage = new ImageView(this);
            iconimage.setLayoutParams(imageViewParameters);
            iconimage.setId(i);
            iconimage.setImageBitmap(bitmap);

            linearLayout.addView(iconimage);
            imageHorizontalScrollView.addView(linearLayout);
        }

    }

    //get bitmap and save to cache
    public Bitmap getAndSaveBitmap(AttachmentDataBean dataBean)
    {
        // The cache file is named after the attachment id: id 42, for example, maps to
        // uploaded_image_aad_42.png in the cache directory. A cached file is decoded from disk
        // without any network access. This runs on DownloadImageTask's background thread and
        // returns null if anything fails.
        String path = getBaseContext().getCacheDir().getPath() + "/uploaded_image_aad_" + dataBean.getId() + ".png";
        File file = new File(path);
        Bitmap bm = null;
        try
        {
            if (!file.exists())
            {
                // Fetches the thumbnail URL over HTTP and decodes the response stream directly
                // into a bitmap.
                URL loadingImageUrl = new URL(dataBean.getThumbnailURL());
                Debug.out("THUMBNAIL URL :" + dataBean.getThumbnailURL());
                HttpURLConnection connection = (HttpURLConnection) loadingImageUrl.openConnection();
                connection.connect();
                InputStream input = connection.getInputStream();

                bm = BitmapFactory.decodeStream(input);
                input.close();
                connection.disconnect();
                // The file is written only for an image that decoded, so a failed one is fetched
                // again next time.
                if (bm != null)
                {
                    try (FileOutputStream fOutStream = new FileOutputStream(file))
                    {
                        // PNG is lossless, so the quality value 100 has no effect on the saved
                        // file.
                        bm.compress(Bitmap.CompressFormat.PNG, 100, fOutStream);
                    }
                }
            }
            else
            {
                bm = BitmapFactory.decodeFile(path);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        return bm;
    }

    public void onClickConsultButton()
    {
        consultDocButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // An empty query shows an alert. A non-empty one, including one made only of
                // spaces, opens GetAnswerActivity with "QUERY" only while the shared follow-up
                // flag is true; otherwise the tap does nothing.
                query = queryEditText.getText().toString();

                if (query.equals(""))
                {
                    util.alertboxConnectivity(getString(R.string.info_title), getString(R.string.empty_query));
                }
                else if (QuestionDetailActivity.followupBean.isFollowup())
                {
                    Intent intent = new Intent(FollowupActivity.this, GetAnswerActivity.class);
                    intent.putExtra("QUERY", query);
                    startActivity(intent);
                }
            }
        });
    }

    //getting data from shared preference
    private void getDataFromSharedPreference()
    {
        // Replaces the shared user with a new bean filled from the "temp" preferences. Missing
        // keys become empty strings rather than null, which is what initializeDrawer's token check
        // relies on.
        LoginActivity.userBean = new UserBean();
        SharedPreferences sharedPrefs = getApplicationContext().getSharedPreferences("temp", Context.MODE_PRIVATE);
        LoginActivity.userBean.setTokenId(sharedPrefs.getString("TOKEN_ID", ""));
        LoginActivity.userBean.setEmail(sharedPrefs.getString("EMAIL", ""));
        LoginActivity.userBean.setPersonName(sharedPrefs.getString("PERSON_NAME", ""));
        LoginActivity.userBean.setUserName(sharedPrefs.getString("USER_NAME", ""));
        LoginActivity.userBean.setGender(sharedPrefs.getString("GENDER", ""));
        LoginActivity.userBean.setCorporateName(sharedPrefs.getString("CORPORATE_NAME", ""));

        // The installation id and currency code come from a second preference file and are stored
        // in static fields of other classes.
        SharedPreferences idAndCurrencyCodePrefs = getApplicationContext().getSharedPreferences("temp_id_currency_detail", Context.MODE_PRIVATE);
        SplashActivity.installationID = idAndCurrencyCodePrefs.getString("INSTALLATION_ID", "");
        Util.currencyCode = idAndCurrencyCodePrefs.getString("CURRENCY_CODE", "");

        Debug.out("INSTALLATION ID :" + SplashActivity.installationID);

    }

    //ask for permission for storage
    private void requestStoragePermission()
    {
        // Runtime permission requests exist only on Android 6.0 (M) and later. On older versions
        // the permissions are granted at install time.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
        {
            requestPermissions(PERMISSIONS_STORAGE, REQUEST_EXTERNAL_STORAGE);
        }
    }

    private boolean checkWriteExternalPermission()
    {
        // Checks only READ_EXTERNAL_STORAGE. Below M the result stays PERMISSION_DENIED and false
        // is returned, but the gallery handler calls this only on M or later.
        String permission = Manifest.permission.READ_EXTERNAL_STORAGE;
        int res = PackageManager.PERMISSION_DENIED;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
        {
            res = context.checkSelfPermission(permission);
        }
        return (res == PackageManager.PERMISSION_GRANTED);
    }

    private void onClickCameraLayout()
    {
        cameraRelativeLayout.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                openMediaFile();
            }
        });
    }

    private void openMediaFile()
    {
        // A new bottom-aligned dialog is built on every tap and stored in the field, so the inner
        // listeners always dismiss the dialog that is currently showing.
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.camera_popup);
        dialog.getWindow().getAttributes().windowAnimations = R.style.PauseDialogAnimation;
        dialog.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        dialog.show();

        RelativeLayout downButton = (RelativeLayout) dialog.findViewById(R.id.down_arrow);
        downButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                dialog.dismiss();
            }
        });

        RelativeLayout galaryLayout = (RelativeLayout) dialog.findViewById(R.id.upload_from_galary);
        galaryLayout.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Debug.out("FROM GALLERY");

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                {

                    // Without the read permission, this tap only sends the permission request and
                    // leaves the dialog open, without starting a picker.
                    if (checkWriteExternalPermission())
                    {
                        Intent intent = new Intent(Intent.ACTION_GET_CONTENT, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                        intent.setType("image/*");
                        startActivityForResult(Intent.createChooser(intent, "Select Picture"), GALLERY_PIC_REQUEST);
                        dialog.dismiss();
                    }
                    else
                    {
                        requestStoragePermission();
                    }
                }
                else
                {
                    Intent intent = new Intent(Intent.ACTION_GET_CONTENT, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    intent.setType("image/*");
                    startActivityForResult(Intent.createChooser(intent, "Select Picture"), GALLERY_PIC_REQUEST);
                    dialog.dismiss();
                }


            }
        });

        RelativeLayout cameraLayout = (RelativeLayout) dialog.findViewById(R.id.photo_from_camera);
        cameraLayout.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Debug.out("FROM CAMERA");
                // The camera path has no permission check and no output file, so the result
                // arrives as a thumbnail in the intent's "data" extra.
                Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                startActivityForResult(cameraIntent, CAMERA_PIC_REQUEST);
                dialog.dismiss();
            }
        });
    }

    public void setImages(Bitmap bitmap)
    {
        // Each attachment view is a quarter of the screen width by a twelfth of its height, so a
        // 1080 by 1920 screen gives 270 by 160. The view's id is the current imageID, and the
        // counter goes up after the view is added.
        LinearLayout.LayoutParams layoutParameters = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        );
        ImageView iconimage = new ImageView(this);
        layoutParameters.gravity = Gravity.CENTER_VERTICAL;
        layoutParameters.width = screenWidth / 4;
        layoutParameters.height = screenHeight / 12;
        layoutParameters.leftMargin = 10;
        iconimage.setLayoutParams(layoutParameters);
        iconimage.setId(imageID);
        iconimage.setBackgroundResource(R.drawable.image_bg);
        iconimage.setImageBitmap(bitmap);
        iconimage.setScaleType(ImageView.ScaleType.FIT_XY);
        iconimage.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // A tap remembers the tapped view so the delete handler in createAlertBox knows
                // which view to hide. It then opens a larger preview of that view's bitmap.
                ImageView imageView = (ImageView) v;
                idOfImageDelete = imageView.getId();
                imageIndicatorFinal = imageView;
                Bitmap bitmap = ((BitmapDrawable) imageView.getDrawable()).getBitmap();
                createAlertBox(bitmap);
            }
        });
        horizontalScrollView.addView(iconimage);
        imageID++;
    }

    public void createAlertBox(Bitmap bitmap)
    {
        // Shows the tapped image with delete and cancel controls, and keeps the dialog in
        // alertDialog1 so both buttons can dismiss it.
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        LayoutInflater inflater = getLayoutInflater();
        View alertLayout = inflater.inflate(R.layout.image_popup, null);
        alertDialogBuilder.setView(alertLayout);
        alertDialog1 = alertDialogBuilder.create();
        ImageView imageEnlarge = (ImageView) alertLayout.findViewById(R.id.img_enlarge);
        ImageView deleteAttachment = (ImageView) alertLayout.findViewById(R.id.delete_attachment);
        TextView cancelAttachment = (TextView) alertLayout.findViewById(R.id.cancel_attachment);
        imageEnlarge.setImageBitmap(bitmap);
        deleteAttachment.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Debug.out("LONG CLICK :" + idOfImageDelete);
                // The view is hidden rather than removed, and the matching bitmap is dropped from
                // the shared list. Lowering imageID keeps it at 100 plus the number of visible
                // attachments: for example, 102 becomes 101 after one deletion.
                imageIndicatorFinal.setVisibility(View.GONE);
                if (imageID > 100)
                {
                    Debug.out("DELETE IMAGE ID :" + idOfImageDelete);

                    Bitmap removeBitmap = ((BitmapDrawable) imageIndicatorFinal.getDrawable()).getBitmap();
                    MainActivity.attachedImageList.remove(removeBitmap);

                    imageID--;
                }
                // Once the count is back to 100, meaning nothing is attached, the strip is hidden,
                // the camera placeholder returns and the shared list is emptied.
                if (imageID == 100)
                {
                    horizontalLayout.setVisibility(View.GONE);
                    cameraRelativeLayout.setVisibility(View.VISIBLE);
                    if (!MainActivity.attachedImageList.isEmpty())
                    {
                        MainActivity.attachedImageList.clear();
                    }
                }
                alertDialog1.dismiss();
            }
        });
        cancelAttachment.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                alertDialog1.dismiss();
            }
        });
        alertDialog1.setInverseBackgroundForced(false);
        alertDialog1.show();
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Reports this screen to analytics on every resume, using the name stored in the string
        // resource.
        MyApplication.getInstance().trackScreenView(getString(R.string.follow_up_activity));
    }

    public void initializeDrawer()
    {
        // Builds the drawer entries in display order. The blank first entry and "MY ACCOUNT" have
        // no icon text, unlike the other entries.
        dataList = new ArrayList<DrawerItem>();
        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        mDrawerList = (ListView) findViewById(R.id.left_drawer);
        mDrawerLayout.setDrawerShadow(R.drawable.drawer_shadow, GravityCompat.START);

        dataList.add(new DrawerItem("", ""));
        dataList.add(new DrawerItem("Ask a Doctor", getString(R.string.font_awesome_user_md)));
        dataList.add(new DrawerItem("Ask a Specialist", getString(R.string.font_awesome_stethescope)));
        // The dietitian, phone and counselor entries appear only for a user with a non-empty
        // corporate name.
        if (LoginActivity.userBean != null && LoginActivity.userBean.getCorporateName() != null && !LoginActivity.userBean.getCorporateName().equals(""))
        {
            dataList.add(new DrawerItem("Ask a Dietitian", getString(R.string.font_awesome_user_md)));
            dataList.add(new DrawerItem("Phone Consultation", getString(R.string.font_awesome_phone)));
            dataList.add(new DrawerItem("Get a Call from Counselor", getString(R.string.font_awesome_phone)));
        }
        dataList.add(new DrawerItem("MY ACCOUNT", ""));
        dataList.add(new DrawerItem("My Consultations", getString(R.string.font_awesome_comments)));
        dataList.add(new DrawerItem("Payment History", getString(R.string.font_awesome_usd)));
        dataList.add(new DrawerItem("Report a Problem", getString(R.string.font_awesome_reply)));
        dataList.add(new DrawerItem("Contact Us", getString(R.string.font_awesome_phone)));
        dataList.add(new DrawerItem("Refer a Friend", getString(R.string.font_awesome_share_square)));
        dataList.add(new DrawerItem("Blog", getString(R.string.font_awesome_blog)));
        dataList.add(new DrawerItem("Rate the app", getString(R.string.font_rate_app)));
        // Log Out is listed only when a token is stored. This relies on
        // getDataFromSharedPreference having already set a non-null userBean with a non-null
        // token.
        if (!LoginActivity.userBean.getTokenId().equals(""))
        {
            dataList.add(new DrawerItem("Log Out", getString(R.string.font_awesome_logout)));
        }

        //set the adapter for the list view
        adapter = new CustomDrawerAdapter(this, R.layout.custom_drawer_item,
                dataList, mDrawerLayout, mDrawerList);

        mDrawerList.setAdapter(adapter);

        //setup the drawer toggle
        mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout,
                null, R.string.app_name, R.string.app_name)
        {
            /**
             * Called when a drawer has settled in a completely closed state.
             */
            @Override
            public void onDrawerClosed(View view)
            {
                invalidateOptionsMenu();
            }

            /**
             * Called when a drawer has settled in a completely open state.
             */
            @Override
            public void onDrawerOpened(View drawerView)
            {
                invalidateOptionsMenu();
            }

        };

        // Registers the toggle so it receives the drawer's open and close events.
        mDrawerLayout.setDrawerListener(mDrawerToggle);
    }

    //Async task for downloading images
    private class DownloadImageTask extends AsyncTask<Void, Void, Void>
    {
        /**
         * Each task fetches one attachment, and its onPostExecute starts the next task, so
         * downloads run one at a time in list order and share imageUrlIndex. For three
         * attachments, tasks run for positions 0, 1 and 2. After the third, the index is 3, which
         * equals the size, so createImageListView runs once.
         */
        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
            progressBarLayout.setVisibility(View.VISIBLE);
        }

        @Override
        protected Void doInBackground(Void... voids)
        {
            try
            {
                // Runs off the UI thread because getAndSaveBitmap may open a network connection.
                // Any failure here is caught, and nothing is added for that position.
                Bitmap bitmap = getAndSaveBitmap(attachmentDataList.get(imageUrlIndex));
                downloadImageList.add(bitmap);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid)
        {
            // onPostExecute runs on the UI thread, which makes it safe to touch views and start
            // the next task here.
            progressBarLayout.setVisibility(View.GONE);
            imageUrlIndex++;
            if (imageUrlIndex < attachmentDataList.size())
            {
                new DownloadImageTask().execute();
            }
            else
            {
                createImageListView();
            }

        }
    }

    public class ArticleAdapter extends ArrayAdapter<String>
    {
        /**
         * This field shadows the activity's answerBeanList and holds the list passed to the
         * constructor.
         */
        List<AnswerBean> answerBeanList = new ArrayList<AnswerBean>();
        /**
         * Text flag that is set to "false" once the first getView has started the downloads.
         */
        String firstRow = "true";

        public ArticleAdapter(Context context, int textViewResourceId, String[] objects, List<AnswerBean> answerBeanList)
        {
            super(context, textViewResourceId, objects);
            this.answerBeanList = answerBeanList;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent)
        {
            Holder holder;

            // A new row is inflated only when there is no view to reuse. Its view lookups are
            // stored in a Holder kept as the view's tag, so a reused row skips findViewById.
            if (convertView == null)
            {
                LayoutInflater layoutInflater = ((Activity) context).getLayoutInflater();
                holder = new Holder();
                convertView = layoutInflater.inflate(R.layout.row_activity_question_detail, parent, false);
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
            }
            else
            {
                holder = (Holder) convertView.getTag();
            }

            // Runs once per adapter. On the first getView call, that row's progress bar and image
            // strip are kept in the activity fields and the attachment downloads start. The firstRow
            // flag and the null check on progressBarLayout keep later rows from starting them
            // again.
            if (firstRow.equalsIgnoreCase("true") && progressBarLayout == null)
            {
                // The first answer's reference is parsed only for a log line, but parseInt still
                // throws if it is not a number. Appending "100" produces text such as "57100" for
                // the reference "57".
                String messageRefference = answerBeanList.get(0).getMessageRefference();
                Debug.out("PROGRESS BAR ID 44 :" + Integer.parseInt(messageRefference) + "100");
                progressBarLayout = holder.progressBarLayout;
                imageHorizontalScrollView = holder.imageHorizontalScrollView;
                if (!attachmentDataList.isEmpty())
                {
                    // Downloads start only when the thread has attachments. Otherwise the progress
                    // bar and strip fields are kept but never filled.
                    new DownloadImageTask().execute();
                }
                firstRow = "false";
            }

            // A row whose sender is "You", in any letter case, is shown as the patient's question,
            // and every other row is shown as a doctor's answer. In each case only the matching
            // layout is visible, and the question view's id is set to the message reference.
            if ("You".equalsIgnoreCase(answerBeanList.get(position).getSenderName()))
            {
                holder.questionTextView.setText(answerBeanList.get(position).getMessageBody());
                holder.questionTextView.setId(Integer.parseInt(answerBeanList.get(position).getMessageRefference()));
                // Takes the timestamp text up to its first space and splits it on dashes, so a
                // value shaped like "yyyy-MM-dd HH:mm:ss" yields year, month and day at positions
                // 0, 1 and 2. A timestamp without a space makes indexOf return -1, and substring
                // then throws.
                String[] datewithTime = answerBeanList.get(position).getMessageTimeStamp().toString().substring(0, answerBeanList.get(position).getMessageTimeStamp().toString().indexOf(" ")).split("-");

                int day = Integer.parseInt(datewithTime[2]);
                int month = Integer.parseInt(datewithTime[1]);
                int year = Integer.parseInt(datewithTime[0]);

                askedonDate = util.dateFormat(day, month, year);
                holder.askedDateTextView.setText("asked on " + askedonDate);
                holder.rowLayout.setVisibility(View.GONE);
                holder.questionRowLayout.setVisibility(View.VISIBLE);
            }
            else
            {
                holder.answerTextView.setText(answerBeanList.get(position).getMessageBody());

                // Answer rows read their dates the same way as question rows and show the sender
                // name as the doctor's name.
                String[] datewithTime = answerBeanList.get(position).getMessageTimeStamp().toString().substring(0, answerBeanList.get(position).getMessageTimeStamp().toString().indexOf(" ")).split("-");

                int day = Integer.parseInt(datewithTime[2]);
                int month = Integer.parseInt(datewithTime[1]);
                int year = Integer.parseInt(datewithTime[0]);

                holder.answeredDateTextView.setText("answered on " + util.dateFormat(day, month, year));
                holder.doctorNameTextView.setText(answerBeanList.get(position).getSenderName());
                holder.rowLayout.setVisibility(View.VISIBLE);
                holder.questionRowLayout.setVisibility(View.GONE);
            }

            Debug.out("SENDER NAME :" + answerBeanList.get(position).getSenderName());
            return convertView;
        }
    }

    /**
     * Caches one row's view lookups. The progress bar and image strip of the first row are handed
     * to the activity to show the attachment downloads.
     */
    private static class Holder
    {
        ImageView doctorImageView, patientImageView;
        TextView doctorNameTextView, answeredDateTextView, questionTextView, answerTextView, askedDateTextView;
        LinearLayout rowLayout, imageHorizontalScrollView, questionRowLayout;
        RelativeLayout progressBarLayout;
    }

}
