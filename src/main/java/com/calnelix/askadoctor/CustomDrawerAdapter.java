/*
 * Builds the rows of the left navigation drawer and acts on taps on them. Row 0 doubles as a
 * header that shows either the signed-in user's name, email and picture, or a sign-in/register
 * prompt, depending on whether LoginActivity.userBean has a token. A tap on any row closes the
 * drawer and moves a single shared highlight to that row. It then picks a screen by comparing the
 * row's text, case-insensitively. The "Rate the app" row leads to createAlertBox, whose star taps
 * set rating. Submit runs BackgroundTask, which sends the rating, fills status through
 * parseSuccessJsonReponse, and then opens the store listing or shows a confirmation.
 */
package com.calnelix.askadoctor;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;

import com.calnelix.askadoctor.videoConsultation.VideoCallPackageActivity;
import com.calnelix.askadoctor.videoConsultation.VideoConsultationActivity;
import com.calnelix.utility.FontManager;
import com.calnelix.utility.RoundImage;
import com.calnelix.utility.Util;

import java.net.URLEncoder;
import java.util.List;

import org.json.JSONObject;

public class CustomDrawerAdapter extends ArrayAdapter<DrawerItem> {

    /**
     * Must be an Activity: getView casts it to get a layout inflater, and dialogs and activities
     * are started from it.
     */
    Context context;
    List<DrawerItem> drawerItemList;
    int layoutResID;
    DrawerLayout mDrawerLayout;
    ListView mDrawerList;
    Typeface typeface;
    AlertDialog rateDialog;
    /**
     * The row view currently painted with the highlight colour, shared by every click listener in
     * this adapter so that only one row is highlighted.
     */
    View highlightedRow;
    /**
     * Number of selected stars, 0 to 5, written by the star listeners and read by the submit
     * button and BackgroundTask; it keeps its last value between dialogs.
     */
    private int rating = 0;
    /**
     * Set by createAlertBox before the stars are built, because every star listener shows or hides
     * this comment box.
     */
    private EditText editTextComment;
    private Util util;
    /**
     * Server "status" value from the last rating upload, compared with "OK" in onPostExecute.
     */
    private String status = "";
    private String ratingComment = "";

    public CustomDrawerAdapter(Context context, int layoutResID, List<DrawerItem> listItems, DrawerLayout mDrawerLayout, ListView mDrawerList) {
        super(context, layoutResID, listItems);
        this.context = context;
        this.drawerItemList = listItems;
        this.layoutResID = layoutResID;
        this.mDrawerLayout = mDrawerLayout;
        this.mDrawerList = mDrawerList;
        util = new Util(this.context);

        this.typeface = FontManager.getTypeface(context, "fonts/fontawesome-webfont.ttf");
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // Each call inflates a fresh row and ignores convertView, so listeners and ids are always
        // set on a new view.
        LayoutInflater inflater = ((Activity) this.context).getLayoutInflater();
        DrawerItemHolder drawerHolder = new DrawerItemHolder();

        View view = inflater.inflate(this.layoutResID, parent, false);

        drawerHolder.ItemName = (TextView) view.findViewById(R.id.drawer_itemName);
        drawerHolder.fullNameTextView = (TextView) view.findViewById(R.id.full_name_text);
        drawerHolder.emailTextView = (TextView) view.findViewById(R.id.email_text);
        drawerHolder.icon = (TextView) view.findViewById(R.id.drawer_icon);

        drawerHolder.loginUserImage = (ImageView) view.findViewById(R.id.login_user_image);
        drawerHolder.line = view.findViewById(R.id.line);

        drawerHolder.signOrRegisterLayout = (RelativeLayout) view.findViewById(R.id.sign_register_layout);
        drawerHolder.alreadyLoginLayout = (RelativeLayout) view.findViewById(R.id.already_login_layout);
        drawerHolder.itemLayout = (LinearLayout) view.findViewById(R.id.item_layout);

        view.setTag(drawerHolder);

        DrawerItem dItem = this.drawerItemList.get(position);

        drawerHolder.icon.setTypeface(typeface);
        // getImgResID's value is passed to setText and drawn with the icon font loaded in the
        // constructor.
        drawerHolder.icon.setText(dItem.getImgResID());
        drawerHolder.icon.setTextColor(Color.parseColor("#F77E12"));
        drawerHolder.ItemName.setText(dItem.getItemName());

        // Only the first row carries the account header; every time it is drawn the shared
        // MainActivity.query is also reset to an empty string.
        if (position == 0) {
            MainActivity.query = "";
            // A user counts as signed in when the token is non-null and non-empty.
            if (LoginActivity.userBean.getTokenId() != null && !LoginActivity.userBean.getTokenId().equals("")) {
                drawerHolder.alreadyLoginLayout.setVisibility(View.VISIBLE);

                // The row's own item area gets height 0, so row 0 shows only the header and never
                // its menu entry.
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
                lp.height = 0;
                drawerHolder.itemLayout.setLayoutParams(lp);

                drawerHolder.fullNameTextView.setText(LoginActivity.userBean.getPersonName());
                drawerHolder.emailTextView.setText("Signed in as: " + LoginActivity.userBean.getEmail());

                // The profile picture is always the bundled drawable, wrapped in RoundImage, not a
                // picture from the user's data.
                Bitmap bitmap = BitmapFactory.decodeResource(this.context.getResources(), R.drawable.me);

                RoundImage roundImage = new RoundImage(bitmap);
                drawerHolder.loginUserImage.setBackgroundResource(R.drawable.transparent);
                drawerHolder.loginUserImage.setImageDrawable(roundImage);
                drawerHolder.signOrRegisterLayout.setVisibility(View.GONE);
            } else {
                drawerHolder.alreadyLoginLayout.setVisibility(View.GONE);
                drawerHolder.signOrRegisterLayout.setVisibility(View.VISIBLE);

                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
                lp.height = 0;
                drawerHolder.itemLayout.setLayoutParams(lp);
            }
        }

        // The displayed text is the key for both styling and click dispatch, so renaming an item
        // in the list silently changes which branch it takes.
        String itemName = drawerHolder.ItemName.getText().toString();

        // "MY ACCOUNT" is turned into a disabled section heading with no icon.
        if (itemName.equalsIgnoreCase("MY ACCOUNT")) {
            drawerHolder.itemLayout.setBackgroundColor(Color.parseColor("#2E9AFE"));
            drawerHolder.ItemName.setTextColor(Color.parseColor("#ffffff"));
            drawerHolder.icon.setVisibility(View.GONE);
            drawerHolder.itemLayout.setEnabled(false);
            drawerHolder.ItemName.setEnabled(false);
        }

        // Position and text are stored on the view itself because the listener reads them back
        // from the tapped row rather than from the enclosing call.
        drawerHolder.itemLayout.setId(position);
        drawerHolder.itemLayout.setTag(itemName);

        drawerHolder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View row) {
                GetAnswerActivity.editFlag = false;
                Debug.out("POSITION 11:" + row.getId());
                String tagName = row.getTag().toString();
                int position = row.getId();

                mDrawerLayout.closeDrawer(mDrawerList);

                // highlightedRow is shared by all the row listeners. Its highlight is
                // cleared before the tapped row is marked, so at most one row stays highlighted.
                if (highlightedRow != null) {
                    highlightedRow.setBackgroundResource(R.drawable.transparent);
                }

                highlightedRow = row;
                highlightedRow.setBackgroundColor(Color.parseColor("#CEE3F6"));

                // Text that matches none of the branches below still closes the drawer and moves
                // the highlight, but opens nothing.
                if (tagName.equalsIgnoreCase("My Consultations")) {

                    Util.notSignInFlag = "true";
                    Intent intent = new Intent(context, QuestionAndAnswerActivity.class);
                    intent.putExtra("QUERY", MainActivity.query);
                    context.startActivity(intent);

                } else if (tagName.equalsIgnoreCase("Ask a Doctor")) {

                    QuestionDetailActivity.followupBean.setIsFollowup(false);

                    // Starting a new question clears any attached images, the query text, the
                    // chosen specialty and the follow-up flag before MainActivity opens.
                    if (!MainActivity.attachedImageList.isEmpty()) {
                        MainActivity.attachedImageList.clear();
                    }
                    MainActivity.query = "";
                    AskASpecialtyActivity.selectedSpecialty = null;

                    if (QuestionDetailActivity.followupBean != null) {
                        QuestionDetailActivity.followupBean.setIsFollowup(false);
                    }
                    Intent intent = new Intent(context, MainActivity.class);
                    context.startActivity(intent);

                } else if (tagName.equalsIgnoreCase("Ask a Specialist")) {

                    AskASpecialtyActivity.selectedSpecialty = null;

                    if (QuestionDetailActivity.followupBean != null) {
                        QuestionDetailActivity.followupBean.setIsFollowup(false);
                    }
                    Intent intent = new Intent(context, AskASpecialtyActivity.class);
                    context.startActivity(intent);

                } else if (tagName.equalsIgnoreCase("Payment History")) {
                    Debug.out("PAYMENT HISTORY");

                    Util.notSignInFlag = "true";
                    Intent intent = new Intent(context, PaymentHistoryActivity.class);
                    context.startActivity(intent);

                } else if (tagName.equalsIgnoreCase("Report a Problem")) {

                    Util.notSignInFlag = "true";
                    Intent intent = new Intent(context, ReportAProblemActivity.class);
                    context.startActivity(intent);

                } else if (tagName.equalsIgnoreCase("Contact Us")) {
                    Debug.out("Contact Us");

                    Intent intent = new Intent(context, ContactUsActivity.class);
                    context.startActivity(intent);

                } else if (tagName.equalsIgnoreCase("Refer a Friend")) {
                    Debug.out("Refer A Friend");

                    Util.notSignInFlag = "true";
                    Intent intent = new Intent(context, ReferFriendActivity.class);
                    context.startActivity(intent);

                } else if (tagName.equalsIgnoreCase("Blog")) {
                    Debug.out("BLOG");

                    Intent intent = new Intent(context, WebviewActivity.class);
                    intent.putExtra("WEB_URL", "https://www.clinic-app.example/app.index.html");
                    intent.putExtra("TITLE", "Blog");
                    context.startActivity(intent);

                } else if (tagName.equalsIgnoreCase("Rate the app")) {

                    Debug.out("RATE THE APP");
                    // Signed-in users who have rated before get an info dialog, others get the
                    // rating dialog; users without a token are sent to the login screen.
                    if (!LoginActivity.userBean.getTokenId().equals("")) {
                        if (MainActivity.isAppRated.equalsIgnoreCase("true")) {
                            alertboxConnectivity("info", "You have already rated the app.");
                        } else {
                            createAlertBox();
                        }

                    } else {
                        Util.notSignInFlag = "true";
                        Intent intent = new Intent(context, LoginActivity.class);
                        context.startActivity(intent);
                    }
                } else if (tagName.equalsIgnoreCase("Log Out")) {

                    // Confirmation and the actual sign-out are both handled inside
                    // Util.alertboxLogout.
                    util.alertboxLogout(context.getString(R.string.info_title), context.getString(R.string.logout_app_message));

                } else if (tagName.equalsIgnoreCase("Ask a Dietitian")) {

                    Intent intent = new Intent(context, AskADieticianActivity.class);
                    context.startActivity(intent);

                } else if (tagName.equalsIgnoreCase("Phone Consultation")) {

                    Intent intent = new Intent(context, GetACallFromDoctorActivity.class);
                    context.startActivity(intent);

                } else if (tagName.equalsIgnoreCase("Get a Call from Counselor")) {

                    Intent intent = new Intent(context, GetACallFromCounselorActivity.class);
                    context.startActivity(intent);

                } else if (tagName.equalsIgnoreCase("Schedule an appointment")) {

                    Intent intent = new Intent(context, ScheduleAnAppointmentActivity.class);
                    context.startActivity(intent);
                } else if (tagName.equalsIgnoreCase("BeBetter")) {
                    Debug.out("BeBetter");

                    Intent intent = new Intent(context, BeBetterActivity.class);
                    context.startActivity(intent);

                } else if (tagName.equalsIgnoreCase("Video Call Consultation")) {
                    // Signed-in users with a non-empty corporate name go straight to the
                    // consultation screen, while other users go to package selection. Users who
                    // are not signed in go to login, tagged with "Video Call" as COMING_FROM.
                    if (LoginActivity.userBean.getTokenId() != null && !LoginActivity.userBean.getTokenId().equals("")) {
                        Debug.out("Video Call");

                        if (LoginActivity.userBean != null && LoginActivity.userBean.getCorporateName() != null &&
                                !LoginActivity.userBean.getCorporateName().equals("")) {
                            Intent intent = new Intent(context, VideoConsultationActivity.class);
                            context.startActivity(intent);
                        } else {
                            Intent intent = new Intent(context, VideoCallPackageActivity.class);
                            context.startActivity(intent);
                        }

                    } else {
                        Intent intent = new Intent(getContext(), LoginActivity.class);
                        intent.putExtra("COMING_FROM", "Video Call");
                        getContext().startActivity(intent);
                    }
                }
            }
        });

        // Tapping the sign-in/register header uses the same highlight handling, then opens login
        // tagged as coming from the main screen.
        drawerHolder.signOrRegisterLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View row) {
                Debug.out("POSITION 22:" + row.getId());

                mDrawerLayout.closeDrawer(mDrawerList);

                if (highlightedRow != null) {
                    highlightedRow.setBackgroundResource(R.drawable.transparent);
                }

                highlightedRow = row;
                highlightedRow.setBackgroundColor(Color.parseColor("#CEE3F6"));

                Intent intent = new Intent(context, LoginActivity.class);
                intent.putExtra("COMING_FROM", "MAIN ACTIVITY");
                context.startActivity(intent);
            }
        });

        // Tapping the signed-in header opens the profile screen.
        drawerHolder.alreadyLoginLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View row) {
                Debug.out("POSITION 22:" + row.getId());

                mDrawerLayout.closeDrawer(mDrawerList);

                if (highlightedRow != null) {
                    highlightedRow.setBackgroundResource(R.drawable.transparent);
                }

                highlightedRow = row;
                highlightedRow.setBackgroundColor(Color.parseColor("#CEE3F6"));
                Intent intent = new Intent(context, ProfileActivity.class);
                context.startActivity(intent);
            }
        });

        return view;

    }

    /**
     * Shows a cancelable dialog whose single OK button only closes it.
     */
    protected void alertboxConnectivity(String title, String mymessage) {

        new AlertDialog.Builder(this.context)
                .setMessage(mymessage)
                .setTitle(title)
                .setCancelable(true)
                .setNeutralButton(android.R.string.ok,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {

                            }
                        }
                ).show();
    }

    /**
     * Builds and shows the rating dialog. editTextComment is assigned before createRatingStar runs
     * because the star listeners change its visibility. rateDialog is kept in a field so the
     * submit listener can dismiss it.
     */
    public void createAlertBox() {

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        final View dialogView = layoutInflater.inflate(R.layout.layout_rate_app, null);
        builder.setView(dialogView);
        rateDialog = builder.create();
        rateDialog.setCancelable(true);
        LinearLayout layoutStar = (LinearLayout) dialogView.findViewById(R.id.layout_star);
        TextView textUserName = (TextView) dialogView.findViewById(R.id.txt_user_name);

        Button buttonRate = (Button) dialogView.findViewById(R.id.btn_submit);
        editTextComment = (EditText) dialogView.findViewById(R.id.edit_text_rate_comment);
        textUserName.setText(LoginActivity.userBean.getEmail());

        createRatingStar(layoutStar, dialogView);

        buttonRate.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                // Both branches read the comment text; BackgroundTask sends it only when rating is
                // below 4.
                if (rating < 4) {
                    ratingComment = editTextComment.getText().toString();
                } else {
                    ratingComment = editTextComment.getText().toString();
                }

                // The task reads rating and ratingComment from this adapter when it runs. If no
                // star was tapped, the rating sent is whatever rating still holds, 0 the first
                // time.
                new BackgroundTask().execute();
                rateDialog.dismiss();
            }
        });

        rateDialog.setInverseBackgroundForced(false);
        rateDialog.show();
    }

    /**
     * Adds five 100x100 px star images, with a 30 px gap before all but the first. Their ids run
     * from 10000 to 10004, so that any star's listener can find its siblings through
     * dialogView.findViewById. Each star's tag records whether it is "SELECTED" or "UNSELECTED".
     */
    private void createRatingStar(LinearLayout layout, final View dialogView) {

        for (int i = 0; i < 5; i++) {

            LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            param.gravity = Gravity.CENTER_HORIZONTAL;
            param.width = 100;
            param.height = 100;

            if (i > 0)
                param.leftMargin = 30;

            ImageView imageView = new ImageView(context);

            imageView.setBackgroundResource(R.drawable.img_rate_star_unselected);
            imageView.setLayoutParams(param);
            imageView.setId(10000 + i);
            imageView.setTag("UNSELECTED");

            imageView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {

                    String starState = view.getTag().toString();
                    int selectedPosition = view.getId();

                    if (starState.equalsIgnoreCase("UNSELECTED")) {
                        // Tapping an unselected star selects it and every star to its left. For
                        // example, tapping id 10002 fills 10000 to 10002 and gives a rating of 3.
                        for (int k = 10000; k <= selectedPosition; k++) {

                            ImageView inflatedImg = ((ImageView) dialogView.findViewById(k));
                            inflatedImg.setBackgroundResource(R.drawable.img_rate_star_selected);
                            inflatedImg.setTag("SELECTED");
                        }

                        rating = selectedPosition - 10000 + 1;

                    } else {
                        // Tapping a selected star clears it and every star to its right. For
                        // example, tapping id 10002 clears 10002 to 10004 and gives a rating of 2.
                        for (int k = 10004; k >= selectedPosition; k--) {

                            ImageView inflatedImg = ((ImageView) dialogView.findViewById(k));
                            inflatedImg.setBackgroundResource(R.drawable.img_rate_star_unselected);
                            inflatedImg.setTag("UNSELECTED");
                        }

                        rating = selectedPosition - 10000;
                    }

                    Debug.out("RATING :" + rating);
                    // A rating of 0 to 3 shows the comment box, and 4 or 5 hides it.
                    if (rating < 4) {
                        editTextComment.setVisibility(View.VISIBLE);
                    } else {
                        editTextComment.setVisibility(View.GONE);
                    }

                }
            });

            layout.addView(imageView);
        }
    }

    /**
     * Reads the "status" string from a JSON reply. Any parse failure or missing key leaves status
     * empty, which onPostExecute treats as failure.
     */
    public void parseSuccessJsonReponse(String response) {

        // An earlier upload's "OK" must not stand for this one
        this.status = "";
        try {

            JSONObject jsonObject = new JSONObject(response);

            this.status = jsonObject.getString("status");

        } catch (Exception jsonException) {
            jsonException.printStackTrace();
        }


    }

    /**
     * Shows a non-cancelable progress dialog, calls the rating endpoint off the UI thread, then
     * reacts to the parsed status on the UI thread.
     */
    private class BackgroundTask extends AsyncTask<Void, Void, Void> {

        public ProgressDialog progress;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progress = new ProgressDialog(context);
            progress.setMessage("Please wait loading...");

            progress.show();
            progress.setCancelable(false);
        }

        @Override
        protected Void doInBackground(Void... params) {

            try {

                String url = "";

                // The URL is built by string concatenation. Only the comment is URL-encoded as
                // UTF-8, and the installation id and token are appended as they are.
                if (rating < 4) {
                    url = Util.MAIN_URL + "saveUserAppRatingDetail" + "&installationId=" + SplashActivity.installationID
                            + "&tokenId=" + LoginActivity.userBean.getTokenId() + "&appType=android&appVersion=1.0.42"
                            + "&rating=" + rating + "&userComment=" + URLEncoder.encode(ratingComment, "UTF-8");
                } else {
                    url = Util.MAIN_URL + "saveUserAppRatingDetail" + "&installationId=" + SplashActivity.installationID
                            + "&tokenId=" + LoginActivity.userBean.getTokenId() + "&appType=android&appVersion=1.0.42"
                            + "&rating=" + rating;
                }

                String response = util.callAPI(url);

                // Writes status on the background thread. AsyncTask makes that write visible to
                // onPostExecute.
                parseSuccessJsonReponse(response);

                Debug.out("RESPONSE :" + response);


            } catch (Exception anException) {
                anException.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {

            try {
                progress.dismiss();

                // status is set only when the response parses. It is cleared before each parse, so
                // a failed call or a non-JSON reply shows nothing here.
                if (status.equalsIgnoreCase("OK")) {
                    // Marks the app as rated so that the drawer's "Rate the app" entry shows the
                    // already-rated message from then on.
                    MainActivity.isAppRated = "true";
                    // Ratings of 4 or 5 open the app's store page through a market: URI; lower
                    // ratings only get a success message. A device with no handler for that URI
                    // throws from startActivity, which the catch below absorbs.
                    if (rating > 3) {
                        Uri uri = Uri.parse("market://details?id=com.calnelix.askadoctor");
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        context.startActivity(intent);
                    } else {
                        util.alertboxForMainPage("info", "Successfully rated the app.");
                    }
                }
            } catch (Exception anException) {
                anException.printStackTrace();
            }
        }
    }

    /**
     * Holds a row's views; getView stores it as the row's tag but never reads it back.
     */
    private static class DrawerItemHolder {
        TextView ItemName, icon, fullNameTextView, emailTextView;
        RelativeLayout signOrRegisterLayout, alreadyLoginLayout;
        LinearLayout itemLayout;
        View line;
        ImageView loginUserImage;
    }
}
