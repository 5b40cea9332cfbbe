/*
 * Colours a touched TextView blue on press and black on release. onClick greys clickable views and
 * blackens the rest. Both methods cast the view, so only TextViews may be passed.
 */
package com.calnelix.utility;

import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

public class CustomClickListener implements View.OnTouchListener{

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            ((TextView) v).setTextColor(Color.BLUE);

        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            ((TextView) v).setTextColor(Color.BLACK);
        }
        // Returning false leaves the event unconsumed, so the view still handles it and its own
        // click still fires.
        return false;
    }

    public void onClick(View v) {

          if(v.isClickable()){
            ((TextView)v).setTextColor(Color.GRAY);
        }
        else{
            ((TextView)v).setTextColor(Color.BLACK);
        }
    }
}
