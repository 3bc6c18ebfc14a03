/*
 * Shows a message list under a fixed title, filled with three empty MessageBean items; convert
 * writes nothing to the rows, so each row shows the message_item layout as inflated.
 */
package com.dralero.ctsm;

import com.dralero.ctsm.adapter.BaseAdapterHelper;
import com.dralero.ctsm.adapter.QuickAdapter;
import com.dralero.ctsm.base.BaseActivity;
import com.dralero.ctsm.bean.MessageBean;
import com.dralero.ctsm.view.XListView;

import java.util.ArrayList;
import java.util.List;

public class MessageActivity extends BaseActivity {

	private XListView mListView;
	private List<MessageBean> beans = new ArrayList<MessageBean>();
	
	@Override
	public int getContentViewResource() {
		return R.layout.message_layout;
	}

	@Override
	public void initComponent() {
		
		beans.add(new MessageBean());
		beans.add(new MessageBean());
		beans.add(new MessageBean());
		setTitle("消息(1)");
		mListView = (XListView) findViewById(R.id.lv_show);
		// Pull-to-load is turned off, so the list never asks for more items.
		mListView.setPullLoadEnable(false);
		mListView.setAdapter(new QuickAdapter<MessageBean>(this, R.layout.message_item,
				beans) {
			@Override
			protected void convert(BaseAdapterHelper helper, MessageBean item) {
			}
		});
	}
	
	@Override
	public void doNet() {
	}

	@Override
	public void setListener() {
	}
}
