/*
 * Shows worker categories as cards, each in a read mode (name text with edit and delete actions)
 * or an edit mode (name field with save and cancel actions), chosen by the item's isEdited flag.
 * The adapter holds the full list and a filtered list, and getFilter narrows the filtered list by
 * name while switching between the list and the no-records layout. A tap on an action calls
 * whichever of four callbacks matches the row's current mode, passing the filtered list and the
 * row position. The caller then changes the data and refreshes. Callbacks are set through four
 * register methods, and any left unset are skipped.
 */
package com.lannolio.hajiriapplication.Adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.lannolio.hajiriapplication.Pojo.PojoGetWorkerCategory;
import com.lannolio.hajiriapplication.R;
import com.lannolio.hajiriapplication.Utils.EditTextSFProSemiBold;
import com.lannolio.hajiriapplication.Utils.TextViewSFProRegular;
import com.lannolio.hajiriapplication.Utils.TextViewSFProSemiBold;

import java.util.ArrayList;
import java.util.List;

public class AdapterCategory extends RecyclerView.Adapter<AdapterCategory.MyViewHolder> implements Filterable {

    /**
     * Both start as the same list instance, and filtering replaces only the second; binding, item
     * count and clicks all read the second, so positions handed to callbacks index the filtered
     * list, not the full one.
     */
    private List<PojoGetWorkerCategory.CategoryDetail> pojoCategoryDetails, pojoCategoryDetailsFiltered;
    private Activity context;
    /**
     * Pixel sizes read once in the constructor; getDimension returns a float and the int cast
     * drops the fraction.
     */
    private final int margin_8, margin_10, margin_72;
    /**
     * Visibility of this view and of rlNoRecords is switched against each other by publishResults.
     */
    private RecyclerView recyclerView;
    private RelativeLayout rlNoRecords;
    /**
     * Callbacks stay null until the matching register method is called; onClick checks each for
     * null before use.
     */
    private OnEditClickListner mOnEditClickListner;
    private OnSaveClickListner mOnSaveClickListner;
    private OnDeleteClickListner mOnDeleteClickListner;
    private OnCancelClickListner mOnCancelClickListner;

    /*constructor*/
    public AdapterCategory(@NonNull Activity context, @NonNull List<PojoGetWorkerCategory.CategoryDetail> pojoCategoryDetails, RelativeLayout rlNoRecords, RecyclerView recyclerView) {
        this.context = context;
        this.pojoCategoryDetails = pojoCategoryDetails;
        this.pojoCategoryDetailsFiltered = pojoCategoryDetails;
        this.rlNoRecords = rlNoRecords;
        this.recyclerView = recyclerView;
        margin_10 = (int) context.getResources().getDimension(R.dimen.dp_10);
        margin_8 = (int) context.getResources().getDimension(R.dimen.dp_8);
        margin_72 = (int) context.getResources().getDimension(R.dimen.dp_72);
    }

    @Override
    public Filter getFilter() {
        // Android runs performFiltering on a worker thread and publishResults on the UI thread. An
        // empty query returns the full list instance itself. Any other query builds a new list. A
        // null or empty name is compared as "", which contains no non-empty query, so such rows
        // drop out; e.g. "PL" keeps "Plumber" and "Supplier".
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                String charString = constraint.toString();
                List<PojoGetWorkerCategory.CategoryDetail> resultList;
                if (charString.isEmpty()) {
                    resultList = pojoCategoryDetails;
                } else {
                    List<PojoGetWorkerCategory.CategoryDetail> filteredList = new ArrayList<>();
                    for (PojoGetWorkerCategory.CategoryDetail row : pojoCategoryDetails) {
                        // case-insensitive match on the category name
                        if ((TextUtils.isEmpty(row.getCategoryName()) ? "" : row.getCategoryName()).toLowerCase().contains(charString.toLowerCase())) {
                            filteredList.add(row);
                        }
                    }
                    resultList = filteredList;
                }
                FilterResults filterResults = new FilterResults();
                filterResults.values = resultList;
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                pojoCategoryDetailsFiltered = (List<PojoGetWorkerCategory.CategoryDetail>) results.values;
                // A non-empty result shows the list and refreshes the rows; an empty result hides
                // the RecyclerView and shows the placeholder.
                if (pojoCategoryDetailsFiltered.size() > 0) {
                    recyclerView.setVisibility(View.VISIBLE);
                    rlNoRecords.setVisibility(View.GONE);
                    notifyDataSetChanged();
                } else {
                    recyclerView.setVisibility(View.GONE);
                    rlNoRecords.setVisibility(View.VISIBLE);
                }
            }
        };
    }

    @Override
    public int getItemCount() {
        return pojoCategoryDetailsFiltered.size();
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        PojoGetWorkerCategory.CategoryDetail pojoCategoryDetail = pojoCategoryDetailsFiltered.get(position);
        // Both the text view and the edit field get the name, so switching modes shows the current
        // value; an empty or null name clears both, because a recycled holder still carries the
        // previous row's text.
        if (!TextUtils.isEmpty(pojoCategoryDetail.getCategoryName())) {
            holder.tvCategoryName.setText(pojoCategoryDetail.getCategoryName());
            holder.edtCategoryName.setText(pojoCategoryDetail.getCategoryName());
        } else {
            holder.tvCategoryName.setText("");
            holder.edtCategoryName.setText("");
        }
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) holder.cvItemMain.getLayoutParams();

        // Only the first card gets a top margin and every card gets a bottom one, so cards are
        // spaced by a single margin_8 each: with margin_8 = 8px the first card sits 8px from the
        // top and each later card 8px below the one before.
        layoutParams.setMargins(margin_8, position == 0 ? margin_8 : 0, margin_8, margin_8);
        holder.cvItemMain.setLayoutParams(layoutParams);
        // Each branch sets every mode-dependent view, because a reused holder may come from a row
        // in the other mode.
        if (pojoCategoryDetail.isEdited()) {
            holder.tvCategoryName.setVisibility(View.GONE);
            holder.edtCategoryName.setVisibility(View.VISIBLE);
            holder.aciEdit.setImageResource(R.drawable.ic_svg_white_save);
            holder.aciDelete.setImageResource(R.drawable.ic_svg_white_cancel);
            holder.tvEdit.setText(context.getResources().getString(R.string.text_save));
            holder.tvDelete.setText(context.getResources().getString(R.string.text_cancel));
        } else {
            holder.tvCategoryName.setVisibility(View.VISIBLE);
            holder.edtCategoryName.setVisibility(View.GONE);
            holder.aciEdit.setImageResource(R.drawable.ic_svg_white_edit);
            holder.aciDelete.setImageResource(R.drawable.ic_svg_white_delete);
            holder.tvEdit.setText(context.getResources().getString(R.string.text_edit));
            holder.tvDelete.setText(context.getResources().getString(R.string.text_delete));
        }
        // extra bottom padding on the last item
        int pojoServiceItemsSize = pojoCategoryDetailsFiltered.size() - 1;
        // With 5 filtered rows only position 4 gets margin_72; other rows are reset to 0 because
        // the holder may have been the last row before.
        if (position == pojoServiceItemsSize) {
            holder.rlItemMain.setPadding(0, 0, 0, margin_72);
        } else {
            holder.rlItemMain.setPadding(0, 0, 0, 0);
        }
    }

    @NonNull
    @Override
    public AdapterCategory.MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the item view itself.
        return new AdapterCategory.MyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_category_item, parent, false));
    }

    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private TextViewSFProSemiBold tvCategoryName;
        private AppCompatImageView aciEdit, aciDelete;
        private TextViewSFProRegular tvEdit, tvDelete;
        private LinearLayout llEdit, llDelete;
        private RelativeLayout rlItemMain;
        private EditTextSFProSemiBold edtCategoryName;
        private CardView cvItemMain;
        private LinearLayout llItemMain;

        /*constructor*/
        MyViewHolder(View itemView) {
            super(itemView);
            rlItemMain = itemView.findViewById(R.id.rl_item_main);
            llItemMain = itemView.findViewById(R.id.ll_item_main);
            cvItemMain = itemView.findViewById(R.id.cv_item_main);
            tvCategoryName = itemView.findViewById(R.id.tv_category_name);
            aciEdit = itemView.findViewById(R.id.aci_edit);
            aciDelete = itemView.findViewById(R.id.aci_delete);
            tvEdit = itemView.findViewById(R.id.tv_edit);
            tvDelete = itemView.findViewById(R.id.tv_delete);
            llEdit = itemView.findViewById(R.id.ll_edit);
            llDelete = itemView.findViewById(R.id.ll_delete);
            edtCategoryName = itemView.findViewById(R.id.edt_category_name);
            // Only the two action areas react to taps; the rest of the card does not.
            llEdit.setOnClickListener(this);
            llDelete.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // The row's isEdited flag at tap time decides the action: edit or save for the first
            // button, delete or cancel for the second. Save passes the edit field's text as typed,
            // untrimmed. Delete passes the row's name as stored.
            if (view == llEdit) {
                if (!pojoCategoryDetailsFiltered.get(getLayoutPosition()).isEdited()) {
                    if (mOnEditClickListner != null) {
                        mOnEditClickListner.onEditClickListner(pojoCategoryDetailsFiltered, getLayoutPosition());
                    }
                } else {
                    if (mOnSaveClickListner != null) {
                        mOnSaveClickListner.onSaveClickListner(pojoCategoryDetailsFiltered, getLayoutPosition(), edtCategoryName.getText().toString());
                    }
                }

            } else if (view == llDelete) {
                if (!pojoCategoryDetailsFiltered.get(getLayoutPosition()).isEdited()) {
                    if (mOnDeleteClickListner != null) {
                        mOnDeleteClickListner.onDeleteClickListner(pojoCategoryDetailsFiltered, getLayoutPosition(), pojoCategoryDetailsFiltered.get(getLayoutPosition()).getCategoryName());
                    }
                } else {
                    if (mOnCancelClickListner != null) {
                        mOnCancelClickListner.onCancelClickListner(pojoCategoryDetailsFiltered, getLayoutPosition());
                    }
                }
            }
        }
    }

    /**
     * All four callbacks receive the filtered list, not the full one, together with a position
     * into it.
     */
    public interface OnEditClickListner {
        void onEditClickListner(List<PojoGetWorkerCategory.CategoryDetail> pojoCategoryDetails, int position);
    }

    public interface OnSaveClickListner {
        void onSaveClickListner(List<PojoGetWorkerCategory.CategoryDetail> pojoCategoryDetails, int position, String editedCategory);
    }

    public interface OnDeleteClickListner {
        void onDeleteClickListner(List<PojoGetWorkerCategory.CategoryDetail> pojoCategoryDetails, int position, String categoryName);
    }

    public interface OnCancelClickListner {
        void onCancelClickListner(List<PojoGetWorkerCategory.CategoryDetail> pojoCategoryDetails, int position);
    }

    /**
     * Calling a register method again replaces the earlier callback; passing null turns that
     * action into a no-op.
     */
    public void onEditClickListner(OnEditClickListner mOnEditClickListner) {
        this.mOnEditClickListner = mOnEditClickListner;
    }

    public void onSaveClickListner(OnSaveClickListner mOnSaveClickListner) {
        this.mOnSaveClickListner = mOnSaveClickListner;
    }

    public void onDeleteClickListner(OnDeleteClickListner mOnDeleteClickListner) {
        this.mOnDeleteClickListner = mOnDeleteClickListner;
    }

    public void onCancelClickListner(OnCancelClickListner mOnCancelClickListner) {
        this.mOnCancelClickListner = mOnCancelClickListner;
    }
}
