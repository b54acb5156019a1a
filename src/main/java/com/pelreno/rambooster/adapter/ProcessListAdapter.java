/*
 * Backs a list of running app processes. Each row shows the app name, APK size, an icon, a
 * checkbox, a more-options button and a close button. Selection state lives on each
 * AndroidAppProcess: a checkbox click flips it and reports the position, plus whether every row is
 * now selected, to the registered onCheckboxClickListener. Close slides the row out over 800 ms,
 * then kills the package's background processes and removes the process from the list. ViewHolder
 * caches view lookups per row.
 */
package com.pelreno.rambooster.adapter;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.pelreno.rambooster.R;
import com.pelreno.rambooster.lib.CheckBoxSample;
import com.pelreno.rambooster.process.AndroidAppProcess;
import com.pelreno.rambooster.util.AppUtils;
import com.pelreno.rambooster.util.Logging;
import com.pelreno.rambooster.util.UtilMemory;
import com.nineoldandroids.animation.Animator;
import com.squareup.picasso.Picasso;

import java.util.List;

public class ProcessListAdapter extends BaseAdapter {

	private final int iconSize;
	/**
	 * Holds the row most recently returned by getView; it is overwritten on every call.
	 */
	private View view;
	private final Context mContext;
	private Activity mActivity;
	private ActivityManager mActivityManager;
	private List<AndroidAppProcess> mItemListProcesses;
	private onCheckboxClickListener mClickListener;
	private final LayoutInflater inflater;
	private final Picasso picasso;
	
	public interface onCheckboxClickListener {
		public void onCheckboxClick(int position, boolean isAllSelected);
	}
	
	public ProcessListAdapter(Context context, Activity mActivity) {
		
		// The application context is kept for resources and services, while mActivity is kept
		// separately because the more-options dialog needs an activity.
		this.mContext = context.getApplicationContext();
		this.mActivity =mActivity;
		inflater = LayoutInflater.from(context);
		iconSize = (int) mContext.getResources().getDimension(R.dimen.found_app_image_width_heighr);
		picasso = Picasso.with(context);
		mActivityManager = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
	}

	public void setList(List<AndroidAppProcess> items) {
		this.mItemListProcesses = items;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A null or empty list gives 0 rows.
		return mItemListProcesses == null || mItemListProcesses.size() <= 0 ? 0 : mItemListProcesses.size();
	}
 
	@Override
	public AndroidAppProcess getItem(int position) {
		return mItemListProcesses.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	/**
	 * Does nothing, not even a refresh, when the list is null or empty.
	 */
	public void setAllSelected(boolean selected) {
		if(mItemListProcesses != null && mItemListProcesses.size() > 0) {
			for(int i = 0, size = mItemListProcesses.size() ; i < size ; i++ ) {
				mItemListProcesses.get(i).setSelected(selected);
			}
			notifyDataSetChanged();
		}
	}
	
	/**
	 * Returns false at the first unselected process; for three items with one unselected, the
	 * answer is false. A null or empty list returns true.
	 */
	public boolean isAllSelected() {
		
		if(mItemListProcesses != null && mItemListProcesses.size() > 0) {
			
			for(int i = 0, size = mItemListProcesses.size() ; i < size ; i++ ) {
				if(!mItemListProcesses.get(i).isSelected()) {
					return false;
				}
			}
		}
		return true;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		ViewHolder holder;
		// Recycled rows already carry their ViewHolder as the tag, which the ViewHolder
		// constructor set when the row was first inflated.
		view = convertView;

		  if (view == null) {
			  view = inflater.inflate(R.layout.taskmanager_item_layout, parent, false);
	           holder = new ViewHolder(view);
		  } 
		  else {
	           holder = (ViewHolder) view.getTag();
		  }
	      final AndroidAppProcess process = getItem(position);
		  final TextView text = holder.find(R.id.application_name);
		  final TextView size = holder.find(R.id.application_size);
	      final ImageView images = holder.find(R.id.myImageView);
	      final Button close = holder.find(R.id.close);
	      final View parent_view = holder.find(R.id.parent_view);
	      // If the package cannot be found, the size text is cleared so a recycled row does not
	      // keep the previous app's size.
	      try {
			size.setText(AppUtils.getApkSize(mContext,process.getPackageName()));
		   } catch (PackageManager.NameNotFoundException e1) {
			size.setText("");
	      }
		final CheckBoxSample cb = holder.find(R.id.ChecKBox_id);
		final Button more_option = holder.find(R.id.more_option);
		
		// Both branches are needed because a recycled row's checkbox keeps whatever state its last
		// process had.
		if (process.isSelected()) {
			cb.setChecked(true);
		} else {
			cb.setChecked(false);
		}
		// Picasso loads the icon from a pname: URI built from the package name, showing the
		// default app icon until it loads, and scales it to iconSize on both sides.
		picasso.load(Uri.parse("pname:" + process.getPackageName()))
				.placeholder(android.R.drawable.sym_def_app_icon)
				.resize(iconSize, iconSize)
				.centerInside()
				.into(images);
		text.setText(AppUtils.getName(mContext, process));
		
		more_option.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				
				
				UtilMemory.getTaskMenuDialogLollipop(mActivity, process).show();
				
				
			}
		});
  
		cb.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				
				// After the toggle, the process's selection is set from the checkbox's checked
				// state, so the model matches what the row shows.
				cb.toggle();
				if (cb.isChecked()) {
					process.setSelected(true);
				} else {
					process.setSelected(false);
				}
				notifyDataSetChanged();
				// The listener gets the clicked position and isAllSelected() computed over the
				// whole list after this change.
				if (mClickListener != null) {
					mClickListener.onCheckboxClick(position,isAllSelected());
				}
			}
		});
		
		// The click captures this row's container view and process; the position is used only for
		// logging.
		close.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				
				Logging.d("position-->"+position);
				// The removal itself runs only when the 800 ms slide-out ends, and removes this
				// row's process wherever it has moved by then.
				removeItem(parent_view,process);
				notifyDataSetChanged();
			}
		});
		
		return view;
	}

	public void setOnCheckboxListener(onCheckboxClickListener clickListener) {
		
		this.mClickListener = clickListener;
	}
	
    /**
     * A null view skips the animation, so nothing is killed or removed.
     */
    private void removeItem(final View view, final AndroidAppProcess androidProcess) {
    	
    	if(view != null) {
    		YoYo.with(Techniques.SlideOutLeft).duration(800L).withListener(new Animator.AnimatorListener() {
    			
    			@Override
    			public void onAnimationStart(Animator arg0) {

    			}
    			
    			@Override
    			public void onAnimationRepeat(Animator arg0) {

    			}
    			
    			@Override
    			public void onAnimationEnd(Animator arg0) {
    				
    				// remove(Object) deletes the first element equal to androidProcess and leaves
    				// the list unchanged if it is absent.
    				if(mItemListProcesses != null && mItemListProcesses.size() >0) {
    				 	
    				 	mActivityManager.killBackgroundProcesses(androidProcess.getPackageName());
   	                	mItemListProcesses.remove(androidProcess);
    				}
    				// This call runs whether or not the list held any items.
    				mActivityManager.killBackgroundProcesses(androidProcess.getPackageName());
    				notifyDataSetChanged();
    			}
    			
    			@Override
    			public void onAnimationCancel(Animator arg0) {
    				
    			}}).playOn(view);
	      }
    	}
    
    /**
     * The constructor stores the holder as the row's tag, and find caches each id's view in a
     * SparseArray. An id that finds no view is stored as null and looked up again on the next
     * call.
     */
    static class ViewHolder {
    	   
           private final View view;
           private final SparseArray<View> views = new SparseArray<View>();

           public ViewHolder(View view) {
               this.view = view;
               view.setTag(this);
           }
           @SuppressWarnings("unchecked")
		public <T extends View> T find(int id) {
               View v = views.get(id);
               if (v == null) {
                   v = view.findViewById(id);
                   views.put(id, v);
               }
               // The cast is unchecked; if the caller expects the wrong view type, the
               // ClassCastException appears at the caller's assignment.
               return (T) v;
           }
       }
}
