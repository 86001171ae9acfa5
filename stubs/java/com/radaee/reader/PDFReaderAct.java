// Stand-in for the Radaee PDF reader activity: no rendering. It shows the document it was given
// (extras KEY_PATH, KEY_URL, KEY_NAME): its name, where it came from, and whether its file exists
// and how big it is. Views are built in code, with no app resources.
package com.radaee.reader;

import android.app.Activity;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.File;

public class PDFReaderAct extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		String path = getIntent().getStringExtra("KEY_PATH");
		String url = getIntent().getStringExtra("KEY_URL");
		String name = getIntent().getStringExtra("KEY_NAME");

		File file = new File(path);

		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.addView(text(name));
		layout.addView(text("Origen: " + url));
		layout.addView(text(file.isFile()
				? "Fichero: " + path + " (" + file.length() + " bytes)"
				: "Fichero no encontrado"));
		setContentView(layout);
	}

	private TextView text(String s) {
		TextView view = new TextView(this);
		view.setText(s);
		return view;
	}
}
