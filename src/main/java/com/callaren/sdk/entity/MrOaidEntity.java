/*
 * Holds an OAID string and a status code in static fields, so every caller in the process reads
 * and writes the same pair.
 */
package com.callaren.sdk.entity;

public class MrOaidEntity {
  private static String oaid;
  /**
   * Starts at 1 before any setCode call, while oaid stays null until setOaid runs.
   */
  private static int code = 1;

  public static String getOaid() {
    return oaid;
  }

  public static void setOaid(String oaid) {
    MrOaidEntity.oaid = oaid;
  }

  public static int getCode() {
    return code;
  }

  public static void setCode(int code) {
    MrOaidEntity.code = code;
  }
}
