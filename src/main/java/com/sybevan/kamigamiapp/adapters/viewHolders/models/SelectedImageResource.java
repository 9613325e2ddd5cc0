package com.sybevan.kamigamiapp.adapters.viewHolders.models;

/**
 * An avatar of the image grid: its drawable id and whether it is the selected one.
 */
public class SelectedImageResource {

    /**
     * The drawable never changes after construction; only the selection flag does.
     */
    private final Integer imageResource;
    private boolean selected;

    public SelectedImageResource(Integer imageResource, boolean selected) {
        this.imageResource = imageResource;
        this.selected = selected;
    }

    public Integer getImageResource() {
        return imageResource;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
