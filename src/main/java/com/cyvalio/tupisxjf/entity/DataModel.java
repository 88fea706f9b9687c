/*
 * LitePal-stored record with a public title and an image string.
 */
package com.cyvalio.tupisxjf.entity;

import org.litepal.crud.LitePalSupport;

public class DataModel extends LitePalSupport {
    public String title;

    public String image;
}
