/*
 * Stores the route mode picked in the dialog. The row index is mapped through planTypeForIndex
 * onto the navi fragment, and then the dialog closes.
 */
package com.qualatra.utils.fragment;

import android.content.DialogInterface;

class RouteModeDialogListener implements DialogInterface.OnClickListener {
    final RoutePlanClickListener listener;

    RouteModeDialogListener(RoutePlanClickListener listener) {
        super();
        this.listener = listener;
    }

    public void onClick(DialogInterface dialog, int which) {
        this.listener.fragment.planType = listener.fragment.planTypeForIndex(which);
        dialog.dismiss();
    }
}
