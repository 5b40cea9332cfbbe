/*
 * Shows exactly one EditText row that describes a single Fields object. When the field's type is
 * "FreeTextField" (case-insensitive), the field's label becomes the input's hint. updateListData
 * replaces the field and the mode string and then redraws the row.
 */
package com.calnelix.AdapterClass;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.calnelix.askadoctor.R;
import com.calnelix.askadoctor.interfaces.MultiClickListener;
import com.calnelix.askadoctor.interfaces.SingleClickListener;
import com.calnelix.askadoctor.modelClas.Fields;

public class QuestionAdapterSecondStep extends RecyclerView.Adapter<QuestionAdapterSecondStep.MyHolder> {
    private Fields field;
    private String viewType;
    private Context context;
    private int selectPos = RecyclerView.NO_POSITION;

    private SingleClickListener singleClickListener;
    private MultiClickListener multiClickListener;

    public QuestionAdapterSecondStep(Context context, Fields field, String viewType) {
        this.context = context;
        this.field = field;
        this.viewType = viewType;
    }

    @Override
    public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemLayoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_question_second, parent, false);
        return new MyHolder(itemLayoutView);
    }

    @Override
    public void onBindViewHolder(final MyHolder myHolder, final int position) {
        // The hint is set only for free-text fields; for any other type the bind leaves the
        // EditText as it is.
        if (field.getType().equalsIgnoreCase("FreeTextField"))
            myHolder.edt_data.setHint(field.getLabel());

    }

    @Override
    public int getItemCount() {
        // There is always one row, whatever the field holds, so position is always 0 in
        // onBindViewHolder.
        return 1;
    }

    public class MyHolder extends RecyclerView.ViewHolder {
        private EditText edt_data;

        public MyHolder(View itemLayoutView) {
            super(itemLayoutView);
            edt_data = itemLayoutView.findViewById(R.id.edt_data);
        }

    }

    public void updateListData(Fields field, String viewType) {
        this.field = field;
        this.viewType = viewType;
        notifyDataSetChanged();
    }
}
