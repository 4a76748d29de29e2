/*
 * Lets the user type a signed whole number of minutes for one prayer row and, on OK, saves it
 * twice: to preferences under that row, and to the matching Constants_all field so open screens
 * see it without a reload. The row key comes from the "vid_data" argument, and the same key picks
 * both the preference and the field.
 */
package com.sylalor.salatuk.prayer.timings;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.InputType;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.sylalor.salatuk.prayer.timings.utils.SharedPreferencesUtils;

/**
 * Edits the minutes added to one prayer's time; vid_data names the settings row, e.g. "t_fajer".
 */
public class DownloadDialog extends DialogFragment {

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final String row = getArguments().getString("vid_data");
        final Context context = requireContext();
        final EditText minutes = new EditText(context);
        minutes.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED);
        // Starts from the stored value, or 0 if the row was never set, so OK without editing saves
        // it unchanged.
        minutes.setText(String.valueOf(SharedPreferencesUtils.get_add_time(context, row)));
        return new AlertDialog.Builder(context)
                .setTitle(R.string.adjust_minutes)
                .setView(minutes)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        int value;
                        try {
                            // Empty text, a lone "-" or a number beyond int range such as
                            // "3000000000" all throw here, and the dialog then closes with nothing
                            // saved. "-5" parses to -5 and is kept, so an adjustment can move a
                            // time earlier.
                            value = Integer.parseInt(minutes.getText().toString().trim());
                        } catch (NumberFormatException e) {
                            return;
                        }
                        SharedPreferencesUtils.put_add_time(context, row, value);
                        switch (row) {
                            case "t_fajer": Constants_all.time_fajer = value; break;
                            case "t_sun": Constants_all.time_sun = value; break;
                            case "t_duh": Constants_all.time_duh = value; break;
                            case "t_asr": Constants_all.time_asr = value; break;
                            case "t_mag": Constants_all.time_mag = value; break;
                            // Any row not matched above, "t_isha" among them, lands in time_isha.
                            default: Constants_all.time_isha = value;
                        }
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .create();
    }
}
