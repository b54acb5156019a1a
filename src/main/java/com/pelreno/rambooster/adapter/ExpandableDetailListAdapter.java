/*
 * Turns a list of VersionHistoryItem into groups of an expandable list. Each group row shows the
 * item's heading, version code and date, and its child rows are the strings from getStatement.
 * setList replaces the list and refreshes the view. Every row is inflated fresh, and group and
 * child IDs are their positions.
 */
package com.pelreno.rambooster.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.pelreno.rambooster.R;
import com.pelreno.rambooster.model.VersionHistoryItem;

import java.util.ArrayList;

public class ExpandableDetailListAdapter extends BaseExpandableListAdapter {

	private Context mContext;
	/**
	 * Only stored by setExpand and returned by isExpand; no other method here reads it.
	 */
	private boolean isExpand =false;
	private LayoutInflater mLayoutInflator;
	private ArrayList<VersionHistoryItem> mListItems;
	
	
	public ExpandableDetailListAdapter(Context context) {
	
		mContext =context;
		// The inflater comes from the application context, so the adapter's inflater does not
		// depend on the passed activity context.
		mLayoutInflator = (LayoutInflater) context.getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public void setExpand(boolean isExpand) {
		this.isExpand = isExpand;
	}
	
	public boolean isExpand(){
		return isExpand;
	}
	
	/**
	 * The list is held by reference, not copied, so later changes by the caller show after the
	 * next refresh.
	 */
	public void setList(ArrayList<VersionHistoryItem> mListItems) {
		this.mListItems = mListItems;
		notifyDataSetChanged();
	}



	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,	View convertView, ViewGroup parentView) {
		
		final VersionHistoryItem mVersionHistoryItem = getGroup(groupPosition);
		// A new row is inflated on every call, and convertView is never reused.
		View view = mLayoutInflator.inflate(R.layout.expandable_header_layout, parentView, false);
		TextView headerText =(TextView)view.findViewById(R.id.header_textview);
		headerText.setText(mVersionHistoryItem.getHeading());
		
		TextView version_code_textview =(TextView)view.findViewById(R.id.version_code_textview);
		version_code_textview.setText(mVersionHistoryItem.getVersionCode());
		
		TextView date_textview =(TextView)view.findViewById(R.id.date_textview);
		date_textview.setText(mVersionHistoryItem.getDate());
		
		return view;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parentView) {
		
		final String child = getChild(groupPosition, childPosition);

		View view = mLayoutInflator.inflate(R.layout.expandable_sub_header_layout, parentView, false);
		
		TextView description =(TextView)view.findViewById(R.id.sub_header_textview);
		description.setText(child);
		
		return view;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	@Override
	public String getChild(int groupPosition, int childPosition) {
		// The child string is the statement at childPosition of the group's item. getChildrenCount
		// bounds childPosition to that list's size.
		return mListItems.get(groupPosition).getStatement().get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// An item with no subtext reports 0 children. Otherwise the count is the statement list's
		// size, so an item with three numbered lines shows three children.
		return mListItems.get(groupPosition).getSubtext() == null ? 0 : mListItems.get(groupPosition).getStatement().size();
	}

	@Override
	public VersionHistoryItem getGroup(int groupPosition) {
		return mListItems.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		// A null list gives 0 groups, so the adapter can be attached before setList is called.
		return mListItems == null ? 0 : mListItems.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}
	
	@Override
	public boolean isEmpty() {
		return mListItems == null || mListItems.isEmpty();
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}
	
	@Override
	public boolean areAllItemsEnabled() {
		return true;
	}
}
