/*
 * Raw comparator that orders Camera.Size objects by ascending width alone; findBestPreviewSize
 * sorts with it.
 */
package com.evvemex.bsdk.camera;

import android.hardware.Camera;

import java.util.Comparator;

final class SizeComparator implements Comparator
{
    @Override
    public final int compare(Object o, Object o2) {
        return ((Camera.Size)o).width - ((Camera.Size)o2).width;
    }
}
