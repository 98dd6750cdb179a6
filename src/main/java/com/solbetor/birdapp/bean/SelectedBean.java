package com.solbetor.birdapp.bean;

/**
 * A list item that can be marked as selected; not selected at first.
 */
public class SelectedBean {

    private boolean selected;

    public boolean isSelected() {
        return selected;
    }

    /**
     * Sets only this item; keeping a single selection across a list is the caller's job.
     */
    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
