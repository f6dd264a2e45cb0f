// Stand-in for the CusToast library's cc.duduhuo.custoast.CusToast (not served): a plain Toast from the application
// that init was given.
package cc.duduhuo.custoast;

import android.app.Application;
import android.widget.Toast;

public class CusToast {

    private static Application sApplication;

    public static void init(Application application) {
        sApplication = application;
    }

    public static void showToast(int resId) {
        Toast.makeText(sApplication, resId, Toast.LENGTH_SHORT).show();
    }

    public static void showToast(CharSequence text) {
        Toast.makeText(sApplication, text, Toast.LENGTH_SHORT).show();
    }
}
