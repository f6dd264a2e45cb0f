/*
 * Rebuilds OcrSfzBean objects from a Parcel through its Parcel constructor and makes typed arrays
 * of the requested size for the Parcelable framework.
 */
package com.torrenex.view.ocr;

import android.os.Parcel;
import android.os.Parcelable;

final class BeanCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel in) {
        return new OcrSfzBean(in);
    }

    @Override
    public final Object[] newArray(int size) {
        return new OcrSfzBean[size];
    }
}
