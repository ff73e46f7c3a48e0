/*
 * Keeps one shared, ordered list of VPNProductData entries, reached through instance(), plus the
 * index of the chosen connection.
 */
package com.norravik.myopenvpn.data;

import java.util.ArrayList;
import java.util.List;

public class VPNProductManager {
    private static VPNProductManager _instance = null;
    public static VPNProductManager instance() {
        if (_instance == null)
            _instance = new VPNProductManager();
        return _instance;
    }

    /**
     * Starts at -1 and keeps that value until setConnectNum is called.
     */
    int mConnectNum = -1;

    ArrayList<VPNProductData> mList = new ArrayList<>();

    public void setItem(VPNProductData data){
        if(mList == null)
            mList = new ArrayList<VPNProductData>();
        mList.add(data);
    }

    /**
     * An empty list yields a fresh blank entry. Otherwise num must be a valid index, and -1 or any
     * index at or past the size throws IndexOutOfBoundsException.
     */
    public VPNProductData getItem(int num){
        if(mList.size() <= 0)
            return new VPNProductData();
        return  mList.get(num);
    }

    /**
     * Returns the live list itself, so changes made through it affect the manager.
     */
    public List<VPNProductData> getItemAll(){
        return mList;
    }

    public int getSize(){
        return mList.size();
    }

    public void clearAll(){
        mList.clear();
    }

    public int getConnectNum() {return mConnectNum;}
    public void setConnectNum(int mConnectNum) {this.mConnectNum = mConnectNum;}
}
