/*
 * Holds a package's price and star count, with an id set separately through setId, so id is 0
 * until then. Every field has a setter, so instances are mutable.
 */
package com.tiktok.tikfans.tikgrow.Models;

public class Price {
    private int id;
    private int price;
    private int stars;

    public Price(int price, int stars) {
        this.price = price;
        this.stars = stars;
    }

    public int getId() {
        return id;
    }

    public int getPrice() {
        return price;
    }

    public int getStars() {
        return stars;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public void setStars(int stars) {
        this.stars = stars;
    }
}
