/*
 * Lists the worker entries of a DCR as rows showing agency, category and worker count, and reports
 * edit and remove taps by row position to a listener. The isToView flag is fixed at construction
 * and hides each row's edit/remove area, so the same rows can serve a read-only view. The adapter
 * shows the caller's list object directly and neither adds nor removes entries itself.
 */
package com.lannolio.hajiriapplication.Adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lannolio.hajiriapplication.Pojo.PojoDCRList;
import com.lannolio.hajiriapplication.R;
import com.lannolio.hajiriapplication.Utils.TextViewSFProBold;
import com.lannolio.hajiriapplication.Utils.TextViewSFProSemiBold;

import java.util.ArrayList;
import java.util.List;

public class AdapterAddEditDCRWorkerDetails extends RecyclerView.Adapter<AdapterAddEditDCRWorkerDetails.MyViewHolder> {

    private Activity context;
    private OnItemClickListner mOnItemClickListner;
    private boolean isToView;

    /**
     * This empty list is always replaced by the constructor argument, so the rows reflect the
     * caller's list.
     */
    private List<PojoDCRList.WorkerDetails> workerDetailsList=new ArrayList<>();

    public AdapterAddEditDCRWorkerDetails(@NonNull Activity context, List<PojoDCRList.WorkerDetails> workerDetailsList, boolean isToView) {
        this.context=context;
        this.workerDetailsList=workerDetailsList;
        this.isToView=isToView;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private TextViewSFProSemiBold tvAgency,tvCategory;
        private TextViewSFProBold tvEdit,tvRemove,tvWorkerCount;
        private LinearLayout llEdit;
        MyViewHolder(View view){
            super(view);

            tvAgency=view.findViewById(R.id.tvAgency);
            tvCategory=view.findViewById(R.id.tvCategory);
            tvEdit=view.findViewById(R.id.tvEdit);
            tvRemove=view.findViewById(R.id.tvRemove);
            tvWorkerCount=view.findViewById(R.id.tvWorkerCount);
            llEdit=view.findViewById(R.id.llEdit);

            tvEdit.setOnClickListener(this);
            tvRemove.setOnClickListener(this);

            // Visibility is set once per holder rather than on each bind, which works because
            // isToView is only assigned in the constructor.
            llEdit.setVisibility(isToView ? View.GONE : View.VISIBLE);
        }

        @Override
        public void onClick(View v) {
            // Edit and remove share this handler: comparing the clicked view picks the callback,
            // and both receive the row's layout position.
            if(v == tvEdit){
                mOnItemClickListner.onEditClick(getLayoutPosition());
            }else if(v == tvRemove){
                mOnItemClickListner.onRemoveClick(getLayoutPosition());
            }
        }
    }

    public interface OnItemClickListner{
        void onEditClick(int position);
        void onRemoveClick(int position);
    }

    public void onItemClickListner(OnItemClickListner onItemClickListner) {
        this.mOnItemClickListner =onItemClickListner;
    }

    @Override
    public int getItemCount() {
        return workerDetailsList.size();
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        PojoDCRList.WorkerDetails workerDetails=workerDetailsList.get(position);
        // A null entry skips binding, so the row keeps whatever texts its views already held.
        if(workerDetails != null){

            holder.tvAgency.setText(workerDetails.getAgencyName());
            holder.tvCategory.setText(workerDetails.getCategoryName());
            holder.tvWorkerCount.setText(workerDetails.getWorkerCount());
        }
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new MyViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.layout_add_edit_dcr_worker_details_item,parent,false));
    }
}
