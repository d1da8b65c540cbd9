/*
 * Builds an alert dialog from two strings passed in through the fragment arguments: the name
 * becomes the title, the HTML details become the message, and one button closes it.
 */
package app.fragment;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.core.text.HtmlCompat;
import androidx.fragment.app.DialogFragment;

/**
 * Shows one exchange record: its name as the title and its details (HTML, as the server sends
 * them) as the message.
 */
public class ExchangeDialog extends DialogFragment {

    /**
     * Storing the strings in the arguments, not in fields, lets the framework rebuild the dialog
     * with them after it recreates the fragment.
     */
    public static ExchangeDialog newInstance(String name, String details) {
        ExchangeDialog dialog = new ExchangeDialog();
        Bundle args = new Bundle();
        args.putString("name", name);
        args.putString("details", details);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Expects the bundle that newInstance set, and reads both strings back under the same
        // keys.
        Bundle args = getArguments();
        AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity());
        builder.setTitle(args.getString("name"))
                .setMessage(HtmlCompat.fromHtml(args.getString("details"), HtmlCompat.FROM_HTML_MODE_LEGACY));
        builder.setPositiveButton("確定", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dismiss();
            }
        });
        return builder.create();
    }
}
