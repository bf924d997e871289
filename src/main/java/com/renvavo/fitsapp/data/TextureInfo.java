/*
 * Extends FileInfo with tag and high, and copies both along with the inherited fields through
 * copyFrom, which the copy constructor calls.
 */
package com.renvavo.fitsapp.data;

public class TextureInfo extends FileInfo {
    public String tag;
    public int high;

    public TextureInfo() {
    }

    public TextureInfo(TextureInfo textureInfo) {
        super();
        copyFrom(textureInfo);
    }

    public void copyFrom(TextureInfo textureInfo) {
        // A null source leaves this object unchanged instead of clearing it.
        if (textureInfo == null)
            return;
        super.copyFrom(textureInfo);
        tag = textureInfo.tag;
        high = textureInfo.high;
    }
}
