/*
 * Lets the user pick a square avatar image, preview it, upload it, and then record its server path
 * on the stored user profile. Album and camera intents all write into one fixed temp-file URI, and
 * onActivityResult decodes that same URI to show a preview and reveal the upload button. Uploading
 * runs UploadHeaderTask: the background step sends the temp file and, on result code 200, posts
 * the new head picture path and updates the cached user. The UI step then reports the outcome and,
 * on success, opens LoginActivity. The progress dialog field must be set before the task runs,
 * because onPreExecute shows it.
 */
package com.valtavio.shaxian.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.valtavio.shaxian.R;
import com.valtavio.shaxian.adaptor.UserInfoItemOptionDataAdaptor;
import com.valtavio.shaxian.cenbar.utils.CenbarSharedStore;
import com.valtavio.shaxian.cenbar.utils.CengBarProgressDialog;
import com.valtavio.shaxian.cenbar.utils.CommonUtils;
import com.valtavio.shaxian.cenbar.utils.HttpUtils;
import com.valtavio.shaxian.chatuidemo.DemoApplication;
import com.valtavio.shaxian.chatuidemo.activity.BaseActivity;
import com.valtavio.shaxian.chatuidemo.activity.LoginActivity;
import com.valtavio.shaxian.entity.CengBarUser;
import com.valtavio.shaxian.view.UserInfoItemOptionDialog;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class UploadHeaderActivity extends BaseActivity implements View.OnClickListener {

	private final String mPageName = "UploadHeaderActivity";

	/**
	 * Request codes for onActivityResult: a camera result is passed on to a crop request with code
	 * 2, and album and crop results both end in the same decode-and-preview step.
	 */
	private static final int TAKE_PHOTO_FROM_ALBUM = 0;
	private static final int TAKE_PHOTO_FROM_TAKING_PICTURE = 1;
	private static final int CROP_PHOTO_FROM_TAKING_PICTURE = 2;
	private static final String IMAGE_FILE_LOCATION = "file:///sdcard/temp.jpg";// temp
																				// file
	private Uri imageUri = Uri.parse(IMAGE_FILE_LOCATION);

	private ImageView iconImage = null;
	private Button btnChoosePhoto = null;
	private Button btnUploadPhoto = null;

	private Context mContext;
	private final static String uploadHeaderUrl = "http://203.0.113.10:8003/cb-api.aspx?act=usrmgr.uploadImg";

	private static final String ACT_UPDATE_GUEST = "usrmgr.Update.Guests";

	private CengBarProgressDialog progreeDlg = null;

	private UserInfoItemOptionDialog dialog = null;

	private UserInfoItemOptionDataAdaptor adaptor = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_upload_header);
		iconImage = (ImageView) findViewById(R.id.iv_head);
		iconImage.setOnClickListener(this);
		btnChoosePhoto = (Button) findViewById(R.id.btn_choose_photo);
		btnChoosePhoto.setOnClickListener(this);
		btnUploadPhoto = (Button) findViewById(R.id.btn_upload_photo);
		btnUploadPhoto.setOnClickListener(this);
		// Upload stays hidden until a decodable image has been previewed.
		btnUploadPhoto.setVisibility(View.GONE);
	}

	@Override
	@Deprecated
	protected Dialog onCreateDialog(int id) {
		// The id is ignored, so every managed dialog is the same option dialog type.
		dialog = new UserInfoItemOptionDialog(this);
		return dialog;
	}

	@Override
	@Deprecated
	protected void onPrepareDialog(int id, Dialog dialog) {
		this.dialog = (UserInfoItemOptionDialog) dialog;
		// Only dialog id 1, the one shown from onClick, gets the two photo-source entries.
		if (id == 1) {
			List<String> dataItems = new ArrayList<String>();
			dataItems.add("从相册取图");
			dataItems.add("直接拍照截图");
			((UserInfoItemOptionDialog) dialog).getAdapter().setDataType(
					"photo");
			((UserInfoItemOptionDialog) dialog).getAdapter().setData(dataItems);
			((UserInfoItemOptionDialog) dialog).getAdapter()
					.notifyDataSetChanged();
		}
		super.onPrepareDialog(id, dialog);
	}

	@Override
	public void onClick(View view) {
		int id = view.getId();
		switch (id) {
		case R.id.iv_head:
			showDialog(1);
			break;

		case R.id.btn_choose_photo:
			showDialog(1);
			break;

		case R.id.btn_upload_photo:
			// Created before execute because onPreExecute calls show on this field. It is not
			// cancelable, so it stays up until onPostExecute dismisses it.
			progreeDlg = new CengBarProgressDialog(this, "正在上传头像...");
			progreeDlg.setCancelable(false);
			new UploadHeaderTask().execute(new String[] { uploadHeaderUrl });
			break;

		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		switch (requestCode) {
		case TAKE_PHOTO_FROM_ALBUM:
			Log.d("cenbar", "TAKE_PHOTO_FROM_ALBUM: data = " + data);
			// imageUri is set at declaration and never reassigned, so this branch always runs.
			// There is no resultCode check here, so the preview shows whatever the temp file holds
			// at that moment.
			if (imageUri != null) {
				/***
				 * Attention, please 一般情况下,data返回的是一个Uri,
				 * 但是在个别手机上,data为null,所以一律用自己设置的imageUri代表返回的uri
				 */
				Bitmap bitmap = decodeUriAsBitmap(imageUri);
				if (bitmap != null) {
					iconImage.setImageBitmap(bitmap);
					btnUploadPhoto.setVisibility(View.VISIBLE);
					btnChoosePhoto.setText("重新选择图片");
				} else {
					iconImage.setImageResource(R.drawable.image01);
					btnUploadPhoto.setVisibility(View.GONE);
					btnChoosePhoto.setText("选择图片");
				}
			}
			break;
		case TAKE_PHOTO_FROM_TAKING_PICTURE:
			Log.d("cenbar", "TAKING PICTURE: data = " + data);
			// A cancelled or failed capture stops here, and no crop is started.
			if (resultCode != RESULT_OK) {
				break;
			}
			// Crops the captured file in place: the input and EXTRA_OUTPUT are the same URI, with
			// a 1:1 aspect ratio scaled to 360x360. Because return-data is false, the result is
			// read from the file and not from the Intent.
			Intent intent = new Intent("com.android.camera.action.CROP");
			intent.setDataAndType(imageUri, "image/*");
			intent.putExtra("crop", "true");
			intent.putExtra("aspectX", 1);
			intent.putExtra("aspectY", 1);
			intent.putExtra("outputX", 360);
			intent.putExtra("outputY", 360);
			intent.putExtra("scale", true);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
			intent.putExtra("return-data", false);
			intent.putExtra("outputFormat",
					Bitmap.CompressFormat.JPEG.toString());
			intent.putExtra("noFaceDetection", true);
			startActivityForResult(intent, CROP_PHOTO_FROM_TAKING_PICTURE);
			break;
		case CROP_PHOTO_FROM_TAKING_PICTURE:
			Log.d("cenbar", "CROP_BIG_PICTURE: data = " + data);
			// Same handling as the album case: a decoded bitmap shows the preview and upload
			// button, and null restores the default image and hides upload.
			if (imageUri != null) {
				/***
				 * Attention, please 一般情况下,data返回的是一个Uri,
				 * 但是在个别手机上,data为null,所以一律用自己设置的imageUri代表返回的uri
				 */
				Bitmap bitmap = decodeUriAsBitmap(imageUri);
				if (bitmap != null) {
					iconImage.setImageBitmap(bitmap);
					btnUploadPhoto.setVisibility(View.VISIBLE);
					btnChoosePhoto.setText("重新选择图片");
				} else {
					iconImage.setImageResource(R.drawable.image01);
					btnUploadPhoto.setVisibility(View.GONE);
					btnChoosePhoto.setText("选择图片");
				}
			}
			break;
		}
	}

	public void getPhotoFromAblum() {
		// Asks the picker to crop to a 360x360 square and write the result into imageUri, so the
		// album result is read from the temp file just like the camera result.
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT, null);
		intent.setType("image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 360);
		intent.putExtra("outputY", 360);
		intent.putExtra("scale", true);
		intent.putExtra("return-data", false);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		intent.putExtra("noFaceDetection", true);
		startActivityForResult(intent, TAKE_PHOTO_FROM_ALBUM);
	}

	public void getPhotoByTakingPicture() {
		// 拍照
		Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
		// 指定当前的Uri路径
		intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
		startActivityForResult(intent, TAKE_PHOTO_FROM_TAKING_PICTURE);
	}

	/**
	 * 由指定的Uri来获取Bitmap
	 */
	private Bitmap decodeUriAsBitmap(Uri uri) {
		// Returns null when the stream cannot be opened or read (IOException), and also when
		// BitmapFactory cannot decode the data. Callers treat null as "no image".
		Bitmap bitmap = null;
		try {
			InputStream in = getContentResolver().openInputStream(uri);
			bitmap = BitmapFactory.decodeStream(in);
			in.close();
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
		return bitmap;
	}

	public class UploadHeaderTask extends AsyncTask<String, Void, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progreeDlg.show();
		}

		@Override
		protected String doInBackground(String... param) {
			// Uploads by file path rather than by imageUri. The returned string is either JSON or
			// the marker that onPostExecute checks for, "VISITERROR".
			String jsonResult = HttpUtils.uploadFile2(param[0],
					"/sdcard/temp.jpg", "utf-8");
			Log.d("CENBAR", "upload header result json:" + jsonResult);
			try {
				JSONObject jsonObject = new JSONObject(jsonResult);
				// The profile update runs only on code 200. A non-JSON result or a missing key
				// throws JSONException, which is caught, and the raw result is still returned to
				// onPostExecute.
				if (jsonObject.getInt("result_code") == 200) {
					String headerName = jsonObject.getString("result_desc");
					Log.d("cenbar", "上传头像成功，文件名为" + headerName + "准备开始!");
					String jsonData = null;
					String headerLoadTaskUrl = ((DemoApplication) getApplication())
							.getAccessUrl(ACT_UPDATE_GUEST, true);
					// 更新用户的headerPicPath
					HashMap<String, Object> params = new HashMap<String, Object>();
					// The user ID comes from the object cached under "cenbar-userinfo". The same
					// key is read again below and then overwritten.
					params.put(
							"ID",
							((CengBarUser) CenbarSharedStore.getObject(
									UploadHeaderActivity.this,
									"cenbar-userinfo"))
									.getId());
					// The server returns only a file name in result_desc. For example, "abc.jpg"
					// becomes "/UploadFiles/abc.jpg", and the same value is stored locally.
					params.put("HeadPicPath", "/UploadFiles/" + headerName);
					// The response of this update is only logged; the cached user below is updated
					// whatever that response says.
					jsonData = HttpUtils.sendPostMessage(headerLoadTaskUrl,
							params, "utf-8");
					Log.d("CENBAR", "update guest header info result json:"
							+ jsonData);
					// 要更新sharedPreference里面的图片

					CengBarUser user = (CengBarUser) CenbarSharedStore
							.getObject(UploadHeaderActivity.this,
									"cenbar-userinfo");
					user.setHeadPicPath("/UploadFiles/" + headerName);
					CenbarSharedStore.saveObject(user,
							UploadHeaderActivity.this,
							"cenbar-userinfo");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return jsonResult;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			progreeDlg.dismiss();
			// The network-error marker is checked before any JSON parsing. Any other string is
			// parsed again here on the UI thread.
			if (result.equals("VISITERROR")) {
				CommonUtils.showShortMsg(UploadHeaderActivity.this,
						"网络出错啦，头像上传失败!");
			} else {
				try {
					JSONObject obj = new JSONObject(result);
					// 200 goes to the login screen and closes this activity, and 201 shows the
					// server's message. Any other code gives no feedback apart from the dismissed
					// progress dialog.
					if (obj.getInt("result_code") == 200) {
						// 提交成功
						Toast.makeText(UploadHeaderActivity.this,
								"头像上传成功，返回登入界面...", Toast.LENGTH_LONG).show();
						Intent intent = new Intent(UploadHeaderActivity.this,
								LoginActivity.class);
						startActivity(intent);
						finish();
					} else if (obj.getInt("result_code") == 201) {
						String msg = obj.getString("result_desc");
						Toast.makeText(UploadHeaderActivity.this, msg,
								Toast.LENGTH_LONG).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reports the page resume and pause to the Umeng analytics agent for session tracking.
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

}
