/*
 * Shows a dialog with no title, built from the custom_dialog layout, holding a heading, a message
 * and yes and no buttons. The constructor only stores the two texts. onCreate sets the layout,
 * then getID looks up the views and wires both buttons to this dialog, and setText copies the
 * texts in, so the views exist only once the dialog has been created. Any click on either button
 * dismisses the dialog.
 */
package com.calnelix.utility;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.calnelix.askadoctor.R;

/**
 * Title: CustomDialogClass
 * Description: Define Custom dialog
 */
public class CustomDialogClass extends Dialog implements
        android.view.View.OnClickListener {

    public Activity activity;
    public Dialog d;
    /**
     * Public but assigned only in getID, so both stay null until onCreate has run.
     */
    public Button yes, no;
    private String heading = "";
    private String message = "";
    private TextView textViewHeading;
    private TextView textViewMessage;

    public CustomDialogClass(Activity activity, final String heading, final String message) {
        super(activity);
        this.activity = activity;
        this.heading = heading;
        this.message = message;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView; Android throws if a window feature is requested after
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.custom_dialog);
        getID(); //get id
        setText(); // set text
    }

    //get UI ID
    private void getID() {
        yes = (Button) findViewById(com.calnelix.askadoctor.R.id.btn_yes);
        no = (Button) findViewById(com.calnelix.askadoctor.R.id.btn_no);
        textViewHeading = (TextView) findViewById(com.calnelix.askadoctor.R.id.txt_heading);
        textViewMessage = (TextView) findViewById(com.calnelix.askadoctor.R.id.txt_message);
        yes.setOnClickListener(this);
        no.setOnClickListener(this);
    }

    //set text on text view
    private void setText() {
        textViewHeading.setText(heading);
        textViewMessage.setText(message);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == com.calnelix.askadoctor.R.id.btn_yes) {
            dismiss();
        } else if (id == com.calnelix.askadoctor.R.id.btn_no) {
            dismiss();
        }
        dismiss();
    }
}
