/*
 * Gson fills status, message and suppliers; each Suppliers item gives an id, a name and taxType,
 * which names the form of tax that applies to that vendor. The list starts empty, and isSelected
 * starts false with only a getter in this class.
 */
package com.lannolio.hajiriapplication.Pojo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * Response listing the vendors that supply the given categories. taxType is "cgstSgst" or "igst".
 */
public class PojoMaterialIndentVendorList {

    @SerializedName("status")
    @Expose
    private int status;
    @SerializedName("message")
    @Expose
    private String message;
    @SerializedName("suppliers")
    @Expose
    private List<Suppliers> suppliers = new ArrayList<>();

    public String getMessage() {
        return message;
    }

    public int getStatus() {
        return status;
    }

    public List<Suppliers> getSuppliers() {
        return suppliers;
    }

    public static class Suppliers {
        @SerializedName("id")
        @Expose
        private String id;
        @SerializedName("name")
        @Expose
        private String name;
        @SerializedName("taxType")
        @Expose
        private String taxType;

        private boolean isSelected = false;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getTaxType() {
            return taxType;
        }

        public boolean isSelected() {
            return isSelected;
        }
    }
}
