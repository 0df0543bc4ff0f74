/*
 * Backs the list of downloaded videos: each row shows title, duration in hours and size in
 * megabytes, with a play button and a delete button. The constructor keeps the caller's data list
 * itself and builds one PolyvDownloader per item. The play button starts Play_Download with the
 * local file path and the row's ids. The delete button asks for confirmation, then removes the
 * video through its downloader and its DBservice2 row, and removes the item from both lists.
 */
package com.talneren.polyv;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.easefun.polyvsdk.PolyvDownloader;
import com.easefun.polyvsdk.PolyvSDKClient;
import com.talneren.hjmyapp.R;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.LinkedList;

public class ListAdapter2 extends BaseAdapter{

	private static final int REFRESH_PROGRESS = 1;
	private LayoutInflater inflater;
	private LinkedList<DownloadInfo> data;	
	private ArrayList<PolyvDownloader> downloaders;	
	private Context context;	
	private DBservice2 dBservice2;
	private File mp4File;
	private int buyPlayerNum;
	private int videoId;
	
	private LinkedList<TextView> rlist;
	private LinkedList<Button> butlist;
	private LinkedList<Boolean> flags;
	public ListAdapter2(Context context,LinkedList<DownloadInfo> data){
		this.context=context;
		this.data=data;
		this.inflater=LayoutInflater.from(context);
		rlist=new LinkedList<TextView>();
		butlist=new LinkedList<Button>();
		flags=new LinkedList<Boolean>();
		dBservice2=new DBservice2(context);
		// Downloaders are built once from the list at construction, one per item in the same
		// order; a delete removes both at the same position, so they stay lined up.
		initDownloaders();
	}

	@Override
	public int getCount() {
		
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		
		return position;
	}
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if(convertView==null){
			convertView=inflater.inflate(R.layout.view_item2, null);
			holder=new ViewHolder();
			holder.tv_vid=(TextView) convertView.findViewById(R.id.tv_vid);
			holder.tv_duration=(TextView) convertView.findViewById(R.id.tv_duration);
			holder.tv_filesize=(TextView) convertView.findViewById(R.id.tv_filesize);
			holder.btn_play=(Button) convertView.findViewById(R.id.play);
			holder.btn_delete=(Button) convertView.findViewById(R.id.delete);
			convertView.setTag(holder);
		}else{
			holder=(ViewHolder) convertView.getTag();
		}
		final String vid=data.get(position).getVid();
		String duration=data.get(position).getDuration();
		// duration must parse as a float, or Float.valueOf throws; it is divided by 3600 and shown
		// with two decimals, so "5400" gives "1.50".
		float f=Float.valueOf(duration);
		DecimalFormat df=new DecimalFormat("0.00");
		String d=df.format(f/3600);
		
		long filesize=data.get(position).getFilesize();
		holder.tv_vid.setText(data.get(position).getTitle());
		holder.tv_duration.setText(d+"小时");
		// Integer division truncates: 52428800 shows as 50M, and anything below 1048576 shows as
		// 0M.
		holder.tv_filesize.setText(filesize/1024/1024+"M");
		buyPlayerNum=data.get(position).getBuyPlayerNum();
		videoId=data.get(position).getVideId();
		// The fields are overwritten by every bound row, so the click handler uses these final
		// copies to keep its own row's values.
		final int itemBuyPlayerNum=buyPlayerNum;
		final int itemVideoId=videoId;
		holder.btn_play.setOnClickListener(new View.OnClickListener() {				
			@Override
			public void onClick(View v) {
				// vid must contain an underscore, or indexOf returns -1 and substring throws. The
				// text before the first underscore plus "_1.mp4" names the file in the download
				// directory, so "ab12_c" gives "ab12_1.mp4".
				int range=vid.indexOf("_");
				String vpid=vid.substring(0, range);				
				int bitRate=1;
				mp4File =new File(PolyvSDKClient.getInstance().getDownloadDir(),vpid+"_"+bitRate+".mp4");
				Intent intent=new Intent(context,Play_Download.class);
				intent.putExtra("path", mp4File.getPath());
				intent.putExtra("vid", vid);
				intent.putExtra("buyPlayerNum", itemBuyPlayerNum);
				intent.putExtra("videoId", itemVideoId);				
				context.startActivity(intent);
			}
		});
		// A new listener is set on every getView, so after a delete and notifyDataSetChanged each
		// row's listener carries its current position.
		holder.btn_delete.setOnClickListener(new DeleteListener2(data.get(position),position));
		
		return convertView;
	}
	
	class ViewHolder{
		TextView tv_vid;
		TextView tv_duration;
		TextView tv_filesize;
		Button btn_play;
		Button btn_delete;		
	}
	class DeleteListener2 implements android.view.View.OnClickListener{
		int p;
		private DownloadInfo info;
		public DeleteListener2(DownloadInfo info,int p){
			this.info=info;
			this.p=p;
		}
		@Override
		public void onClick(View v) {			
				// Looks up the downloader by row position; a delete shortens both lists alike.
				final PolyvDownloader downloader= downloaders.get(p);
				if(downloader!=null){					
					inflater = LayoutInflater.from(context);
					View view = inflater.inflate(R.layout.dialog_show, null);
					WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
					int width=wm.getDefaultDisplay().getWidth();
					// Divides before multiplying: a width of 1000 gives 333 * 2 = 666 pixels.
					int dialogWidth = width/3*2;
					LinearLayout.LayoutParams layoutParams=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
					layoutParams.width=dialogWidth;
					view.setLayoutParams(layoutParams);					
					dialog = new Dialog(context,R.style.custom_dialog);
					dialog.setContentView(view);
					dialog.show();
					
					Button btnsure=(Button) view.findViewById(R.id.dialogbtnsure);
					TextView textmessage=(TextView) view.findViewById(R.id.textmessage);
					textmessage.setText("确定要删除吗?");
					TextView texttitle=(TextView) view.findViewById(R.id.texttitles);
					texttitle.setText("温馨提示");
					Button btncancle=(Button) view.findViewById(R.id._dialogbtncancle);
					btncancle.setOnClickListener(new View.OnClickListener() {						
						@Override
						public void onClick(View v) {
							dialog.cancel();
						}
					});
					btnsure.setOnClickListener(new View.OnClickListener() {						
						@Override
						public void onClick(View v) {
							// Removes the file through the downloader and then the database row
							// before dropping the list entries, so the row is refreshed only after
							// storage is updated.
							downloader.deleteVideo(info.getVid(), info.getBitrate());
						    dBservice2.deleteDownloadedFile(info);
						    data.remove(p);
						    downloaders.remove(p);
						    notifyDataSetChanged();
							dialog.cancel();						}
					});
					

				}	
		}
		private LayoutInflater inflater;
		private Dialog dialog;
	}
	private void initDownloaders(){
		downloaders=new ArrayList<PolyvDownloader>();
		for(int i=0;i<data.size();i++){
			DownloadInfo info=data.get(i);
			String vid=info.getVid();			
			// Uses 1 as the second argument, the same value the play handler uses as bitRate when
			// it names the file.
			PolyvDownloader downloader=new PolyvDownloader(vid, 1);
			downloaders.add(downloader);
					
		}
	}

}
