/*
 * Mutable holder pairing a byte array with two strings; the array reference is stored uncopied.
 */
package com.android.snetjob.jobs;

public final class Payload {

    public String tag;
    public String label;
    public byte[] data;

    public Payload(byte[] data, String tag, String label) {
        this.tag = tag;
        this.label = label;
        this.data = data;
    }
}
