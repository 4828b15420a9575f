/*
 * Provides worker suggestions for an autocomplete view, with its own filtering over labour first
 * and last names. The constructor takes the caller's list as fullList and stores a copy of it in
 * mOriginalValues, so every search runs against the starting set. ArrayFilter builds a new list
 * from that copy and then swaps it into fullList. getCount and getItem read fullList, and
 * super.getView builds each row through getItem, so the rows shown always follow the last
 * published filter result.
 */
package com.lannolio.hajiriapplication.Adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;

import com.lannolio.hajiriapplication.Pojo.PojoGetPaginationLabourDetails;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class AutoCompleteAdapterForBioMetric extends ArrayAdapter<PojoGetPaginationLabourDetails.WorkerList> implements Filterable {

    private List<PojoGetPaginationLabourDetails.WorkerList> mOriginalValues;
    private List<PojoGetPaginationLabourDetails.WorkerList> fullList;
    private ArrayFilter mFilter;

    public AutoCompleteAdapterForBioMetric(Context context, int resource, int textViewResourceId, List<PojoGetPaginationLabourDetails.WorkerList> objects) {
        super(context, resource, textViewResourceId, objects);
        // fullList refers to the caller's list object, while mOriginalValues is a separate
        // ArrayList copy that later filters search.
        fullList = objects;
        mOriginalValues = new ArrayList<>(fullList);
    }

    @Override
    public int getCount() {
        return fullList.size();
    }

    @NotNull
    @Override
    public Filter getFilter() {
        if (mFilter == null) {
            mFilter = new ArrayFilter();
        }
        return mFilter;
    }

    @Override
    public PojoGetPaginationLabourDetails.WorkerList getItem(int position) {
        return fullList.get(position);
    }

    @NotNull
    @Override
    public View getView(int position, View convertView, @NotNull ViewGroup parent) {
        return super.getView(position, convertView, parent);
    }

    /**
     * Created once and then reused through getFilter.
     */
    private class ArrayFilter extends Filter {
        private final Object lock = new Object();

        @Override
        protected FilterResults performFiltering(CharSequence prefix) {
            FilterResults results = new FilterResults();

            if (mOriginalValues == null) {
                synchronized (lock) {
                    mOriginalValues = new ArrayList<>(fullList);
                }
            }

            // A null or empty query gives a fresh copy of all original workers, so nothing is
            // filtered out.
            if (prefix == null || prefix.length() == 0) {
                synchronized (lock) {
                    ArrayList<PojoGetPaginationLabourDetails.WorkerList> list = new ArrayList<>(mOriginalValues);
                    results.values = list;
                    results.count = list.size();
                }
            } else {
                String prefixString = prefix.toString().toLowerCase();

                final List<PojoGetPaginationLabourDetails.WorkerList> values = mOriginalValues;
                final int count = values.size();

                ArrayList<PojoGetPaginationLabourDetails.WorkerList> newValues = new ArrayList<>(count);

                for (int i = 0; i < count; i++) {
                    PojoGetPaginationLabourDetails.WorkerList item = values.get(i);
                    // Case-insensitive substring test on either name, e.g. "ku" keeps a worker
                    // whose last name is "Kumar".
                    if (item.getLabourName().toLowerCase().contains(prefixString) ||
                            item.getLabourLastName().toLowerCase().contains(prefixString)) {
                        newValues.add(item);
                    }
                }

                results.values = newValues;
                results.count = newValues.size();
            }

            return results;
        }

        @SuppressWarnings("unchecked")
        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Null results become an empty list, so getCount returns 0 instead of failing.
            if (results.values != null) {
                fullList = (List<PojoGetPaginationLabourDetails.WorkerList>) results.values;
            } else {
                fullList = new ArrayList<>();
            }
            // Zero results invalidate the data set; otherwise the dropdown is told to refresh with
            // the new fullList.
            if (results.count > 0) {
                notifyDataSetChanged();
            } else {
                notifyDataSetInvalidated();
            }
        }
    }
}
