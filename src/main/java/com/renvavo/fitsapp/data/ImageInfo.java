package com.renvavo.fitsapp.data;

/**
 * An image file with its pixel size. ImageInfo.toJson is FileInfo.toJson, which keeps the
 * runtime class's fields (a UnityImageInfo's tag included).
 */
public class ImageInfo extends FileInfo {
    public int width;
    public int height;

    public ImageInfo() {
    }

    public ImageInfo(FileInfo fileInfo) {
        copyFrom(fileInfo);
    }

    /**
     * A null source leaves this object unchanged; the size is copied with the file fields.
     */
    public void copyFrom(ImageInfo imageInfo) {
        if (imageInfo == null)
            return;
        super.copyFrom(imageInfo);
        width = imageInfo.width;
        height = imageInfo.height;
    }
}
