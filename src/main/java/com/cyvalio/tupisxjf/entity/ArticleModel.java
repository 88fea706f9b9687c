/*
 * Serializable article entry with public title, description, image and url fields; the
 * three-argument constructor leaves des null, and the four-argument one sets all four.
 */
package com.cyvalio.tupisxjf.entity;

import java.io.Serializable;

public class ArticleModel implements Serializable {
    public ArticleModel(String title, String img1, String url) {
        this.title = title;
        this.img1 = img1;
        this.url = url;
    }

    public ArticleModel(String title, String des, String img1, String url) {
        this.title = title;
        this.des = des;
        this.img1 = img1;
        this.url = url;
    }

    public String des;
    public String title;
    public String img1;
    public String url;
}
