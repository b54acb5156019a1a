/*
 * Shows the app's version history in an expandable list. onCreate inflates the layout and reads
 * the heading and sub-item string arrays. It then reads the installed version code, adds an update
 * header when a newer published version is known, and starts a LoadTask. The task builds one
 * VersionHistoryItem per heading off the main thread, and onPostExecute passes the list to an
 * ExpandableDetailListAdapter and expands the first group. onDestroy nulls the fields, and the
 * null mContext tells a late-finishing task to leave the views alone.
 */
package com.pelreno.rambooster.activity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.RelativeLayout;

import com.pelreno.rambooster.R;
import com.pelreno.rambooster.adapter.ExpandableDetailListAdapter;
import com.pelreno.rambooster.model.VersionHistoryItem;
import com.pelreno.rambooster.util.Logging;
import com.pelreno.rambooster.util.SettingsPreferences;

import java.util.ArrayList;

public class WhatsNewActivity extends Activity {
	
	private Context mContext;
	private LoadTask mLoadTask;
	private String[] heading;
	private LayoutInflater mLayoutInflator;
	private Button mUpdate_button;
	private ArrayList<String[]> mArrayList;
	private RelativeLayout mTitleBarView ,mRootLayout;
	private ExpandableListView mExpandableListView;
	private ArrayList<VersionHistoryItem> mVersionHistoryItem;
	private ExpandableDetailListAdapter mExpandableDetailListAdapter;
	/**
	 * Stays 0 when the package lookup in getCurrentVersion fails, and showUpdateButton treats 0 as
	 * unknown.
	 */
	private int mCurrentVersion;
	private boolean isFromSplash;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.whats_new_layout);
		mContext = this;
		// The order matters: initView must run first because showUpdateButton adds its header to
		// mExpandableListView, and getCurrentVersion must run before showUpdateButton because the
		// comparison reads mCurrentVersion.
		initView();
		getCurrentVersion();
		showUpdateButton();
		startTask();
	}

	/**
	 * Opens the store page through a market: URI first; if no installed activity can handle that,
	 * the catch opens the same page over HTTP instead.
	 */
	private void updateClicked() {
		try {
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + mContext.getPackageName())));
		} catch (ActivityNotFoundException anfe) {
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + mContext.getPackageName())));
		}
	}
	
	public void viewClickHandler(View view) {
		
		if(view.getId() == R.id.back_view) {
			// When isFromSplash is true, HomeActivity is started before this screen finishes, so
			// leaving does not close the task. onBackPressed below follows the same rule.
			if(isFromSplash) {
				startActivity(new Intent(mContext,HomeActivity.class));
			}
			finish();
		}
	}
	
	@Override
	public void onBackPressed() {
		if(isFromSplash) {
			startActivity(new Intent(mContext,HomeActivity.class));
		}
		super.onBackPressed();
	}
	
	/**
	 * The header is added only when both versions are known (non-zero) and the published one is
	 * higher. For example, published 5 and installed 4 shows the button, while published 4 and
	 * installed 4 does not. The header goes in here, before populateVersionDetailList sets the
	 * adapter, because ListView requires headers to be added before setAdapter on older platform
	 * versions.
	 */
	private void showUpdateButton() {
		
		if (SettingsPreferences.getPublishedVersion(mContext) != 0 && mCurrentVersion != 0) {
			if(SettingsPreferences.getPublishedVersion(mContext) > mCurrentVersion) {
				mLayoutInflator = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				View updateViewButton = mLayoutInflator.inflate(R.layout.update_button_header, null);
				mUpdate_button = (Button)updateViewButton.findViewById(R.id.update_button);
				mUpdate_button.setText(getString(R.string.update_available));
				mExpandableListView.addHeaderView(updateViewButton);
				mUpdate_button.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						updateClicked();
					}
				});
			}
		}
	}

	private void initView() {
		mExpandableListView = (ExpandableListView)findViewById(R.id.about_list_view);
		mExpandableListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
			}
		});
		// Headings and sub-item arrays are matched by index in doInBackground: heading i takes its
		// lines from mArrayList.get(i). A heading without an entry at that index throws inside the
		// loop, and the inner catch drops it.
		heading = getResources().getStringArray(R.array.version_string);
		mArrayList = new ArrayList<String[]>();
		mVersionHistoryItem = new ArrayList<VersionHistoryItem>();
		mArrayList.add(getResources().getStringArray(R.array.version1_history));
	}

	private void getCurrentVersion() {
		
		try {
			mCurrentVersion = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), PackageManager.GET_ACTIVITIES).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			
		}
	}

	/**
	 * A task still held from an earlier call is cancelled and dropped before the new one starts.
	 */
	private void startTask() {
		
		if (mLoadTask != null) {
			mLoadTask.cancel(true);
			mLoadTask = null;
		}
		mLoadTask = new LoadTask();
		mLoadTask.execute();
	}
	
	/**
	 * An empty or null list leaves the view untouched. The adapter is created and attached only on
	 * the first call, and later calls just swap in the list. expandGroup(0) is reached only after
	 * the size check, so group 0 always exists.
	 */
	private void populateVersionDetailList() {
		
		if(mVersionHistoryItem != null && mVersionHistoryItem.size() > 0) {
			
			if(mExpandableDetailListAdapter == null) {
				mExpandableDetailListAdapter = new ExpandableDetailListAdapter(mContext);
				mExpandableListView.setAdapter(mExpandableDetailListAdapter);
			}
			mExpandableDetailListAdapter.setList(mVersionHistoryItem);
			mExpandableListView.expandGroup(0);
		}
	}

	@Override
	protected void onDestroy() {
		
		if(mContext != null) {
		    heading = null;
		    mLayoutInflator = null;
		    mUpdate_button = null;
		    mArrayList = null;
		    mRootLayout = null;
		    mTitleBarView = null;
		    mExpandableListView = null;
		    mVersionHistoryItem = null;
		    mExpandableDetailListAdapter = null;
		    mContext = null;
		    super.onDestroy();
		}
	}
	
	/**
	 * doInBackground only reads heading and mArrayList and appends to mVersionHistoryItem. All
	 * view work waits for onPostExecute on the main thread.
	 */
	public class LoadTask extends AsyncTask<Void, Void, Boolean> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			
			try {
				
				for(int i = 0 , j ; i < heading.length ; i++ ) {
					try {
						ArrayList<String> mArraysub = new ArrayList<String>();
						
						VersionHistoryItem  mVersionHistory = new VersionHistoryItem();
						
							// Each heading entry is split on commas into heading, version code and
							// date. For example, "A,B,C" gives heading A, version code B and date
							// C. An entry with fewer than three fields throws, and the inner catch
							// skips that item.
							String[] headingValue = heading[i].split(",");
							
							if(headingValue != null ) {
								mVersionHistory.setHeading(headingValue[0]);
								mVersionHistory.setVersionCode(headingValue[1]);
								mVersionHistory.setDate(headingValue[2]);
							}
							
							String[] subHeading = mArrayList.get(i);
							// Each line is numbered from 1. For {"x","y"} the statements become
							// "1. x" and "2. y", the subtext ends as "2. y", and the count ends at
							// 1, the last index.
							for( j =0 ; j < subHeading.length ; j++ ) {
								mArraysub.add((j+1)+"."+" "+subHeading[j]);
								mVersionHistory.setSubtext((j+1)+"."+" "+subHeading[j]);
								mVersionHistory.setStatement(mArraysub);
								mVersionHistory.setCount(j);
							}
							// An item is added only if every step above succeeded.
							mVersionHistoryItem.add(mVersionHistory);
						
					} catch (Exception e) {
					}
				}
			
			} catch (Exception e) {
				// The outer catch returns false, but onPostExecute ignores the result and still
				// shows whatever items were built.
				e.printStackTrace();
				Logging.d("Error-->"+e.getMessage()); 
				return false;
			} 
			return true;
		}
	 
		@Override
		protected void onPostExecute(Boolean result) {
			// A null mContext means onDestroy has already run, so the views and adapter are not
			// touched.
			if(mContext != null) {
				super.onPostExecute(result);
				populateVersionDetailList();
			}
		}
	} 
}
