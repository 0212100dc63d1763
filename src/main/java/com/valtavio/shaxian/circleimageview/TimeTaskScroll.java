/*
 * Drives a slow auto-scroll: each timer tick from run() sends an empty message, and the handler
 * answers by calling scrollBy(1, 0) on the list, so the scroll speed is set by the timer period.
 */
package com.valtavio.shaxian.circleimageview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.valtavio.shaxian.adaptor.BusinessPannelAdaptor;
import com.valtavio.shaxian.entity.Volumediscounts;

import java.util.List;
import java.util.TimerTask;

@SuppressLint("HandlerLeak")
public class TimeTaskScroll extends TimerTask{
	
	private HorizontalListView listView;
	/**
	 * Built with no Looper argument, so it binds to the Looper of the thread that creates this
	 * task, and scrolling happens there rather than on the timer thread.
	 */
	private Handler handler = new Handler() {
		
		@Override
		public void handleMessage(Message msg) {
			listView.scrollBy(1	, 0);
		}
	
	};
	
	public TimeTaskScroll(Context context,HorizontalListView listView,List<Volumediscounts> list) {
		this.listView =  listView;
		listView.setAdapter(new BusinessPannelAdaptor(context, list));
	}

	@Override
	public void run() {
		Message message = handler.obtainMessage();
		handler.sendMessage(message);
	}

}
