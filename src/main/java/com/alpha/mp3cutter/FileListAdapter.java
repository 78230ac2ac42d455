/*
 * List adapter that shows one row per File: its name, an icon, and either a byte size for a file
 * or an entry count for a directory. Rows come from the File list passed to the constructor, not
 * from ArrayAdapter's own storage, so getCount and getView both read that list.
 */
package com.alpha.mp3cutter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class FileListAdapter extends ArrayAdapter<String> {

	private List<File> fileList = new ArrayList<File>();
	Context c;

	private LayoutInflater mInflater;

	public FileListAdapter(Context c, ArrayList<File> list) {
		super(c, R.layout.file_view);
		this.c = c;
		this.fileList = list;
		mInflater = (LayoutInflater) c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	/**
	 * Overridden because the superclass was built with no items; without this the ArrayAdapter
	 * would report zero rows.
	 */
	@Override
	public int getCount() {
		return fileList.size();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		File file = fileList.get(position);

		View view = mInflater.inflate(R.layout.file_view, parent, false);

		ImageView icon = view.findViewById(R.id.icon);

		TextView tv = view.findViewById(R.id.name);
		tv.setText(file.getName());

		TextView size = view.findViewById(R.id.size);

		if (file.isDirectory()) {
			size.setText(getFolderSize(file));
			icon.setBackgroundResource(R.drawable.x_folder);
		} else {
			size.setText(Util.fileSizeString(file.length(), true));
			icon.setBackgroundResource(Util.getIcon(file.getName()));
		}

		return view;
	}

	String getFolderSize(File f) {
		// File.list returns null when the path is not a readable directory, and that case is shown
		// as zero items.
		if (f.list() == null)
			return "0 items";
		else
			return f.list().length + " items";
	}

}
