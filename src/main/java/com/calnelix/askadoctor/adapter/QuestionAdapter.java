/*
 * Shows answer options as checkboxes in a RecyclerView and reports each tick or untick to a
 * listener. The mode string picks the behaviour. "SingleSelectRadioButton" keeps at most one row
 * checked through selectPos, and any other value lets rows toggle on their own, with the choice
 * stored on each Options object. The matching listener must be set before rows can be tapped, and
 * updateListData swaps in a new option list.
 */
package com.calnelix.askadoctor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.calnelix.askadoctor.R;
import com.calnelix.askadoctor.listener.MultiClickListener;
import com.calnelix.askadoctor.listener.SingleClickListener;
import com.calnelix.askadoctor.modelClas.Options;

import java.util.ArrayList;

public class QuestionAdapter extends RecyclerView.Adapter<QuestionAdapter.MyHolder> {
    private Context context;
    private MultiClickListener multiClickListener;
    private SingleClickListener singleClickListener;
    private ArrayList<Options> optionsArrayList;
    /**
     * Row index of the single-mode choice, with NO_POSITION meaning none; it is kept here rather
     * than on Options.
     */
    private int selectPos = RecyclerView.NO_POSITION;
    private String viewType;


    public QuestionAdapter(Context context, ArrayList<Options> optionsArrayList, String viewType) {
        this.context = context;
        this.optionsArrayList = optionsArrayList;
        this.viewType = viewType;
    }

    @NonNull
    @Override
    public MyHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Every row uses the item_question layout; the int viewType argument is not read, and the
        // mode comes from the String field.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_question, parent, false);
        return new MyHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyHolder myHolder, final int position) {

        myHolder.checkBox.setText(optionsArrayList.get(position).getOptiontext());

        // In single mode the checked state comes only from selectPos, so a recycled view bound to
        // another row is set again correctly.
        if (viewType.equalsIgnoreCase("SingleSelectRadioButton")) {
            if (selectPos == position) {
                myHolder.checkBox.setChecked(true);
            } else {
                myHolder.checkBox.setChecked(false);
            }
            myHolder.checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Tapping the chosen row again unchecks it and reports removal. Tapping
                    // another row reports only the new value, with no removal for the old one.
                    // Example: with selectPos 2, tapping row 4 calls saveSingleData with row 4's
                    // value and sets selectPos to 4; notifyDataSetChanged then rebinds row 2
                    // unchecked.
                    if (position == selectPos) {
                        myHolder.checkBox.setChecked(false);
                        selectPos = RecyclerView.NO_POSITION;
                        singleClickListener.removeSingleData(optionsArrayList.get(position).getOptionvalue());
                    } else {
                        singleClickListener.saveSingleData(optionsArrayList.get(position).getOptionvalue());
                        selectPos = position;
                        notifyDataSetChanged();
                    }
                }
            });
        } else {

            // In multi mode the state is read from the Options flag, so each row keeps its own
            // tick through scrolling and recycling.
            if (optionsArrayList.get(position).getSelect()) {
                myHolder.checkBox.setChecked(true);
            } else {
                myHolder.checkBox.setChecked(false);
            }
            myHolder.checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Flips the model flag and the checkbox together and reports the value, with
                    // no rebind, since other rows do not depend on this one.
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

    /**
     * Swaps in the new list and mode and clears selectPos, since no option of the new list is
     * chosen yet.
     */
    public void updateListData(ArrayList<Options> optionsArrayList, String viewType) {
        this.optionsArrayList = optionsArrayList;
        this.viewType = viewType;
        selectPos = RecyclerView.NO_POSITION;
        notifyDataSetChanged();
    }

    public class MyHolder extends RecyclerView.ViewHolder {
        private CheckBox checkBox;

        public MyHolder(@NonNull View itemView) {
            super(itemView);
            checkBox = itemView.findViewById(R.id.chk_ques);
        }
    }

    public SingleClickListener getSingleClickListener() {
        return singleClickListener;
    }

    /**
     * The click handlers call these listeners directly, so the one for the current mode has to be
     * set before rows are tapped.
     */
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
