/*
 * Mutable holder for an offer's id, type, value and star count, read and changed through getters
 * and setters with no checks.
 */
package com.tiktok.tikfans.tikgrow.Models;

public class Offer {
    private int id;
    private String type;
    private int value;
    public Offer() {}

    private int stars;
    /**
     * Sets only value and stars, so id stays 0 and type stays null until their setters run.
     */
    public Offer(int value, int stars) {
        this.value = value;
        this.stars = stars;
    }

    public int getId() {
        return id;
    }

    public int getValue() {
        return value;
    }

    public int getStars() {
        return stars;
    }

    public String getType() {
        return type;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setValue(int value) {
        this.value = value;
    }

    public void setStars(int stars) {
        this.stars = stars;
    }

    public void setType(String type) {
        this.type = type;
    }
}
