/*
 * Holds one entry read by Gson, whose four string fields are filled from the capitalised JSON keys
 * named in the annotations; the getters and setters only read and write those fields.
 */
package com.brarinex.sweetface.beautyplus.camera.model;

import com.google.gson.annotations.SerializedName;

public class model {
    /**
     * Gson matches this key name exactly, so a lower-case "applink" key would leave the field
     * null.
     */
    @SerializedName("Applink")
    public String applink;
    @SerializedName("Imagelink")
    public String imagelink;
    @SerializedName("Name")
    public String name;
    @SerializedName("Status")
    public String status;

    public void setImagelink(String imagelink) {
        this.imagelink = imagelink;
    }

    public String getImagelink() {
        return imagelink;
    }

    public String getApplink() {
        return applink;
    }

    public void setApplink(String applink) {
        this.applink = applink;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
