/*
 * Gson fills status, message and the suppliers list, each Supplier holding an id and a name; the
 * list starts empty, so a response without "suppliers" still gives a list to iterate. The
 * isSelected flag is local state that starts false and changes only through setSelected.
 */
package com.lannolio.hajiriapplication.Pojo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * Response listing the suppliers of a project (material entry supplier picker and dashboard
 * supplier filter).
 */
public class PojoListUsers {

    @SerializedName("status")
    @Expose
    private int status;
    @SerializedName("message")
    @Expose
    private String message;
    @SerializedName("suppliers")
    @Expose
    private List<Supplier> suppliers = new ArrayList<>();

    public String getMessage() {
        return message;
    }

    public int getStatus() {
        return status;
    }

    public List<Supplier> getSuppliers() {
        return suppliers;
    }

    public static class Supplier {
        @SerializedName("id")
        @Expose
        private String id;
        @SerializedName("name")
        @Expose
        private String name;

        /**
         * Not a server key; the picker or filter sets it for the supplier the user chose.
         */
        private boolean isSelected = false;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public boolean isSelected() {
            return isSelected;
        }

        public void setSelected(boolean selected) {
            isSelected = selected;
        }
    }
}
