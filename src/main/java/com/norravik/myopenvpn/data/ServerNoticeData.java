/*
 * Mutable holder for a notice's int field android, its title and its comment; the defaults of 0
 * and empty strings keep the getters non-null unless a setter stores null.
 */
package com.norravik.myopenvpn.data;

public class ServerNoticeData {
    int android = 0;
    String title = "";
    String comment = "";

    public void setAndroid(int android){this.android = android;}
    public int getAndroid(){return android;}

    public void setTitle(String title){this.title = title;}
    public String getTitle(){return title;}

    public void setComment(String comment){this.comment = comment;}
    public String getComment(){return comment;}
}
