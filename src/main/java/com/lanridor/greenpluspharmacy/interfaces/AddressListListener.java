/*
 * Callback through which an address list reports the tapped view and row position when that row's
 * options are requested.
 */
package com.lanridor.greenpluspharmacy.interfaces;

import android.view.View;

public interface AddressListListener {

    public void showOptions(View onView, int position);
}
