/*
 * Runs a health questionnaire screen: onCreate checks connectivity, then GetAuthToken fetches a
 * security token and chains GetHRA, which loads a schema and shows field 0 of section 0. Each Next
 * press moves fieldIndex forward through that section's fields. The option adapter reports picks
 * back through the click-listener callbacks into singleList, multiList and genderValue, and the
 * date picker fills dobValue. Prev builds a JSON string from these and opens BeBetterScreening
 * with the token. getHraSecondStep posts such a string, swaps to the second layout and drives a
 * second adapter through btn_next2. Both requests need token, so they can only follow a successful
 * GetAuthToken.
 */
package com.calnelix.askadoctor;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.calnelix.AdapterClass.QuestionAdapterSecondStep;
import com.calnelix.askadoctor.adapter.QuestionAdapter;
import com.calnelix.askadoctor.interfaces.ApiInterface;
import com.calnelix.askadoctor.listener.MultiClickListener;
import com.calnelix.askadoctor.listener.SingleClickListener;
import com.calnelix.askadoctor.modelClas.Fields;
import com.calnelix.askadoctor.modelClas.HRAResponse;
import com.calnelix.askadoctor.modelClas.MainResponse;
import com.calnelix.askadoctor.modelClas.Options;
import com.calnelix.askadoctor.modelClas.Schema;
import com.calnelix.askadoctor.modelClas.Sections;
import com.calnelix.askadoctor.networkClass.RetrofitClient;
import com.calnelix.utility.Util;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class BeBetterActivity extends Activity implements View.OnClickListener, SingleClickListener, MultiClickListener {
    public ProgressDialog progress;
    /**
     * Set once in findView and read only in onCreate; connectivity is not checked again later.
     */
    boolean networkFlag = false;
    private Util util;
    private TextView txt_ques, txt_label;
    private EditText edt_dob;
    private ArrayList<Sections> sectionsArrayList = new ArrayList<>();
    private Schema schema;
    /**
     * Shared by both steps: btn_next and btn_next2 each increment it, and neither resets it.
     */
    private Integer fieldIndex = 0;
    private QuestionAdapter questionAdapter;
    private QuestionAdapterSecondStep questionAdapterSecondStep;
    private ArrayList<Options> optionsArrayList = new ArrayList<>();
    private String viewType = "", token;
    private RecyclerView recy_id, recy_id2;

    /**
     * Single-choice picks, in tap order; removeSingleData drops one matching entry.
     */
    private ArrayList<String> singleList = new ArrayList<>();
    private ArrayList<String> multiList = new ArrayList<>();
    private ArrayList<String> allSaveData = new ArrayList<>();
    private HashMap<String, String> hp = new HashMap<>();
    private Button btn_next, btn_prev, btn_next2;
    private LinearLayout l_type_1, l_type_2;
    /**
     * hraId and sectionId go into the Prev payload as they stand; genderValue holds the latest
     * single-choice pick and dobValue a dd/MM/yyyy date, both empty until set.
     */
    private String hraId = "133353", sectionId = "2", genderValue = "", dobValue = "";
    /**
     * Today's date, refreshed on each openCalendar call, used as the picker's starting date.
     */
    int year;
    int month;
    int dayOfMonth;
    Calendar calendar;
    private DatePickerDialog datePickerDialog;
    /**
     * The field currently handed to the second-step adapter.
     */
    private Fields field;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_be_better);
        // Must run before the check below, because it sets networkFlag and creates util, which the
        // else branch uses.
        findView();
        if (networkFlag) {
            GetAuthToken();
        } else {
            // With no connection nothing is requested, so schema and token stay null.
            util.alertboxConnectivity(getString(R.string.info_title), getString(R.string.Internet_Connection));
        }

    }

    private void findView() {
        networkFlag = checkInternetConnection();
        txt_ques = findViewById(R.id.txt_ques);
        btn_next2 = findViewById(R.id.btn_next2);
        btn_next = findViewById(R.id.btn_next);
        btn_prev = findViewById(R.id.btn_prev);
        txt_label = findViewById(R.id.txt_label);
        recy_id = findViewById(R.id.recy_id);
        edt_dob = findViewById(R.id.edt_dob);
        recy_id2 = findViewById(R.id.recy_id2);
        l_type_2 = findViewById(R.id.l_type_2);
        l_type_1 = findViewById(R.id.l_type_1);
        // util is created after networkFlag is read, but onCreate uses it only after findView
        // returns.
        util = new Util(this);
        btn_next.setOnClickListener(this);
        btn_next2.setOnClickListener(this);
        btn_prev.setOnClickListener(this);
        edt_dob.setOnClickListener(this);
    }

    private boolean checkInternetConnection() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        // True only when an active network exists and reports both available and connected; a null
        // active network short-circuits to false before the other two calls.
        return (cm.getActiveNetworkInfo() != null &&
                cm.getActiveNetworkInfo().isAvailable() &&
                cm.getActiveNetworkInfo().isConnected());

    }

    /**
     * Step one of the load chain: on a success status the token is stored and GetHRA starts, so
     * GetHRA never runs without a token.
     */
    private void GetAuthToken() {
        // Each request makes its own dialog and overwrites progress; the callbacks dismiss
        // whatever dialog the field holds when they run.
        progress = new ProgressDialog(this);
        progress.setMessage("Please wait loading...");
        progress.show();

        HashMap<String, String> params = new HashMap<>();
        params.put("username", "demo_user");
        params.put("clientId", "YOUR_CLIENT_ID");
        params.put("accessCode", "YOUR_ACCESS_CODE");
        // Only the parameter names are logged so the access code stays out of the log
        Log.d("GetAuthTokenParam", params.keySet().toString());
        Call<MainResponse> call = RetrofitClient.getRetrofitClient().create(ApiInterface.class).GetAuthToken(params);
        call.enqueue(new Callback<MainResponse>() {
            @Override
            public void onResponse(Call<MainResponse> call, final Response<MainResponse> response) {
                progress.dismiss();
                // The body carries the security token, so only the HTTP code is logged
                Log.w("response", String.valueOf(response.code()));
                if (response.isSuccessful()) {
                    // Status is compared ignoring case, so "SUCCESS" also counts; any other status
                    // shows the server's own description as a toast.
                    if (response.body().getStatus().equalsIgnoreCase("success")) {
                        token = response.body().getSecurityToken();
                        GetHRA();
                    } else {
                        Toast.makeText(getApplicationContext(), response.body().getStatusDescription(), Toast.LENGTH_SHORT).show();
                    }

                } else {
                    Toast.makeText(getApplicationContext(), "Server Error", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<MainResponse> call, Throwable t) {
                // On a network or parsing failure token stays null and no schema is requested.
                Toast.makeText(getApplicationContext(), "failed", Toast.LENGTH_SHORT).show();
                progress.dismiss();
            }
        });
    }

    /**
     * Loads the schema and shows field 0 of section 0, which matches fieldIndex starting at 0.
     */
    private void GetHRA() {
        progress = new ProgressDialog(this);
        progress.setMessage("Please wait loading...");
        progress.show();

        // Sends the token from GetAuthToken as the third argument.
        Call<HRAResponse> call = RetrofitClient.getRetrofitClient().create(ApiInterface.class).GetHRA("demo_user", "HRA", token);
        call.enqueue(new Callback<HRAResponse>() {
            @Override
            public void onResponse(Call<HRAResponse> call, final Response<HRAResponse> response) {
                progress.dismiss();
                Log.w("responseHRA", new Gson().toJson(response.body()));
                if (response.isSuccessful()) {
                    if (response.body().getStatus().equalsIgnoreCase("success")) {
                        // Only section 0 is ever read; later Next presses index into the same
                        // section.
                        schema = response.body().getSchema();
                        txt_label.setText(schema.getSections()[0].getSectionname());
                        txt_ques.setText(schema.getSections()[0].getFields()[0].getLabel());
                        viewType = schema.getSections()[0].getFields()[0].getType();
                        optionsArrayList = schema.getSections()[0].getFields()[0].getOptions();
                        // Creates questionAdapter with field 0's options; setQuestionData later
                        // refills this same adapter instead of making a new one.
                        setAdapterData();
                    } else {
                        Toast.makeText(getApplicationContext(), "failed", Toast.LENGTH_SHORT).show();
                    }

                } else {
                    Toast.makeText(getApplicationContext(), "Server Error", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<HRAResponse> call, Throwable t) {
                Toast.makeText(getApplicationContext(), "failed", Toast.LENGTH_SHORT).show();
                progress.dismiss();
            }
        });
    }

    /**
     * Posts an answers string and, on success, shows the returned schema in the second layout.
     */
    private void getHraSecondStep(String data) {
        progress = new ProgressDialog(this);
        progress.setMessage("Please wait loading...");
        progress.show();

        Call<HRAResponse> call = RetrofitClient.getRetrofitClient().create(ApiInterface.class).sendHRAData(data, "HRA", token);
        call.enqueue(new Callback<HRAResponse>() {
            @Override
            public void onResponse(Call<HRAResponse> call, final Response<HRAResponse> response) {
                progress.dismiss();
                Log.w("responseHRA", new Gson().toJson(response.body()));
                if (response.isSuccessful()) {
                    // The layouts switch on any successful HTTP response, before the status is
                    // checked.
                    l_type_1.setVisibility(View.GONE);
                    l_type_2.setVisibility(View.VISIBLE);
                    if (response.body().getStatus().equalsIgnoreCase("success")) {
                        schema = response.body().getSchema();
                        txt_label.setText(schema.getSections()[0].getSectionname());
                        // Shows the section title here, not a field label as in step one.
                        txt_ques.setText(schema.getSections()[0].getTitle());
                        viewType = schema.getSections()[0].getFields()[0].getType();
                        // viewType comes from field 0 while field is field 1; both are handed to
                        // the second-step adapter.
                        field = schema.getSections()[0].getFields()[1];
                        setAdapterDataSecondStep();
                    } else {
                        Toast.makeText(getApplicationContext(), "failed", Toast.LENGTH_SHORT).show();
                    }

                } else {
                    Toast.makeText(getApplicationContext(), "Server Error", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<HRAResponse> call, Throwable t) {
                Toast.makeText(getApplicationContext(), "failed", Toast.LENGTH_SHORT).show();
                progress.dismiss();
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Each button and the date box share this one handler, told apart by view id.
        switch (v.getId()) {
            case R.id.btn_next:
                // Raised before display, so the first press shows field 1. Before the schema has
                // come there is nothing to step through.
                if (schema == null) {
                    // Without this guard the length check at the end of setQuestionData would read
                    // a null schema.
                    break;
                }
                fieldIndex++;
                setQuestionData();
                break;
            case R.id.btn_prev:
                // Multi-choice picks are appended to the single-choice list; the payload below
                // reads multiList directly.
                singleList.addAll(multiList);
                // The answers as JSON with backslash-escaped quotes, LivingWith the array of the
                // multi-choice picks, passed to BeBetterScreening as the "sendData" extra together
                // with the token.
                String livingWith = "";
                for (String pick : multiList) {
                    // For picks A then B this builds \"A\",\"B\" with literal backslashes; with no
                    // picks the array in the payload stays [].
                    livingWith += (livingWith.isEmpty() ? "" : ",") + "\\\"" + pick + "\\\"";
                }
                // genderValue and dobValue are inserted without escaping, as empty strings if
                // never set.
                String data = "{\\\"SchemaData\\\":{\\\"hraId\\\":\\\"" + hraId + "\\\",\\\"sectionId\\\":\\\"" + sectionId + "\\\",\\\"80570_Gender_1\\\":\\\"" + genderValue + "\\\",\\\"80571_BirthDate_1\\\":\\\"" + dobValue + "\\\",\\\"80572_LivingWith_1\\\":[" + livingWith + "]}}";
                Intent nxtIntent = new Intent(this, BeBetterScreening.class);
                nxtIntent.putExtra("token", token);
                nxtIntent.putExtra("sendData", data);
                startActivity(nxtIntent);
                break;
            case R.id.btn_next2:
                // Unlike btn_next there is no null check on schema, and the index continues from
                // wherever step one left it.
                fieldIndex++;
                setQuestionDataSecondStep();
                break;
            case R.id.edt_dob:
                openCalendar();
                break;
        }
    }

    private void openCalendar() {

        // The picker opens on today's date each time, not on a date picked earlier.
        calendar = Calendar.getInstance();
        year = calendar.get(Calendar.YEAR);
        month = calendar.get(Calendar.MONTH);
        dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);
        datePickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                // monthOfYear is zero-based. For example, 5 March 1990 arrives as 2, is shown
                // as "5-3-1990", with no zero padding, and is sent as "05/03/1990".
                edt_dob.setText(dayOfMonth + "-" + (monthOfYear + 1) + "-" + year);
                dobValue = String.format(Locale.US, "%02d/%02d/%04d", dayOfMonth, monthOfYear + 1, year);
            }
        }, year, month, dayOfMonth);
        // Caps the picker at the current moment, so a future birth date cannot be chosen.
        datePickerDialog.getDatePicker().setMaxDate(
                System.currentTimeMillis());
        datePickerDialog.show();
    }


    private void setQuestionDataSecondStep() {
        try {
            txt_label.setText(schema.getSections()[0].getSectionname());
            // Only FreeTextField fields reach the adapter; any other type changes viewType alone.
            viewType = schema.getSections()[0].getFields()[fieldIndex].getType();

            if (viewType.equalsIgnoreCase("FreeTextField")) {
                field = schema.getSections()[0].getFields()[fieldIndex];
                questionAdapterSecondStep.updateListData(field, viewType);
            }
        } catch (Exception e) {

        }

        // Runs outside the try, so it reads schema directly.
        if (fieldIndex == schema.getSections()[0].getFields().length) {
        }
    }

    /**
     * An index past the end throws inside the try and is swallowed, so the last question stays on
     * screen. With 3 fields, the third Next press makes fieldIndex 3, and the check below then swaps
     * Next for Prev.
     */
    private void setQuestionData() {
        try {
            txt_label.setText(schema.getSections()[0].getSectionname());
            txt_ques.setText(schema.getSections()[0].getFields()[fieldIndex].getLabel());
            viewType = schema.getSections()[0].getFields()[fieldIndex].getType();
            // A free-text question shows the date box in place of the option list.
            if (viewType.equalsIgnoreCase("FreeTextField")) {
                edt_dob.setVisibility(View.VISIBLE);
                recy_id.setVisibility(View.GONE);
            } else {
                optionsArrayList = schema.getSections()[0].getFields()[fieldIndex].getOptions();
                // A null or empty option list leaves the previous question's options and
                // visibility unchanged.
                if (optionsArrayList != null && optionsArrayList.size() > 0) {
                    questionAdapter.updateListData(optionsArrayList, viewType);
                    edt_dob.setVisibility(View.GONE);
                    recy_id.setVisibility(View.VISIBLE);
                }
            }
        } catch (Exception e) {

        }

        // Reached once fieldIndex is one past the last index; from then on only Prev, which opens the
        // next screen, is offered.
        if (fieldIndex == schema.getSections()[0].getFields().length) {
            // Reached only through btn_next, which has already checked that schema is non-null.
            btn_prev.setVisibility(View.VISIBLE);
            btn_next.setVisibility(View.GONE);
        }
    }

    private void setAdapterData() {
        // The activity registers itself as both listeners, so option taps call back into
        // saveSingleData, saveMultiData and their remove pairs.
        questionAdapter = new QuestionAdapter(this, optionsArrayList, viewType);
        questionAdapter.setMultiClickListener(this);
        questionAdapter.setSingleClickListener(this);
        recy_id.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        // Lets the list scroll with its parent instead of on its own.
        recy_id.setNestedScrollingEnabled(false);
        recy_id.setAdapter(questionAdapter);
    }

    private void setAdapterDataSecondStep() {
        // Registers no click listeners, so second-step answers are not gathered into singleList or
        // multiList.
        questionAdapterSecondStep = new QuestionAdapterSecondStep(this, field, viewType);
        recy_id2.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        recy_id2.setNestedScrollingEnabled(false);
        recy_id2.setAdapter(questionAdapterSecondStep);
    }

    @Override
    public void saveSingleData(String option) {
        // Any single-choice pick, from whichever question, becomes genderValue; the latest pick
        // wins.
        genderValue = option;
        singleList.add(option);
    }

    @Override
    public void removeSingleData(String option) {
        // ArrayList.remove(Object) drops only the first equal entry and leaves genderValue as it
        // was.
        singleList.remove(option);
    }

    @Override
    public void saveMultiData(String option) {
        // The same option can be added twice if reported twice; each remove call takes out one
        // copy.
        multiList.add(option);
    }

    @Override
    public void removeMultiData(String option) {
        multiList.remove(option);
    }
}
