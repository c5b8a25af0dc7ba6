/*
 * Callback for a list row's buttons: the row position plus one flag each for add, subtract, check
 * and delete.
 */
package com.lanridor.greenpluspharmacy.interfaces;

public interface OnListButtonListener {

    public void onButtonClicked(int position, boolean add, boolean sub, boolean check, boolean delete);
}
