/*
 * Lists pending friend requests (RelationshipInfo records) with the sender's avatar and name, plus
 * two buttons that answer the request over HTTP. Accepting posts a status update for the request,
 * then posts a new relationship from the current user (isMe) back to the sender, stamped with the
 * date given at construction. Refusing posts only the status update, with a different status. Each
 * request runs in an AsyncTask that calls HttpUtils.sendPostMessage with the access token appended
 * to the endpoint URL, and the JSON reply is only logged. Rows are recycled through a ViewHolder
 * stored as each row's tag.
 */
package com.valtavio.shaxian.adaptor;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.valtavio.shaxian.R;
import com.valtavio.shaxian.cenbar.utils.HttpUtils;
import com.valtavio.shaxian.entity.CengBarUser;
import com.valtavio.shaxian.entity.RelationshipInfo;

import java.util.HashMap;
import java.util.List;

public class NewFriendsAdaptor extends BaseAdapter {

	/**
	 * Endpoint that changes an existing relationship's status; the token is appended when a
	 * request is sent.
	 */
	private static final String URL_BTN_UPDATE = "http://203.0.113.1:8003/cb-api.aspx?act=usrmgr.Update.RelationshipInfo&access_token=";
	private LayoutInflater mInflater;
	private String accesstoken;
	private CengBarUser isMe;
	private String date;
	private List<RelationshipInfo> newfriends;

	/**
	 * Endpoint that inserts a new relationship, used only on accept.
	 */
	private static final String URL_LOAD_ADDFRIENDS = "http://203.0.113.1:8003/"
			+ "cb-api.aspx?act=usrmgr.Insert.RelationshipInfo&access_token=";

	public List<RelationshipInfo> newfriends() {
		return newfriends;
	}

	public void setnewfriends(List<RelationshipInfo> newfriends) {
		this.newfriends = newfriends;
	}

	/**
	 * accesstoken, isMe and date stay fixed for the adapter's lifetime and feed every accept or
	 * refuse request.
	 */
	public NewFriendsAdaptor(Context ctx, List<RelationshipInfo> newfriends,
			String accesstoken, CengBarUser isMe, String date) {
		mInflater = LayoutInflater.from(ctx);
		this.newfriends = newfriends;
		this.accesstoken = accesstoken;
		this.isMe = isMe;
		this.date = date;

	}

	@Override
	public int getCount() {
		return newfriends != null ? newfriends.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// Both the item and its id are the position itself.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.newfriends_item, null);
			holder = new ViewHolder();
			holder.friendsheadimage = (ImageView) convertView
					.findViewById(R.id.friendshead);
			holder.friendsname = (TextView) convertView
					.findViewById(R.id.newfriendsname);
			holder.accept = (Button) convertView.findViewById(R.id.accept);
			holder.Refusedto = (Button) convertView
					.findViewById(R.id.Refusedto);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// The requester's avatar path is appended to the server base URL.
		ImageLoader.getInstance().displayImage(
				"http://203.0.113.1:8003/"
						+ newfriends.get(position).getFromHeadPicPath(),
				holder.friendsheadimage);
		holder.friendsname.setText(newfriends.get(position).getFromGuestName());
		// Listeners are set again on every bind with the final position, so a recycled row's
		// buttons act on the record the row now shows.
		holder.accept.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {

				// 你的请求参数: mark the request as accepted
				new AsyncTask<String, Void, String>() {
					@Override
					protected String doInBackground(String... params) {
						// The map becomes the form body: status 0 and the request's ID, posted as
						// UTF-8.
						HashMap<String, Object> data = new HashMap<String, Object>();

						data.put("status", 0);
						// The list is read on the background thread when the task runs, so the
						// record is fetched at that moment and not at click time.
						data.put("ID", newfriends.get(position).getID());

						String strJson = HttpUtils.sendPostMessage(params[0],
								data, "utf-8");
						// The reply is only logged; nothing refreshes the list or the buttons
						// afterwards.
						Log.i("sy------love",
								"reguser result json========================================:"
										+ strJson);
						return strJson;
					}
				}.execute(URL_BTN_UPDATE + accesstoken);

				// add the reverse relationship
				new AsyncTask<String, Void, String>() {
					@Override
					protected String doInBackground(String... params) {
						// This second task is started right after the first, and it neither waits
						// for nor checks the first one's reply.
						HashMap<String, Object> data = new HashMap<String, Object>();
						// The current user becomes the sender and the requester becomes the
						// receiver, reversing the direction of the incoming request.
						data.put("fromGuestID", isMe.getId());
						data.put("ToGuestID", newfriends.get(position)
								.getFromGuestID());
						data.put("status", 0);
						// Addtime is the date string given to the constructor, not the time of the
						// click.
						data.put("Addtime", date);
						data.put("Info", "你是我打野");

						String strJson = HttpUtils.sendPostMessage(params[0],
								data, "utf-8");
						Log.i("xxxxxxx=======",
								"reguser result json========================================:"
										+ strJson);
						return strJson;
					}
				}.execute(URL_LOAD_ADDFRIENDS + accesstoken);

			}
		});

		holder.Refusedto.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				new AsyncTask<String, Void, String>() {
					@Override
					protected String doInBackground(String... params) {
						HashMap<String, Object> data = new HashMap<String, Object>();
						// Status 2 marks a refusal and goes to the same update endpoint as the
						// first accept request.
						data.put("status", 2);
						data.put("ID", newfriends.get(position).getID());

						String strJson = HttpUtils.sendPostMessage(params[0],
								data, "utf-8");
						Log.i("sy------love",
								"reguser result json========================================:"
										+ strJson);
						return strJson;
					}
				}.execute(URL_BTN_UPDATE + accesstoken);

			}
		});

		return convertView;
	}

	public final class ViewHolder {
		public ImageView friendsheadimage;
		public TextView friendsname;
		public Button accept;
		public Button Refusedto;
	}
}
