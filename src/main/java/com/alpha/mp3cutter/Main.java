/*
 * Lists the external storage root and lets the user walk its folders. Tapping a file opens a
 * PreviewDialog for the clip between the start and end fields, in milliseconds. showFolder
 * replaces fileList and the adapter together, and the click listener indexes that same list by
 * position, so the two stay in step.
 */
package com.alpha.mp3cutter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

public class Main extends Activity {

	ListView listView;
	EditText startText;
	EditText endText;
	/**
	 * Replaced on every showFolder call; row positions index into it.
	 */
	ArrayList<File> fileList;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		startText = findViewById(R.id.start);
		endText = findViewById(R.id.end);
		listView = findViewById(R.id.list);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				File file = fileList.get(position);
				if (file.isDirectory())
					showFolder(file);
				else
					preview(file);
			}
		});
		showFolder(Environment.getExternalStorageDirectory());
	}

	void showFolder(File folder) {
		fileList = new ArrayList<File>();
		File[] files = folder.listFiles();
		// listFiles gives null for an unreadable path or a non-folder, and the list then shows
		// empty.
		if (files != null) {
			// Files compare by path string, so folders are not grouped first: at the root, Music
			// sorts before notes.txt.
			Arrays.sort(files);
			fileList.addAll(Arrays.asList(files));
		}
		listView.setAdapter(new FileListAdapter(this, fileList));
	}

	void preview(File file) {
		String start = startText.getText().toString();
		String end = endText.getText().toString();
		if (start.isEmpty() || end.isEmpty()) {
			Toast.makeText(this, "Enter start and end in milliseconds", Toast.LENGTH_SHORT).show();
			return;
		}
		new PreviewDialog(this, file.getPath(), Integer.parseInt(start), Integer.parseInt(end)).show();
	}

	/** The file's name without its folders and without its extension. */
	static String getBasename(String path) {
		String name = new File(path).getName();
		// Only the last dot counts: song.remix.mp3 gives song.remix, and a name without a dot
		// comes back whole.
		int dot = name.lastIndexOf('.');
		return dot < 0 ? name : name.substring(0, dot);
	}

	void reset(int start) {
		startText.setText(String.valueOf(start));
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add("Privacy policy");
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		startActivity(new Intent(this, Policy.class));
		return true;
	}

}
