// Stand-in for Bigkoo Android-PickerView 2.x OptionsPickerView: a dialog listing the items; a tap reports its index.
package com.bigkoo.pickerview;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;

public class OptionsPickerView<T> extends Dialog {
    private final ArrayAdapter<T> adapter;
    private OnOptionsSelectListener listener;

    public interface OnOptionsSelectListener {
        void onOptionsSelect(int options1, int option2, int options3);
    }

    public OptionsPickerView(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        adapter = new ArrayAdapter<>(context, android.R.layout.simple_list_item_1);
        ListView list = new ListView(context);
        list.setAdapter(adapter);
        // A tap reports the item and closes the dialog at once, while the library's picker reports
        // a choice only when its confirm button is pressed.
        list.setOnItemClickListener((parent, view, position, id) -> {
            if (listener != null) {
                listener.onOptionsSelect(position, 0, 0);
            }
            dismiss();
        });
        setContentView(list);
    }

    public void setPicker(ArrayList<T> items) {
        adapter.clear();
        adapter.addAll(items);
    }

    public void setCyclic(boolean cyclic) {
        // a plain list does not wrap around
    }

    public void setOnoptionsSelectListener(OnOptionsSelectListener listener) {
        this.listener = listener;
    }
}
