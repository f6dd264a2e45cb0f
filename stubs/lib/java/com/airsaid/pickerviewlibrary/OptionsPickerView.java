// Stand-in for the pickerview library's com.airsaid.pickerviewlibrary.OptionsPickerView (not served): a dialog at
// the bottom of the screen that lists the options; a pick reports its index as option1 and closes it.
package com.airsaid.pickerviewlibrary;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;

public class OptionsPickerView<T> {

    private final Dialog dialog;
    private final ListView listView;
    private OnOptionsSelectListener listener;

    public OptionsPickerView(Context context) {
        listView = new ListView(context);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (listener != null) {
                    // The second and third indices are always 0 in this stub, whereas the
                    // library's picker reports the selected positions of its linked second and
                    // third wheels.
                    listener.onOptionsSelect(position, 0, 0);
                }
                dialog.dismiss();
            }
        });
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(listView);
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public void setPicker(ArrayList<T> options) {
        listView.setAdapter(new ArrayAdapter<T>(listView.getContext(), android.R.layout.simple_list_item_1, options));
    }

    public void setOnOptionsSelectListener(OnOptionsSelectListener listener) {
        this.listener = listener;
    }

    public void show() {
        dialog.show();
    }

    public interface OnOptionsSelectListener {
        void onOptionsSelect(int option1, int option2, int option3);
    }
}
