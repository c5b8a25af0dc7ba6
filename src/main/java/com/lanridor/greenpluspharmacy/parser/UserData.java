/*
 * Public-field holder for one user's id, username, email, name, mobile and reg_step strings.
 */
package com.lanridor.greenpluspharmacy.parser;

public class UserData
{
    public String id;
    public String username;
    public String email;
    public String name;
    public String mobile;
    public String reg_step;
}
