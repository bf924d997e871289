/*
 * Describes one poster material: a thumbnail and a full image, a zip FileInfo, and arrays of clip
 * and text areas that place content within it.
 */
package com.renvavo.fitsapp.data;

import android.extend.data.BaseData;

public class PosterMaterialItem extends BaseData {
    public String p_id;
    public String p_class_id;
    public ImageInfo thumbnail;
    public ImageInfo imageInfo;
    public FileInfo zip;
    public ClipArea[] clipArea;
    public TextArea[] textArea;

    /**
     * Each clip area is a rectangle given by its origin and size as ints.
     */
    public static class ClipArea extends BaseData {
        public int clipX;
        public int clipY;
        public int clipWidth;
        public int clipHeight;
    }

    /**
     * textOrientation, textStyle and textRotation are set to 0 explicitly, and the other ints are
     * 0 by Java default, so an unset size or position is 0.
     */
    public static class TextArea extends BaseData {
        // 文本排列,字符串的排列 0从左到右 1从右到左 2从上到下 3从下到上
        public int textOrientation = 0;
        // 文字颜色，如 绿色 #4fc535 红色 #ff0000
        public String textColor;
        public String textTypeface;
        public int textStyle = 0;

        public int lineWidth;
        public int textMaxNum;
        public int textSize;
        // 旋转角度
        public int textRotation = 0;
        public int textX;
        public int textY;
    }
}
