package com.obvonor.obvonor.components.social_platforms.linkedin.presentation;

import android.os.Bundle;
import android.os.Parcelable;
import android.support.v7.app.AppCompatActivity;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.garlero.utils.logging.Logger;

import java.util.ArrayList;

/**
 * Lists the names of the shared LinkedIn connections it is given in EXTRA_LINKEDIN_CONNECTIONS_LIST,
 * one row each. A missing extra shows an empty list.
 */
public class LinkedInDirectoryActivity extends AppCompatActivity {

	private static final String TAG = LinkedInDirectoryActivity.class.getSimpleName();

	static { Logger.tagLevels.put(TAG, Logger.warnLevel); }

	/** ArrayList of Parcelable key, as ProfileFragment puts it. */
	public static final String EXTRA_LINKEDIN_CONNECTIONS_LIST = "EXTRA_LINKEDIN_CONNECTIONS_LIST";

	/** Each item of the list is a Bundle with the connection's name under this key. */
	public static final String EXTRA_CONNECTION_NAME = "EXTRA_CONNECTION_NAME";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Logger.debug(TAG, "onCreate");

		ArrayList<Parcelable> connections = getIntent().getParcelableArrayListExtra(EXTRA_LINKEDIN_CONNECTIONS_LIST);
		if (connections == null) {
			connections = new ArrayList<>();
		}

		ArrayList<String> names = new ArrayList<>();
		for (Parcelable connection : connections) {
			names.add(((Bundle) connection).getString(EXTRA_CONNECTION_NAME));
		}

		final ListView list = new ListView(this);
		list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
		setContentView(list);
	}
}
