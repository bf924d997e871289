package com.renvavo.fitsapp.data;

import android.extend.data.BaseData;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

/**
 * The try-on scene as the engine saves it (onSaveTryonData) and as a model's pose.data holds it.
 * The upper-case image fields are JSON keys shared with the engine. recordId is the
 * custom_model row id, -1 until the pose is inserted.
 */
public class TryonPoseData extends BaseData {
    public UnityImageInfo BACKGROUND_IMAGE;
    public UnityImageInfo PERSON_IMAGE;
    public UnityImageInfo TOP_IMAGE;
    public UnityModelInfo[] modelList;
    public int recordId = -1;

    public TryonPoseData() {
    }

    public static String toJson(TryonPoseData data) {
        GsonBuilder gb = new GsonBuilder();
        Gson g = gb.create();
        return g.toJson(data);
    }

    /**
     * Keys missing from the JSON keep their defaults, so a pose without recordId reads as -1.
     */
    public static TryonPoseData fromJson(String json) {
        GsonBuilder gb = new GsonBuilder();
        Gson g = gb.create();
        return g.fromJson(json, TryonPoseData.class);
    }
}
