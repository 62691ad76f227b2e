/*
 * Holds a cover string and a username for one card; both are set in the constructor and only read.
 */
package com.tiktok.tikfans.tikgrow.Models;

public class CardItem {
    private String cover;
    private String username;

    public CardItem(String cover, String username) {
        this.cover = cover;
        this.username = username;
    }

    public String getCover() {
        return cover;
    }

    public String getUsername() {
        return username;
    }
}
