/*
 * Callback that an OK dialog invokes when its confirming button is pressed.
 */
package com.norravik.myopenvpn.dialog;

public interface DialogOkListener {
     void clickOK();
}
