/*
 * Shows a profile screen for the doctor held in SearchResultActivity.searchDoctorBeanFinal, plus a
 * search bar that opens and closes and passes typed text to SearchResultActivity as the SEARCH_KEY
 * extra. onCreate binds the views, sets the header, fonts and doctor data, then attaches the
 * listeners. The isShowSearch flag and the visibility of layoutSearch change together in the
 * search icon, go button, keyboard search action and whole-layout handlers. The home button clears
 * static state held by other screens before opening MainActivity.
 */
package com.calnelix.askadoctor;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calnelix.utility.Util;

public class DoctorProfileActivity extends Activity {
	private TextView txtAskADoctor, txtDoctorName, txtCertifiedExpert,
			txtDoctorType, txtTotalExperience, txtAnswers, txtYearsOfGraduation,
			txtAffiliations, txtAchievements, txtCurrentClinic, goBtn;
	private EditText searchEditText;
	private RelativeLayout deleteImageView, layoutSearch, menuImageView,
			searchImageView, imageViewHome, layoutAskAdoctorNow;
	private Typeface openSansRegular;
	/**
	 * isShowSearch is a string flag: "true" means the search bar is hidden and the next icon tap
	 * shows it, and "false" means it is showing. Every handler that changes layoutSearch
	 * visibility updates it at the same time. searchKey holds the last text read from the search
	 * field.
	 */
	private String isShowSearch = "true", searchKey = "";
	private Context context;
	private LinearLayout wholeLayout;
	private ImageView imgReviews, imgStarOne, imgStarTwo, imgStarThree,
			imgStarFour, imgStarFive, imgDoctor, imgDoctorDegreeLogo;
	private Util util;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Android requires window features to be requested before setContentView adds content.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_doctor_profile);
		this.context = this;
		// The font is loaded from assets once and shared by setFontStyle and setDoctorData.
		this.openSansRegular = Typeface.createFromAsset(getAssets(),
				"fonts/OpenSans-Regular.ttf");
		util = new Util(this);
		// getID must run before the calls that follow, because each of them uses views it looks
		// up.
		getID();
		setActionBar();
		setFontStyle();
		setDoctorData();
		onClickAskADoctorNow();
		onClickSearch();
		onClickHome();
		onClickGoButton();
		onClickSearchEditText();
		onClickWholeLayout();
	}

	/**
	 * This method contains action to perform when click search edit text
	 * 
	 */
	private void onClickSearchEditText() {
		searchEditText
				.setOnEditorActionListener(new TextView.OnEditorActionListener() {
					@Override
					public boolean onEditorAction(TextView v, int actionId,
							KeyEvent event) {
						// The field is read on every editor action, not only the search action.
						searchKey = searchEditText.getText().toString();
						if (actionId == EditorInfo.IME_ACTION_SEARCH) {
							InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
							imm.hideSoftInputFromWindow(
									getWindow().getCurrentFocus()
											.getWindowToken(), 0);
							// An empty query hides the keyboard but leaves the bar open and the
							// flag unchanged. The go button instead closes the bar for an empty
							// query.
							if (!searchKey.equalsIgnoreCase("")) {
								layoutSearch.setVisibility(View.GONE);
								isShowSearch = "true";
								Intent intent = new Intent(
										DoctorProfileActivity.this,
										SearchResultActivity.class);
								intent.putExtra("SEARCH_KEY", searchKey);
								startActivity(intent);
							}
						}
						// Returning false leaves the event unconsumed, so the editor's default
						// handling still runs.
						return false;
					}
				});
	}

	/**
	 * This method contains action to perform when click go button
	 * 
	 */
	private void onClickGoButton() {
		goBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				searchKey = searchEditText.getText().toString();
				// Both branches close the bar, but only non-empty text opens results. For example,
				// "fever" starts SearchResultActivity with SEARCH_KEY "fever", while "" only hides
				// the bar.
				if (!searchKey.equalsIgnoreCase("")) {
					layoutSearch.setVisibility(View.GONE);
					isShowSearch = "true";
					Intent intent = new Intent(DoctorProfileActivity.this,
							SearchResultActivity.class);
					intent.putExtra("SEARCH_KEY", searchKey);
					startActivity(intent);
				} else {
					layoutSearch.setVisibility(View.GONE);
					isShowSearch = "true";
				}
			}
		});
	}

	/**
	 * This method contains action to perform when click search icon
	 * 
	 */
	private void onClickSearch() {
		searchImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The field is cleared on every tap, whether opening or closing, so the bar always
				// reopens empty.
				searchEditText.setText("");
				// If the flag is "false" (bar showing), the tap hides the bar; otherwise it shows
				// it.
				if (isShowSearch.equalsIgnoreCase("false")) {
					layoutSearch.setVisibility(View.GONE);
					isShowSearch = "true";

				} else {
					layoutSearch.setVisibility(View.VISIBLE);
					isShowSearch = "false";
				}
			}
		});
	}

	/**
	 * This method contains action to perform when click home icon
	 * 
	 */
	private void onClickHome() {
		imageViewHome.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// followupBean is a static field shared with QuestionDetailActivity and may be
				// null, hence the check.
				if (QuestionDetailActivity.followupBean != null)
					QuestionDetailActivity.followupBean.setIsFollowup(false);
				// The query, selected specialty and attached images kept in other screens' static
				// fields are reset so MainActivity starts with no carried-over input.
				MainActivity.query = "";
				AskASpecialtyActivity.selectedSpecialty = null;
				if (!MainActivity.attachedImageList.isEmpty()) {
					MainActivity.attachedImageList.clear();
				}
				Intent intent = new Intent(DoctorProfileActivity.this,
						MainActivity.class);
				// This activity is not finished here, so it stays behind MainActivity.
				startActivity(intent);
				
			}
		});
	}

	/**
	 * This method contains action to perform when click on widget of action bar
	 * 
	 */
	private void setActionBar() {
		// The menu button of the header acts as back and finishes this screen.
		txtAskADoctor.setText("Doctor Profile");
		menuImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * This method contains action to perform when click whole layout
	 * 
	 */
	private void onClickWholeLayout() {
		wholeLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A tap outside the bar closes it if it is open; if it is already hidden, nothing
				// changes.
				if (isShowSearch.equalsIgnoreCase("false")) {
					layoutSearch.setVisibility(View.GONE);
					isShowSearch = "true";
				}
			}
		});
	}

	/**
	 * This method contains initialize widget ID
	 * 
	 */
	private void getID() {
		wholeLayout = (LinearLayout) findViewById(R.id.whole_layout);
		searchEditText = (EditText) findViewById(R.id.edit_text_search);
		goBtn = (TextView) findViewById(R.id.goBtn);
		layoutSearch = (RelativeLayout) findViewById(R.id.layout_search);
		menuImageView = (RelativeLayout) findViewById(R.id.img_menu);
		searchImageView = (RelativeLayout) findViewById(R.id.img_search);
		imageViewHome = (RelativeLayout) findViewById(R.id.img_home);
		imageViewHome.setVisibility(View.VISIBLE);
		searchImageView.setVisibility(View.VISIBLE);
		txtAskADoctor = (TextView) findViewById(R.id.txt_Ask_a_doctor);
		txtDoctorName = (TextView) findViewById(R.id.txt_doctor_name);
		txtDoctorType = (TextView) findViewById(R.id.txt_doctor_type);
		txtTotalExperience = (TextView) findViewById(R.id.txt_total_experience);
		txtAnswers = (TextView) findViewById(R.id.txt_answers);
		imgDoctorDegreeLogo = (ImageView) findViewById(R.id.img_doctor_degree_logo);
		txtCertifiedExpert = (TextView) findViewById(R.id.txt_certified_expert);
		imgDoctor = (ImageView) findViewById(R.id.img_doctor);
		imgStarOne = (ImageView) findViewById(R.id.img_star_one);
		imgStarTwo = (ImageView) findViewById(R.id.img_star_two);
		imgStarThree = (ImageView) findViewById(R.id.img_star_three);
		imgStarFour = (ImageView) findViewById(R.id.img_star_four);
		imgStarFive = (ImageView) findViewById(R.id.img_star_five);
		txtYearsOfGraduation = (TextView) findViewById(R.id.txt_years_of_graduation);
		txtAffiliations = (TextView) findViewById(R.id.txt_affiliations);
		txtAchievements = (TextView) findViewById(R.id.txt_achievements);
		txtCurrentClinic = (TextView) findViewById(R.id.txt_current_clinic);
		layoutAskAdoctorNow = (RelativeLayout) findViewById(R.id.layout_consult_doc_btn);
	}

	/**
	 * One font is applied to the nine profile text views; the header and search field keep the
	 * font from the layout.
	 */
	private void setFontStyle() {
		txtDoctorName.setTypeface(openSansRegular);
		txtCertifiedExpert.setTypeface(openSansRegular);
		txtDoctorType.setTypeface(openSansRegular);
		txtTotalExperience.setTypeface(openSansRegular);
		txtAnswers.setTypeface(openSansRegular);
		txtYearsOfGraduation.setTypeface(openSansRegular);
		txtAffiliations.setTypeface(openSansRegular);
		txtAchievements.setTypeface(openSansRegular);
		txtCurrentClinic.setTypeface(openSansRegular);
	}
	private void setDoctorData(){
		// Reads the static bean that SearchResultActivity holds; it must be set before this
		// activity is created, or calling its getters throws a NullPointerException.
		txtDoctorName.setText("Dr. "+SearchResultActivity.searchDoctorBeanFinal.getName());
		txtCertifiedExpert.setTypeface(openSansRegular);
		// An empty speciality hides the type line; the text is still set on the hidden view
		// afterwards.
		if(SearchResultActivity.searchDoctorBeanFinal.getSpeciality().equalsIgnoreCase("")){
			txtDoctorType.setVisibility(View.GONE);
		}
		txtDoctorType.setText(SearchResultActivity.searchDoctorBeanFinal.getSpeciality());
		// Values are appended as returned, so an experience of 12 shows "Total Experience : 12".
		txtTotalExperience.setText("Total Experience : "+SearchResultActivity.searchDoctorBeanFinal.getYearsExperience());
		txtAnswers.setText("Answers : "+SearchResultActivity.searchDoctorBeanFinal.getNumberOfAllAnswers());
		txtYearsOfGraduation.setText("Year of Graduation : "+SearchResultActivity.searchDoctorBeanFinal.getYearOfGraduation());
		txtAffiliations.setText("Affiliations : "+SearchResultActivity.searchDoctorBeanFinal.getAfiliatedHospitals());
		// These two labels are shown with no value after them.
		txtAchievements.setText("Achievements : ");
		txtCurrentClinic.setText("Current Clinic : ");
	}
	/**
	 * This method contains action to perform when click Ask a doctor button
	 * 
	 */
	private void onClickAskADoctorNow() {
		// Unlike the home button, this starts MainActivity without clearing the shared static
		// query, specialty or attached images.
		layoutAskAdoctorNow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(DoctorProfileActivity.this,
						MainActivity.class);
				startActivity(intent);
			}
		});
	}
}
