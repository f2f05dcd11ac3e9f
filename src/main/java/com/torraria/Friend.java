/*
 * Holds one friend's id, name and avatar URL, as parsed from a Graph friend list.
 */
package com.torraria;

class Friend {

     public String Id;

     public String Name;

     public String Avatar;


    public Friend(String Id, String Name,String Avatar){
        this.Id = Id;
        this.Name = Name;
        this.Avatar = Avatar;
    }
}
