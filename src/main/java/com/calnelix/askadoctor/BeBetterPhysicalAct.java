/*
 * Shows the activity_be_better_physical layout and does nothing more: it binds no views and sets
 * no listeners.
 */
package com.calnelix.askadoctor;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public class BeBetterPhysicalAct extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_be_better_physical);
    }
}
