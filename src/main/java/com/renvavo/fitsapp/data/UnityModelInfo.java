package com.renvavo.fitsapp.data;

/**
 * A product's model file as the try-on engine gets it (NotifyAddModel / NotifyReplaceModel), with
 * its textures in three arrays that share one index.
 */
public class UnityModelInfo extends FileInfo {
    public String id;
    public String replaceId;
    public int type;
    public String faceTag;
    public String[] textureUrl;
    public long[] textureFilemtime;
    public String[] texturePath;

    public UnityModelInfo(FileInfo fileInfo) {
        copyFrom(fileInfo);
    }

    public void copyTextureFile(TextureInfo textureInfo) {
        copyTextureFiles(new TextureInfo[] { textureInfo });
    }

    /**
     * Replaces the texture arrays; a null entry leaves its slot empty (null url and path, time 0).
     */
    public void copyTextureFiles(TextureInfo[] textureInfos) {
        int count = textureInfos.length;
        textureUrl = new String[count];
        textureFilemtime = new long[count];
        texturePath = new String[count];
        for (int i = 0; i < count; i++) {
            TextureInfo texture = textureInfos[i];
            if (texture != null) {
                textureUrl[i] = texture.url;
                textureFilemtime[i] = texture.filemtime;
                texturePath[i] = texture.path;
            }
        }
    }
}
