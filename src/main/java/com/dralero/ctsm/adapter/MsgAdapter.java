/*
 * Adapts notification messages for a ListView. It keeps its own internal list: setData replaces
 * the contents and addData appends a page. getView shows each message's time as a relative day, or
 * as date and minute, plus its title and content. Messages of business type 13 get part of their
 * content coloured. Tapping such a row calls getAuthStatus. That method posts the courier id to
 * the auth-status endpoint, covers the screen with the activity's loading state until the reply
 * arrives, and then shows a toast for the returned status.
 */
package com.dralero.ctsm.adapter;

import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dralero.ctsm.R;
import com.dralero.ctsm.app.CTSMApplication;
import com.dralero.ctsm.base.BaseActivity;
import com.dralero.ctsm.bean.AuthStatus;
import com.dralero.ctsm.bean.msg.MsgResponse;
import com.dralero.ctsm.network.AppInterface;
import com.dralero.ctsm.network.PostCallBack;
import com.dralero.ctsm.network.RequestClient;
import com.dralero.ctsm.network.ResponseBody;
import com.dralero.ctsm.util.TimeFormator;
import com.dralero.ctsm.util.ToastTool;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MsgAdapter extends BaseAdapter
{
	/**
	 * Needed as an activity, not just a context, because getAuthStatus calls its showLoading and
	 * showContent.
	 */
	private BaseActivity mContext;

	private List<MsgResponse> mList;

	public MsgAdapter(BaseActivity mContext)
	{
		super();
		this.mContext = mContext;
		// Owned by the adapter; lists passed in are copied into it by setData and addData rather
		// than kept.
		this.mList = new ArrayList<>();
	}

	/**
	 * 
	 * 替换所有数据
	 */
	public void setData(List<MsgResponse> list)
	{
		// Clears first so the incoming page replaces the old rows instead of being appended to
		// them.
		mList.clear();
		mList.addAll(list);
		notifyDataSetChanged();
	}

	/**
	 * 加载更多
	 */
	public void addData(List<MsgResponse> list)
	{
		mList.addAll(list);
		notifyDataSetChanged();
	}

	@Override
	public int getCount()
	{
		return mList.size();
	}

	@Override
	public MsgResponse getItem(int position)
	{
		return mList.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	class ViewHolder
	{
		TextView msg_time;

		TextView msg_title;

		TextView msg_content;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		ViewHolder holder = null;
		if (convertView == null)
		{
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_for_msg_detail, parent, false);

			holder = new ViewHolder();
			holder.msg_time = (TextView)convertView.findViewById(R.id.tv_msg_time);
			holder.msg_title = (TextView)convertView.findViewById(R.id.tv_msg_titile);
			holder.msg_content = (TextView)convertView.findViewById(R.id.tv_msg_content);
			convertView.setTag(holder);
		}
		else
		{
			holder = (ViewHolder)convertView.getTag();
		}
		MsgResponse infor = getItem(position);
		// Cleared up front so a recycled row with no creation time shows nothing rather than the
		// previous message's time.
		holder.msg_time.setText("");

		// 时间转化，取出日期
		if (!TextUtils.isEmpty(infor.getCreateTime()))
		{
			// The timestamp is reduced to a day-only string so it can be compared with the today
			// and yesterday strings.
			String str = TimeFormator.changeDateFormat(infor.getCreateTime(), "yyyyMMddHHmmssSSS", "yyyy-MM-dd");

			String today = TimeFormator.getToday();
			String yesterday = TimeFormator.getYesterday();

			//判断是否包含今天
            int cut = TimeFormator.compare_date(str, today);
            // A compare_date result of 0 is treated as the same day, giving "今天" (today) plus hour
            // and minute; the yesterday check below works the same way.
            if(cut == 0){
                holder.msg_time.setText("今天  "+TimeFormator.changeDateFormat(infor.getCreateTime(), "yyyyMMddHHmmssSSS", "HH:mm"));
            }
			//判断结果是否包含昨天
			int cutYesterday = TimeFormator.compare_date(str, yesterday);
			if(cutYesterday == 0){
				holder.msg_time.setText("昨天   "+TimeFormator.changeDateFormat(infor.getCreateTime(), "yyyyMMddHHmmssSSS", "HH:mm"));
			}

			//否则、比较至分钟
            if(cut != 0 && cutYesterday != 0){
                holder.msg_time.setText(TimeFormator.changeDateFormat(infor.getCreateTime(), "yyyyMMddHHmmssSSS", "yyyy-MM-dd HH:mm"));
			}

		}

		String title = infor.getTitle();
		holder.msg_title.setText(title);
		// Type 13 content is split at the marker "审核失败". Everything up to the marker, followed by
		// "，", stays plain, and the rest is coloured purple.
		if (infor.getBusinessType() == 13)
		{
			try
			{
				String content = "";
				if (infor.getContent() != null)
				{
					content = infor.getContent();
				}
				// The +5 skips the four marker characters and one character after them. Example:
				// "A审核失败，B" finds the marker at 1, gives "A审核失败，" and the coloured "B" (from index
				// 6). Without the marker, indexOf is −1 and substring throws, so the catch below
				// shows the plain content.
				String html_str1 = content.substring(0, content.indexOf("审核失败")) + "审核失败，";
				String html_str2 = content.substring(content.indexOf("审核失败") + 5);
				holder.msg_content.setText(Html.fromHtml(html_str1 + "<font color=#7D53FF>" + html_str2 + "</font>"));
			}
			catch (Exception e)
			{
				String content = "";
				if (infor.getContent() != null)
				{
					content = infor.getContent();
				}
				holder.msg_content.setText(content);
			}
			// Only type 13 rows open the auth-status query. Other rows clear the listener, so a
			// recycled view cannot keep this one.
			convertView.setOnClickListener(new View.OnClickListener()
			{

				@Override
				public void onClick(View v)
				{
					getAuthStatus();
				}
			});
		}
		else
		{
			String content = "";
			if (infor.getContent() != null)
			{
				content = infor.getContent();
			}
			holder.msg_content.setText(content);
			convertView.setOnClickListener(null);
		}

		return convertView;
	}

	/**
	 * 拉取用户的审核信息
	 */
	private void getAuthStatus()
	{
		// The loading state is cleared with showContent in both the response and failure
		// callbacks.
		mContext.showLoading();
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("courierId", CTSMApplication.getInstance().getCourierId());
		new RequestClient<AuthStatus>(mContext).postRequest(AppInterface.homeGetAuthStatusUrl(), AuthStatus.class, map, new PostCallBack<AuthStatus>()
		{
			@Override
			public void onResponse(AuthStatus data)
			{
				mContext.showContent();
				// A missing body or status ends the request silently, after the loading state has
				// already been cleared.
				if (data == null || data.getUserStatus() == null)
				{
					return;
				}
				// Statuses other than −2, −1, 1 and 3 show no toast.
				switch (data.getUserStatus())
				{
				// 注销
				case -2:
					ToastTool.showToastShort(mContext, "您的账号已注销");
					break;
				// 停用
				case -1:
					ToastTool.showToastShort(mContext, "您的账号已停用");
					break;
				// 认证成功
				case 1:
					ToastTool.showToastShort(mContext, "您已经成功通过实名认证。");
					break;
				// 审核中
				case 3:
					ToastTool.showToastShort(mContext, "您的认证信息正在审核中，请耐心等待。");
					break;
				default:
					break;
				}
			}

			@Override
			public void onFailure(ResponseBody body)
			{
				mContext.showContent();
				// On failure the message from the response body is shown as a toast.
				ToastTool.showToastShort(mContext, body.getMsg());
			}
		});
	}
}
