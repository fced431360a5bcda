/*
 * Holds one int constant, CountryCodes, and no other members.
 */
package com.doodlemobile.doodle_bi;

public final class CountryCodeIds {
  public static final int CountryCodes=0x7f030000;
}
