package com.philliphsu.bottomsheetpickers.date;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.widget.DatePicker;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

/**
 * Stand-in for bottomsheetpickers' DatePickerDialog (minified date.d): a date dialog opening on
 * the given date that hands the date set to its listener.
 */
public class d extends DialogFragment {

    private b listener;

    /** newInstance */
    public static d a(b listener, int year, int monthOfYear, int dayOfMonth) {
        d dialog = new d();
        dialog.listener = listener;
        Bundle args = new Bundle();
        args.putInt("year", year);
        args.putInt("month", monthOfYear);
        args.putInt("day", dayOfMonth);
        dialog.setArguments(args);
        return dialog;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = requireArguments();
        return new DatePickerDialog(requireContext(), new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                if (listener != null) {
                    listener.a(d.this, year, month, dayOfMonth);
                }
            }
        }, args.getInt("year"), args.getInt("month"), args.getInt("day"));
    }

    /** OnDateSetListener */
    public interface b {

        /** onDateSet */
        void a(d dialog, int year, int monthOfYear, int dayOfMonth);
    }
}
