/*
 * Builds the help dialog as an AlertDialog that shows the dialog_help layout under a message from
 * the help_dialog_title string. It has a single positive button, labelled from
 * help_dialog_okButton.
 */
package cn.veltazo.chinesehandcopy;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;

public class HelpDialogFragment extends DialogFragment {

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Resources resources = getResources();
		
		LayoutInflater inflater = getActivity().getLayoutInflater();
		// Use the Builder class for convenient dialog construction
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setView(inflater.inflate(R.layout.dialog_help, null));
		builder.setMessage(resources.getString(R.string.help_dialog_title))
				.setPositiveButton(R.string.help_dialog_okButton,
						new DialogInterface.OnClickListener() {
							// The handler is empty because an AlertDialog button already dismisses
							// its dialog, which is all this button needs to do.
							@Override
							public void onClick(DialogInterface dialog, int id) {
							}
						});
		// Create the AlertDialog object and return it
		return builder.create();

	}
}
