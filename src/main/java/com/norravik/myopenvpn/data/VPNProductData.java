/*
 * Holds one VPN product entry as plain strings: its account ID and password, product name, date
 * and service code. Every field starts as an empty string, so the getters return "" rather than
 * null until a setter stores something else.
 */
package com.norravik.myopenvpn.data;

public class VPNProductData {
    String VPNID = "";
    String VPNPW = "";
    String ProductName = "";
    String Date = "";
    String SVC_CD = "";

    public void setVPNID(String vpnid){VPNID = vpnid;}
    public String getVPNID(){return  VPNID;}

    public void setVPNPW(String vpnpw){VPNPW = vpnpw;}
    public String getVPNPW(){return  VPNPW;}

    public void setProductName(String productname){ProductName = productname;}
    public String getProductName(){return ProductName;}

    public void setDate(String date){Date = date;}
    public String getDate(){return Date;}

    public void setSVC_CD(String code){SVC_CD = code;}
    public String getSVC_CD(){return SVC_CD;}

}
