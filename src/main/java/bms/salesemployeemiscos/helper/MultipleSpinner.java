/*
 * Replaces the dropdown with a checkbox dialog. The adapter always holds one entry, the joined
 * text of the checked items, rebuilt after each change. selection runs parallel to items, and
 * setItems resets both to the same length with nothing checked.
 */
package bms.salesemployeemiscos.helper;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import java.util.ArrayList;
import java.util.List;

/**
 * A Spinner whose tap opens a multi-choice list of its items; it shows the checked items joined
 * with ",".
 */
public class MultipleSpinner extends Spinner implements DialogInterface.OnMultiChoiceClickListener {

    private List<String> items = new ArrayList<>();
    private boolean[] selection = new boolean[0];
    private final ArrayAdapter<String> adapter;

    public MultipleSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
        adapter = new ArrayAdapter<>(context, android.R.layout.simple_spinner_item);
        super.setAdapter(adapter);
        showSelection();
    }

    // Copies the items, so the caller's list may change afterwards; nothing is checked.
    public void setItems(List<String> items) {
        this.items = new ArrayList<>(items);
        selection = new boolean[items.size()];
        showSelection();
    }

    @Override
    public boolean performClick() {
        // The dialog shows and edits the selection array itself, so it opens with the current
        // checks and OK needs no listener.
        new AlertDialog.Builder(getContext())
                .setMultiChoiceItems(items.toArray(new String[0]), selection, this)
                .setPositiveButton("OK", null)
                .show();
        return true;
    }

    @Override
    public void onClick(DialogInterface dialog, int which, boolean isChecked) {
        // which is the item's position: checking the second item sets selection[1] and updates the
        // text at once, before OK.
        selection[which] = isChecked;
        showSelection();
    }

    public String getSelectedItemsAsString() {
        List<String> selected = new ArrayList<>();
        for (int i = 0; i < items.size(); i++) {
            if (selection[i]) {
                selected.add(items.get(i));
            }
        }
        // Items A, B, C with A and C checked give "A,C"; nothing checked gives an empty string.
        return TextUtils.join(",", selected);
    }

    private void showSelection() {
        adapter.clear();
        adapter.add(getSelectedItemsAsString());
    }
}
