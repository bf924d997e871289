package com.renvavo.fitsapp.data;

/**
 * An image handed to the try-on engine; tag names its slot (BACKGROUND_IMAGE, PERSON_IMAGE or
 * TOP_IMAGE).
 */
public class UnityImageInfo extends ImageInfo {
    public String tag;

    public UnityImageInfo() {
    }

    public UnityImageInfo(ImageInfo imageInfo) {
        copyFrom(imageInfo);
    }
}
