/*
 * Builds random display names from string resources: initialize loads the name arrays, connector,
 * order and minimum width into shared static fields, and New joins a random first and last name in
 * that order, padding short results with random extras. initialize must run first, because the
 * arrays start out null.
 */
package com.jaldadex.utils;

import android.content.Context;

import com.lorrorex.android.R;

import java.util.Random;

public class RandomName {
  private static String[] firstNames = null;
  private static String[] lastNames = null;
  private static String[] nameExtras = null;
  private static String connector = "";
  private static NameFormat format = NameFormat.FirstLast;
  private static int minWidth = 0;

  public static void initialize(Context context) {
    firstNames = context.getResources().getStringArray(R.array.FirstNames);
    lastNames = context.getResources().getStringArray(R.array.LastNames);
    nameExtras = context.getResources().getStringArray(R.array.NameExtras);
    connector = context.getResources().getString(R.string.NameConnector);
    // Any other value, in any letter case, falls back to first-then-last order.
    if ("LastFirst".equalsIgnoreCase(context.getResources().getString(R.string.NameFormat))) {
      format = NameFormat.LastFirst;
    } else {
      format = NameFormat.FirstLast;
    }

    String minWidthString = context.getResources().getString(R.string.MinWidth);
    // An empty string keeps the earlier width, and text that is not a number makes parseInt throw.
    if (minWidthString != null && minWidthString.length() > 0) {
      minWidth = Integer.parseInt(minWidthString);
    }
  }

  public static String New() {
    Random rnd = new Random(System.currentTimeMillis());
    String firstName = firstNames[rnd.nextInt(firstNames.length)];
    String lastName = lastNames[rnd.nextInt(lastNames.length)];
    String name = "";
    switch (format) {
      case FirstLast:
        name = firstName + connector + lastName;
        break;
      default:
        name = lastName + connector + firstName;
        break;
    }

    // Pad the name with random extras until it reaches the minimum width.
    if (minWidth > 0) {
      // Whole extras are appended, so the result can pass minWidth: a width of 8, a 7-character
      // name and a 3-character extra give 10 characters.
      while (minWidth > name.length()) {
        name += nameExtras[rnd.nextInt(nameExtras.length)];
      }
    }
    return name;
  }

  public enum NameFormat {
    FirstLast, LastFirst
  }
}
