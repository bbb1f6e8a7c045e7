/*
 * Reads gallery class names from a string array and looks up each one's manifest label through
 * PackageManager. It shows the labels in a plain ListView built in code, and a tap starts the
 * class at the tapped position. Labels are added in the same order as the class names, so a list
 * position indexes both.
 */
package com.mivorio.dev616791.app664814;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.List;

/** The app's first screen: lists the galleries by their labels and opens the one tapped. */
public class MainActivity extends AppCompatActivity implements AdapterView.OnItemClickListener {
	/**
	 * Kept after onCreate so onItemClick can turn a list position back into the class to start.
	 */
	private String[] classNames;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		classNames = getResources().getStringArray(R.array.activity_000_classes);
		PackageManager packageManager = getPackageManager();
		List<CharSequence> labels = new ArrayList<CharSequence>();
		for (String className : classNames) {
			try {
				labels.add(packageManager.getActivityInfo(new ComponentName(this, className), 0).loadLabel(packageManager));
			} catch (PackageManager.NameNotFoundException e) {
				// A class the manifest does not declare still gets a row, labelled with its raw
				// class name, so rows and names stay aligned.
				labels.add(className);
			}
		}
		ListView list = new ListView(this);
		list.setAdapter(new ArrayAdapter<CharSequence>(this, android.R.layout.simple_list_item_1, labels));
		list.setOnItemClickListener(this);
		setContentView(list);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The position indexes classNames directly, which holds only because exactly one label was
		// added per name.
		startActivity(new Intent().setClassName(this, classNames[position]));
	}
}
