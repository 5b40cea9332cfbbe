/*
 * Collects a video-consultation request and sends it to the server: the patient profile, contact
 * details, consult type, reason and a requested date and time. Optional photos come from the
 * gallery or the camera and are kept in a static bitmap list, with a row of tappable thumbnails
 * shown in a horizontal strip. On submit, validationForm checks the fields in a fixed order and
 * then network connectivity is checked. VideoCallRequest then sends a GET request, reads status
 * and requestId, and, if the status is "Ok", uploads each photo as a multipart POST tagged with
 * that requestId. The form strings are written on the UI thread before the task starts and read on
 * its background thread; status is written in the background and read in onPostExecute.
 */
package com.calnelix.askadoctor.videoConsultation;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;

import com.calnelix.askadoctor.Debug;
import com.calnelix.askadoctor.LoginActivity;
import com.calnelix.askadoctor.MainActivity;
import com.calnelix.askadoctor.R;
import com.calnelix.askadoctor.SplashActivity;
import com.calnelix.utility.Util;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileDescriptor;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

/**
 * The activity is its own click, date-set and time-set listener, so it passes `this` as the
 * callback when it builds the picker dialogs and registers its views.
 */
public class VideoConsultationActivity extends Activity implements View.OnClickListener,
        DatePickerDialog.OnDateSetListener, TimePickerDialog.OnTimeSetListener {

    /**
     * Each spinner writes its current item's text into a matching String field (whoIs,
     * consultType, reason, gender), and validationForm and the request task read those fields.
     */
    private Spinner spineerWho, spinnerConsultType, spinnerReason, spinnerGender;
    private ImageView img_arrow_left, imgCalendar;
    private RelativeLayout relativeCreateRequest, cameraRelativeLayout;
    /**
     * validationForm reads these EditTexts into the plain String fields below; the request URL is
     * built only from the copies, never from the views.
     */
    private EditText edtName, edtEmail, edtAge, edtCountry, edtPhone, edTimezone, edtDateTimeConsult;
    private ArrayList<String> whoArrayList = new ArrayList<String>();
    private ArrayList<String> consultTypeArray = new ArrayList<String>();
    private ArrayList<String> reasonArrayList = new ArrayList<String>();
    private ArrayList<String> genderArrayList = new ArrayList<String>();
    /**
     * Every field starts as "" rather than null, so the equalsIgnoreCase checks in validationForm
     * and onPostExecute cannot hit a null reference before a spinner or the server fills them in.
     */
    private String whoIs = "", name = "", email = "", age = "", gender = "", country = "", phoneNumber = "",
            timeZone = "", consultType = "", reason = "", status = "", timeStamp = "", requestedTime = "";
    private Util util;
    /**
     * Set once in findView to the current time plus thirty minutes. It gives the default requested
     * time and the earliest date the date picker allows.
     */
    Calendar cal;
    /**
     * Shared by both attachment popups. The popup buttons' listeners dismiss whatever dialog this
     * field holds when they run.
     */
    Dialog dialog;
    /**
     * Filled from the create-request response and put in each upload URL as threadRef, so photos
     * are linked to the request that was just created.
     */
    String requestId = "";
    /**
     * Request codes that onActivityResult uses to tell a camera result (0) from a gallery result
     * (1).
     */
    int CAMERA_PIC_REQUEST = 0;
    int GALLERY_PIC_REQUEST = 1;
    private Bitmap bmp;
    private LinearLayout attachImageLayout, horizontalScrollView;
    private HorizontalScrollView horizontalLayout;
    /**
     * Request code passed to requestPermissions together with the read and write storage
     * permissions below.
     */
    private static final int REQUEST_EXTERNAL_STORAGE = 1;
    private static String[] PERMISSIONS_STORAGE = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    private ImageView cameraImageView;
    /**
     * Static, so the attached bitmaps outlive this activity instance. Thumbnails, deletions and
     * the upload loop all work on this one list, and it is cleared after a successful request.
     */
    public static List<Bitmap> attachedImageList = new ArrayList<Bitmap>();
    /**
     * Id of the thumbnail last tapped through setImages. The delete handler only logs it.
     */
    private int idOfImageDelete;
    /**
     * The thumbnail last tapped through setImages; the delete button in createAlertBox hides this
     * view and removes its bitmap from the list.
     */
    private ImageView imageIndicatorFinal;
    /**
     * Chooses the path in setImages: false adds one thumbnail for the new image, true rebuilds
     * every thumbnail from attachedImageList.
     */
    public boolean orientationFlag = false;
    /**
     * Serves both as the next view id for a thumbnail and as a count of thumbnails above the base
     * 100. With two photos attached it is 102; the delete handler lowers it again, and at 100 it
     * treats the strip as empty.
     */
    private int imageID = 100;
    AlertDialog imagePopupDialog;

    /**
     * Only the date part of the default time (now plus thirty minutes), in yyyy-MM-dd. onDateSet
     * compares the picked date against it to decide whether to move the proposed time forward.
     */
    private String testingTimeStamp ="";

    /*date picker*/
    int year, month, day, hour, minute;
    /**
     * Zero-padded text parts of the picked date and time. onTimeSet joins them into the
     * requested-time string.
     */
    String myday, myMonth, myYear, myHour, myMinute;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The feature has to be requested before setContentView, or
        // Android throws an AndroidRuntimeException.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // findView must run right after this, because it looks up views in this layout.
        setContentView(R.layout.activity_video_consultation);

        // The order matters: findView assigns the spinners and cameraImageView that the setup
        // calls below use, and it sets the default requested time before any picker can change it.
        findView();
        setWhoSpineer();
        setConsultTypeSpineer();
        setReasonTypeSpineer();
        setGenderSpineer();
        onClickCameraImageView();
    }

    /**
     * Looks up every view, registers this activity as their click listener and fills the date-time
     * field with the default time.
     */
    private void findView() {

        cal = Calendar.getInstance(); //current date and time
        cal.add(Calendar.MINUTE, 30); //add half an hour to the current time
        // This pattern matches the one onTimeSet writes (seconds forced to 00), so the field
        // always holds yyyy-MM-dd HH:mm:ss whether or not the user opens the pickers.
        timeStamp = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(cal.getTime());
        testingTimeStamp = new SimpleDateFormat("yyyy-MM-dd").format(cal.getTime());

        util = new Util(this);
        spineerWho = (Spinner) findViewById(R.id.spineerWho);
        spinnerConsultType = (Spinner) findViewById(R.id.spinnerConsultType);
        spinnerReason = (Spinner) findViewById(R.id.spinnerReason);
        spinnerGender = (Spinner) findViewById(R.id.spinnerGender);

        img_arrow_left = (ImageView) findViewById(R.id.img_arrow_left);
        relativeCreateRequest = (RelativeLayout) findViewById(R.id.relativeCreateRequest);
        edtName = (EditText) findViewById(R.id.edtName);
        edtEmail = (EditText) findViewById(R.id.edtEmail);
        edtAge = (EditText) findViewById(R.id.edtAge);
        edtCountry = (EditText) findViewById(R.id.edtCountry);
        edtPhone = (EditText) findViewById(R.id.edtPhone);
        edTimezone = (EditText) findViewById(R.id.edTimezone);
        edtDateTimeConsult = (EditText) findViewById(R.id.edtDateTimeConsult);
        imgCalendar = (ImageView) findViewById(R.id.imgCalendar);

        attachImageLayout = (LinearLayout) findViewById(R.id.attach_image_layout);
        cameraRelativeLayout = (RelativeLayout) findViewById(R.id.camera_relative_layout);
        horizontalLayout = (HorizontalScrollView) findViewById(R.id.horizontal_layout);
        horizontalScrollView = (LinearLayout) findViewById(R.id.horizontal_scroll_view);
        cameraImageView = (ImageView) findViewById(R.id.img_attach_active);

        // Without this the field starts empty. validationForm does not check requestedTime, so an
        // empty field would be sent as it is.
        edtDateTimeConsult.setText(timeStamp);

        img_arrow_left.setOnClickListener(this);
        relativeCreateRequest.setOnClickListener(this);
        imgCalendar.setOnClickListener(this);
        cameraRelativeLayout.setOnClickListener(this);
    }


    /*add the given number of hours to the date*/
    public Date addHoursToJavaUtilDate(Date date, int hours) {
        // Calendar carries overflow into the date, so 22:00 plus 5 hours gives 03:00 on the next
        // day; a negative count moves the time back.
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.add(Calendar.HOUR_OF_DAY, hours);
        return calendar.getTime();
    }

    /**
     * Fills the profile spinner and stores the chosen label in whoIs.
     */
    private void setWhoSpineer() {

        /*Set WHO Is Spinner Value*/
        whoArrayList.add("Choose");
        // Entry 0, "Choose", is only a prompt. A spinner reports its first item as selected once
        // it is laid out, so whoIs becomes "Choose" and validationForm rejects it until another
        // entry is picked.
        whoArrayList.add("Myself");
        whoArrayList.add("Spouse");
        whoArrayList.add("Son");
        whoArrayList.add("Daughter");
        whoArrayList.add("Father");
        whoArrayList.add("Mother");
        whoArrayList.add("Others");

        ArrayAdapter<String> dataAdapterWho = new ArrayAdapter<String>(getApplicationContext(),
                android.R.layout.simple_spinner_item, whoArrayList);

        dataAdapterWho.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spineerWho.setAdapter(dataAdapterWho);

        spineerWho.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> arg0,
                                       View arg1, int position, long id) {

                // The label text itself is stored and later sent as profileName, so renaming these
                // entries changes what the server receives.
                whoIs = arg0.getItemAtPosition(position).toString();
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {

            }

        });
    }

    /**
     * Has no "Choose" entry, so "First" becomes consultType as soon as the spinner reports its
     * first selection, and validationForm does not check this field.
     */
    private void setConsultTypeSpineer() {

        consultTypeArray.add("First");
        consultTypeArray.add("Follow-Up");
        ArrayAdapter<String> dataAdapterConsult = new ArrayAdapter<String>(getApplicationContext(),
                android.R.layout.simple_spinner_item, consultTypeArray);

        dataAdapterConsult.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerConsultType.setAdapter(dataAdapterConsult);

        spinnerConsultType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> arg0,
                                       View arg1, int position, long id) {

                // Sent as the consultType parameter in the request URL.
                consultType = arg0.getItemAtPosition(position).toString();
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {

            }

        });
    }

    /**
     * As with consult type, the first entry is the default and is never rejected; the chosen label
     * is sent as the reason parameter.
     */
    private void setReasonTypeSpineer() {

        reasonArrayList.add("Medical Advice");
        reasonArrayList.add("Consultation");
        ArrayAdapter<String> dataAdapterReason = new ArrayAdapter<String>(getApplicationContext(),
                android.R.layout.simple_spinner_item, reasonArrayList);

        dataAdapterReason.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerReason.setAdapter(dataAdapterReason);

        spinnerReason.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> arg0,
                                       View arg1, int position, long id) {

                reason = arg0.getItemAtPosition(position).toString();
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {

            }

        });
    }

    /**
     * Gender has a "Choose" prompt first, like the profile spinner, and validationForm rejects
     * that value.
     */
    private void setGenderSpineer() {

        genderArrayList.add("Choose");
        genderArrayList.add("Male");
        genderArrayList.add("Female");
        genderArrayList.add("Transgender");
        ArrayAdapter<String> dataAdapterGender = new ArrayAdapter<String>(getApplicationContext(),
                android.R.layout.simple_spinner_item, genderArrayList);

        dataAdapterGender.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerGender.setAdapter(dataAdapterGender);

        spinnerGender.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> arg0,
                                       View arg1, int position, long id) {

                // Stored as the plain label text and sent URL-encoded as the gender parameter.
                gender = arg0.getItemAtPosition(position).toString();
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {

            }

        });
    }


    @Override
    public void onClick(View v) {
        // Dispatches on the id of the view that was clicked; only the four views registered in
        // findView reach this method.
        switch (v.getId()) {
            case R.id.img_arrow_left:
                // Goes through the overridden onBackPressed, which opens MainActivity instead of
                // only closing this screen.
                onBackPressed();
                break;
            case R.id.imgCalendar:

                // The picker starts from cal (creation time plus thirty minutes), not from the
                // date in the text field, so a date picked earlier is not shown again.
                year = cal.get(Calendar.YEAR);
                month = cal.get(Calendar.MONTH);
                day = cal.get(Calendar.DAY_OF_MONTH);
                DatePickerDialog datePickerDialog = new DatePickerDialog(VideoConsultationActivity.this,
                        VideoConsultationActivity.this,
                        year, month, day);

                datePickerDialog.show();
                // setMinDate is applied after show on the live picker, so days before the
                // half-hour-ahead moment cannot be chosen; cal is never refreshed, so the limit
                // stays as it was at creation.
                datePickerDialog.getDatePicker().setMinDate(cal.getTimeInMillis());
                break;
            case R.id.relativeCreateRequest:
                // validationForm returns "success" or the text of the first failed check, and that
                // text is shown to the user as it is.
                String response = validationForm();
                if (response.equalsIgnoreCase("success")) {
                    if (checkInternetConnection() == true) {
                        // The network work runs in an AsyncTask so that no HTTP call runs on the
                        // UI thread.
                        new VideoCallRequest().execute();
                    } else {
                        util.alertboxConnectivity(getString(R.string.info_title),
                                getString(R.string.Internet_Connection));
                    }
                } else {
                    util.alertboxConnectivity(getString(R.string.info_title), response);
                }
                break;
            case R.id.camera_relative_layout:
                // Builds a bottom sheet from camera_popup that spans the full width; the
                // cameraImageView version uses WRAP_CONTENT width instead.
                dialog = new Dialog(VideoConsultationActivity.this);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.camera_popup);
                dialog.getWindow().getAttributes().windowAnimations = R.style.PauseDialogAnimation;
                dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
                dialog.getWindow().setGravity(Gravity.BOTTOM);
                dialog.show();

                RelativeLayout downAarowClose = (RelativeLayout) dialog.findViewById(R.id.down_arrow);

                downAarowClose.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                });

                RelativeLayout uploadFromGallery = (RelativeLayout) dialog.findViewById(R.id.upload_from_galary);
                uploadFromGallery.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Debug.out("FROM GALLERY");
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            // On Android 6 and above, if the read permission is missing the tap
                            // only asks for it. The picker is not opened and the popup stays up,
                            // so the user has to tap again once permission is granted.
                            if (checkWriteExternalPermission()) {

                                Intent intent = new Intent(Intent.ACTION_GET_CONTENT, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                                intent.setType("image/*");
                                startActivityForResult(Intent.createChooser(intent, "Select Picture"),
                                        GALLERY_PIC_REQUEST);

                                dialog.dismiss();
                            }
                            else {
                                requestStoragePermission();
                            }
                        }else{
                            // Below Android 6 storage permission is granted at install time, so
                            // the picker opens straight away.
                            Intent intent = new Intent(Intent.ACTION_GET_CONTENT, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                            intent.setType("image/*");
                            startActivityForResult(Intent.createChooser(intent, "Select Picture"),
                                    GALLERY_PIC_REQUEST);

                            dialog.dismiss();
                        }

                    }
                });

                RelativeLayout photoFromCamera = (RelativeLayout) dialog.findViewById(R.id.photo_from_camera);
                photoFromCamera.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Debug.out("FROM CAMERA");

                        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        // With no output URI given, the camera app returns only a small thumbnail
                        // bitmap in the "data" extra, which onActivityResult reads.
                        startActivityForResult(cameraIntent, CAMERA_PIC_REQUEST);

                        /* the result is delivered to onActivityResult */

                        dialog.dismiss();
                    }
                });

                RelativeLayout saveAttchment = (RelativeLayout) dialog.findViewById(R.id.save_attachment);
                saveAttchment.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Debug.out("SAVE ATTACHMENT");
                        // This option only shows an information box; nothing is saved.
                        alertboxConnectivity(getString(R.string.info_title), "In progress...");
                        dialog.dismiss();
                    }
                });
                break;
        }
    }

    /**
     * Copies the form fields into member strings and then checks them in a fixed order, returning
     * the message of the first failure or "success". The member copies are what VideoCallRequest
     * later sends.
     */
    private String validationForm() {
        name = edtName.getText().toString().trim();
        email = edtEmail.getText().toString().trim();
        age = edtAge.getText().toString().trim();
        country = edtCountry.getText().toString().trim();
        phoneNumber = edtPhone.getText().toString().trim();
        timeZone = edTimezone.getText().toString().trim();
        // Not trimmed and not validated; it holds whatever the default or the pickers last wrote.
        requestedTime = edtDateTimeConsult.getText().toString();

        // Catches both the "Choose" prompt and the case where the spinner has not yet reported any
        // selection.
        if (whoIs.equalsIgnoreCase("choose") || whoIs.equalsIgnoreCase("")) {
            return "please select profile";
        } else if (name.isEmpty() || name.equalsIgnoreCase("")) {

            // For text-field failures the field takes focus so the user lands on it; spinner
            // failures return a message only.
            edtName.setFocusable(true);
            edtName.requestFocus();
            return "Name should not be left blank";
        } else if (email.isEmpty() || email.equalsIgnoreCase("")) {
            edtEmail.setFocusable(true);
            edtEmail.requestFocus();
            return "Email should not be left blank";
        } else if (age.isEmpty() || age.equalsIgnoreCase("")) {
            edtAge.setFocusable(true);
            edtAge.requestFocus();
            return "Age should not be left blank";
        } else if(age.startsWith("0")){
            edtAge.setFocusable(true);
            edtAge.requestFocus();
            return "Age should be correct";
        } else if (gender.equalsIgnoreCase("choose") || gender.equalsIgnoreCase("")) {

            return "Gender should not be left blank";
        } else if (country.isEmpty() || country.equalsIgnoreCase("")) {
            edtCountry.setFocusable(true);
            edtCountry.requestFocus();
            return "Country should not be left blank";
        } else if (phoneNumber.isEmpty() || phoneNumber.equalsIgnoreCase("")) {
            edtPhone.setFocusable(true);
            edtPhone.requestFocus();
            return "Phone Number should not be left blank";
        }
        else if(phoneNumber.startsWith("0") || phoneNumber.length() < 10) {
            edtPhone.setFocusable(true);
            edtPhone.requestFocus();
            return "Phone Number should be correct";
        }
        return "success";
    }

    /**
     * Returns true only when there is an active network that is both available and connected.
     * getActiveNetworkInfo returns null when there is no default network, which gives false.
     */
    private boolean checkInternetConnection() {
        ConnectivityManager conMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

        if (conMgr.getActiveNetworkInfo() != null && conMgr.getActiveNetworkInfo().isAvailable()
                && conMgr.getActiveNetworkInfo().isConnected()) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void onDateSet(DatePicker view, int selectedYear, int selectedMonth, int selectedDay) {
        // Builds the zero-padded date parts. DatePicker months count from 0, so a month index of 2
        // becomes "03", and day 5 becomes "05".
        myYear = String.valueOf(selectedYear);
        myday = String.valueOf(selectedDay);
        myMonth = String.valueOf(selectedMonth + 1);
        if (myMonth.length() < 2) {
            myMonth = "0" + myMonth;
        }
        if (myday.length() < 2) {
            myday = "0" + myday;
        }

        //set current time
        final Calendar c = Calendar.getInstance();
        // The picker takes the hour of day (0 to 23) whatever its display mode; is24HourView
        // false only shows it as AM/PM.
        hour = c.get(Calendar.HOUR_OF_DAY);
        // The time picker is always opened next, so onTimeSet runs only after these date parts
        // have been set.
        minute = c.get(Calendar.MINUTE);

        // compareddDate uses the same yyyy-MM-dd layout as testingTimeStamp, so the equality check
        // is a plain string match.
        String compareddDate = myYear + "-" + myMonth + "-" + myday;
        if(testingTimeStamp.equalsIgnoreCase(compareddDate)) {
            // For the same day as the default time, the proposed time moves forward thirty minutes
            // with carry. At 14:45 it gives (14 + 75/60) % 24 = 15 and 75 % 60 = 15, so 15:15; at
            // 23:40 it wraps to 00:10. Other days start at the current time.
            TimePickerDialog timePickerDialog = new TimePickerDialog(VideoConsultationActivity.this,
                    VideoConsultationActivity.this,
                    (hour + (minute + 30) / 60) % 24, (minute + 30) % 60, false);

            timePickerDialog.show();
        }
        else{
            TimePickerDialog timePickerDialog = new TimePickerDialog(VideoConsultationActivity.this,
                    VideoConsultationActivity.this,
                    hour, minute, false);

            timePickerDialog.show();
        }
    }

    @Override
    public void onTimeSet(TimePicker view, int selectedHour, int selectedMinute) {
        // selectedHour is always 0 to 23 even in AM/PM view, so a time of 9:05 PM is written as
        // "21:05".
        myHour = String.valueOf(selectedHour);
        myMinute = String.valueOf(selectedMinute);
        if (myHour.length() < 2) {
            myHour = "0" + myHour;
        }
        if (myMinute.length() < 2) {
            myMinute = "0" + myMinute;
        }

        // The seconds are fixed at 00, so the result matches the yyyy-MM-dd HH:mm:ss format of the
        // default timestamp.
        edtDateTimeConsult.setText(myYear + "-" + myMonth + "-" + myday + " " + myHour + ":" + myMinute + ":00");
    }

    /**
     * Takes status and requestId from the JSON response when the keys are present. A missing key
     * or a parse error leaves the earlier values, so on the first request status stays "" and
     * onPostExecute shows the error message.
     */
    public void parseSuccessJsonReponse(String response) {

        try {
            JSONObject dataObject = new JSONObject(response);
            if (dataObject.has("status")) {
                status = dataObject.getString("status");
            }
            if (dataObject.has("requestId")) {
                requestId = dataObject.getString("requestId");
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Checks the read-storage permission on Android 6 and above. On older versions res stays
     * PERMISSION_DENIED and false is returned, but both callers only call this on Android 6 and
     * above.
     */
    private boolean checkWriteExternalPermission() {
        int res = PackageManager.PERMISSION_DENIED;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            String permission = android.Manifest.permission.READ_EXTERNAL_STORAGE;
            res = getApplicationContext().checkSelfPermission(permission);
        }

        return (res == PackageManager.PERMISSION_GRANTED);
    }

    private void requestStoragePermission() {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Asks for both read and write storage; requestPermissions only exists from Android 6,
            // hence the version check.
            requestPermissions(PERMISSIONS_STORAGE, REQUEST_EXTERNAL_STORAGE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Debug.out("REQUEST CODE :" + requestCode);

        // A gallery result is only handled when it succeeded and carries data; a cancelled picker
        // returns RESULT_CANCELED and nothing changes.
        if (requestCode == GALLERY_PIC_REQUEST) {
            if (data != null && resultCode == RESULT_OK) {
                horizontalLayout.setVisibility(View.VISIBLE);
                // Once an image is being added, the strip of thumbnails replaces the empty
                // attachment button.
                cameraRelativeLayout.setVisibility(View.GONE);
                Uri contentURI = data.getData();
                // File-scheme URIs are first turned into a content URI through
                // util.getImageContentUri so that setSelectedImages can use the content branch for
                // them.
                if (!contentURI.toString().startsWith("content")) {
                    contentURI = util.getImageContentUri(this, new File(contentURI.getPath()));
                    setSelectedImages(contentURI);
                } else {
                    setSelectedImages(contentURI);
                }
            }
        }
        if (requestCode == CAMERA_PIC_REQUEST && resultCode == RESULT_OK) {
            horizontalLayout.setVisibility(View.VISIBLE);
            cameraRelativeLayout.setVisibility(View.GONE);
            // The camera thumbnail goes straight into the list and the strip without any decoding
            // or scaling.
            Bitmap photo = (Bitmap) data.getExtras().get("data");
            attachedImageList.add(photo);
            setImages(photo);
        }
    }

    /*get selected images from galery and camera*/
    private void setSelectedImages(Uri contentURI) {
        try {
            // Every content URI is decoded at full size through a file descriptor. The cursor
            // branch only runs for other schemes and decodes from the file path scaled near 150
            // pixels.
            if (contentURI.toString().contains("google") || contentURI.toString().startsWith("content")) {
                bmp = getBitmapFromUri(contentURI);

            } else {

                String[] filePathColumn = {MediaStore.Images.Media.DATA};
                // The query asks for all columns, so the DATA column's index is looked up by name
                // before its path is read.
                Cursor cursor = getContentResolver().query(contentURI, null, null, null, null);
                cursor.moveToFirst();
                int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                String picturePath = cursor.getString(columnIndex);
                cursor.close();

                bmp = getScaledBitmap(picturePath, 150, 150);
            }
            // The bitmap is added to the list before the thumbnail is built, and the list is what
            // gets uploaded. Any exception above skips both, so a failed decode leaves no partial
            // entry.
            attachedImageList.add(bmp);
            setImages(bmp);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Decodes a scaled-down Bitmap from a file.
     *
     * @param path the path to the bitmap file
     * @param rqsW the requested width of the Bitmap
     * @param rqsH the requested height of the Bitmap
     * @return the decoded Bitmap
     */
    private Bitmap getScaledBitmap(String path, int rqsW, int rqsH) {
        // The first decode reads only the size (inJustDecodeBounds) so that no pixels are
        // allocated; the second decode uses the computed sample size.
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);

        final int sampleSize = calculateInSampleSize(options, rqsW, rqsH);
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        return BitmapFactory.decodeFile(path, options);
    }

    /**
     * Calculates the size to use for the resulting image.
     *
     * @param options the decoding options used to decode the image
     * @param rqsW    the requested width
     * @param rqsH    the requested height
     * @return the sample size to use when resizing the image
     */
    private int calculateInSampleSize(BitmapFactory.Options options, int rqsW, int rqsH) {
        final int h = options.outHeight;
        final int w = options.outWidth;

        // Each ratio is rounded to the nearest whole number. For a 3000 by 4000 image and a 150 by
        // 150 request, h_ratio is 27 and w_ratio is 20, and the smaller one, 20, is returned. The
        // decoder rounds a non-power-of-two sample size down to 16, giving about 187 by 250.
        final int h_ratio = Math.round((float) h / (float) rqsH);
        final int w_ratio = Math.round((float) w / (float) rqsW);
        return h_ratio >= w_ratio ? w_ratio : h_ratio;
    }

    private Bitmap getBitmapFromUri(Uri uri) throws IOException {
        // Opens the URI read-only through the content resolver, so content from other apps can be
        // decoded without a file path.
        ParcelFileDescriptor parcelFileDescriptor =
                getContentResolver().openFileDescriptor(uri, "r");
        FileDescriptor fileDescriptor = parcelFileDescriptor.getFileDescriptor();
        Bitmap image = BitmapFactory.decodeFileDescriptor(fileDescriptor);
        // The descriptor is closed after decoding, since the decoded bitmap no longer needs it.
        parcelFileDescriptor.close();
        return image;
    }

    public void setImages(Bitmap image){

        // With orientationFlag false, one thumbnail is appended for the new image; otherwise the
        // strip is rebuilt from the whole list, starting the ids at 100 again.
        if(orientationFlag == false) {
            // Add image to horizontal scrollview
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // Thumbnail size comes from screen sizes kept in MainActivity: a 1080 by 1920 screen
            // gives 1080/4 = 270 wide and 1920/12 = 160 high, using integer division.
            ImageView imageViewObject = new ImageView(this);
            layoutParams.gravity = Gravity.CENTER_VERTICAL;
            int dialogScreenHeight = MainActivity.screenHeight / 12;
            int dialogScreenWidth = MainActivity.screenWidth / 4;
            layoutParams.width = dialogScreenWidth;
            layoutParams.height = dialogScreenHeight;
            layoutParams.leftMargin = 10;
            imageViewObject.setLayoutParams(layoutParams);
            // The id comes from the imageID counter, and the counter goes up after the view is
            // added, so each new thumbnail gets the next id.
            imageViewObject.setId(imageID);
            imageViewObject.setBackgroundResource(R.drawable.image_bg);
            imageViewObject.setImageBitmap(image);
            imageViewObject.setScaleType(ImageView.ScaleType.FIT_XY);
            imageViewObject.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ImageView currentImage = (ImageView) view;

                    // These taps record the tapped view, which the delete button in createAlertBox
                    // uses to hide it and find its bitmap.
                    idOfImageDelete = currentImage.getId();

                    imageIndicatorFinal = currentImage;

                    // The bitmap is read back from the view's drawable, so it is the same object
                    // that was added to attachedImageList.
                    Bitmap currentImageBitmap = ((BitmapDrawable) currentImage.getDrawable()).getBitmap();
                    createAlertBox(currentImageBitmap);
                }
            });
            horizontalScrollView.addView(imageViewObject);

            imageID = imageID + 1;
        }
        else{
            if(!attachedImageList.isEmpty()){
                imageID = 100;
                setAttachImagesOnOrientationChange();
            }
        }
    }

    /**
     * Shows the tapped image enlarged, with delete and cancel controls. The dialog is kept in
     * imagePopupDialog so that both buttons can dismiss it.
     */
    public void createAlertBox (Bitmap currentImageBitmap){

        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        View imagePopupView = getLayoutInflater().inflate(R.layout.image_popup, null);
        dialogBuilder.setView(imagePopupView);
        imagePopupDialog = dialogBuilder.create();

        // Get current image reference from the view
        ImageView enlargeImage = (ImageView) imagePopupView.findViewById(R.id.img_enlarge);
        // Both controls come from the inflated image_popup layout and not from the activity, so
        // they are looked up on imagePopupView.
        ImageView deleteImage = (ImageView) imagePopupView.findViewById(R.id.delete_attachment);
        TextView cancelText = (TextView) imagePopupView.findViewById(R.id.cancel_attachment);
        // Show the attached image enlarged in the popup
        enlargeImage.setImageBitmap(currentImageBitmap);

        deleteImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Debug.out("LONG CLICK :" + idOfImageDelete);

                // Hides the last-tapped thumbnail without removing it from the strip, so later
                // thumbnails keep their ids and position.
                imageIndicatorFinal.setVisibility(View.GONE);
                if (imageID > 100) {
                    Debug.out("DELETE IMAGE ID :"+ idOfImageDelete);

                    Bitmap currentImageBitmap = ((BitmapDrawable) imageIndicatorFinal.getDrawable()).getBitmap();

                    // List.remove(Object) drops the first entry equal to this bitmap, which is the
                    // object the thumbnail shows, so the upload list stays in step with the
                    // visible thumbnails.
                    attachedImageList.remove(currentImageBitmap);
                    imageID--;
                }
                // With two attachments imageID is 102. Deleting both brings it to 100, which hides
                // the strip, shows the attach button again and empties the list.
                if(imageID == 100) {
                    horizontalLayout.setVisibility(View.GONE);
                    cameraRelativeLayout.setVisibility(View.VISIBLE);
                    attachedImageList.clear();

                }
                imagePopupDialog.dismiss();
            }
        });
        cancelText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                imagePopupDialog.dismiss();
            }
        });
        imagePopupDialog.setInverseBackgroundForced(false);
        imagePopupDialog.show();
    }

    /**
     * Rebuilds one thumbnail for each bitmap in attachedImageList, in list order, with ids from
     * imageID upward; setImages resets imageID to 100 before calling this.
     */
    private void setAttachImagesOnOrientationChange() {
        for (int i=0; i < attachedImageList.size(); i++) {

            Bitmap currentImageBitmap = attachedImageList.get(i);
            // Add image to horizontal scrollview
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // Uses the same sizing and styling as setImages, so rebuilt thumbnails look the same
            // as ones added one by one.
            ImageView imageViewObject = new ImageView(this);
            layoutParams.gravity = Gravity.CENTER_VERTICAL;
            int dialogScreenHeight = MainActivity.screenHeight / 12;
            int dialogScreenWidth = MainActivity.screenWidth / 4;
            layoutParams.width = dialogScreenWidth;
            layoutParams.height = dialogScreenHeight;
            layoutParams.leftMargin = 10;
            imageViewObject.setLayoutParams(layoutParams);
            imageViewObject.setId(imageID);
            imageViewObject.setBackgroundResource(R.drawable.image_bg);
            imageViewObject.setImageBitmap(currentImageBitmap);
            imageViewObject.setScaleType(ImageView.ScaleType.FIT_XY);
            // These taps open the popup but do not update imageIndicatorFinal or idOfImageDelete.
            imageViewObject.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ImageView currentImage = (ImageView) view;
                    Bitmap currentImageBitmap = ((BitmapDrawable) currentImage.getDrawable()).getBitmap();

                    createAlertBox(currentImageBitmap);
                }
            });
            horizontalScrollView.addView(imageViewObject);

            imageID = imageID + 1;
        }

    }

    /**
     * A blocking information box that can only be closed with its OK button.
     */
    protected void alertboxConnectivity(String title, String mymessage) {
        new AlertDialog.Builder(this)
                .setMessage(mymessage)
                .setTitle(title)
                .setCancelable(false)
                .setNeutralButton(android.R.string.ok,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                            }
                        }).show();
    }

    /**
     * Gives the attach icon the same gallery, camera and save popup as the empty attachment area,
     * and resets orientationFlag so the next image is appended as a single thumbnail.
     */
    public void onClickCameraImageView (){
        cameraImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                orientationFlag = false;
                dialog = new Dialog(VideoConsultationActivity.this);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.camera_popup);
                dialog.getWindow().getAttributes().windowAnimations = R.style.PauseDialogAnimation;
                // Unlike the popup opened from onClick, this one uses WRAP_CONTENT width.
                dialog.getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
                dialog.getWindow().setGravity(Gravity.BOTTOM);
                dialog.show();

                RelativeLayout reportBtnClose = (RelativeLayout) dialog.findViewById(R.id.down_arrow);

                reportBtnClose.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View arg0)
                    {
                        dialog.dismiss();
                    }
                });

                RelativeLayout galleryBtn = (RelativeLayout) dialog.findViewById(R.id.upload_from_galary);
                galleryBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View viewgallery) {

                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            // Same permission flow as the other popup: with no permission the tap
                            // only triggers the request and the popup stays open.
                            if (checkWriteExternalPermission()) {

                                Intent intent = new Intent(Intent.ACTION_GET_CONTENT, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                                intent.setType("image/*");
                                startActivityForResult(Intent.createChooser(intent, "Select Picture"),
                                        GALLERY_PIC_REQUEST);

                                dialog.dismiss();
                            }
                            else {
                                requestStoragePermission();
                            }
                        }else{
                            Intent intent = new Intent(Intent.ACTION_GET_CONTENT, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                            intent.setType("image/*");
                            startActivityForResult(Intent.createChooser(intent, "Select Picture"),
                                    GALLERY_PIC_REQUEST);

                            dialog.dismiss();
                        }

                    }
                });

                RelativeLayout cameraBtn = (RelativeLayout) dialog.findViewById(R.id.photo_from_camera);
                cameraBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View viewcamera) {

                        Debug.out("FROM CAMERA");
                        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        // The result comes back to onActivityResult with CAMERA_PIC_REQUEST, which
                        // adds the thumbnail.
                        startActivityForResult(cameraIntent, CAMERA_PIC_REQUEST);

                        dialog.dismiss();

                    }
                });

                RelativeLayout saveBtn = (RelativeLayout) dialog.findViewById(R.id.save_attachment);
                saveBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View viewcamera) {
                        Debug.out("SAVE ATTACHMENT");
                        alertboxConnectivity(getString(R.string.info_title), "In progress...");
                        dialog.dismiss();
                    }
                });
            }
        });
    }

    /**
     * Called on the request task's background thread, one image at a time; any exception is
     * printed and the loop over the other images goes on.
     */
    public void executeMultipartPost(Bitmap bm, String questionType) { // Uploads a photo to the server

        try {
            uploadPhoto(bm, questionType);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends one bitmap as a PNG in a multipart/form-data POST, reads the reply and returns the
     * connection, which may be null if it could not be opened.
     */
    private HttpURLConnection uploadPhoto(Bitmap bm, String questionType) {
        HttpURLConnection conn = null;
        //current millisecond value used as the file name sent to the server
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date());
        // Only the millisecond part of the current time is used (0 to 999), so the upload is
        // named, for example, 512.png.
        int milliSecond = calendar.get(Calendar.MILLISECOND);
        String mainfilename = milliSecond + ".png";

        try {
            // The boundary marks the start and end of the part in the body; the same string has to
            // appear in the Content-Type header for the server to split the body.
            String BOUNDARY = "iuWZu3uQA8A8JqGDqakSYSyhXlqPp_LpY2NNgEL";
            // requestId must already hold the value from the create-request response; tokenId and
            // requestId are added without URL encoding, while questionType is "video" from the
            // only caller shown.
            String uploadUrl = Util.MAIN_URL + "FileUpload&installationId=" + SplashActivity.installationID + "&tokenId=" + LoginActivity.userBean.getTokenId() + "&threadRef=" + requestId + "&questionType=" + questionType;
            URL connectURL = new URL(uploadUrl);
            conn = (HttpURLConnection) connectURL.openConnection();
            conn.setDoInput(true);
            conn.setDoOutput(true);
            conn.setUseCaches(false);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Connection", "Keep-Alive");
            conn.setRequestProperty("ENCTYPE", "multipart/form-data");
            conn.setRequestProperty("Content-Type", "multipart/form-data;boundary=" + BOUNDARY);

            // Writes the part header lines, a blank line, the image bytes, and then a closing
            // boundary with a trailing "--", in that order as the multipart format requires.
            DataOutputStream dos = new DataOutputStream(conn.getOutputStream());
            dos.writeBytes("--" + BOUNDARY + "\r\n");
            dos.writeBytes("Content-Disposition: form-data; name=\"uploadedfile\";filename=\"" + mainfilename + "\"\r\n");
            dos.writeBytes("Content-Type:image/png" + "\r\n");

            dos.writeBytes("\r\n");
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            // The whole PNG is encoded in memory first, so its size is known and it can be copied
            // to the connection in chunks.
            bm.compress(Bitmap.CompressFormat.PNG, 45, bos);
            byte[] data = bos.toByteArray();
            ByteArrayInputStream fileInputStream = new ByteArrayInputStream(data);
            // Copies in chunks of at most 2048 bytes. For 5000 bytes the reads are 2048, 2048 and
            // 904; available then gives 0, a zero-length read returns 0 and the loop ends.
            int bytesAvailable = fileInputStream.available();
            int maxBufferSize = 2048;
            int bufferSize = Math.min(bytesAvailable, maxBufferSize);
            byte[] buffer = new byte[bufferSize];
            int bytesRead = fileInputStream.read(buffer, 0, bufferSize);
            while (bytesRead > 0) {
                dos.write(buffer, 0, bufferSize);
                bytesAvailable = fileInputStream.available();
                bufferSize = Math.min(bytesAvailable, maxBufferSize);
                bytesRead = fileInputStream.read(buffer, 0, bufferSize);
            }
            dos.writeBytes("\r\n");
            // The closing boundary, with "--" after it, tells the server that no more parts
            // follow.
            dos.writeBytes("--" + BOUNDARY + "--" + "\r\n");

            dos.flush();
            if (conn != null) {
                // Reading the response is what completes the request. getInputStream throws
                // IOException for 4xx and 5xx statuses, and readUploadResponse only logs that.
                readUploadResponse(conn);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return conn;
    }

    /**
     * Reads the whole response body into one string only to log it; nothing is returned to the
     * caller.
     */
    void readUploadResponse(HttpURLConnection conn) {
        try {
            InputStream is = conn.getInputStream();
            BufferedReader reader = new BufferedReader(new InputStreamReader(is));
            StringBuffer buffer = new StringBuffer();
            String line;
            while ((line = reader.readLine()) != null) {
                buffer.append(line);
            }
            Debug.out("UPLOAD API RESPONSE :" + buffer.toString());
            reader.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Creates the video-call request in the background and then uploads the attachments. The
     * progress dialog stays up through both steps, because onPostExecute only runs after
     * doInBackground returns.
     */
    private class VideoCallRequest extends AsyncTask<Void, Void, Void> {
        public ProgressDialog progress;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progress = new ProgressDialog(VideoConsultationActivity.this);
            progress.setMessage("Please wait loading...");
            progress.show();
            // The progress dialog cannot be cancelled, so the user cannot leave the screen while
            // the request and uploads are running.
            progress.setCancelable(false);
        }

        @Override
        protected Void doInBackground(Void... voids) {
            try {
                // User-entered values are URL-encoded as UTF-8, so spaces and separators do not
                // break the query: "Medical Advice" becomes "Medical+Advice" and "&" becomes
                // "%26".
                String url = Util.MAIN_URL + "createVideoCallReqest&installationId="
                        + SplashActivity.installationID + "&profileName=" + URLEncoder.encode(whoIs, "UTF-8") + "&consultType="
                        + URLEncoder.encode(consultType, "UTF-8") + "&userName=" + URLEncoder.encode(name, "UTF-8")
                        + "&requestedTime=" + URLEncoder.encode(requestedTime, "UTF-8")
                        + "&mobileNumber=" + URLEncoder.encode(phoneNumber, "UTF-8") + "&gender=" + URLEncoder.encode(gender, "UTF-8")
                        + "&timeZone=" + URLEncoder.encode(timeZone, "UTF-8")
                        + "&tokenId=" + LoginActivity.userBean.getTokenId() + "&age="
                        + URLEncoder.encode(age, "UTF-8") + "&country=" + URLEncoder.encode(country, "UTF-8")
                        + "&reason=" + URLEncoder.encode(reason, "UTF-8");


                Debug.out("VideoCallReqest :" + url);
                // util.callAPI runs on this background thread; its response text is parsed into
                // the status and requestId fields.
                String response = util.callAPI(url);

                parseSuccessJsonReponse(response);
                // Once the request is created, each attached photo goes up with its requestId
                if (status.equalsIgnoreCase("Ok")) {
                    // The uploads run one after another on this thread, each tagged with the
                    // requestId just parsed; the list is cleared only after the loop, so no
                    // attachment is dropped before its upload.
                    for (Bitmap image : attachedImageList) {
                        executeMultipartPost(image, "video");
                    }
                    attachedImageList.clear();
                }

                Debug.out("RESPONSE :" + response + "\nURL :" + url);

            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            try {
                // Runs on the UI thread after the background work, so status holds the value
                // parsed from this request when there was one.
                progress.dismiss();
                // Any status other than "Ok", including an empty one after a failed call, shows
                // the server error message.
                if (status.equalsIgnoreCase("Ok")) {
                    showMessageDialog("Video Call Request generated successfully." +
                            " Our Customer Care Team will connect to you shortly." +
                            " Please share your medical reports (if any) at customercare@clinic.example " +
                            " OR attachments@clinic.example.");

                } else {
                    showMessageDialog("Server error.");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Shows a message in a custom dialog that cannot be closed by touching outside it; its OK
     * button goes back to MainActivity and finishes this screen.
     */
    private void showMessageDialog(String message) {
        final Dialog dialog;
        dialog = new Dialog(this);
        dialog.setContentView(R.layout.wms_add_cart_validation_popup);
        dialog.setCanceledOnTouchOutside(false);
        // A transparent decor view lets the layout's own background show instead of the default
        // dialog frame.
        dialog.getWindow().getDecorView().setBackgroundResource(android.R.color.transparent);
        final AppCompatButton btnOk = (AppCompatButton) dialog.findViewById(R.id.btnOk);
        final AppCompatTextView contentTextView = (AppCompatTextView) dialog.findViewById(R.id.txtMessage);
        contentTextView.setText(message);

        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // MainActivity is opened before finish, so pressing OK goes there rather than back
                // to whatever screen opened this one.
                Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                startActivity(intent);
                finish();

            }
        });

        dialog.show();
    }

    @Override
    public void onBackPressed() {
        // Starts MainActivity and finishes this screen instead of the default back behaviour; the
        // back arrow in the header takes the same route.
        startActivity(new Intent(getApplicationContext(), MainActivity.class));
        finish();
    }
}
