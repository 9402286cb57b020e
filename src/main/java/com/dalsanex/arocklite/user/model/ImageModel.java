/*
 * Plain holder for one image's id and url text, both null until set.
 */
package com.dalsanex.arocklite.user.model;

/**
 * 用户相册中的一张图片（id 与完整的图片地址）
 */
public class ImageModel {
    private String id;
    private String url;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
