/*
 * Declares one custom permission name as a string constant for push messages.
 */
package com.miviro.borrowmoney;

public final class Manifest {
  public static final class permission {
    public static final String JPUSH_MESSAGE="com.indiana.client.ant.permission.JPUSH_MESSAGE";
  }
}
