/*
 * A side-menu fragment that lets the user log in, open the personal-centre and about screens, or
 * see a toast, and that switches between a guest panel and a user panel. onCreateView inflates the
 * layout, stores the widgets in fields and makes the fragment the click listener for two buttons
 * and three rows. onClick routes each click by view id. showUserStatus reads the stored user
 * object and fills the panels, so it can only run after onCreateView has set the widget fields.
 */
package com.valtavio.shaxian.view;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.valtavio.shaxian.R;
import com.valtavio.shaxian.activity.AboutMeActivity;
import com.valtavio.shaxian.activity.PersonalCenterActivity;
import com.valtavio.shaxian.cenbar.utils.CenbarSharedStore;
import com.valtavio.shaxian.chatuidemo.activity.LoginActivity;
import com.valtavio.shaxian.entity.CengBarUser;

public class MenuFragment extends Fragment implements View.OnClickListener{

	private LinearLayout llytLogin = null;
	private LinearLayout llytUser = null;
	private ImageView imgGuestHeader = null;
	private TextView tvLoginName = null;
	private View fragmentView;
	
	private Button btnLogin;
	private Button btnReg;
	
	LinearLayout line2=null;
	LinearLayout line3=null;
	LinearLayout line4=null;
	
	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// Inflated without attaching to the container; the fragment framework adds the returned
		// view itself.
		fragmentView = inflater.inflate(R.layout.left_frame_item, null);
		llytLogin = (LinearLayout)fragmentView.findViewById(R.id.lineLogin);
		llytUser = (LinearLayout)fragmentView.findViewById(R.id.lineUser);
		imgGuestHeader = (ImageView)fragmentView.findViewById(R.id.guestHeader);
		tvLoginName = (TextView)fragmentView.findViewById(R.id.txtLoginName);
		btnLogin = (Button)fragmentView.findViewById(R.id.btnLogin);
		btnLogin.setOnClickListener(this);
		btnReg = (Button)fragmentView.findViewById(R.id.btnReg);
		btnReg.setOnClickListener(this);
		
		line2 = (LinearLayout) fragmentView.findViewById(R.id.line2);
		line2.setOnClickListener(this);
		line3=(LinearLayout) fragmentView.findViewById(R.id.line3);
		line3.setOnClickListener(this);
		line4 = (LinearLayout) fragmentView.findViewById(R.id.line4);
		line4.setOnClickListener(this);
		// Login state is read here on each view creation; MainActivity.onResume calls
		// showUserStatus again.
		showUserStatus();
		
		return fragmentView;
	}
	
	@Override
	public void onClick(View v) {
		int id=v.getId();
		switch (id) {
		// Login and register both open LoginActivity. overridePendingTransition runs right after
		// startActivity so the slide-in animation applies to that launch.
		case R.id.btnLogin:
			Intent intent=new Intent(getActivity(),LoginActivity.class); 
			startActivity(intent);
			getActivity().overridePendingTransition(R.anim.in_from_up_star,R.anim.in_from_up_end );
			break;
		case R.id.btnReg:
			Intent i=new Intent(getActivity(), LoginActivity.class);
			startActivity(i);
			getActivity().overridePendingTransition(R.anim.in_from_up_star,R.anim.in_from_up_end );
			break;
		case R.id.line2:
			Intent intent2=new Intent(getActivity(), PersonalCenterActivity.class);
			startActivity(intent2);
			getActivity().overridePendingTransition(R.anim.in_from_up_star,R.anim.in_from_up_end );
			break;
		case R.id.line3:
			startActivity(new Intent(getActivity(), AboutMeActivity.class));
			getActivity().overridePendingTransition(R.anim.in_from_up_star,R.anim.in_from_up_end );
			break;
		// This row starts no activity and only shows a fixed short toast.
		case R.id.line4:
			Toast.makeText(getActivity(), "现已是最新版本~~", Toast.LENGTH_SHORT).show();
			break;
		default:
			break;
		}
	}
	
	/**
	 * A non-null object under the "cenbar-userinfo" key counts as logged in. Calling this before
	 * onCreateView dereferences null widget fields.
	 */
	public void showUserStatus(){
		Object user = CenbarSharedStore.getObject(getActivity(), "cenbar-userinfo");
		if(user != null){
			llytLogin.setVisibility(View.GONE);
			llytUser.setVisibility(View.VISIBLE);
			// The cast assumes whatever was stored under that key is a CengBarUser.
			CengBarUser cengBarUser = (CengBarUser)user;
			tvLoginName.setText(cengBarUser.getNickName());
			// The header loads only for a path that is non-null, not blank after trim and free of
			// "nopic". For example "   " trims to length 0 and is skipped, leaving the header as
			// it was. The URL is the base_path string resource followed by the stored path.
			if(cengBarUser.getHeadPicPath() != null && cengBarUser.getHeadPicPath().trim().length() > 0 && !cengBarUser.getHeadPicPath().contains("nopic")){
				ImageLoader.getInstance().displayImage(getString(R.string.base_path) + cengBarUser.getHeadPicPath(), imgGuestHeader);
				Log.d("cenbar", getString(R.string.base_path) + cengBarUser.getHeadPicPath());
			}
		}else{
			// The name and header are not cleared here; they are only hidden with the user panel.
			llytLogin.setVisibility(View.VISIBLE);
			llytUser.setVisibility(View.GONE);
		}
	}
}
