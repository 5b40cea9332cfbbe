/*
 * Shows a list of Options as checkbox rows, and the viewType string picks how they behave. In
 * single-select mode ("SingleSelectRadioButton", case-insensitive) the adapter keeps one checked
 * row in selectPos and reports each pick or un-pick through SingleClickListener. In any other mode
 * each row toggles on its own, its state is stored on the Options object, and each toggle is
 * reported through MultiClickListener. The matching listener must be set through its setter before
 * the user taps a row, because the click handlers call it directly. updateListData swaps both the
 * list and the mode and then redraws every row.
 */
package com.calnelix.AdapterClass;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import androidx.recyclerview.widget.RecyclerView;

import com.calnelix.askadoctor.R;
import com.calnelix.askadoctor.interfaces.MultiClickListener;
import com.calnelix.askadoctor.interfaces.SingleClickListener;
import com.calnelix.askadoctor.modelClas.Options;

import java.util.ArrayList;

public class QuestionAdapter extends RecyclerView.Adapter<QuestionAdapter.MyHolder> {
    private ArrayList<Options> optionsArrayList;
    private String viewType;
    private Context context;
    /**
     * Holds the adapter position of the checked row in single-select mode; NO_POSITION means no
     * row is checked.
     */
    private int selectPos = RecyclerView.NO_POSITION;

    private SingleClickListener singleClickListener;
    private MultiClickListener multiClickListener;

    public QuestionAdapter(Context context, ArrayList<Options> optionsArrayList, String viewType) {
        this.context = context;
        this.optionsArrayList = optionsArrayList;
        this.viewType = viewType;
    }

    @Override
    public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with the parent but attachToRoot false gives the row the RecyclerView's layout
        // params while leaving it to the RecyclerView to attach the view.
        View itemLayoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_question, parent, false);
        return new MyHolder(itemLayoutView);
    }

    @Override
    public void onBindViewHolder(final MyHolder myHolder, final int position) {
        myHolder.checkBox.setText(optionsArrayList.get(position).getOptiontext());

        if (viewType.equalsIgnoreCase("SingleSelectRadioButton")) {

            // Rows are recycled, so the checked state is set again on every bind from selectPos;
            // otherwise a reused row could keep a stale tick.
            myHolder.checkBox.setChecked(selectPos == position);
            myHolder.checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Tapping the row that is already selected clears it: with selectPos 2, a tap
                    // on row 2 unchecks it, sets selectPos back to NO_POSITION and reports the
                    // option value as removed.
                    if (position == selectPos) {
                        myHolder.checkBox.setChecked(false);
                        selectPos = RecyclerView.NO_POSITION;

                        singleClickListener.removeSingleData(optionsArrayList.get(position).getOptionvalue());

                    } else {
                        // Picking a new row moves selectPos and redraws all rows, so the old row
                        // loses its tick. For example, with selectPos 1, a tap on row 3 sets
                        // selectPos to 3, and row 1 is rebound with 1 != 3 and shown unchecked.
                        singleClickListener.saveSingleData(optionsArrayList.get(position).getOptionvalue());

                        selectPos = position;
                        notifyDataSetChanged();
                    }
                }
            });
        } else {
            // In multi-select mode the checked state comes from the model, not the view, so it
            // survives recycling and scrolling.
            if (optionsArrayList.get(position).getSelect()) {
                myHolder.checkBox.setChecked(true);
            } else {
                myHolder.checkBox.setChecked(false);
            }

            myHolder.checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each toggle reads the model's current flag, flips the view and the model
                    // together, and then tells the listener to save or remove that option's value.
                    if (optionsArrayList.get(position).getSelect()) {
                        myHolder.checkBox.setChecked(false);
                        optionsArrayList.get(position).setSelect(false);
                        multiClickListener.removeMultiData(optionsArrayList.get(position).getOptionvalue());
                    } else {
                        myHolder.checkBox.setChecked(true);
                        optionsArrayList.get(position).setSelect(true);
                        multiClickListener.saveMultiData(optionsArrayList.get(position).getOptionvalue());
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return optionsArrayList.size();
    }

    public class MyHolder extends RecyclerView.ViewHolder {
        private CheckBox checkBox;

        public MyHolder(View itemLayoutView) {
            super(itemLayoutView);
            checkBox = itemLayoutView.findViewById(R.id.chk_ques);
        }
    }

    /**
     * Because the mode can change here, onBindViewHolder picks its branch again for every row on
     * the full refresh.
     */
    public void updateListData(ArrayList<Options> optionsArrayList, String viewType) {
        this.optionsArrayList = optionsArrayList;
        this.viewType = viewType;
        notifyDataSetChanged();
    }

    public SingleClickListener getSingleClickListener() {
        return singleClickListener;
    }

    public void setSingleClickListener(SingleClickListener singleClickListener) {
        this.singleClickListener = singleClickListener;
    }

    public MultiClickListener getMultiClickListener() {
        return multiClickListener;
    }

    public void setMultiClickListener(MultiClickListener multiClickListener) {
        this.multiClickListener = multiClickListener;
    }
}
