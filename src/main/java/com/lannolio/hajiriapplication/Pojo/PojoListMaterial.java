/*
 * Holds a Gson-mapped response carrying an integer status, a message and a list of materials. Each
 * material row holds its id, name, unit, estimated and available quantities and lead period, all
 * as text. Gson fills fields by the keys in @SerializedName, so those keys must match the JSON
 * exactly, while the Java names can change freely. The getters and setters only read and write
 * fields, and each Material also carries a local selection flag that no JSON key names.
 */
package com.lannolio.hajiriapplication.Pojo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class PojoListMaterial {

    @SerializedName("status")
    @Expose
    private int status;
    @SerializedName("message")
    @Expose
    private String message;
    @SerializedName("materials")
    @Expose
    private List<Material> materials = new ArrayList<>();

    public List<Material> getMaterials() {
        return materials;
    }

    public String getMessage() {
        return message;
    }

    public int getStatus() {
        return status;
    }

    public void setMaterials(List<Material> materials) {
        this.materials = materials;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * Non-static inner class, so code other than Gson that builds one needs an enclosing instance,
     * as in outer.new Material().
     */
    public class Material {

        @SerializedName("id")
        @Expose
        private String id;
        @SerializedName("name")
        @Expose
        private String name;
        @SerializedName("unit_measurement")
        @Expose
        private String unitMeasurement;
        /**
         * Quantities arrive as strings, so callers doing arithmetic must parse them and decide
         * what a null or empty value means.
         */
        @SerializedName("estimate_required_quantity")
        @Expose
        private String estimateRequiredQuantity;
        @SerializedName("available_quantity")
        @Expose
        private String availableQuantity;
        @SerializedName("lead_period")
        @Expose
        private String leadPeriod;
    
    
        private boolean isSelected = false;
    
        public String getAvailableQuantity() {
            return availableQuantity;
        }
    
        public String getEstimateRequiredQuantity() {
            return estimateRequiredQuantity;
        }
    
        public String getId() {
            return id;
        }
    
        public String getLeadPeriod() {
            return leadPeriod;
        }
    
        public String getName() {
            return name;
        }
    
        public String getUnitMeasurement() {
            return unitMeasurement;
        }
    
        public boolean isSelected() {
            return isSelected;
        }
    
        public void setAvailableQuantity(String availableQuantity) {
            this.availableQuantity = availableQuantity;
        }
    
        public void setEstimateRequiredQuantity(String estimateRequiredQuantity) {
            this.estimateRequiredQuantity = estimateRequiredQuantity;
        }
    
        public void setId(String id) {
            this.id = id;
        }
    
        public void setLeadPeriod(String leadPeriod) {
            this.leadPeriod = leadPeriod;
        }
    
        public void setName(String name) {
            this.name = name;
        }
    
        public void setSelected(boolean selected) {
            isSelected = selected;
        }
    
        public void setUnitMeasurement(String unitMeasurement) {
            this.unitMeasurement = unitMeasurement;
        }
    }
}
