package com.renvavo.fitsapp.data;

import android.extend.data.BaseData;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

/**
 * A file named by the server (url and filemtime come in the JSON). path is the local copy, set
 * once FileDownloadHelper has fetched it.
 */
public class FileInfo extends BaseData {
    public String url;
    public long filemtime;
    public String path;

    public FileInfo() {
    }

    /**
     * A null source leaves this object unchanged.
     */
    public void copyFrom(FileInfo fileInfo) {
        if (fileInfo == null)
            return;
        url = fileInfo.url;
        filemtime = fileInfo.filemtime;
        path = fileInfo.path;
    }

    /**
     * Serializes the object's runtime class, so subclasses (ImageInfo.toJson, UnityModelInfo.toJson)
     * keep their own fields; the keys are the field names.
     */
    public static String toJson(FileInfo fileInfo) {
        GsonBuilder gb = new GsonBuilder();
        Gson g = gb.create();
        return g.toJson(fileInfo);
    }

    public static FileInfo fromJson(String json) {
        GsonBuilder gb = new GsonBuilder();
        Gson g = gb.create();
        return g.fromJson(json, FileInfo.class);
    }
}
