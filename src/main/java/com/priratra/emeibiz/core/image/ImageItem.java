/*
 * Serializable holder of one image URL, so lists can travel as Intent extras.
 */
package com.priratra.emeibiz.core.image;

import java.io.Serializable;

public class ImageItem implements Serializable {

    private String url;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
