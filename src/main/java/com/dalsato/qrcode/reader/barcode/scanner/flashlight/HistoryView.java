/*
 * Shows the scan history in a ListView whose ListViewAdapter shares the same itemList instance, so
 * whatever is added to or removed from itemList is what appears after notifyDataSetChanged.
 * refreshHistoryData starts a HistoryThread that reads rows through HistoryDao in
 * processHistoryData, and uiHandler messages then refresh the list and put the item count in the
 * action-bar title. Each row's checkbox sets an in-memory selection flag (isFavorited) that
 * deleteCheckedItems and toggleSelectAll act on, while the star icon switches the stored favourite
 * value (getFavorite) through HistoryDao. exportItems writes the list as CSV to the external cache
 * and offers it to other apps through a chooser.
 */
package com.dalsato.qrcode.reader.barcode.scanner.flashlight;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.history.HistoryDao;
import app.history.HistoryItem;
import display.ResultDisplay;
import result.ResultParser;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Lists the scan history. Loading, deleting and select-all run on worker threads; loading and
 * deleting change itemList only on the main thread. The list on screen is refreshed only on the
 * main thread, through uiHandler or runOnUiThread.
 */
public class HistoryView extends Fragment {

	/**
	 * Only one load runs at a time: refreshHistoryData replaces this thread only after it has
	 * finished.
	 */
	private HistoryThread historyThread = null;  
	private ListView listView = null;
	private ArrayList<HistoryItem> itemList = null;
	private ListViewAdapter customListAdapter = null;
	private FragmentActivity activity = null;
    private ProgressDialog barProgressDialog = null;
    /**
     * Decides whether a load reads only favourite rows (true) or all rows (false);
     * processHistoryData reads it when the load starts.
     */
    private boolean favoriteMode = false;
	
	/**
	 * Select-all state: each toggleSelectAll call flips it and then applies the new value to every
	 * item, so the first call after onCreate selects everything and the next clears it.
	 */
	private boolean historyAllFlag = false;
	
	/**
	 * A named subclass so refreshHistoryData can check isAlive and getState before starting
	 * another load.
	 */
	class HistoryThread extends Thread {
		@Override
		public void run() {
			super.run();
			processHistoryData();
		}			
	}
	
	public void setFavoriteMode(boolean flag) {
		favoriteMode = flag;		
	}
		
	/**
	 * Keeps the context as the host activity, falling back to getActivity() if it is not a
	 * FragmentActivity. When the host is MainFragmentActivity, its history favourite mode decides
	 * favoriteMode (0 shows all rows, any other value only favourites) and the host is asked to
	 * show the history menu.
	 */
	@Override
	public void onAttach(Context context) 
    {
        super.onAttach(context);

        if (context instanceof FragmentActivity) 
        	activity = ((FragmentActivity) context);
        
        if (activity == null)
        {
        	FragmentActivity hostActivity = getActivity();
        	if (hostActivity instanceof FragmentActivity)
        		activity = hostActivity;
        }
        
        if (activity instanceof MainFragmentActivity) {
        	favoriteMode = false;
        	MainFragmentActivity activity1 = (MainFragmentActivity) activity;
        	if (activity1.getHistoryFavoriteMode()==0)
        		favoriteMode = false;
        	else
        		favoriteMode = true;      	       	
        	activity1.showHistoryMenu();
        }        
    }
	
	@Override
	public void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		
		//Show action bar
		getActivity().getActionBar().show();
		
		//Initialize variables
    	historyAllFlag = false;    	
	}
			
	/**
	 * Sizes the menu bar, binds a fresh adapter to the emptied itemList and starts a load; the
	 * rows appear later through uiHandler messages, not before this method returns.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		int actionBarHeight = 0;				
		
		View convertView = inflater.inflate(R.layout.history_list, container, false);	
				
		// Calculate ActionBar height
		if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB ) {
		    TypedValue tv = new TypedValue();
		    if (getActivity().getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true)) {
		    	// Converts the theme's action-bar size to pixels for this display; for example
		    	// 56dp at density 3.0 gives 168 px, so the menu bar below becomes 176 px tall.
		    	actionBarHeight = TypedValue.complexToDimensionPixelSize(tv.data, getResources().getDisplayMetrics());
		    }
		} 
		else {
		    TypedValue tv = new TypedValue();
			actionBarHeight = TypedValue.complexToDimensionPixelSize(tv.data, getResources().getDisplayMetrics());
		}	
						
		// Zero means no height was resolved, in which case the layout's own height is kept.
		if (actionBarHeight != 0) {
			
			LinearLayout menulayout = (LinearLayout) convertView.findViewById(R.id.menuLayout);
			
			if (menulayout != null)
			{
				LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) menulayout.getLayoutParams();
				params.height = actionBarHeight+8;
				params.width = LinearLayout.LayoutParams.MATCH_PARENT;				
			}		
		}
				
		// Read history from the database
		if (itemList == null) itemList = new ArrayList<HistoryItem>();		
		
		// The fragment instance can outlive its view, so itemList may still hold rows from an
		// earlier view; clearing it avoids showing them twice once the reload adds them again.
		itemList.clear();
						
		listView = (ListView) convertView.findViewById(R.id.listView);					
    	customListAdapter = new ListViewAdapter(getActivity(), convertView, R.layout.history_content, itemList);
    	
    	listView.setAdapter(customListAdapter);
        							         				
		refreshHistoryData(favoriteMode);
		return convertView;
	}
	    	
	@Override
	public void onDestroy() {
		super.onDestroy();
		
		//Stop thread
		if (historyThread!=null) 
			if (historyThread.isAlive()) {				
				historyThread.interrupt();
				try {
					Thread.sleep(500);
				} catch (InterruptedException e) {					
					e.printStackTrace();
				}
			}				
	}
		
	/**
	 * Deletes the rows whose selection flag is set. The progress dialog's maximum is the number of
	 * selected items, so for 3 selected out of 10 the worker reports progress 1, 2 and 3 and then
	 * sends the close message. Nothing happens when the list is null, empty or has no selection.
	 */
	public void deleteCheckedItems() {
		
		if(itemList==null) return;
		
		if(itemList.size()==0)
			return;
		
		//Get the total of checked items
		int checked=0;
		for (int i = 0; i < itemList.size(); i++) {
			if(itemList.get(i).isFavorited())
				checked++;
		}
		
		if(checked<=0) return;
		
        //Execute a thread to remove the checked items
        barProgressDialog = new ProgressDialog(getActivity());
        barProgressDialog.setMessage("Processing  ...");
        barProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        barProgressDialog.setProgress(0);
        barProgressDialog.setMax(checked);
        barProgressDialog.show();		

        // The worker walks a copy; the adapter's own list loses each item on the main thread.
        final List<HistoryItem> items = new ArrayList<HistoryItem>(itemList);
        new Thread(new Runnable() {
            public void run() {
            	
            	int progress = 0;
                try {
                	
                	// The index only advances when an item is kept, because remove(i) shifts the
                	// next item into slot i; for [A*, B*, C] it removes A at 0, then B at 0, keeps
                	// C at 0 and stops at i=1.
                	for (int i = 0; i < items.size(); ) {
                		
                		HistoryItem detail = items.get(i);
                		
                		if(!detail.isFavorited())
                			i++;
                		else {                		                    	
		                     HistoryDao manager = new HistoryDao(activity);
		                     manager.delete(detail.getId());                   
		                     progress++;
		                     items.remove(i);
		                     // Removes the item itself rather than index i, because i points into
		                     // the shrinking copy and stops matching positions in itemList after
		                     // the first deletion.
		                     activity.runOnUiThread(() -> itemList.remove(detail));
		                     
		                     // progress update
		                     Message msg = new Message();
				             msg.what = QRParam.MESSAGE_HISTORY_DELETE_HISTORY;
				             // arg2 carries how many rows have been deleted so far; the handler
				             // ignores 0 and anything above the dialog's maximum.
				             msg.arg2 = progress;
				            
				             uiHandler.sendMessage(msg);
					     }
                	}
                	
                	// deletion finished
                	Message msg1 = new Message();
                	// The close message is sent both here and in the catch, so the dialog is
                	// dismissed and the list refreshed even when a delete throws partway through.
                	msg1.what = QRParam.MESSAGE_HISTORY_CLOSE_PROGRESSBAR;
		            			            
		            uiHandler.sendMessage(msg1);
                }
                catch(Exception e){
        			
                	Message msg1 = new Message();
                	msg1.what = QRParam.MESSAGE_HISTORY_CLOSE_PROGRESSBAR;
		            			            
		            uiHandler.sendMessage(msg1);        			
        		}                 
            }
         }).start();		
	}
	
	/** This is used to return the total of items in the list */
	public int getItemCount() {
		if(itemList==null) return 0;     
		return (itemList.size());
	}
	
	/**
	 * Runs on HistoryThread. The clear and each add are posted to the main thread one by one,
	 * ahead of the refresh messages that follow them, so a refresh never sees a half-applied
	 * change. With 12 items a refresh is sent after index 5, after index 10 and once at the end.
	 */
	private void processHistoryData() {
		
		List<HistoryItem> items = new HistoryDao(activity).queryAll(favoriteMode);
		// The adapter's list changes on the main thread only, in order with the refresh messages.
    	activity.runOnUiThread(itemList::clear);
    	
        for (int i = 0; i < items.size(); i++) {
        	
        	if(items.get(i)!=null) {               	
            	HistoryItem item = items.get(i);
            	activity.runOnUiThread(() -> itemList.add(item));
            	// Index 0 is skipped so the first intermediate refresh comes after six items
            	// (indexes 0 to 5), then after every five more.
            	if(i!=0 && i%5==0) {
            		//Update Ui every 5 items
	       			Message msg = new Message();
	            	msg.what = QRParam.MESSAGE_HISTORY_UPDATE_HISTORY;
	       			uiHandler.sendMessage(msg);            		
            	}	      			
        	}
        }
        
        //Update Ui ultimate stage
       	Message msg = new Message();
       	msg.what = QRParam.MESSAGE_HISTORY_UPDATE_HISTORY;
		uiHandler.sendMessage(msg);
	}
	
	/**
	 * While a load is still running this only stores the mode and starts nothing, because that
	 * thread is neither replaced nor in the NEW state; the running load keeps the mode it started
	 * with.
	 */
	public void refreshHistoryData(boolean mode) {	
		
		//Set favorite mode
		setFavoriteMode(mode);
		
		//Renew history thread
		if(historyThread==null) {
			historyThread = new HistoryThread();
		}
		else if(!historyThread.isAlive()){
			historyThread = null;
			historyThread = new HistoryThread();
		}
		
		Thread.State state = historyThread.getState();
		
        // Only a thread created just above is in the NEW state, so this check is what keeps a
        // running load from being started twice.
        if (state == Thread.State.NEW) {                        	
        	
        	//Start processing data
        	historyThread.start();
        }
	}
	
	private static boolean isHexWepKey(String key)
	{
		if (key == null)
			return false;
		
		int len = key.length();
		
		if ((len == 10) || (len == 26) || (len == 58))
		{
			for (int index = 0; index < len; ++index)
		    {
		    	char c = key.charAt(index);
		    	
		    	if (c < '0' || c > '9')
			    	if (c < 'a' || c > 'f')
				    	if (c < 'A' || c > 'F')
			    			return false;		    			
		    }
		}
		else
			return false;
			
		return true;
	}
	
	/**
	 * Applies the new select-all value to every item on a worker thread and then asks for a
	 * refresh, so every checkbox shows the new state on the next redraw.
	 */
	public void toggleSelectAll() {		
		if(historyAllFlag) historyAllFlag=false;
		else historyAllFlag=true;
		
		new Thread(new Runnable() {
	        public void run() {
	        	
	        	try {	
				      for (int i = 0; i < itemList.size(); i++) {
				    	
				    	   HistoryItem detail = itemList.get(i);		            	
				           detail.setFavorited(historyAllFlag);              	             
				      }
				
				      if (uiHandler!=null) {
				    	  Message msg = new Message();
				          msg.what = QRParam.MESSAGE_HISTORY_UPDATE_HISTORY;
				            
				          uiHandler.sendMessage(msg);            
				      } 
				    
				      else 
				      if (activity != null) {
				    
					      activity.runOnUiThread(new Runnable() {
					    	  public void run() {
					            	customListAdapter.notifyDataSetChanged();
					          }
					      });
				      }
                }
                catch(Exception e){
					
        		}
	        }
	    }).start();
	}
		
	/**
	 * Handles the three message kinds sent by the worker threads; both refresh paths set the title
	 * to the history label followed by the count, for example "(12)" when 12 items are listed.
	 */
	Handler uiHandler = new Handler(){ 
	     public void handleMessage(Message msg){
	    	
	       	switch(msg.what){
	       		             
	       		// refresh the list
	       		case QRParam.MESSAGE_HISTORY_UPDATE_HISTORY:
	       				customListAdapter.notifyDataSetChanged();	       				
	       				
	       				if (activity!=null)
	     	       		if(activity.getActionBar()!=null)
	     	       			activity.getActionBar().setTitle(""+activity.getResources().getString(R.string.menu_history)
	    	   						+"("+itemList.size()+")");
	     	       			
	     	       		break;
	       			
	       		// deletion progress
	       		case QRParam.MESSAGE_HISTORY_DELETE_HISTORY:
	       					        							    	    			    							
							if (barProgressDialog != null) {
								// Progress 0 and values above the maximum are ignored, so the bar
								// stays within 0 to the number of selected items.
								if(msg.arg2!=0)
									if(msg.arg2<=barProgressDialog.getMax())
										barProgressDialog.setProgress(msg.arg2);
							}
													
	       				break;
	       				
	       		// deletion finished
	       		case QRParam.MESSAGE_HISTORY_CLOSE_PROGRESSBAR:
					
		       			// deleteCheckedItems creates this dialog before starting the thread that sends
		       			// 81290.
		       			barProgressDialog.dismiss();
		       			// Redrawn after the dismiss so the rows removed on the main thread
		       			// disappear and the title count drops to match.
		       			customListAdapter.notifyDataSetChanged();
		       			
		       			if (activity!=null)
	     	       		if(activity.getActionBar()!=null)
	     	       			activity.getActionBar().setTitle(""+activity.getResources().getString(R.string.menu_history)
	    	   						+"("+itemList.size()+")");	
						
	       				break;
	       			
				default:
					break;
	       	}
	       	
	       	super.handleMessage(msg);	       	
	     }        	
	};

	/**
	 * With an empty list it only shows an alert. Otherwise a worker writes one CSV line per item,
	 * as "date","type","display", with any quote in the display text doubled, so a"b is written as
	 * "a""b". It then shares the file and shows an error alert on the main thread if anything
	 * throws.
	 */
	public void exportItems() {
		
		if(itemList.size()==0) {
											
			AlertDialog.Builder builder = new AlertDialog.Builder(activity);													
			builder.setMessage(activity.getString(R.string.msg_history_no_data));															
			builder.setIcon(android.R.drawable.ic_dialog_alert);
			builder.setCancelable(false);															
			builder.setPositiveButton(activity.getString(R.string.btn_close), 
			new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
							if(activity.isFinishing()==false)
								dialog.dismiss();												
					}});
										
				// The dialog is shown only while the activity is not finishing, as its window may
				// already be going away.
				if(activity.isFinishing()==false)
					builder.show();										
			
			return;
		}

		new Thread(new Runnable() {
	        public void run() 
	        {
	        	   FileOutputStream fo = null;
            	   String csv="";           	   
            	   
	        	   try {	
	        		   	  
			        	  for (int i = 0; i < itemList.size(); i++) {
					    	
					    	   HistoryItem detail = itemList.get(i);
					    	   String display = detail.getDisplay().replace("\"", "\"\"");
					    	   csv = csv+"\""+detail.getDate()+"\","+"\""+detail.getType()+"\",";
					    	   csv = csv+"\""+ display+"\"\n";
			            	             
			          }			          
			    				      	       		           	           	          	          	           	         		         	           	                	    	                 		         	       
			            // A fixed name in the app's external cache directory, so each export
			            // replaces the previous file.
			            String path = getActivity().getExternalCacheDir().getAbsolutePath()+"/history.csv";
			            
			            (new File(path)).delete();
			            
			            fo = new FileOutputStream(path);               	            
			        	fo.write((csv ).getBytes());
			        	fo.close();
			        	
			        	File fileWithinMyDir = new File(path);
            	        // FileProvider turns the file into a content URI; the authority built here
            	        // must match a provider set up for this package, otherwise getUriForFile
            	        // throws and the error alert is shown.
            	        Uri uriForFile = FileProvider.getUriForFile(getContext(), activity.getPackageName()+".fileprovider", fileWithinMyDir);	      	                         
			        	
			        	final Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND, Uri.parse("mailto:"));
            	        emailIntent.putExtra(Intent.EXTRA_SUBJECT, "QR Code History");
            	        emailIntent.putExtra(Intent.EXTRA_TEXT, "");
            	        emailIntent.putExtra(Intent.EXTRA_STREAM, uriForFile);
            	        emailIntent.setType("text/csv");
            	        // Lets the app the user picks read the content URI without any storage
            	        // permission of its own.
            	        emailIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            	        
            	        // The chooser is started from the main thread, since the work before it
            	        // ran on the worker.
            	        activity.runOnUiThread(new Runnable() {
					    	  public void run() {
	       	        	        Intent chooser = Intent.createChooser(emailIntent, "Application chooser");           	    			      		           	    		
	       	    			    activity.startActivity(chooser);
					          }
					      });
	                }
	                catch(Exception e){
	                	
	                	// Closes the stream when the write threw before the close in the try block
	                	// was reached.
	                	if(fo!=null)
	                		try { fo.close(); } catch(Exception e1){}
						
						activity.runOnUiThread(new Runnable() {
					    	  public void run() {							
								AlertDialog.Builder builder = new AlertDialog.Builder(activity);													
								builder.setMessage(activity.getString(R.string.msg_history_write_exception));															
								builder.setIcon(android.R.drawable.ic_dialog_alert);
								builder.setCancelable(false);															
								builder.setPositiveButton(activity.getString(R.string.btn_close), 
								new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog, int id) {
												if(activity.isFinishing()==false)
													dialog.dismiss();												
										}});
										
									if(activity.isFinishing()==false)
										builder.show();
							}
					     });
	        		}
	        }
	    }).start();
	
	}
		
	/**
	 * Caches a row's child views in the row's tag so each recycled row is searched with
	 * findViewById only once.
	 */
	class ViewHolder{
    	TextView scanDate;    	
    	TextView displayValue;
    	ImageView image;
    	ImageView favoriteView;
    	CheckBox itemCheck;     	
    }
    
    /**
     * Backed by the list given to the constructor (itemList from onCreateView), so getCount and
     * getView always follow the fragment's current list.
     */
    public class ListViewAdapter extends ArrayAdapter {

 	   private ArrayList data = new ArrayList();
 	   private Context context;
 	   private LayoutInflater inflater=null;
 	   private int layoutResourceId;
 	   private View xView;    	
 	   
        public ListViewAdapter(Context context, View listView, int layoutResourceId, ArrayList data) {
            super(context, layoutResourceId, data);
            this.layoutResourceId = layoutResourceId;
            this.context = context;
            this.data = data;
            this.xView = listView;
            inflater =  LayoutInflater.from(context);    
        }

        @Override
        public int getCount() {
            return data.size(); 
        }
        
        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            // The row id is simply its position in the list.
            return position;
        }


        /**
         * Reuses a recycled row through its ViewHolder and binds it again on each call; the
         * listeners are replaced every time so they always refer to the item now at this position.
         */
        @Override
        public View getView(int position, View contentView, ViewGroup viewGroup) {
           	
            ViewHolder holder = null;

            if (contentView == null) {
            	contentView = inflater.inflate(R.layout.history_content, viewGroup, false);
                holder = new ViewHolder(); 
                
                holder.itemCheck = (CheckBox)contentView.findViewById(R.id.itemCheckBox);
                holder.favoriteView = (ImageView)contentView.findViewById(R.id.favoriteView);                
                holder.scanDate=(TextView)contentView.findViewById(R.id.scanDate);
                holder.displayValue=(TextView)contentView.findViewById(R.id.displayValue);
                holder.image=(ImageView)contentView.findViewById(R.id.historyImage);
                
                contentView.setTag(holder);                
            } else {
                holder = (ViewHolder)contentView.getTag();
            }    
            
            // Guards against a position beyond the list's current size, which returns the row
            // unbound.
            if (position < data.size()) {
            	
                @SuppressWarnings("unchecked")
                final HistoryItem item = (HistoryItem)data.get(position);
                
                // Tapping the text parses the stored Result; when it parses, a ResultFragment
                // replaces fragment_container, otherwise nothing happens. commitAllowingStateLoss
                // lets the swap go through even after the activity has saved its state.
                holder.displayValue.setOnClickListener(new View.OnClickListener() {
                       @Override
                       public void onClick(View view) {
                            
                           if (activity==null) return;
                           
                           ResultDisplay parsedResult = ResultParser.parseResult(activity, item.getResult());
                           if (parsedResult==null) return;
                           
                           ResultFragment fragment = new ResultFragment();
                           
                           fragment.setResultData(item.getResult(), parsedResult, false, item.getImage());
                           
                           FragmentManager fragmentManager = getActivity().getSupportFragmentManager();                       
                           FragmentTransaction ft = fragmentManager.beginTransaction();
                           
                           ft.replace(R.id.fragment_container, fragment, "TAG_FRAGMENT");       		           	    		
           	    		   ft.commitAllowingStateLoss();
                       }
                });
                
                holder.itemCheck.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                         
                    	// Changes only the in-memory selection that deleteCheckedItems and
                    	// toggleSelectAll use; nothing is written to the database.
                    	item.setFavorited(((CheckBox)view).isChecked());
                    }
               });
                
                // A final copy of the row's star icon for the worker and its main-thread callback
                // to update.
                final ImageView favoriteImage=holder.favoriteView;
                
                holder.favoriteView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                         
                    	// Toggles the stored favourite on a worker: 1 becomes 0 and any other
                    	// value becomes 1. The item's value changes only when the database reports
                    	// at least one updated row, and the icon is then redrawn from the item, so
                    	// a failed update leaves the old icon in place.
                    	new Thread(new Runnable() {
                            public void run() {
                            	
                                try {   
                                	
                                	int value = 1;
                                	
                                	if(item.getFavorite()==1) value=0;
                                	
                                	HistoryDao manager = new HistoryDao(getActivity());
                                	if(manager.updateFavorite(item.getId(), value)>0)                                		
                                		item.setFavorite(value);
                                	                                	
                                	activity.runOnUiThread(new Runnable() {
   						    	          public void run() 
   						    	          {
   						    	        	   if(item.getFavorite()==1)
   						    	        		  favoriteImage.setImageResource(R.drawable.favorite_enable);
   						    	        	   else
   						    	        		  favoriteImage.setImageResource(R.drawable.favorite_disable);
   						    	          }
                                	});
                                	
                                }
                                catch(Exception ex) {}
                            }
                           }).start();
                    }
               });
                
                // Set from the item on every bind, since a recycled row would otherwise keep the
                // previous item's check state.
                holder.itemCheck.setChecked(item.isFavorited());
                
                holder.displayValue.setText(item.getDisplay());
                
                holder.scanDate.setText(item.getDate());
                holder.image.setImageBitmap(item.getImage());
                
                // Reset to the disabled star first so a recycled row that showed a favourite does
                // not keep that icon.
                holder.favoriteView.setImageResource(R.drawable.favorite_disable);                
                
                if(item.getFavorite()==1)
                	holder.favoriteView.setImageResource(R.drawable.favorite_enable);
            }
            return contentView;
        }
    }		
}
