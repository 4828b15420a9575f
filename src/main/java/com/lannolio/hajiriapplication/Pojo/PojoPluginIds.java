package com.lannolio.hajiriapplication.Pojo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * The plugin ids the user may use, stored as JSON in the "plugin_ids" preference.
 */
public class PojoPluginIds {

    @SerializedName("plugin_ids")
    @Expose
    private ArrayList<String> pluginIds;

    public PojoPluginIds(ArrayList<String> pluginIds) {
        this.pluginIds = pluginIds;
    }

    public ArrayList<String> getPluginIds() {
        return pluginIds;
    }
}
