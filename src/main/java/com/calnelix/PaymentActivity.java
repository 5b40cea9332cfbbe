/*
 * Activity that, as soon as it is created, asks the server for a key through Retrofit's
 * ApiInterface.GetRSA and shows a progress dialog while the request runs. The call is enqueued
 * asynchronously, and the callbacks dismiss the dialog and report the outcome in a toast. On a 2xx
 * reply the response message is stored in rsaKey and shown; any other HTTP status shows "Server
 * Error", and a network-level failure shows "failed".
 */
package com.calnelix;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.google.gson.Gson;
import com.calnelix.askadoctor.R;
import com.calnelix.askadoctor.interfaces.ApiInterface;
import com.calnelix.askadoctor.modelClas.RSAResponse;
import com.calnelix.askadoctor.networkClass.RetrofitClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PaymentActivity extends Activity {

    public ProgressDialog progress;
    /**
     * Set only in the success branch of the GetRSA callback.
     */
    private String rsaKey = "";

    @Override

    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // requestWindowFeature has to run before setContentView; calling it after the content is
        // set throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_payment);

        getRsaKey();
    }

    private void getRsaKey() {
        progress = new ProgressDialog(PaymentActivity.this);
        progress.setMessage("Please wait loading...");
        progress.show();

        ApiInterface apiInterface = RetrofitClient.getRetrofitClient().create(ApiInterface.class);
        // The two string arguments are passed to GetRSA exactly as written here.
        Call<RSAResponse> rsaResponseCall = apiInterface.GetRSA("YOUR_ACCESS_CODE", "4567");
        rsaResponseCall.enqueue(new Callback<RSAResponse>() {
            @Override
            public void onResponse(@NonNull Call<RSAResponse> call, @NonNull Response<RSAResponse> response) {
                // The dialog is dismissed before the status is checked, so it closes for error
                // replies as well as for successful ones.
                progress.dismiss();
                // Retrofit leaves body() null on non-2xx replies, so in that case Gson logs the
                // text "null".
                Log.w("responseHRA", new Gson().toJson(response.body()));

                // isSuccessful is true only for HTTP status codes 200 to 299.
                if (response.isSuccessful()) {
                    rsaKey = response.body().getResponseMessage();
                    Toast.makeText(getApplicationContext(), rsaKey, Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(getApplicationContext(), "Server Error", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(@NonNull Call<RSAResponse> call, @NonNull Throwable t) {
                Toast.makeText(getApplicationContext(), "failed", Toast.LENGTH_SHORT).show();
                progress.dismiss();
            }
        });
    }
}
