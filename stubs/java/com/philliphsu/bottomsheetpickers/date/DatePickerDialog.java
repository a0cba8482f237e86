package com.philliphsu.bottomsheetpickers.date;

import android.app.Dialog;
import android.os.Bundle;
import android.widget.DatePicker;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

/**
 * Stand-in for bottomsheetpickers' DatePickerDialog: a date dialog opening on
 * the given date that hands the date set to its listener.
 */
public class DatePickerDialog extends DialogFragment {

    private OnDateSetListener listener;

    public static DatePickerDialog newInstance(OnDateSetListener listener, int year, int monthOfYear, int dayOfMonth) {
        DatePickerDialog dialog = new DatePickerDialog();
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
        // Opens the platform's own date picker dialog on the given date, where the library shows
        // its bottom-sheet picker; the month stays zero-based, as in the platform dialog.
        return new android.app.DatePickerDialog(requireContext(), new android.app.DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                if (listener != null) {
                    listener.onDateSet(DatePickerDialog.this, year, month, dayOfMonth);
                }
            }
        }, args.getInt("year"), args.getInt("month"), args.getInt("day"));
    }

    public interface OnDateSetListener {

        void onDateSet(DatePickerDialog dialog, int year, int monthOfYear, int dayOfMonth);
    }
}
