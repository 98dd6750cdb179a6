/*
 * Callback contract that receives an item id to edit or delete.
 */
package com.solbetor.birdapp.view.dialog;

public interface DialogListener {

    void edit(int itemId);
    void delete(int itemId);
}
