/*
 * Callbacks that MyAdapter fires for a row click, and for a connect-button click with the wanted
 * on state.
 */
package com.norravik.myopenvpn.adapter;

public interface AdapterClickListener {
    void setAdapterClick(int position);
    void setConnectClick(int position, boolean isOn);
}
