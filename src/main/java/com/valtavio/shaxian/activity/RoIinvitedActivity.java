/*
 * Loads the invitations addressed to the signed-in user and shows them in a list. onCreate reads
 * the saved access token and user from CenbarSharedStore, builds the query URL from them and
 * starts LoadRoIinvitedActivityTask. The task's background step fetches the JSON and parses it
 * into VolumeDiscountRelations objects. Its UI-thread step then binds them through
 * RoIinvitedAdapter or shows a message. The task's noData flag is how these two steps tell an
 * empty server answer apart from a failed request.
 */
package com.valtavio.shaxian.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.widget.ListView;
import android.widget.Toast;

import com.valtavio.shaxian.R;
import com.valtavio.shaxian.adaptor.RoIinvitedAdapter;
import com.valtavio.shaxian.cenbar.utils.CenbarSharedStore;
import com.valtavio.shaxian.cenbar.utils.HttpUtils;
import com.valtavio.shaxian.chatuidemo.activity.BaseActivity;
import com.valtavio.shaxian.entity.CengBarUser;
import com.valtavio.shaxian.entity.VolumeDiscountRelations;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RoIinvitedActivity extends BaseActivity{
	
	/**
	 * Keys and values are paired by position: Status must equal 1 and PartyIDs must equal the
	 * value appended after the trailing comma. For user id 42, the request ends in
	 * numEqualVaule=1,42&access_token= followed by the token.
	 */
	private static final String URL_ROLI = "http://203.0.113.10:8003/cb-api.aspx?act=usrmgr.GetAllForSearch.VolumeDiscountRelations&numEqualKeys=Status,PartyIDs&numEqualVaule=1,";
	private ListView RoIinvitedlist = null;
	private RoIinvitedAdapter roIinvitedAdapter = null;
	private List<VolumeDiscountRelations> Relations = null;
	private String accesstoken;
	private CengBarUser user;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_robinvited);
		RoIinvitedlist = (ListView) findViewById(R.id.RoIinvitedListview);
		accesstoken = CenbarSharedStore.getStrData(this, "cenbar-accesstoken");
		user = (CengBarUser) CenbarSharedStore.getObject(this, "cenbar-userinfo");
		
		// The user and token must be loaded above before this URL is built, because both are
		// concatenated into it.
		new LoadRoIinvitedActivityTask().execute(URL_ROLI+user.getId()+"&access_token="+accesstoken);

	}

	public class LoadRoIinvitedActivityTask extends
			AsyncTask<String, Void, List<VolumeDiscountRelations>> {
		private boolean noData = false;

		@Override
		protected List<VolumeDiscountRelations> doInBackground(String... params) {
			List<VolumeDiscountRelations> Infolist = new ArrayList<VolumeDiscountRelations>();
			String jsonStr = HttpUtils.sendPostMessage(params[0],
					"utf-8");
            Log.d("CENBAR", jsonStr);

            // This string from HttpUtils is treated as a failed request; returning null while
            // noData is still false leads to the network error message.
            if (jsonStr.equals("VISITERROR"))
            {
                Infolist = null;
            }
            else
            {
                try {
                    JSONObject jsonObject = new JSONObject(jsonStr);

					// A result_code other than 200 or 201 leaves the list empty but non-null, so
					// an empty list gets bound. A JSONException is only printed, and the list
					// keeps the entries parsed before it.
					if (jsonObject.getInt("result_code") == 200)
                    {
						JSONArray userArray = jsonObject.getJSONObject("data").getJSONArray("VolumeDiscountRelations");

						for (int i = 0; i < userArray.length(); i++)
                        {

							JSONObject InfoObj = userArray.getJSONObject(i);
							VolumeDiscountRelations volumeDiscountRelations = new VolumeDiscountRelations();
							volumeDiscountRelations.setPartyIDs(InfoObj.getInt("PartyIDs"));
							volumeDiscountRelations.setMasterID(InfoObj.getInt("MasterID"));
							volumeDiscountRelations.setID(InfoObj.getInt("ID"));
							volumeDiscountRelations.setPartyInfo(InfoObj.getString("PartyInfo"));
							volumeDiscountRelations.setStatus(InfoObj.getInt("Status"));
							
							Infolist.add(volumeDiscountRelations);
						}
					}
					else if(jsonObject.getInt("result_code") == 201)
					{
						// Code 201 means no matching invitations; the flag lets onPostExecute show
						// the no-invitations message instead of the network one.
						noData = true;
						Infolist = null;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			return Infolist;
		}

		@Override
		protected void onPostExecute(List<VolumeDiscountRelations> result) {
			super.onPostExecute(result);

			Relations = result;
			if (result!=null)
            {
				// A new adapter is built on every load rather than refilling an existing one.
				roIinvitedAdapter = new RoIinvitedAdapter(
						RoIinvitedActivity.this, Relations, accesstoken);
				RoIinvitedlist.setAdapter(roIinvitedAdapter);

                roIinvitedAdapter.notifyDataSetChanged();
			}
            else if(result == null && noData)
			{
				Toast.makeText(RoIinvitedActivity.this, "没有好友的邀请",
						Toast.LENGTH_LONG).show();
			}
            else
            {
				Toast.makeText(RoIinvitedActivity.this, "数据读取超时，请检查网络!",
						Toast.LENGTH_LONG).show();
			}
		}
	}


}
