package com.telletro.showvide.db.entity;

/**
 * The logged-in user, one row of the login table.
 */
public class LoginEntity {
    public String userid;
    public String username;
    public String password;
    public String myGold;
    public String myIntegral;
    public String myIntegralDou;
    public String servermark;
}
