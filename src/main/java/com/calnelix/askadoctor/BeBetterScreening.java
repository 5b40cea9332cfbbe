/*
 * Runs the screening step of a health questionnaire in two server round trips that share one
 * endpoint and one token. When the screen is created, getScreeningData posts the payload it was
 * handed and uses the returned schema to fill the headers and set the bounds on the height inputs.
 * The Next button then runs validateData, builds a screening payload from the fields and posts it
 * through getScreeningDataSec. On success, getScreeningDataSec swaps the first panel for the
 * second. Both callbacks write to the shared progress and schema fields.
 */
package com.calnelix.askadoctor;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.calnelix.askadoctor.interfaces.ApiInterface;
import com.calnelix.askadoctor.modelClas.HRAResponse;
import com.calnelix.askadoctor.modelClas.Schema;
import com.calnelix.askadoctor.modelClas.SchemaData;
import com.calnelix.askadoctor.networkClass.RetrofitClient;
import com.calnelix.utility.InputFilterMinMax;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Asks the server for the screening section when the screen opens and shows it in rr_screening.
 * Next posts screeningData and then switches to rr_screening_second, whose Submit opens the physical
 * activity section.
 */
public class BeBetterScreening extends Activity {
    private Button btn_submit;
    private TextView txt_label, txt_header, txt_header_second;
    private LinearLayout rr_screening, rr_screening_second;
    public ProgressDialog progress;
    private EditText edt_diabp, edt_sysbp, edt_weight, edt_waist, edt_feet, edt_inches;
    private Button btn_next;
    private RadioGroup rg_did;
    /**
     * Holds the schema from the latest successful response, and each later success replaces it.
     * Only its first section is read.
     */
    private Schema schema;
    private SchemaData schemaData;
    /**
     * These strings are placed into screeningData when Next is tapped, after validateData has reassigned
     * all of them except sectionId, hraId and the test results.
     */
    private String hraId = "133353", screeningData, sendData, sectionId = "3", feetData = "9", inches = "4", weight = "23", waist = "2", systolicBp = "3", diastolicBp = "2", totChol = "3",
            hdlChol = "4", ldlChol = "1", triGly = "3", bloodGlu = "2", didFast = "1", tokenData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_be_better_step_two);
        edt_diabp = findViewById(R.id.edt_diabp);
        edt_sysbp = findViewById(R.id.edt_sysbp);
        edt_weight = findViewById(R.id.edt_weight);
        edt_waist = findViewById(R.id.edt_waist);
        btn_submit = findViewById(R.id.btn_submit);
        rr_screening = findViewById(R.id.rr_screening);
        txt_label = findViewById(R.id.txt_label);
        txt_header_second = findViewById(R.id.txt_header_second);
        txt_header = findViewById(R.id.txt_header);
        edt_feet = findViewById(R.id.edt_feet);
        edt_inches = findViewById(R.id.edt_inches);
        rr_screening_second = findViewById(R.id.rr_screening_second);
        btn_next = findViewById(R.id.btn_next);
        // Both extras are read once here and reused for every request this screen makes. The first
        // request sends sendData exactly as it was received.
        tokenData = getIntent().getStringExtra("token");
        sendData = getIntent().getStringExtra("sendData");
        getScreeningData(sendData, tokenData);
        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Starts the next activity with no extras, and nothing is posted or validated
                // first.
                startActivity(new Intent(BeBetterScreening.this, BeBetterPhysicalAct.class));
            }
        });
        btn_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Copies the six edit texts into the fields that share their names; with feet or
                // inches empty, its message is shown and nothing is posted.
                String valid = validateData();
                if (!valid.equals("success")) {
                    Toast.makeText(getApplicationContext(), valid, Toast.LENGTH_SHORT).show();
                    return;
                }
                // The Java literal \\\" puts a backslash and a quote into the string, so the
                // payload is escaped JSON text. For example, feet "5" and inches "8" give
                // \"80573_1_feet\":\"5\",\"80573_1_inches\":\"8\". Each value is joined in as
                // typed, with nothing around it but the quotes.
                screeningData = "{\\\"SchemaData\\\":{\\\"hraId\\\":\\\"" + hraId + "\\\",\\\"sectionId\\\":\\\"" + sectionId + "\\\",\\\"80573_1_feet\\\":\\\"" + feetData + "\\\",\\\"80573_1_inches\\\":\\\"" + inches + "\\\"," +
                        "\\\"80573_2_Weight\\\":\\\"" + weight + "\\\",\\\"80573_3_Waist\\\":\\\"" + waist + "\\\",\\\"80573_4_SystolicBP\\\":\\\"" + systolicBp + "\\\",\\\"80573_5_DiastolicBP\\\":\\\"" + diastolicBp + "\\\"," +
                        "\\\"80574_1_TotChol\\\":\\\"" + totChol + "\\\",\\\"80574_2_HDLChol\\\":\\\"" + hdlChol + "\\\",\\\"80574_3_LDLChol\\\":\\\"" + ldlChol + "\\\",\\\"80574_4_TriGlycerides\\\":\\\"" + triGly
                        + "\\\",\\\"80574_5_BloodGlucose\\\":\\\"" + bloodGlu + "\\\",\\\"80575_DidFast_1\\\":\\\"" + didFast + "\\\"}}";

                // Uses the same token as the load in onCreate. The built payload goes into the
                // sendData parameter, and the field of that name is not touched.
                getScreeningDataSec(screeningData, tokenData);

            }
        });
    }

    /**
     * Returns either a message to show or the literal "success", which the caller compares
     * against. Only feet and inches can block the request, so weight, waist and both pressures may
     * be empty and are sent as empty strings. The fields are overwritten even when the result is a
     * message.
     */
    private String validateData() {
        feetData = edt_feet.getText().toString();
        inches = edt_inches.getText().toString().trim();
        weight = edt_weight.getText().toString().trim();
        waist = edt_waist.getText().toString().trim();
        systolicBp = edt_sysbp.getText().toString().trim();
        diastolicBp = edt_diabp.getText().toString().trim();
        if (feetData.isEmpty()) {
            return "Please enter data";
        } else if (inches.isEmpty()) {
            return "Please enter data";
        } else {
            return "success";
        }
    }

    //get data from answering questions
    private void getScreeningData(String sendData, String token) {
        // Each call creates a new dialog and stores it in the shared field, which both callbacks
        // then dismiss.
        progress = new ProgressDialog(BeBetterScreening.this);
        progress.setMessage("Please wait loading...");
        progress.show();
        // The payload, the fixed "HRA" value and the token go to the same interface method that
        // getScreeningDataSec uses. Only the response handling differs between the two.
        Call<HRAResponse> call = RetrofitClient.getRetrofitClient().create(ApiInterface.class).sendHRAData(sendData, "HRA", token);
        call.enqueue(new Callback<HRAResponse>() {
            @Override
            public void onResponse(Call<HRAResponse> call, Response<HRAResponse> response) {
                progress.dismiss();
                // The body is serialised before isSuccessful is checked. For a non-2xx reply the
                // body is null, and Gson writes the text "null".
                Log.w("responseHRA", new Gson().toJson(response.body()));
                // isSuccessful covers HTTP 2xx. The status text is then compared ignoring case, so
                // "SUCCESS" and "Success" both pass.
                if (response.isSuccessful()) {
                    if (response.body().getStatus().equalsIgnoreCase("success")) {
                        rr_screening.setVisibility(View.VISIBLE);
                        schema = response.body().getSchema();
                        // Only section 0 is read. Field 0 gives the second header, and fields 1
                        // and 2 give the bounds for feet and inches.
                        txt_label.setText(schema.getSections()[0].getSectionname());
                        txt_header.setText(schema.getSections()[0].getTitle());
                        txt_header_second.setText(schema.getSections()[0].getFields()[0].getLabel());
                        // setFilters replaces the whole filter array on the field, so any length
                        // filter set in the layout is dropped. The min and max come from field 1
                        // for feet and from field 2 for inches.
                        edt_feet.setFilters(new InputFilter[]{new InputFilterMinMax(schema.getSections()[0].getFields()[1].getMinValue(), schema.getSections()[0].getFields()[1].getMaxValue())});
                        edt_inches.setFilters(new InputFilter[]{new InputFilterMinMax(schema.getSections()[0].getFields()[2].getMinValue(), schema.getSections()[0].getFields()[2].getMaxValue())});
                    } else {
                        Toast.makeText(getApplicationContext(), "failed", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(getApplicationContext(), "Server Error", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<HRAResponse> call, Throwable t) {
                // The progress dialog is dismissed here too, so it does not stay up when the
                // network call fails.
                Toast.makeText(getApplicationContext(), "failed", Toast.LENGTH_SHORT).show();
                progress.dismiss();
            }
        });
    }

    /**
     * Posts the answers built by the Next handler. On success it refreshes the same labels and
     * bounds as the first load, using the schema returned by this request.
     */
    private void getScreeningDataSec(String sendData, String token) {
        progress = new ProgressDialog(BeBetterScreening.this);
        progress.setMessage("Please wait loading...");
        progress.show();
        Call<HRAResponse> call = RetrofitClient.getRetrofitClient().create(ApiInterface.class).sendHRAData(sendData, "HRA", token);
        call.enqueue(new Callback<HRAResponse>() {
            @Override
            public void onResponse(Call<HRAResponse> call, Response<HRAResponse> response) {
                progress.dismiss();
                Log.w("responseHRA", new Gson().toJson(response.body()));
                if (response.isSuccessful()) {
                    if (response.body().getStatus().equalsIgnoreCase("success")) {
                        rr_screening.setVisibility(View.VISIBLE);
                        schema = response.body().getSchema();
                        txt_label.setText(schema.getSections()[0].getSectionname());
                        txt_header.setText(schema.getSections()[0].getTitle());
                        txt_header_second.setText(schema.getSections()[0].getFields()[0].getLabel());
                        edt_feet.setFilters(new InputFilter[]{new InputFilterMinMax(schema.getSections()[0].getFields()[1].getMinValue(), schema.getSections()[0].getFields()[1].getMaxValue())});
                        edt_inches.setFilters(new InputFilter[]{new InputFilterMinMax(schema.getSections()[0].getFields()[2].getMinValue(), schema.getSections()[0].getFields()[2].getMaxValue())});
                        // The second panel is shown before the first is hidden. The first panel
                        // was made visible a few lines up, so it ends up gone.
                        rr_screening_second.setVisibility(View.VISIBLE);
                        rr_screening.setVisibility(View.GONE);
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
}
