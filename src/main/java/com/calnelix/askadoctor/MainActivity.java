/*
 * Runs the home screen, where the user types a question, chooses free or premium, attaches photos,
 * and starts a search or a consultation. onCreate restores the saved session and installation id
 * into other classes' statics, measures the display, binds the views and wires every listener.
 * onResume rebuilds both drawers so their rows match the current sign-in. The question text and
 * the attached Bitmaps live in static fields, so they survive leaving and returning and are read
 * by GetAnswerActivity, while Util.flag carries the free or premium choice. Photos arrive from the
 * gallery or the camera through onActivityResult, are added to attachedImageList and shown as
 * thumbnails, and a tapped thumbnail can be viewed or deleted.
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
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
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
import com.calnelix.utility.Util;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The home screen ("Ask a Doctor"): the question box, the choice of a free or a premium question,
 * photo attachments, the consult button, the search panel and both drawers. The statics below
 * carry the pending question to the screens that follow.
 */
public class MainActivity extends Activity
{

    /**
     * The pending question. Other screens clear it; CustomDrawerAdapter also clears it whenever
     * its first row is bound, so the consult button reads the box again before leaving.
     */
    public static String query = "";
    /**
     * The photos attached to the pending question (the same Bitmap objects the thumbnails show).
     */
    public static List<Bitmap> attachedImageList = new ArrayList<Bitmap>();
    /**
     * Display size in pixels, filled in onCreate; thumbnails elsewhere are sized from it.
     */
    public static int screenHeight, screenWidth;
    /**
     * A doctor's picture for the screens that show one; null shows their default picture.
     */
    public static Bitmap finalDoctorImage = null;
    /**
     * "true" once the app is rated; read by the drawer's "Rate the app" row.
     */
    public static String isAppRated = "false";

    /**
     * Request code sent with PERMISSIONS_STORAGE when asking for storage access on API 23 and
     * above.
     */
    private static final int REQUEST_EXTERNAL_STORAGE = 1;
    private static String[] PERMISSIONS_STORAGE = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    /**
     * The camera and gallery request codes differ, so onActivityResult can tell the two results
     * apart.
     */
    int CAMERA_PIC_REQUEST = 0;
    int GALLERY_PIC_REQUEST = 1;

    private Context context;
    private Util util;
    private Dialog dialog;
    private AlertDialog attachmentDialog;
    private LinearLayout wholeLayout, thumbnailLayout;
    private HorizontalScrollView thumbnailScrollView;
    private RelativeLayout backImageView, menuImageView, searchImageView, imageViewHome, rightMenuImageView;
    private RelativeLayout layoutSearch, cameraRelativeLayout, consultDocButton;
    private ImageView cameraImageView, selectedThumbnail;
    private EditText searchEditText, queryEditText;
    private TextView txtAskADoctor, goBtn, textViewSpecialty, textViewQuestionTypeInfo;
    private Button freeButton, premiumButton;
    /**
     * Last Bitmap decoded from a gallery pick.
     */
    private Bitmap bmp;
    /**
     * Next thumbnail view id; 100 means no attachment is shown.
     */
    private int imageID = 100;
    /**
     * Holds "true" while the search panel is hidden, so the next search tap shows it, and "false"
     * while it is shown.
     */
    private String isShowSearch = "true";
    /**
     * Text last read from the search box by Go or by the keyboard's search action.
     */
    private String searchKey = "";

    // Drawers
    private DrawerLayout mDrawerLayout;
    private ListView mDrawerList, mDrawerListRight;
    private ActionBarDrawerToggle mDrawerToggle;
    CustomDrawerAdapter adapter;
    CustomDrawerAdapterRight adapterRight;
    List<DrawerItem> dataList;
    List<DrawerItemRight> dataListRight;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_main);
        context = this;
        util = new Util(this);

        // The session and display size are read before the views are bound, and setQuestionType
        // fixes Util.flag before any listener can change it.
        getDataFromSharedPreference();
        getHeightAndWidthOfScreen();
        getID();
        setActionBar();
        setQuestionType();
        setSelectedSpecialty();
        // Rebuilds thumbnails for photos attached earlier. It needs the sizes from
        // getHeightAndWidthOfScreen and the views from getID.
        setAttachedImages();
        onClickSearch();
        onClickGoButton();
        onClickSearchEditText();
        onClickWholeLayout();
        // The box was filled from query in getID before this watcher is added, so restoring the
        // text does not rewrite query or hide the search panel.
        onClickQuery();
        onClickQuestionType();
        onClickCameraLayout();
        onClickCameraImageView();
        onClickConsultButton();
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Built on every resume, so the drawers show who is signed in now.
        initializeDrawer();
        initializeRightDrawer();
        MyApplication.getInstance().trackScreenView(getString(R.string.main_activity));
    }

    //loads the saved session when none is loaded
    private void getDataFromSharedPreference()
    {
        // A session already in memory wins. The stored copy is read only when userBean is null.
        if (LoginActivity.userBean == null)
        {
            LoginActivity.userBean = util.getDataFromSharedPreference();
        }
        if (SplashActivity.installationID == null || SplashActivity.installationID.equals(""))
        {
            // When SplashActivity's id is empty, the installation id and currency code come back
            // from the temp_id_currency_detail preferences. Missing keys give empty strings.
            SharedPreferences idAndCurrencyCodePrefs = getApplicationContext().getSharedPreferences("temp_id_currency_detail", Context.MODE_PRIVATE);
            SplashActivity.installationID = idAndCurrencyCodePrefs.getString("INSTALLATION_ID", "");
            Util.currencyCode = idAndCurrencyCodePrefs.getString("CURRENCY_CODE", "");
        }
        Debug.out("INSTALLATION ID :" + SplashActivity.installationID);
    }

    private void getHeightAndWidthOfScreen()
    {
        // Pixel size of the default display. Thumbnails take a quarter of the width and a twelfth
        // of the height.
        DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        screenHeight = displaymetrics.heightPixels;
        screenWidth = displaymetrics.widthPixels;
    }

    private void getID()
    {
        wholeLayout = (LinearLayout) findViewById(R.id.whole_layout);
        txtAskADoctor = (TextView) findViewById(R.id.txt_Ask_a_doctor);
        // The shared title bar holds back, menu, home and search buttons, and this screen shows
        // only menu and search.
        backImageView = (RelativeLayout) findViewById(R.id.img_menu);
        backImageView.setVisibility(View.GONE);
        menuImageView = (RelativeLayout) findViewById(R.id.img_menu_main);
        menuImageView.setVisibility(View.VISIBLE);
        imageViewHome = (RelativeLayout) findViewById(R.id.img_home);
        imageViewHome.setVisibility(View.GONE);
        searchImageView = (RelativeLayout) findViewById(R.id.img_search);
        searchImageView.setVisibility(View.VISIBLE);
        rightMenuImageView = (RelativeLayout) findViewById(R.id.img_menu_right);
        layoutSearch = (RelativeLayout) findViewById(R.id.layout_search);
        searchEditText = (EditText) findViewById(R.id.edit_text_search);
        goBtn = (TextView) findViewById(R.id.goBtn);
        textViewSpecialty = (TextView) findViewById(R.id.txt_selected_specialty);
        queryEditText = (EditText) findViewById(R.id.query_textView);
        freeButton = (Button) findViewById(R.id.free_button);
        premiumButton = (Button) findViewById(R.id.premium_button);
        textViewQuestionTypeInfo = (TextView) findViewById(R.id.txt_question_type_info);
        cameraRelativeLayout = (RelativeLayout) findViewById(R.id.camera_relative_layout);
        cameraImageView = (ImageView) findViewById(R.id.img_attach_active);
        thumbnailScrollView = (HorizontalScrollView) findViewById(R.id.horizontal_layout);
        thumbnailLayout = (LinearLayout) findViewById(R.id.horizontal_scroll_view);
        consultDocButton = (RelativeLayout) findViewById(R.id.layout_consult_doc_btn);

        // The pending question survives a trip to another screen and back.
        queryEditText.setText(query);
    }

    private void setActionBar()
    {
        // mDrawerLayout is assigned in initializeDrawer during onResume, which runs before any tap
        // can reach these listeners.
        menuImageView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                mDrawerLayout.openDrawer(Gravity.LEFT);
                hideKeyboard();
            }
        });
        rightMenuImageView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                mDrawerLayout.openDrawer(Gravity.RIGHT);
                hideKeyboard();
            }
        });
    }

    private void hideKeyboard()
    {
        // The keyboard is closed through the focused view's window token, so with no focused view
        // there is nothing to hide.
        View focus = getCurrentFocus();
        if (focus != null)
        {
            InputMethodManager imm = ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE));
            imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }

    //the specialty picked in AskASpecialtyActivity, if any
    private void setSelectedSpecialty()
    {
        // Example: a selected specialty shows "Ask a Specialist" and the specialty line, while
        // none shows "Ask a Doctor" and hides the line.
        if (AskASpecialtyActivity.selectedSpecialty != null)
        {
            txtAskADoctor.setText("Ask a Specialist");
            textViewSpecialty.setText(getString(R.string.main_selected_specialty, AskASpecialtyActivity.selectedSpecialty.getSpecialty()));
            textViewSpecialty.setVisibility(View.VISIBLE);
        }
        else
        {
            txtAskADoctor.setText("Ask a Doctor");
            textViewSpecialty.setVisibility(View.GONE);
        }
    }

    //free or premium question: Util.flag, read by the screens that follow
    private void setQuestionType()
    {
        // Anything other than PREMIUM, null included, becomes FREE, so Util.flag holds one of the
        // two after this. A stored "premium" stays as it is, because the test ignores case.
        if (Util.flag == null || !Util.flag.equalsIgnoreCase("PREMIUM"))
        {
            Util.flag = "FREE";
        }
        boolean premium = Util.flag.equalsIgnoreCase("PREMIUM");
        // The two buttons swap the same pair of colours, and the info text follows the choice.
        freeButton.setBackgroundColor(Color.parseColor(premium ? "#E6E6E6" : "#2E9AFE"));
        freeButton.setTextColor(Color.parseColor(premium ? "#424242" : "#ffffff"));
        premiumButton.setBackgroundColor(Color.parseColor(premium ? "#2E9AFE" : "#E6E6E6"));
        premiumButton.setTextColor(Color.parseColor(premium ? "#ffffff" : "#424242"));
        textViewQuestionTypeInfo.setText(premium ? R.string.main_premium_question_info : R.string.main_free_question_info);
    }

    private void onClickQuestionType()
    {
        // Each button sets the flag, then redraws both buttons through setQuestionType.
        freeButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Util.flag = "FREE";
                setQuestionType();
            }
        });
        premiumButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Util.flag = "PREMIUM";
                setQuestionType();
            }
        });
    }

    public void onClickQuery()
    {
        queryEditText.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count)
            {
                // Keeps query in step with every edit, so the text survives leaving the screen
                // even without the consult button.
                query = queryEditText.getText().toString();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {
                // Any typing in the question box hides the search panel and marks it hidden.
                layoutSearch.setVisibility(View.GONE);
                isShowSearch = "true";
            }

            @Override
            public void afterTextChanged(Editable editable)
            {

            }
        });
    }

    public void onClickConsultButton()
    {
        consultDocButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Trimmed text is stored back into query, so whitespace-only input counts as empty
                // and no surrounding spaces are passed on.
                query = queryEditText.getText().toString().trim();
                if (query.equals(""))
                {
                    util.alertboxConnectivity(getString(R.string.info_title), getString(R.string.empty_query));
                }
                else if (LoginActivity.userBean == null || LoginActivity.userBean.getTokenId() == null || LoginActivity.userBean.getTokenId().equals(""))
                {
                    // Signing in goes on to the patient details with the question.
                    Intent intent = new Intent(MainActivity.this, LoginActivity.class);
                    intent.putExtra("QUERY", query);
                    startActivity(intent);
                }
                else
                {
                    // A signed-in user goes on to the patient details with the question as QUERY.
                    Intent intent = new Intent(MainActivity.this, PatientDetailActivity.class);
                    intent.putExtra("QUERY", query);
                    startActivity(intent);
                }
            }
        });
    }

    private void onClickWholeLayout()
    {
        wholeLayout.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // A tap elsewhere hides the search panel only when it is open.
                if (isShowSearch.equalsIgnoreCase("false"))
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
                // Clears the search text on every tap of the toggle, whether it opens or closes
                // the panel.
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

    private void onClickGoButton()
    {
        goBtn.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Go always closes the panel, and an empty key opens nothing.
                searchKey = searchEditText.getText().toString();
                layoutSearch.setVisibility(View.GONE);
                isShowSearch = "true";
                if (!searchKey.equalsIgnoreCase(""))
                {
                    Intent intent = new Intent(MainActivity.this, SearchResultActivity.class);
                    intent.putExtra("SEARCH_KEY", searchKey);
                    startActivity(intent);
                }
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
                searchKey = searchEditText.getText().toString();
                // Only the keyboard's search action runs a search. Returning false leaves the
                // action unconsumed.
                if (actionId == EditorInfo.IME_ACTION_SEARCH)
                {
                    hideKeyboard();
                    if (!searchKey.equalsIgnoreCase(""))
                    {
                        layoutSearch.setVisibility(View.GONE);
                        isShowSearch = "true";
                        Intent intent = new Intent(MainActivity.this, SearchResultActivity.class);
                        intent.putExtra("SEARCH_KEY", searchKey);
                        startActivity(intent);
                    }
                }
                return false;
            }
        });
    }

    @Override
    public void onBackPressed()
    {
        // Back does not call super here. It shows the exit confirmation from Util instead.
        util.alertboxExitFromApp(getString(R.string.confirmation_title), getString(R.string.exit_app_message));
    }

    //photos: gallery or camera through the camera_popup sheet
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

    private void openMediaFile()
    {
        // A new bottom sheet is made on each tap and kept in dialog, so the row listeners dismiss
        // the one just shown.
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.camera_popup);
        dialog.getWindow().getAttributes().windowAnimations = R.style.PauseDialogAnimation;
        dialog.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        dialog.show();
        // Saving attachments has no job on the home screen.
        dialog.findViewById(R.id.save_attachment).setVisibility(View.GONE);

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
                // From API 23, the read permission must be granted before the gallery opens.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !checkWriteExternalPermission())
                {
                    // The sheet stays open; the user taps again after granting.
                    requestStoragePermission();
                }
                else
                {
                    // The chooser lets the user pick any app that returns an image, and the result
                    // comes back under GALLERY_PIC_REQUEST.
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
                Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // The sheet is dismissed as soon as the camera is launched, and the picture
                // returns under CAMERA_PIC_REQUEST.
                startActivityForResult(cameraIntent, CAMERA_PIC_REQUEST);
                dialog.dismiss();
            }
        });
    }

    private void requestStoragePermission()
    {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
        {
            // requestPermissions exists only from API 23, hence the version check.
            requestPermissions(PERMISSIONS_STORAGE, REQUEST_EXTERNAL_STORAGE);
        }
    }

    private boolean checkWriteExternalPermission()
    {
        // Starts as denied, so below API 23 this returns false. The caller only checks on API 23
        // and above, so older devices open the gallery at once. The check uses
        // READ_EXTERNAL_STORAGE.
        int res = PackageManager.PERMISSION_DENIED;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
        {
            res = context.checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE);
        }
        return (res == PackageManager.PERMISSION_GRANTED);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        Debug.out("REQUEST CODE :" + requestCode);

        // A gallery result needs a data Uri. A cancelled pick has no data or is not RESULT_OK, and
        // adds nothing.
        if (requestCode == GALLERY_PIC_REQUEST && data != null && data.getData() != null)
        {
            if (resultCode == RESULT_OK)
            {
                setSelectedImages(data.getData());
            }
        }

        if (requestCode == CAMERA_PIC_REQUEST && data != null && data.getExtras() != null)
        {
            if (resultCode == RESULT_OK)
            {
                // Without EXTRA_OUTPUT the camera returns a small thumbnail in the "data" extra.
                Bitmap thumbnail = (Bitmap) data.getExtras().get("data");
                if (thumbnail != null)
                {
                    // Added to the list before setImages, so the list and the thumbnail hold the
                    // same object.
                    attachedImageList.add(thumbnail);
                    setImages(thumbnail);
                }
            }
        }
    }

    private void setSelectedImages(Uri selectedImage)
    {
        // The content resolver opens content: and file: addresses alike.
        InputStream inputStream = null;
        try
        {
            inputStream = getContentResolver().openInputStream(selectedImage);
            // decodeStream returns null for data that is not an image, and nothing is attached in
            // that case.
            bmp = BitmapFactory.decodeStream(inputStream);
            if (bmp != null)
            {
                // The same Bitmap goes into the list and the thumbnail, so delete can find it.
                attachedImageList.add(bmp);
                setImages(bmp);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        finally
        {
            try
            {
                // The stream is closed even when decoding throws. A failure to close is only
                // printed.
                if (inputStream != null)
                {
                    inputStream.close();
                }
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
        }
    }

    //thumbnails of the photos already attached (coming back to this screen)
    private void setAttachedImages()
    {
        // Runs once from onCreate and only adds views. attachedImageList itself is not changed.
        for (Bitmap bitmap : attachedImageList)
        {
            setImages(bitmap);
        }
    }

    public void setImages(Bitmap bitmap)
    {
        // Each photo replaces the camera prompt with the strip and adds one thumbnail to it.
        thumbnailScrollView.setVisibility(View.VISIBLE);
        cameraRelativeLayout.setVisibility(View.GONE);

        LinearLayout.LayoutParams layoutParameters = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        );
        ImageView iconimage = new ImageView(this);
        layoutParameters.gravity = Gravity.CENTER_VERTICAL;
        // Example: on a 1080 by 1920 display, each thumbnail is 270 by 160 pixels with a 10 pixel
        // left margin.
        layoutParameters.width = screenWidth / 4;
        layoutParameters.height = screenHeight / 12;
        layoutParameters.leftMargin = 10;
        iconimage.setLayoutParams(layoutParameters);
        // Ids start at 100 and rise by one per thumbnail.
        iconimage.setId(imageID);
        iconimage.setBackgroundResource(R.drawable.image_bg);
        iconimage.setImageBitmap(bitmap);
        iconimage.setScaleType(ImageView.ScaleType.FIT_XY);
        iconimage.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The tapped view is remembered in selectedThumbnail for the delete button of the
                // dialog that opens next. Its Bitmap is read back from the drawable.
                selectedThumbnail = (ImageView) v;
                Bitmap bitmap = ((BitmapDrawable) selectedThumbnail.getDrawable()).getBitmap();
                createAlertBox(bitmap);
            }
        });
        thumbnailLayout.addView(iconimage);
        imageID++;
    }

    //view or delete an attached photo
    public void createAlertBox(Bitmap bitmap)
    {
        // Shows the photo large, with delete and cancel buttons, in an AlertDialog kept in
        // attachmentDialog so both buttons can dismiss it.
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        LayoutInflater inflater = getLayoutInflater();
        View alertLayout = inflater.inflate(R.layout.image_popup, null);
        alertDialogBuilder.setView(alertLayout);
        attachmentDialog = alertDialogBuilder.create();
        ImageView imageEnlarge = (ImageView) alertLayout.findViewById(R.id.img_enlarge);
        ImageView deleteAttachment = (ImageView) alertLayout.findViewById(R.id.delete_attachment);
        TextView cancelAttachment = (TextView) alertLayout.findViewById(R.id.cancel_attachment);
        imageEnlarge.setImageBitmap(bitmap);
        deleteAttachment.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Bitmap removeBitmap = ((BitmapDrawable) selectedThumbnail.getDrawable()).getBitmap();
                // Removes the first list entry equal to the thumbnail's Bitmap, which is the
                // object setImages was given, then takes the view out of the strip.
                attachedImageList.remove(removeBitmap);
                thumbnailLayout.removeView(selectedThumbnail);
                imageID--;
                // With the last photo gone, the camera prompt returns in place of the empty strip.
                if (attachedImageList.isEmpty())
                {
                    thumbnailScrollView.setVisibility(View.GONE);
                    cameraRelativeLayout.setVisibility(View.VISIBLE);
                }
                attachmentDialog.dismiss();
            }
        });
        cancelAttachment.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                attachmentDialog.dismiss();
            }
        });
        attachmentDialog.show();
    }

    //Left Drawer
    public void initializeDrawer()
    {
        // A fresh list is built on each resume: a blank first row, the service rows, five more for
        // a corporate user, the account rows, and Log Out only when there is a token. Example: a
        // signed-in user gets 13 rows, or 18 when corporate, and a signed-out non-corporate user
        // gets 12.
        dataList = new ArrayList<DrawerItem>();
        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        mDrawerList = (ListView) findViewById(R.id.left_drawer);
        mDrawerLayout.setDrawerShadow(R.drawable.drawer_shadow, GravityCompat.START);

        boolean corporate = LoginActivity.userBean != null && LoginActivity.userBean.getCorporateName() != null && !LoginActivity.userBean.getCorporateName().equals("");

        dataList.add(new DrawerItem("", ""));
        dataList.add(new DrawerItem("Ask a Doctor", getString(R.string.font_awesome_user_md)));
        dataList.add(new DrawerItem("Ask a Specialist", getString(R.string.font_awesome_stethescope)));
        dataList.add(new DrawerItem("Video Call Consultation", getString(R.string.font_awesome_video_camera)));
        if (corporate)
        {
            dataList.add(new DrawerItem("Ask a Dietitian", getString(R.string.font_awesome_user_md)));
            dataList.add(new DrawerItem("Phone Consultation", getString(R.string.font_awesome_phone)));
            dataList.add(new DrawerItem("Get a Call from Counselor", getString(R.string.font_awesome_phone)));
            dataList.add(new DrawerItem("Schedule an appointment", getString(R.string.font_awesome_calendar)));
            dataList.add(new DrawerItem("BeBetter", getString(R.string.font_awesome_heartbeat)));
        }
        dataList.add(new DrawerItem("MY ACCOUNT", ""));
        dataList.add(new DrawerItem("My Consultations", getString(R.string.font_awesome_comments)));
        dataList.add(new DrawerItem("Payment History", getString(R.string.font_awesome_usd)));
        dataList.add(new DrawerItem("Report a Problem", getString(R.string.font_awesome_reply)));
        dataList.add(new DrawerItem("Contact Us", getString(R.string.font_awesome_phone)));
        dataList.add(new DrawerItem("Refer a Friend", getString(R.string.font_awesome_share_square)));
        dataList.add(new DrawerItem("Blog", getString(R.string.font_awesome_blog)));
        dataList.add(new DrawerItem("Rate the app", getString(R.string.font_rate_app)));
        if (LoginActivity.userBean != null && LoginActivity.userBean.getTokenId() != null && !LoginActivity.userBean.getTokenId().equals(""))
        {
            dataList.add(new DrawerItem("Log Out", getString(R.string.font_awesome_logout)));
        }

        adapter = new CustomDrawerAdapter(this, R.layout.custom_drawer_item,
                dataList, mDrawerLayout, mDrawerList);
        mDrawerList.setAdapter(adapter);

        // No toolbar is passed, and the toggle only refreshes the options menu when a drawer opens
        // or closes.
        mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout,
                null, R.string.app_name, R.string.app_name)
        {
            @Override
            public void onDrawerClosed(View view)
            {
                invalidateOptionsMenu();
            }

            @Override
            public void onDrawerOpened(View drawerView)
            {
                invalidateOptionsMenu();
            }
        };

        mDrawerLayout.setDrawerListener(mDrawerToggle);
    }

    //Right Drawer: CustomDrawerAdapterRight treats rows 0 and 2 as headers, 1 and 3 as links
    public void initializeRightDrawer()
    {
        dataListRight = new ArrayList<DrawerItemRight>();
        mDrawerListRight = (ListView) findViewById(R.id.right_drawer);
        // Reuses mDrawerLayout, so initializeDrawer must run first, as onResume does.
        mDrawerLayout.setDrawerShadow(R.drawable.drawer_shadow, GravityCompat.END);

        // The header titles carry HTML bold tags, and the other two rows are the plain links.
        dataListRight.add(new DrawerItemRight("<b>HEALTH TIPS ON TWITTER</b>"));
        dataListRight.add(new DrawerItemRight("Follow us on Twitter"));
        dataListRight.add(new DrawerItemRight("<b>HEALTH TIPS ON FACEBOOK</b>"));
        dataListRight.add(new DrawerItemRight("Like us on Facebook"));

        adapterRight = new CustomDrawerAdapterRight(this, R.layout.custom_drawer_item,
                dataListRight, mDrawerLayout, mDrawerListRight);
        mDrawerListRight.setAdapter(adapterRight);
    }
}
