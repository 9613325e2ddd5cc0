/*
 * One instruction step, with an optional drawable id, a title, a subtitle and a count flag. The
 * flag, set at construction, decides whether setImageResourceCount may later replace the image;
 * instructions without the flag keep their image.
 */
package com.sybevan.kamigamiapp.models;

import android.support.annotation.DrawableRes;

import org.parceler.Parcel;
import org.parceler.ParcelConstructor;

@Parcel
public class Instruction {

    protected Integer imageResource;

    protected String title;

    protected String subtitle;

    protected boolean isCount;

    @ParcelConstructor
    public Instruction(Integer imageResource, String title, String subtitle, boolean isCount) {
        this.imageResource = imageResource;
        this.title = title;
        this.subtitle = subtitle;
        this.isCount = isCount;
    }

    public Integer getImageResource() {
        return imageResource;
    }

    public String getTitle() {
        return title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public boolean isCount() {
        return isCount;
    }

    /**
     * Does nothing when isCount is false; otherwise it overwrites the image id with the given
     * drawable.
     */
    public void setImageResourceCount(@DrawableRes int imageResourceCount) {
        if (isCount) {
            this.imageResource = imageResourceCount;
        }
    }

}
