/*
 * Lists labourers in a RecyclerView, one row each, with an editable hajiri field and an amount
 * shown as hajiri times wage per day. Each row's name, activity and location tree come from its
 * TodaysPresentLabour item, and the row's text watcher writes hajiri edits back to that item. A
 * single editFocus string, shared by all rows, gates the input filter and the watcher. It becomes
 * "changeHajiri" when any hajiri field gains focus, and it is cleared only while a bind is
 * running. Plugin ids read from preferences decide whether the assign-activity control and the
 * amount field are shown, and assign-activity taps are passed to a registered listener.
 */
package com.lannolio.hajiriapplication.Adapter;

import android.app.Activity;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.DigitsKeyListener;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.lannolio.hajiriapplication.Pojo.PojoGetTodaysPresentLabour;
import com.lannolio.hajiriapplication.Pojo.PojoPluginIds;
import com.lannolio.hajiriapplication.Preference.PrefHelper;
import com.lannolio.hajiriapplication.R;
import com.lannolio.hajiriapplication.Utils.EditTextSFProRegular;
import com.lannolio.hajiriapplication.Utils.TextViewSFProRegular;
import com.lannolio.hajiriapplication.Utils.TextViewSFProSemiBold;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class AdapterChangeHajiri extends RecyclerView.Adapter<AdapterChangeHajiri.MyViewHolder> {

    private Activity context;
    private List<PojoGetTodaysPresentLabour.TodaysPresentLabour> pojoChangeHajiri;
    /**
     * Empty until some hajiri field gains focus, then "changeHajiri" for every row at once, since
     * losing focus never resets it.
     */
    private String editFocus = "";
    private final int margin_10, margin_8;
    /**
     * Plugin ids parsed once from preferences; "64" and "99" are checked against this list when
     * rows are created and bound.
     */
    private final ArrayList<String> pluginIds;
    private onAssignActivityClick mOnAssignActivityClick;

    public AdapterChangeHajiri(@NonNull Activity context, @NonNull List<PojoGetTodaysPresentLabour.TodaysPresentLabour> pojoChangeHajiri) {
        this.context = context;
        this.pojoChangeHajiri = pojoChangeHajiri;
        margin_10 = (int) context.getResources().getDimension(R.dimen.dp_10);
        margin_8 = (int) context.getResources().getDimension(R.dimen.dp_8);
        // An absent preference gives an empty string, for which Gson returns null, so the list
        // falls back to empty and every contains check on it is false.
        PojoPluginIds pojoPluginIds = new Gson().fromJson(PrefHelper.getString("plugin_ids", ""), PojoPluginIds.class);
        pluginIds = pojoPluginIds != null ? pojoPluginIds.getPluginIds() : new ArrayList<>();
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new MyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_change_hajiri_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull final MyViewHolder holder, final int position) {
        // Resetting on every bind turns off the input filter and the watcher below, so the setText
        // calls made while binding are neither filtered nor written back. The earlier state is
        // restored once the row's values are set, and gaining focus turns them on.
        final String previousFocus = editFocus;
        editFocus = "";
        String fullname = "";
        // The name is first plus last when both are present, otherwise whichever one is non-empty,
        // otherwise blank; for example "X" and "Y" give "X Y", and "X" with an empty last name
        // gives "X".
        if (!TextUtils.isEmpty(pojoChangeHajiri.get(position).getLabourName())) {
            fullname = pojoChangeHajiri.get(position).getLabourName();
            if (!TextUtils.isEmpty(pojoChangeHajiri.get(position).getLabourLastName())) {
                fullname = fullname + " " + pojoChangeHajiri.get(position).getLabourLastName();
            }
        } else if (!TextUtils.isEmpty(pojoChangeHajiri.get(position).getLabourLastName())) {
            fullname = pojoChangeHajiri.get(position).getLabourLastName();
        }

        holder.tvWorkerName.setText(fullname);
        // Both fields are cleared first so a recycled row never keeps the previous item's values
        // when this item has none.
        holder.edtHajiri.setText("");
        holder.edtAmount.setText("");

        if (!TextUtils.isEmpty(pojoChangeHajiri.get(position).getHajiri())) {
            holder.edtHajiri.setText(pojoChangeHajiri.get(position).getHajiri());

            if (!TextUtils.isEmpty(pojoChangeHajiri.get(position).getWagePerDay())) {
                try {
                    // The initial amount is hajiri times wage per day, unformatted; for example
                    // "1.5" and "400" give "600.0". A non-numeric value leaves the amount text
                    // blank.
                    holder.edtAmount.setText(String.valueOf(Double.parseDouble(pojoChangeHajiri.get(position).getHajiri()) * Double.parseDouble(pojoChangeHajiri.get(position).getWagePerDay())));
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
        }

        editFocus = previousFocus;

        // Gaining focus turns the filter and watcher on. Losing focus never turns them off.
        holder.edtHajiri.setOnFocusChangeListener((v, hasFocus) -> setHajiriFocus(v, hasFocus));

        // A new filter is installed on each bind; it allows only digits and one decimal point.
        // While editFocus is "changeHajiri" it also allows at most three digits before the point
        // and two after.
        holder.edtHajiri.setFilters(new InputFilter[]{new DigitsKeyListener(false, true) {

            int beforeDecimal = 3, afterDecimal = 2;

            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {

                if (editFocus.equals("changeHajiri")) {

                    // The check uses the text as it would be after the new input replaces the
                    // selected range at the cursor.
                    String temp = dest.subSequence(0, dstart).toString() + source.subSequence(start, end) + dest.subSequence(dend, dest.length());

                    // A lone dot typed into an empty field becomes "0."; a deletion that leaves
                    // "." has end equal to start and is not rewritten.
                    if (temp.equals(".") && end > start) {
                        return "0.";
                    } else if (temp.toString().indexOf(".") == -1) {
                        // no decimal point placed yet
                        if (temp.length() > beforeDecimal) {
                            return "";
                        }
                    } else {
                        temp = temp.substring(temp.indexOf(".") + 1);
                        //value after decimal
                        if (temp.length() > afterDecimal) {
                            return "";
                        }
                    }
                }
                // Input that passes the length checks still goes through the digits-only check.
                return super.filter(source, start, end, dest, dstart, dend);
            }
        }});

        // The watcher from this holder's earlier bind is removed first; it captured that bind's
        // position and would otherwise keep writing into another item.
        if (holder.hajiriWatcher != null) {
            holder.edtHajiri.removeTextChangedListener(holder.hajiriWatcher);
        }
        holder.hajiriWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable edit) {

                if (editFocus.equals("changeHajiri")) {
                    if (!holder.edtHajiri.getText().toString().equals("")) {
                        try {

                            // A lone "-" becomes "1"; this setText runs the watcher again on the
                            // new text before the code here continues.
                            if (!TextUtils.isEmpty(holder.edtHajiri.getText().toString().trim()) && holder.edtHajiri.getText().toString().trim().equalsIgnoreCase("-")) {
                                holder.edtHajiri.setText("1");
                            }

                            // Example: hajiri "1.5" with wage "400" gives 600.0, shown as
                            // "600.00"; an empty wage counts as 1.0.
                            double hajiri = TextUtils.isEmpty(holder.edtHajiri.getText().toString().trim()) ? 1.0 : Double.parseDouble(holder.edtHajiri.getText().toString());

                            String updatedAmount = String.valueOf(hajiri * (TextUtils.isEmpty(pojoChangeHajiri.get(position).getWagePerDay()) ? 1.0 : Double.parseDouble(pojoChangeHajiri.get(position).getWagePerDay())));
                            // A product too large for a double prints as "Infinity", and the
                            // amount is then set to "1" instead of being formatted.
                            if (updatedAmount.equalsIgnoreCase("Infinity")) {
                                holder.edtAmount.setText("1");
                            } else {
                                holder.edtAmount.setText(String.format(Locale.ENGLISH, "%.2f", Double.parseDouble(updatedAmount)));
                            }
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                            holder.edtHajiri.setText("1");
                        }
                    } else {
                        // An empty hajiri field sets the amount to "1".
                        holder.edtAmount.setText("1");
                    }

                    // The trimmed hajiri is stored in the item so the typed value survives
                    // recycling and later binds show it.
                    pojoChangeHajiri.get(position).setHajiri(holder.edtHajiri.getText().toString().trim());
                }
            }
        };
        holder.edtHajiri.addTextChangedListener(holder.hajiriWatcher);

        holder.tvActivityName.setText("");
        holder.tvLocationTree.setText("");
        if (!TextUtils.isEmpty(pojoChangeHajiri.get(position).getActivityName())) {
            holder.tvActivityName.setText(pojoChangeHajiri.get(position).getActivityName());
        }
        if (!TextUtils.isEmpty(pojoChangeHajiri.get(position).getLocationTree())) {
            holder.tvLocationTree.setText(pojoChangeHajiri.get(position).getLocationTree());
        }

        // Wage type "1" hides the amount and its label, keeping their space, unless plugin "99" is
        // present; an empty wage type leaves their visibility as it was.
        if (!TextUtils.isEmpty(pojoChangeHajiri.get(position).getWageType())) {
            if (pojoChangeHajiri.get(position).getWageType().equals("1") && !pluginIds.contains("99")) {
                holder.edtAmount.setVisibility(View.INVISIBLE);
                holder.tv_amount_label.setVisibility(View.INVISIBLE);
            } else {
                holder.edtAmount.setVisibility(View.VISIBLE);
                holder.tv_amount_label.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public int getItemCount() {
        return pojoChangeHajiri.size();
    }

    /**
     * Only gaining focus changes editFocus, and the new value applies to every row.
     */
    private void setHajiriFocus(View widget, boolean hasFocus) {
        if (hasFocus) {
            editFocus = "changeHajiri";
        }
    }

    /**
     * Registers the callback for assign-activity taps; with none set, those taps are ignored.
     */
    public void onAssignActivityClick(onAssignActivityClick mOnAssignActivityClick) {
        this.mOnAssignActivityClick = mOnAssignActivityClick;
    }

    public interface onAssignActivityClick {
        void onAssignActivityClick(int position);
    }

    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private TextViewSFProSemiBold tvWorkerName, tvActivityName, tvLocationTree;
        private EditTextSFProRegular edtHajiri, edtAmount;
        private TextViewSFProRegular tv_amount_label;
        private LinearLayout llAssignActivity;
        /**
         * The watcher added by the latest bind, kept so the next bind can remove it.
         */
        private TextWatcher hajiriWatcher;

        MyViewHolder(View itemView) {
            super(itemView);
            tvWorkerName = itemView.findViewById(R.id.tv_worker_name);
            edtHajiri = itemView.findViewById(R.id.edt_hajiri);
            edtAmount = itemView.findViewById(R.id.edt_amount);
            llAssignActivity = itemView.findViewById(R.id.ll_assign_activity);
            tvActivityName = itemView.findViewById(R.id.tv_activity_name);
            tvLocationTree = itemView.findViewById(R.id.tv_location_tree);
            tv_amount_label = itemView.findViewById(R.id.tv_amount_label);

            // Visibility depends only on plugin "64", so it is decided once per holder rather than
            // on every bind.
            llAssignActivity.setVisibility(pluginIds.contains("64") ? View.VISIBLE : View.GONE);

            llAssignActivity.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (v == llAssignActivity) {
                if (mOnAssignActivityClick != null) {
                    // Passes the holder's layout position, which can differ from the adapter
                    // position while layout updates are pending.
                    mOnAssignActivityClick.onAssignActivityClick(getLayoutPosition());
                }
            }
        }
    }
}
