/*
 * Declares an empty User type with no fields or methods.
 */
package com.tiktok.tikfans.tikgrow.Models;

public class User {
}
