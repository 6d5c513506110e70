// Shared by the operator SDK stand-ins: their exit screens are a plain yes/no dialog that calls back.
package standin;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public class ConfirmDialog
{
	public static void show(Context context, String title, final Runnable onYes, final Runnable onNo)
	{
		new AlertDialog.Builder(context)
				.setTitle(title)
				.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) { onYes.run(); }
				})
				.setNegativeButton("No", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) { onNo.run(); }
				})
				.show();
	}
}
