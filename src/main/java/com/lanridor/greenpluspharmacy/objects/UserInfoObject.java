/*
 * Holds a user's name, mobile and email.
 */
package com.lanridor.greenpluspharmacy.objects;

public class UserInfoObject {

    public String Username;
    public String mobile;
    public String email;
}
