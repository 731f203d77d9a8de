/*
 * Gson fills data from the ad backend's JSON reply, one model per promoted app.
 */
package app.network;

import com.brarinex.sweetface.beautyplus.camera.model.model;

import java.util.List;

/**
 * The backend's answer: {"data": [ {"Applink", "Imagelink", "Name", "Status"}, ... ]}.
 */
public class AdResponse {
    public List<model> data;
}
