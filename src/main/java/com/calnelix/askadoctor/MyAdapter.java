/*
 * Spinner adapter that shows country names taken from a CountryCode list instead of the String
 * array given to ArrayAdapter. Both the closed view and the drop-down rows are built by
 * getCustomView. The item count comes from the objects array, so spinnerList must have at least
 * that many entries, in the same order.
 */
package com.calnelix.askadoctor;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.calnelix.bean.CountryCode;

import java.util.ArrayList;
import java.util.List;

/**
 * This class is used to Set the spinner custom view.
 */
public class MyAdapter extends ArrayAdapter<String> {
	private Context context;
	private List<CountryCode> spinnerList = new ArrayList<CountryCode>();

	public MyAdapter(Context context, int textViewResourceId,
			String[] objects, List<CountryCode> spinnerList) {
		super(context, textViewResourceId, objects);
		this.context = context;
		this.spinnerList = spinnerList;
	}

	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		return getCustomView(position, convertView, parent);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return getCustomView(position, convertView, parent);
	}

	/**
	 * convertView is ignored, so every call inflates a new row. context must be an Activity for
	 * the cast to succeed.
	 */
	public View getCustomView(int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = ((Activity) context).getLayoutInflater();
		View mySpinner = inflater.inflate(R.layout.row_spinner, parent, false);

		TextView main_text = (TextView) mySpinner.findViewById(R.id.title);
		main_text.setText(spinnerList.get(position).getCountryname());
		// The row is tagged with its CountryCode, so callers can read the selected bean from the
		// view.
		mySpinner.setTag(spinnerList.get(position));
		return mySpinner;
	}

}
