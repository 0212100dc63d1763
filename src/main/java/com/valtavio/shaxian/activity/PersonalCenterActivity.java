/*
 * Shows the logged-in user's nickname and head picture, and routes four buttons to other screens.
 * The user comes from CenbarSharedStore. When the editor screen returns, onActivityResult merges
 * the edited fields into that user, saves it back under the same key and redraws it through
 * showUser.
 */
package com.valtavio.shaxian.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.valtavio.shaxian.R;
import com.valtavio.shaxian.cenbar.utils.CenbarSharedStore;
import com.valtavio.shaxian.chatuidemo.activity.BaseActivity;
import com.valtavio.shaxian.chatuidemo.activity.LoginActivity;
import com.valtavio.shaxian.entity.CengBarUser;
import com.umeng.analytics.MobclickAgent;

/**
 * 个人中心：显示当前用户，进入编辑资料、修改密码、查找好友、好友邀请
 */
public class PersonalCenterActivity extends BaseActivity implements View.OnClickListener {

	private CengBarUser user;
	private ImageView imgHead;
	private TextView tvName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		user = (CengBarUser) CenbarSharedStore.getObject(this, "cenbar-userinfo");
		// Without a stored user the screen sends the visitor to login and finishes before
		// setContentView, so no view is bound and showUser is never reached.
		if (user == null) {
			Toast.makeText(this, "请先登录!", Toast.LENGTH_LONG).show();
			startActivity(new Intent(this, LoginActivity.class));
			finish();
			return;
		}
		setContentView(R.layout.activity_personal_center);
		imgHead = (ImageView) findViewById(R.id.pc_head);
		tvName = (TextView) findViewById(R.id.pc_name);
		findViewById(R.id.pc_editor).setOnClickListener(this);
		findViewById(R.id.pc_repwd).setOnClickListener(this);
		findViewById(R.id.pc_search_friends).setOnClickListener(this);
		findViewById(R.id.pc_invited).setOnClickListener(this);
		showUser();
	}

	private void showUser() {
		tvName.setText(user.getNickName());
		// The stored head path is relative; it is joined to the base_path string resource.
		ImageLoader.getInstance().displayImage(getString(R.string.base_path) + user.getHeadPicPath(), imgHead);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.pc_editor:
			// Only this button expects a result, but onActivityResult tests the result code, not
			// request code 1.
			startActivityForResult(new Intent(this, TheEditorActivity.class), 1);
			break;
		case R.id.pc_repwd:
			startActivity(new Intent(this, RePwdActivity.class));
			break;
		case R.id.pc_search_friends:
			startActivity(new Intent(this, SearchoffriendsActivity.class));
			break;
		case R.id.pc_invited:
			startActivity(new Intent(this, RoIinvitedActivity.class));
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only result code 10 merges; any other code, including a cancel, leaves the user as it
		// was. For example, a returned nickname other than "1" replaces the old one, while an age
		// still equal to "2" keeps the stored age.
		if (resultCode == 10) {
			// 返回的用户在没填的资料里放的是占位的 "1".."7"，只取填过的；编号、令牌、密码、学校等保留原来的
			CengBarUser edited = (CengBarUser) data.getSerializableExtra("result");
			if (!"1".equals(edited.getNickName())) {
				user.setNickName(edited.getNickName());
			}
			if (!"2".equals(edited.getNiangling())) {
				user.setNiangling(edited.getNiangling());
			}
			if (!"3".equals(edited.getShengao())) {
				user.setShengao(edited.getShengao());
			}
			if (!"4".equals(edited.getZhuangye())) {
				user.setZhuangye(edited.getZhuangye());
			}
			if (!"5".equals(edited.getSex())) {
				user.setSex(edited.getSex());
			}
			if (!"6".equals(edited.getXueli())) {
				user.setXueli(edited.getXueli());
			}
			if (!"7".equals(edited.getMemo())) {
				user.setMemo(edited.getMemo());
			}
			// Saving under the same key lets later screens that read the stored user see the
			// edits.
			CenbarSharedStore.saveObject(user, this, "cenbar-userinfo");
			showUser();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
